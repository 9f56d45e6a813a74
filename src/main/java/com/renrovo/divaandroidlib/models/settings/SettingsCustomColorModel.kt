/*
 * Keeps named color settings as strings in a case-insensitive map and turns them into integer
 * colors or color strings when asked. Each ColorNode holds a raw color string and an optional
 * fallback node, so nodes can form chains. A lookup tries the resolver's output for the node's own
 * color, then its raw string, then walks the fallback chain using each fallback's resolver output.
 * If nothing parses, the fixed ERROR_COLOR is used. The outer class forwards every call to one
 * ColorMap.
 */
package com.renrovo.divaandroidlib.models.settings

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.services.StringResolverService

class SettingsCustomColorModel() {

    class ColorMap {
        /**
         * Keys are lower-cased on every write and read, so "Bg" and "BG" share a slot, and a
         * duplicate key replaces the earlier node.
         */
        private val map = HashMap<String, ColorNode>()

        @JvmOverloads
        fun addNode(key : String, color: String?, fallback : ColorNode? = null) : ColorNode{
            val node = ColorNode(color, fallback)
            map.put(key.toLowerCase(), node)
            return node
        }

        fun getColor(key : String, resolver : StringResolverService?): Int {
            val node = map.get(key.toLowerCase())
            // An unknown key gives the error color rather than null.
            return node?.getColor(resolver) ?: Commons.Colors.parseColor(ColorNode.ERROR_COLOR)!!
        }

        fun getColorString(key : String, resolver : StringResolverService?): String {
            val node = map.get(key.toLowerCase())
            // For example, "0xFF00FF00" comes back as "#FF00FF00"; an unknown key gives
            // ERROR_COLOR.
            return node?.getColorString(resolver)?.replace("0x", "#")?.replace("0X", "#") ?: ColorNode.ERROR_COLOR
        }

        fun getNode(key : String): ColorNode? {
            return map.get(key.toLowerCase())
        }

        /**
         * Changing an existing node in place means nodes that use it as a fallback pick up the new
         * color.
         */
        fun setColorOrAddNode(key : String, color: String?) {
            val node = map.get(key.toLowerCase())
            if (node != null) {
                node.setColor(color)
            } else {
                addNode(key, color)
            }
        }
    }

    class ColorNode(private var color : String?, private val fallback : ColorNode?) {
        companion object {
            internal val ERROR_COLOR = "#FFFF0000"
        }

        fun getColor(resolver: StringResolverService?): Int {
            // A resolved value takes priority over the raw string; with a null resolver, resolve
            // is not called.
            var parsed = Commons.Colors.parseColor(resolver?.resolve(color))
            if (parsed != null) {
                return parsed
            }
            parsed = Commons.Colors.parseColor(color)

            var ref = this
            // Fallbacks are tried only through the resolver, never parsed raw; the loop stops at
            // the first one that parses or at the end of the chain.
            while (parsed == null) {
                if (ref.fallback == null) {
                    break
                }
                val resolvedColor = resolver?.resolve(ref.fallback!!.color)
                parsed = Commons.Colors.parseColor(resolvedColor)
                ref = ref.fallback!!
            }
            return parsed ?: Commons.Colors.parseColor(ERROR_COLOR)!!
        }

        fun getColorString(resolver: StringResolverService?): String {
            var resolved = resolver?.resolve(color)
            val parsed1 = Commons.Colors.parseColor(resolved)
            if (parsed1 != null) {
                // Returns the resolved text itself, not the parsed integer.
                return resolved ?: ""
            }
            var parsed2 = Commons.Colors.parseColor(color)
            if (parsed2 != null) {
                resolved = color
            }
            var ref = this
            while (parsed2 == null) {
                if (ref.fallback == null) {
                    break
                }
                resolved = resolver?.resolve(ref.fallback!!.color)
                parsed2 = Commons.Colors.parseColor(resolved)
                ref = ref.fallback!!
            }
            // Here resolved holds the last value tried, which is the one that parsed.
            if (parsed2 == null) {
                return ERROR_COLOR
            } else {
                return resolved ?: ""
            }
        }

        fun setColor(color: String?) {
            this.color = color
        }
    }

    private val colors = ColorMap()

    fun addColor(key : String, color: String?) = colors.addNode(key, color)

    fun addColor(key : String, color: String?, fallback : ColorNode) = colors.addNode(key, color, fallback)

    fun setColorOrAddNode(key : String, color: String?) {
        colors.setColorOrAddNode(key, color)
    }

    fun getColor(key : String, resolver: StringResolverService?) = colors.getColor(key, resolver)

    fun getColorString(key : String, resolver : StringResolverService?) = colors.getColorString(key, resolver)
}
