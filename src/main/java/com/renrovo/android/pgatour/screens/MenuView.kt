/*
 * Fragment for the menu feed that adds a toolbar on phones, shows a version label, and on every
 * resume asks its presenter for the principal-partner logo, loading it only while the image view
 * is still empty. It also wires a button to a chooser between testing the rate pop-up and picking
 * a backend environment. Choosing an environment saves it, schedules a relaunch of the splash
 * activity and then ends the process, so startup runs again with the new value.
 */
package com.renrovo.android.pgatour.screens

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.renrovo.android.ottframework.ui.utils.glideLoadFormatedHeightUrl
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.activities.SplashActivity
import com.renrovo.android.pgatour.activities.TestRatePopUpActivity
import com.renrovo.android.pgatour.menu.MenuFeedPresenter
import com.renrovo.android.pgatour.screens.feed.FeedView
import com.renrovo.android.pgatour.utils.RateMeDialog
import com.renrovo.android.pgatour.utils.getCustomColor
import org.kodein.di.generic.instance
import kotlin.system.exitProcess

class MenuView : FeedView() {
    // Injected presenter, created with this view as its argument
    // The factory is bound with a FeedView argument, so the argument type is given as FeedView.
    private val menuFeedPresenter: MenuFeedPresenter by instance<FeedView, MenuFeedPresenter>(arg = this)
    /**
     * These lateinit views are set in bindViews; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var btnEnvironment: Button
    private lateinit var version: TextView
    override val contentLayoutID: Int = R.layout.fragment_feed_menu

    private lateinit var principalPartnerLogo: ImageView

    /**
     * Filled by createEnvironmentDialog; the dialog listener indexes into it by the tapped
     * position, so it must match the items shown.
     */
    private var environments: List<String> = listOf()

    private var currentEnvironment = ""


    override fun bindViews() {
        super.bindViews()
        btnEnvironment = rootView.findViewById(R.id.btnEnvironment)
        btnEnvironment.setOnClickListener(MenuViewEnvironmentClickListener(this))
        version = rootView.findViewById(R.id.version)
        principalPartnerLogo = rootView.findViewById(R.id.iv_principalPartnerLogo)
    }

    companion object {

        @JvmStatic
        fun getInstance(href: String): MenuView {
            val menuFragment = MenuView()
            val bundle = Bundle()
            bundle.putString("URL", href)
            menuFragment.arguments = bundle
            return menuFragment
        }

    }

    /**
     * Position i from the single-choice list maps straight to environments[i], and the choice is
     * saved before the restart so the next launch reads it.
     */
    private val listener = object : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            val environment = environments[i]
            appStorage.setEnvironment(environment)
            // Restart the app shortly after so the chosen environment is used
            Handler().postDelayed(
                    object : Runnable {
                        override fun run() {
                            di.dismiss()
                            val newIntent = Intent(context, SplashActivity::class.java)
                            // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same
                            // request code before this one is created.
                            val pendingIntent = PendingIntent.getActivity(context, 123456, newIntent, PendingIntent.FLAG_CANCEL_CURRENT)
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                TODO("VERSION.SDK_INT < M")
                            } else {
                                val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                                // The alarm has to be set before exitProcess runs, so that the
                                // splash activity is launched after this process has ended.
                                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                                        pendingIntent)
                            }
                            // Ending the process discards all in-memory state, so the app starts
                            // fresh from the splash screen.
                            exitProcess(0)
                        }
                    },
                    200)
        }
    }

    /**
     * Both values are kept in fields because the shared listener reads environments later. For
     * example, a list [a, b] with current "b" pre-checks index 1, while a current value not in the
     * list gives -1, so no item is checked.
     */
    private fun createEnvironmentDialog(environmentsValue: List<String>, currentEnvironmentValue: String): Dialog {
        environments = environmentsValue
        currentEnvironment = currentEnvironmentValue
        val dialogBuilder = AlertDialog.Builder(context!!)
        return dialogBuilder.setSingleChoiceItems(environments.toTypedArray(),
                environments.indexOf(currentEnvironment), listener).create()
    }

    /**
     * Two-button chooser: one listener opens the environment list and the other opens the rate
     * pop-up test screen, and each dismisses the chooser first.
     */
    internal fun onEnvironmentSelect() {
        val dialog = RateMeDialog.getDialog("Select action", message = "Change enviroment or test PopUp rate app",
                numberOfButtons = 2, submitButtonTitle = "PopUp", abortButtonTitle = "Enviroment")
        dialog.showVerticalStyle(true)
        val testPopUpListener: View.OnClickListener = View.OnClickListener {
            dialog.dismiss()
            startPopUpTestActivity()
        }
        dialog.setupListeners(
                View.OnClickListener {
                    dialog.dismiss()
                    showEnvironmentDialog()
                }, testPopUpListener)
        dialog.show(activity?.supportFragmentManager, activity?.localClassName)
    }

    /**
     * Makes the toolbar visible with a close icon whose tap acts as Back, coloured with the menu
     * toolbar colour.
     */
    private fun setupToolbar(viewFragment: View) {
        val toolbar = viewFragment.findViewById<Toolbar>(com.pgatourlive.pga.R.id.toolbar)
        toolbar
                .apply {
                    visibility = View.VISIBLE
                    setNavigationIcon(R.drawable.ic_close)
                    setBackgroundColor(this@MenuView.context!!.getCustomColor(R.color.menu_toolbar_color))
                    this.setNavigationOnClickListener{
                        this@MenuView.activity?.onBackPressed()
                    }
                }
    }

    /**
     * Lists the environments from app config and marks the one read back from storage.
     */
    private fun showEnvironmentDialog() {
        createEnvironmentDialog(appConfig
                .environments,
                appStorage.getEnvironment("production")).show()
    }

    private fun startPopUpTestActivity() {
        startActivity(Intent(context, TestRatePopUpActivity::class.java))
    }

    override fun onCreateViewFragment(view: View): View {
        super.onCreateViewFragment(view)
        // The toolbar is set up only on phones; other devices keep what the layout shows.
        if (deviceInfoProvider.isPhone){
            setupToolbar(view)
        }
        btnEnvironment.visibility = View.GONE
        version.visibility = View.VISIBLE
        version.text = "V: 3.6.0"
        return view
    }



    /**
     * The feed is requested on every resume, but loadPrinciplePartnerLogo skips the image load
     * once a drawable is present.
     */
    override fun onResume() {
        super.onResume()
        menuFeedPresenter.showPrinciplePartnersIcon()
    }

    /**
     * Called from the presenter's subscription; because of the drawable check, the first URL
     * received is the one shown until the image view is cleared.
     */
    fun loadPrinciplePartnerLogo(url:String){
        if (principlePartnersLogNotLoaded()){
            principalPartnerLogo.glideLoadFormatedHeightUrl(url, 26)
        }
    }

    /**
     * True while the image view has no drawable, that is, before any logo has been set.
     */
    fun principlePartnersLogNotLoaded():Boolean = principalPartnerLogo.drawable == null
}
