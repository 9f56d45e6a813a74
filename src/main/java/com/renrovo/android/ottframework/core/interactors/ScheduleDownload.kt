/*
 * VideoCheckResult case that carries an Item and is compared by that item.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.dto.Item

data class ScheduleDownload(val item: Item) : VideoCheckResult()
