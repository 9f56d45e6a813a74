/*
 * Restores scheduled alarms after the device boots, since AlarmManager alarms do not survive a
 * restart. It resolves TaskScheduler from the application's Kodein container and asks it to
 * reschedule the stored tasks.
 */
package com.renrovo.android.ottframework.core.scheduler

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.direct
import org.kodein.di.KodeinAware

import timber.log.Timber

class SchedulerBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("Boot completed")
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            try {
                val kodein = (context.applicationContext as KodeinAware).kodein
                val taskScheduler: TaskScheduler = kodein.direct.dkodein.Instance(TT(object : TypeReference<TaskScheduler>() {

                }), null)
                taskScheduler.reScheduleTasks()
            } catch (e: Exception) {
                // Any failure, including an application context that is not KodeinAware, is only
                // logged.
                Timber.e(e)
            }

        }
    }
}
