package com.renrovo.commons.tdmf;

import java.io.Serializable;

/**
 * An image of an item: its name, size and address.
 */
public class Image implements Serializable {
	public static final Image empty = new Image();

	public String Name = "";
	public String Size = "";
	public String Url = "";
}
