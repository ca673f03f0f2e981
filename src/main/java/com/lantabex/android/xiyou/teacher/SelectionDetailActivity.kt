/*
 * Shows one Essay, passed in the "selection" extra, and lets the signed-in user comment on it.
 * After the user-info request succeeds, the list, click and keyboard listeners are wired. The
 * header is filled with the author, text, time and pictures, then moved into the adapter.
 * Top-level comments go out from the send button and are inserted locally. Comments are only
 * loaded page by page, with the top comment bar shown, when the essay is marked excellent.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.helper.PageHelper
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.activity.TeacherEssayShareClickListener
import com.elvavio.android.teacher.util.TeacherActionBarUtil

class SelectionDetailActivity : BaseActivity() {

    /**
     * Holds the time view once the user-info response has built the screen; it is null before
     * that.
     */
    var time: TextView? = null
    /**
     * Assigned only when selection.excellent == 1; reading it in any other case throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pageUtil: PageHelper<Comment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selection_detail)
        val selection = intent.getSerializableExtra("selection")
        // The `!is` check also rejects a missing extra (null), so the activity closes before any
        // request or view setup.
        if (selection !is Essay) {
            finish()
            return
        }
        TeacherActionBarUtil.init(this, R.string.detail, R.drawable.ic_share, TeacherEssayShareClickListener(this, selection))
        // The spinner stays up until either callback of the request below dismisses it.
        ProgressBarHelper.show(this)
        // The whole screen is built only once user info returns. The posted-comment rows below are
        // filled from that user. On failure the spinner is dismissed and the message shown.
        Si.service.userInfoOld(null).enqueue(object : ResultCallback<Any>() {
            override fun onResponse(result: Result<Any>) {
                ProgressBarHelper.dismiss(mThis)
                // The user is captured by the item click listener and by the send callback, which
                // reads its icon and names.
                val user = result.user
                val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
                recyclerView.layoutManager = LinearLayoutManager(mThis)
                val adapter = CommentAdapter(R.layout.layout_comment_item)
                val commentEdit: EditText = findViewById(R.id.comment_edit)
                val backEdit: View = findViewById(R.id.comment_back)
                val sendBack: TextView = findViewById(R.id.send_back)
                // Tapping a comment row is handled by CommentItemClickListener, which receives the
                // reply views, the user and the list.
                adapter.setOnItemClickListener(CommentItemClickListener(this@SelectionDetailActivity, backEdit, commentEdit, sendBack, user, recyclerView))
                KeyboardUtils.registerSoftInputChangedListener(mThis, SoftInputChangedListener(backEdit, commentEdit))
                findViewById<TextView>(R.id.title1).text = selection.title
                Glide.with(mThis).load(UrlUtil.getImageUrl(selection.icon))
                        .apply(RequestOptions().placeholder(R.drawable.ic_avatar).circleCrop())
                        .transition(DrawableTransitionOptions().crossFade())
                        .into(findViewById<ImageView>(R.id.avatar))
                // Blank or whitespace-only nicknames fall back to studentName; for example a
                // nickname of " " shows the student's name.
                findViewById<TextView>(R.id.name).text = if (StringUtils.isTrimEmpty(selection.nickname)) selection.studentName
                else selection.nickname
                // The manual name is shown with "的" in front of it.
                findViewById<TextView>(R.id.log_or_summary).text = "的" + selection.manualName
                findViewById<TextView>(R.id.content).text = selection.content
                time = findViewById(R.id.time)
                // commitTime must be non-null here, or `!!` throws.
                val timeString = TimeUtil.getTimeString(selection.commitTime!!)
                time!!.text = timeString
                val lay: LinearLayout = findViewById(R.id.container)
                val medias = ArrayList<LocalMedia>()
                // Each picture gets a full-width image view with a 10 dp top margin, appended in
                // order to the container.
                for (i in 0 until selection.getPicUrls().size) {
                    val picUrl = selection.getPicUrls()[i]
                    val imageView = ImageView(mThis)
                    imageView.adjustViewBounds = true
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.setMargins(0, ConvertUtils.dp2px(10f), 0, 0)
                    lay.addView(imageView, layoutParams)
                    Glide.with(mThis).load(UrlUtil.getImageUrl(picUrl))
                            .apply(RequestOptions().placeholder(R.color.text_light))
                            .into(imageView)
                    // Every listener shares the same medias list, and it keeps growing through the
                    // loop. By the time a tap can happen it holds every picture. For example, with
                    // 3 pictures, tapping the second passes index 1 with a list of 3.
                    val media = LocalMedia(UrlUtil.getImageUrl(picUrl), 0, PictureMimeType.ofImage(), ".JPEG")
                    medias.add(media)
                    imageView.setOnClickListener(ImageClickListener(this@SelectionDetailActivity, medias, i))
                }
                findViewById<View>(R.id.send).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // This is the top-level comment field, a different view from comment_edit,
                        // which goes to the reply handling.
                        val commentEdit: EditText = findViewById(R.id.comment)
                        val commentStr = commentEdit.text.toString()
                        // Empty or whitespace-only text only shows a toast; nothing is sent and no
                        // spinner is shown.
                        if (StringUtils.isTrimEmpty(commentStr)) {
                            ToastUtils.showShort("请输入评论内容!")
                            return
                        }
                        ProgressBarHelper.show(mThis)
                        // The comment is tied to the essay by its pluginKey, id and studentId;
                        // studentId must be non-null.
                        Si.service.comment(selection.pluginKey, selection.id, -1, commentStr, selection.studentId!!, -1)
                                .enqueue(object : ResultCallback<Comment>() {
                                    override fun onResponse(result: Result<Comment>) {
                                        ProgressBarHelper.dismiss(mThis)
                                        KeyboardUtils.hideSoftInput(mThis)
                                        // Making the container visible lets the first comment show
                                        // even when the list started empty.
                                        val comment: View = adapter.headerLayout.findViewById(R.id.comment_container)
                                        comment.visibility = View.VISIBLE
                                        commentEdit.setText("")
                                        // linkCommentUserName is left null, so the adapter shows
                                        // this row without a reply target.
                                        val onComment = Comment()
                                        onComment.commentTime = System.currentTimeMillis()
                                        onComment.content = commentStr
                                        onComment.icon = user!!.icon
                                        onComment.realName = user.realName
                                        onComment.nickName = user.nickName
                                        // Data index 0 places the row directly under the header,
                                        // above older comments.
                                        adapter.addData(0, onComment)
                                    }

                                    override fun onFailure(code: Int, msg: String) {
                                        ToastUtils.showShort(msg)
                                        ProgressBarHelper.dismiss(mThis)
                                    }
                                })
                    }

                })
                // Move the header view out of its layout and into the adapter
                val header: View = findViewById(R.id.header)
                (header.parent as ViewGroup).removeView(header)
                // The adapter is bound before the header is set. Later code reaches the header's
                // views through adapter.headerLayout.
                adapter.bindToRecyclerView(recyclerView)
                adapter.setHeaderView(header)
                if (selection.excellent == 1) {
                    // Paging runs only for excellent essays; for any other value no comments are
                    // fetched and the top bar stays hidden.
                    pageUtil = PageHelper(LoadListener(this@SelectionDetailActivity), findViewById<SmartRefreshLayout>(R.id.refreshLayout), recyclerView, adapter,
                            object : PageHelper.OnDataLoadedListener<Comment> {
                                override fun onDataLoaded(data: List<Comment>?) {
                                    // A non-empty page reveals the comment container. A null or
                                    // empty result installs a blank FrameLayout as the empty view,
                                    // so the list shows nothing below the header.
                                    if (data != null && data.isNotEmpty()) {
                                        val comment: View = adapter.headerLayout.findViewById(R.id.comment_container)
                                        comment.visibility = View.VISIBLE
                                    } else {
                                        adapter.emptyView = FrameLayout(mThis)
                                    }
                                }

                            })
                    // The top bar is looked up in the header, which now lives inside the adapter.
                    val top: View = header.findViewById(R.id.comment_container_top)
                    top.visibility = View.VISIBLE
                }
            }

            override fun onFailure(code: Int, msg: String) {
                ProgressBarHelper.dismiss(mThis)
                ToastUtils.showShort(msg)
            }
        })
    }

    /**
     * Renders one comment row: display name with an optional reply target, content, time and a
     * round avatar.
     */
    inner class CommentAdapter(layoutResId: Int) : BaseQuickAdapter<Comment, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder, item: Comment) {
            // The display name is nickName, or realName when nickName is null.
            val nickName = if (item.nickName != null) item.nickName else item.realName
            // With linkCommentUserName "A" and name "Bob", the title reads "Bob 回复 A"; when it is
            // null, the title is just "Bob".
            val linkUser = if (item.linkCommentUserName == null) "" else " 回复 " + item.linkCommentUserName
            helper.setText(R.id.title1, nickName + linkUser)
                    .setText(R.id.content, item.content)
                    .setText(R.id.time, TimeUtil.getTimeString(item.commentTime!!.toString()))
            Glide.with(helper.itemView.context).load(UrlUtil.getImageUrl(item.icon))
                    .apply(RequestOptions().placeholder(R.drawable.ic_avatar).circleCrop())
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(helper.getView<ImageView>(R.id.avatar))
        }
    }

}
