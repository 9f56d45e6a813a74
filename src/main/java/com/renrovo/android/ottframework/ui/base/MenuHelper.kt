/*
 * Controls a menu fragment held in the activity's fragment_menu container. The constructor adds it
 * hidden, and showMenu, closeMenu and toggleMenu switch its visibility with slide animations.
 * Showing relies on the transaction's custom animations. Closing first plays the slide-out
 * animation on the view and hides the fragment only when that animation ends.
 */
package com.renrovo.android.ottframework.ui.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.renrovo.android.ottframework.ui.animation.AnimationFinishListener
import com.renrovo.ottframework.R

class MenuHelper internal constructor(private val menuView: Fragment, private val activity: FragmentActivity) {
    init {
        // Replace and hide run in one commit, so the menu exists but stays hidden until showMenu.
        activity.supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_menu, menuView)
                .hide(menuView)
                .commit()
    }

    fun closeMenu() {
        // If the fragment has no view yet, closing does nothing.
        menuView.view?.apply {
            val animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top)
            animation.setAnimationListener(object : AnimationFinishListener() {
                override fun onAnimationEnd(animation: Animation) {
                    try {
                        // commitAllowingStateLoss lets the hide go through even if the activity
                        // has saved its state by the time the animation ends; any exception is
                        // printed and swallowed.
                        activity.supportFragmentManager.beginTransaction().hide(menuView).commitAllowingStateLoss()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                }
            })
            startAnimation(animation)
        }
    }

    fun isMenuVisible(): Boolean {
        return !menuView.isHidden
    }

    fun showMenu() {
        activity.supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top)
                .show(menuView)
                .commit()
    }

    fun toggleMenu() {
        // isHidden changes only when the hide commit runs, so a menu still sliding out counts as
        // shown and a toggle closes it again.
        if (menuView.isHidden)
            showMenu()
        else
            closeMenu()
    }
}
