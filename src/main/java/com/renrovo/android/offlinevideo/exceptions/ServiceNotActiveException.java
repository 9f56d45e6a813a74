package com.renrovo.android.offlinevideo.exceptions;

/**
 * A call was made while the downloader is not started.
 */
public class ServiceNotActiveException extends Exception {
    public ServiceNotActiveException(String message) {
        super(message);
    }
}
