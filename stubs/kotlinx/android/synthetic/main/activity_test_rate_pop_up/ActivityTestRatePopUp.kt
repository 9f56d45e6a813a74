// Stand-in for what the Kotlin Android Extensions compiler plugin generates for the layout
// activity_test_rate_pop_up (`kotlinx.android.synthetic`): one view property a view id, found in the
// activity's views. The plugin is served only for the shaded (embeddable) Kotlin compiler, which the
// Maven build does not run.
@file:JvmName("ActivityTestRatePopUpKt")

package kotlinx.android.synthetic.main.activity_test_rate_pop_up

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.renrovo.android.pgatour.R

/**
 * Each read of these properties calls findViewById again, unlike the Kotlin Android Extensions
 * plugin, which keeps each view it has found in a cache held by the activity and looks it up there
 * on later reads.
 */
val Activity.config_title_enabled: TextView get() = findViewById(R.id.config_title_enabled)
val Activity.config_text: TextView get() = findViewById(R.id.config_text)
val Activity.show_always_value: CheckBox get() = findViewById(R.id.show_always_value)
val Activity.ignore_login_value: CheckBox get() = findViewById(R.id.ignore_login_value)
val Activity.last_session_crash_value: CheckBox get() = findViewById(R.id.last_session_crash_value)
val Activity.sessions_value_minus: Button get() = findViewById(R.id.sessions_value_minus)
val Activity.sessions_text_value: TextView get() = findViewById(R.id.sessions_text_value)
val Activity.sessions_value_plus: Button get() = findViewById(R.id.sessions_value_plus)
val Activity.videos_value_minus: Button get() = findViewById(R.id.videos_value_minus)
val Activity.videos_text_value: TextView get() = findViewById(R.id.videos_text_value)
val Activity.videos_value_plus: Button get() = findViewById(R.id.videos_value_plus)
val Activity.current_version_text_value: TextView get() = findViewById(R.id.current_version_text_value)
val Activity.current_version_major_value_minus: Button get() = findViewById(R.id.current_version_major_value_minus)
val Activity.current_version_major_value_plus: Button get() = findViewById(R.id.current_version_major_value_plus)
val Activity.current_version_minor_value_minus: Button get() = findViewById(R.id.current_version_minor_value_minus)
val Activity.current_version_minor_value_plus: Button get() = findViewById(R.id.current_version_minor_value_plus)
val Activity.current_version_patch_value_minus: Button get() = findViewById(R.id.current_version_patch_value_minus)
val Activity.current_version_patch_value_plus: Button get() = findViewById(R.id.current_version_patch_value_plus)
val Activity.rated_version_text_value: TextView get() = findViewById(R.id.rated_version_text_value)
val Activity.rated_version_major_value_minus: Button get() = findViewById(R.id.rated_version_major_value_minus)
val Activity.rated_version_major_value_plus: Button get() = findViewById(R.id.rated_version_major_value_plus)
val Activity.rated_version_minor_value_minus: Button get() = findViewById(R.id.rated_version_minor_value_minus)
val Activity.rated_version_minor_value_plus: Button get() = findViewById(R.id.rated_version_minor_value_plus)
val Activity.rated_version_patch_value_minus: Button get() = findViewById(R.id.rated_version_patch_value_minus)
val Activity.rated_version_patch_value_plus: Button get() = findViewById(R.id.rated_version_patch_value_plus)
val Activity.status_none: Button get() = findViewById(R.id.status_none)
val Activity.status_approve: Button get() = findViewById(R.id.status_approve)
val Activity.status_decline: Button get() = findViewById(R.id.status_decline)
val Activity.date_value_minus: Button get() = findViewById(R.id.date_value_minus)
val Activity.last_date_response_value: TextView get() = findViewById(R.id.last_date_response_value)
val Activity.date_value_plus: Button get() = findViewById(R.id.date_value_plus)
val Activity.date_updated_value_minus: Button get() = findViewById(R.id.date_updated_value_minus)
val Activity.last_date_updated_value: TextView get() = findViewById(R.id.last_date_updated_value)
val Activity.date_updated_value_plus: Button get() = findViewById(R.id.date_updated_value_plus)
val Activity.btn_reset: Button get() = findViewById(R.id.btn_reset)
val Activity.btn_launch_pop_up: Button get() = findViewById(R.id.btn_launch_pop_up)
