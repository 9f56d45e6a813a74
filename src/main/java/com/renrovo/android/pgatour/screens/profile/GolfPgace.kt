/*
 * Voucher option for the golf pgace offer, keeping base defaults.
 */
package com.renrovo.android.pgatour.screens.profile

class GolfPgace : BaseVoucherOptions() {
	override val voucherVocabularyName: String
		get() = "voucher-golf-pgace-offer"
}
