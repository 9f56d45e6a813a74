package com.renrovo.divaandroidlib.ui

import android.view.View
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.models.MRSSModel

/** The recommendations' "watch again": plays the ended video again from its start. */
class WatchAgainClickListener(private val divaEngine: DivaEngine) : View.OnClickListener {
    constructor(adapter: RecommendationLandscapeView.RecyclerAdapter) : this(adapter.divaEngine)

    override fun onClick(v: View?) {
        divaEngine.analyticService.trackRecommendationReplayClick()
        divaEngine.watchAgainRecommendation()
    }
}

/** The portrait recommendations' reload icon, beside "watch again": plays the ended video again. */
class ReloadClickListener(private val divaEngine: DivaEngine) : View.OnClickListener {
    override fun onClick(v: View?) {
        divaEngine.analyticService.trackRecommendationReplayClick()
        divaEngine.watchAgainRecommendation()
    }
}

/** A video of the landscape recommendations' grid: switches to it, tracked as "next" when it is the next video, else as "other". */
class NextClickListener(private val adapter: RecommendationLandscapeView.RecyclerAdapter, private val item: MRSSModel) : View.OnClickListener {
    override fun onClick(v: View?) {
        val divaEngine = adapter.divaEngine
        if (divaEngine.recommendationService.next()?.id == item.id)
            divaEngine.analyticService.trackRecommendationNextClick()
        else
            divaEngine.analyticService.trackRecommendationOtherClick()
        divaEngine.videoSwitchRecommendation(item.id)
    }
}

/** The portrait recommendations' "watch next" title: switches to the next video. */
class NextTitleClickListener(private val divaEngine: DivaEngine, private val next: MRSSModel) : View.OnClickListener {
    override fun onClick(v: View?) {
        divaEngine.analyticService.trackRecommendationNextClick()
        divaEngine.videoSwitchRecommendation(next.id)
    }
}
