/*
 * Builds the student home screen from four parts: a task card list, an ad banner, a practice
 * entrance image and a paged essay list whose header holds the other parts. onInitView wires the
 * views, and onInitData makes the first top-task request. Pull-to-refresh reloads the tasks,
 * banner and practice entrance along with the first essay page. EventBus events reload the tasks,
 * scroll the essay list or open a banner target after user info arrives. onStart and onStop pause
 * and resume banner autoplay and set the postBanner flag.
 */
package com.elvavio.android.student.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.StudentMainActivitySetCurrentTab
import com.lantabex.android.xiyou.StudentTaskFragmentRefreshEvent
import com.lantabex.android.xiyou.student.Adv
import com.lantabex.android.xiyou.student.DoubleClickEvent
import com.lantabex.android.xiyou.student.NewTopTaskEvent
import com.lantabex.android.xiyou.student.StudentPageUtil
import com.lantabex.android.xiyou.student.StudentTaskResponse
import com.lantabex.android.xiyou.student.WebViewActivity
import com.lantabex.android.xiyou.teacher.Essay
import com.lantabex.android.xiyou.teacher.ShowPracticeResponse
import com.lantabex.android.xiyou.teacher.removeFromParent
import com.lantabex.xiyou.android.greendao.AdvShowCountDao
import com.jalsatix.android.Si
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.elvavio.android.app.DataStore
import com.elvavio.android.app.event.RouterEvent
import com.elvavio.android.app.helper.SiHelper
import com.elvavio.android.app.helper.UserHelper
import com.elvavio.android.app.model.AdvShowCount
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseFragment
import com.elvavio.android.student.adapter.StudentEssayAdapter
import com.elvavio.android.student.adapter.StudentTaskAdapter
import com.elvavio.android.student.model.response.GetEnrollTopTaskResponse
import com.elvavio.android.student.util.GlideImageLoader
import com.elvavio.android.student.util.onClick

