/*
 * Gson-mapped holder for extra subscription fields whose JSON keys end in __QT or __c; most are
 * typed Any?, so Gson fills them with whatever JSON shape arrives.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The property names drop the underscores of the JSON keys, so each SerializedName is what binds
 * its key. Only subscriptionLastActionC and cancellationReasonC are read as String.
 */
data class ExtraCustomFields(
    @SerializedName("quoteNumber__QT")
    val quoteNumberQT: Any?,
    @SerializedName("quoteBusinessType__QT")
    val quoteBusinessTypeQT: Any?,
    @SerializedName("opportunityCloseDate__QT")
    val opportunityCloseDateQT: Any?,
    @SerializedName("subscriptionLastAction__c")
    val subscriptionLastActionC: String?,
    @SerializedName("opportunityName__QT")
    val opportunityNameQT: Any?,
    @SerializedName("iP__c")
    val iPC: Any?,
    @SerializedName("sourceSystemUserID__c")
    val sourceSystemUserIDC: Any?,
    @SerializedName("sourceSystem__c")
    val sourceSystemC: Any?,
    @SerializedName("cpqBundleJsonId__QT")
    val cpqBundleJsonIdQT: Any?,
    @SerializedName("productTag__c")
    val productTagC: Any?,
    @SerializedName("quoteType__QT")
    val quoteTypeQT: Any?,
    @SerializedName("cancellationReason__c")
    val cancellationReasonC: String?,
) : Serializable
