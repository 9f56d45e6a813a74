package com.renrovo.android.offlinevideo.exceptions;

/**
 * A video with the same id is already in the download directory.
 */
public class VideoAlreadyExistingException extends Exception {
    public VideoAlreadyExistingException(String message) {
        super(message);
    }
}
