// Stand-in for Umeng analytics (not served by a registry): a plain stand-in, the page calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
