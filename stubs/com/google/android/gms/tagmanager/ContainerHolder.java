// Stand-in for Google Tag Manager's ContainerHolder: the loaded container's id and status.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {
    private final String containerId;
    private boolean released;

    ContainerHolder(String containerId) {
        this.containerId = containerId;
    }

    public String getContainerId() {
        return containerId;
    }

    @Override
    public Status getStatus() {
        return released ? new Status(1) : Status.RESULT_SUCCESS;
    }

    public void release() {
        released = true;
    }
}
