package com.melmetix.engagementsdk

import com.melmetix.engagementsdk.utils.AndroidResource
import com.melmetix.engagementsdk.utils.SubscriptionManager
import com.melmetix.engagementsdk.utils.combineLatestOnce
import com.melmetix.engagementsdk.utils.map
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EngagementUtilsTest {

    @Test
    fun parsesIsoDurationsWithFallback() {
        assertEquals(5000L, AndroidResource.parseDuration("PT5S"))
        assertEquals(7000L, AndroidResource.parseDuration("5s"))
    }

    @Test
    fun combinesTheFirstValuesOfTwoStreamsOnce() {
        val a = SubscriptionManager<Int>()
        val b = SubscriptionManager<String>()
        val pairs = mutableListOf<Pair<Int, String>?>()
        a.combineLatestOnce(b).map { "${it.first}${it.second}" }.subscribe(this) { if (it != null) pairs += Pair(0, it) }
        a.onNext(1)
        b.onNext("x")
        a.onNext(2)
        b.onNext("y")
        assertEquals(listOf(Pair(0, "1x")), pairs)
    }
}
