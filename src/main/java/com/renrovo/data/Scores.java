/*
 * Holds one scoring event as five strings (type, wall time, game time, player name and id), all
 * defaulting to "". Two instances are equal when each field matches, with null matching only null.
 */
package com.renrovo.data;

public class Scores  {

	public String ScoreType = "";
	public String ScoreTime = "";
	public String ScoreGameTime = "";
	public String PlayerName = "";
	public String PlayerId = "";
	
	
	/**
	 * Strings are compared with String.equals, so case and whitespace count: "Goal" and "goal"
	 * differ.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		
		if (o == null)
			return false;

		if (!(o instanceof Scores))
			return false;

		final Scores other = (Scores) o;

		if (PlayerId == null) {
			if (other.PlayerId != null)
				return false;
		} else if (!PlayerId.equals(other.PlayerId))
			return false;

		if (PlayerName == null) {
			if (other.PlayerName != null)
				return false;
		} else if (!PlayerName.equals(other.PlayerName))
			return false;

		if (ScoreGameTime == null) {
			if (other.ScoreGameTime != null)
				return false;
		} else if (!ScoreGameTime.equals(other.ScoreGameTime))
			return false;

		if (ScoreTime == null) {
			if (other.ScoreTime != null)
				return false;
		} else if (!ScoreTime.equals(other.ScoreTime))
			return false;

		if (ScoreType == null) {
			if (other.ScoreType != null)
				return false;
		} else if (!ScoreType.equals(other.ScoreType))
			return false;

		return true;

	}

	/**
	 * Hash over the same five string fields used by equals.
	 */
	@Override
	public int hashCode() {
		// Seed 17 and multiplier 31 fold the fields in the same order equals checks them; null
		// fields add 0, so objects that are equal always get the same hash.
		int result = 17;
		result = 31 * result + (PlayerId == null ? 0 : PlayerId.hashCode());
		result = 31 * result + (PlayerName == null ? 0 : PlayerName.hashCode());
		result = 31 * result + (ScoreGameTime == null ? 0 : ScoreGameTime.hashCode());
		result = 31 * result + (ScoreTime == null ? 0 : ScoreTime.hashCode());
		result = 31 * result + (ScoreType == null ? 0 : ScoreType.hashCode());
		return result;
	}
}
