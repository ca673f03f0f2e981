/*
 * Shows an organization tree of contacts whose levels are fetched from the server one at a time,
 * as each unloaded level is first tapped, and lets a teacher block or unblock all non-friend
 * students of a group with one switch. `load` turns each server reply into level rows, teacher
 * contacts and a "学生" group, and adds them under the tapped level or, for the first call, at the
 * top of the list. Switch taps in the adapter call the block service and post a `BlockEvent` per
 * contact. `onBlockEvent` then updates that contact's relation and recomputes the group's switch
 * state through `checkAllBlock`.
 */
package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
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
import com.lantabex.android.xiyou.student.StudentOrganizationContactsFragment
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.util.onClick
import com.elvavio.android.student.util.setOnSingleItemClickListener
import kotlinx.android.synthetic.main.layout_contact_item.view.block
import kotlinx.android.synthetic.main.layout_contact_item.view.name
import kotlinx.android.synthetic.main.layout_contact_level0_item.view.arrow
import kotlinx.android.synthetic.main.layout_contact_level0_item.view.blockBtn
import kotlinx.android.synthetic.main.layout_contact_level0_item.view.title
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

/**
 * 组织架构联系人
 */
open class TeacherOrganizationContactsFragment : Fragment() {

  /**
   * Built with the fragment and only bound to the RecyclerView in `onViewCreated`, so block events
   * can update its data even while no view exists.
   */
  val adapter = ContactsOrganizationAdapter(arrayListOf())

