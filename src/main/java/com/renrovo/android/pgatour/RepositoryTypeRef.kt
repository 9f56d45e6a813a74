/*
 * Type token for looking up the Repository binding in Kodein.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import org.kodein.di.TypeReference

class RepositoryTypeRef : TypeReference<Repository>()
