/*
 * Parses sentinel JSON with Gson. Malformed text, or input from which Gson yields null such as
 * empty content, returns the shared Sentinel.Invalid instead of throwing.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SentinelParser implements IParser<Sentinel> {
    private ILogger logger = NullLogger.instance;
    private Gson gson = new Gson();

    @Override
    public Sentinel parse(final String content) {
        logger.verbose("Parsing content for Sentinel");

        // This null survives only when Gson throws a syntax error, and it is then reported as
        // invalid content.
        Sentinel st = null;
        try
        {
            // Only JsonSyntaxException is caught below, so other exceptions from Gson propagate to
            // the caller.
            st = gson.fromJson(content, Sentinel.class);
        }
        catch (final JsonSyntaxException e)
        {
            logger.warning("Parse failed with error " + e);
        }

        if (st == null)
        {
            logger.error("parse failed, invalid content");
            return Sentinel.Invalid;
        }
        else
        {
            logger.verbose("Parse successful");
            return st;
        }
    }

    public SentinelParser() { }

    public SentinelParser(final ILogger logger) {
        this();
        // Replaces the default NullLogger with the logger that getLogger(this) returns for this
        // instance.
        this.logger = logger.getLogger(this);
    }
}
