/*
 * Video check result that carries an item along with the outcome.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.dto.Item

data class OpenDiva(val item: Item) : VideoCheckResult()
