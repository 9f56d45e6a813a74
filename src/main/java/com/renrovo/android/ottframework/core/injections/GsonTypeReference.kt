package com.renrovo.android.ottframework.core.injections

import com.google.gson.Gson
import h.b.a.U

// Captures the generic Gson type for the Kodein lookup.
class GsonTypeReference : U<Gson>()
