/*
 * Voucher option for the golf pgacc offer, keeping base defaults.
 */
package com.renrovo.android.pgatour.screens.profile

class GolfPgacc : BaseVoucherOptions() {
	override val voucherVocabularyName: String
		get() = "voucher-golf-pgacc-offer"
}
