/*
 * Serializable match summary holding home and away names and scores, the winner, a separator and
 * images. imageFor returns the first image whose Name and Size both match, else Image.empty.
 */
package com.renrovo.data;

import com.renrovo.commons.tdmf.Image;

import java.io.Serializable;

public class Match implements Serializable {

	private static final long serialVersionUID = 6963293169292040072L;
	
	public Image imageFor(String name, String size) {
		for (Image i : Images)
		{
			if (i.Name.equals(name) && i.Size.equals(size)) {
				return i;
			}
		}
		return Image.empty;
	}
	
	public static final Match empty = new Match();
	
	public String HomeName = "";
	public String HomeScore = "";
	public String Winner = "";
	public String Separator = "";
	public String AwayName = "";
	public String AwayScore = "";
	public Image[] Images = new Image[0];
	
}
