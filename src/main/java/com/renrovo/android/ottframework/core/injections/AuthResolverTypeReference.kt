package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.StringResolver

import h.b.a.U

/**
 * StringResolver is also carried by DivaResolverTypeReference.
 */
class AuthResolverTypeReference : U<StringResolver>()
