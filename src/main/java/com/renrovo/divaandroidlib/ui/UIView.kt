/*
 * Base ConstraintLayout for the library's views, with a paired lifecycle driven from the root.
 * initializeComponents stores the engine and initializes nested UIViews depth-first, before
 * calling this view's initialize. disposeComponents tears down the children first, then this view,
 * then visibilityChanged and disposables. Plain ViewGroups in between are walked through, while
 * each nested UIView handles its own descendants.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.TypedArray
import android.support.annotation.CallSuper
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.ViewGroup
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import kotlin.jvm.JvmOverloads

abstract class UIView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    var engine: DivaEngine? = null
    var disposables = listOf<Disposable?>()
    var contesto: Context? = null
    var attributes: AttributeSet? = null
    var visibilityChanged: Event<Int> = Event()


    init {
        // Runs from the base init block, before subclass property initializers and before contesto
        // and attributes are set, so overrides cannot rely on those fields yet.
        inflateLayout(context)
        this.contesto = context
        this.attributes = attrs
    }
    private fun disposeSubViews(view: ViewGroup) {

        // The range is empty when there are no children, so leaf views do nothing here.
        for (i in 0..view.childCount - 1) {
            val subview = view.getChildAt(i)
            if (subview is UIView) {
                subview.disposeComponents()
            } else if (subview is ViewGroup) {
                disposeSubViews(subview)
            }
        }
    }

    private fun initializeSubViews(view: ViewGroup, divaEngine: DivaEngine) {
        for (i in 0..view.childCount - 1) {
            val subview = view.getChildAt(i)
            if (subview is UIView) {
                subview.initializeComponents(divaEngine)
            } else if (subview is ViewGroup) {
                initializeSubViews(subview, divaEngine)
            }
        }
    }

    protected open fun initialize(divaEngine: DivaEngine) {

    }

    @CallSuper
    protected open fun dispose() {

    }


    open fun inflateLayout(context: Context) {
    }

    fun disposeComponents() {
        disposeSubViews(this)
        this.dispose()
        visibilityChanged.dispose()
        disposables.forEach { it?.dispose() }
        // Replaced with an empty list so a second call does not dispose the same items again.
        disposables = listOf()
        this.engine = null
    }

    fun initializeComponents(divaEngine: DivaEngine) {
        this.engine = divaEngine
        initializeSubViews(this, divaEngine)
        this.initialize(divaEngine)
    }

    fun readAttribute(styleAttribute: IntArray, styleParameter: Int): String? {
        // Uses the AttributeSet kept from construction. The result is null when contesto is null,
        // the attribute is missing or reading throws, and the TypedArray is recycled in every
        // case.
        val  attributes: TypedArray? = this.contesto?.obtainStyledAttributes(this.attributes, styleAttribute, 0, 0)
        return try {
            attributes?.getString(styleParameter)
        } catch (exception: Throwable) {
            null
        } finally {
            attributes?.recycle()
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility);
        // Fires on every call, even when the value is the same as before.
        visibilityChanged.trigger(visibility)
    }


}
