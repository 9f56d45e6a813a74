package com.renrovo.android.ottframework.core.scheduler

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import h.b.a.U
import h.b.a.fa
import h.b.a.y
import org.kodein.di.KodeinAware

import i.a.b_2

class SchedulerBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        b_2.a("Boot completed")
        // Alarms do not survive a reboot, so stored tasks are set again here; other actions are
        // ignored.
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            try {
                val kodein = (context.applicationContext as KodeinAware).kodein
                val taskScheduler: TaskScheduler = y.a(kodein).a().a(fa.a(object : U<TaskScheduler>() {

                }), null)
                taskScheduler.reScheduleTasks()
            } catch (e: Exception) {
                b_2.a(e)
            }

        }
    }
}
