/*
 * Voucher option for the non-roll-to-pay offer, keeping base defaults.
 */
package com.renrovo.android.pgatour.screens.profile

class Nonrolltopay : BaseVoucherOptions(){
	override val voucherVocabularyName: String
		get() = "voucher-nonrolltopay-offer"
}
