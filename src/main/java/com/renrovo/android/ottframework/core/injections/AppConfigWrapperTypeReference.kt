/*
 * Subclassing Kodein's TypeReference captures AppConfigWrapper as a type argument readable at
 * runtime.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper
import org.kodein.di.TypeReference

class AppConfigWrapperTypeReference() : TypeReference<AppConfigWrapper>()
