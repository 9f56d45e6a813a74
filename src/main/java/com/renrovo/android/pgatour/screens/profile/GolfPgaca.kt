/*
 * Voucher option for the golf pgaca offer, keeping base defaults.
 */
package com.renrovo.android.pgatour.screens.profile

class GolfPgaca : BaseVoucherOptions(){
	override val voucherVocabularyName: String
		get() = "voucher-golf-pgaca-offer"
}
