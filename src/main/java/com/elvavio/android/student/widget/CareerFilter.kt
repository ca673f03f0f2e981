/*
 * Drives a popup with three columns that step down a career hierarchy. The first column is loaded
 * by listCareer. Tapping an entry that has children requests listMoreCareer and fills the next
 * column. Tapping an entry without children posts a CareerFilterEvent on the default EventBus and
 * dismisses the popup. Each column keeps its current choice in its own lastSelect field and also
 * in Career.selected, which the adapter turns into a highlight. Third-column responses go through
 * CareerFilterThirdColumnCallback, which writes into cAdapter, so the adapters must be set in
 * onCreatePopupView before any request returns.
 */
package com.elvavio.android.student.widget

import android.app.Activity
import android.view.View
import android.view.animation.Animation

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.model.Career
import com.elvavio.android.student.util.setOnSingleItemClickListener

import kotlinx.android.synthetic.main.layout_career_filter.view.*
import kotlinx.android.synthetic.main.layout_filter_career_item.view.*

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.BasePopupWindow

/**
 * 职业筛选
 */
class CareerFilter(context: Activity) : BasePopupWindow(context) {
    /**
     * Holds the current choice of each column. Tapped items are compared with it to ignore repeat
     * taps, and it is used to clear the old item's selected flag.
     */
    private var lastSelectAItem: Career? = null
    private var lastSelectBItem: Career? = null
    private var lastSelectCItem: Career? = null

    /**
     * These are nullable and public because they are only created in onCreatePopupView, and
     * CareerFilterThirdColumnCallback reaches cAdapter from outside.
     */
    var aAdapter: CareerAdapter? = null
    var bAdapter: CareerAdapter? = null
    var cAdapter: CareerAdapter? = null


    override fun onCreatePopupView(): View {
        val inflate = createPopupById(R.layout.layout_career_filter)
        // Each column needs its own layout manager, because one instance cannot be shared between
        // RecyclerViews.
        inflate.a_recyclerView.layoutManager = LinearLayoutManager(context)
        inflate.b_recyclerView.layoutManager = LinearLayoutManager(context)
        inflate.c_recyclerView.layoutManager = LinearLayoutManager(context)

        aAdapter = CareerAdapter()
        bAdapter = CareerAdapter()
        cAdapter = CareerAdapter()
        aAdapter?.bindToRecyclerView(inflate.a_recyclerView)
        bAdapter?.bindToRecyclerView(inflate.b_recyclerView)
        cAdapter?.bindToRecyclerView(inflate.c_recyclerView)



        // The top-level list is requested once, when the popup view is built, and it arrives
        // asynchronously through enqueue.
        Si.service.listCareer().enqueue(object : ResultCallback<List<Career>>() {
            override fun onResponse(result: Result<List<Career>>) {
                (result.data as? ArrayList<Career>)?.add(0, Career(-1, "不限", null, false, false, null))
                aAdapter?.setNewData(result.data)
            }

            override fun onFailure(code: Int, msg: String) {
                // On failure only a short toast appears, and the first column stays empty.
                ToastUtils.showShort(msg)
            }
        })

        // A new choice in the first column hides the third column, since its contents belonged to
        // the previous second-level choice.
        aAdapter?.setOnSingleItemClickListener { _, _, position ->
            val item = aAdapter?.getItem(position)
            // Re-tapping the current selection does nothing, so no repeat request or event is
            // fired and the columns stay as they are.
            if (lastSelectAItem == item) return@setOnSingleItemClickListener
            findViewById(cn.bymu.internship.android.R.id.c_recyclerView).visibility = View.GONE
            // The old item is cleared before the new one is flagged, so at most one row in the
            // column is highlighted.
            lastSelectAItem?.selected = false
            lastSelectAItem = item
            lastSelectAItem?.selected = true
            // A full refresh redraws both the row that lost the highlight and the row that gained
            // it.
            aAdapter?.notifyDataSetChanged()

            if (item?.hasChild == true) {
                // The second column is emptied at once so the previous parent's children do not
                // show while the request is pending.
                bAdapter?.setNewData(arrayListOf())
                Si.service.listMoreCareer(item.id)
                    .enqueue(object : ResultCallback<List<Career>>() {
                        override fun onResponse(result: Result<List<Career>>) {
                            // Each child records the tapped item as fatherCareer, so an event
                            // posted from a deeper column still carries its parent.
                            result.data?.let { list -> for (career: Career in list) career.fatherCareer = item }

                            bAdapter?.setNewData(result.data)
                            // The second column becomes visible only after its data has arrived.
                            findViewById(cn.bymu.internship.android.R.id.b_recyclerView).visibility = View.VISIBLE
                        }

                        override fun onFailure(code: Int, msg: String) {
                            ToastUtils.showShort(msg)
                        }
                    })
            } else {
                // A leaf choice goes to EventBus subscribers, and the popup closes. The second
                // column is hidden so the next showing starts from one column.
                EventBus.getDefault().post(CareerFilterEvent(item))
                dismiss()
                findViewById(cn.bymu.internship.android.R.id.b_recyclerView).visibility = View.GONE
            }
        }

        bAdapter?.setOnSingleItemClickListener { _, _, position ->
            val item = bAdapter?.getItem(position)
            if (lastSelectBItem == item) return@setOnSingleItemClickListener
            lastSelectBItem?.selected = false
            lastSelectBItem = item
            lastSelectBItem?.selected = true
            bAdapter?.notifyDataSetChanged()

            // Same pattern as the first column, but the response is handled by
            // CareerFilterThirdColumnCallback, which fills the third column.
            if (item?.hasChild == true) {
                // The third column is emptied before the request, as the second column is above.
                cAdapter?.setNewData(arrayListOf())
                Si.service.listMoreCareer(item.id)
                    .enqueue(CareerFilterThirdColumnCallback(this@CareerFilter, item))
            } else {
                EventBus.getDefault().post(CareerFilterEvent(item))
                dismiss()
                // After a leaf choice here the third column is hidden, leaving the first two
                // columns for the next showing.
                findViewById(cn.bymu.internship.android.R.id.c_recyclerView).visibility = View.GONE
            }
        }

        cAdapter?.setOnSingleItemClickListener { _, _, position ->
            val item = cAdapter?.getItem(position)
            if (lastSelectCItem == item) return@setOnSingleItemClickListener
            lastSelectCItem?.selected = false
            lastSelectCItem = item
            lastSelectCItem?.selected = true
            cAdapter?.notifyDataSetChanged()

            // Only leaf items end the selection. An entry here that has children only stays
            // highlighted.
            if (item?.hasChild != true) {
                EventBus.getDefault().post(CareerFilterEvent(item))
                dismiss()
            }
        }
        return inflate
    }

    override fun getClickToDismissView(): View {
        // The whole popup view is returned as the view whose click dismisses the popup.
        return getPopupWindowView()
    }

    override fun initAnimaView(): View {
        // Animations are applied to the first column.
        return findViewById(cn.bymu.internship.android.R.id.a_recyclerView)
    }

    override fun initShowAnimation(): Animation? {
        // Returning null gives no show animation.
        return null
    }




    class CareerAdapter :
        BaseQuickAdapter<Career, BaseViewHolder>(R.layout.layout_filter_career_item) {
        override fun convert(helper: BaseViewHolder, item: Career) {
            helper.itemView.name.text = item.name
            // The item view's selected state follows Career.selected, which the click listeners
            // keep in step with the lastSelect fields.
            helper.itemView.isSelected = item.selected
        }

    }


}
