/*
 * Captures DivaConfigurationFactory as a Kodein TypeReference so its binding can be resolved by
 * type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory
import org.kodein.di.TypeReference

class DivaConfigurationFactoryTypeReference() : TypeReference<DivaConfigurationFactory>()
