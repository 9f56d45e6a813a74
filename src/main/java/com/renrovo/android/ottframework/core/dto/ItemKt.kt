@file:JvmName("ItemKt")

package com.renrovo.android.ottframework.core.dto

/**
 * Check and retrieve the first link of the Item
 * instance on which it is implemented.
 *
 * @see Link
 * @see Item
 *
 */
val Item.firstLink: Link
    get() = links.firstOrNull() ?: Link()

/**
 * Check and retrieve from the Item user types info.
 * User types are stored as a comma-separated string value.
 *
 * @see Item
 *
 * @return checked and retrieved user types info.
 */
val Item.userTypes: List<String>?
    get() = extensions[Item.EXTENSIONS_KEY]?.split(",")

/**
 * Check if Item is valid to display info.
 *
 * @see Item
 * @see Item.extensions
 *
 * @return true when the item has no extensions.
 */
fun Item.isInvalid(): Boolean {
    // An item with no extensions counts as invalid.
    return extensions.isEmpty()
}

/**
 * Check if Item is a help cell menu.
 *
 * @see Item
 *
 * @return checked help cell menu info.
 */
fun Item?.isHelpItem(): Boolean {
    // A null receiver gives false.
    return this?.rawDisplayType == Item.RAW_HELP_CELL
}

fun Item.isUserTypesEmpty(): Boolean {
    // True when there are no user types or the first entry is empty. For example, a stored ""
    // splits into [""] and counts as empty.
    return userTypes?.firstOrNull().isNullOrEmpty()
}

/**
 * Check the video confirming that this item is available.
 *
 * @see Item
 *
 * @return video is available if there are no user types, if the first user
 * type is not empty, or if the only user type is the NA value.
 */
fun Item.isVideoAvailableByGeoForUser(): Boolean {
    // With no value under EXTENSIONS_KEY the video counts as available. A stored "" gives false,
    // while "NA,X" gives true.
    return userTypes?.let { !isUserTypesEmpty() || userTypes?.size == 1 && userTypes?.first() == "NA" } ?: true
}

/**
 * Set entitlement user level.
 *
 * @see Item
 *
 * @param level user level value.
 */
fun Item.setLevel(level: String) {
    // This overwrites any level already stored for the item.
    extensions[Item.USER_LEVEL_KEY] = level
}

/**
 * Set entitlement user.
 *
 * @see Item
 *
 * @param entitlement entitlement user value.
 */
fun Item.setEntitlementUser(entitlement: String) {
    extensions[Item.ENTITLEMENT_USER_KEY] = entitlement
}

/**
 * Set AAID.
 *
 * @see Item
 *
 * @param AAID AAID value.
 */
fun Item.setAAID(AAID: String) {
    extensions[Item.AAID_KEY] = AAID
}
