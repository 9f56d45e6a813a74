// Stand-in for Adobe Experience Platform Mobile's AdobeCallback, which is not served.
package com.adobe.marketing.mobile

interface AdobeCallback<T> {
    fun call(value: T?)
}
