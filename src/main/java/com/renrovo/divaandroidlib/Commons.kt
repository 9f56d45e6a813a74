/*
 * Groups stateless helpers in nested objects: unit conversion, string checks, device detection,
 * map merging, colour parsing and tinting, calendars, ListView sizing and bitmap blurring.
 * @JvmStatic lets Java call them as plain static methods. The unit conversions accept a null
 * Context and then fall back to a density of 1 or return the input unchanged.
 */
package com.renrovo.divaandroidlib

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.ListView
import java.util.Calendar

/**
 * Small helpers shared by the whole library.
 */
object Commons {

    object Math {
        @JvmStatic
        fun dpToPx(context: Context?, dp: Int): Int {
            // Without a context the density is 1, so dp comes back unchanged. kotlin.math.round
            // rounds to the nearest value, with halves going to even.
            val density = context?.resources?.displayMetrics?.density ?: 1f
            return kotlin.math.round(dp * density).toInt()
        }

        @JvmStatic
        fun dpToPxTruncated(context: Context?, dp: Int): Int {
            val metrics = context?.resources?.displayMetrics ?: return dp
            // toInt() truncates, so 3 dp at density 1.33 (3.99) gives 3 px here but 4 px from
            // dpToPx.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).toInt()
        }

        @JvmStatic
        fun spToPx(context: Context?, sp: Float): Float {
            val metrics = context?.resources?.displayMetrics ?: return sp
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics)
        }

