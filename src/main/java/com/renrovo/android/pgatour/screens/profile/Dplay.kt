/*
 * Voucher option for the Dplay offer, keeping every base-class default.
 */
package com.renrovo.android.pgatour.screens.profile

class Dplay : BaseVoucherOptions() {
	override val voucherVocabularyName: String get() = "voucher-dplay-offer"
}
