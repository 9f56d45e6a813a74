/*
 * Type token Kodein uses to look up the Android Context binding.
 */
package com.renrovo.android.pgatour

import android.content.Context

import org.kodein.di.TypeReference

class ContextType : TypeReference<Context>()
