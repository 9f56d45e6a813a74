/*
 * Lists three purchase flows, each paired with a fixed string key.
 */
package com.renrovo.android.pgatour.utils

enum class PurchaseFlow(val key: String) {
    NewSubscription("new_subscription"),
    Upgrade("upgrade_flow"),
    Reinstate("reinstate")
}
