package com.renrovo.android.ottframework.core.injections

import h.b.a.U

import retrofit2.converter.gson.GsonConverterFactory

/**
 * GsonConverterFactory is kept in the superclass signature despite erasure.
 */
class OttModule16Instance1 : U<GsonConverterFactory>()
