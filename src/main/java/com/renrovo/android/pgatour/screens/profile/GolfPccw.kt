/*
 * Voucher option for the golf pccw offer, keeping base defaults.
 */
package com.renrovo.android.pgatour.screens.profile

class GolfPccw : BaseVoucherOptions() {
	override val voucherVocabularyName: String
		get() = "voucher-golf-pccw-offer"
}
