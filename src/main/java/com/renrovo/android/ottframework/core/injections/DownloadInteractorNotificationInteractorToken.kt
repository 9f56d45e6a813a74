package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.notifications.NotificationInteractor

import org.kodein.di.TypeReference

/**
 * DownloadInteractorFactory resolves its NotificationInteractor through an instance of this.
 */
internal class DownloadInteractorNotificationInteractorToken : TypeReference<NotificationInteractor>()
