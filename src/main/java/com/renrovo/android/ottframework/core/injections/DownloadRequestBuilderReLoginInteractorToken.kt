/*
 * Type token for the ReLoginInteractor passed fifth to DownloadRequestBuilder's constructor.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ReLoginInteractor

import org.kodein.di.TypeReference

class DownloadRequestBuilderReLoginInteractorToken : TypeReference<ReLoginInteractor>()
