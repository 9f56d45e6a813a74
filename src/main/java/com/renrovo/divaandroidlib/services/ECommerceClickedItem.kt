/*
 * Video and external ids of a clicked e-commerce item.
 */
package com.renrovo.divaandroidlib.services

data class ECommerceClickedItem(
        val videoId:String,
        val extId:String
)
