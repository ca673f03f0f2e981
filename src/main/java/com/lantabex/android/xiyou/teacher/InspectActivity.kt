/*
 * Lists inspections in pages and lets the user add one or open one's detail. onCreate sets up the
 * action bar, the back button and an InspectionAdapter, then gives them to a PageHelper whose
 * listener fetches each page through listInspections. A tapped row passes its Inspection to
 * InspectionDetailActivity under the "inspection" key, which is the key that screen reads.
 */
package com.lantabex.android.xiyou.teacher

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.PageHelper
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import retrofit2.Callback

class InspectActivity : BaseActivity() {
    /**
     * Assigned at the end of onCreate and read by the load listener for the page number each time
     * a page is requested.
     */
    lateinit internal var pageUtil: PageHelper<Inspection>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inspect)
        // The add icon opens AddInspectionActivity to create a new inspection.
        TeacherActionBarUtil.init(this, R.string.inspect, R.drawable.ic_add,
            object : TeacherActionBarUtil.OnBtnClickListener {
                override fun onClick(btn: View) =
                    startActivity(Intent(this@InspectActivity, AddInspectionActivity::class.java))
            })

        val recyclerView = findViewById<RecyclerView>(com.luck.picture.lib.R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        val back = findViewById<View>(R.id.actionbar_back)
        back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        val adapter = InspectionAdapter(R.layout.layout_inspection_item)

        adapter.setOnItemClickListener  { adapter, view, position ->
            view.context.startActivity(
                Intent(view.context, InspectionDetailActivity::class.java)
                    .putExtra("inspection", adapter.getItem(position) as Inspection)
            )
        }
        pageUtil = PageHelper(object : PageHelper.OnLoadListener<Inspection> {
            override fun onLoad(refresh: Boolean, resultCallback: ResultCallback<List<Inspection>>) {
                // Pages hold 48 inspections. The callback is cast to the Callback of ListResult
                // that enqueue takes here, because PageHelper hands over a ResultCallback of a
                // plain list.
                Si.service.listInspections(pageUtil.pageNo, 48)
                    .enqueue(resultCallback as Callback<ListResult<Inspection>>)
            }
        },  findViewById<SmartRefreshLayout>(cn.bymu.internship.android.R.id.refreshLayout), recyclerView, adapter)
    }
}
