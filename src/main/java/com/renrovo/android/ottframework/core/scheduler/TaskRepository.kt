/*
 * Contract for storing scheduled tasks with their run dates, with removal keyed by task id.
 */
package com.renrovo.android.ottframework.core.scheduler

import com.renrovo.android.ottframework.core.scheduler.tasks.Task

import java.util.Date

interface TaskRepository {

    val tasks: List<Pair<Task, Date>>

    fun saveTask(task: Task, date: Date)

    fun removeTask(taskId: Long)
}
