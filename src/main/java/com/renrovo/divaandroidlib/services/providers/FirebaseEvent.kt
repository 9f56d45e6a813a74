/*
 * Pairs an event type name with its Bundle of parameters.
 */
package com.renrovo.divaandroidlib.services.providers

import android.os.Bundle

data class FirebaseEvent(val type: String, val payload: Bundle)
