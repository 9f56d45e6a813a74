/*
 * Declares a sharing service that is set up with string and vocabulary services and keeps optional
 * social sharing settings. It builds Android share Intents from a message and a ResolveInfo.
 */
package com.renrovo.divaandroidlib.services

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.support.annotation.CallSuper

import com.renrovo.divaandroidlib.models.settings.SettingsSocialSharingModel

interface SocialSharingService : DivaService {
    /**
     * Nullable, so implementations must cope with the settings not being set.
     */
    var settingsSocial:SettingsSocialSharingModel?
    fun init(stringResolverService:StringResolverService, vocabulary:VocabularyService)
    fun createShareIntent(activityService: ActivityService)
    fun getMessage():String?
    fun createIntent(shareMessage:String, resInfo:ResolveInfo, packageManager: PackageManager):Intent
    /**
     * Overrides must call super so the inherited DivaService disposal still runs.
     */
    @CallSuper
    override fun dispose() {
        super.dispose()
    }
}
