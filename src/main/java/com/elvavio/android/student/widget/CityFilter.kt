/*
 * Builds a two-column city popup, each column a NameAdapter filled by its own server call. The
 * left column puts a "不限" row with id -1 before the hot cities, and the right column lists all
 * cities. Tapping a row in either column posts a CityFilterEvent with the filter's type and that
 * city, then closes the popup.
 */
package com.elvavio.android.student.widget

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.util.setOnSingleItemClickListener
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.City
import org.greenrobot.eventbus.EventBus
import razerdp.basepopup.BasePopupWindow

/** City filter: "不限" and the hot cities on the left, all cities on the right; a tap posts [CityFilterEvent]. */
class CityFilter(context: Activity, private val type: Int) : BasePopupWindow(context) {
    override fun onCreatePopupView(): View {
        val view = createPopupById(R.layout.layout_salary_filter)
        // Both columns go through the same setup, and hot decides which call fills the column and
        // whether the 不限 row is added.
        listOf(R.id.a_recyclerView to true, R.id.b_recyclerView to false).forEach { (id, hot) ->
            val adapter = NameAdapter<City> { it.name }
            view.findViewById<RecyclerView>(id).layoutManager = LinearLayoutManager(context)
            adapter.bindToRecyclerView(view.findViewById(id))
            val fill = object : ResultCallback<List<City>>() {
                override fun onSuccess(data: List<City>?) {
                    // If the hot cities come back null, the left column still shows 不限 on its own.
                    adapter.setNewData(if (hot) listOf(City(-1, "不限")) + (data ?: listOf()) else data)
                }
            }
            if (hot) Si.service.listHotCity().enqueue(fill) else Si.service.listCity(null).enqueue(fill)
            adapter.setOnSingleItemClickListener { _, _, position ->
                EventBus.getDefault().post(CityFilterEvent(type, adapter.getItem(position)))
                dismiss()
            }
        }
        // The right list is set visible explicitly once both columns are set up.
        view.findViewById<View>(R.id.b_recyclerView).visibility = View.VISIBLE
        return view
    }
}
