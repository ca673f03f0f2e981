// Stand-in for the Tencent IM SDK's TIMManager: the IM service is not rebuilt; logout succeeds at once.
package com.tencent;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void logout(TIMCallBack callBack) {
        if (callBack != null) callBack.onSuccess();
    }
}
