/*
 * Shows the portrait recommendation screen: a watch-again label, an underlined link to the next
 * video, a reload icon and a background thumbnail. initialize subscribes to the recommendation
 * service's visibility and list-model events, and both of them redraw through drawView. It also
 * sets the translated watch-again text once the vocabulary has loaded and attaches the click
 * listeners. dispose detaches those listeners before the base cleanup runs.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.CachedImageView
import com.renrovo.divaandroidlib.components.FontTextView

class RecommendationPortraitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : UIView(context, attrs, defStyleAttr) {

    var textWatchAgain: FontTextView? = null
    var textNextTitle: FontTextView? = null
    private var imageReload: ImageView? = null
    var imageBackground: CachedImageView? = null

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.diva_recommendation_portrait_view, this)
        textWatchAgain = findViewById(R.id.recommendation_portrait_text_watchagain) as FontTextView
        textNextTitle = findViewById(R.id.recommendation_portrait_text_next_title) as FontTextView
        imageReload = findViewById(R.id.recommendation_portrait_image_reload) as ImageView
        imageBackground = findViewById(R.id.recommendation_portrait_background_image) as CachedImageView
    }

    override fun initialize(divaEngine: DivaEngine) {

        disposables += divaEngine.recommendationService.visibilityChange.subscribe(this) {
            drawView(divaEngine)
        }

        disposables += divaEngine.recommendationService.videoListModelChange.subscribe(this) {
            drawView(divaEngine)
        }

        disposables += divaEngine.vocabularyService.dataLoaded().subscribe(this) {
            textWatchAgain?.text = divaEngine.vocabularyService.getTranslation("diva_recommendation_watch_again")
        }

        textWatchAgain?.setOnClickListener(WatchAgainClickListener(divaEngine))

        imageReload?.setOnClickListener(ReloadClickListener(divaEngine))
    }

    private fun drawView(divaEngine: DivaEngine) {
        // The link starts hidden on each redraw and becomes visible only when there is a next item
        // whose title is not empty.
        textNextTitle?.visibility = View.GONE
        val next = divaEngine.recommendationService.next()
        if (next != null && next.title.length > 0) {
            // For example, a translation of "Next" and the title "Intro" gives "Next: Intro", and
            // the underline span covers the whole string.
            val spannableTextNextTitle = SpannableString(divaEngine.vocabularyService.getTranslation("diva_recommendation_watch_next_video") + ": " + next.title)
            spannableTextNextTitle.setSpan(UnderlineSpan(), 0, spannableTextNextTitle.length, 0)
            textNextTitle?.text = spannableTextNextTitle

            if (spannableTextNextTitle.isNotEmpty()) {
                textNextTitle?.visibility = View.VISIBLE
                // A new listener is set on each redraw and is bound to the next item current at
                // that moment, so a click opens that item.
                textNextTitle?.setOnClickListener(NextTitleClickListener(divaEngine, next))
            }
        }

        // A null thumbnail skips the load, so whatever background image was loaded earlier stays
        // in place.
        val watchAgainVideoThumbnail = divaEngine.recommendationService.getWatchAgain().videoThumbnail
        if (watchAgainVideoThumbnail != null) {
            imageBackground?.load(watchAgainVideoThumbnail)
        }
    }

    override fun dispose() {
        // All three listeners are cleared before super.dispose, so these views no longer reference
        // the listener objects, each of which holds the engine.
        textNextTitle?.setOnClickListener(null)
        textWatchAgain?.setOnClickListener(null)
        imageReload?.setOnClickListener(null)
        super.dispose()
    }

}
