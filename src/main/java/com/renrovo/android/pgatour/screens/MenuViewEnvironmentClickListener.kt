/*
 * Forwards a tap on the environment button to the menu screen's chooser for environments and the
 * rate pop-up test.
 */
package com.renrovo.android.pgatour.screens

import android.view.View

internal class MenuViewEnvironmentClickListener constructor(private val menuView: MenuView) : View.OnClickListener {

    override fun onClick(v: View) {
        menuView.onEnvironmentSelect()
    }

}
