/*
 * Marks an activity that exposes its TabLayout through a read-only property.
 */
package com.renrovo.android.ottframework.ui.base.activities

import android.support.design.widget.TabLayout

interface ActivityWithTabs {
    val tabLayout: TabLayout
}
