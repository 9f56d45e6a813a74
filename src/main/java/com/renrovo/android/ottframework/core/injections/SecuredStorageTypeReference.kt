/*
 * Captures SecuredStorage as a Kodein TypeReference so its binding can be resolved.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.SecuredStorage
import org.kodein.di.TypeReference

class SecuredStorageTypeReference() : TypeReference<SecuredStorage>()
