// Stand-in for the messaging client of the MelmeTix engagement SDK core (a chat service, not rebuilt).
package com.melmetix.engagementsdk.services.messaging

interface MessagingClient
