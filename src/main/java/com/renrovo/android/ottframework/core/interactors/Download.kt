/*
 * VideoCheckResult variant carrying the Item it refers to.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.dto.Item

data class Download(val item: Item) : VideoCheckResult()
