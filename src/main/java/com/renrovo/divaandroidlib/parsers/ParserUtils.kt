/*
 * Helpers for walking W3C DOM trees and reading text, attributes and named parameters, comparing
 * names without regard to case. Path lookups recurse one name at a time through child lists. The
 * single-match search follows only the first matching child, while the collecting search explores
 * every matching branch. Readers turn absence into a default the caller chooses.
 */
package com.renrovo.divaandroidlib.parsers

import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import org.w3c.dom.Document
import org.w3c.dom.Node
import org.xml.sax.InputSource

object ParserUtils {

    /**
     * Searches only the direct children for the first name, then recurses with the rest of the
     * path; an empty path returns root itself. It never backtracks: for the path ("a","b"), if the
     * first <a> has no <b>, a later <a> is not tried and the result is null.
     */
    @JvmStatic
    fun findIgnoreCase(root: Node?, vararg nodePath: String): Node? {
        if (nodePath.isEmpty() || root == null) {
            return root
        }

        val searchString = nodePath.first().toLowerCase()
        val nodes = root.childNodes
        for (i in 0 until nodes.length) {
            val node = nodes.item(i)
            if (node.nodeName.toLowerCase() == searchString) {
                return findIgnoreCase(node, *nodePath.copyOfRange(1, nodePath.size))
            }
        }

        return null
    }

    @JvmStatic
    fun findIgnoreCaseAll(root: Node, vararg nodePath: String): MutableList<Node> {
        val result: MutableList<Node> = mutableListOf()
        findIgnoreCaseAll(root, result, *nodePath)
        return result
    }

    /**
     * Nodes that reach the end of the path are appended to accumulator in document order. For
     * ("translations","translation"), every translation under every translations child is
     * collected; a null root adds nothing.
     */
    @JvmStatic
    fun findIgnoreCaseAll(root: Node?, accumulator: MutableList<Node>, vararg nodePath: String): MutableList<Node> {

        if (nodePath.isEmpty() && root != null) {
            accumulator.add(root)
        }

        if (nodePath.isEmpty() || root == null) {
            return accumulator
        }

        val searchString = nodePath.first().toLowerCase()
        val nodes = root.childNodes

        for (i in 0 until nodes.length) {
            val node = nodes.item(i)
            if (node.nodeName.toLowerCase() == searchString) {
                findIgnoreCaseAll(node, accumulator, * nodePath.copyOfRange(1, nodePath.size))
            }
        }

        return accumulator
    }

    fun getOrNull(node: Node, name: String): String? {
        return getOrElse(node, name, null)
    }

    @JvmStatic
    @JvmOverloads
    fun getOrElse(node: Node, name: String, defaults: String? = ""): String? {
        return try {
            // Only a direct child named name is checked. A missing child throws here and is
            // caught, so the caller gets defaults, which is "" unless given.
            val maybeNode = ParserUtils.findIgnoreCase(node, name) ?: throw NullPointerException()
            maybeNode.textContent
        } catch (ex: Exception) {
            defaults
        }
    }

    @JvmStatic
    fun textContent(node: Node?): String? {
        return node?.textContent
    }

    @JvmStatic
    fun getAttributeOrNull(node: Node?, attributeName: String): String? {
        return getAttributeOrElse(node, attributeName, null)
    }

    @JvmStatic
    fun getAttribute(node: Node?, attributeName: String): String? {
        return getAttributeOrElse(node, attributeName, null)
    }

    @JvmStatic
    fun getAttributeOrElse(node: Node?, attributeName: String, defaults: String?): String? {

        if (node?.attributes == null)
            return defaults

        // A null item or name moves on to the next index, so an index past the last attribute ends
        // the loop without a match. The first attribute that matches regardless of case wins.
        for (i in 0..node.attributes.length) {

            val attribute: Node = try {
                node.attributes.item(i)
            } catch (_: Exception) {
                null
            } ?: continue

            val att = attribute.nodeName ?: continue

            if (att.equals(attributeName, true)) {
                return attribute.nodeValue ?: defaults
            }
        }

        return defaults
    }

    /**
     * Returns the value attribute of the first node whose name attribute matches ignoring case.
     * For example, "autoplay" matches <param Name="AUTOPLAY" value="on"/> and gives "on".
     */
    @JvmStatic
    fun getParamValue(name: String, parameters: List<Node>): String? {
        for (node in parameters) {
            val tag = getAttributeOrElse(node, "name", null)
            val value = getAttributeOrElse(node, "value", null)

            if (name.equals(tag, true))
                return value
        }
        return null
    }

    @JvmStatic
    fun toInt(value: String, defaults: Int?): Int? {
        return try {
            // Text such as "1.5" or "" throws NumberFormatException and gives defaults.
            value.toInt()
        } catch (ex: NumberFormatException) {
            defaults
        }
    }

    @JvmStatic
    fun toBool(value: String): Boolean {
        return value.toBoolean()
    }

    @JvmStatic
    fun getDocument(input: String): Document {
        val factory = DocumentBuilderFactory.newInstance()
        // Keep external entities out where the platform parser supports it
        runCatching { factory.setFeature("http://xml.org/sax/features/external-general-entities", false) }
        runCatching { factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
        val builder = factory.newDocumentBuilder()
        val inputSource = InputSource(StringReader(input))
        return builder.parse(inputSource)
    }

    @JvmStatic
    fun notEmpty(string: String?): String? {
        // Null or whitespace-only input gives null; otherwise the untrimmed original is returned.
        return string?.takeIf { it.trim().length > 0 }
    }

    object StandardValues {

        /**
         * A three-way parse: " True " gives true and "false" gives false. Null or other text such
         * as "yes" gives null, where toBoolean would give false.
         */
        @JvmStatic
        fun getBool(string: String?): Boolean? {
            val trimmed = string?.trim()?.toLowerCase()

            if (trimmed.equals("true", false))
                return true

            if (trimmed.equals("false", false))
                return false

            return null
        }

        @JvmStatic
        fun getBool(parameterName: String, parameters: List<Node>): Boolean? {
            val value = getParamValue(parameterName, parameters)
            return getBool(value)
        }

    }

}
