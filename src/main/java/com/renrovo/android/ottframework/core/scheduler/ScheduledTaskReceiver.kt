/*
 * Runs a scheduled task when its alarm broadcast arrives. The task is unpacked from a nested
 * bundle and executed with the application's Kodein container. It is then dropped from the task
 * store, and on failure it is scheduled again through TaskScheduler.
 */
package com.renrovo.android.ottframework.core.scheduler

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable

import com.renrovo.android.ottframework.core.scheduler.tasks.Task

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.direct
import org.kodein.di.KodeinAware

import timber.log.Timber

import java.util.Date

class ScheduledTaskReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Key used twice: once for the bundle extra on the intent, and once for the parcelable
         * inside that bundle.
         */
        const val TASK = "TASK"
    }

    override fun onReceive(context: Context, intent: Intent?) {
        Timber.d("receive task")
        if (intent?.getBundleExtra(TASK) != null) {
            val bundle = intent.getBundleExtra(TASK)
            try {
                val task = bundle!!.getParcelable<Parcelable>(TASK) as Task
                val kodein = (context.applicationContext as KodeinAware).kodein
                val succeeded = task.execute(kodein)
                val taskScheduler = kodein.direct.dkodein.Instance(TT(object : TypeReference<TaskScheduler>() {

                }), null)
                // Removing the stored entry first means a retry saves a fresh entry with its new
                // date instead of leaving the old one beside it.
                taskScheduler.removeTask(task.id)
                // a failed task is scheduled again after its retry delay
                if (!succeeded) {
                    val time = task.delayIfFailed()
                    // The delay is added to epoch milliseconds, so a delay of 60000 runs the retry
                    // one minute from now.
                    taskScheduler.scheduleTask(task, Date(System.currentTimeMillis() + time))
                }
            } catch (ex: ClassNotFoundException) {
                Timber.e(ex)
            }
        }
    }
}
