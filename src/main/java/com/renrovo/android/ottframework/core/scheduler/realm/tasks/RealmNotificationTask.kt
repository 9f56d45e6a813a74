/*
 * Realm row for a stored notification task and its run date. It is open and has default values, so
 * Realm can subclass it and create it without arguments.
 */
package com.renrovo.android.ottframework.core.scheduler.realm.tasks

import io.realm.RealmObject

import java.util.Date

open class RealmNotificationTask @JvmOverloads constructor(var taskId: Long = 0L,
                                 var title: String = "",
                                 var shortSubtitle: String = "",
                                 var subTitle: String = "",
                                 var date: Date? = null) : RealmObject()
