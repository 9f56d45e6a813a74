/*
 * Holds the item and link of a pending video check, plus three flags raised after a purchase or
 * login. VideoChecker.updateSoftEntitlement reads them to resume the check and then calls clear.
 * The flags can only be set to true through their setters, and clear is the only way to reset
 * them.
 */
package com.renrovo.android.ottframework.core.model

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link

class ItemModel {
    var item: Item? = null
    var link: Link? = null
    @Volatile
    var isPurchaseComplete: Boolean = false
        private set
    @Volatile
    var isLoginSuccessful: Boolean = false
        private set
    @Volatile
    var isLoginAfterSubscriptionSuccessful: Boolean = false
        private set

    fun clear() {
        item = null
        link = null
        isPurchaseComplete = false
        isLoginSuccessful = false
        isLoginAfterSubscriptionSuccessful = false
    }

    fun setPurchaseComplete() {
        isPurchaseComplete = true
    }

    fun setLoginSuccessful() {
        isLoginSuccessful = true
    }

    fun setLoginAfterSubscriptionSuccessful() {
        isLoginAfterSubscriptionSuccessful = true
    }
}
