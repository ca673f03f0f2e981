// Stand-in for Umeng share (com.umeng.socialize): a shared thumbnail from the app's resources.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
