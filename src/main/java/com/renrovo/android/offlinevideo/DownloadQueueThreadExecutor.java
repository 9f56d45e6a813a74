/*
 * Fixed-size thread pool whose workers hold each task in beforeExecute until the pool is unpaused.
 * pause and resume flip a flag under a lock, and resume wakes every waiting worker through the
 * condition.
 */
package com.renrovo.android.offlinevideo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class DownloadQueueThreadExecutor extends ThreadPoolExecutor {
    /**
     * Starts true, so no task runs until resume is called; volatile lets isPaused read it without
     * taking the lock.
     */
    private volatile boolean paused = true;
    private ReentrantLock pauseLock = new ReentrantLock();
    private Condition unpaused = pauseLock.newCondition();

    DownloadQueueThreadExecutor(int maxThreads, BlockingQueue<Runnable> workQueue) {
        super(maxThreads, maxThreads, 0L, TimeUnit.MILLISECONDS, workQueue);
    }

    protected void beforeExecute(Thread t, Runnable r) {
        this.pauseLock.lock();

        try {
            // Loops instead of waiting once, so a spurious wakeup checks the flag again. On
            // interrupt the flag is set again on the worker and the task then runs.
            while (this.paused) {
                this.unpaused.await();
            }
        } catch (InterruptedException e) {
            t.interrupt();
        } finally {
            this.pauseLock.unlock();
        }

        super.beforeExecute(t, r);
    }

    boolean isPaused() {
        return this.paused;
    }

    /**
     * Holds only tasks that have not reached beforeExecute; downloads already running continue.
     */
    void pause() {
        this.pauseLock.lock();

        try {
            this.paused = true;
        } finally {
            this.pauseLock.unlock();
        }

    }

    void resume() {
        this.pauseLock.lock();

        try {
            this.paused = false;
            this.unpaused.signalAll();
        } finally {
            this.pauseLock.unlock();
        }

    }
}
