/*
 * Item decoration for a list sorted by letter. getItemOffsets leaves a strip titleHeight tall
 * above each row that starts a section, and onDraw fills that strip with a grey band and the
 * section's letter. Both read data by adapter position, so data must hold the adapter's rows in
 * the same order.
 */
package com.lantabex.android.xiyou

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalsatix.android.SortModel

/**
 * Draws each section's letter as a header above the first row of the section.
 */
class TitleItemDecorationB(context: Context, private val data: MutableList<SortModel>) : RecyclerView.ItemDecoration() {
    private val density = context.resources.displayMetrics.density
    /**
     * 28 dp in pixels, for example 56 px at density 2.
     */
    private val titleHeight = (28 * density).toInt()
    private val background = Paint().apply { color = Color.parseColor("#F2F2F2") }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textSize = 14 * density
    }

    /**
     * Positions outside data, such as -1 for a view with no adapter position, never start a
     * section. For letters A, A, B, positions 0 and 2 start sections.
     */
    private fun startsSection(position: Int) =
        position in data.indices && (position == 0 || data[position].letters != data[position - 1].letters)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Other rows get no offset, because the Rect passed in starts at zero.
        if (startsSection(parent.getChildAdapterPosition(view))) outRect.set(0, titleHeight, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!startsSection(position)) continue
            // The band runs from the top of the strip to the row's top, across the parent's whole
            // width.
            val top = (child.top - titleHeight).toFloat()
            c.drawRect(0f, top, parent.width.toFloat(), child.top.toFloat(), background)
            // The baseline sits half the spare height above the row: at density 2, titleHeight 56
            // and textSize 28 give a baseline 14 px above the row, 32 px from the left.
            c.drawText(data[position].letters, 16 * density, child.top - (titleHeight - text.textSize) / 2, text)
        }
    }
}
