package com.renrovo.android.pgatour.core.deeplinks

import android.content.Intent

/**
 * return the last part of deeplink delimited by "/"
 * */
fun Intent?.extructSlugName(): String? {
    var data = this?.data?.path
    // A single trailing slash is dropped first, so "/events/masters/" yields "masters".
    data = when {
        data?.endsWith("/") != true -> data
        else -> data.dropLast(1)
    }
    return data?.substringAfterLast("/")
}
