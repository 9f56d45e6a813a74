package com.renrovo.android.ottframework.core.injections

import h.b.a.U

/**
 * Subclass of U fixed to String; it adds no members.
 */
internal class StringTypeReference : U<String>()
