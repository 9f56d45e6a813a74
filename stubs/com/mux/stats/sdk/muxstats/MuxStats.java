// Stand-in for the Mux Stats SDK 4.2 core (a video analytics service, not rebuilt): it keeps the
// customer data, device, screen size and the playback events dispatched to it; it sends nothing;
// each view is reported to the log (tag Mux).
package com.mux.stats.sdk.muxstats;

import com.mux.stats.sdk.core.events.IEvent;
import com.mux.stats.sdk.core.events.IEventListener;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;

import java.util.ArrayList;
import java.util.List;

public class MuxStats implements IEventListener {
    private static IDevice hostDevice;
    private static INetworkRequest hostNetworkApi;

    private final IPlayerListener playerListener;
    private final String playerName;
    private final CustomerPlayerData customerPlayerData;
    private final CustomerVideoData customerVideoData;
    private final List<String> events = new ArrayList<>();
    private int screenWidth;
    private int screenHeight;
    private boolean released;

    public MuxStats(IPlayerListener listener, String playerName, CustomerPlayerData customerPlayerData, CustomerVideoData customerVideoData) {
        this.playerListener = listener;
        this.playerName = playerName;
        this.customerPlayerData = customerPlayerData;
        this.customerVideoData = customerVideoData;
        android.util.Log.i("Mux", "view of " + customerVideoData.getVideoTitle());
    }

    public static void setHostDevice(IDevice device) {
        hostDevice = device;
    }

    public static IDevice getHostDevice() {
        return hostDevice;
    }

    public static void setHostNetworkApi(INetworkRequest networkRequest) {
        hostNetworkApi = networkRequest;
    }

    public CustomerPlayerData getCustomerPlayerData() {
        return customerPlayerData;
    }

    public CustomerVideoData getCustomerVideoData() {
        return customerVideoData;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /** The names of the events received, in order, each with the player position at that moment. */
    public List<String> getEvents() {
        return events;
    }

    @Override
    public void handle(IEvent event) {
        if (!released)
            events.add(event.getType() + "@" + playerListener.getCurrentPosition());
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
