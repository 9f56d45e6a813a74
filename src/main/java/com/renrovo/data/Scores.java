package com.renrovo.data;

/**
 * Value type for a single score.
 */
public class Scores  {

	public String ScoreType = "";
	public String ScoreTime = "";
	public String ScoreGameTime = "";
	public String PlayerName = "";
	public String PlayerId = "";
	
	
	/**
	 * Equality over all five string fields; a null field equals only a null field.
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
}
