/*
 * Lets a teacher pick students for one task group through a tree of nodes. Two sticky events from
 * the adapter arrive first: the TaskGroupInfo being edited and the students already taken by other
 * groups. The first event starts loading the node tree, which is then drawn recursively. Each node
 * row shows how many selected students fall under it and opens SelectStudentActivity with the
 * current selections. Completed selections come back through onSelect. onDestroy writes them into
 * the TaskGroupInfo and posts it so the adapter can refresh the row.
 */
package com.lantabex.android.xiyou.teacher

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectNodeActivity : BaseActivity() {
    private var info: TaskGroupInfo? = null
    /**
     * Current selection for this group. It starts as the group's own students and is written back
     * into info in onDestroy.
     */
    private val selects = ArrayList<Student>()
    private val alreadySelects = ArrayList<Student>()
    /**
     * Each node is mapped to its count label, so onSelect can refresh every count without
     * rebuilding the tree.
     */
    private val maps = HashMap<Node, TextView>()

    /**
     * Sticky delivery lets this event arrive even though it was posted before the activity
     * started. Removing it stops later subscribers from receiving it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onTaskGroupInfo(taskGroupInfo: TaskGroupInfo) {
        EventBus.getDefault().removeStickyEvent(taskGroupInfo)
        this.info = taskGroupInfo
        Si.service.listNode().enqueue(object : ResultCallback<List<Node>>() {

            override fun onResponse(result: Result<List<Node>>) {
                // A null or empty node list leaves nothing to pick, so the screen closes.
                if (result.data != null && !result.data!!.isEmpty()) {
                    val container = findViewById<LinearLayout>(R.id.container)
                    for (i in 0 until result.data!!.size) {
                        set(result.data!!, container, i)
                    }
                    // Seeds the counts with the students the group already has, through the same
                    // path used for later updates.
                    onSelect(OnSelectStudentComplete(this@SelectNodeActivity.info!!.selectStudents))

                    ProgressBarHelper.dismiss(this@SelectNodeActivity)
                } else {
                    ToastUtils.showShort("没有可以选择学生的节点!")
                    finish()
                }
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                finish()
            }

        })
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAlreadySelectCome(event: SelectedStudent) {
        EventBus.getDefault().removeStickyEvent(event)
        alreadySelects.clear()
        alreadySelects.addAll(event.selectedStudents)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_node)
        TeacherActionBarUtil.init(this, R.string.select_practice_student)
        ProgressBarHelper.show(this)
    }

    @SuppressLint("InflateParams")
    private fun set(result: List<Node>, container: LinearLayout, index: Int) {
        val nodeItem = LayoutInflater.from(container.context).inflate(R.layout.layout_node_item, null)
        nodeItem.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                val bundle = Bundle()
                bundle.putSerializable("node", result[index])
                // Passes the live lists at click time, so the student screen sees both the current
                // selection and the students taken by other groups.
                EventBus.getDefault().postSticky(OnSelectStudentForSelectStudent(alreadySelects))
                EventBus.getDefault().postSticky(OnSelectStudent(selects))
                ActivityUtils.startActivity(bundle, SelectStudentActivity::class.java)
            }
        })
        val name = nodeItem.findViewById<TextView>(R.id.name)
        val countTv = nodeItem.findViewById<TextView>(R.id.count)
        maps[result[index]] = countTv
        name.text = result[index].label
        var padding = (result[index].level * 20).toFloat()
        padding = ConvertUtils.dp2px(padding).toFloat()
        nodeItem.setPadding(padding.toInt(), 0, 0, 0)
        container.addView(nodeItem)

        if (result[index].children != null && result[index].children!!.size > 0) {
            val children = LinearLayout(container.context)
            children.orientation = LinearLayout.VERTICAL
            container.addView(children)
            for (j in result[index].children!!.indices) {
                set(result[index].children!!, children, j)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelect(selects: OnSelectStudentComplete) {
        this.selects.clear()
        this.selects.addAll(selects.selects!!)
        for (node in maps.keys) {
            val count = getCount(node)
            val countTv = maps[node]
            if (countTv != null) {
                countTv.text = count
            }
        }
    }

    /**
     * Counts the selected students whose comma-separated nodePaths holds this node's id. For
     * example, "3,7,12" counts for node 12 and node 7 but not for node 1. Students with no path
     * are skipped.
     */
    private fun getCount(node: Node): String {
        var count = 0
        for (select in selects) {
            if (select.nodePaths == null) {
                continue
            }
            // The path's ids must hold the node's id itself: id 1 does not match 12.
            if (select.nodePaths!!.split(",").contains("" + node.id)) {
                count++
            }
        }
        return "" + count
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Writes the selection back into the shared TaskGroupInfo and posts it, not sticky, to
            // the adapter's onSelect. Any exception is swallowed, including the one from info
            // being null if the screen closes before the sticky event arrives.
            info!!.selectStudents.clear()
            info!!.selectStudents.addAll(selects)
            EventBus.getDefault().post(info)
        } catch (e: Exception) {
        }

    }
}
