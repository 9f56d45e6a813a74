/*
 * Declares an empty marker interface that event types can implement.
 */
package com.renrovo.android.pgatour.core.analytics

interface BaseEvent
