package com.tencent.qcloud.presentation.viewfeatures

import com.tencent.TIMFriendStatus

/**
 * A screen that manages one friend, told of the outcomes of [com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter].
 */
interface FriendshipManageView {
    fun onAddFriend(status: TIMFriendStatus)

    /**
     * From the presenter, status is unknown when the request failed.
     */
    fun onDelFriend(status: TIMFriendStatus)

    /** [groupName] is the friend's new group, null for the unnamed one. */
    fun onChangeGroup(status: TIMFriendStatus, groupName: String?)
}
