/*
 * Base fragment for MVP screens that takes its dependencies from the closest Kodein container and
 * wires up a presenter of type P. In onCreateView the layout is inflated and bound, the presenter
 * is created, a subclass may swap the root view, and then the typeface and translation processors
 * run over the fragment. Subscriptions added through addDisposable live in a composite that is
 * created per view and disposed with the presenter in onDestroyView. The presenter's bus is
 * registered in onResume and unregistered in onPause. The progress dialog is built in onAttach, so
 * showing or hiding it needs an attached fragment.
 */
package com.renrovo.android.ottframework.ui.base.screens.view

import android.content.Context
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
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.ui.base.screens.presenter.BasePresenter
import com.renrovo.android.ottframework.ui.base.screens.router.BaseRouter
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle
import com.renrovo.ottframework.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.support.closestKodein
import org.kodein.di.generic.instance

abstract class BaseView<V: BaseView<V, P, Rt>, P: BasePresenter<V, P, Rt>, Rt: BaseRouter<*>>: Fragment(), KodeinAware {

    /**
     * Lazy, so the fragment's context is read on first use, after attach, and dialogs get the
     * AppTheme style.
     */
    private val dialogContext : ContextThemeWrapper by lazy { ContextThemeWrapper(context, R.style.AppTheme) }

    override val kodein: Kodein by closestKodein()

    val appStorage: AppStorage by instance()
    protected val repository: Repository by instance()
    protected val appConfig: AppConfig by instance()
    protected val translator: Translator by instance()
    private val translateProcessor: TranslateProcessor by instance()
    protected val typefaceProcessor: TypefaceProcessor by instance()
    protected val deviceInfoProvider: DeviceInfoProvider by instance()
    protected val appConfigWrapper: AppConfigWrapper by instance()

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var presenter: @UnsafeVariance P

    /**
     * A new instance is made on every view creation because a disposed CompositeDisposable
     * disposes anything added to it later.
     */
    protected lateinit var compositeDisposable: CompositeDisposable

    private lateinit var progressDialog : MaterialDialog

    protected lateinit var rootView: View

    @get:LayoutRes
    protected abstract val contentLayoutID: Int

    protected abstract fun initPresenter(): P

    open fun onBackPress(): Boolean = false

    /**
     * Valid only between onCreateView and onDestroyView; before that the lateinit field is unset,
     * and after it the added disposable is disposed at once.
     */
    protected fun addDisposable(disposable: Disposable) {
        this.compositeDisposable.add(disposable)
    }

    protected open fun bindViews() {
        ButterKnife.bind(this, rootView)
    }

    protected open fun createProgressDialog(): MaterialDialog {
        val builder = MaterialDialog.Builder(dialogContext)
        builder.progress(true, 0)
        builder.title(translator.apply(com.renrovo.ottframework.R.string.progress_dialog_title))
        builder.content(translator.apply(com.renrovo.ottframework.R.string.progress_dialog_content))
        builder.cancelable(false)

        return builder.build()
    }

    @StringRes
    open fun getTitleRes(): Int = 0

    open fun hideProgressDialog() {
        progressDialog.dismiss()
    }

    override fun onAttach(context: Context?) {
        super .onAttach(context)
        // Built here because the dialog's themed context needs the fragment's context.
        progressDialog = createProgressDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        compositeDisposable = CompositeDisposable()
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(contentLayoutID, container, false)
        bindViews()

        // The presenter is created after bindViews, so bound views already exist when it starts.
        presenter = initPresenter()
        // A subclass may wrap or replace the root, and the processors below then run on that final
        // view.
        rootView = onCreateViewFragment(rootView)

        typefaceProcessor.apply(this)
        translateProcessor.apply(this)

        return rootView
    }

    override fun onDestroyView() {
        // Subscriptions are cut before the presenter is destroyed, so no callback reaches a
        // torn-down presenter.
        compositeDisposable.dispose()
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The progress dialog is dismissed on every pause, so it never stays up while the screen
        // is not resumed.
        hideProgressDialog()
        presenter.unregisterBus()
    }

    override fun onResume() {
        super.onResume()
        presenter.registerBus()
    }

    protected open fun onCreateViewFragment(view: View): View = view

    fun setTitle(title: String) {
        activity?.title = title
    }

    open fun showErrorDialog(@StringRes contentId: Int, @StringRes titleId: Int = R.string.error_title) {
        // The check is skipped when the fragment is detached, since building the dialog reads the
        // context.
        if (activity != null) {
            val builder = MaterialDialog.Builder(dialogContext)
            builder.title(translator.apply(titleId))
            builder.content(translator.apply(contentId))
            builder.build().show()
        }
    }

    /**
     * Forwards the style's content and title ids to the open overload above.
     */
    fun showErrorDialog(style: ErrorStyle) {
        showErrorDialog(style.contentId, style.titleId)
    }

    open fun showProgressDialog() {
        progressDialog.show()
    }

    fun showSnackbar(@StringRes messageId: Int) {
        val message = translator.apply(messageId)
        // Needs rootView, so it only works after onCreateView.
        val snackbar: Snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT)
        snackbar.show()
    }

    open fun updateTitle() {
        setTitle(translator.apply(getTitleRes()))
    }
}
