/*
 * Full-screen dialog fragment base that wires together dependency injection, view binding and a
 * presenter. onCreate reads an optional background bitmap from the arguments. onCreateDialog
 * builds a title-less dialog that fills the screen, with that bitmap or plain black behind it.
 * onCreateView inflates the subclass layout, binds views, creates the presenter, lets the subclass
 * adjust the view, then applies translations and typefaces. onResume and onPause forward to the
 * presenter's registerBus and unregisterBus.
 */
package com.renrovo.android.ottframework.ui.base.dialogs.view

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout

import butterknife.ButterKnife

import com.afollestad.materialdialogs.MaterialDialog
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.annotations.TranslateProcessor
import com.renrovo.android.ottframework.core.annotations.TypefaceProcessor
import com.renrovo.android.ottframework.ui.base.dialogs.presenter.BaseDialogPresenter
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.support.closestKodein
import org.kodein.di.generic.instance

abstract class BaseDialogView : DialogFragment(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    /**
     * Set only in onCreateView when a context exists. onResume and onPause throw
     * UninitializedPropertyAccessException if it was never set.
     */
    private lateinit var presenter: BaseDialogPresenter<*, *>

    protected abstract val contentLayoutID: Int

    protected abstract fun initPresenter(): BaseDialogPresenter<*,*>
    protected abstract fun onCreateViewFragment(view: View): View

    /**
     * Resolved lazily from the closest Kodein container on first access.
     */
    protected val translator: Translator by instance()
    private val translateProcessor: TranslateProcessor by instance()
    private val typefaceProcessor: TypefaceProcessor by instance()

    private var background: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            processArguments(it)
        }
    }

    private fun processArguments(params: Bundle) {
        // A missing key leaves background null, which later gives a black window.
        if (params.containsKey(BACKGROUND))
            background = params.getParcelable(BACKGROUND)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val layout = RelativeLayout(activity)
        layout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        // Throws if the fragment is not attached to an activity.
        return Dialog(activity!!).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(layout)
            window?.let {
                if (background != null) it.setBackgroundDrawable(BitmapDrawable(resources, background))
                else it.setBackgroundDrawable(ColorDrawable(Color.BLACK))

            }
            // Runs after setContentView so the window fills the screen instead of wrapping its
            // content.
            window!!.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        var view = inflater.inflate(contentLayoutID, container, false)

        context?.run {
            // Binding comes first so initPresenter and onCreateViewFragment can use the bound
            // views.
            ButterKnife.bind(this@BaseDialogView, view)
            presenter = initPresenter()
            // The subclass may return a different view, and that one is what gets returned.
            view = onCreateViewFragment(view)

            // Runs after the subclass setup, so it sees the final view state.
            translateProcessor.apply(this@BaseDialogView)
            typefaceProcessor.apply(this@BaseDialogView)
        }

        return view
    }

    override fun onPause() {
        super.onPause()
        presenter.unregisterBus()
    }

    override fun onResume() {
        super.onResume()
        presenter.registerBus()
    }

    open fun showErrorDialog(errorStyle: ErrorStyle) {
        // Nothing is shown when the fragment has no activity.
        activity?.let {
            val builder = MaterialDialog.Builder(it)
            builder.title(translator.apply(errorStyle.titleId))
            builder.content(translator.apply(errorStyle.contentId))
            builder.build().show()
        }
    }

    companion object {

        internal const val BACKGROUND = "BACKGROUND"

    }
}
