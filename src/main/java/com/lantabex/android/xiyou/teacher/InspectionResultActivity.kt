/*
 * Lists the students' results for one inspection and keeps each row's status current without
 * reloading. onCreate reads the Inspection from the intent, registers the inner
 * InspectionResultAdapter with the default EventBus, and gives the adapter to a PageHelper. The
 * helper fetches pages through listInspectionResult for that inspection's id. When an
 * InspectionResult is posted on the bus, onSelect updates the matching stored results and rebinds
 * their visible rows. onDestroy unregisters the adapter.
 */
package com.lantabex.android.xiyou.teacher

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.PageHelper
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Callback

class InspectionResultActivity : BaseActivity() {
    /**
     * Created only after the intent extra is checked, so it stays null when onCreate finishes
     * early.
     */
    private var adapter: InspectionResultAdapter? = null
    /**
     * Read by the load listener for the current page number each time a page is requested.
     */
    internal var pageUtil: PageHelper<InspectionResult>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inspection_result)
        TeacherActionBarUtil.init(
            this,
            R.string.inspect_result
        )
        val inspection = intent.getSerializableExtra("inspection")
        if (inspection !is Inspection) {
            finish()
            return
        }
        adapter = InspectionResultAdapter(R.layout.layout_inspection_result_item)
        // convert reads inspection.checkStatus with !!, so this must be set before any row is
        // bound.
        adapter!!.inspection = inspection
        // A row opens the review of that student's result.
        adapter!!.setOnItemClickListener { a, _, position ->
            startActivity(Intent(this, InspectionResultApproveActivity::class.java).putExtra("result", a.getItem(position) as InspectionResult))
        }
        // The adapter holds the subscriber, so the adapter is what is checked and registered, as
        // the matching unregister in onDestroy does.
        if (!EventBus.getDefault().isRegistered(adapter!!)) {
            EventBus.getDefault().register(adapter!!)
        }
        val recyclerView = findViewById<RecyclerView>(com.luck.picture.lib.R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        pageUtil = PageHelper(object : PageHelper.OnLoadListener<InspectionResult> {
            override fun onLoad(
                refresh: Boolean,
                resultCallback: ResultCallback<List<InspectionResult>>
            ) {
                // Each page asks for 48 results of this inspection, by its id, at the helper's
                // current page number.
                Si.service.listInspectionResult(
                    inspection.id,
                    pageUtil!!.pageNo, 48
                ).enqueue(resultCallback as Callback<ListResult<InspectionResult>>)
            }
        }, findViewById<SmartRefreshLayout>(cn.bymu.internship.android.R.id.refreshLayout), recyclerView, adapter!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This check stops unregister from running when onCreate returned before the adapter was
        // registered.
        if (EventBus.getDefault().isRegistered(adapter)) {
            EventBus.getDefault().unregister(adapter)
        }
    }

    inner class InspectionResultAdapter(layoutResId: Int) :
        BaseAdapter<InspectionResult, BaseViewHolder>(layoutResId) {
        /**
         * This keeps the last holder bound for each result so onSelect can rebind it while it still
         * shows that result. It relies on InspectionResult equality and hashing, and entries are
         * never removed.
         */
        private val maps = HashMap<InspectionResult, BaseViewHolder>()
        var inspection: Inspection? = null
        override fun convert(helper: BaseViewHolder, item: InspectionResult) {
            // The holder is recorded on every bind, so the map points at the row that last showed
            // this result, and onSelect compares against that row before rebinding.
            maps[item] = helper
            // The remind button and the status label start hidden on each bind, and only the
            // branches below show them again. This way a recycled row does not keep the previous
            // student's state.
            helper.setText(cn.bymu.internship.android.R.id.name, item.realName)
                .setText(cn.bymu.internship.android.R.id.clazz, item.nodeTitle)
                .setText(cn.bymu.internship.android.R.id.no, item.sid)
                .setGone(R.id.remind, false)
                .setGone(cn.bymu.internship.android.R.id.status, false)
            helper.getView<View>(R.id.remind).setOnClickListener { v ->
                RemindStudentDialog(this@InspectionResultActivity, item.userId!!).show()
            }
            // Type 1 is judged by status, types 2 and 3 by audit status
            if (inspection!!.checkStatus != 0 && item.auditStatus == null && item.status == null) {
                // Once the inspection's checkStatus is non-zero, a result with neither status
                // reported is an error whatever its type. With checkStatus 0 the same result falls
                // through, so a type 1 row shows wait.
                error(helper)
            } else if (item.type == 1) {
                // For type 1, status -1 gives error, 0 gives right, and null or any other value
                // gives wait. A type outside 1 to 3 matches no branch and keeps both views hidden.
                if (item.status == null || item.status != -1) {
                    if (item.status == null || item.status != 0) {
                        wait(helper)
                    } else {
                        right(helper)
                    }
                } else {
                    error(helper)
                }
            } else if (item.type == 2) {
                // auditStatus -1 gives error and 1 gives right. A value of 0 shows only the remind
                // button with no status label, and null or any other value gives wait. Type 3
                // below follows the same rules.
                if (item.auditStatus == null || item.auditStatus != -1) {
                    if (item.auditStatus == null || item.auditStatus != 1) {
                        if (item.auditStatus == null || item.auditStatus != 0) {
                            wait(helper)
                        } else {
                            helper.setGone(R.id.remind, true)
                        }
                    } else {
                        right(helper)
                    }
                } else {
                    error(helper)
                }
            } else if (item.type == 3) {
                if (item.auditStatus == null || item.auditStatus != -1) {
                    if (item.auditStatus == null || item.auditStatus != 1) {
                        if (item.auditStatus == null || item.auditStatus != 0) {
                            wait(helper)
                        } else {
                            helper.setGone(R.id.remind, true)
                        }
                    } else {
                        right(helper)
                    }
                } else {
                    error(helper)
                }
            }
            // The avatar loads on every bind, with ic_avatar shown until the image arrives and the
            // image cropped to a circle.
            Glide.with(this@InspectionResultActivity)
                .load(UrlUtil.getImageUrl(item.icon))
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_avatar)
                        .circleCrop()
                )
                .transition(DrawableTransitionOptions().crossFade())
                .into(helper.getView<ImageView>(cn.bymu.internship.android.R.id.avatar))
        }

        /**
         * wait, right and error each show the status label and set its text and color. They differ
         * only in the fixed text and in the color resource: text_light, right or error.
         */
        private fun wait(helper: BaseViewHolder) {
            helper.setGone(cn.bymu.internship.android.R.id.status, true)
            helper.setText(cn.bymu.internship.android.R.id.status, "未签到")
                .setTextColor(
                    cn.bymu.internship.android.R.id.status,
                    helper.itemView.resources.getColor(R.color.text_light)
                )
        }

        private fun right(helper: BaseViewHolder) {
            helper.setGone(cn.bymu.internship.android.R.id.status, true)
            helper.setText(cn.bymu.internship.android.R.id.status, "正常")
                .setTextColor(
                    cn.bymu.internship.android.R.id.status,
                    helper.itemView.resources.getColor(R.color.right)
                )
        }

        private fun error(helper: BaseViewHolder) {
            helper.setGone(cn.bymu.internship.android.R.id.status, true)
            helper.setText(cn.bymu.internship.android.R.id.status, "异常")
                .setTextColor(
                    cn.bymu.internship.android.R.id.status,
                    helper.itemView.resources.getColor(R.color.error)
                )
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onSelect(result: InspectionResult) {
            // Each stored result with the event's id is rebound in the holder stored for it, unless
            // that holder has since been recycled for another row.
            for (stored in maps.keys) {
                if (result.id == stored.id) {
                    // Copies the new audit status onto every stored result with the same id and
                    // rebinds it, so the row updates without reloading the page; a row off screen
                    // shows it when it is bound again.
                    stored.auditStatus = result.auditStatus
                    val helper = maps[stored]!!
                    // adapterPosition counts header rows, so subtracting headerLayoutCount gives
                    // the data index. For example, with one header, a holder at position 3 is data
                    // item 2. If that item is no longer this stored result, the rebind is skipped.
                    if (getItem(helper.adapterPosition - headerLayoutCount) == stored) convert(helper, stored)
                }
            }
        }
    }
}
