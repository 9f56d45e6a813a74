/*
 * Builds the account screen, filling three cards (profile, plan and billing) with label and value
 * rows and wiring the close, logout and upgrade buttons. onCreateViewFragment binds the card
 * containers and their titles. onResume tracks the page and asks the presenter to load the
 * account. onAccountLoaded builds each card's rows from presenter queries and the UserAccount and
 * passes them to inflateCardLayout. The lateinit card fields must be bound by onCreateViewFragment
 * before onAccountLoaded reads them.
 */
package com.renrovo.android.pgatour.screens.profile

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.activities.NoAppBarActivity
import com.renrovo.android.pgatour.core.dto.Billing
import com.renrovo.android.pgatour.core.dto.PgaUserSubscriptions
import com.renrovo.android.pgatour.core.dto.UserAccount
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.profile.adapters.CardAdapter
import com.renrovo.android.pgatour.utils.createTransparentDialog
import com.renrovo.android.pgatour.utils.showCustomDialog
import com.renrovo.android.pgatour.utils.simpleDateToJapaneseFormat
import com.renrovo.android.pgatour.utils.IntentUtil

import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.Instance

import timber.log.Timber

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Fragment whose label strings go through translator.apply before display.
 */
class ProfileView
    : BaseView<ProfileView, ProfilePresenter, ProfileRouter>() {

    override val contentLayoutID: Int = R.layout.fragment_profile

    // Bound in onCreateViewFragment; reading any of these before then throws
    // UninitializedPropertyAccessException.
    private lateinit var yourProfile: LinearLayout
    private lateinit var billingInfo: LinearLayout
    private lateinit var yourPlan: LinearLayout

    // Parses zone-less timestamps and reformats them, e.g. "2020-03-05T10:00:00" becomes "Mar 05,
    // 2020" through shortDateFormat.
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
    private val shortDateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH)

    // PgaAppStorage is resolved lazily through the dependency injector
    private val pgaAppStorageDelegate: Lazy<PgaAppStorage> =
        Instance(TT(object : TypeReference<PgaAppStorage>() {}), null).provideDelegate(this, ProfileView::pgaAppStorage)
    // The injector resolves the instance on first read, which happens only inside the upgrade
    // click listener.
    private val pgaAppStorage: PgaAppStorage
        get() = pgaAppStorageDelegate.value

    companion object {

        /**
         * Both the English and the native display name of Japanese are listed, because
         * displayLanguage is localised to the default locale itself.
         */
        private const val JAPANESE_LANG = "Japanese"
        private const val JAPANESE_LANG_JP = "日本語"

        @JvmStatic
        fun getInstance(): ProfileView {
            return ProfileView()
        }

        /**
         * Starts NoAppBarActivity with the "FRAGMENT" extra set to ScreenName.PROFILE.
         */
        fun openProfile(activity: Activity) {
            val intent = IntentUtil.createIntent(activity, NoAppBarActivity::class.java)
            intent.putExtra("FRAGMENT", ScreenName.PROFILE)
            activity.startActivity(intent)
        }
    }

    // Returns null when the source does not parse; the exception goes to Timber.e and the row shows
    // no value.
    private fun formatDate(source: String?): String? {
        try {

            // The device's display language picks the output format; the input format is the same
            // in both branches.
            return when (Locale.getDefault().displayLanguage) {
                JAPANESE_LANG, JAPANESE_LANG_JP -> {
                    // A null or unparseable source throws here and the catch below turns it into
                    // null.
                    val myDate: Date = dateFormat.parse(source)
                    myDate.simpleDateToJapaneseFormat()
                }
                else -> {
                    shortDateFormat.format(dateFormat.parse(source))
                }
            }

        } catch (e: Exception) {
            Timber.e(e)
        }

        return null
    }

    // Returns the translated true or false label for the account's auto-renew flag.
    private fun getAutoRenew(account: UserAccount): String {
        val autoRenew = if (account.accountOrVoucherAutoRenew)
            translator.apply(getString(R.string.my_account_autorenew_true))
        else
            translator.apply(getString(R.string.my_account_autorenew_false))
        return autoRenew
    }

    fun onAccountLoaded(account: UserAccount) {
        // Profile card rows are the account name and email; a null value still adds a row.
        val genericItemsList = mutableListOf<Pair<String, String?>>()
        genericItemsList.add(Pair(translator.apply(getString(R.string.my_account_namesurname)), presenter.getAccountName()))
        genericItemsList.add(Pair(translator.apply(getString(R.string.my_account_email)), presenter.getUserEmail()))
        inflateCardLayout(yourProfile, genericItemsList)

        val planItemsList = mutableListOf<Pair<String, String?>>();
        // The subscription name is the label (empty when null) and the translated plan name is the
        // value (a single space when null), so the plan card always has at least this row.
        planItemsList.add(Pair(presenter.getSubscriptionName(translator) ?: "", translator.apply(presenter.getPlanNameForTranslator()) ?: " "))
        // End-date and auto-renew rows appear only when the first subscription exists and its
        // productTag is not blank.
        account.firstSubscription?.let {
            if (!it.productTag.isNullOrBlank()) {
                planItemsList.add(Pair(translator.apply(getString(R.string.my_account_subscription)), formatDate(presenter.getSubscriptionEndDate())))
                if (presenter.showAutoRenewStatus()) {
                    planItemsList.add(Pair(translator.apply(getString(R.string.my_account_autorenew)), getAutoRenew(account)))
                }
            }
        }

        // The home-country row depends on the portability section being shown as well.
        if (presenter.showEuPortabilitySection()) {
            planItemsList.add(Pair(translator.apply(getString(R.string.eu_portability_status)), presenter.getEuPortabilityStatus(translator)))
            if (presenter.showEuPortabilityCountry()) {
                planItemsList.add(Pair(translator.apply(getString(R.string.eu_portability_home_country)), presenter.getEuPortabilityCountry()))
            }
        }

        inflateCardLayout(yourPlan, planItemsList)

        // The label reads upgrade when the first subscription's productTag differs from
        // REGISTERED, including when that entry is null; with a null or empty list it reads
        // subscribe.
        if (presenter.showUpgradeButton()) {
            val button = yourPlan.findViewById<Button>(R.id.upgrade_button)
            val subscriptionPlatform = account.subscriptions
            if (subscriptionPlatform != null && subscriptionPlatform.count() > 0) {
                when {
                    subscriptionPlatform.firstOrNull()?.productTag != PgaUserSubscriptions.REGISTERED.value ->
                        button.text = translator.apply(getString(R.string.my_account_upgrade_button))
                    else -> button.text = translator.apply(getString(R.string.subscribe_button))
                }
            } else
                button.text = translator.apply(getString(R.string.subscribe_button))

            // fillUserTags runs before the platform check on every click; a failed check is
            // tracked and shown as a dialog instead of starting the upgrade.
            button.setOnClickListener {
                pgaAppStorage.fillUserTags(account)
                if (PgaUserSubscriptions.isSubscriptionPlatform(account.subscriptions?.filterNotNull(), account))
                    presenter.onUpgradeClick()
                else {
                    presenter.trackSubscriptionPlatformError()
                    showErrorDialog(R.string.dialog_message_upgradenotallowed)
                }
            }
            // Only this branch makes the button visible; otherwise it keeps whatever visibility
            // the layout gives it.
            button.visibility = View.VISIBLE
        }

        if (presenter.showBillingSection()) {
            val billingItemsList = mutableListOf<Pair<String, String?>>()
            if (presenter.showCreditCardSection()) {
                val billing: Billing? = account.billing
                billingItemsList.add(Pair(translator.apply(getString(R.string.my_account_cardinfo)), billing?.creditCardNumber))
                billingItemsList.add(Pair(translator.apply(getString(R.string.my_account_cardexpiration)), presenter.getCardExpirationDate()))
            }

            if (presenter.showLastBillingDate()) {
                billingItemsList.add(Pair(translator.apply(getString(R.string.my_account_lastbilleddate)), formatDate(presenter.getLastBilledDate())))
            }
            if (presenter.showNextBillingDate()) {
                billingItemsList.add(Pair(translator.apply(getString(R.string.my_account_nextbillingdate)), formatDate(presenter.getSubscriptionEndDate())))
            }
            // Set visible first so a non-empty list shows the card; an empty list makes
            // inflateCardLayout hide it again.
            billingInfo.visibility = View.VISIBLE
            inflateCardLayout(billingInfo, billingItemsList)
        } else {
            billingInfo.visibility = View.GONE
        }
    }

    // Each card layout holds its own R.id.title and R.id.body, so lookups are scoped to the card.
    override fun onCreateViewFragment(view: View): View {
        view.findViewById<TextView>(R.id.header_title).text = translator.apply(getString(R.string.my_account_page_title))
        view.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            activity?.onBackPressed()
        }

        yourProfile = view.findViewById(R.id.your_profile);
        yourProfile.findViewById<TextView>(R.id.title).text = translator.apply(getString(R.string.my_account_profile_title))

        yourPlan = view.findViewById(R.id.your_plan);
        yourPlan.findViewById<TextView>(R.id.title).text = translator.apply(getString(R.string.my_account_yourplan_title))

        billingInfo = view.findViewById(R.id.billing_info);
        billingInfo.findViewById<TextView>(R.id.title).text = translator.apply(getString(R.string.my_account_billinginfo_title))

        val button = view.findViewById<Button>(R.id.logout)
        button.text = translator.apply(getString(R.string.my_account_logout_button))
        button.setOnClickListener {
            presenter.onLogoutClick();
        }

        return view
    }

    // Throws if the fragment is not attached to a BaseActivity.
    override fun initPresenter(): ProfilePresenter {
        return ProfilePresenter(this, ProfileRouter(activity as BaseActivity))
    }

    // Runs on every resume, so onAccountLoaded may run again; each run replaces the adapters and
    // the upgrade listener.
    override fun onResume() {
        super.onResume()
        presenter.trackPageLoaded()
        presenter.loadUserAccount()
    }

    // titleId is ignored; the dialog shows only the content and an OK button.
    override fun showErrorDialog(contentId: Int, titleId: Int) {
        showCustomDialog(R.string.okMessage, contentId);
    }

    override fun createProgressDialog(): MaterialDialog {
        return createTransparentDialog()
    }

    // An empty list hides the card. A non-empty list never sets it visible here, and a card
    // without R.id.body is left unchanged.
    private fun inflateCardLayout(parent: LinearLayout, list:MutableList<Pair<String,String?>>) {
        if (list.isEmpty()) {
            parent.visibility = View.GONE
            return
        }

        parent.findViewById<RecyclerView>(R.id.body)?.let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = CardAdapter(list)
        }
    }

}
