/*
 * Parses match JSON into a Match with Gson, logging through a NullLogger unless a logger is
 * supplied. A syntax error yields the shared Match.empty.
 */
package com.renrovo.data;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class MatchParser implements IParser<Match> {

	private ILogger logger = NullLogger.instance;
	private Gson gson;
	
	public MatchParser()
	{
		this.gson = new Gson();
	}
	
	public MatchParser(ILogger logger)
	{
		// Stores the logger returned by getLogger(this), not the logger passed in.
		this.logger = logger.getLogger(this);
		this.gson = new Gson();
	}
	
	@Override
	public Match parse(String content) {
		this.logger.debug("Parse match content");
		
		Match result = Match.empty;
		try {
			result = this.gson.fromJson(content, Match.class);
		} catch (JsonSyntaxException exc) {
			this.logger.warning("Parse failed with error " + exc);
			return Match.empty;
		}
		this.logger.debug("Parse successful");
		// Gson returns null for empty input, so the result can be null here rather than
		// Match.empty.
		return result;
	}

}
