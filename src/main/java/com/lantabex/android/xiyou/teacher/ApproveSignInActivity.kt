/*
 * Shows a sign-in location approval built entirely from the "approve" intent extra, with no
 * network request. Student, class, company and sign-in place fields are filled straight from that
 * object. Submitting the decision, reacting to the pass button and opening the place are handed to
 * separate listener classes.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import com.lantabex.android.xiyou.R
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

class ApproveSignInActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve_sign_in)

        // If the extra is absent or not an Approve, the inflated layout stays unfilled and the
        // screen remains open.
        val approve = intent.getSerializableExtra("approve")

        if (approve is Approve) {
            val reason: EditText = this.findViewById(cn.bymu.internship.android.R.id.reason)
            val pass: RadioButton = this.findViewById(cn.bymu.internship.android.R.id.pass)
            val reason_container: View = this.findViewById(R.id.reason_container)
            val container: ScrollView = this.findViewById(R.id.container)

            // The action bar handler gets the pass button, reason field and approval, so the
            // decision is read from their state when the button is clicked.
            TeacherActionBarUtil.init(this, R.string.approve_sign_in_addr, ApproveSignInOnBtnClick(this, pass, reason, approve))

            val name: TextView = this.findViewById(cn.bymu.internship.android.R.id.name)
            name.text = approve.username
            val no: TextView = this.findViewById(cn.bymu.internship.android.R.id.no)
            no.text = approve.sid
            val clazz: TextView = this.findViewById(cn.bymu.internship.android.R.id.clazz)
            clazz.text = approve.className
            val company_name: TextView = this.findViewById(cn.bymu.internship.android.R.id.company_name)
            company_name.text = approve.companyName
            val company_address: TextView = this.findViewById(cn.bymu.internship.android.R.id.company_address)
            company_address.text = approve.address
            val location: TextView = this.findViewById(R.id.location)

            // ApproveSignInCheckedListener is given the reason container and scroll view to react
            // when the pass button changes.
            pass.setOnCheckedChangeListener(ApproveSignInCheckedListener(reason_container, container))

            // Tapping the whole place row, not only the location text, runs
            // ApproveSignInPlaceClick with this approval.
            this.findViewById<View>(R.id.place_container).setOnClickListener(ApproveSignInPlaceClick(approve))

            location.text = approve.signName
        }
    }

}
