package com.renrovo.android.pgatour.core.interactors

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.notifications.NotificationUpcomingProcessor
import com.renrovo.android.ottframework.core.scheduler.TaskScheduler
import com.renrovo.android.ottframework.core.scheduler.tasks.NotificationTask
import java.util.Date

/**
 * The reminder of an upcoming item: its notification shows the item's title, subtitle and
 * description at the item's time, under an id taken from the item's id.
 */
class PgaNotificationUpcomingProcessor(taskScheduler: TaskScheduler) : NotificationUpcomingProcessor(taskScheduler) {

    override fun getNotificationDate(item: Item): Date = item.timeNotNull

    override fun createTask(item: Item): NotificationTask =
            NotificationTask(item.id.hashCode().toLong(), item.title, item.subtitle.orEmpty(), item.description)
}
