package com.lantabex.android.xiyou.teacher

import android.view.View

/** Adds a blank practice time row. */
class AddGroupClickListener(private val adapter: SelectTimeActivity.SelectTimeAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        // An empty list is a blank row.
        adapter.data.add(ArrayList())
        adapter.notifyDataSetChanged()
    }
}

/** Removes this practice time row (found by identity: blank rows are equal). */
class DeleteClickListener(
    private val adapter: SelectTimeActivity.SelectTimeAdapter,
    private val item: ArrayList<String>
) : View.OnClickListener {
    /**
     * The match is by identity, because equal blank rows would let an equality search remove the
     * wrong one.
     */
    override fun onClick(v: View) = adapter.remove(adapter.data.indexOfFirst { it === item })
}
