// Stand-in for the logging helpers of the MelmeTix engagement SDK core (not rebuilt).
package com.melmetix.engagementsdk.utils

internal fun logError(message: () -> Any?) {
    LogLevel.Error.logger("EngagementSDK", message().toString())
}
