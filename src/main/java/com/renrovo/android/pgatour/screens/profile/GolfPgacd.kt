/*
 * Voucher option for the golf pgacd offer, keeping base defaults.
 */
package com.renrovo.android.pgatour.screens.profile

class GolfPgacd : BaseVoucherOptions() {
	override val voucherVocabularyName: String
		get() = "voucher-golf-pgacd-offer"
}
