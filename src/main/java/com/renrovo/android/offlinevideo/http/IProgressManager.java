/*
 * Receives progress reports as a current amount against a total.
 */
package com.renrovo.android.offlinevideo.http;

public interface IProgressManager {

    void updateProgress(long progress, long total);
}
