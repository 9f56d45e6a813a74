/*
 * Voucher option for the golf gdo2020 offer, keeping base defaults.
 */
package com.renrovo.android.pgatour.screens.profile

class GolfGdo2020 : BaseVoucherOptions() {
	override val voucherVocabularyName: String
		get() = "voucher-golf-gdo2020-offer"
}
