package com.renrovo.android.ottframework.core.injections

import android.content.Context
import h.b.a.U

/**
 * Subclass of U fixed to Context; it adds no members.
 */
internal class ContextTypeReference : U<Context>()
