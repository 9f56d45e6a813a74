/*
 * Runs the splash screen. Each resume and each reload asks the presenter to load the config, and
 * the screen switches between the progress layout and the error layout. After an error that is not
 * a network error, it compares the config's version numbers with the build's version code and may
 * show an update dialog. An environment selector dialog stores the chosen environment, schedules
 * SplashActivity to start again through AlarmManager, and then ends the process. The listener
 * reads the environments list that createEnvironmentDialog stores, so the list must be set before
 * the dialog is shown.
 */
package com.renrovo.android.pgatour.screens.splash

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.pgatour.BuildConfig
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.activities.SplashActivity
import com.renrovo.android.pgatour.screens.dialog.DialogView
import com.renrovo.android.pgatour.utils.debug.rebootApp

import timber.log.Timber

import kotlin.system.exitProcess

class SplashView : BaseView<SplashView, SplashPresenter, SplashRouter>() {

    override val contentLayoutID = R.layout.fragment_splash
    private var environments: List<String> = emptyList()
    private var currentEnvironment: String = ""
    /**
     * The position is an index into the environments field, which createEnvironmentDialog sets to
     * the same list it shows. The 200 ms delay runs the dismiss, the alarm and the exit after the
     * click handling has finished. The alarm must be set before exitProcess, because nothing in
     * this process runs after that call.
     */
    private val listener = DialogInterface.OnClickListener { di, position ->
        val selectedEnv = environments[position]
        appStorage.setEnvironment(selectedEnv)
        val task = Handler()
        task.postDelayed({
            di.dismiss()
            val intent = Intent(context, SplashActivity::class.java)
            // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code
            // and intent before creating this one, so the alarm fires the fresh intent.
            val flags = PendingIntent.FLAG_CANCEL_CURRENT
            val pendingIntent = PendingIntent.getActivity(context, 123456, intent, flags)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                (context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
            } else {
                TODO("VERSION.SDK_INT < M")
            }

            exitProcess(0)
        }, 200)
    }

    @BindView(R.id.splash_progressbar) lateinit var progressBar: ProgressBar
    @BindView(R.id.error_text) lateinit var errorText: TextView
    @BindView(R.id.reload) lateinit var reloadBtn: View

    private var reboot = false

    private var envSelectorOpen = false
    private fun createEnvironmentDialog(environments: List<String>, currentEnvironment: String): Dialog {
        this.environments = environments
        this.currentEnvironment = currentEnvironment
        val alt_bld = AlertDialog.Builder(context!!)
        // indexOf gives -1 when the stored environment is not in the list, and
        // setSingleChoiceItems then leaves no item checked.
        val selectedEnv = environments.indexOf(currentEnvironment)
        return alt_bld.setSingleChoiceItems(environments.toTypedArray(), selectedEnv, listener).create()
    }

    private fun getCorrectErrorMessage(isNotNetworkConnection: Boolean): String{
        return if (isNotNetworkConnection){
            getString(R.string.no_internet_message_error)
        } else {
            getString(R.string.load_error)
        }
    }

    override fun onCreateViewFragment(view: View): View {
        return view
    }

    override fun initPresenter(): SplashPresenter {
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        var activity = activity as BaseActivity
        val router = SplashRouter(activity)
        return SplashPresenter(this, router)
    }

    private fun showEnvironmentDialog() {
        val currentEnv = appStorage.getEnvironment("production")
        createEnvironmentDialog(appConfig.environments, currentEnv).show()
    }

    @OnClick(R.id.reload) fun onReload() {
        // When reboot is set, the whole app restarts instead of retrying the config load.
        if (reboot) {
            context?.let{
                it.rebootApp()
            }
        } else {
            presenter.loadConfig()
        }
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    override fun onResume() {
        super.onResume()
        // Loading on every resume means that coming back to this screen always retries, even after
        // an earlier failure.
        presenter.loadConfig()
    }
    fun showErrorLayout(isNotNetworkConnection: Boolean) {
        errorText.text = getCorrectErrorMessage(isNotNetworkConnection)
        errorText.visibility = View.VISIBLE
        reloadBtn.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        // A network failure only shows the message, because the version checks need a loaded
        // config.
        if(isNotNetworkConnection){
            return
        }
        try {
            // A missing config or a missing part of it leads to the optional update dialog, not
            // the mandatory one.
            if (appConfig == null || appConfig.environments == null || appConfig.customParameters == null)
            {
                Timber.w("AppConfig or environmnts or customParameters are null!")
                DialogView.showOptionalUpdateDialog(this)
                return
            }
            // Example with version code 10: minVersion 12 shows the mandatory dialog; minVersion 8
            // with currentVersion 11 shows the optional one; minVersion 10 shows neither, whatever
            // currentVersion is.
            if (appConfig.customParameters.minVersion > BuildConfig.VERSION_CODE)
            {
                DialogView.showMandatoryUpdateDialog(this)
            }
            else if (appConfig.customParameters.minVersion < BuildConfig.VERSION_CODE &&
                    appConfig.customParameters.currentVersion > BuildConfig.VERSION_CODE)
            {
                DialogView.showOptionalUpdateDialog(this)
            }
        }catch (e: Exception){
            Timber.e(e)
        }
    }

    fun showLoadingLayout() {
        errorText.visibility = View.GONE
        reloadBtn.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    companion object {
        fun newInstance() = SplashView()
    }
}
