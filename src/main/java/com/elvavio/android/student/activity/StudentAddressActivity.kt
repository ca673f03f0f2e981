package com.elvavio.android.student.activity

import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.helper.SiHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.adapter.TwoLineAdapter
import com.elvavio.android.student.model.Address
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_student_list.*

/** The places where the student may sign in. */
class StudentAddressActivity : BaseActivity() {

    private val adapter = TwoLineAdapter<Address> { it.signName to it.address }

    override fun onGetContentView() = R.layout.activity_student_list

    override fun onInitView() {
        listTitle.setText(R.string.student_me_address)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setEmptyView(R.layout.layout_empty_student)
    }

    override fun onInitData() {
        ProgressBarHelper.show(mThis)
        Si.service.listAddress(1, 9999).enqueue(object : ResultCallback<List<com.lantabex.android.xiyou.student.Address>>() {
            override fun onResponse(result: Result<List<com.lantabex.android.xiyou.student.Address>>) {
                ProgressBarHelper.dismiss(mThis)
                adapter.setNewData(SiHelper.convertResponseToVO(result.data))
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
            }
        })
    }
}
