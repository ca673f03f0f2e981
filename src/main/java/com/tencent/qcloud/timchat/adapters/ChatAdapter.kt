/*
 * Binds chat messages to list rows, reusing a ViewHolder kept in each row's tag so that child
 * views are looked up once per inflated layout. getView passes the holder and context to the
 * Message's showMessage, then loads the avatar on the side the message belongs to. The own avatar
 * uses the self profile face URL, which is requested from the friendship manager while myFaceUrl
 * is null and then kept for later rows. Other avatars use the message's avatar URL and open that
 * sender's profile when tapped. The view and viewHolder fields hold the row being bound and are
 * overwritten on each getView call.
 */
package com.tencent.qcloud.timchat.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.tencent.TIMFriendshipManager
import com.tencent.TIMUserProfile
import com.tencent.TIMValueCallBack
import com.tencent.qcloud.timchat.model.Message
import com.tencent.qcloud.ui.ProfileActivity
import com.lantabex.android.xiyou.R
import com.elvavio.android.student.util.onClick

class ChatAdapter(
    context: Context,
    private val resourceId: Int,
    objects: List<Message>
) : ArrayAdapter<Message>(context, resourceId, objects) {

    /**
     * Settable from outside; while it is null, every bind of a self row starts a self profile
     * request.
     */
    var myFaceUrl: String? = null
    /**
     * Working fields for the current getView call, not per-row state; each row's own holder lives
     * in its tag.
     */
    private var view: View? = null
    private var viewHolder: ViewHolder? = null

    /**
     * Returns the row's position; positions are not stable ids, as messages may be added.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        if (convertView != null) {
            view = convertView
            // A recycled row already carries the holder built when it was inflated, so the child
            // lookups are not repeated.
            viewHolder = view!!.tag as ViewHolder
        } else {
            // Inflates without a parent; a new holder collects the child views once and is then
            // stored as the row's tag.
            view = LayoutInflater.from(context).inflate(resourceId, null)
            viewHolder = ViewHolder().apply {
                view!!.apply {
                    leftMessage = findViewById<RelativeLayout>(R.id.leftMessage)
                    rightMessage = findViewById<RelativeLayout>(R.id.rightMessage)
                    leftPanel = findViewById<RelativeLayout>(R.id.leftPanel)
                    rightPanel = findViewById<LinearLayout>(R.id.rightPanel)
                    sending = findViewById<ProgressBar>(R.id.sending)
                    error = findViewById<ImageView>(R.id.sendError)
                    sender = findViewById<TextView>(cn.bymu.internship.android.R.id.sender)
                    rightDesc = findViewById<TextView>(R.id.rightDesc)
                    systemMessage = findViewById<TextView>(R.id.systemMessage)
                    rightAvatar = findViewById<ImageView>(R.id.rightAvatar)
                }
            }
            view!!.tag = viewHolder
        }
        // Rows for positions at or past count are returned without being filled, keeping their
        // previous content.
        if (position < count) {
            val item = getItem(position)
            // showMessage receives the holder to fill the row's panels and text.
            item!!.showMessage(viewHolder, context)
            if (item.isSelf) {
                viewHolder!!.rightAvatar!!.apply {
                    // Several self rows bound before the first reply each start their own request,
                    // because myFaceUrl stays null until onSuccess runs.
                    if (myFaceUrl == null) {
                        TIMFriendshipManager.getInstance().getSelfProfile(object : TIMValueCallBack<TIMUserProfile> {
                            override fun onSuccess(result: TIMUserProfile) {
                                myFaceUrl = result.faceUrl
                                Glide.with(this@ChatAdapter.context)
                                    .load(myFaceUrl).apply(RequestOptions().placeholder(R.drawable.ic_avatar).circleCrop())
                                    .transition(DrawableTransitionOptions().crossFade())
                                    .into(this@apply)
                            }

                            // Errors are ignored, so myFaceUrl stays null and the next self row
                            // asks again.
                            override fun onError(code: Int, desc: String) {

                            }
                        })
                    }
                    // Runs on every bind; while the profile request is pending this loads a null
                    // URL, and the load in onSuccess later targets the same view.
                    Glide.with(this@ChatAdapter.context)
                        .load(myFaceUrl)
                        .apply(RequestOptions().placeholder(R.drawable.ic_avatar).circleCrop())
                        .transition(DrawableTransitionOptions().crossFade())
                        .into(this@apply)

                }
            } else {
                // The left avatar is not held in the ViewHolder, so it is looked up again on each
                // bind.
                view!!.findViewById<ImageView>(R.id.leftAvatar).apply {
                    Glide.with(this@ChatAdapter.context)
                        .load(item.avatar)
                        .apply(RequestOptions().placeholder(R.drawable.ic_avatar).circleCrop())
                        .transition(DrawableTransitionOptions().crossFade())
                        .into(this)
                }

                // Tapping the left avatar opens the profile of this message's sender.
                view!!.findViewById<ImageView>(R.id.leftAvatar).run {
                    onClick{
                        ProfileActivity.navToProfile(this@ChatAdapter.context, item.message.sender)
                    }
                }

            }
        }
        return view
    }


    /**
     * One instance per inflated row, stored as its tag; its fields stay null until getView fills
     * them.
     */
    inner class ViewHolder {
        var leftMessage: RelativeLayout? = null
        var rightMessage: RelativeLayout? = null
        var leftPanel: RelativeLayout? = null
        var rightPanel: LinearLayout? = null
        var sending: ProgressBar? = null
        var error: ImageView? = null
        var sender: TextView? = null
        var systemMessage: TextView? = null
        var rightDesc: TextView? = null
        var rightAvatar: ImageView? = null
    }

}
