package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.StringResolver

import h.b.a.U

/**
 * RefreshUserDetailsInteractorFactory resolves its StringResolver through an instance of this.
 */
internal class RefreshUserDetailsInteractorStringResolverToken: U<StringResolver>()
