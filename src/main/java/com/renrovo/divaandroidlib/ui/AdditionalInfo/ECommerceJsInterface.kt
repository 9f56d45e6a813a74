/*
 * Gives page JavaScript a postMessage bridge. An "ecommerce-open" event opens its payload's url
 * with ACTION_VIEW, and other events are ignored.
 */
package com.renrovo.divaandroidlib.ui.AdditionalInfo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.webkit.JavascriptInterface

import com.renrovo.divaandroidlib.logging.Logger

import kotlin.jvm.JvmOverloads

import org.json.JSONObject

open class ECommerceJsInterface(val context: Context) {
    @JvmOverloads
    @JavascriptInterface
    open fun postMessage(json: String, any: String = "") {
        // Malformed json throws here, before the try block.
        val jsonObj = JSONObject(json)
        when(jsonObj.optString("event")){
            "ecommerce-open" -> try {
                // A missing payload throws inside the try block and is only logged.
                val uri =  jsonObj.optJSONObject("payload").optString("url")
                ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse(uri)), null)
            }catch (e:Exception){
                Logger.error(e)
            }
        }
    }
}
