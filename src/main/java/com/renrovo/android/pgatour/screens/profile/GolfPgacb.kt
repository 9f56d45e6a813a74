/*
 * Voucher option for the golf pgacb offer, keeping base defaults.
 */
package com.renrovo.android.pgatour.screens.profile

class GolfPgacb : BaseVoucherOptions() {
	override val voucherVocabularyName: String
		get() = "voucher-golf-pgacb-offer"
}
