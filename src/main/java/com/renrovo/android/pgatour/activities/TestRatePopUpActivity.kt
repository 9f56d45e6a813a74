/*
 * Builds a debug screen for the app-rating pop-up: it reads counters, versions, dates and the last
 * response from PgaAppStorage and PgaRateController's config, shows them with steppers and
 * toggles, and keeps editable copies in fields. loadData fills those fields and views, setupButton
 * wires every listener, and savePreferences writes each edited field back to storage, both on
 * destroy and before the pop-up is initialised. Versions live both as a dotted string and as a
 * three-slot Int array that the steppers edit. Dates live as strings in the "yyyy-MM-dd HH:mm"
 * pattern and are parsed back when saved. The reset button clears the rate data in storage and
 * reloads the screen.
 */
package com.renrovo.android.pgatour.activities

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.Button

import com.renrovo.android.ottframework.ui.base.FragmentAnimation
import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.IScreen
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.rate.PgaRateController
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.interfaces.GetPopUpAcceptListener

import kotlinx.android.synthetic.main.activity_test_rate_pop_up.*

import org.kodein.di.generic.instance

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.joda.time.DateTime

class TestRatePopUpActivity : BaseActivity() {

    /**
     * Mirrors the show-always toggle; when true, the launch button calls show directly instead of
     * saving and calling init.
     */
    private var showPopUp = false

    /**
     * Holds config.logged_in_required as first seen by loadData; it is set only while null, so
     * later toggling of the ignore-login box cannot overwrite it, and resetValues restores the
     * config from it.
     */
    private var realValueLoggedInRequired: Boolean? = null

    private var sessionsCount: Long = 0

    private var videosCount: Long = 0

    /**
     * Both dependencies are resolved through Kodein's instance delegate.
     */
    private val pgaAppStorage by instance<PgaAppStorage>()

    private val pgaRateController by instance<PgaRateController>()

    override val contentViewId: Int
        get() = R.layout.activity_test_rate_pop_up

    /**
     * loadData must run before setupButton, because the version stepper setup parses
     * currentVersion and ratedVersion, which loadData fills from storage.
     */
    override fun onCreateActivity(savedInstanceState: Bundle?) {
        loadData()
        setupButton()
    }

    /**
     * Persists whatever is on screen, so edits are kept even if the pop-up was never launched.
     */
    override fun onDestroy() {
        super.onDestroy()
        savePreferences()
    }

    /**
     * Left empty, so fragment-selection requests to this activity have no effect.
     */
    override fun selectFragment(
        fragmentName: IScreen,
        data: Bundle?,
        addToBackStack: Boolean,
        animation: FragmentAnimation?
    ) {
    }

    /**
     * Re-reads storage and config into the fields and views; it runs at creation and after each
     * launch, reset and accepted pop-up. On calls after setupButton, setting a checkbox fires its
     * listener, which writes the same value back.
     */
    private fun loadData() {
        show_always_value.isChecked = showPopUp

        pgaRateController.config?.logged_in_required?.let {
            if (realValueLoggedInRequired == null) {
                realValueLoggedInRequired = it
            }
            // The box shows the inverse: checked means login is not required.
            ignore_login_value.isChecked = !it
        }

        sessionsCount = pgaAppStorage.appSessions.toLong()
        sessions_text_value.text = "${sessionsCount}"

        videosCount = pgaAppStorage.videosView.toLong()
        videos_text_value.text = "${videosCount}"

        current_version_text_value.text = "${pgaAppStorage.currentVersion}"
        currentVersion = "${pgaAppStorage.currentVersion}"
        // Refreshes currentVersionValue so the next stepper press starts from the stored version,
        // e.g. "3.6.0" gives [3, 6, 0].
        fillVersionValue(currentVersion, currentVersionValue)

        populateLatestRatedVersion()
        fillVersionValue(ratedVersion, ratedVersionValue)

        setupLastDateTextAndValue()

        setupLastDateUpdatedTextAndValue()

        // Two stored flags map to three buttons: no response selects none; a response of true
        // selects approve and sets lasResponseStatus; false selects decline.
        val lastPopUpResponse = pgaAppStorage.lastPopUpResponse
        val theResponseForLastPopUp = pgaAppStorage.theResponseForLastPopUp
        if (lastPopUpResponse) {
            status = true
            if (theResponseForLastPopUp) {
                lasResponseStatus = true
                changeColorButton(notSelectedButtonValue, selectedButtonValue, notSelectedButtonValue)
            } else {
                lasResponseStatus = false
                changeColorButton(notSelectedButtonValue, notSelectedButtonValue, selectedButtonValue)
            }
        } else {
            status = false
            changeColorButton(selectedButtonValue, notSelectedButtonValue, notSelectedButtonValue)
        }

        loadConfigVariables()
    }

