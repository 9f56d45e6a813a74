/*
 * Marks an activity that exposes a CircleIndicator view as a property.
 */
package com.renrovo.android.ottframework.ui.base.activities

import me.relex.circleindicator.CircleIndicator

interface ActivityWithIndicator {
    val indicator: CircleIndicator
}
