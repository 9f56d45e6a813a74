/*
 * Holds one score entry: match id, entry id, last score time and the home and away team objects.
 * equals and hashCode compare all five fields, and a null field matches only a null field. Two
 * shared sentinels, Empty and Invalid, are subclass instances that keep the default field values.
 * Each overrides equals to match only instances of its own subclass, whatever their fields hold.
 */
package com.renrovo.data;

import org.joda.time.DateTime;

public class ScoreEntry {

	public String MatchId = "";
	public String Id = "";
	/**
	 * new DateTime(0) is the 1970 epoch instant in the JVM default time zone, so an entry whose
	 * JSON lacks this field still has a non-null time.
	 */
	public DateTime LastScoreTime = new DateTime(0);
	public HomeTeam HomeTeam = new HomeTeam();
	public AwayTeam AwayTeam = new AwayTeam();
	
	/**
	 * The trailing {} makes an anonymous subclass of EmptyScoreEntry, which still passes the
	 * instanceof EmptyScoreEntry test in its equals.
	 */
	public final static ScoreEntry Empty = new EmptyScoreEntry() {};

	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		
		if (o == null)
			return false;

		if (!(o instanceof ScoreEntry))
			return false;

		final ScoreEntry other = (ScoreEntry) o;

		if (AwayTeam == null) {
			if (other.AwayTeam != null)
				return false;
		} else if (!AwayTeam.equals(other.AwayTeam))
			return false;

		if (HomeTeam == null) {
			if (other.HomeTeam != null)
				return false;
		} else if (!HomeTeam.equals(other.HomeTeam))
			return false;

		if (Id == null) {
			if (other.Id != null)
				return false;
		} else if (!Id.equals(other.Id))
			return false;

		if (LastScoreTime == null) {
			if (other.LastScoreTime != null)
				return false;
		} else if (!LastScoreTime.equals(other.LastScoreTime))
			return false;

		if (MatchId == null) {
			if (other.MatchId != null)
				return false;
		} else if (!MatchId.equals(other.MatchId))
			return false;

		return true;

	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((AwayTeam == null) ? 0 : AwayTeam.hashCode());
		result = prime * result + ((HomeTeam == null) ? 0 : HomeTeam.hashCode());
		result = prime * result + ((Id == null) ? 0 : Id.hashCode());
		result = prime * result + ((LastScoreTime == null) ? 0 : LastScoreTime.hashCode());
		result = prime * result + ((MatchId == null) ? 0 : MatchId.hashCode());
		return result;
	}
	
	/**
	 * Returned by the parser when the JSON cannot be read. It differs from Empty only through its
	 * equals, because hashCode is inherited and both hold default fields.
	 */
	public final static ScoreEntry Invalid = new InvalidScoreEntry();

	/**
	 * Equality ignores the fields here: any two InvalidScoreEntry instances are equal, and no
	 * plain ScoreEntry is equal to one from this side.
	 */
	private static class InvalidScoreEntry extends ScoreEntry {

		@Override
		public boolean equals(final Object o) {
			if (o instanceof InvalidScoreEntry)
				return true;
			return false;
		} 
	}
	
	
	private static class EmptyScoreEntry extends ScoreEntry {
		@Override
		public boolean equals(final Object o) {
			if (o instanceof EmptyScoreEntry)
				return true;
			return false;
		} 
	}
	

}
