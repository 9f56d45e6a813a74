/*
 * Type token for the StateModel passed last to FeedConverter's constructor.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.model.StateModel

import org.kodein.di.TypeReference

class FeedConverterStateModelToken : TypeReference<StateModel>()
