package com.renrovo.android.ottframework.core.injections

import com.google.gson.Gson

import h.b.a.U

/**
 * Carries Gson as its fixed type argument.
 */
class AuthGsonTypeReference : U<Gson>()
