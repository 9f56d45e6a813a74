/*
 * Turns the right compound drawable of a text field into a button that switches between masked and
 * plain text. Every constructor applies the masked transformation and the matching icon.
 * togglePassword flips showPassword, then refreshes the icon and the transformation.
 */
package com.renrovo.android.ottframework.ui.uicomponents

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import com.renrovo.ottframework.R

class PasswordEditTextComponent : EditText {
    private var showPassword: Boolean = false

    constructor(context: Context?) : super(context) {
        setInputPasswordType()
        setIcon()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setInputPasswordType()
        setIcon()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setInputPasswordType()
        setIcon()
    }

    @TargetApi(21)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setInputPasswordType()
        setIcon()
    }

    private fun setIcon() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, if (!showPassword) R.drawable.ic_visible_password_24dp else R.drawable.ic_invisible_password_24dp, 0)
    }

    private fun setInputPasswordType() {
        // The selection is read before the transformation method is swapped and set again
        // afterwards, so the cursor and any selection stay where they were when toggling.
        val selectionStart = selectionStart
        val selectionEnd = selectionEnd
        transformationMethod = if (showPassword)
            HideReturnsTransformationMethod.getInstance()
        else
            PasswordTransformationMethod.getInstance()
        setSelection(selectionStart, selectionEnd)
    }

    private fun togglePassword() {
        showPassword = !showPassword

        setIcon()
        setInputPasswordType()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A touch lands on the icon when x is beyond the width minus the icon width minus the
        // right padding; with width 600, icon 72 and padding 24, that means x above 504. Every
        // event in that area is consumed, but only ACTION_DOWN toggles.
        if (event.x > width - compoundDrawables[2].bounds.width() - paddingRight) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                togglePassword()
            }
            return true
        }
        return super.onTouchEvent(event)
    }

}
