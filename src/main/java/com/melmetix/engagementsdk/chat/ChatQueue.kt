/*
 * Adds an extension that wraps a MessagingClient in a ChatQueue.
 */
package com.melmetix.engagementsdk.chat

import com.melmetix.engagementsdk.services.messaging.MessagingClient

fun MessagingClient.toChatQueue() = ChatQueue(this)
