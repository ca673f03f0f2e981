/*
 * Shows an organization tree of contacts as an expandable list, fetching each group's children
 * from the server only when that group is first tapped. load requests one level through
 * getRequest, which subclasses may override. It sorts the response into ContactLevelItem groups
 * and ContactNode rows, and ContactsOrganizationAdapter draws them by item type. Each group row
 * has a switch that blocks or unblocks its direct contacts through FriendshipInfo and the local
 * block store. BlockEvent messages from the EventBus update one contact's block value and
 * recompute its group's switch.
 */
package com.lantabex.android.xiyou.student

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tencent.qcloud.timchat.model.FriendshipInfo
import com.tencent.qcloud.ui.BlockEvent
import com.tencent.qcloud.ui.FriendshipManageMessageActivity
import com.tencent.qcloud.ui.ProfileActivity
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.teacher.ContactNode
import com.lantabex.android.xiyou.teacher.UrlUtil
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.util.onClick
import com.elvavio.android.student.util.setOnSingleItemClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import retrofit2.Call

/**
 * Subclasses change which list is fetched by overriding getRequest; being a
 * StudentTaskContactsFragment also switches the adapter to its task layout for teacher rows.
 */
open class StudentOrganizationContactsFragment : Fragment() {

    /**
     * Assigned in onViewCreated and must not be read before then.
     */
    lateinit var adapter: ContactsOrganizationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so the @Subscribe method below receives events
        // for the fragment's whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlockEvent(event: BlockEvent) {
        // Only rows currently in the adapter's data list are searched, and the first contact whose
        // id equals the event's identify is used; if none matches, the event is ignored.
        val node = adapter.data.firstOrNull { (it is ContactNode) && it.id == event.identify } as? ContactNode
            ?: return
        // Blocked maps to 1 and unblocked to 0; a contact without a relation stores nothing, but
        // its group is still rechecked.
        node.relation?.block = if (event.blocked) 1 else 0
        checkAllBlock(node)
    }

    /**
     * Sets the group's allBlock flag from its direct children: count is the number of non-friend
     * contacts, list holds those whose block is not 0 (a null relation counts here too), and the
     * flag is true when both sizes match. Example: three non-friends with block 1, 0, 1 give count
     * 3 and list size 2, so the switch shows off; a group with no non-friend contacts gives 0 == 0
     * and shows on.
     */
    private fun checkAllBlock(item: ContactNode) {
        val pos = adapter.getParentPosition(item)
        // A contact at the top level has no group whose switch could change.
        val parent = adapter.getItem(pos) as? ContactLevelItem ?: return
        var count = 0
        val list = mutableListOf<MultiItemEntity>()
        parent.subItems.forEach {
            if (it is ContactNode && !FriendshipInfo.getInstance().isFriend(it.id)) {
                count += 1
                if (!FriendshipInfo.getInstance().isFriend(it.id)) {
                    if (!(it.relation?.block == 0)) {
                        list.add(it)
                    }
                }
            }
        }
        parent.allBlock = list.size == count
        // A full refresh redraws both the group's switch and the contact's block icon.
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_student_contacts_organization, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The task flag comes from the runtime class, so the subclass gets the task variant of the
        // contact rows.
        adapter = ContactsOrganizationAdapter(
            mutableListOf<MultiItemEntity>(),
            this is StudentTaskContactsFragment
        )
        adapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        adapter.setEmptyView(R.layout.layout_empty_wrap_student)
        requireView().findViewById<View>(R.id.newFriends).onClick {
            startActivity(Intent(context, FriendshipManageMessageActivity::class.java))
        }
        // Group rows fetch their children once and afterwards only toggle open and closed; contact
        // rows open the profile for their id.
        adapter.setOnSingleItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            if (item is ContactLevelItem) {
                if (item.needLoad) { //其他层级情况
                    // The child level is one deeper than the tapped group, and position is passed
                    // so the group can be expanded when the response arrives.
                    load(this.adapter, item.level + 1, item,position)
                } else {
                    if (item.isExpanded) {
                        adapter.collapse(position)
                    } else {
                        adapter.expand(position)
                    }
                    // Redraws the tapped row so its arrow matches the new expanded state.
                    adapter.notifyItemChanged(position)
                }
            }
            if (item is ContactNode) {
                ProfileActivity.navToProfile(activity!!, item.id)
            }

        }
        // The root request has no parent node, so its results go straight into the adapter at
        // level 0.
        load(adapter, 0)
    }

    /**
     * Shows a progress bar, requests the children of node (or the root when node is null) and
     * sorts the reply into groups and contacts. Groups get the given level. With a parent,
     * children become its sub-items and the parent is expanded at nodePosition; otherwise they are
     * added to the adapter's top level.
     */
    fun load(
        adapter: ContactsOrganizationAdapter,
        level: Int,
        node: ContactLevelItem? = null,
        nodePosition: Int? = null
    ) {
        ProgressBarHelper.show(activity)
        getRequest(node?.node).enqueue(object : ResultCallback<List<ContactNode>>() {
            override fun onFailure(code: Int, msg: String) {
                // needLoad stays true on failure, so tapping the group again retries the request.
                ToastUtils.showShort(msg)
                ProgressBarHelper.dismiss(activity)
            }

            override fun onResponse(result: Result<List<ContactNode>>) {
                ProgressBarHelper.dismiss(activity)
                // Cleared before the empty check, so a group that returns nothing is not fetched
                // again and later taps only toggle it.
                node?.needLoad = false
                if (result.data.isNullOrEmpty()) {
                    node?.apply {
                        // An empty level gets one placeholder row of item type 1, so the expanded
                        // group is not blank.
                        addSubItem(LoadAndRetryItem())
                        nodePosition?.let { adapter.expand(it) }
                    }
                    return
                }
                val students = ArrayList<ContactNode>()
                val levelItems = ArrayList<ContactLevelItem>()
                // Types other than the four listed are dropped; teachers are kept only under a
                // parent node and are added in response order, ahead of students and subgroups.
                result.data!!.forEach {
                    when (it.type) {
                        "node", "task" -> levelItems.add(
                            ContactLevelItem(
                                it.name,
                                level,
                                it
                            )
                        )
                        "student" -> students.add(it)
                        "teacher" -> node?.addSubItem(it)
                    }
                }
                // Students are added before subgroups, so within each level contacts are listed
                // above the deeper groups.
                if (node != null) {
                    students.forEach {
                        node.addSubItem(it)
                    }
                } else {
                    students.forEach {
                        adapter.addData(it)
                    }
                }

                levelItems.forEach {
                    if (node != null) {
                        node.addSubItem(it)
                    } else {
                        adapter.addData(it)
                    }
                }
                // Expanding after all sub-items are added inserts them into the list in one step;
                // at the root nodePosition is null and nothing expands.
                nodePosition?.let { adapter.expand(it) }
            }
        })
    }

    /**
     * The root call passes a null id; subclasses may return another call with the same result
     * shape.
     */
    open fun getRequest(node: ContactNode?): Call<Result<List<ContactNode>>> {
        return Si.service.getStudentOrganizationContacts(node?.id)
    }

    /**
     * Draws three item types: 0 for groups, 1 for the empty-level placeholder and 2 for contacts;
     * isTask controls the teacher badge and label on contact rows.
     */
    class ContactsOrganizationAdapter(data: MutableList<MultiItemEntity>, private val isTask: Boolean) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

        init {
            addItemType(0, R.layout.layout_contact_level0_item)
            addItemType(1, R.layout.layout_load_and_retry)
            addItemType(2, R.layout.layout_contact_item)
        }

        override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
            when (helper.itemViewType) {
                0 -> {
                    item as ContactLevelItem
                    helper.itemView.run {
                        findViewById<TextView>(R.id.title).text = item.title

                        // Only a group whose title equals this literal shows the block switch;
                        // every other group hides it.
                        if (item.title == "学生"){
                            findViewById<Switch>(R.id.blockBtn).visibility = View.VISIBLE
                        }else{
                            findViewById<Switch>(R.id.blockBtn).visibility = View.GONE
                        }

                        // Indentation grows by 30dp per level, e.g. newLevel 2 gives 60dp
                        // converted to pixels; nested groups also use the W colour instead of
                        // white.
                        val leftMargin = item.newLevel * ConvertUtils.dp2px(30f)
                        setPadding(leftMargin, 0, 0, 0)
                        if (item.newLevel > 0) {
                            backgroundResource = R.color.W
                        } else {
                            backgroundResource = R.color.white
                        }

                        if (item.isExpanded) {
                            findViewById<ImageView>(R.id.arrow).imageResource =
                                R.drawable.ic_ard
                        } else {
                            findViewById<ImageView>(R.id.arrow).imageResource =
                                R.drawable.ic_jra
                        }
                    }

                    // Set on every bind because the row view may be recycled from another group.
                    helper.itemView.findViewById<Switch>(R.id.blockBtn).isChecked = item.allBlock
                    helper.itemView.findViewById<Switch>(R.id.blockBtn).onClick {
                        // isChecked already holds the state the user just switched to.
                        if ((it as Switch).isChecked) {
                            SelectTimeDialog(object : SelectTimeDialog.Callback {
                                override fun onSuccess(block: Int, deadLine: String) {
                                    // Only direct contact children are collected; subgroups and
                                    // the placeholder are skipped, and friends are left unchanged
                                    // below.
                                    val identifiers = item.subItems.orEmpty().map { (it as? ContactNode)?.id }.filterNotNull()

                                    identifiers.forEach {
                                        if (!FriendshipInfo.getInstance().isFriend(it)){
                                            FriendshipInfo.getInstance().updateRemark(it,block,deadLine)
                                        }
                                    }
                                    item.allBlock = true
                                    // The batch is stored with the current time and the chosen
                                    // block value, so it can later be reverted by its identifiers.
                                    val localBlocks = LocalBlocks(System.currentTimeMillis(), block)
                                    localBlocks.blocks = identifiers
                                    DatabaseManager.saveLocalBlocks(localBlocks)
                                    this@ContactsOrganizationAdapter.notifyDataSetChanged()
                                }

                                override fun onFailure(code: Int, msg: String?) {
                                    ToastUtils.showShort(msg)
                                }
                            }).create(helper.itemView.context, 0)
                        } else {
                            // Unblocking resets every direct contact, friends included, to block 0
                            // with deadline "0".
                            val identifiers = item.subItems.orEmpty().map { (it as? ContactNode)?.id }.filterNotNull()
                            identifiers.forEach {
                                FriendshipInfo.getInstance().updateRemark(it,0,"0")
                            }
                            item.allBlock = false
                            DatabaseManager.revertLocalBlocks(identifiers.toTypedArray())
                            this@ContactsOrganizationAdapter.notifyDataSetChanged()
                        }
                    }
                }

                1 -> {
                    // Nothing is bound for the placeholder row.
                    item as LoadAndRetryItem
                }

                2 -> {
                    item as ContactNode
                    // Teacher rows show the badge, and in task mode also the label; outside task
                    // mode the lines below hide both whatever the type.
                    if (item.type == "teacher"){
                        helper.itemView.findViewById<ImageView>(R.id.teacher).visibility = View.VISIBLE
                        if (isTask){
                            helper.itemView.findViewById<TextView>(R.id.techerTxt).visibility = View.VISIBLE
                        }

                    }else{
                        helper.itemView.findViewById<ImageView>(R.id.teacher).visibility = View.INVISIBLE
                        if (isTask){
                            helper.itemView.findViewById<TextView>(R.id.techerTxt).visibility = View.GONE
                        }
                    }
                    if (!isTask){
                        helper.itemView.findViewById<ImageView>(R.id.teacher).visibility = View.GONE
                        helper.itemView.findViewById<TextView>(R.id.techerTxt).visibility = View.GONE
                    }

                    helper.itemView.findViewById<TextView>(R.id.name).text = item.name
                    Glide.with(helper.itemView.context)
                        .load(UrlUtil.getImageUrl(item.icon ?: ""))
                        .apply(RequestOptions().placeholder(R.drawable.ic_avatar).circleCrop())
                        .transition(DrawableTransitionOptions().crossFade())
                        .into(helper.getView<ImageView>(cn.bymu.internship.android.R.id.avatar))
                    helper.itemView.backgroundResource = R.color.W
                    // Contacts are indented 27dp per parent level plus 23dp, e.g. 50dp under a
                    // level-1 group; a contact at the top level gets 23dp.
                    val leftMargin =
                        (getItem(getParentPosition(item)) as? ContactLevelItem)?.newLevel?.times(
                            ConvertUtils.dp2px(27f)
                        )?.plus(ConvertUtils.dp2px(23f)) ?: ConvertUtils.dp2px(
                            23f
                        )
                    helper.itemView.setPadding(leftMargin, 0, 0, 0)

                    // The elvis binds tighter than ==, so a missing relation counts as 0 and only
                    // block value 2 shows the icon.
                    if (item.relation?.block ?: 0 == 2)
                        helper.itemView.findViewById<ImageView>(R.id.block).visibility = View.VISIBLE
                    else
                        helper.itemView.findViewById<ImageView>(R.id.block).visibility = View.GONE
                }

            }
        }
    }

    /**
     * Placeholder row for a group whose load returned no children.
     */
    class LoadAndRetryItem : MultiItemEntity {
        override fun getItemType(): Int {
            return 1
        }
    }

    /**
     * Group row; node is the server entry whose id is sent to fetch its children, and newLevel
     * both sets the row's indent and is the level reported to the adapter.
     */
    open class ContactLevelItem(val title: String, var newLevel: Int, val node: ContactNode?) :
        AbstractExpandableItem<MultiItemEntity>(), MultiItemEntity {
        /**
         * True until the first successful load; it decides whether a tap fetches or toggles.
         */
        var needLoad = true
        /**
         * Drives the block switch; set by checkAllBlock and by the switch handlers.
         */
        var allBlock = false
        override fun getLevel(): Int {
            return newLevel
        }

        override fun getItemType(): Int {
            return 0
        }
    }
}
