package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.download.DownloadRequestBuilder
import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper

import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Factory for DownloadRequestBuilder. Arguments are passed by position, so the order of
 * resolutions must follow the constructor's parameter order exactly.
 */
internal object OttModule12 : (NoArgSimpleBindingKodein<*>) -> DownloadRequestBuilder {
    // Each dependency is resolved from the container by its type token, without a tag.
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = DownloadRequestBuilder(
        receiver.dkodein.Instance(TT(object : TypeReference<AppConfigWrapper>() {}), null),
        receiver.dkodein.Instance(TT(OttModule12Instance2()), null),
        receiver.dkodein.Instance(TT(OttModule12Instance3()), null),
        receiver.dkodein.Instance(TT(OttModule12Instance4()), null),
        receiver.dkodein.Instance(TT(OttModule12Instance5()), null),
        receiver.dkodein.Instance(TT(OttModule12Instance6()), null)
        )
}