        @JvmStatic
        fun pxToSp(context: Context?, px: Float): Float {
            // scaledDensity includes the user's font scale, so 24 px at a scaled density of 2 is
            // 12 sp.
            val scaled = context?.resources?.displayMetrics?.scaledDensity ?: 1f
            return px / scaled
        }
    }

    object Strings {
        @JvmStatic
        fun isNullOrEmpty(value: String?): Boolean = value == null || value.isEmpty()

        /**
         * A blank string counts as empty after trim, so "  " is true here but false for
         * isNullOrEmpty.
         */
        @JvmStatic
        fun isNullOrWhiteSpace(value: String?): Boolean = value == null || value.trim().isEmpty()
    }

    object Android {
        /** A phone: not a TV and smaller than a large (tablet) screen. */
        @JvmStatic
        fun isSmartPhone(activity: Activity?): Boolean {
            // A null activity is treated as a phone.
            activity ?: return true
            if (isTv(activity)) return false
            // The mask keeps only the size bits; small and normal screens are below LARGE, while
            // large and xlarge screens are not phones.
            val size = activity.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            return size < Configuration.SCREENLAYOUT_SIZE_LARGE
        }

        @JvmStatic
        fun isTv(context: Context?): Boolean {
            // as? turns a missing or differently typed service into false instead of throwing.
            val manager = context?.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager ?: return false
            return manager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        }

        @JvmStatic
        fun deviceName(): String {
            val manufacturer = Build.MANUFACTURER ?: ""
            val model = Build.MODEL ?: ""
            // Avoids repeating the maker when the model already starts with it: "Maker" with
            // "MAKER X1" gives "MAKER X1", and with "X1" gives "Maker X1". trim drops the space
            // when either part is empty.
            return if (model.startsWith(manufacturer, ignoreCase = true)) model else "$manufacturer $model".trim()
        }
    }

    object Maps {
        /** One map holding every entry of maps; later maps win on equal keys. */
        @JvmStatic
        fun merge(vararg maps: Map<String, Any>): MutableMap<String, Any> {
            val result = HashMap<String, Any>()
            // The result is a new HashMap, so changing it leaves the input maps untouched.
            maps.forEach { result.putAll(it) }
            return result
        }

        @JvmStatic
        fun mergeStr(vararg maps: Map<String, String>): MutableMap<String, String> {
            val result = HashMap<String, String>()
            maps.forEach { result.putAll(it) }
            return result
        }

        @JvmStatic
        fun create(key: String, value: Any): MutableMap<String, Any> = hashMapOf(key to value)

        @JvmStatic
        fun getStringCaseInsensitive(key: String?, map: Map<String, String>?): String? {
            key ?: return null
            // Linear scan that returns the first key equal when case is ignored. If keys differ
            // only in case, which one wins depends on the map's iteration order.
            return map?.entries?.firstOrNull { it.key.equals(key, ignoreCase = true) }?.value
        }
    }

    object Colors {
        /** The color of #RRGGBB, #AARRGGBB or a color name; null when it is none of them. */
        @JvmStatic
        fun parseColor(color: String?): Int? {
            // Blank or unrecognised input gives null because Color.parseColor throws
            // IllegalArgumentException for unknown colours.
            if (color == null || color.isBlank()) return null
            return try {
                Color.parseColor(color.trim())
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        @JvmStatic
        fun setDrawableColor(drawable: Drawable?, color: Int) {
            // GradientDrawable and ColorDrawable take the colour directly. Any other drawable is
            // mutated first so the SRC_IN filter does not reach drawables that share its constant
            // state.
            when (drawable) {
                null -> return
                is GradientDrawable -> drawable.setColor(color)
                is ColorDrawable -> drawable.color = color
                else -> drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    object Dates {
        @JvmStatic
        fun getCalendar(milliseconds: Long): Calendar {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = milliseconds
            return calendar
        }
    }

    object Lists {
        /** Sizes a ListView inside a scrolling parent to the height of all its rows. */
        @JvmStatic
        fun setListViewHeightBasedOnChildren(context: Context?, listView: ListView) {
            // Rows come from getView with no recycled view and are measured with unconstrained
            // height.
            val adapter = listView.adapter ?: return
            val widthSpec = View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.UNSPECIFIED)
            var height = 0
            for (i in 0 until adapter.count) {
                val item = adapter.getView(i, null, listView)
                item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED)
                height += item.measuredHeight
            }
            val params = listView.layoutParams ?: return
            // Dividers sit only between rows, so 3 rows of 40 px with 2 px dividers give 120 + 4 =
            // 124 px. Without layout params nothing is changed.
            params.height = height + listView.dividerHeight * maxOf(0, adapter.count - 1)
            listView.layoutParams = params
            listView.requestLayout()
        }
    }

    object Bitmaps {
        /** A box-blurred copy of bitmap; radius is in pixels. */
        @JvmStatic
        fun blur(context: Context?, bitmap: Bitmap, radius: Float): Bitmap {
            val w = bitmap.width
            val h = bitmap.height
            // A radius below 1 becomes 1, so 0.5f gives r = 1, a window of 3 pixels.
            val r = maxOf(1, radius.toInt())
            val src = IntArray(w * h)
            bitmap.getPixels(src, 0, w, 0, 0, w, h)
            val tmp = IntArray(w * h)
            // The horizontal pass writes into tmp and the vertical pass writes back into src, so
            // src holds the final pixels that go into the new bitmap.
            boxPass(src, tmp, w, h, r, true)
            boxPass(tmp, src, w, h, r, false)
            val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            out.setPixels(src, 0, w, 0, 0, w, h)
            return out
        }

        private fun boxPass(input: IntArray, output: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
            val lines = if (horizontal) h else w
            val length = if (horizontal) w else h
            for (line in 0 until lines) {
                for (i in 0 until length) {
                    var a = 0; var red = 0; var g = 0; var b = 0; var n = 0
                    // The window is clamped to the line, so edge pixels average fewer samples:
                    // with r = 2, pixel 0 uses indices 0..2 and n = 3.
                    for (k in maxOf(0, i - r)..minOf(length - 1, i + r)) {
                        val p = input[if (horizontal) line * w + k else k * w + line]
                        // ushr keeps alpha non-negative where shr would sign-extend; the other
                        // channels are masked to one byte each.
                        a += p ushr 24; red += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff; n++
                    }
                    output[if (horizontal) line * w + i else i * w + line] =
                            ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
                }
            }
        }
    }
}
