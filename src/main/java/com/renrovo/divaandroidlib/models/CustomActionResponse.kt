/*
 * Pairs an action id with event arguments and path composer maps.
 */
package com.renrovo.divaandroidlib.models

class CustomActionResponse(
    val actionId: String,
    val eventArguments: Map<String, Any>,
    val pathComposer: Map<String, Any>
)
