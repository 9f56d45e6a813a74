/*
 * Opens a LeaderBoardFragment in its container, passing the URL intent extra on as a fragment
 * argument under the same key. A missing extra or a missing intent becomes MISSING_URL.
 */
package com.renrovo.android.pgatour.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.screens.leaderboard.LeaderBoardFragment

class LeaderBoardActivity : AppCompatActivity() {

    private lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leader_board)
        // The fallback keeps the lateinit field initialised before the fragment is built.
        url = intent?.getStringExtra(LeaderBoardActivity.URL) ?: MISSING_URL
        showLeaderBoardFragment()
    }

    private fun showLeaderBoardFragment() {
        val fragment = LeaderBoardFragment.Factory.newInstance().apply {
            arguments = Bundle().apply {
                putString(LeaderBoardActivity.URL, url)
            }
        }

        val fragmentManager = supportFragmentManager
        // replace rather than add, so a recreated activity swaps the fragment instead of stacking
        // a copy.
        fragmentManager.beginTransaction()
            .replace(R.id.activity_leader_board_fragment_container,
                fragment,
                LeaderBoardFragment.Factory.TAG
            ).commit()
    }

    companion object {
        /**
         * Used both as the intent extra key and as the fragment argument key.
         */
        const val URL = "LeaderBoardActivity.URL"
        private const val MISSING_URL = ""
    }
}
