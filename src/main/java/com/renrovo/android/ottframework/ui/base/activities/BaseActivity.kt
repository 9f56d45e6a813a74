/*
 * Base activity that takes its dependencies from the closest Kodein container and creates itself
 * in a fixed order: orientation, content view, view binding with typefaces, translations, then the
 * subclass's onCreateActivity. It tracks one current BaseView fragment in a container view. Back
 * presses go to that fragment first and then pop the back stack, and Diva results are forwarded to
 * the fragment. Global error listening runs only between onResume and onPause. Every touch also
 * goes through a TouchHelper whose callback hides the soft keyboard.
 */
package com.renrovo.android.ottframework.ui.base.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager

import butterknife.ButterKnife

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.annotations.TranslateProcessor
import com.renrovo.android.ottframework.core.annotations.TypefaceProcessor
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.ui.base.FragmentAnimation
import com.renrovo.android.ottframework.ui.base.GlobalErrorHandler
import com.renrovo.android.ottframework.ui.base.screens.IScreen
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.ottframework.ui.base.screens.view.DivaCheckAware
import com.renrovo.android.ottframework.ui.utils.TouchHelper
import com.renrovo.ottframework.R

import io.reactivex.disposables.CompositeDisposable

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

abstract class BaseActivity : AppCompatActivity(), KodeinAware {

    /**
     * Each instance() delegate below resolves lazily from this container.
     */
    override val kodein: Kodein by closestKodein()

    protected val translator: Translator by instance()
    private val translateProcessor: TranslateProcessor by instance()
    private val typefaceProcessor: TypefaceProcessor by instance()
    protected val deviceInfoProvider: DeviceInfoProvider by instance()
    // The error handler is bound with this activity as its argument
    private val globalErrorHandler: GlobalErrorHandler by instance(arg = this)
    private val inputMethodManager: InputMethodManager by instance()

    @get:LayoutRes
    protected abstract val contentViewId: Int

    /**
     * Every lookup, add, replace and back-press check uses this id, so overriding it moves all
     * fragment handling to another container.
     */
    protected @IdRes open fun getContainerId(): Int{ return R.id.container}
    protected var lightTypeface: Typeface? = null
    /**
     * clear() on pause disposes the error subscription but keeps the container usable for the next
     * onResume.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Set by setFragment and refreshed after a pop; it is null before any fragment is shown and
     * when a pop empties the container.
     */
    protected var fragment: BaseView<*,*,*>? = null
    private val touchHelper = TouchHelper { hideSoftKeyboard() }

    protected abstract fun onCreateActivity(savedInstanceState: Bundle?)

    /**
     * The pop is synchronous, so findFragmentById already sees the fragment underneath. It returns
     * true only when an entry was popped, which lets onBackPressed fall back to default handling.
     */
    protected fun backPressActionWhenFragmentsExist(): Boolean {

        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
            fragment = supportFragmentManager.findFragmentById(getContainerId()) as BaseView<*, *, *>?
            fragment?.updateTitle()

            return true
        }

        return false
    }

    /**
     * The helper sees the event and the focused view first; the event is then dispatched normally
     * and that result is returned.
     */
    override fun dispatchTouchEvent(ev: MotionEvent) = touchHelper.run {
        onTouch(ev, currentFocus)
        super.dispatchTouchEvent(ev)
    }

    private fun hideSoftKeyboard() {
        // Does nothing when no view has focus or the focused view has no window token.
        currentFocus?.windowToken?.let { inputMethodManager.hideSoftInputFromWindow(it, 0) }
    }

    protected val desiredOrientation: Int
        get() = when {
            // Only a non-television phone gets portrait; a tablet (isPhone false) or a television
            // gets landscape.
            !deviceInfoProvider.isTelevision && deviceInfoProvider.isPhone -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // Forward Diva check results to the current fragment
        if (requestCode == DivaActivity.DIVA_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null)
            (fragment as? DivaCheckAware)?.checkDivaResult(data)
    }

    /**
     * The fragment may consume the press. Otherwise the back stack is popped, and the default
     * handling runs only when the stack is empty.
     */
    override fun onBackPressed() {

        if (preventBackPress())
            return

        if (!backPressActionWhenFragmentsExist())
            super.onBackPressed()
    }

    protected fun preventBackPress(): Boolean{
        // False when the container is empty or holds a fragment that is not a BaseView.
        return (supportFragmentManager.findFragmentById(getContainerId()) as? BaseView<*,*,*>)?.onBackPress() ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setOrientation()

        setContentView(contentViewId)

        // View binding must follow setContentView, because it needs the inflated layout.
        startButterKnife()

        translateProcessor.apply(this)

        onCreateActivity(savedInstanceState)

    }

    override fun onPause() {

        super.onPause()
        compositeDisposable.clear()
        hideSoftKeyboard()
    }

    override fun onResume() {
        super.onResume()

        // Re-subscribed on every resume and cleared on pause, so errors are listened for only
        // while the activity is in the foreground.
        compositeDisposable.add(globalErrorHandler.startListenErrors())
    }

    /**
     * Shorthand that never adds to the back stack and uses no animation.
     */
    fun selectFragment(fragmentName: IScreen, data: Bundle?) = selectFragment(fragmentName, data, false, null)

    abstract fun selectFragment(fragmentName: IScreen, data: Bundle?, addToBackStack: Boolean = false, animation: FragmentAnimation? = null)

    protected open fun setOrientation() {
        requestedOrientation = desiredOrientation
    }

    open fun startButterKnife() {
        ButterKnife.bind(this)

        typefaceProcessor.apply(this)
    }

    /**
     * On a television the new fragment is added on top and the old one stays in the container;
     * elsewhere it replaces it. The back stack name defaults to the simple class name, so a
     * HomeView gets the entry "HomeView".
     */
    protected fun setFragment(fragment: BaseView<*,*,*>, addToBackStack: Boolean = false, animation: FragmentAnimation? = null, backstackName: String? = null) {
        this.fragment = fragment

        val transaction = supportFragmentManager.beginTransaction()
        animation?.apply {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit)
        }
        when {
            deviceInfoProvider.isTelevision -> transaction.add(getContainerId(), fragment)
            else -> transaction.replace(getContainerId(), fragment)
        }
        if (addToBackStack)
            transaction.addToBackStack(backstackName ?: fragment.javaClass.simpleName)
        // commit() schedules the transaction, so the fragment field is updated before the
        // transaction runs.
        transaction.commit()
    }
}
