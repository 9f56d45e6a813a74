/*
 * Voucher option for the golf digest offer, keeping base defaults.
 */
package com.renrovo.android.pgatour.screens.profile

class GolfDigest : BaseVoucherOptions(){
	override val voucherVocabularyName: String
		get() = "voucher-golf-digest-offer"
}
