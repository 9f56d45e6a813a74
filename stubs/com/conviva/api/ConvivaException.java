// Stand-in for the Conviva SDK's ConvivaException (a video analytics service, not rebuilt).
package com.conviva.api;

public class ConvivaException extends Exception {
    public ConvivaException(String message) {
        super(message);
    }
}
