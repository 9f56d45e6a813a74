package com.renrovo.diva.googleIMA;

/**
 * Gets the messages of a dispatcher it is registered with.
 */
public interface IReceiver {
    void onReceive(Message message);
}
