// Stand-in for the Conviva SDK's SystemFactory (a video analytics service, not rebuilt): it joins
// the platform interface and the system settings that a Client runs on.
package com.conviva.api;

public class SystemFactory {
    private final SystemInterface systemInterface;
    private final SystemSettings settings;

    public SystemFactory(SystemInterface systemInterface, SystemSettings settings) {
        this.systemInterface = systemInterface;
        this.settings = settings;
    }

    public SystemInterface getSystemInterface() {
        return systemInterface;
    }

    public SystemSettings getSettings() {
        return settings;
    }
}
