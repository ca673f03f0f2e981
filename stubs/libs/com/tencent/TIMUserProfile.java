// Stand-in for the Tencent IM SDK's TIMUserProfile: a user's identifier, nickname and face, and, for a
// friend, the remark and friend group the signed-in user gave them.
package com.tencent;

import java.util.Collections;
import java.util.List;

public class TIMUserProfile {
    private final String identifier;
    String nickName;
    String faceUrl;
    String remark;
    String group;

    TIMUserProfile(String identifier, String remark, String group) {
        this.identifier = identifier;
        this.remark = remark;
        this.group = group;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public String getFaceUrl() {
        return faceUrl == null ? "" : faceUrl;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public List<String> getFriendGroups() {
        return group == null || group.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(group);
    }
}
