// Stand-in for Umeng push's UmengNotifyClickActivity (com.umeng.message): the activity a tapped
// notification opens. When the intent carries the push message (extra "body"), the SDK hands it to
// onMessage; the push service itself is not rebuilt.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("body")) onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
