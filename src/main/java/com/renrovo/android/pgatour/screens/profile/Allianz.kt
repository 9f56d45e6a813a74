/*
 * Voucher option for the Allianz offer, keeping every base-class default.
 */
package com.renrovo.android.pgatour.screens.profile

class Allianz : BaseVoucherOptions(){
	override val voucherVocabularyName: String
		get() = "voucher-allianz-offer"
}
