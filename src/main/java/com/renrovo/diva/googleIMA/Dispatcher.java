/*
 * Works as a fan-out message bus. send does not deliver right away; it schedules a task on the
 * scheduler, which is the UI thread scheduler unless another is passed in. When the task runs, it
 * hands the message to each registered receiver in registration order. The receiver list is read
 * at run time, not at send time.
 */
package com.renrovo.diva.googleIMA;

import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.reactive.IScheduler;

import java.util.ArrayList;
import java.util.List;

public class Dispatcher implements IDispatcher {

    public static IDispatcher instance = new Dispatcher();
    private IScheduler scheduler;
    private List<IReceiver> receivers;

    public Dispatcher() {
        this(UiThreadScheduler.instance); // this is the default
    }

    public Dispatcher(IScheduler scheduler) {
        this.scheduler = scheduler;

        receivers = new ArrayList<>();
    }

    private void onDispatch(Message message) {
        for(IReceiver receiver : receivers) {
            receiver.onReceive(message);
        }
    }

    @Override
    public void registerReceiver(IReceiver receiver) {
        // A receiver added twice gets each message twice. A single unregister removes only its
        // first occurrence.
        receivers.add(receiver);
    }

    @Override
    public void unregisterReceiver(IReceiver receiver) {
        receivers.remove(receiver);
    }

    @Override
    public void send(final Message message) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                onDispatch(message);
            }
        });
    }
}
