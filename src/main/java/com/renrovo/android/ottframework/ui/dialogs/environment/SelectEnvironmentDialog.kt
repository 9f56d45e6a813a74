/*
 * Shows a single-choice list of environment names and, when a row is tapped, saves that name
 * through AppStorage and restarts the app process with ProcessPhoenix. Callers create it with
 * newInstance, which packs the list and the current name into the fragment arguments. onCreate
 * reads them back into fields before onCreateDialog and the click listener use them, so that order
 * must hold.
 */
package com.renrovo.android.ottframework.ui.dialogs.environment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.jakewharton.processphoenix.ProcessPhoenix
import org.kodein.di.KodeinAware
import org.kodein.di.android.support.kodein
import org.kodein.di.generic.instance

class SelectEnvironmentDialog : DialogFragment(), KodeinAware
{
    companion object
    {
        private const val KEY_ENVIRONMENTS = "KEY_ENVIRONMENTS"
        private const val KEY_CURRENT_ENVIRONMENT = "KEY_CURRENT_ENVIRONMENT"

        @JvmStatic
        fun newInstance(environments: List<String>, currentEnvironment: String): SelectEnvironmentDialog
        {
            val fragment = SelectEnvironmentDialog()
            fragment.arguments = Bundle().apply {
                putStringArray(KEY_ENVIRONMENTS, environments.toTypedArray())
                putString(KEY_CURRENT_ENVIRONMENT, currentEnvironment)
            }
            return fragment
        }
    }

    override val kodein by kodein()
    private val appStorage: AppStorage by instance()
    // Set in onCreate; reading it earlier, from the listener or onCreateDialog, throws
    // UninitializedPropertyAccessException.
    private lateinit var environments: List<String>
    private var currentEnvironment: String? = null
    private val listener = object : DialogInterface.OnClickListener
    {
        override fun onClick(dialog: DialogInterface, which: Int)
        {
            // which is the tapped row index and matches this list, because the same list fed
            // setSingleChoiceItems.
            val newEnvironment = environments[which]
            appStorage.setEnvironment(newEnvironment)

            // Restart the app process so the new environment takes effect
            ProcessPhoenix.triggerRebirth(requireContext())

            dialog.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Missing arguments give an empty list, so the dialog shows no rows.
        environments = arguments?.getStringArray(KEY_ENVIRONMENTS)?.toList() ?: listOf()
        currentEnvironment = arguments?.getString(KEY_CURRENT_ENVIRONMENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        // Throws if the fragment is not attached to a context.
        val ctx = context!!
        // indexOf gives -1 when currentEnvironment is null or not in the list, and AlertDialog
        // then checks no row.
        return AlertDialog.Builder(ctx)
            .setSingleChoiceItems(environments.toTypedArray(), environments.indexOf(currentEnvironment), listener)
            .create()
    }
}
