/*
 * Type token for the SecuredStorage passed second to AppStorage's constructor.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.SecuredStorage

import org.kodein.di.TypeReference

class AppStorageSecuredStorageToken : TypeReference<SecuredStorage>()