import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudentHomeFragment : BaseFragment() {

    /**
     * Assigned in initTaskCard during onInitView. The top-task callbacks call setNewData on it, so
     * no top-task response may arrive before onInitView has run.
     */
    lateinit var taskCardAdapter: StudentTaskAdapter

    override fun onGetContentView(): Int = R.layout.fragment_student_home

    /**
     * Set in initRecyclerView. onLoad reads pageNo through !!, so no page load may start before
     * this is constructed.
     */
    var pageUtil: StudentPageUtil<Essay>? = null

    /**
     * The order matters: the task adapter must exist before any top-task response arrives.
     * initRecyclerView moves the header layout into the essay adapter after the banner and task
     * card views have been set up.
     */
    override fun onInitView() {
        super.onInitView()
        initTaskCard()
        initBanner()
        initRecyclerView()
        startPostBannerCount()
        initPracticeEntrance()
    }

    /**
     * Because this is sticky, a refresh posted before this fragment subscribed still triggers a
     * reload. The event is not removed here, so it stays available to later subscribers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRefresh(event: StudentTaskFragmentRefreshEvent) {
        loadTopTask()
    }

    /**
     * No threadMode is given, so this runs on the posting thread. It only enqueues a request.
     */
    @Subscribe
    fun onNewTopTask(event: NewTopTaskEvent) {
        loadTopTask()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDoubleClick(event: DoubleClickEvent) {
        // Only index 0 scrolls the essay list back to its top; other indexes are ignored.
        if (event.index == 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRouterEvent(event: RouterEvent) {
        // Only WEB routes are handled. The sticky event is removed first so that the same route is
        // not replayed on the next subscription. User info is fetched before navigating because
        // the jump needs userId and the names for placeholder substitution. On failure nothing
        // happens, so the route is dropped.
        if (event.location == RouterEvent.Location.WEB) {
            EventBus.getDefault().removeStickyEvent(event)
            Si.service.userInfoOld().enqueue(object : ResultCallback<Any>() {
                override fun onResponse(result: Result<Any>) {
                    userId = result.user?.id

                    // jsonQuerys carries the ad as JSON and is parsed back into an Adv.
                    val adv = GsonUtils.fromJson(event.jsonQuerys, Adv::class.java)
                    goWebActivityForAdv(adv, result)
                }

                override fun onFailure(code: Int, msg: String) {

                }

            })
        }
    }

    /**
     * Filled only by the user-info response in onRouterEvent. While it is null,
     * goWebActivityForAdv skips the click report.
     */
    var userId: String? = null

    override fun onInitData() {
        super.onInitData()
        loadTopTask()
    }

    /**
     * Tries the enrolled top task first. A non-null converted VO becomes a one-item list.
     * Otherwise it falls back to listTopTasks, and only that path calls finishRefresh on the
     * refresh layout. Failures only show a toast and leave the current cards as they are.
     */
    private fun loadTopTask() {
        Si.service.getEnrollTopTask().enqueue(object :
            ResultCallback<GetEnrollTopTaskResponse>() {
            override fun onResponse(result: Result<GetEnrollTopTaskResponse>) {
                val vo = SiHelper.convertResponseToVO(result.data)
                if (vo != null) {
                    setData(arrayListOf(vo))
                } else {
                    Si.service
                        .listTopTasks()
                        .enqueue(object : ResultCallback<List<StudentTaskResponse.TaskDetail>>() {
                            override fun onResponse(result: Result<List<StudentTaskResponse.TaskDetail>>) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                                setData(SiHelper.convertResponseToTaskListItemVO(result.data))
                            }

                            override fun onFailure(code: Int, msg: String) {
                                ToastUtils.showShort(msg)
                            }
                        })
                }
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
            }

            // A null or empty list hides the card list but is still passed to the adapter, so old
            // cards are cleared rather than left behind.
            private fun setData(data: List<MultiItemEntity>?) {
                if (data.isNullOrEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.taskCardRecyclerView).visibility = View.GONE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.taskCardRecyclerView).visibility = View.VISIBLE
                }
                taskCardAdapter.setNewData(data)
            }
        })
    }

    /**
     * Binding the adapter attaches it to taskCardRecyclerView, so later setNewData calls redraw
     * that list.
     */
    private fun initTaskCard() {
        taskCardAdapter = StudentTaskAdapter(activity, false)
        requireView().findViewById<RecyclerView>(R.id.taskCardRecyclerView).layoutManager =
            LinearLayoutManager(activity)
        taskCardAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.taskCardRecyclerView))
    }

    /**
     * A showWay of 0 hides the entrance, while 1, 2 and 3 each set their own drawable and click
     * action. Any other value, including null, makes the image visible without changing its
     * drawable or click handler. On failure the image keeps its current state.
     */
    private fun initPracticeEntrance() {
        Si.service
            .appShowPractice()
            .enqueue(object : ResultCallback<ShowPracticeResponse>() {
                override fun onFailure(code: Int, msg: String) {

                }

                override fun onResponse(result: Result<ShowPracticeResponse>) {
                    val showWay = SiHelper.convertResponseToVO(result.data)
                    if (showWay != 0) {
                        showScoreWay(showWay)
                    } else {
                        requireView().findViewById<ImageView>(R.id.practiceEntrance).visibility = View.GONE
                    }
                }

                private fun showScoreWay(way: Int?) {
                    requireView().findViewById<ImageView>(R.id.practiceEntrance).visibility = View.VISIBLE

                    when (way) {
                        1 -> {
                            requireView().findViewById<ImageView>(R.id.practiceEntrance)
                                .setImageResource(R.drawable.ic_sprt)
                            requireView().findViewById<ImageView>(R.id.practiceEntrance).onClick {
                                ShowScoreWay1()
                            }
                        }
                        2 -> {
                            requireView().findViewById<ImageView>(R.id.practiceEntrance)
                                .setImageResource(R.drawable.ic_wodexuefenrukou)
                            requireView().findViewById<ImageView>(R.id.practiceEntrance).onClick {
                                ShowScoreWay2()
                            }
                        }
                        3 -> {
                            requireView().findViewById<ImageView>(R.id.practiceEntrance)
                                .setImageResource(R.drawable.ic_chuangxinchuangyerukou)
                            requireView().findViewById<ImageView>(R.id.practiceEntrance).onClick {
                                ShowScoreWay3()
                            }
                        }
                    }
                }
            })
    }

    /**
     * Every banner click is forwarded here with its position. While this is null, clicks do
     * nothing.
     */
    var onBannerListener: OnBannerListener? = null

    /**
     * Starts empty.
     */
    internal var advs: List<Adv> = emptyList()

    /**
     * Runs on first setup and again on every pull-to-refresh, each time re-issuing the position
     * request and resetting images. The banner starts with three bundled drawables and a 5000 ms
     * rotation delay.
     */
    private fun initBanner() {
        Si.service
            .listAdvPosition()
            .enqueue(AdvPositionCallback(this))
        requireView().findViewById<Banner>(R.id.banner)?.setImageLoader(GlideImageLoader())
        requireView().findViewById<Banner>(R.id.banner)?.setDelayTime(5000)
        requireView().findViewById<Banner>(R.id.banner)
            ?.setImages(arrayListOf(R.drawable.ic_bn1, R.drawable.ic_bn2, R.drawable.ic_bn3))
        requireView().findViewById<Banner>(R.id.banner)
            ?.setOnBannerListener(object : OnBannerListener {
                override fun OnBannerClick(i: Int) {
                    onBannerListener?.OnBannerClick(i)
                }
            })
        // Posting waits until the view is laid out and has a width. The height is (width − 40dp) /
        // 1.46. For example, 1080px wide at density 3 gives (1080 − 120) / 1.46 = 657 after
        // truncation. With no view, the height falls back to WRAP_CONTENT.
        view?.post {
            requireView().findViewById<Banner>(R.id.banner)?.layoutParams?.height =
                (view?.width?.minus(ConvertUtils.dp2px(40f)))?.div(1.46)?.toInt()
                    ?: ViewGroup.LayoutParams.WRAP_CONTENT
            requireView().findViewById<Banner>(R.id.banner)?.start()
        }
    }

    /**
     * Reports the banner click only when userId is known, then builds the jump. Unknown jumpType
     * values do nothing beyond the report.
     */
    internal fun goWebActivityForAdv(adv: Adv, result: Result<Any>) {

        if (userId != null)
            Si.service.reportEvent(
                userId!!,
                adv.id,
                "app_index_banner_click",
                TimeUtils.millis2String(
                    System.currentTimeMillis(), SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.getDefault()
                    )
                ),
                1
            ).enqueue(object : ReportEventCallback() {

            })

        // Placeholders are matched case-insensitively, and missing values become empty strings.
        // For example, "t=${TOKEN}&u=${userId}" with token "abc" and id "7" becomes "t=abc&u=7". A
        // null jumpParams stays null.
        val newJumpParams = adv.jumpParams?.replace(
            "\${token}",
            UserHelper.user?.token ?: "",
            ignoreCase = true
        )?.replace("\${userId}", result.user?.id ?: "", ignoreCase = true)
            ?.replace("\${realName}", result.user?.realName ?: "", ignoreCase = true)
            ?.replace("\${nickName}", result.user?.nickName ?: "", ignoreCase = true)

        // equals on a nullable String returns false for null, so a missing jumpType matches no
        // branch.
        if (adv.jumpType.equals("INNER_WEB", ignoreCase = true)) {
            // Headers get the same four substitutions as the params.
            val newJumpHeaders = adv.jumpHeaders?.replace("\${token}", UserHelper.user?.token ?: "", ignoreCase = true)
                ?.replace("\${userId}", result.user?.id ?: "", ignoreCase = true)
                ?.replace("\${realName}", result.user?.realName ?: "", ignoreCase = true)
                ?.replace("\${nickName}", result.user?.nickName ?: "", ignoreCase = true)

            WebViewActivity.start(adv.jumpLink ?: "", newJumpParams, newJumpHeaders)
        } else if (adv.jumpType.equals("INNER_APP", ignoreCase = true)) {
            // Only links containing job_list do anything: a sticky event switches the main
            // activity to tab 1.
            if (adv.jumpLink?.contains("job_list", ignoreCase = true) == true) {
                EventBus.getDefault().postSticky(StudentMainActivitySetCurrentTab(1))
            }
        } else if (adv.jumpType.equals("LOCAL_WEB", ignoreCase = true)) {
            // The params are appended as a query string only when present. For example, link "a"
            // with params "x=1" becomes "a?x=1".
            val uri = Uri.parse(adv.jumpLink + (newJumpParams?.let { "?$it" } ?: ""))
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }

    /**
     * Keeps one counter row per (advId, type, local date). The first call of a day inserts a count
     * of 1, and later calls that day add one. The date is formatted in the device locale and time
     * zone, so counts restart each local day. If no dao session exists, nothing is stored.
     */
    internal fun saveBannerShowCount(advId: Long, type: String) {
        val advShowCountDao = DataStore.daoSession?.advShowCountDao

        val date = TimeUtils.millis2String(
            System.currentTimeMillis(), SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
            )
        )
        var advShowCount =
            advShowCountDao?.queryBuilder()?.run {
                where(
                    and(
                        AdvShowCountDao.Properties.Id.eq(advId),
                        AdvShowCountDao.Properties.Type.eq(type),
                        AdvShowCountDao.Properties.Date.eq(date)
                    )
                )
            }
                ?.build()?.unique()
        if (advShowCount == null) {
            advShowCount = AdvShowCount()
            advShowCount.id = advId
            advShowCount.type = type
            advShowCount.date = date
            advShowCount.count = 1
            advShowCountDao?.insertOrReplace(advShowCount)
        } else {
            // A null count stays null, because plus is skipped through the safe call.
            advShowCount.count = advShowCount.count?.plus(1)
            advShowCountDao?.update(advShowCount)
        }
    }

    /**
     * With refresh true, the load also reloads tasks, banner and practice entrance. Every load
     * then requests the current pageNo, newest read_time first.
     */
    private fun initRecyclerView() {
        val essayAdapter = StudentEssayAdapter(true)

        val onLoadListener = object : StudentPageUtil.OnLoadListener<Essay> {
            override fun onLoad(refresh: Boolean, resultCallback: ResultCallback<List<Essay>>) {
                if (refresh) {
                    loadTopTask()
                    initBanner()
                    initPracticeEntrance()
                }
                Si.service
                    .listSelections(pageUtil!!.pageNo, StudentPageUtil.pageSize, "read_time", "desc")
                    .enqueue(resultCallback)
            }
        }

        pageUtil = StudentPageUtil<Essay>(
            onLoadListener,
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout),
            requireView().findViewById<RecyclerView>(R.id.recyclerView),
            essayAdapter
        )
        // A view can have only one parent, so the header is detached from the layout before it
        // becomes the adapter's header.
        essayAdapter.setHeaderView(requireView().findViewById<LinearLayout>(R.id.header).removeFromParent())
    }

    /**
     * Resumes rotation whenever the fragment becomes visible again and re-enables postBanner.
     */
    override fun onStart() {
        super.onStart()
        requireView().findViewById<Banner>(R.id.banner)?.startAutoPlay()
        postBanner = true
    }

    /**
     * True while the fragment is started; onStop clears it.
     */
    internal var postBanner = true

    /**
     * Posts the runnable to the banner's message queue, so it runs after the banner is attached.
     */
    internal fun startPostBannerCount() {
        requireView().findViewById<Banner>(R.id.banner)?.post(postBannerRunnable)
    }

    /**
     * Created when the fragment is constructed, so it already exists when onInitView calls
     * startPostBannerCount, even though it is declared below that method.
     */
    private val postBannerRunnable = PostBannerRunnable(this)

    /**
     * Stops banner rotation while the fragment is not visible.
     */
    override fun onStop() {
        super.onStop()
        requireView().findViewById<Banner>(R.id.banner)?.stopAutoPlay()
        postBanner = false
    }
}
