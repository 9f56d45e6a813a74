/*
 * Captures Repository as a Kodein type that TT can turn into a token.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import org.kodein.di.TypeReference

class DownloadRepositoryTypeReference : TypeReference<Repository>()
