/*
 * Small status record with a progressive number, a guid and an active flag stored as the int 1 or
 * 0. Gson fills the private fields directly through the no-argument constructor, so any field
 * absent from the JSON keeps that constructor's default: -1, an empty guid, and active.
 */
package com.renrovo.commons.pushengine;

public class Sentinel {
    /**
     * Shared instance that SentinelParser returns on failure: progressive 0, empty guid, active.
     */
    public static Sentinel Invalid = new Sentinel(0L, "", true);

    public Sentinel() {
        p = -1L;
        g = "";
        s = 1;
    }

    public Sentinel(final long progressive, final String guid, final boolean active) {
        this.p = progressive;
        this.g = guid;
        this.s = active ? 1 : 0;
    }

    public String getGuid() {
        return this.g;
    }

    public long getProgressive() {
        return this.p;
    }

    public boolean isActive() {
        // Only exactly 1 counts as active, so an s of 2 reads as inactive.
        return this.s == 1;
    }

    // Field names match the JSON keys read by Gson.
    private long p;
    private String g;
    private int s;
}
