/*
 * Company detail screen, started with a Company in the "company" extra. onInitView sets the title
 * from that company and adds a PositionFragment given the same company. onInitData asks
 * companyDetail by bizId and fills the name and description from the reply.
 */
package com.lantabex.android.xiyou.student

import com.blankj.utilcode.util.ActivityUtils
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Company
import kotlinx.android.synthetic.main.activity_company_detail.*
import org.jetbrains.anko.bundleOf

/** One company (extra "company"): its name and description, and its jobs by category. */
class CompanyDetailActivity : BaseActivity() {
    companion object {
        /**
         * The company must not be null, because onInitView and onInitData both cast the extra to a
         * non-null Company.
         */
        fun start(company: Company?) {
            ActivityUtils.startActivity(bundleOf("company" to company), CompanyDetailActivity::class.java)
        }
    }

    override fun onGetContentView() = R.layout.activity_company_detail

    override fun onInitView() {
        val company = intent.getSerializableExtra("company") as Company
        StudentActionBarHelper.init(mThis, company.name ?: "")
        // The fragment gets the same company under the same key, and it lists that company's jobs.
        supportFragmentManager.beginTransaction()
            .add(R.id.container, PositionFragment().apply { arguments = bundleOf("company" to company) }).commit()
    }

    override fun onInitData() {
        // The title comes from the passed company, but these two fields come from the fresh reply,
        // and a null reply leaves them empty.
        Si.service.companyDetail((intent.getSerializableExtra("company") as Company).bizId).enqueue(object : ResultCallback<Company>() {
            override fun onSuccess(data: Company?) {
                name.text = data?.name
                description.text = data?.bizDescription
            }
        })
    }
}
