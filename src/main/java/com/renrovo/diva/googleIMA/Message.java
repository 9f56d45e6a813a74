package com.renrovo.diva.googleIMA;

/**
 * A dispatched message: its type and an optional payload.
 */
public class Message {
    public final String type;
    public final Object payload;

    public Message(String type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