    @SuppressLint("SetTextI18n")
    private fun loadConfigVariables() {
        // Anything but enabled == true, including a null config, shows Disable.
        val titleText = if (pgaRateController.config?.enabled == true) "Configuration->Enable" else "Configuration->Disable"

        config_title_enabled.text = titleText

        var content = ""

        // Lists the config fields one per line; with a null config the text stays empty.
        pgaRateController.config?.let { config ->
            content += "app_sessions: ${config.app_sessions}\n"
            content += "countries: ${config.countries}\n"
            content += "days_until_next_negative: ${config.days_until_next_negative}\n"
            content += "days_until_next_positive: ${config.days_until_next_positive}\n"
            content += "hours_from_update: ${config.hours_from_update}\n"
            content += "live_length: ${config.live_length}\n"
            content += "logged_in_required: ${config.logged_in_required}\n"
            content += "major_versions: ${config.major_versions}\n"
            content += "minor_versions: ${config.minor_versions}\n"
            content += "patch_versions: ${config.patch_versions}\n"
            content += "video_views: ${config.video_views}\n"
            content += "vod_length: ${config.vod_length}\n"
        }

        config_text.text = content

    }

    /**
     * A blank stored version shows NA but uses 0.0.0 internally, so fillVersionValue and the
     * steppers can still split it into three numbers.
     */
    private fun populateLatestRatedVersion() {
        val lastVersionRated = pgaAppStorage.lastVersionRated
        if (lastVersionRated.isBlank()) {
            rated_version_text_value.text = NA
            ratedVersion = NA_VERSION
        } else {
            rated_version_text_value.text = lastVersionRated
            ratedVersion = lastVersionRated
        }
    }

