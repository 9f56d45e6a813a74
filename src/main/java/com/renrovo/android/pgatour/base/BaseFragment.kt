/*
 * Provides a shared base for the app's fragments. Dependencies come from the nearest Kodein
 * container, and onCreateView inflates the subclass layout, binds views, lets the subclass adjust
 * the root, then applies typeface and translation processing. Subscriptions live in two
 * containers: compositeDisposable belongs to the current view and is emptied on each pause, while
 * lifetimeDisposable is only cleared when the view is destroyed. One progress dialog is built on
 * attach and dismissed on every pause. Errors are logged and shown as translated dialogs unless a
 * token-refresh failure flag is set.
 */
package com.renrovo.android.pgatour.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.ButterKnife

import com.afollestad.materialdialogs.MaterialDialog
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.annotations.TranslateProcessor
import com.renrovo.android.ottframework.core.annotations.TypefaceProcessor
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.interactors.ErrorHelper
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.activities.MainActivity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.kodein.di.AnyKodeinContext
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.KodeinTrigger
import org.kodein.di.generic.instance

import org.kodein.di.android.support.closestKodein

abstract class BaseFragment : Fragment(), KodeinAware {
    /**
     * With kodeinTrigger null, each injected property below is resolved on first access rather
     * than eagerly.
     */
    override val kodein by closestKodein()
    protected val appStorage: AppStorage                          by instance()
    protected val appConfig: AppConfig by instance()
    protected val translator: Translator                             by instance()
    protected val translateProcessor: TranslateProcessor                by instance()
    protected val typefaceProcessor: TypefaceProcessor                by instance()
    protected val deviceInfoProvider: DeviceInfoProvider by instance()
    protected val appConfigWrapper: AppConfigWrapper by instance()
    protected val stateModel: StateModel by instance()
    protected val errorHelper: ErrorHelper by instance()

    override val kodeinContext: KodeinContext<*>
        get() = AnyKodeinContext

    override val kodeinTrigger: KodeinTrigger?
        get() = null

    /**
     * Assigned in onCreateView, so reading it earlier, for example through showSnackbar, throws.
     */
    protected lateinit var rootView: View

    /**
     * Subclasses set this string resource, and updateTitle translates it into the activity title.
     */
    @get:StringRes
    @StringRes
    open var titleRes = 0

    /**
     * Built in onAttach, so showProgressDialog and hideProgressDialog only work after the fragment
     * has attached.
     */
    protected lateinit var progressDialog: MaterialDialog

    /**
     * Only initialized in onCreateView, so addDisposable throws if called earlier. unregisterBus
     * replaces it on every pause, so subscriptions added here last only until the next pause.
     */
    protected lateinit var compositeDisposable: CompositeDisposable

    /**
     * onDestroyView clears this container instead of disposing it, so it stays usable if the view
     * is created again.
     */
    protected val lifetimeDisposable = CompositeDisposable()
    /**
     * Wraps the fragment context in the app theme on first use, which happens in onAttach when the
     * context is available.
     */
    private val dialogContext by lazy { ContextThemeWrapper(context, R.style.AppTheme) }

    @LayoutRes
    protected abstract fun getContentLayoutID(): Int

    open fun onBackPress(): Boolean = false

    fun openMainScreen() {
        activity?.let {
            val i = Intent(activity, MainActivity::class.java)
            // Passes the current activity's extras on to the main screen, or an empty bundle when
            // there are none.
            i.putExtras(activity!!.intent.extras ?: Bundle())
            startActivity(i)

        }
    }

    /**
     * Called after views are bound; the view it returns replaces rootView and is what onCreateView
     * returns.
     */
    protected open fun onCreateViewFragment(view: View): View {
        return view
    }

    protected fun addDisposable(disposable: Disposable) {

        compositeDisposable.add(disposable)

    }

    /**
     * Called on every resume and paired with unregisterBus on pause.
     */
    open fun registerBus() {}

    protected open fun bindViews() {
        ButterKnife.bind(this, rootView!!)
    }

    protected open fun createProgressDialog(): MaterialDialog {
        val builder = MaterialDialog.Builder(dialogContext)
        builder.progress(true, 0)
        builder.title(translator.apply(R.string.progress_dialog_title))
        builder.content(translator.apply(R.string.progress_dialog_content))
        builder.cancelable(false)

        return builder.build()
    }

    open fun hideProgressDialog() {
        progressDialog.dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        progressDialog = createProgressDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // A new container for each view, because onDestroyView disposed the previous one and a
        // disposed CompositeDisposable disposes anything added to it.
        compositeDisposable = CompositeDisposable()
        rootView = inflater.inflate(getContentLayoutID(), container, false)
        // Runs before onCreateViewFragment, so bound fields are already set when the hook runs.
        bindViews()
        rootView = onCreateViewFragment(rootView)

        // The processors work on the final root returned by the hook.
        typefaceProcessor.apply(this)
        translateProcessor.apply(this)

        return rootView
    }


    override fun onDestroyView() {
        compositeDisposable.dispose()
        lifetimeDisposable.clear()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        hideProgressDialog()
        unregisterBus()
    }

    override fun onResume() {
        super.onResume()
        registerBus()
    }

    open fun unregisterBus() {
        // Disposes every subscription added since the view was created or since the last pause.
        compositeDisposable.clear()
        compositeDisposable = CompositeDisposable()

    }

    fun processErrorOccurred(error: Throwable?) {
        error?.let {
            timber.log.Timber.e(it)
        }
        // If a token refresh failed, this error is logged but shows no dialog, and resetting the
        // flag lets the next error show normally.
        if (!stateModel.isTokeRefreshFailed)
            showError(errorHelper.getErrorStyle(error))
        stateModel.isTokeRefreshFailed = false
    }

    protected open fun showError(errorStyle: ErrorStyle) {
        showErrorDialog(errorStyle)
    }

    open fun updateTitle() {
        setTitle(translator.apply(titleRes))
    }

    fun setTitle(title: String) {
        activity?.let { it.title = title }
    }

    /**
     * Uses the style's content and title string resources.
     */
    fun showErrorDialog(style: ErrorStyle) = showErrorDialog(style.contentId, style.titleId)

    open fun showErrorDialog(
        @StringRes contentId: Int,
        @StringRes titleId: Int = R.string.error_title
    ) {

        activity?.let {
            val builder = MaterialDialog.Builder(dialogContext)
            builder.title(translator.apply(titleId))
            builder.content(translator.apply(contentId))
            builder.build().show()
        }
    }


    open fun showProgressDialog() {
        progressDialog.show()
    }

    fun showSnackbar(@StringRes messageId: Int) {
        Snackbar.make(rootView, translator.apply(messageId), Snackbar.LENGTH_SHORT).show()
    }
}
