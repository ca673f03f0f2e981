// Stand-in for Umeng analytics' MobclickAgent: the analytics service is not rebuilt, so nothing is recorded.
package com.umeng.analytics;

public class MobclickAgent {
    public static void onProfileSignOff() {
    }
}
