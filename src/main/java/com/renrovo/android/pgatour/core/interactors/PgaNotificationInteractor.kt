/*
 * Supplies the app's notification icon and the intent a tapped notification opens. The intent
 * starts the splash screen, with flags that reuse an existing instance instead of stacking a new
 * one.
 */
package com.renrovo.android.pgatour.core.interactors

import android.content.Context
import android.content.Intent
import com.renrovo.android.ottframework.core.notifications.NotificationInteractor
import com.renrovo.android.ottframework.core.notifications.NotificationType
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.activities.SplashActivity
import com.renrovo.android.pgatour.screens.ScreenName
import org.kodein.di.Kodein

class PgaNotificationInteractor(kodein: Kodein, context: Context) : NotificationInteractor(kodein, context){
    /**
     * Built once per interactor, with CLEAR_TOP plus SINGLE_TOP, so an existing SplashActivity is
     * brought forward and receives the intent.
     */
    private val notificationIntent = Intent(context, SplashActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        this.putExtra("FRAGMENT", ScreenName.SPLASH.name)
    }

    override val notificationIcon: Int
        get() = R.mipmap.ic_launcher

    /**
     * Ignores the type, so every notification kind opens the same intent instance.
     */
    override fun getNotificationIntent(type: NotificationType): Intent {
        return notificationIntent
    }
}
