/*
 * Assembles a DownloadRequestBuilder from six untagged container lookups: config wrapper, app
 * storage, translator, analytics helper, re-login interactor and downloader. Unlike the other
 * five, the AppConfigWrapper lookup uses an inline anonymous TypeReference rather than a named
 * token class.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.download.DownloadRequestBuilder
import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper

import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * The arguments are positional, so their order must follow the parameter order of the
 * DownloadRequestBuilder constructor.
 */
internal object DownloadRequestBuilderFactory : (NoArgSimpleBindingKodein<*>) -> DownloadRequestBuilder {
    // Each dependency is resolved from the container by its type token, without a tag.
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = DownloadRequestBuilder(
        receiver.dkodein.Instance(TT(object : TypeReference<AppConfigWrapper>() {}), null),
        receiver.dkodein.Instance(TT(DownloadRequestBuilderAppStorageToken()), null),
        receiver.dkodein.Instance(TT(DownloadRequestBuilderTranslatorToken()), null),
        receiver.dkodein.Instance(TT(DownloadRequestBuilderAnalyticsHelperToken()), null),
        receiver.dkodein.Instance(TT(DownloadRequestBuilderReLoginInteractorToken()), null),
        receiver.dkodein.Instance(TT(DownloadRequestBuilderDownloaderToken()), null)
        )
}
