package com.renrovo.android.offlinevideo.exceptions;

/**
 * The content service refused the user (a 4xx answer from the tokenisation service).
 */
public class AuthorizationException extends Exception {
    public AuthorizationException(String message) {
        super(message);
    }
}