  /**
   * Registered here and unregistered in `onDestroy` rather than around the view, so events are
   * received for the whole fragment lifetime.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    EventBus.getDefault().register(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
  }

  /**
   * Delivered on the main thread because it changes adapter data and calls `notifyDataSetChanged`.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onBlockEvent(event: BlockEvent) {
    val id = event.identify
    // Searched among the shown levels' sub items, so the contacts of a collapsed group, which are
    // not among the adapter's rows, are found too.
    val item = adapter.data.flatMap { (it as? ContactLevelItem)?.subItems.orEmpty() }.find {
      (it is ContactNode) && it.id == id
    }
    // the contact may not be shown in this list
    if (item !is ContactNode) return
    // A missing relation is made here, so the contact's flag follows the event as for the others.
    (item.relation ?: ContactNode.Relation().also { item.relation = it }).block = if (event.blocked) 1 else 0
    checkAllBlock(item)
  }

  /**
   * Sets the group's `allBlock` to true when every non-friend contact in it has a block flag other
   * than 0. A contact with no relation also counts as blocked. Example: three non-friend students
   * with two blocked give 2 != 3, so false. A group with no non-friend contacts gives 0 == 0, so
   * true.
   */
  open fun checkAllBlock(item: ContactNode) {
    val allItems = mutableListOf<MultiItemEntity>()
    // The shown level holding the contact, whether or not it is expanded.
    val parentItem = adapter.data.first { (it as? ContactLevelItem)?.subItems.orEmpty().contains(item) } as ContactLevelItem
    var count = 0
    parentItem.subItems.forEach {
      if ((it is ContactNode) && !FriendshipInfo.getInstance().isFriend(it.id)) {
        count++
        if (!FriendshipInfo.getInstance().isFriend(it.id)) {
          if (it.relation?.block != 0) {
            allItems.add(it)
          }
        }
      }
    }
    parentItem.allBlock = allItems.size == count
    adapter.notifyDataSetChanged()
  }

  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
  ) =
      inflater.inflate(R.layout.fragment_student_contacts_organization, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    with(adapter) {
      bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
      requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
          LinearLayoutManager(context)
      setEmptyView(R.layout.layout_empty_student)
      requireView().findViewById<View>(R.id.newFriends).onClick {
        startActivity(Intent(context, FriendshipManageMessageActivity::class.java))
      }
      // Taps on level rows either fetch their children or toggle them. Taps on contact rows open
      // the profile; rows of any other kind do nothing.
      setOnSingleItemClickListener { _, _, position ->
        val item = adapter.getItem(position)
        if (item is ContactLevelItem) {
          // A level starts with `needLoad` true, so its first tap fetches from the server; `load`
          // expands it once the reply arrives.
          if (item.needLoad) {
            load(adapter, item.level + 1, item, position)
          } else {
            if (item.isExpanded) {
              collapse(position)
            } else {
              expand(position)
            }
            // Redraws all rows so the arrow icon of the toggled level matches its new state.
            notifyDataSetChanged()
          }
        }
        if (item is ContactNode) {
          ProfileActivity.navToProfile(activity!!, item.id)
        }
      }
    }

    // Top-level request: with no node, `getRequest` is passed null and the level rows are appended
    // straight to the adapter.
    load(adapter, 0)
  }

  /**
   * `level` is the level given to the group rows made from the reply, and `node`/`nodePosition`
   * are the tapped row whose children are being fetched. On failure `needLoad` stays set, so a
   * later tap asks again.
   */
  fun load(
      adapter: ContactsOrganizationAdapter,
      level: Int,
      node: ContactLevelItem? = null,
      nodePosition: Int? = null
  ) {
    ProgressBarHelper.show(activity)
    getRequest(node?.node).enqueue(object : ResultCallback<List<ContactNode>>() {
      override fun onResponse(result: Result<List<ContactNode>>) {
        ProgressBarHelper.dismiss(activity)
        // Cleared before the empty check as well, so a level whose reply was empty is not fetched
        // again on the next tap.
        node?.needLoad = false
        result.data.let { t ->
          if (t.isNullOrEmpty()) {
            node?.run {
              addSubItem(StudentOrganizationContactsFragment.LoadAndRetryItem())
              nodePosition?.apply { adapter.expand(nodePosition) }
            }
            return
          }
          val studentList = mutableListOf<ContactNode>()
          // Students are gathered under one "学生" group at the same level as the sibling subgroups;
          // it is the only level row whose block switch is shown.
          val item = ContactLevelItem("学生", level, null)
          val subNodes = mutableListOf<ContactLevelItem>()
          item.needLoad = false
          // Teachers are added to the node during this loop, so they come before the student group
          // and the subgroups. At the top level there is no node, so teachers and the student
          // group are not added anywhere. Entries of other types are dropped.
          t.forEach {
            when (it.type) {
              "node", "task" -> {
                subNodes.add(ContactLevelItem(it.name, level, it))
              }
              "student" -> {
                studentList.add(it)
              }
              "teacher" -> node?.addSubItem(it)
              else -> {
              }
            }
          }
          studentList.forEach { item.addSubItem(it) }
          // Only a non-empty student group is added, and its initial switch state is computed with
          // the same rule as `checkAllBlock`.
          if (item.subItems != null && item.subItems.isNotEmpty()) {
            node?.addSubItem(item)
            val allItems = mutableListOf<MultiItemEntity>()
            var count = 0
            item.subItems.forEach {
              if ((it is ContactNode) && !FriendshipInfo.getInstance().isFriend(it.id)) {
                count++
                if (!FriendshipInfo.getInstance().isFriend(it.id)) {
                  if (it.relation?.block != 0) {
                    allItems.add(it)
                  }
                }
              }
            }
            item.allBlock = allItems.size == count
          }
          // Subgroups go under the tapped level, or become top rows of the adapter on the first
          // load.
          subNodes.forEach {
            node?.run {
              addSubItem(it)
            } ?: run {
              adapter.addData(it)
            }
          }
          node?.needLoad = false
          // Expanding inserts the newly added children into the adapter's rows below the tapped
          // position.
          nodePosition?.let { position ->
            adapter.expand(position)
          }
        }
      }

      override fun onFailure(code: Int, msg: String) {
        ToastUtils.showShort(msg)
        ProgressBarHelper.dismiss(activity)
      }
    })
  }

  /**
   * Open so subclasses can fetch from another endpoint; the contact's `id` selects which level's
   * children to return, and null asks for the top level.
   */
  open fun getRequest(node: ContactNode?): Call<Result<List<ContactNode>>> =
      Si.service.getStudentOrganizationContacts(node?.id)

  class ContactsOrganizationAdapter(data: MutableList<MultiItemEntity>) :
      BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    // View types: 0 for `ContactLevelItem` rows, 1 for load-and-retry rows, 2 for contact rows, as
    // matched in `convert`.
    init {
      addItemType(0, R.layout.layout_contact_level0_item)
      addItemType(1, R.layout.layout_load_and_retry)
      addItemType(2, R.layout.layout_contact_item)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
      when (helper.itemViewType) {
        0 -> {
          val levelItem = item as ContactLevelItem
          with(helper.itemView) {
            title.text = levelItem.title
            // The switch is tied to the group title, so only student groups offer blocking.
            if (levelItem.title == "学生") {
              blockBtn.visibility = View.VISIBLE
            } else {
              blockBtn.visibility = View.GONE
            }
            // Indents 30dp per level, so a level-2 row is padded 60dp.
            setPadding(levelItem.newLevel * ConvertUtils.dp2px(30f), 0, 0, 0)
            if (levelItem.newLevel > 0) {
              setBackgroundResource(R.color.W)
            } else {
              setBackgroundResource(R.color.white)
            }
            if (levelItem.isExpanded) {
              arrow.setImageResource(R.drawable.ic_ard)
            } else {
              arrow.setImageResource(R.drawable.ic_jra)
            }
            // Set before the click handler is attached, so recycled rows show the state of the
            // item now bound.
            blockBtn.isChecked = levelItem.allBlock
            // The switch has already toggled when this runs, so a checked state means the teacher
            // asked to block.
            blockBtn.onClick { switch ->
              val sw = switch as Switch
              if (sw.isChecked) {
                // block
                helper.itemView.blockBtn.isEnabled = false
                ProgressBarHelper.show((helper.itemView.context as Activity))
                val allItems = mutableListOf<ContactNode>()
                // Only non-friend contacts whose flag is exactly 0 are sent; a contact with no
                // relation is not included here, unlike in the unblock branch below.
                item.subItems?.forEach {
                  if ((it is ContactNode) && !FriendshipInfo.getInstance().isFriend(it.id)) {
                    if (it.relation?.block == 0) {
                      allItems.add(it)
                    }
                  }
                }
                val nodes = allItems.map {
                  it.id
                }
                // Disabled while the request runs to prevent a second toggle before the reply.
                Si.service.blockOrganizationStudent(nodes).enqueue(
                    object : ResultCallback<Unit>() {
                      override fun onResponse(result: Result<Unit>) {
                        ProgressBarHelper.dismiss((helper.itemView.context as Activity))
                        helper.itemView.blockBtn.isEnabled = true
                        // Each event goes through `onBlockEvent`, which sets the contact's flag
                        // and recomputes this group's switch.
                        allItems.forEach {
                          EventBus.getDefault().post(BlockEvent(it.id, true))
                        }
                      }

                      override fun onFailure(code: Int, msg: String) {
                        // Reverts the switch, because no contact changed on the server.
                        helper.itemView.blockBtn.isChecked = false
                        ProgressBarHelper.dismiss((helper.itemView.context as Activity))
                        helper.itemView.blockBtn.isEnabled = true
                        ToastUtils.showShort(msg)
                      }
                    }
                )
              } else {
                // cancel block
                helper.itemView.blockBtn.isEnabled = false
                ProgressBarHelper.show((helper.itemView.context as Activity))
                val allItems = mutableListOf<ContactNode>()
                // Unblock takes every non-friend contact whose flag is not 0, including those with
                // no relation.
                item.subItems?.forEach {
                  if ((it is ContactNode) && !FriendshipInfo.getInstance().isFriend(it.id)) {
                    if (it.relation?.block != 0) {
                      allItems.add(it)
                    }
                  }
                }
                val nodes = allItems.map {
                  it.id
                }
                Si.service.cancelBlockOrganizationStudent(nodes).enqueue(
                    object : ResultCallback<Unit>() {
                      override fun onResponse(result: Result<Unit>) {
                        ProgressBarHelper.dismiss((helper.itemView.context as Activity))
                        helper.itemView.blockBtn.isEnabled = true
                        allItems.forEach {
                          EventBus.getDefault().post(BlockEvent(it.id, false))
                        }
                      }

                      override fun onFailure(code: Int, msg: String) {
                        // Reverts to checked, since the contacts are still blocked.
                        helper.itemView.blockBtn.isChecked = true
                        ProgressBarHelper.dismiss((helper.itemView.context as Activity))
                        helper.itemView.blockBtn.isEnabled = true
                        ToastUtils.showShort(msg)
                      }
                    }
                )
              }
            }
          }
        }
        2 -> {
          val contact = item as ContactNode
          with(helper.itemView) {
            name.text = contact.name
            Glide.with(helper.itemView.context)
                .load(UrlUtil.getImageUrl(contact.icon))
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_avatar)
                        .circleCrop()
                )
                .transition(DrawableTransitionOptions().crossFade())
                .into(helper.getView<ImageView>(cn.bymu.internship.android.R.id.avatar))
            setBackgroundResource(R.color.W)
            // Indents contacts 27dp per level of their group plus 23dp, so a contact in a level-1
            // group is padded 50dp.
            val parentItem = getItem(getParentPosition(item)) as? ContactLevelItem
            setPadding(
                (parentItem?.newLevel ?: 0) * ConvertUtils.dp2px(27f) + ConvertUtils.dp2px(23f),
                0, 0, 0
            )
            // The blocked icon shows unless the flag is exactly 0, so it also shows when the
            // relation is missing; friends never show it.
            if (contact.relation?.block == 0) {
              block.visibility = View.GONE
            } else {
              block.visibility = View.VISIBLE
            }
            // 已成为好友
            if (contact.relation?.friend == 1) {
              block.visibility = View.GONE
            }
          }
        }
        1 -> {
          // Load-and-retry rows bind no data.
          val stateItem = item as StudentOrganizationContactsFragment.LoadAndRetryItem
        }
      }
    }
  }

  /**
   * One expandable level row: `node` is the server entry it was built from, and it is null for the
   * "学生" group.
   */
  open class ContactLevelItem(val title: String, level: Int, val node: ContactNode?) :
      AbstractExpandableItem<MultiItemEntity>(),
      MultiItemEntity {

    /**
     * Mutable copy of the constructor level, returned by `getLevel` and used for indentation.
     */
    var newLevel: Int = level
    /**
     * True until a server reply for this level has arrived.
     */
    var needLoad: Boolean = true
    /**
     * Backs the group's block switch; kept in sync by `load` and `checkAllBlock`.
     */
    var allBlock: Boolean = false

    override fun getItemType(): Int = 0

    /**
     * The adapter uses this level when expanding and collapsing nested rows.
     */
    override fun getLevel(): Int = newLevel
  }
}
