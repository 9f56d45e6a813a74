/*
 * Base Runnable for background jobs, each tagged with its download ID.
 */
package com.renrovo.android.offlinevideo;

abstract class WorkerJob implements Runnable {
    private String downloadID;

    WorkerJob(String downloadID) {
        this.downloadID = downloadID;
    }

    String getDownloadID() {
        return downloadID;
    }
}
