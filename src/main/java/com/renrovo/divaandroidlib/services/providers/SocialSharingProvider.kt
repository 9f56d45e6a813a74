/*
 * Builds and launches an Android chooser for sharing a plain-text message. createShareIntent asks
 * the package manager for every activity that handles ACTION_SEND with text/plain and skips
 * packages on the settings exclusion list. It builds one explicit intent per remaining activity
 * through createIntent, sorts them by app label and starts the chooser. The message comes from
 * getMessage, which translates the configured word tag through the vocabulary and then resolves it
 * with the string resolver. init must supply both services, and settingsSocial must be set, or no
 * message is produced and nothing is shown.
 */
package com.renrovo.divaandroidlib.services.providers

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Parcelable
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.models.settings.SettingsSocialSharingModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.SocialSharingService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.VocabularyService
import java.util.Collections

class SocialSharingProvider : SocialSharingService {
    private var vocabularyService: VocabularyService?= null
    override var disposables: List<Disposable> = listOf()
    private var stringResolverService: StringResolverService? = null
    override var settingsSocial: SettingsSocialSharingModel? = null

    override fun init(stringResolverService: StringResolverService, vocabulary: VocabularyService) {
        this.stringResolverService = stringResolverService
        this.vocabularyService = vocabulary
    }

    /**
     * Targets exactly one activity; its label goes into the "AppName" extra, which
     * createShareIntent later sorts on.
     */
    override fun createIntent(shareMessage: String, resInfo: ResolveInfo, packageManager: PackageManager): Intent {
        val share = Intent()
        share.component = ComponentName(resInfo.activityInfo.packageName , resInfo.activityInfo.name)
        share.putExtra("AppName", resInfo.loadLabel(packageManager).toString())
        share.action = Intent.ACTION_SEND
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, shareMessage)
        share.setPackage(resInfo.activityInfo.packageName)
        return share
    }

    override fun createShareIntent(activityService: ActivityService) {
        val activityIntent = mutableListOf<Intent>()
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        // Returns silently when there is no activity, no message, an empty message, or no matching
        // apps.
        val packageManager = activityService.activity?.packageManager ?: return
        val availableApps = packageManager.queryIntentActivities(shareIntent, 0)
        val shareMessage = getMessage() ?: return
        if (availableApps.isEmpty() || shareMessage.isEmpty())
            return
        for (availableApp in availableApps) {
            // Package names are matched ignoring case, so every activity of an excluded package is
            // skipped.
            if (settingsSocial?.excludedSharingApp != null && settingsSocial!!.excludedSharingApp.isNotEmpty()) {
                val index = settingsSocial!!.excludedSharingApp.indexOfFirst { availableApp.activityInfo.packageName.equals(it, true) }
                if (index >= 0)
                    continue
            }
            val share = this.createIntent(shareMessage, availableApp, packageManager)
            activityIntent.add(share)
        }
        if (!activityIntent.isNullOrEmpty()) {
            // Labels are sorted case-sensitively; the first intent becomes the chooser's target
            // and the rest become its initial intents.
            Collections.sort(activityIntent) { o1, o2 -> o1.getStringExtra("AppName")!!.compareTo(o2.getStringExtra("AppName")!!) }
            val chooserIntent = Intent.createChooser(activityIntent.removeAt(0),"Select app to share")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, activityIntent.toTypedArray<Parcelable>())
            activityService.activity?.startActivity(chooserIntent)
        }
    }

    /**
     * Returns null when the tag is missing or empty, or when its translation is missing or empty.
     */
    override fun getMessage(): String? {
        if(settingsSocial?.messageWordTag.isNullOrEmpty())
            return null
        val stringResolver = vocabularyService?.getTranslation(settingsSocial?.messageWordTag) ?: return null
        if (stringResolver.isEmpty())
            return null
        return stringResolverService?.resolve(stringResolver)
    }

    /**
     * Unsubscribes from the vocabulary's data-loaded event, then drops all service and settings
     * references.
     */
    override fun dispose() {
        super.dispose()
        vocabularyService?.dataLoaded()?.unsubscribe(this)
        this.vocabularyService = null
        this.settingsSocial = null
        this.stringResolverService = null
    }
}
