/*
 * Shows play-by-play commentary in a ListView and lets a tapped entry drive the media player.
 * loadData merges two lists from the push service, putting the most-important items first and
 * reversing each list. It reruns whenever either list changes, and when the video data
 * capabilities change. The engine must be supplied through newInstance. initAdapter also needs the
 * inflated view, and it wires item-selection and multicam-selection handlers to the engine's
 * player, ad and multicam services. onDestroy undoes every subscription made here, disposes the
 * adapter and drops the engine.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.ui.DivaFragment

import java.util.ConcurrentModificationException

class AdditionalInfoCommentaryFragment : Fragment(), Displayable {

    /**
     * Created once by initAdapter and released in onDestroy.
     */
    private var listAdapter: CommentaryListAdapter? = null

    /**
     * When null, initAdapter and loadData return without doing anything.
     */
    internal var divaEngine: DivaEngine? = null

    private fun initAdapter() {
        // The adapter needs the view's context, so nothing happens before onCreateView has
        // returned a view.
        this.view ?: return
        val divaEngineCopy = divaEngine ?: return
        // This guard keeps onResume from subscribing the handlers a second time, while the list
        // binding below runs on every call.
        if (listAdapter == null) {
            listAdapter = CommentaryListAdapter(divaEngineCopy, view!!.context)

            listAdapter?.apply {
                onItemSelected()
                        ?.subscribeCompletion(this@AdditionalInfoCommentaryFragment, {
                            this@AdditionalInfoCommentaryFragment.divaEngine?.let { currentEngine ->
                                if(currentEngine.recommendationService?.isVisible() ==  true) {
                                    currentEngine.mediaPlayerService?.restart()
                                    currentEngine.mediaPlayerAnalyticsService?.reset()
                                    currentEngine.mediaPlayerAnalyticsService?.let {mediaPlayerAnalyticsService ->
                                        currentEngine.analyticService?.trackVideoStart(mediaPlayerAnalyticsService.collectData())
                                    }
                                    currentEngine.mediaPlayerService?.play()
                                }

                                // The cast assumes the body is a PlayByPlayBodyPbpCom, and any
                                // other body type throws ClassCastException.
                                currentEngine.mediaPlayerService?.seekToDate(it.timecode, (it.body as PlayByPlayBodyPbpCom).seekOffset)
                            }
                        })
                onMulticamSelected()
                        ?.subscribeCompletion(this@AdditionalInfoCommentaryFragment, {
                            // Multicam is not opened while an ad is playing or about to start
                            if (this@AdditionalInfoCommentaryFragment.divaEngine?.advService?.isAdPhase == true ||
                                        (this@AdditionalInfoCommentaryFragment.divaEngine?.daiService?.adActive == true) ||
                                        (this@AdditionalInfoCommentaryFragment.divaEngine?.advService?.advIMAService?.adBreakReady) == true)
                                return@subscribeCompletion
                            val pbp = (it.body as PlayByPlayBodyPbpCom)
                            this@AdditionalInfoCommentaryFragment.divaEngine?.multicamService?.multicamPbpCurrent = pbp
                            this@AdditionalInfoCommentaryFragment.divaEngine?.multicamService?.load(pbp) {
                                // Multicam mode is switched on only from the load callback, after
                                // the current pbp has already been stored.
                                this@AdditionalInfoCommentaryFragment.divaEngine?.multicamService?.multicamMode = true
                            }
                        })
            }
        }
        list?.adapter = listAdapter
    }

    /**
     * Rebuilds the whole item list from the push service on every call, rather than appending.
     */
    private fun loadData() {
        divaEngine ?: return

        initAdapter()

        val forMostImportant = ArrayList<PlayByPlay>()
        val commentaryMostImportantItems: List<PlayByPlay> = divaEngine?.pushService?.commentaryMostImportantItems ?: emptyList()
        forMostImportant.addAll(commentaryMostImportantItems)
        // Reversing [a, b, c] displays c, b, a.
        forMostImportant.reverse()

        val forOther = ArrayList<PlayByPlay>()
        // Unlike the most-important list, there is no empty fallback here, so a null pushService
        // or commentaryItems throws.
        forOther.addAll(divaEngine?.pushService?.commentaryItems!!)
        forOther.reverse()

        // The placeholder appears only when both lists are empty.
        if (forOther.isEmpty() && forMostImportant.isEmpty()) {
            listAdapter?.setEmptyCommentaryItem()
        } else {
            val oItens = forOther.map {
                CommentaryListAdapter.AdapterItem(false, it)
            }.toMutableList()

            val mItens = forMostImportant.map {
                CommentaryListAdapter.AdapterItem(true, it)
            }.toMutableList()

            // The flag marks importance. With important [i1, i2] and other [o1, o2, o3], the list
            // shows i2, i1, o3, o2, o1.
            mItens.addAll(oItens)
            try {
                listAdapter?.setItems(mItens)
            } catch (e: ConcurrentModificationException) {
                e.printStackTrace()
            }
        }
    }

    var list: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.diva_commentary_list_fragment, container, false)
        list = rootView.findViewById<View>(R.id.commentary_list) as ListView?
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each unsubscribe passes this, the same owner used when subscribing, so only this
        // fragment's handlers are removed.
        divaEngine?.pushService?.commentaryItemsChange?.unsubscribe(this)
        divaEngine?.pushService?.commentaryMostImportantItemsChange?.unsubscribe(this)
        divaEngine?.videoDataService?.videoDataChange?.unsubscribe(this)
        listAdapter?.onItemSelected()?.unsubscribe(this)
        listAdapter?.onMulticamSelected()?.unsubscribe(this)
        // The adapter is detached from the list before it is disposed.
        list?.adapter = null
        listAdapter?.dispose()
        listAdapter = null
        divaEngine = null
    }

    override fun onResume() {
        super.onResume()
        // Rebinds the adapter to the list. The adapter is built here if it was not built yet.
        initAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val p = parentFragment
        // When the parent DivaFragment is not legit, super is skipped along with all loading and
        // subscriptions.
        if(p is DivaFragment && !p.legit) return
        super.onViewCreated(view, savedInstanceState)
        loadData()
        divaEngine?.pushService?.commentaryItemsChange?.subscribeCompletion(this) {
            loadData()
        }
        divaEngine?.pushService?.commentaryMostImportantItemsChange?.subscribeCompletion(this) {
            loadData()
        }
        divaEngine?.videoDataService?.videoDataChange?.subscribe(this) {
            // Reloads only when the capabilities of the pair's first and second values differ,
            // where first may be null.
            if (it.first?.capabilities != it.second.capabilities) loadData()
        }
    }


    private var commentaryTimeSpent = 0

    override fun display(display: Boolean) {

    }

    companion object {
        @JvmStatic
        fun newInstance(engine: DivaEngine): AdditionalInfoCommentaryFragment {
            val f = AdditionalInfoCommentaryFragment()
            f.divaEngine = engine
            return f
        }
    }
}
