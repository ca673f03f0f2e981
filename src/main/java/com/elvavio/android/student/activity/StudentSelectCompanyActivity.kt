/*
 * Searches companies by name and returns the tapped one's name to the caller. start opens it for a
 * result, with the current name in KEY_NAME, which prefills the keyword. search runs on open and
 * on each button tap. A tap sets RESULT_OK with the name under KEY_NAME. getCompany turns that
 * extra back into a Company holding only the name.
 */
package com.elvavio.android.student.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentActionBarHelper
import com.lantabex.android.xiyou.teacher.Company
import kotlinx.android.synthetic.main.activity_student_select_company.*

/** The student finds the internship company by name and picks it. */
class StudentSelectCompanyActivity : BaseActivity() {
    companion object {
        fun start(activity: BaseActivity, currentName: String, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, StudentSelectCompanyActivity::class.java).putExtra("KEY_NAME", currentName), requestCode)
        }

        /**
         * Null data or a missing KEY_NAME gives null; the Company built has only its name set.
         */
        fun getCompany(data: Intent?) = data?.getStringExtra("KEY_NAME")?.let { Company().apply { name = it } }
    }

    // Rows use the platform one-line layout, with the company name in text1.
    private val adapter = object : BaseQuickAdapter<Company, BaseViewHolder>(android.R.layout.simple_list_item_1) {
        override fun convert(helper: BaseViewHolder, item: Company) {
            helper.setText(android.R.id.text1, item.name)
        }
    }

    override fun onGetContentView() = R.layout.activity_student_select_company

    override fun onInitView() {
        StudentActionBarHelper.init(mThis, "选择实习单位")
        companyRecyclerView.layoutManager = LinearLayoutManager(mThis)
        adapter.bindToRecyclerView(companyRecyclerView)
        adapter.setOnItemClickListener { _, _, position ->
            setResult(Activity.RESULT_OK, Intent().putExtra("KEY_NAME", adapter.data[position].name))
            finish()
        }
        // The prefilled keyword means a search run after this filters by the caller's current
        // name.
        companyKeywordEdt.setText(intent.getStringExtra("KEY_NAME"))
        companySearchBtn.onClick { search() }
    }

    override fun onInitData() = search()

    private fun search() {
        // Page 1 with size 9999, the three nulls leave the other filters unset, and a blank
        // keyword is sent as null.
        Si.service.listCompany(1, 9999, null, null, null, companyKeywordEdt.text.toString().ifBlank { null })
            .enqueue(object : ResultCallback<List<Company>>() {
                // Each result replaces the whole list; a null data list passes null to setNewData.
                override fun onResponse(result: Result<List<Company>>) = adapter.setNewData(result.data?.toMutableList())
                override fun onFailure(code: Int, msg: String) = ToastUtils.showShort(msg)
            })
    }
}
