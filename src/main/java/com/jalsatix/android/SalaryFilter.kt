/*
 * Shows a two-column salary filter popup: the left list offers a pay type and the right list
 * offers the ranges for that type. Picking a type swaps the data in the right list. Picking a
 * range, or picking the type with id -1, posts a SalaryFilterEvent on the default EventBus and
 * dismisses the popup. Selection is kept in the selected flag of the shared Salary objects,
 * together with lastSelectAItem and lastSelectBItem, and both lists redraw from that state.
 */
package com.jalsatix.android

import android.app.Activity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.R
import com.elvavio.android.student.util.setOnSingleItemClickListener
import org.greenrobot.eventbus.EventBus
import razerdp.basepopup.BasePopupWindow

class SalaryFilter(context: Activity) : BasePopupWindow(context) {
    override fun getClickToDismissView(): View {
        return getPopupWindowView()
    }

    override fun onCreatePopupView(): View {
        val view = createPopupById(R.layout.layout_salary_filter)

        view.findViewById<RecyclerView>(R.id.a_recyclerView).run {
            layoutManager = LinearLayoutManager(this@SalaryFilter.context)
        }
        view.findViewById<RecyclerView>(R.id.b_recyclerView).run {
            layoutManager = LinearLayoutManager(this@SalaryFilter.context)
        }
        aAdapter = SalaryAdapter()
        bAdapter = SalaryAdapter()
        aAdapter?.bindToRecyclerView(view.findViewById<RecyclerView>(R.id.a_recyclerView))
        bAdapter?.bindToRecyclerView(view.findViewById<RecyclerView>(R.id.b_recyclerView))

        // Filling the left list is posted to the view's message queue, so it runs on a later
        // main-thread pass instead of while the view is being created.
        view.post {
            aAdapter?.setNewData(aArrays)
        }

        aAdapter?.setOnSingleItemClickListener { _, _, i ->
            val filter = aAdapter?.getItem(i)
            // id -999 is the blank filler row appended for the daily list
            if (filter?.id == -999) return@setOnSingleItemClickListener
            // Salary does not override equals, so this is an identity check. A second click on the
            // row already selected does nothing, which also keeps the filler from being added
            // twice.
            if (lastSelectAItem == filter) return@setOnSingleItemClickListener
            lastSelectAItem?.selected = false
            lastSelectAItem = filter
            lastSelectAItem?.selected = true
            aAdapter?.notifyDataSetChanged()
            // A new type (or "不限") clears the range picked before, so it can be picked again.
            lastSelectBItem?.selected = false
            lastSelectBItem = null

            findViewById(cn.bymu.internship.android.R.id.b_recyclerView).visibility = View.VISIBLE
            // Only the daily type adds a fifth row, so a size of 5 means the filler from an
            // earlier daily pick is still at index 4, and it is dropped before the new type is
            // handled. For example, picking daily gives 5 rows; picking monthly next removes row
            // 4, leaving the four types.
            if (aAdapter?.data?.size == 5) {
                aAdapter?.remove(4)
            }
            // Range ids carry their type in the tens digit: 11 to 14 belong to type 1, 21 to 25 to
            // type 2, and 31 to 34 to type 3.
            when (filter?.id) {
                -1 -> {
                    EventBus.getDefault().post(SalaryFilterEvent(filter))
                    dismiss()
                    // The right list is hidden again after the dismiss; the next type pick makes
                    // it visible again.
                    findViewById(cn.bymu.internship.android.R.id.b_recyclerView).visibility = View.GONE
                }
                1 -> bAdapter?.setNewData(hourArrays)
                2 -> {
                    bAdapter?.setNewData(dayArrays)
                    // The filler brings the left list to five rows, the same count as dayArrays.
                    aAdapter?.addData(
                        Salary("", -999)
                    )
                }
                3 -> bAdapter?.setNewData(monthArrays)
            }
        }

        bAdapter?.setOnSingleItemClickListener { _, _, i ->
            val filter = bAdapter?.getItem(i)
            if (lastSelectBItem == filter) return@setOnSingleItemClickListener
            lastSelectBItem?.selected = false
            lastSelectBItem = filter
            lastSelectBItem?.selected = true
            bAdapter?.notifyDataSetChanged()
            // Subscribers receive either this range row or, from the left list, the row with id
            // -1, and both paths end with a dismiss.
            EventBus.getDefault().post(SalaryFilterEvent(filter))
            dismiss()
        }

        return view

    }

    /**
     * The left list is the view handed to the popup as its animated view.
     */
    override fun initAnimaView(): View {
        return findViewById(cn.bymu.internship.android.R.id.a_recyclerView)
    }

    override fun initShowAnimation(): Animation? {
        return null
    }

    /**
     * One row in either list. The mutable selected flag is what convert uses for the row's
     * highlighted state on the next bind.
     */
    class Salary(
        val name: String,
        val id: Int
    ) {
        var selected: Boolean = false
    }


    /**
     * These lists live as long as the popup, so selected flags persist between showings until
     * another pick clears them.
     */
    private val aArrays = arrayListOf(
        Salary("不限", -1),
        Salary("时薪", 1),
        Salary("日薪", 2),
        Salary("月薪", 3)
    )
    private val hourArrays = arrayListOf(
        Salary("0~19元/时", 11),
        Salary("20~39元/时", 12),
        Salary("40~59元/时", 13),
        Salary("60元及以上/时", 14)
    )
    private val dayArrays = arrayListOf(
        Salary("0~99元/天", 21),
        Salary("100~149元/天", 22),
        Salary("150~199元/天", 23),
        Salary("200~299/天", 24),
        Salary("300元及以上/天", 25)
    )
    private val monthArrays = arrayListOf(
        Salary("0~1999元/月", 31),
        Salary("2000~3999元/月", 32),
        Salary("4000~5999元/月", 33),
        Salary("6000元及以上/月", 34)
    )
    private var aAdapter: SalaryAdapter? = null
    private var bAdapter: SalaryAdapter? = null
    /**
     * These hold the highlighted row in each list so the old one can be cleared on a new pick;
     * lastSelectBItem is reset whenever the type changes.
     */
    private var lastSelectAItem: Salary? = null
    private var lastSelectBItem: Salary? = null

    class SalaryAdapter :
        BaseQuickAdapter<Salary, BaseViewHolder>(R.layout.layout_filter_career_item) {
        override fun convert(helper: BaseViewHolder, item: Salary) {
            helper.itemView.findViewById<TextView>(R.id.name).text = item.name
            // The flag is set on every bind, so a recycled row view never keeps the highlight of
            // the item it showed before.
            helper.itemView.isSelected = item.selected
        }
    }


}
