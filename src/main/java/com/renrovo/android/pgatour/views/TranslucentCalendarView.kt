/*
 * Shows feed content in a screen that dismisses itself when its background is tapped, by
 * triggering the activity's back navigation. getInstance builds the instance and attaches the
 * given bundle as its arguments.
 */
package com.renrovo.android.pgatour.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.screens.feed.FeedView

class TranslucentCalendarView  : FeedView() {

    override val contentLayoutID: Int = R.layout.fragment_translucent_calendar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        // Tapping the translucent background closes the calendar
        v.findViewById<FrameLayout>(R.id.container_layout)?.setOnClickListener {
            // If the view is no longer attached to an activity, the safe call makes the tap do
            // nothing.
            activity?.onBackPressed()
        }
        return v
    }

    companion object {

        @JvmStatic fun getInstance(data: Bundle) : FeedView {
            val calendarView = TranslucentCalendarView()
            // The bundle is stored as-is, so any keys the parent view reads must already be in it.
            calendarView.arguments = data
            return calendarView
        }
    }
}
