/*
 * Score entry body with value equality. Two scores match when their type, both codes, both full
 * names and both scores are equal; the short names are not compared.
 */
package com.renrovo.models;

/**
 * The body of a score entry: both sides' codes, names and scores.
 */
public class ScoreMatch {
	public String Type = "";
	public String OpponentCodeA = "";
	public String OpponentCodeB = "";
	public String OpponentShortNameA = "";
	public String OpponentShortNameB = "";
	public String OpponentNameA = "";
	public String OpponentNameB = "";
	public String ScoreA = "";
	public String ScoreB = "";

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ScoreMatch))
			return false;
		ScoreMatch s = (ScoreMatch) o;
		// Fields start as "", so comparing default scores needs no null checks.
		return Type.equals(s.Type) && OpponentCodeA.equals(s.OpponentCodeA) && OpponentCodeB.equals(s.OpponentCodeB)
				&& OpponentNameA.equals(s.OpponentNameA) && OpponentNameB.equals(s.OpponentNameB)
				&& ScoreA.equals(s.ScoreA) && ScoreB.equals(s.ScoreB);
	}

	@Override
	public int hashCode() {
		// Joins the codes and scores with "|", as in "A|B|2|1". These are a subset of the fields
		// equals checks, so equal scores hash alike.
		return (OpponentCodeA + "|" + OpponentCodeB + "|" + ScoreA + "|" + ScoreB).hashCode();
	}
}
