// Stand-in for WeChat sign-in (the WeChat SDK and app, and the WXEntryActivity that turns their answer
// into the app's WeiXinLoginEvent): signs in as the WeChat user this device holds and posts the event
// on the main thread, as the answer from WeChat arrives; with no WeChat user the event says it failed.
package com.tencent.mm.opensdk;

import android.os.Handler;
import android.os.Looper;

import com.elvavio.android.app.event.WeiXinLoginEvent;

import org.greenrobot.eventbus.EventBus;

public final class WeChatSignIn {
    /** The openId of the WeChat user signed in on this device, or null. */
    public static String openId;

    public static void login() {
        new Handler(Looper.getMainLooper()).post(() -> {
            WeiXinLoginEvent event = new WeiXinLoginEvent();
            if (openId != null) {
                event.setOpenId(openId);
                event.setSuccess(true);
            }
            EventBus.getDefault().post(event);
        });
    }
}
