package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.notifications.NotificationInteractor

import h.b.a.U

/**
 * Carries NotificationInteractor as its fixed type argument.
 */
class NotificationInteractorTypeReference : U<NotificationInteractor>()
