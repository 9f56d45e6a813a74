package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.http.Downloader

import h.b.a.U

/**
 * Downloader is kept as the superclass type argument, readable via reflection.
 */
class OttModule12Instance6 : U<Downloader>()
