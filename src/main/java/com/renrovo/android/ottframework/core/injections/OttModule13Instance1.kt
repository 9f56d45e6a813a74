package com.renrovo.android.ottframework.core.injections

import android.content.Context

import org.kodein.di.TypeReference

/**
 * Context survives erasure as this class's generic superclass argument.
 */
class OttModule13Instance1 : TypeReference<Context>()
