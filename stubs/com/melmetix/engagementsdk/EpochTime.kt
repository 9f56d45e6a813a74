// Stand-in for the MelmeTix engagement SDK core (a chat and widget service, not rebuilt): a local
// user and content sessions that keep their program and clock; nothing is sent or received.
package com.melmetix.engagementsdk

/** A point in time in milliseconds since the epoch. */
data class EpochTime(val timeSinceEpochInMs: Long)