    /**
     * Tints the three status buttons' backgrounds with SRC_ATOP; arguments are colour resource ids
     * in none, approve, decline order, and each caller passes selectedButtonValue to exactly one.
     * Resources.getColor(Int) is deprecated, hence the suppression.
     */
    @Suppress("DEPRECATION")
    private fun changeColorButton(none: Int, approve: Int, decline: Int) {
        status_none.background.apply {
            setColorFilter(resources.getColor(none), PorterDuff.Mode.SRC_ATOP)
        }
        status_approve.background.apply {
            setColorFilter(resources.getColor(approve), PorterDuff.Mode.SRC_ATOP)
        }
        status_decline.background.apply {
            setColorFilter(resources.getColor(decline), PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Copies a dotted version into values only when it has exactly three parts; a part that is not
     * an integer keeps that slot's previous value, so "1.x.3" turns [0, 5, 0] into [1, 5, 3].
     */
    private fun fillVersionValue(version: String, values: Array<Int>) {
        val parts = version.split(".")
        if (parts.count() == 3) {
            parts.forEachIndexed { i, part -> part.toIntOrNull()?.let { values[i] = it } }
        }
    }

    /**
     * Resets only fields and the config flag; the loadData call that follows re-reads counts,
     * versions and dates from the just-cleared storage.
     */
    private fun resetValues() {
        sessionsCount = 0
        showPopUp = false
        show_always_value.isChecked = false
        // Runs only if loadData captured an original value; the config is restored to it and the
        // box set to match.
        realValueLoggedInRequired?.let {
            pgaRateController.config?.logged_in_required = it
            ignore_login_value.isChecked = !it
        }
        currentVersion = "3.6.0"
        ratedVersion = ""
    }

    /**
     * Dates are parsed from their display strings; if parsing fails, for example when the fallback
     * Date.toString form was shown, the current time is stored instead. The minute-precision
     * pattern drops seconds on each save.
     */
    private fun savePreferences() {
        pgaAppStorage.storeAppSessions(sessionsCount)
        pgaAppStorage.storeVideosView(videosCount)
        pgaAppStorage.storeCurrentVersion(currentVersion)
        pgaAppStorage.storeLastVersionRated(ratedVersion)
        pgaAppStorage.storeLastSessionCrash(lastSessionWithoutCrash)
        pgaAppStorage.storeTheResponseForLastPopUp(lasResponseStatus)
        try {
            val date = simpleDateFormat.parse(lastDate)
            pgaAppStorage.storeTheDateResponseForLastPopUp(date)
        } catch (e: Throwable) {
            e.printStackTrace()
            pgaAppStorage.storeTheDateResponseForLastPopUp(Date())
        }
        try {
            val date = simpleDateFormat.parse(lastUpdatedDate)
            pgaAppStorage.storeLastUpdated(date)
        } catch (e: Throwable) {
            e.printStackTrace()
            pgaAppStorage.storeLastUpdated(Date())
        }
        pgaAppStorage.storeLastPopUpResponse(status)
    }

    private fun setupButton() {
        // With show-always on, the pop-up is shown straight away; otherwise the edited values are
        // saved first so storage holds them when the controller's init runs. Either way loadData
        // then refreshes the screen.
        btn_launch_pop_up.setOnClickListener {
            if (showPopUp) {
                pgaRateController.show(this, getPopUpAcceptListener())
            } else {
                savePreferences()
                pgaRateController.init(this, translator, getPopUpAcceptListener())
            }
            loadData()
        }

        btn_reset.setOnClickListener {
            // Storage is cleared before resetValues and loadData, so the reload reads the cleared
            // state.
            pgaAppStorage.clearAllRateData()
            resetValues()
            loadData()
        }

        show_always_value.setOnCheckedChangeListener { _, isChecked ->
            showPopUp = isChecked
        }

        // Checked means the login requirement is ignored, so the config flag gets the inverse;
        // with a null config nothing changes.
        ignore_login_value.setOnCheckedChangeListener { _, isChecked ->
            pgaRateController.config?.let { config ->
                config.logged_in_required = !isChecked
            }
        }

        // Checked means the last session crashed; the field stores the inverse and is persisted
        // only by savePreferences.
        last_session_crash_value.setOnCheckedChangeListener { _, isChecked ->
            lastSessionWithoutCrash = !isChecked
        }

        setupSessionsButtons()
        setupVideosButtons()
        setupCurrentVersionButtons()
        setupRatedVersionButtons()
        setupLastResponseDateButtons()
        setupLastUpdatedDateButtons()
        setupStatusButtons()
    }

    /**
     * Defaults to true and is not read back from storage by loadData.
     */
    private var lastSessionWithoutCrash: Boolean = true

    /**
     * Returns a new listener on each call; on accept it records the stored current version as the
     * last rated one and reloads the screen.
     */
    private fun getPopUpAcceptListener(): GetPopUpAcceptListener = object : GetPopUpAcceptListener {
        override fun onClick() {
            pgaAppStorage.storeLastVersionRated(pgaAppStorage.currentVersion)
            loadData()
        }
    }

    /**
     * Whether the last response was an approval; it matters only when status is true.
     */
    private var lasResponseStatus = false
    /**
     * Whether any response was recorded; false selects the none button.
     */
    private var status = false

    /**
     * Colour resource ids, not colour values; changeColorButton resolves them.
     */
    private var notSelectedButtonValue = R.color.black
    private var selectedButtonValue = R.color.login_button

    private fun setupStatusButtons() {
        status_none.setOnClickListener {
            status = false
            changeColorButton(selectedButtonValue, notSelectedButtonValue, notSelectedButtonValue)
        }
        status_approve.setOnClickListener {
            status = true
            lasResponseStatus = true
            changeColorButton(notSelectedButtonValue, selectedButtonValue, notSelectedButtonValue)
        }
        status_decline.setOnClickListener {
            status = true
            lasResponseStatus = false
            changeColorButton(notSelectedButtonValue, notSelectedButtonValue, selectedButtonValue)
        }
    }

    private fun setupSessionsButtons() {
        // Floors at zero; the plus button has no upper bound.
        sessions_value_minus.setOnClickListener {
            if (sessionsCount > 0) {
                sessionsCount--
            }
            sessions_text_value.text = "${sessionsCount}"
        }

        sessions_value_plus.setOnClickListener {
            sessionsCount++
            sessions_text_value.text = "${sessionsCount}"
        }
    }

    private fun setupVideosButtons() {
        videos_value_minus.setOnClickListener {
            if (videosCount > 0) {
                videosCount--
            }
            videos_text_value.text = "${videosCount}"
        }

        videos_value_plus.setOnClickListener {
            videosCount++
            videos_text_value.text = "${videosCount}"
        }
    }

    /**
     * Major, minor and patch of each version at indexes 0 to 2; the steppers edit these and
     * rebuild the string.
     */
    private var currentVersionValue = arrayOf(0, 0, 0)
    private var ratedVersionValue = arrayOf(0, 0, 0)
    /**
     * Overwritten from storage by loadData before the steppers are set up.
     */
    private var currentVersion = "3.6.0"
    private var ratedVersion = ""

    @SuppressLint("SetTextI18n")
    private fun settingRatedVersionMinorPlusButtons(minor: Button?, plus: Button?, index: Int) {
        minor?.setOnClickListener {
            if (ratedVersionValue[index] > 0) {
                ratedVersionValue[index] = ratedVersionValue[index] - 1
            }
            ratedVersion = "${ratedVersionValue[0]}" + "." + "${ratedVersionValue[1]}" + "." + "${ratedVersionValue[2]}"
            rated_version_text_value.text = ratedVersion
        }

        plus?.setOnClickListener {
            if (ratedVersionValue[index] < 9) {
                ratedVersionValue[index] = ratedVersionValue[index] + 1
            }
            ratedVersion = "${ratedVersionValue[0]}" + "." + "${ratedVersionValue[1]}" + "." + "${ratedVersionValue[2]}"
            rated_version_text_value.text = ratedVersion
        }
    }

    @SuppressLint("SetTextI18n")
    private fun settingCurrentVersionMinorPlusButtons(minor: Button?, plus: Button?, index: Int) {
        minor?.setOnClickListener {
            if (currentVersionValue[index] > 0) {
                currentVersionValue[index] = currentVersionValue[index] - 1
            }
            currentVersion = "${currentVersionValue[0]}" + "." + "${currentVersionValue[1]}" + "." + "${currentVersionValue[2]}"
            current_version_text_value.text = currentVersion
        }

        plus?.setOnClickListener {
            if (currentVersionValue[index] < 9) {
                currentVersionValue[index] = currentVersionValue[index] + 1
            }
            currentVersion = "${currentVersionValue[0]}" + "." + "${currentVersionValue[1]}" + "." + "${currentVersionValue[2]}"
            current_version_text_value.text = currentVersion
        }
    }

    /**
     * The component array is filled here at creation and refreshed by each loadData call, so the
     * next stepper press rebuilds the string from the current value. A
     * version that does not split into exactly three parts leaves the buttons unwired. A part that
     * is not an integer, such as "0-rc", throws NumberFormatException.
     */
    private fun setupCurrentVersionButtons() {
        val splitVersion = currentVersion.split(".")
        if (splitVersion.count() == 3) {
            currentVersionValue[0] = splitVersion[0].toInt()
            currentVersionValue[1] = splitVersion[1].toInt()
            currentVersionValue[2] = splitVersion[2].toInt()

            val currentVersionMajorFirstMinus = findViewById<Button>(R.id.current_version_major_value_minus)
            val currentVersionMajorFirstPlus = findViewById<Button>(R.id.current_version_major_value_plus)
            settingCurrentVersionMinorPlusButtons(currentVersionMajorFirstMinus, currentVersionMajorFirstPlus, 0)

            val currentVersionMinorFirstMinus = findViewById<Button>(R.id.current_version_minor_value_minus)
            val currentVersionMinorFirstPlus = findViewById<Button>(R.id.current_version_minor_value_plus)
            settingCurrentVersionMinorPlusButtons(currentVersionMinorFirstMinus, currentVersionMinorFirstPlus, 1)

            val currentVersionPatchFirstMinus = findViewById<Button>(R.id.current_version_patch_value_minus)
            val currentVersionPatchFirstPlus = findViewById<Button>(R.id.current_version_patch_value_plus)
            settingCurrentVersionMinorPlusButtons(currentVersionPatchFirstMinus, currentVersionPatchFirstPlus, 2)
        }
    }

    private fun setupRatedVersionButtons() {
        // A blank version becomes 0.0.0, so it splits into three parts and the buttons get wired.
        if (ratedVersion.isBlank()) {
            ratedVersion = NA_VERSION
        }
        val splitVersion = ratedVersion.split(".")
        if (splitVersion.count() == 3) {
            ratedVersionValue[0] = splitVersion[0].toInt()
            ratedVersionValue[1] = splitVersion[1].toInt()
            ratedVersionValue[2] = splitVersion[2].toInt()

            val ratedVersionMajorFirstMinus = findViewById<Button>(R.id.rated_version_major_value_minus)
            val ratedVersionMajorFirstPlus = findViewById<Button>(R.id.rated_version_major_value_plus)
            settingRatedVersionMinorPlusButtons(ratedVersionMajorFirstMinus, ratedVersionMajorFirstPlus, 0)

            val ratedVersionMinorFirstMinus = findViewById<Button>(R.id.rated_version_minor_value_minus)
            val ratedVersionMinorFirstPlus = findViewById<Button>(R.id.rated_version_minor_value_plus)
            settingRatedVersionMinorPlusButtons(ratedVersionMinorFirstMinus, ratedVersionMinorFirstPlus, 1)

            val ratedVersionPatchFirstMinus = findViewById<Button>(R.id.rated_version_patch_value_minus)
            val ratedVersionPatchFirstPlus = findViewById<Button>(R.id.rated_version_patch_value_plus)
            settingRatedVersionMinorPlusButtons(ratedVersionPatchFirstMinus, ratedVersionPatchFirstPlus, 2)
        }
    }

    /**
     * Last response date as display text in the pattern below; savePreferences parses it back.
     */
    private var lastDate = ""
    /**
     * Default-locale pattern with minute precision, shared by display, parsing and the day and
     * month steps.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault())
    /**
     * The stored value is checked through its string form; a non-blank one is formatted, otherwise
     * the current time is used. If formatting now throws, the raw Date.toString form is shown,
     * which savePreferences cannot parse.
     */
    private fun setupLastDateTextAndValue() {
        val stored = "${pgaAppStorage.theDateResponseForLastPopUp}"
        lastDate = if (stored.isNotBlank()) {
            simpleDateFormat.format(pgaAppStorage.theDateResponseForLastPopUp)
        } else {
            try {
                simpleDateFormat.format(Date())
            } catch (e: Throwable) {
                e.printStackTrace()
                "${Date()}"
            }
        }
        last_date_response_value.text = lastDate
    }

    private var lastUpdatedDate = ""
    /**
     * Same steps as for the response date, applied to the last-updated date.
     */
    private fun setupLastDateUpdatedTextAndValue() {
        val stored = "${pgaAppStorage.lastUpdated}"
        lastUpdatedDate = if (stored.isNotBlank()) {
            simpleDateFormat.format(pgaAppStorage.lastUpdated)
        } else {
            try {
                simpleDateFormat.format(Date())
            } catch (e: Throwable) {
                "${Date()}"
            }
        }
        last_date_updated_value.text = lastUpdatedDate
    }

    private fun setupLastResponseDateButtons() {
        // A parse failure is printed and the date is left unchanged.
        date_value_plus.setOnClickListener {
            try {
                val date = simpleDateFormat.parse(lastDate)
                // Joda moves the date by one calendar month and clamps the day to the month's
                // length, so the 31st plus one month into a 30-day month becomes the 30th.
                val datePlusADay = DateTime(date).plusMonths(1).toDate()
                lastDate = simpleDateFormat.format(datePlusADay)
                last_date_response_value.text = lastDate
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        date_value_minus.setOnClickListener {
            try {
                val date = simpleDateFormat.parse(lastDate)
                val datePlusADay = DateTime(date).minusMonths(1).toDate()
                lastDate = simpleDateFormat.format(datePlusADay)
                last_date_response_value.text = lastDate
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun setupLastUpdatedDateButtons() {
        date_updated_value_plus.setOnClickListener {
            try {
                val date = simpleDateFormat.parse(lastUpdatedDate)
                // Steps by 86,400,000 ms, exactly 24 hours; the Long is formatted directly as
                // epoch milliseconds.
                val datePlusADay = date.time + 24 * 60 * 60 * 1000
                lastUpdatedDate = simpleDateFormat.format(datePlusADay)
                last_date_updated_value.text = lastUpdatedDate
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        date_updated_value_minus.setOnClickListener {
            try {
                val date = simpleDateFormat.parse(lastUpdatedDate)
                val datePlusADay = date.time - 24 * 60 * 60 * 1000
                lastUpdatedDate = simpleDateFormat.format(datePlusADay)
                last_date_updated_value.text = lastUpdatedDate
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * NA is shown for a missing rated version; NA_VERSION is its parseable placeholder.
         */
        private const val NA = "NA"
        private const val NA_VERSION = "0.0.0"
    }

}
