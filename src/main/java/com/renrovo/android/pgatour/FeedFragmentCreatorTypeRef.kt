/*
 * Named Kodein TypeReference subclass that yields the FeedFragmentCreator type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.interactors.FeedFragmentCreator
import org.kodein.di.TypeReference

class FeedFragmentCreatorTypeRef: TypeReference<FeedFragmentCreator>()
