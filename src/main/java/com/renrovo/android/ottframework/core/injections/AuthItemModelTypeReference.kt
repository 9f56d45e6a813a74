package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.model.ItemModel

import h.b.a.U

/**
 * Carries ItemModel as its fixed type argument.
 */
class AuthItemModelTypeReference : U<ItemModel>()
