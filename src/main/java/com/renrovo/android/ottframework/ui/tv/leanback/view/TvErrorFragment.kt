/*
 * Leanback error screen that shows a translated title and message, a sad-cloud image and an OK
 * button that acts like Back. The title and message arrive as string resource ids in the arguments
 * written by getInstance. They are read and passed through the Kodein-injected Translator in
 * onViewCreated. On start the host's action bar is hidden.
 */
package com.renrovo.android.ottframework.ui.tv.leanback.view

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v17.leanback.app.ErrorSupportFragment
import android.support.v4.content.ContextCompat
import android.view.View

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.ui.tv.TvBaseActivity
import com.renrovo.ottframework.R

import kotlin.jvm.JvmStatic

import org.kodein.di.KodeinAware
import org.kodein.di.android.support.closestKodein
import org.kodein.di.generic.instance

class TvErrorFragment : ErrorSupportFragment(), KodeinAware {

    /**
     * The Translator below is resolved lazily from this container, so it is only usable once the
     * fragment is attached to a context.
     */
    override val kodein by closestKodein()

    private val translator: Translator by instance()

    companion object {
        private const val ERROR_TITLE_ID = "error title id"
        private const val ERROR_MESSAGE_ID = "error content id"
        // Passed to setDefaultBackground, so the default background is drawn translucent.
        private const val TRANSLUCENT = true

        @JvmStatic
        fun getInstance(@StringRes titleId: Int, @StringRes contentId: Int): TvErrorFragment{
            val fragment = TvErrorFragment()
            fragment.arguments = createArguments(titleId, contentId)
            return fragment
        }

        private fun createArguments(titleId: Int, contentId: Int): Bundle {
            val bundle = Bundle()
            bundle.putInt(ERROR_TITLE_ID, titleId)
            bundle.putInt(ERROR_MESSAGE_ID, contentId)
            return bundle
        }
    }

    override fun onStart() {
        super.onStart()
        (activity as TvBaseActivity).supportActionBar?.hide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment built without getInstance has no arguments, and the cast to Int then fails
        // instead of showing a default text.
        setTitle(translator.apply(arguments?.get(ERROR_TITLE_ID) as Int))
        setMessage(translator.apply(arguments?.get(ERROR_MESSAGE_ID) as Int))
        setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.lb_ic_sad_cloud))
        setDefaultBackground(TRANSLUCENT)
        setButtonText(translator.apply(R.string.ok))
        setButtonClickListener { activity?.onBackPressed() }
        // Padding values are raw pixels, so the spacing varies with screen density.
        titleView.setPadding(100, 100, 100, 100)
        // Posted so the focus request runs after the current layout pass rather than while the
        // view is still being set up.
        view.post { view.requestFocus() }
    }

   override fun onDestroyView() {
        super.onDestroyView()
    }
}
