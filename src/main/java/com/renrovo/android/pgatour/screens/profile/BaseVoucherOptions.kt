/*
 * Abstract base for voucher options: optional rate-plan identifiers and flags with defaults, plus
 * a required vocabulary key.
 */
package com.renrovo.android.pgatour.screens.profile

abstract class BaseVoucherOptions(val voucherSubscriptionRatePlanId:String? = null, val isRollToPay:Boolean = false, val euPortabilityCheckEnabled:Boolean = false, val rollToPayRatePlanId:String = ""){
	abstract val voucherVocabularyName:String
}
