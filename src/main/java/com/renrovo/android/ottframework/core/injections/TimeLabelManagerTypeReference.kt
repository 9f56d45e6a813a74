/*
 * Captures TimeLabelManager as a Kodein TypeReference so its binding can be resolved.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.translations.TimeLabelManager
import org.kodein.di.TypeReference

class TimeLabelManagerTypeReference() : TypeReference<TimeLabelManager>()
