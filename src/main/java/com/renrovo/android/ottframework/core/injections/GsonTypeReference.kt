package com.renrovo.android.ottframework.core.injections

import com.google.gson.Gson
import org.kodein.di.TypeReference

// Captures the generic Gson type for the Kodein lookup.
class GsonTypeReference : TypeReference<Gson>()
