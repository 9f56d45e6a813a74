/*
 * Captures NotificationInteractor as a Kodein type that TT can turn into a token.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.notifications.NotificationInteractor

import org.kodein.di.TypeReference

class NotificationInteractorTypeReference : TypeReference<NotificationInteractor>()
