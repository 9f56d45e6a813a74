/*
 * Captures VideoChecker as a Kodein TypeReference for lookups by type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.VideoChecker
import org.kodein.di.TypeReference

class VideoCheckerTypeReference() : TypeReference<VideoChecker>()
