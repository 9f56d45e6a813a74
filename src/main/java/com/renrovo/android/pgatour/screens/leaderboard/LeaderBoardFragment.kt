/*
 * Shows a leaderboard that reloads from a remote endpoint every 30 seconds while the fragment is
 * started. Each response fills a RecyclerView with the detailed leaderboard lines, fills four
 * fixed summary rows with image, name, skins and winnings, and sets an HTML commentary text.
 * onStart creates a new CompositeDisposable and Timer. Each timer tick posts to the Handler built
 * with the fragment, which calls pullData; the request runs on the IO scheduler and its result is
 * handled on the main thread. onStop cancels the timer and disposes the subscriptions; the column
 * labels are translated once, in onViewCreated.
 */
package com.renrovo.android.pgatour.screens.leaderboard

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.BindView
import butterknife.BindViews
import butterknife.ButterKnife
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.createOkHttpClient
import com.renrovo.android.pgatour.core.api.JapanApi
import com.renrovo.android.pgatour.data.model.leaderboard.LeaderboardResponse
import com.renrovo.android.pgatour.utils.isTablet
import com.renrovo.android.pgatour.utils.addDollarSign
import com.renrovo.android.pgatour.utils.removeHtmlParagraph
import com.renrovo.android.pgatour.utils.substringToFirstSpace
import com.google.gson.GsonBuilder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

import java.util.Timer
import java.util.TimerTask

