/*
 * Wraps a single custom action response as a payload.
 */
package com.renrovo.divaandroidlib.models

class CustomActionPayload(val response: CustomActionResponse)
