/*
 * Declares the Parser contract and thin Kotlin wrappers around ParserUtils, as extensions on Node
 * or String and as top-level functions. These let parsers write node.findIgnoreCase(...) instead
 * of static calls. Each wrapper only forwards its arguments. @JvmName gives some of them distinct
 * JVM names, because an extension and a top-level function with the same parameter types would
 * otherwise share one JVM signature.
 */
package com.renrovo.divaandroidlib.parsers

import org.w3c.dom.Document
import org.w3c.dom.Node

/**
 * Parses its input, given to the implementation's constructor, into a T.
 */
interface Parser<T> {
    @Throws(ParseException::class)
    fun parse(): T
}

/**
 * Carries the underlying failure as its cause.
 */
class ParseException(cause: Throwable) : Exception(cause)

@JvmName("findIgnoreCaseAllOf")
fun Node.findIgnoreCaseAll(vararg nodePath: String): MutableList<Node> = ParserUtils.findIgnoreCaseAll(this, *nodePath)

@JvmName("getAttributeOrElseOf")
fun Node?.getAttributeOrElse(attributeName: String, defaults: String?): String? = ParserUtils.getAttributeOrElse(this, attributeName, defaults)

fun getParamValue(name: String, parameters: List<Node>): String? = ParserUtils.getParamValue(name, parameters)

@JvmName("findIgnoreCaseOf")
fun Node?.findIgnoreCase(vararg nodePath: String): Node? = ParserUtils.findIgnoreCase(this, *nodePath)

fun Node?.getAttributeOrNull(attributeName: String): String? = ParserUtils.getAttributeOrNull(this, attributeName)

/**
 * A null node returns defaults without calling ParserUtils; getOrNull reuses this with a null
 * default.
 */
fun Node?.getOrElse(name: String, defaults: String? = ""): String? = if (this == null) defaults else ParserUtils.getOrElse(this, name, defaults)

fun Node?.getOrNull(name: String): String? = getOrElse(name, null)

fun Node?.textContent(): String? = ParserUtils.textContent(this)

fun String?.notEmpty(): String? = ParserUtils.notEmpty(this)

fun findIgnoreCase(root: Node?, vararg nodePath: String): Node? = ParserUtils.findIgnoreCase(root, *nodePath)

fun findIgnoreCaseAll(root: Node, vararg nodePath: String): MutableList<Node> = ParserUtils.findIgnoreCaseAll(root, *nodePath)

fun getAttributeOrElse(node: Node?, attributeName: String, defaults: String?): String? = ParserUtils.getAttributeOrElse(node, attributeName, defaults)

fun getDocument(input: String): Document = ParserUtils.getDocument(input)

fun toBool(value: String): Boolean = ParserUtils.toBool(value)

@JvmName("toBoolOf")
fun String.toBool(): Boolean = ParserUtils.toBool(this)

/** VideoDataParser reads "assetState".toInt(3) as ParserUtils.toInt with a default, not as a radix. */
@JvmName("toIntOf")
fun String.toInt(defaults: Int?): Int? = ParserUtils.toInt(this, defaults)
