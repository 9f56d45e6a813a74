package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link

/**
 * Outcome of checking whether a video can be opened; callers branch on the subtype to decide which
 * action or screen follows.
 * The subtypes each stand in their own file.
 */
sealed class VideoCheckResult
