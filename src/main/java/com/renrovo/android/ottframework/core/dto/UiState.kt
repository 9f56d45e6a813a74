package com.renrovo.android.ottframework.core.dto

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The starting state, with every flag off.
 */
val DEFAULT_UI_STATE = UiState(isEasterMode = false, showResults = false, isLoggedIn = false)

@Parcelize
data class UiState(val isEasterMode: Boolean,
                    val showResults: Boolean,
                    val isLoggedIn: Boolean
                    ): Parcelable
