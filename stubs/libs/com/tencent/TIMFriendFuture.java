// Stand-in for the Tencent IM SDK's TIMFriendFuture: a friend request as the signed-in user sees it.
package com.tencent;

public class TIMFriendFuture {
    private final String identifier;
    private final TIMFutureFriendType type;
    private final String addWording;

    TIMFriendFuture(String identifier, TIMFutureFriendType type, String addWording) {
        this.identifier = identifier;
        this.type = type;
        this.addWording = addWording;
    }

    public String getIdentifier() {
        return identifier;
    }

    public TIMFutureFriendType getType() {
        return type;
    }

    public String getAddWording() {
        return addWording;
    }

    public TIMUserProfile getProfile() {
        return IMService.profile(identifier);
    }
}
