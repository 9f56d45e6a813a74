/*
 * Captures BasePagerFragmentFactory as a Kodein TypeReference so its binding can be resolved by
 * type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.base.screens.pager.BasePagerFragmentFactory
import org.kodein.di.TypeReference

class BasePagerFragmentFactoryTypeReference() : TypeReference<BasePagerFragmentFactory>()
