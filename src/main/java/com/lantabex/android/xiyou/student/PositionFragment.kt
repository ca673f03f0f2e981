/*
 * Shows a paged, filterable list of job positions and keeps the server query in step with the
 * filter popups. The popups set up in onActivityCreated publish events on the default EventBus.
 * The @Subscribe handlers store each choice in a Filter and ask the page helper to refresh. The
 * helper's onLoad callback then rebuilds the listJob request from Filter, the chosen category and
 * the fragment arguments. When the arguments carry a company with a bizId, the filter bar is
 * hidden and a row of category chips fetched for that company becomes the list header.
 * PositionAdapter renders each row, and Filter turns popup selections into request parameters.
 */
package com.lantabex.android.xiyou.student

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.Category
import com.lantabex.android.xiyou.teacher.Company
import com.lantabex.android.xiyou.teacher.TimeUtil
import com.lantabex.android.xiyou.teacher.UrlUtil
import com.lantabex.android.xiyou.teacher.removeFromParent
import com.jalsatix.android.MoreFilter
import com.jalsatix.android.MoreFilterEvent
import com.jalsatix.android.SalaryFilter
import com.jalsatix.android.SalaryFilterEvent
import com.jalsatix.android.Si
import com.jalsatix.android.bindTextView
import com.jalsatix.android.isTrimEmpty
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.model.Career
import com.elvavio.android.student.util.onClick
import com.elvavio.android.student.util.setOnSingleItemClickListener
import com.elvavio.android.student.widget.CareerFilter
import com.elvavio.android.student.widget.CareerFilterEvent
import com.elvavio.android.student.widget.CityFilter
import com.elvavio.android.student.widget.CityFilterEvent
import com.tencent.qcloud.ui.ChatActivity

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_position.*
import kotlinx.android.synthetic.main.layout_header_item.view.*
import kotlinx.android.synthetic.main.layout_position_item.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PositionFragment : Fragment() {
    /**
     * Null until onViewCreated builds it, which is why the event handlers reach it through a safe
     * call. It is built again each time the view is created.
     */
    var pageUtil: StudentPageUtil<Position>? = null
    /**
     * Created with the fragment, so it and its data outlive a destroyed view. onViewCreated binds
     * it to each new RecyclerView.
     */
    val adapter = PositionAdapter()
    /**
     * Kept on the fragment rather than on the view, so the choices survive view recreation and
     * onViewCreated can restore the city label from it.
     */
    val filter = Filter()
    /**
     * Category chip picked in company mode. Null means none is picked, and onDataLoaded checks
     * this before hiding the chip row.
     */
    var category: Category? = null

    /**
     * The fragment registers in onCreate and unregisters in onDestroy, so filter events still
     * arrive while its view is destroyed. Those handlers touch views, so they return at once while
     * there is no view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_position, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter.bindToRecyclerView(recyclerView)
        // 二级标签
        val company = (arguments?.get("company") as? Company)
        // Company mode runs only when the argument is a Company with a non-null bizId. The chip
        // row replaces the filter bar and is laid out horizontally by ChipsLayoutManager.
        company?.bizId?.let {
            val headerAdapter = HeaderAdapter()
            filter_container.visibility = View.GONE
            header.visibility = View.VISIBLE
            headerAdapter.bindToRecyclerView(header)
            val layoutManager = ChipsLayoutManager.newBuilder(context)
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .build()
            header.layoutManager = layoutManager
            // Only the success path fills the chips; nothing here reacts to a failed request, so
            // the header then stays empty.
            Si.service.listCategory(it)
                .enqueue(object : ResultCallback<List<Category>>() {
                    override fun onSuccess(data: List<Category>?) {
                        headerAdapter.setNewData(data)
                    }
                })
            // Clicks only reload when a different category is picked. Picking the same chip again
            // does nothing. Refresh is off in company mode, so the page reloads without the pull.
            headerAdapter.setOnSingleItemClickListener { _, _, position ->
                if (category != headerAdapter.getItem(position)) {
                    category = headerAdapter.getItem(position)
                    adapter.showCompany = false
                    refreshLayout.setEnableRefresh(false)
                    pageUtil?.refreshBackground()
                }
            }
            // The chip row is taken out of the layout and handed to the adapter as its header, so
            // it scrolls together with the jobs.
            adapter.setHeaderView(header.removeFromParent())
        }
        pageUtil = StudentPageUtil(object : StudentPageUtil.OnLoadListener<Position> {
            // Every page request is rebuilt from the current Filter, category and arguments, so a
            // filter or chip change only takes effect through a refresh. Unset filters go out as
            // null. pageUtil is read back for the page number, so it must already be assigned when
            // the first load runs.
            override fun onLoad(refresh: Boolean, resultCallback: ResultCallback<List<Position>>) {
                Si.service.listJob(
                    pageUtil!!.pageNo,
                    StudentPageUtil.pageSize,
                    (arguments?.get("company") as? Company)?.bizId,
                    filter.cityParams,
                    filter.careerParams,
                    filter.salaryUnit,
                    filter.minSalary,
                    filter.maxSalary,
                    filter.more?.regular,
                    filter.more?.education,
                    filter.more?.day,
                    filter.more?.range,
                    filter.more?.monthCompare,
                    filter.more?.scale,
                    filter.more?.industry?.categoryLink,
                    category?.jobCategoryRootId,
                    arguments?.getString("keyword"),
                    arguments?.getString("KEY_JOB_SOURCE")
                ).enqueue(resultCallback)
            }
        }, refreshLayout, recyclerView, adapter, object :
            StudentPageUtil.OnDataLoadedListener<Position> {
            override fun onDataLoaded(data: List<Position>?) {
                if (adapter.data.isEmpty() && category == null) {
                    // When the company has no jobs at all, the category chip row inside the
                    // adapter header is hidden; an empty category keeps it, so another can be
                    // picked. It is looked up by id in the header layout because
                    // the header was moved out of its original parent.
                    adapter.headerLayout?.findViewById<View>(cn.bymu.internship.android.R.id.header)?.visibility = View.GONE
                }
            }
        })
        // A tap opens the detail screen first and then reports the job as read. This code does
        // nothing with the read result.
        adapter.setOnSingleItemClickListener { _, _, i ->
            val position = adapter.getItem(i)
            PositionDetailActivity.start(activity, position)
            Si.service.read(position?.jobId).enqueue(object : ResultCallback<Any>() {
                override fun onSuccess(data: Any?) {
                }
            })
        }
        // Any company argument, even one without a bizId, hides the company name in rows and turns
        // pull-to-refresh off.
        if (arguments?.get("company") != null) {
            adapter.showCompany = false
            refreshLayout.setEnableRefresh(false)
        }
        // Only the city label is restored when the view is rebuilt. The Filter values themselves
        // are already kept on the fragment.
        if (filter.city != null) {
            city_name.text = filter.city?.name
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFilterCity(event: CityFilterEvent) {
        view ?: return
        // 类型 3 的事件只在关键字搜索时处理
        if (event.type == 3 && arguments?.getString("keyword") == null) {
            return
        }
        filter.city = event.item
        pageUtil?.refresh()
        city_name.text = event.item?.name
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFilterCareer(event: CareerFilterEvent) {
        view ?: return
        filter.career = event.item
        pageUtil?.refresh()
        // The 不限 (no limit) choice resets the button to its placeholder label instead of showing
        // that text.
        if (event.item?.name == "不限") {
            career_name.text = "类型"
        } else {
            career_name.text = event.item?.name
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFilterSalary(event: SalaryFilterEvent) {
        view ?: return
        filter.salary = event.item
        pageUtil?.refresh()
        // Same reset as the career button, here back to the 薪酬 placeholder.
        if (event.item?.name == "不限") {
            salary_name.text = "薪酬"
        } else {
            salary_name.text = event.item?.name
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFilterMore(event: MoreFilterEvent) {
        view ?: return
        filter.more = event.item
        pageUtil?.refresh()
        // The More button shows as selected only while the chosen item reports isFilter true. A
        // null item clears it.
        more.setSelected(filter.more?.isFilter == true)
    }

    /**
     * Runs after onViewCreated, so the synthetic button views exist here. The popups are created
     * again on each run, and this needs an attached activity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val cityFilter =
            CityFilter(activity!!, if (arguments?.getString("keyword") == null) 1 else 3)
        val careerFilter = CareerFilter(activity!!)
        val salaryFilter = SalaryFilter(activity!!)
        val moreFilter = MoreFilter(activity!!)
        city.onClick {
            cityFilter.showPopupWindow(city)
        }
        career.onClick {
            careerFilter.showPopupWindow(career)
        }
        salary.onClick {
            salaryFilter.showPopupWindow(salary)
        }
        more.onClick {
            moreFilter.showPopupWindow(more)
        }
    }

    /**
     * Renders one category chip, with its selected state taken from the item's isSelected flag.
     */
    class HeaderAdapter : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.layout_header_item) {
        override fun convert(helper: BaseViewHolder, item: Category) {
            item.jobCategoryName.bindTextView(helper.itemView.name)
            helper.itemView.isSelected = item.isSelected
        }
    }

    /**
     * showCompany is set to false in company mode. From then on, each bound row hides its company
     * name and divider.
     */
    class PositionAdapter(var showCompany: Boolean = true) :
        BaseQuickAdapter<Position, BaseViewHolder>(R.layout.layout_position_item) {
        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: Position) {
            item.distName.bindTextView(helper.itemView.city)
            // A null icon becomes an empty path for UrlUtil. The placeholder shows while the image
            // loads, and the image is cropped to a circle.
            Glide.with(helper.itemView.context)
                .load(UrlUtil.getImageUrl(item.icon ?: ""))
                .apply(RequestOptions().placeholder(R.drawable.ic_avatar).circleCrop())
                .transition(DrawableTransitionOptions().crossFade())
                .into(helper.itemView.avatar)
            item.jobName.bindTextView(helper.itemView.title)
            helper.itemView.salary.text = getSalary(item)
            // Any other value clears the text, so a recycled row never keeps the previous job's
            // label.
            when (item.jobRegularChoose) {
                // 提供转正
                1 -> {
                    helper.itemView.can_regular.text = "提供转正"
                }
                // 不提供转正
                2 -> {
                    helper.itemView.can_regular.text = "不提供转正"
                }
                else -> helper.itemView.can_regular.text = ""
            }
            helper.itemView.education.text = getEducation(item.educationClaim)
            helper.itemView.period.text = getPeriod(item)
            // A recycled row's tags are hidden first, so only this job's marks show.
            listOf(helper.itemView.tag_1, helper.itemView.tag_2, helper.itemView.tag_3).forEach { it.visibility = View.GONE }
            if (!item.jobMarks.isTrimEmpty()) {
                // Only the first three comma-separated marks are shown and any further ones are
                // dropped.
                item.jobMarks.split(",").forEachIndexed { index, s ->
                    val tag = when (index) {
                        0 -> helper.itemView.tag_1
                        1 -> helper.itemView.tag_2
                        2 -> helper.itemView.tag_3
                        else -> null
                    }
                    // Only indices 0 to 2 get a view. For example, "a,b" fills tag_1 and tag_2 and
                    // leaves tag_3 hidden.
                    tag?.also { it.text = s;it.visibility = View.VISIBLE }
                }
            }
            item.businessInfo.bizShortname.bindTextView(helper.itemView.company)
            helper.itemView.time.text = TimeUtil.getTimeString(item.createTime.toString())
            // The creator name is set first. When creatorJobName is present it replaces the text
            // with both parts, e.g. name A and job B give "A · B".
            item.creatorName.bindTextView(helper.itemView.name_and_position)
            item.creatorJobName?.let {
                helper.itemView.name_and_position.text = item.creatorName + " · " + it
            }
            // The listener is set again on each bind, so a tap opens a chat built from the job
            // currently shown in the row.
            helper.itemView.avatar.onClick {
                val info = ChatInfo(
                    item
                )
                ChatActivity.start(it.context, info)
            }
            if (!showCompany) {
                helper.itemView.company.visibility = View.GONE
                helper.itemView.divider.visibility = View.GONE
            }
        }

        companion object {

            /**
             * Compares the text of monthCount with "0". A value of 0 gives 长期 (long term), and 6
             * gives "6个月".
             */
            fun getPeriod(item: Position): CharSequence? =
                if (item.monthCount.toString() == "0") {
                    "长期"
                } else {
                    item.monthCount.toString() + "个月"
                }

            /**
             * Unit codes 1, 2 and 3 map to hour, day and month. For example, min 1500, max 3000
             * and unit 3 give "1500~3000元 / 月". The #.## pattern drops trailing zeros and keeps at
             * most two decimals. An unknown unit leaves the text after the slash empty.
             */
            fun getSalary(item: Position): CharSequence? {
                val unit = when (item.jobSalaryUnit) {
                    1 -> "小时"
                    2 -> "天"
                    3 -> "月"
                    else -> ""
                }
                return DecimalFormat("#.##").format(item.jobMinSalary) + "~" +
                        DecimalFormat(
                            "#.##"
                        ).format(item.jobMaxSalary) + "元 / $unit"
            }
        }
    }

    /**
     * Holds the current popup choices. The computed properties below turn them into listJob
     * arguments and are read afresh on every load.
     */
    class Filter {
        var city: City? = null
        var career: Career? = null
        var salary: SalaryFilter.Salary? = null
        var more: MoreFilter.MoreFilterItem? = null
        /**
         * A null city or id -1 sends no city. Otherwise distPath is used when it is not blank; if
         * it is, a path is built from the names, e.g. province A and city B give "/A/B".
         */
        val cityParams: String?
            get() = if (city?.id == -1 || (city == null)) {
                null
            } else if (city?.distPath.isTrimEmpty().not()) {
                city?.distPath
            } else {
                "/" + city?.province?.name + "/" + city?.name
            }
        /**
         * A null career or id -1 sends no career; otherwise the career's categoryLink is sent.
         */
        val careerParams: String?
            get() {
                return if (career == null || (career?.id == -1)) {
                    null
                } else {
                    career?.categoryLink
                }
            }
        /**
         * The tens digit of the salary id picks the unit: ids 10 to 19 give 1, 20 to 29 give 2,
         * and 30 to 39 give 3. Anything else gives null. These are the same codes getSalary shows
         * as hour, day and month.
         */
        val salaryUnit: Int?
            get() {
                if (salary == null) {
                    return null
                }
                return when (salary?.id) {
                    in 10..19 -> 1
                    in 20..29 -> 2
                    in 30..39 -> 3
                    else -> null
                }
            }
        /**
         * Lower bound for each salary id, e.g. id 22 gives 100. Ids 14, 25 and 34 have a lower
         * bound but no upper one, so only a minimum is sent for them.
         */
        val minSalary: Int?
            get() {
                if (salary == null) {
                    return null
                }

                return when (salary?.id) {
                    11 -> 0
                    12 -> 20
                    13 -> 40
                    14 -> 60
                    21 -> 0
                    22 -> 100
                    23 -> 150
                    24 -> 200
                    25 -> 300
                    31 -> 0
                    32 -> 2000
                    33 -> 4000
                    34 -> 6000
                    else -> null
                }
            }
        /**
         * Upper bound paired with minSalary, e.g. id 22 gives 149, so the range is 100 to 149. Ids
         * with no entry here, such as 14, 25 and 34, send null.
         */
        val maxSalary: Int?
            get() {
                if (salary == null) {
                    return null
                }

                return when (salary?.id) {
                    11 -> 19
                    12 -> 39
                    13 -> 59
                    21 -> 99
                    22 -> 149
                    23 -> 199
                    24 -> 299
                    31 -> 1999
                    32 -> 3999
                    33 -> 5999
                    else -> null
                }
            }
    }
}
