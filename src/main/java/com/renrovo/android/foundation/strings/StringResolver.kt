package com.renrovo.android.foundation.strings

import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

class StringResolver(private val formatterProcessor: FormatterProcessor) {

    companion object {
        /**
         * Non-greedy, so "{a} and {b}" yields two tokens, "a" and "b".
         */
        private val OUTER_REPLACEMENT : Pattern = Pattern.compile("""\{(.+?)\}""")
        /**
         * Group 2 is an optional one-character formatter before ':', group 3 is the key, and group
         * 5 is an optional default after ','. For example, "u:name, Guest" gives formatter "u",
         * key "name" and default "Guest".
         */
        private val INNER_REPLACEMENT : Pattern = Pattern.compile("""\s*((\w)\s*:)?\s*([a-zA-Z0-9_.-]+)\s*\s*(,\s*(.+))?""")

        private const val REPLACEMENT_DEFAULT_FALLBACK  = "undefined"
    }

    private val staticResolutions = ConcurrentHashMap<String, String>()
    /**
     * The add methods keep a key in only one of these maps at a time.
     */
    private val dynamicResolutions = ConcurrentHashMap<String, (() -> String)>()

    /**
     * This method Returns true if the given key exists in the static or dynamic resolution maps; false otherwise
     * @param key placeholder name
     * @return true if exists, false otherwise
     */
    private fun containsKey(key: String) : Boolean {
        return staticResolutions.containsKey(key) || dynamicResolutions.containsKey(key)
    }

    /**
     * Method to mangle input string obtaining false block of ?:
     */
    private fun getFalseBlockTernary(input: String) : String {
        val idx = input.lastIndexOf(":") + 1
        // Drops the last character, the closing brace. For example, "{key?[a]:[b]}" gives "[b]".
        return input.substring(idx, (input.length - 1))
    }

    /**
     * Method to mangle input string obtaining true block of ?:
     */
    private fun getTrueBlockTernary(input: String) : String {
        val startIndex = input.lastIndexOf("?") + 1
        val endIndex = input.lastIndexOf(":")
        // For "{key?[a]:[b]}" this returns "[a]", the text between the last '?' and the last ':'.
        return input.substring(startIndex, endIndex)
    }

    /**
     * Method to check whether the input is a ternary expression
     */
    private fun isTernary(input: String) : Boolean {
        return input.startsWith("{") && input.indexOf("}") == input.length - 1 &&
                input.contains(":") && input.contains("?") && isTernarySequence(input)
    }

    private fun isTernarySequence(input:String) : Boolean {
        val q = input.lastIndexOf("?")
        val c = input.lastIndexOf(":")
        // Requires the last ':' to come after the last '?'. A string like "a:b?c" therefore falls
        // back to normal placeholder resolution.
        return c > q
    }

    /**
     * Method to process ternary block
     */
    private fun processTernaryBlock(block: String): String {
        var tblock = block

        // Only a fully bracketed block is resolved. Any other block is returned literally.
        if (block.isNotEmpty() && block.first() == '[' && block.last() == ']') {
            // it is a translation key
            val translationKey = block.substring(1, block.length-1)

            // resolve the key and keep it bracketed
            tblock = "[${resolveSinglePattern(translationKey, null)}]"
        }

        return tblock
    }

    /**
     * This method resolve placeholders/tokens presence in the original string
     * @param original string to resolve
     * @param exclusionPlaceholderPrefix prefix for placeholders to be ignored (left untouched for a further call to resolve)
     * @return resolved string
     */
    private fun resolveOriginal(original: String, exclusionPlaceholderPrefix: String?): String {
        val matcher = OUTER_REPLACEMENT.matcher(original)
        val sb = StringBuffer(original.length)

        while (matcher.find()) {
            // quoteReplacement stops '$' and '\' in resolved values from being read as group
            // references by appendReplacement.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(resolveSinglePattern(matcher.group(1), exclusionPlaceholderPrefix)))
        }

        matcher.appendTail(sb)
        return sb.toString()
    }

