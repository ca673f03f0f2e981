// Stand-in for Umeng share (com.umeng.socialize): ShareAction opens the share board, a list of the
// targets given to setDisplayList titled with the link's title. Picking one hands the link to that
// target (there is no WeChat or QQ here) and reports onStart then onResult to the app's listener;
// closing the board reports nothing, as with the real board.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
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
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].toString();
        }
        new AlertDialog.Builder(activity)
                .setTitle(web == null ? null : web.getTitle())
                .setItems(names, (dialog, which) -> {
                    if (listener != null) {
                        // Nothing is shared here: onStart and onResult both come at once on the
                        // tap. In Umeng, onResult comes only after the target app reports a
                        // successful share.
                        listener.onStart(platforms[which]);
                        listener.onResult(platforms[which]);
                    }
                })
                .show();
    }
}
