package com.elvavio.android.app.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout

/** The image-captcha field: its first child is the EditText, beside the picture. */
class CaptchaEditLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Throws if the layout is empty or its first child is not an EditText.
     */
    val editText: EditText
        get() = getChildAt(0) as EditText
}
