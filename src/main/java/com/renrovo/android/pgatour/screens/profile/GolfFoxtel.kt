/*
 * Voucher option for the golf foxtel offer, keeping base defaults.
 */
package com.renrovo.android.pgatour.screens.profile

class GolfFoxtel : BaseVoucherOptions() {
	override val voucherVocabularyName: String
		get() = "voucher-golf-foxtel-offer"
}