import okhttp3.OkHttpClient

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.support.closestKodein
import org.kodein.di.generic.instance

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class LeaderBoardFragment : Fragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()
    private val translator: Translator by instance()
    /**
     * Recreated in every onStart because onStop disposes it, and a disposed CompositeDisposable
     * immediately disposes anything added to it afterwards.
     */
    private lateinit var disposables: CompositeDisposable

    companion object Factory {
        val TAG: String = LeaderBoardFragment::class.java.simpleName

        fun newInstance(): LeaderBoardFragment {
            return LeaderBoardFragment()
        }

        /**
         * Zero delay, so the first load starts as soon as polling begins.
         */
        const val DELAY = 0L
        /**
         * Interval between loads in milliseconds: 30000 ms is 30 seconds.
         */
        const val TIME = 30000L
    }

    @BindView(R.id.progress_bar)
    internal lateinit var progressBar: ProgressBar
    @BindView(R.id.progress_bar_bg)
    internal lateinit var progressBarBg: View
    @BindView(R.id.list_leaderboard_rv)
    internal lateinit var recyclerView: RecyclerView
    @BindView(R.id.skins_row_label)
    internal lateinit var skinsRowLabel: TextView
    @BindView(R.id.winnings_row_label)
    internal lateinit var winningsRowLabel: TextView
    @BindView(R.id.logo_main_iv)
    internal lateinit var logoMainImageView: ImageView
    @BindView(R.id.label_leader_text)
    internal lateinit var labelLeaderTextView: TextView
    @BindView(R.id.label_row_hole)
    internal lateinit var labelRowHole: TextView
    @BindView(R.id.label_row_score)
    internal lateinit var labelRowScore: TextView
    @BindView(R.id.label_row_value)
    internal lateinit var labelRowValue: TextView
    @BindView(R.id.label_row_winner)
    internal lateinit var labelRowWinner: TextView
    @BindViews(R.id.player_1_image, R.id.player_2_image, R.id.player_3_image, R.id.player_4_image)
    @JvmField
    var playersRowImageView: Array<ImageView>? = null
    @BindViews(R.id.player_1_row_name_tv, R.id.player_2_row_name_tv, R.id.player_3_row_name_tv, R.id.player_4_row_name_tv)
    @JvmField
    var playersRowNameTextView: Array<TextView>? = null
    @BindViews(R.id.player_1_row_skin_tv, R.id.player_2_row_skin_tv, R.id.player_3_row_skin_tv, R.id.player_4_row_skin_tv)
    @JvmField
    var playersRowSkinTextView: Array<TextView>? = null
    @BindViews(R.id.player_1_row_winnings_tv, R.id.player_2_row_winnings_tv, R.id.player_3_row_winnings_tv, R.id.player_4_row_winnings_tv)
    @JvmField
    var playersRowWinningsTextView: Array<TextView>? = null

    private lateinit var data: LeaderboardResponse
    /**
     * Path handed to getJapanLeaderboard on every poll; it stays empty when the argument is
     * absent.
     */
    private var url = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_leader_board, container, false)
        ButterKnife.bind(this, view)

        // Becomes "" when arguments are null or the key is missing.
        url = arguments?.getString("LeaderBoardActivity.URL").orEmpty()

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The adapter starts empty and is refilled with each response's detailed lines.
        recyclerView.adapter = LeaderBoardListAdapter(kodein)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        skinsRowLabel.text = translator.apply(R.string.skins)
        winningsRowLabel.text = translator.apply(R.string.winnings)
        labelRowHole.text = translator.apply(R.string.hole)
        labelRowWinner.text = translator.apply(R.string.winner)
        labelRowScore.text = translator.apply(R.string.score)
        labelRowValue.text = translator.apply(R.string.value_usd)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onStart() {
        // Must run before startPullingData, because every pullData call adds its subscription to
        // this composite.
        disposables = CompositeDisposable()
        startPullingData()
        super.onStart()
    }

    override fun onStop() {
        // A cancelled Timer can't schedule again, so startPullingData creates a fresh one on the
        // next start.
        timer.cancel()
        // Removes the cancelled task from the timer's queue.
        timer.purge()
        disposables.dispose()
        super.onStop()
    }

    @OnClick(R.id.close_leaderboard_btn)
    fun onCloseLeaderBoardButtonPressed() {
        // Finishing the host activity also takes the fragment through onStop, which ends polling.
        requireActivity().finish()
    }

    private fun hideProgressBar() {
        // Only the first completed request (success or error) hides the bar; later polls return
        // here at once.
        if (progressBar.visibility != View.VISIBLE) {
            return
        }

        progressBarBg.visibility = View.GONE
        progressBar.visibility = View.GONE
    }

    private val handler = Handler()
    private var timer = Timer()

    // Reloads the leaderboard periodically, running each load on the main thread
    private fun startPullingData() {
        timer = Timer()
        // Runs on the Timer's own background thread, so it posts to the handler instead of calling
        // pullData directly, keeping view and disposable access on the handler's thread.
        val doAsyncTask = object : TimerTask() {
            override fun run() {
                handler.post(object : Runnable {
                    override fun run() {
                        pullData()
                    }
                })
            }
        }
        // Fixed-delay schedule: first run after DELAY (0 ms), then roughly every TIME (30000 ms)
        // after the previous run.
        timer.schedule(doAsyncTask, DELAY, TIME)
    }

    private fun pullData() {
        // A new HTTP client and API instance are built for every poll; nothing is reused between
        // requests.
        disposables.add(buildJapanApi()
                .getJapanLeaderboard(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<LeaderboardResponse> {
                    hideProgressBar()
                    // The progress bar is hidden first, but the views and stored data are left
                    // unchanged once the composite has been disposed.
                    if (disposables.isDisposed) {
                        return@Consumer
                    }

                    // Kept in a field so populateDataInToRows can read it; the list shows the
                    // detailed lines and the four rows show the summary lines.
                    data = it
                    (recyclerView.adapter as LeaderBoardListAdapter).updateData(data.modules.tourLaderboard.leaderboardDetails.lines)
                    populateDataInToRows()
                }, Consumer<Throwable> { throwable ->
                    hideProgressBar()
                    // Failures are only logged; the timer keeps running, so the next tick tries
                    // again.
                    Timber.tag(TAG).e(throwable.localizedMessage)
                })
        )
    }

    private fun populateDataInToRows() {
        data.modules.tourLaderboard.run {
            // View i reads lines[i] for i from 0 to 3, so the summary must hold at least as many
            // lines as there are bound views in each array.
            val lines = leaderboardSummary.lines
            playersRowImageView?.forEachIndexed { i, imageView ->
                val url = getImageUrl(lines[i].player.templateUrl)
                retrieveImageOnPlayer(url, imageView)
            }

            playersRowNameTextView?.forEachIndexed { i, textView ->
                textView.text = getPlayerName(lines[i].player.name)
            }

            playersRowSkinTextView?.forEachIndexed { i, textView ->
                textView.text = lines[i].skins
            }

            playersRowWinningsTextView?.forEachIndexed { i, textView ->
                textView.text = lines[i].winnings.addDollarSign()
            }


            // The editorial text goes through removeHtmlParagraph and is then parsed as HTML.
            val text = commentary.editorialText.removeHtmlParagraph()
            // API 24 and later take the flags overload; older versions only have the
            // single-argument form.
            labelLeaderTextView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            else
                Html.fromHtml(text)
        }
    }

    /**
     * Glide.with(this) ties the load to the fragment's lifecycle; the transparent placeholder
     * keeps the slot blank until the image arrives.
     */
    private fun retrieveImageOnPlayer(imageUrl: String, imageView: ImageView) = Glide.with(this)
            .load(imageUrl)
            .placeholder(R.color.transparent)
            .into(imageView)

    private fun getImageUrl(url: String): String {
        // Removes the placeholder token: "a/{formatInstructions}/b" becomes "a//b".
        return url.replace("{formatInstructions}", "")
    }

    private fun getPlayerName(fullName: String): String {
        // Tablets show the full name; other devices show what substringToFirstSpace returns.
        if (requireContext().isTablet()) {
            return fullName
        }
        return fullName.substringToFirstSpace()
    }

    private fun buildJapanApi(): JapanApi {
        // Builds a client and Retrofit instance for one request.
        val client = createOkHttpClient(90)
        val retrofit = createRetrofit(client)
        return retrofit.create(JapanApi::class.java)
    }

    private fun createRetrofit(client: OkHttpClient): Retrofit {
        // Gson is set to serialize nulls, and the RxJava2 adapter lets the API return the reactive
        // type that pullData subscribes to.
        return Retrofit.Builder()
                .client(client)
                .baseUrl("https://config-service.example/api/en/content/configurations/mobile/v3/config/")
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }
}
