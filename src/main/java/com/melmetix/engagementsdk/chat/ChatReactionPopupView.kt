/*
 * Shows a transparent popup with one reaction image that closes the popup before forwarding its
 * click, and reports each dismissal through a callback.
 */
package com.melmetix.engagementsdk.chat

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow

import com.melmetix.engagementsdk.R

class ChatReactionPopupView(context: Context, flagClick: View.OnClickListener, hideFloatinUi : () -> Unit) : PopupWindow(context) {
    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_chat_reaction, null)
        val floatingUi = contentView.findViewById<ImageView>(R.id.floatingUi)
        // With ?. the click is not wired when the layout lacks a floatingUi view.
        floatingUi?.setOnClickListener{
            dismiss()
            flagClick.onClick(it)
        }
        this.contentView = contentView
        setOnDismissListener {
            hideFloatinUi()
        }
        // Touches outside the popup dismiss it, which in turn calls hideFloatinUi.
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
