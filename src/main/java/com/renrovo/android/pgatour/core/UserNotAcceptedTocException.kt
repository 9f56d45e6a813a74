/*
 * Unchecked exception holding a uid, empty by default, with no message.
 */
package com.renrovo.android.pgatour.core

class UserNotAcceptedTocException(val uid: String = "") : RuntimeException()
