/*
 * Fragment that lists companies by name. On init it fetches one page of them, and tapping a row
 * opens CompanyDetailActivity with that company.
 */
package com.lantabex.android.xiyou.student

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseFragment
import com.elvavio.android.student.util.setOnSingleItemClickListener
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Company
import kotlinx.android.synthetic.main.fragment_company.*

/** The companies tab of the jobs tab; a tap opens the company. */
class CompanyFragment : BaseFragment() {
    // Reuses the career filter row layout and fills only its name.
    private val adapter = object : BaseQuickAdapter<Company, BaseViewHolder>(R.layout.layout_filter_career_item) {
        override fun convert(helper: BaseViewHolder, item: Company) {
            helper.setText(R.id.name, item.name)
        }
    }

    override fun onGetContentView() = R.layout.fragment_company

    override fun onInitView() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        // getItem can give null, and start accepts it.
        adapter.setOnSingleItemClickListener { _, _, position -> CompanyDetailActivity.start(adapter.getItem(position)) }
    }

    override fun onInitData() {
        // One request for page 1 with a page size of 48 and every filter null; with no paging, at
        // most those 48 companies show.
        Si.service.listCompany(1, 48, null, null, null, null).enqueue(object : ResultCallback<List<Company>>() {
            override fun onSuccess(data: List<Company>?) {
                // Replaces the whole list with the reply.
                adapter.setNewData(data)
            }
        })
    }
}
