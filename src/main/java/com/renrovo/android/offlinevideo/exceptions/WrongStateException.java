package com.renrovo.android.offlinevideo.exceptions;

/**
 * The video is not in a state that allows the requested change.
 */
public class WrongStateException extends Exception {
    public WrongStateException(String message) {
        super(message);
    }
}
