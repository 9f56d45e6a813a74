/*
 * Holds one side's team data: id, names, total score and an array of Scores. Value equality and a
 * matching hash are built from all five fields, so equal contents give equal objects. The fields
 * default to empty values, yet the null checks keep both methods working if a field is set to
 * null.
 */
package com.renrovo.data;

import java.util.Arrays;

public class HomeTeam {

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Combines AcronymName, Id, Name, Score and the Scores array with multiplier 31, the same
		// fields equals uses, so equal teams hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((AcronymName == null) ? 0 : AcronymName.hashCode());
		result = prime * result + ((Id == null) ? 0 : Id.hashCode());
		result = prime * result + ((Name == null) ? 0 : Name.hashCode());
		result = prime * result + Score;
		result = prime * result + Arrays.hashCode(Scores);
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof lets a subclass instance pass this check.
		if (!(obj instanceof HomeTeam))
			return false;
		HomeTeam other = (HomeTeam) obj;
		if (AcronymName == null) {
			if (other.AcronymName != null)
				return false;
		} else if (!AcronymName.equals(other.AcronymName))
			return false;
		if (Id == null) {
			if (other.Id != null)
				return false;
		} else if (!Id.equals(other.Id))
			return false;
		if (Name == null) {
			if (other.Name != null)
				return false;
		} else if (!Name.equals(other.Name))
			return false;
		if (Score != other.Score)
			return false;
		// Compares the Scores arrays element by element with each element's equals, not by array
		// identity.
		if (!Arrays.equals(Scores, other.Scores))
			return false;
		return true;
	}

	@SuppressWarnings("unused")
	public int Score = 0;
	@SuppressWarnings("unused")
	public Scores[] Scores = new Scores[0];
	@SuppressWarnings("unused")
	public String AcronymName = "";
	@SuppressWarnings("unused")
	public String Name = "";
	@SuppressWarnings("unused")
	public String Id = "";

}
