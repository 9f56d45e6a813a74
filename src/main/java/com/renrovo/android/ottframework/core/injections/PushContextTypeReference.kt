package com.renrovo.android.ottframework.core.injections

import android.content.Context

import h.b.a.U

/**
 * Shares the Context type argument with DivaContextTypeReference and
 * PermissionsContextTypeReference, but is its own class.
 */
class PushContextTypeReference : U<Context>()
