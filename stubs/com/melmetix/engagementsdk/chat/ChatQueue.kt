// Stand-in for the chat queue of the MelmeTix engagement SDK core (a chat service, not rebuilt):
// it wraps the messaging client it is given.
package com.melmetix.engagementsdk.chat

import com.melmetix.engagementsdk.services.messaging.MessagingClient

class ChatQueue(val upstream: MessagingClient) : MessagingClient
