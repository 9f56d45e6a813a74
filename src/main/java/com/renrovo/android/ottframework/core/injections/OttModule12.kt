package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.download.DownloadRequestBuilder
import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper

import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Factory for DownloadRequestBuilder. Arguments are passed by position, so the order of
 * resolutions must follow the constructor's parameter order exactly.
 */
internal object OttModule12 : (p<*>) -> DownloadRequestBuilder {
    // Each dependency is resolved from the container by its type token, without a tag.
    override fun invoke(receiver: p<*>) = DownloadRequestBuilder(
        receiver.a().a(fa.a(object : U<AppConfigWrapper>() {}), null),
        receiver.a().a(fa.a(OttModule12Instance2()), null),
        receiver.a().a(fa.a(OttModule12Instance3()), null),
        receiver.a().a(fa.a(OttModule12Instance4()), null),
        receiver.a().a(fa.a(OttModule12Instance5()), null),
        receiver.a().a(fa.a(OttModule12Instance6()), null)
        )
}
