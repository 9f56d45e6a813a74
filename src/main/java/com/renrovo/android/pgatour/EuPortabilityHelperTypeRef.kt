/*
 * Kodein type token holding EuPortabilityHelper as its captured type argument.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.holders.EuPortabilityHelper

import org.kodein.di.TypeReference

class EuPortabilityHelperTypeRef :
    TypeReference<EuPortabilityHelper>() {}
