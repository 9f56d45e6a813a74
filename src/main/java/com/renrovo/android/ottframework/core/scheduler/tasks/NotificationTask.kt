package com.renrovo.android.ottframework.core.scheduler.tasks

import android.os.Parcel
import android.os.Parcelable

import com.renrovo.android.ottframework.core.notifications.NotificationInteractor

import h.b.a.U
import h.b.a.fa
import h.b.a.q
import h.b.a.y

data class NotificationTask(
        override val id: Long,
        val title: String,
        val shortSubtitle: String,
        val subTitle: String
) : Task, Parcelable {

    override fun execute(kodein: q): Boolean {
        // Resolves the NotificationInteractor instance from the injector
        (y.a(kodein).a().a(fa.a(object : U<NotificationInteractor>() {}), null) as NotificationInteractor)
                .showUpcomingNotification(this)
        // Success is reported whenever the call returns. An exception from the lookup or the call
        // propagates instead.
        return true
    }

    override fun delayIfFailed(): Long {
        // 10 000 ms, i.e. a 10 s delay.
        return DELAY
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields are written in a fixed order (id, title, shortSubtitle, subTitle), and CREATOR
        // must read them back in that same order.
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
            // The reads mirror writeToParcel exactly; reordering either side would mix up the
            // fields.
            override fun createFromParcel(parcel: Parcel) = NotificationTask(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())

            override fun newArray(size: Int): Array<NotificationTask?> {
                return arrayOfNulls(size)
            }
        }
    }
}
