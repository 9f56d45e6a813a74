package com.renrovo.android.ottframework.core.scheduler.tasks

import android.os.Parcelable

import h.b.a.q

/**
 * Tasks are Parcelable, so every implementation must supply a matching CREATOR.
 */
interface Task : Parcelable {
    fun execute(kodein: q): Boolean
    val id: Long
    fun delayIfFailed(): Long
}
