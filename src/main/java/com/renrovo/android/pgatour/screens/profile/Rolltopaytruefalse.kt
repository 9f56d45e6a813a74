/*
 * Voucher option whose vocabulary name is the rolltopaytruefalse offer key.
 */
package com.renrovo.android.pgatour.screens.profile

class Rolltopaytruefalse : BaseVoucherOptions() {
    override val voucherVocabularyName: String
        get() = "voucher-rolltopaytruefalse-offer"
}
