/*
 * Builds the student job page from the school recruitment status. When the status is on, the pager
 * holds one campus-position tab; otherwise it holds position and company tabs. The three child
 * fragments are made once with this fragment, and the two PositionFragment instances differ only
 * in their job source argument. A failed status request sets needLoad, and the request is repeated
 * the next time the fragment is shown.
 */
package com.lantabex.android.xiyou.student

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Essay
import com.elvavio.android.student.helper.DataHelper
import com.elvavio.android.student.util.onClick
import kotlinx.android.synthetic.main.fragment_student_job.*

import org.jetbrains.anko.bundleOf

class StudentJobFragment : Fragment() {

    val campusPositionFragment = PositionFragment()
    val positionFragment = PositionFragment()
    val companyFragment = CompanyFragment()

    init {
        // Source "0" goes to the campus tab and "1" to the general position tab.
        campusPositionFragment.arguments = bundleOf(Pair("KEY_JOB_SOURCE", "0"))
        positionFragment.arguments = bundleOf(Pair("KEY_JOB_SOURCE", "1"))
    }

    var pageUtil: StudentPageUtil<Essay>? = null
    /**
     * True only after a failed status request; onHiddenChanged uses it to retry.
     */
    var needLoad = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_student_job, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadSchoolRecruitStatus()
        // Search takes the city from the position tab that is shown.
        search.onClick {
            // isAdded is true for the campus fragment only once the campus layout has attached it;
            // otherwise positionFragment's filter is used.
            JobSearchActivity.start((if (campusPositionFragment.isAdded) campusPositionFragment else positionFragment).filter.city)
        }
    }

    private fun loadSchoolRecruitStatus() {
        DataHelper.getSchoolRecruitStatus(object : DataHelper.DataCallback<Boolean> {
            override fun onSuccess(data: Boolean) {
                // Cleared on success so showing the fragment again does not reload.
                needLoad = false
                if (data) {
                    view_pager.adapter = InnerPagerAdapter(
                        childFragmentManager,
                        arrayListOf(campusPositionFragment),
                        arrayOf("校招")
                    )
                    tab_layout.setViewPager(view_pager)
                } else {
                    view_pager.adapter = InnerPagerAdapter(
                        childFragmentManager,
                        arrayListOf(positionFragment, companyFragment),
                        arrayOf("职位", "公司")
                    )
                    tab_layout.setViewPager(view_pager)
                }
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                needLoad = true
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only showing the fragment after a failed load retries; hiding it, or showing it after a
        // success, does nothing.
        if (!hidden && needLoad) {
            loadSchoolRecruitStatus()
        }
    }
}
