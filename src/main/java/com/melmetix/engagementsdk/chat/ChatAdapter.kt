/*
 * Gives DiffUtil a callback that pairs chat messages by id and compares their visible content.
 */
package com.melmetix.engagementsdk.chat

import android.support.v7.util.DiffUtil

val diffChatMessage = object: DiffUtil.ItemCallback<ChatMessage>() {
    override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage) : Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage) : Boolean {
        // Changes to channel, timestamp or isFromMe alone still count as unchanged content.
        return (oldItem.message == newItem.message
                && oldItem.senderDisplayName == newItem.senderDisplayName)
    }
}
