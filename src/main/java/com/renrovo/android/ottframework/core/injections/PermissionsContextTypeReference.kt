package com.renrovo.android.ottframework.core.injections

import android.content.Context

import h.b.a.U

/**
 * Carries Context, like PushContextTypeReference and DivaContextTypeReference.
 */
class PermissionsContextTypeReference : U<Context>()
