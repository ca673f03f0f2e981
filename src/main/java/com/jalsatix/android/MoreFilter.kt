/*
 * Popup offering a single "more" condition, the permanent-post option, in a name list that reuses
 * the salary filter layout. A tap posts a MoreFilterEvent on the default EventBus carrying only
 * regular, then closes the popup. MoreFilterItem holds every condition, with null meaning that one
 * is not filtered, and isFilter tells whether any is set.
 */
package com.jalsatix.android

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvavio.android.student.model.Industry
import com.elvavio.android.student.util.setOnSingleItemClickListener
import com.elvavio.android.student.widget.NameAdapter
import com.lantabex.android.xiyou.R
import org.greenrobot.eventbus.EventBus
import razerdp.basepopup.BasePopupWindow

/** "More" filter: whether the job offers a permanent post; a tap posts [MoreFilterEvent]. */
class MoreFilter(context: Activity) : BasePopupWindow(context) {
    override fun onCreatePopupView(): View {
        val view = createPopupById(R.layout.layout_salary_filter)
        val adapter = NameAdapter<Pair<String, Int?>> { it.first }
        view.findViewById<RecyclerView>(R.id.a_recyclerView).layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(view.findViewById(R.id.a_recyclerView))
        // The second value of each pair becomes regular, so the first row posts an item with
        // nothing set.
        adapter.setNewData(listOf("不限" to null, "提供转正" to 1, "不提供转正" to 2))
        adapter.setOnSingleItemClickListener { _, _, position ->
            EventBus.getDefault().post(MoreFilterEvent(MoreFilterItem(regular = adapter.getItem(position)?.second)))
            // The event is posted before the popup closes.
            dismiss()
        }
        return view
    }

    /** The chosen conditions; null ones are not filtered on. */
    class MoreFilterItem(
        val regular: Int? = null,
        val education: Int? = null,
        val day: Int? = null,
        val range: Int? = null,
        val monthCompare: Int? = null,
        val scale: Int? = null,
        val industry: Industry? = null
    ) {
        /**
         * For example, an item from the first row has every field null, so isFilter is false;
         * picking regular = 1 makes it true.
         */
        val isFilter: Boolean
            get() = listOf(regular, education, day, range, monthCompare, scale, industry).any { it != null }
    }
}