    /**
     * This method resolve the placeholder/token pattern
     * @param pattern to resolve
     * @param exclusionPlaceholderPrefix prefix for placeholders to be ignored (left untouched for a further call to resolve)
     * @return resolved string
     */
    private fun resolveSinglePattern(pattern: String?, exclusionPlaceholderPrefix: String?): String {
        if (pattern == null)
            return ""

        val matcher = INNER_REPLACEMENT.matcher(pattern)
        // find() is used instead of matches(), so a token only has to contain a key-like part
        // somewhere.
        if (matcher.find()) {
            // placeholder correctly filled
            val formatter: String? = matcher.group(2)?.toLowerCase()
            val commandOrKey = matcher.group(3).toLowerCase()
            // The inline default is used only when neither a static nor a dynamic resolution
            // exists.
            var replacement: String? = matcher.group(5)

            // check if the token is in the exclusion list
            if (exclusionPlaceholderPrefix != null && commandOrKey.startsWith(exclusionPlaceholderPrefix.toLowerCase()))
                // the token is in the exclusion list, rebuild the raw (unchanged) token and returns
                return "{$pattern}"

            // does not matter if a resolution has been previously set (or override set at higher level)
            // process and use always the static one (new) as the new should be an overriding
            var resolution = staticResolutions[commandOrKey]
            if (resolution == null) {
                // at this point we are processing an old pattern (one whose resolution
                // has not been overridden) so we should use the dynamic one
                val function = dynamicResolutions[commandOrKey]
                if (function != null)
                    // Dynamic resolutions are evaluated on every resolve, not cached.
                    resolution = function.invoke()
            }

            if (resolution != null)
                replacement = resolution

            // replace replacement with the whole raw token if resolution is not found
            if (replacement == null)
                // An unresolved token without a default is kept verbatim, braces included. The
                // formatter is still applied to it.
                replacement = "{$pattern}"

            // apply a formatter (if is present)
            return formatterProcessor.process(formatter, replacement)

        } else {
            // placeholder not filled correctly/does not make sense, output it as it is
            return "{$pattern}"
        }
    }

    /**
     * Add a string resolution
     * @param placeholder the placeholder name
     * @param resolution the resolution string
     */
    fun add(placeholder: String, resolution: String?) {
        val p = placeholder.toLowerCase()

        // remove previously added dynamic resolution
        dynamicResolutions.remove(p)

        // then set the new
        staticResolutions[p] = if (resolution != null) resolution else REPLACEMENT_DEFAULT_FALLBACK
    }

    /**
     * Add a string resolution
     * @param placeholder the placeholder name
     * @param resolution the resolution string
     */
    fun add(placeholder: String, resolution: (() -> String)) {
        val p = placeholder.toLowerCase()

        // remove previously added static resolution
        staticResolutions.remove(p)

        // then set the new
        dynamicResolutions[p] = resolution
    }

    /**
     * Remove all the currently resolutions
     */
    fun empty() {
        staticResolutions.clear()
        dynamicResolutions.clear()
    }

    /**
     * Remove a string resolution
     */
    fun remove(placeholder: String) {
        val p = placeholder.toLowerCase()

        staticResolutions.remove(p)
        dynamicResolutions.remove(p)
    }

    /**
     * This method resolve the passing placeholder/token within the original string
     * @param original string to resolve
     * @param pattern placeholder/pattern to resolve
     * @param resolution to apply
     * @return resolved string
     */
    fun resolve(original: String, pattern: String, resolution: String?) : String {
        return resolveWithArgs(original, Pair(pattern, resolution))
    }

    /**
     * This method resolve the passing placeholder/patterns and related resolutions to the original string
     * @param original original string to be resolved
     * @param resolutions placeholder/patterns and related resolutions pairs to be resolved
     */
    fun resolveWithArgs(original: String, vararg resolutions: Pair<String,String?>) : String {
        // The resolutions are added to a copy, so the registered ones stay and concurrent calls
        // don't see each other's.
        val resolver = StringResolver(formatterProcessor)
        resolver.staticResolutions.putAll(staticResolutions)
        resolver.dynamicResolutions.putAll(dynamicResolutions)

        resolutions.forEach {
            resolver.add(it.first, it.second)
        }

        return resolver.resolve(original)
    }

    /**
     * This method resolve placeholders/tokens presence in the original string
     * @param original string to resolve
     * @return resolved string
     */
    @JvmOverloads
    fun resolve(original: String?, exclusionPlaceholderPrefix: String? = null): String {

        if (original == null)
            return ""

        var resolutionTernary : String

        // if it is a ternary go and resolve it
        if (isTernary(original)) {
            // Skips the first character, the opening brace. The key keeps its inner whitespace, so
            // "{ key ?...}" looks up " key ".
            resolutionTernary = original.substring(1, original.lastIndexOf("?"))
            resolutionTernary = resolutionTernary.toLowerCase()

            // send part to processing return and resolution
            resolutionTernary = processTernaryBlock(
                    if (containsKey(resolutionTernary))
                        getTrueBlockTernary(original)
                    else
                        getFalseBlockTernary(original))
        } else {
            // if it is not a ternary use standard procedure
            resolutionTernary = resolveOriginal(original, exclusionPlaceholderPrefix)
        }

        return resolutionTernary
    }
}
