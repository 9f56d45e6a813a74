package com.renrovo.android.offlinevideo.exceptions;

/**
 * No video with the given id is in the download directory.
 */
public class VideoNotExistingException extends Exception {
    public VideoNotExistingException(String message) {
        super(message);
    }
}
