package com.renrovo.android.pgatour.screens.leaderboard

import android.support.v4.content.ContextCompat
import android.widget.FrameLayout
import android.widget.TextView
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.api.JapanApi
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class LeaderBoardTest {

    private val json = """{"header":{"id":"lb1","lastUpdate":"2026-12-17","title":"Skins","version":"1"},
        "modules":{"tourLaderboard":{
          "commentary":{"editorialText":"Hole 3 carries over"},
          "leaderboardDetails":{"lines":[
            {"hole":"1","score":"3","value":"12.5","winner":{"name":"Ann Lee"}},
            {"hole":"2","score":"4","value":"50,000","winner":{"name":"PUSH","templateUrl":""}}]},
          "leaderboardSummary":{"lines":[
            {"player":{"name":"Ann Lee","templateUrl":"https://img.example/a{formatInstructions}.png"},
             "pos":"1","skins":"1","winnings":"50,000"}]}}}}"""

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/leaderboard.json") { exchange ->
            val body = json.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun leaderboardIsFetchedParsedAndShown() {
        val base = "http://127.0.0.1:${server.address.port}/"
        val api = Retrofit.Builder().baseUrl(base)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(JapanApi::class.java)

        val board = api.getJapanLeaderboard(base + "leaderboard.json").blockingGet().modules.tourLaderboard
        assertEquals("Hole 3 carries over", board.commentary.editorialText)
        assertEquals("Ann Lee", board.leaderboardSummary.lines[0].player.name)

        val context = RuntimeEnvironment.getApplication()
        val adapter = LeaderBoardListAdapter(Kodein {})
        adapter.updateData(board.leaderboardDetails.lines)
        assertEquals(2, adapter.itemCount)

        val parent = FrameLayout(context)
        val push = ContextCompat.getColor(context, R.color.text_color_push)
        val rows = (0..1).map { position ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, position) }.itemView
        }
        val winner = rows[0].findViewById<TextView>(R.id.winner)
        assertEquals("Ann Lee", winner.text.toString())
        assertNotEquals(push, winner.currentTextColor)
        assertEquals(push, rows[1].findViewById<TextView>(R.id.winner).currentTextColor)
        assertEquals("$ 12.5", rows[0].findViewById<TextView>(R.id.value_usd).text.toString())
        assertEquals("", rows[1].findViewById<TextView>(R.id.value_usd).text.toString())
    }
}
