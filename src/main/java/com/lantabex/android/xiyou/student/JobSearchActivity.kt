/*
 * Searches jobs by keyword, carrying the jobs tab's City in the "city" extra. Each search tap
 * builds a new PositionFragment with the keyword argument and the city on its filter. That
 * fragment replaces whatever the container held.
 */
package com.lantabex.android.xiyou.student

import com.blankj.utilcode.util.ActivityUtils
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.util.onClick
import com.lantabex.android.xiyou.R
import kotlinx.android.synthetic.main.activity_job_search.*
import org.jetbrains.anko.bundleOf

/** Searches jobs by name in the city picked on the jobs tab. */
class JobSearchActivity : BaseActivity() {
    companion object {
        fun start(city: City?) {
            ActivityUtils.startActivity(bundleOf("city" to city), JobSearchActivity::class.java)
        }
    }

    override fun onGetContentView() = R.layout.activity_job_search

    override fun onInitView() {
        StudentActionBarHelper.init(mThis, "搜索职位")
        search_btn.onClick {
            val fragment = PositionFragment()
            fragment.arguments = bundleOf("keyword" to keyword.text.toString())
            // as? gives null when the extra is missing or not a City, so the search then runs with
            // no city.
            fragment.filter.city = intent.getSerializableExtra("city") as? City
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        }
    }
}
