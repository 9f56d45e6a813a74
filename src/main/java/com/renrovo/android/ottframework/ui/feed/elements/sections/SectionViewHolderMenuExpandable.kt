/*
 * Shows a section as a bold title row above a container holding one view per section item, and
 * opens or closes that container when the title row is tapped. bindData sets the title, attaches
 * the tap handler and rebuilds the children. toggleChildren reads the expanded flag, runs a height
 * animation on the container and rotates the chevron, using one interpolator and the shared
 * animation duration for both. The flag then flips, so the next tap does the opposite.
 */
package com.renrovo.android.ottframework.ui.feed.elements.sections

import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.TextView

import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.utils.items
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.ottframework.R

class SectionViewHolderMenuExpandable(
    itemView: ViewGroup,
    clickListener: OnItemGestureListener,
    itemViewProcessor: ItemViewProcessor,
    categoryViewProcessor: CategoryViewProcessor
) : SectionViewHolderAbstract(itemView, clickListener, itemViewProcessor, categoryViewProcessor) {

    private val titleView = itemView.findViewById<TextView>(R.id.title)!!
    private val titleRow = itemView.findViewById<View>(R.id.title_row)!!
    private val childrenView = itemView.findViewById<ViewGroup>(R.id.children)!!
    private val chevron = itemView.findViewById<ImageView>(R.id.chevron)!!
    /**
     * Starts false, so the first tap runs expand and turns the chevron to 180 degrees.
     */
    private var expanded = false

    /**
     * Lazy, so the resource is read only when the first animation runs and is reused after that.
     */
    private val animationDuration by lazy { context.resources.getInteger(R.integer.animation_length).toLong() }

    override fun bindData(section: Section, position: Int) {
        titleView.typeface = boldTypeface
        titleView.text = section.title
        // The listener is set again on every bind, replacing the one from the previous bind.
        titleRow.setOnClickListener { toggleChildren() }
        addChildren(section)
    }

    private fun addChildren(section: Section) {
        // Clears the old views first, because holders are rebound and would otherwise stack
        // another section's items.
        childrenView.removeAllViews()
        section.items.forEach { item ->
            val childView = itemViewProcessor.getItemView(item, childrenView, gestureListener)
            childrenView.addView(childView.content)
        }
    }

    private fun collapse(view: View): Animation {
        // Captured once, before the animation starts, so each frame shrinks from the same starting
        // height.
        val initialHeight = view.measuredHeight

        return object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                when (interpolatedTime) {
                    // On the last frame the view is hidden rather than left at a height of zero.
                    1f -> view.visibility = View.GONE
                    else -> {
                        // Height drops linearly with interpolated time, for example initialHeight
                        // 400 at time 0.25 gives 400 - 100 = 300.
                        view.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                        view.requestLayout()
                    }
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
    }

    private fun expand(view: View): Animation {
        // Measuring with UNSPECIFIED in both directions gives the content's natural size, which
        // becomes the height to grow to.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val targetHeight = view.measuredHeight

        // The view is shrunk before it is made visible, so it does not appear at full height for a
        // frame before the animation starts.
        view.layoutParams.height = 1
        view.visibility = View.VISIBLE

        return object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                view.layoutParams.height = when (interpolatedTime) {
                    // On the last frame the height goes back to WRAP_CONTENT, so the container can
                    // still resize if its children change later. Earlier frames scale up, for
                    // example targetHeight 300 at time 0.5 gives 150.
                    1f -> ViewGroup.LayoutParams.WRAP_CONTENT
                    else -> (targetHeight * interpolatedTime).toInt()
                }
                view.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
    }

    /**
     * Rotates the chevron to an absolute angle, so repeated toggles move between 0 and 180 degrees
     * and do not build up.
     */
    private fun runChevronAnimation(rotation: Float, interpolator: Interpolator) {
        chevron.animate().rotation(rotation)
            .setInterpolator(interpolator)
            .setDuration(animationDuration)
            .start()
    }

    private fun runChildrenAnimation(animation: Animation, interpolator: Interpolator) {
        animation.interpolator = interpolator
        animation.duration = animationDuration
        childrenView.startAnimation(animation)
    }

    /**
     * A fresh interpolator is created on each tap and shared by both animations, so the container
     * and the chevron move in step.
     */
    private fun toggleChildren() {
        val interpolator = AccelerateDecelerateInterpolator()

        when (expanded) {
            true -> {
                runChildrenAnimation(collapse(childrenView), interpolator)
                runChevronAnimation(0f, interpolator)
            }
            false -> {
                runChildrenAnimation(expand(childrenView), interpolator)
                runChevronAnimation(180f, interpolator)
            }
        }

        // The flag flips as soon as the animations start, not when they finish.
        expanded = !expanded
    }
}
