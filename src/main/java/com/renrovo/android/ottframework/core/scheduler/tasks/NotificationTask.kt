/*
 * Defines a schedulable task that carries a notification id, a title and two subtitles, and when
 * run hands itself to a NotificationInteractor resolved from the Kodein injector so an upcoming
 * notification is shown. The task is Parcelable and can be flattened and rebuilt; writeToParcel
 * and CREATOR must keep the same field order, id first and then the three strings.
 */
package com.renrovo.android.ottframework.core.scheduler.tasks

import android.os.Parcel
import android.os.Parcelable

import com.renrovo.android.ottframework.core.notifications.NotificationInteractor

import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.direct

data class NotificationTask(
        override val id: Long,
        val title: String,
        val shortSubtitle: String,
        val subTitle: String
) : Task, Parcelable {

    override fun execute(kodein: Kodein): Boolean {
        // Resolves the NotificationInteractor instance from the injector
        kodein.direct.dkodein.Instance(TT(object : TypeReference<NotificationInteractor>() {}), null)
                .showUpcomingNotification(this)
        // Success is reported whatever the interactor does; only an exception thrown from the
        // resolve or show call keeps this from returning true.
        return true
    }

    override fun delayIfFailed(): Long {
        // The retry delay is the same fixed constant for every instance, whatever the failure.
        return DELAY
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(shortSubtitle)
        parcel.writeString(subTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        private const val DELAY = 10000L

        @JvmField
        val CREATOR = object : Parcelable.Creator<NotificationTask> {
            // Fields are read back in exactly the order writeToParcel wrote them. The !! turns a
            // null string into an exception instead of a task with a missing field.
            override fun createFromParcel(parcel: Parcel) = NotificationTask(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)

            override fun newArray(size: Int): Array<NotificationTask?> {
                return arrayOfNulls(size)
            }
        }
    }
}
