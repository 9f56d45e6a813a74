/*
 * Captures ItemModel as a Kodein type for the authentication provider's lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.model.ItemModel

import org.kodein.di.TypeReference

class AuthItemModelTypeReference : TypeReference<ItemModel>()
