/*
 * Kodein type token capturing AppDisplayTypeHelper, resolved untagged by FeedFilterFactory.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper

import org.kodein.di.TypeReference

internal class FeedFilterAppDisplayTypeHelperToken: TypeReference<AppDisplayTypeHelper>()
