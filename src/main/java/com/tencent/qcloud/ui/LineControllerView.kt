/*
 * Builds a horizontal settings row from XML attributes: the name on the left, then either a text
 * or a switch.
 */
package com.tencent.qcloud.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.lantabex.android.xiyou.R

/**
 * A settings row: its name (attribute lineName), then its content, or a switch (lineSwitch="true").
 */
class LineControllerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Only one of content and switch is ever added to the row; calls aimed at the other change a
     * view that is never shown.
     */
    private val content = TextView(context)
    private val switch = Switch(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView)
        // Zero width with weight 1 lets the name fill the space left of the content or switch.
        addView(TextView(context).apply { text = a.getString(R.styleable.LineControllerView_lineName) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val isSwitch = a.getBoolean(R.styleable.LineControllerView_lineSwitch, false)
        a.recycle()
        addView(if (isSwitch) switch else content)
    }

    fun setContent(text: String?) {
        content.text = text
    }

    fun setCheckListener(listener: CompoundButton.OnCheckedChangeListener) {
        switch.setOnCheckedChangeListener(listener)
    }
}
