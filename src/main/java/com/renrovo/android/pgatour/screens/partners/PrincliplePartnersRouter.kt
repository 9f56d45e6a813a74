/*
 * Sends the user to the principal partners screen from any BaseActivity that dispatches this
 * router. openPrinciplePartners first closes the menu, then starts AppBarActivity with the screen
 * name in the "FRAGMENT" extra.
 */
package com.renrovo.android.pgatour.screens.partners

import android.content.Intent

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.router.BaseRouter
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.activities.MainActivity
import com.renrovo.android.pgatour.screens.ScreenName

import org.kodein.di.KodeinAware

open class PrincliplePartnersRouter(dispatcher: BaseActivity) : BaseRouter<BaseActivity>(dispatcher), KodeinAware {

    /**
     * The safe cast makes this a no-op unless the dispatcher is a MainActivity.
     */
    fun closeMenu(){
        (dispatcher as? MainActivity)?.closeMenu()
    }

    fun openPrinciplePartners() {
        closeMenu()
        val intent = Intent(this.dispatcher, AppBarActivity::class.java)
        intent.putExtra("FRAGMENT", ScreenName.PRINCLIPLE_PARTNERS)
        // The two flags are separate bits, so adding them sets both, and an AppBarActivity already
        // in the task has the activities above it cleared.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP
        this.dispatcher.startActivity(intent)
    }
}
