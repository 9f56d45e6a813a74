// Stand-in for Crashlytics Answers (com.crashlytics.android.answers), an analytics service: a plain kit
// that keeps the events logged to it in memory and sends nothing.
package com.crashlytics.android.answers

import io.fabric.sdk.android.Fabric
import io.fabric.sdk.android.Kit

open class AnswersEvent<T : AnswersEvent<T>> {
    val customAttributes = LinkedHashMap<String, Any>()

    @Suppress("UNCHECKED_CAST")
    fun putCustomAttribute(key: String, value: String): T = apply { customAttributes[key] = value } as T
}

class CustomEvent(val eventName: String) : AnswersEvent<CustomEvent>()

class LoginEvent : AnswersEvent<LoginEvent>()

class Answers : Kit() {
    val events = ArrayList<AnswersEvent<*>>()

    fun logCustom(event: CustomEvent) { events.add(event) }

    fun logLogin(event: LoginEvent) { events.add(event) }

    companion object {
        @JvmStatic
        fun getInstance(): Answers =
            checkNotNull(Fabric.getKit(Answers::class.java)) { "Must Initialize Fabric before using singleton()" }
    }
}
