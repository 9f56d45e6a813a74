package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.FileSystemInteractor
import h.b.a.U

/**
 * A named subclass keeps FileSystemInteractor readable from the generic superclass after erasure.
 */
class FileSystemInteractorTypeReference() : U<FileSystemInteractor>()
