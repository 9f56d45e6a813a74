package com.renrovo.diva.googleIMA;

/**
 * Hands messages to the registered receivers.
 */
public interface IDispatcher {
    void registerReceiver(IReceiver receiver);

    void unregisterReceiver(IReceiver receiver);

    void send(Message message);
}
