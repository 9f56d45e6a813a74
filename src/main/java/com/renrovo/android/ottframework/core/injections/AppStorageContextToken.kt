/*
 * Type token for the Android Context passed first to AppStorage's constructor.
 */
package com.renrovo.android.ottframework.core.injections

import android.content.Context

import org.kodein.di.TypeReference

class AppStorageContextToken : TypeReference<Context>()
