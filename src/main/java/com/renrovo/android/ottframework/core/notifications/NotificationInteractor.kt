/*
 * Posts Android notifications for video downloads and for scheduled upcoming events. Each download
 * progress item is handled on the main thread and turned into a per-video notification whose
 * content depends on the download state. On Android N and later, a shared group summary is also
 * posted with every update. The summary and the download tap intent are each built once and
 * reused. Subclasses supply the tap intent for each notification type and the large icon.
 */
package com.renrovo.android.ottframework.core.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.offlinevideo.DownloadState
import com.renrovo.android.offlinevideo.DownloadableVideoProgress
import com.renrovo.android.ottframework.core.dto.Video
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.scheduler.tasks.NotificationTask
import com.renrovo.ottframework.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.schedulers.Schedulers.io

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

import timber.log.Timber

abstract class NotificationInteractor(override val kodein: Kodein, protected val context: Context): KodeinAware {

    /**
     * Fixed ids: the group summary always uses notification id 4214, and the download
     * PendingIntent always uses request code 4974, so later posts replace earlier ones instead of
     * adding new ones.
     */
    companion object {
        private const val KEY_NOTIFICATION_GROUP = "push_notification_key"
        private const val GROUP_NOTIFICATION_ID = 4214
        private const val DOWNLOAD_INTENT_REQUEST_CODE = 4974
    }

    override val kodeinContext = kcontext<Context>(context)

    private val deviceInfoProvider: DeviceInfoProvider by instance()
    private val translator: Translator by instance()
    private val notificationManager: NotificationManager by instance()

    /**
     * Built on first access and then shared by the group summary and every per-video download
     * notification.
     */
    protected open val downloadIntent by lazy { createDownloadPendingIntent() }

    /**
     * Stays null below Android N, which makes onVideoProgress title each notification with the app
     * name instead of posting a summary.
     */
    private var groupNotification: Notification? = null

    private fun createDownloadPendingIntent():  PendingIntent {
        val notificationIntent = getNotificationIntent(NotificationType.DOWNLOAD_NOTIFICATION)
        return PendingIntent.getActivity(context, DOWNLOAD_INTENT_REQUEST_CODE, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Subscribes on the io scheduler and handles each progress item on the main thread; errors are
     * only logged, and the returned Disposable is not kept.
     */
    @SuppressLint("CheckResult")
    fun showDownloadNotification(downloadProgressObservable: Observable<DownloadableVideoProgress>) {
        downloadProgressObservable.subscribeOn(io()).
                observeOn(mainThread()).
                subscribe({ onVideoProgress(it) }, { Timber.e(it) })
    }

    private fun initGroupNotification() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N && groupNotification == null)
            groupNotification = createDownloadGroupNotification()
    }

    private fun onVideoProgress(downloadableVideoProgress: DownloadableVideoProgress) {
        initGroupNotification()
        val downloadingVideo = downloadableVideoProgress.downloadableVideo
        // Using the hash of the video id means every update for the same video replaces one
        // notification, so 10% and then 20% show in the same slot.
        val notificationId = (downloadingVideo.id.hashCode())
        val builder = createNotificationBuilder(downloadableVideoProgress)
        // A null builder means the video was deleted, so both its notification and the group
        // summary are removed.
        if (builder != null) {
            if (groupNotification == null) {
                builder.setContentTitle(deviceInfoProvider.getApplicationName())
            }
            else {
                notificationManager.notify(GROUP_NOTIFICATION_ID, groupNotification)
            }
            notificationManager.notify(notificationId, builder.build())
        }
        else {
            cancelNotification(notificationId)
        }
    }

    fun cancelNotification(notificationId: Int) {
        notificationManager.cancel(notificationId)
        notificationManager.cancel(GROUP_NOTIFICATION_ID)
    }


    fun showUpcomingNotification(notificationTask: NotificationTask){
        val notification = createUpcomingNotification(context, notificationTask)
        // The task id is converted with toInt and becomes the notification id, so a later task
        // with the same value replaces this notification.
        notificationManager.notify(notificationTask.id.toInt(), notification)
    }

    /**
     * The collapsed view shows the translated title and the short subtitle, while the expanded
     * BigTextStyle view shows the full subtitle.
     */
    protected open fun createUpcomingNotification(context: Context, notificationTask: NotificationTask): Notification {
        val builder = Notification.Builder(context)
                .setContentTitle(translator.apply(notificationTask.title))
                .setContentText(notificationTask.shortSubtitle)
                .setSmallIcon(R.drawable.ic_event_available_white_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, notificationIcon))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        val notification = Notification.BigTextStyle(builder).bigText(notificationTask.subTitle).build()
        notification.contentIntent = PendingIntent.getActivity(context, 0, getNotificationIntent(NotificationType.UPCOMING_NOTIFICATION), 0)
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        return notification
    }

    abstract fun getNotificationIntent(type: NotificationType): Intent
    abstract val notificationIcon: Int

    /**
     * Using setGroupSummary with the same group key as the per-video builders lets Android bundle
     * those notifications under this summary.
     */
    protected open fun createDownloadGroupNotification(): Notification {
        return NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setGroupSummary(true)
                .setGroup(KEY_NOTIFICATION_GROUP)
                .setContentIntent(downloadIntent)
                .setAutoCancel(true) // remove notification when clicked
                .build()
    }

    protected open fun createDownloadNotificationBuilder(downloadableVideoProgress: DownloadableVideoProgress): NotificationCompat.Builder {
        // setOnlyAlertOnce stops repeated progress updates from alerting again after the first
        // one.
        return NotificationCompat.Builder(context)
                .setGroup(KEY_NOTIFICATION_GROUP)
                .setOnlyAlertOnce(true)
                .setStyle(createDownloadNotificationStyle(downloadableVideoProgress))
                .setShowWhen(false)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, notificationIcon))
                .setContentIntent(downloadIntent)
    }

    protected open fun createDownloadNotificationStyle(downloadableVideoProgress: DownloadableVideoProgress): NotificationCompat.Style? {
        val bigTextStyle = NotificationCompat.BigTextStyle()
        val downloadingVideo = downloadableVideoProgress.downloadableVideo
        // The expanded text is the title looked up in videoInfo by the string form of Video.TITLE,
        // and it is null if the map has no such entry.
        bigTextStyle.bigText(downloadingVideo.videoInfo[Video.TITLE.toString()])
        // The summary line is the name of the download state, passed through the translator.
        bigTextStyle.setSummaryText(translator.apply(downloadableVideoProgress.downloadState.toString()))
        return bigTextStyle
    }

    protected open fun createNotificationBuilder(downloadableVideoProgress: DownloadableVideoProgress): NotificationCompat.Builder? {
        // DOWNLOADING shows a bar with a maximum of 100, so a completionPercentage of 40 draws
        // 40%. DELETED returns null, which makes the caller cancel the notification. Any other
        // state shows the done icon, and setProgress(0, 0, false) removes the bar.
        return when(downloadableVideoProgress.downloadState) {
            DownloadState.DOWNLOADING ->{
                createDownloadNotificationBuilder(downloadableVideoProgress )
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setProgress(100, downloadableVideoProgress.completionPercentage, false)
            }
            DownloadState.DELETED ->
                null
            else ->
                createDownloadNotificationBuilder(downloadableVideoProgress)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setProgress(0, 0, false)

        }
    }

}
