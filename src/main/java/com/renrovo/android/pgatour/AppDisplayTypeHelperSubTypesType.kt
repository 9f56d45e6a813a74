/*
 * Captures AppDisplayTypeHelper as a Kodein runtime type token via subclassing.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper

import org.kodein.di.TypeReference

class AppDisplayTypeHelperSubTypesType :
    TypeReference<AppDisplayTypeHelper>() {}
