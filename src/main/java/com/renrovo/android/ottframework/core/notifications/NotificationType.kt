/*
 * Selects which tap intent a subclass builds for a notification.
 */
package com.renrovo.android.ottframework.core.notifications

enum class NotificationType {
    DOWNLOAD_NOTIFICATION,
    UPCOMING_NOTIFICATION
}
