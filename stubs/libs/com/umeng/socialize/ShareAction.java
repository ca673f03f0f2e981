// Stand-in for Umeng share (com.umeng.socialize.ShareAction): the share panel. open() lists the
// platforms in a dialog; the one picked "shares" the page (the platforms' apps are not rebuilt) and
// the app's UMShareListener hears onStart and onResult for it, or onCancel when the panel is
// dismissed.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) names[i] = platforms[i].name();
        new AlertDialog.Builder(activity)
                .setTitle(web.getTitle())
                .setItems(names, (dialog, which) -> {
                    if (listener == null) return;
                    listener.onStart(platforms[which]);
                    listener.onResult(platforms[which]);
                })
                .setOnCancelListener(dialog -> {
                    if (listener != null && platforms.length > 0) listener.onCancel(platforms[0]);
                })
                .show();
    }
}
