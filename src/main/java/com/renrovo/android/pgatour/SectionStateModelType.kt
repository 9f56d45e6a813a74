/*
 * Type token for the StateModel that SectionViewProcessorProvider hands to
 * PgaSectionViewProcessor.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.model.StateModel

import org.kodein.di.TypeReference

class SectionStateModelType : TypeReference<StateModel>()
