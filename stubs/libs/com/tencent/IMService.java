// The IM service behind the Tencent IM SDK stand-ins (com.tencent.TIM*): in memory, for the app's own
// users by their identifiers. It lives as long as the app's process; TIMManager.init starts it empty.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class IMService {
    /** A friend request: from, to, the wording and the group the sender puts the new friend in. */
    static final class Request {
        final String from, to, wording, group;
        boolean decided;

        Request(String from, String to, String wording, String group) {
            this.from = from;
            this.to = to;
            this.wording = wording;
            this.group = group;
        }
    }

    static String loginUser;
    static final Map<String, TIMUserProfile> profiles = new HashMap<>();
    /** owner -> friend -> the owner's remark and group for that friend. */
    static final Map<String, Map<String, TIMUserProfile>> friends = new HashMap<>();
    static final Map<String, Set<String>> blacklists = new HashMap<>();
    static final List<Request> requests = new ArrayList<>();
    static final List<TIMMessage> messages = new ArrayList<>();

    static void reset() {
        loginUser = null;
        profiles.clear();
        friends.clear();
        blacklists.clear();
        requests.clear();
        messages.clear();
    }

    static TIMUserProfile profile(String id) {
        return profiles.computeIfAbsent(id, k -> new TIMUserProfile(k, null, ""));
    }

    static Map<String, TIMUserProfile> friendsOf(String id) {
        return friends.computeIfAbsent(id, k -> new LinkedHashMap<>());
    }

    static Set<String> blacklistOf(String id) {
        return blacklists.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    /** The owner's view of the friend: the friend's profile with the owner's remark and group. */
    static TIMUserProfile friendView(String owner, String friend) {
        TIMUserProfile entry = friendsOf(owner).get(friend);
        TIMUserProfile p = profile(friend);
        TIMUserProfile view = new TIMUserProfile(friend, entry.getRemark(), entry.group);
        view.nickName = p.getNickName();
        view.faceUrl = p.getFaceUrl();
        return view;
    }
}
