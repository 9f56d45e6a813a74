/*
 * Contract for scheduled work: an id, a run step and a retry delay.
 */
package com.renrovo.android.ottframework.core.scheduler.tasks

import android.os.Parcelable

import org.kodein.di.Kodein

interface Task : Parcelable {
    fun execute(kodein: Kodein): Boolean
    val id: Long
    fun delayIfFailed(): Long
}
