// Stand-in for the Tencent IM SDK's TIMFriendshipManager (with the friend-list calls of its
// TIMFriendshipManagerExt): profiles, friends and their groups and remarks, friend requests and the
// blacklist of the signed-in user, kept by IMService. Callbacks fire at once.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Tencent IM SDK, which fails its calls when no user is logged in, this stub checks the
 * login only in getSelfProfile; the other calls go ahead with a null user and read or change
 * IMService entries kept under null.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    private static String self() {
        return IMService.loginUser;
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        if (self() == null) cb.onError(6014, "not logged in");
        else cb.onSuccess(IMService.profile(self()));
    }

    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> list = new ArrayList<>();
        // Any identifier yields a profile here: an unknown one gets a blank profile that is stored
        // in IMService, whereas the real SDK fetches the profiles of existing users from its
        // server.
        for (String id : identifiers) list.add(IMService.profile(id));
        cb.onSuccess(list);
    }

    public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> list = new ArrayList<>();
        for (String id : IMService.friendsOf(self()).keySet()) list.add(IMService.friendView(self(), id));
        cb.onSuccess(list);
    }

    public void setFriendRemark(String identifier, String remark, TIMCallBack cb) {
        TIMUserProfile entry = IMService.friendsOf(self()).get(identifier);
        if (entry == null) {
            cb.onError(30001, "not a friend");
            return;
        }
        entry.remark = remark;
        cb.onSuccess();
    }

    /** Asks the user to be the signed-in user's friend; once accepted they join friendGroup. */
    public void addFriend(String identifier, String wording, String friendGroup, TIMValueCallBack<TIMFriendResult> cb) {
        TIMFriendStatus status;
        if (IMService.friendsOf(self()).containsKey(identifier)) {
            status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND;
        } else if (IMService.blacklistOf(identifier).contains(self())) {
            status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST;
        } else {
            IMService.requests.add(new IMService.Request(self(), identifier, wording, friendGroup));
            status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING;
        }
        cb.onSuccess(new TIMFriendResult(identifier, status));
    }

    /** Accepts the pending request from identifier: both become friends. */
    public void addFriendResponse(String identifier, TIMValueCallBack<TIMFriendResult> cb) {
        for (IMService.Request r : IMService.requests) {
            if (!r.decided && r.from.equals(identifier) && r.to.equals(self())) {
                r.decided = true;
                IMService.friendsOf(self()).put(identifier, new TIMUserProfile(identifier, null, ""));
                IMService.friendsOf(identifier).put(self(), new TIMUserProfile(self(), null, r.group));
                cb.onSuccess(new TIMFriendResult(identifier, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
                return;
            }
        }
        cb.onSuccess(new TIMFriendResult(identifier, TIMFriendStatus.TIM_RESPONSE_FRIEND_STATUS_NO_REQ));
    }

    /** The signed-in user's requests: sent and waiting, received and waiting, and decided. */
    public void getFutureFriends(TIMValueCallBack<List<TIMFriendFuture>> cb) {
        List<TIMFriendFuture> list = new ArrayList<>();
        for (IMService.Request r : IMService.requests) {
            boolean out = r.from.equals(self());
            if (!out && !r.to.equals(self())) continue;
            TIMFutureFriendType type = r.decided ? TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE
                    : out ? TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE
                    : TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE;
            list.add(new TIMFriendFuture(out ? r.to : r.from, type, r.wording));
        }
        cb.onSuccess(list);
    }

    /** Ends the friendships on both sides. */
    public void delFriend(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : identifiers) {
            boolean was = unfriend(id);
            results.add(new TIMFriendResult(id, was ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC
                    : TIMFriendStatus.TIM_DEL_FRIEND_STATUS_NO_SUCH_FRIEND));
        }
        cb.onSuccess(results);
    }

    /** Moves the friends into the group (a friend is in one group here). */
    public void addFriendsToFriendGroup(String group, List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        regroup(null, group, identifiers, cb);
    }

    /** Moves the friends of the group back to the unnamed group. */
    public void delFriendsFromFriendGroup(String group, List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        regroup(group, "", identifiers, cb);
    }

    private void regroup(String from, String to, List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : identifiers) {
            TIMUserProfile entry = IMService.friendsOf(self()).get(id);
            boolean ok = entry != null && (from == null || from.equals(entry.group));
            if (ok) entry.group = to;
            results.add(new TIMFriendResult(id, ok ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC
                    : TIMFriendStatus.TIM_DEL_FRIEND_STATUS_NO_SUCH_FRIEND));
        }
        cb.onSuccess(results);
    }

    /** Blacklisted users can no longer message the signed-in user; a friendship with them ends. */
    public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : identifiers) {
            IMService.blacklistOf(self()).add(id);
            unfriend(id);
            results.add(new TIMFriendResult(id, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
        }
        cb.onSuccess(results);
    }

    public void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : identifiers) {
            IMService.blacklistOf(self()).remove(id);
            results.add(new TIMFriendResult(id, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
        }
        cb.onSuccess(results);
    }

    private static boolean unfriend(String id) {
        IMService.friendsOf(id).remove(self());
        return IMService.friendsOf(self()).remove(id) != null;
    }
}
