/*
 * Routes privacy-dialog link requests to a web screen hosted in AppBarActivity; openWebView adds
 * the URL extra, and openScreenFromMenu builds the intent and starts it from the dispatcher
 * activity.
 */
package com.renrovo.android.pgatour.screens.dialogprivacy

import android.content.Intent
import android.os.Handler
import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.dialogs.router.BaseDialogRouter
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.screens.ScreenName

class DialogPrivacyRouter(dispatcher: BaseActivity): BaseDialogRouter<BaseActivity>(dispatcher) {

    private fun openScreenFromMenu(screens: ScreenName, intentExtender: ((Intent) -> Unit)? = null) {
        // Posting with zero delay runs the launch on a later pass of the current thread's looper,
        // not inside the caller.
        Handler().postDelayed({
            Intent(dispatcher, AppBarActivity::class.java).apply {
                putExtra("FRAGMENT", screens)
                // Clears activities above an existing AppBarActivity instead of stacking another.
                flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intentExtender?.invoke(this)
            }.apply {
                dispatcher.startActivity(this)
                dispatcher.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            }
        }, 0)
    }

    fun openWebView(url: String) {
        openScreenFromMenu(ScreenName.WEB) { intent -> intent.putExtra("URL", url) }
    }

}
