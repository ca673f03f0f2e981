/*
 * Shows the student's sign-in addresses in the shared list layout, each row the sign name over the
 * address.
 */
package com.elvavio.android.student.activity

import com.elvavio.android.app.helper.SiHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.adapter.TwoLineAdapter
import com.elvavio.android.student.model.Address
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_student_list.*

/** The places where the student may sign in. */
class StudentAddressActivity : BaseActivity() {

    // Each Address gives its signName as the first line and its address as the second.
    private val adapter = TwoLineAdapter<Address> { it.signName to it.address }

    override fun onGetContentView() = R.layout.activity_student_list

    override fun onInitView() {
        listTitle.setText(R.string.student_me_address)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setEmptyView(R.layout.layout_empty_student)
    }

    override fun onInitData() {
        // Page 1 with size 9999 asks for the addresses in one request, and
        // SiHelper.convertResponseToVO is passed as the mapping applied to the response.
        adapter.load(mThis, Si.service.listAddress(1, 9999)) { SiHelper.convertResponseToVO(it) }
    }
}
