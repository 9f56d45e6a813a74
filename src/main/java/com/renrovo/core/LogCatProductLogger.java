/*
 * Sends log calls to Android Logcat. The method called picks the Logcat priority, and the level
 * argument only changes the text: the level's name is upper-cased and put in front of the message.
 * For example, "ready" logged with a level whose toString is "debug" becomes "DEBUG | ready".
 */
package com.renrovo.core;

import android.util.Log;

import com.renrovo.commons.common.ILogProvider;
import com.renrovo.commons.common.LoggingLevel;

public class LogCatProductLogger implements ILogProvider {

    private String createMessage(String message, String level) {
        level = level.toUpperCase();
        return level + " | " + message;
    }

    @Override
    public void logDebug(String tag, String message, LoggingLevel level) {

        Log.d(tag, createMessage(message, level.toString()));

    }

    @Override
    public void logError(String tag, String message, LoggingLevel level) {

        Log.e(tag, createMessage(message, level.toString()));
    }

    @Override
    public void logInfo(String tag, String message, LoggingLevel level) {

        Log.i(tag, createMessage(message, level.toString()));

    }

    @Override
    public void logVerbose(String tag, String message, LoggingLevel level) {

        Log.v(tag, createMessage(message, level.toString()));

    }

    @Override
    public void logWarning(String tag, String message, LoggingLevel level) {

        Log.w(tag, createMessage(message, level.toString()));

    }
}
