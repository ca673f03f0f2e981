// Stand-in for the Tencent IM SDK's TIMManager: signs a user in to the in-memory IM service (IMService)
// and hands out conversations. The sign-in ticket (userSig) is not rebuilt, so login takes the identifier.
package com.tencent;

import android.content.Context;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        IMService.reset();
    }

    public void login(String identifier, TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty()) {
            callBack.onError(6011, "identifier is empty");
            return;
        }
        IMService.loginUser = identifier;
        IMService.profile(identifier);
        callBack.onSuccess();
    }

    public void logout(TIMCallBack callBack) {
        IMService.loginUser = null;
        if (callBack != null) callBack.onSuccess();
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }
}
