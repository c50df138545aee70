// Stand-in for Umeng social (not served by a registry): sign-in completes with a profile made from this device's ANDROID_ID.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    /**
     * No QQ or WeChat sign-in happens. The profile comes from ANDROID_ID and is posted to the main
     * thread, and onError or onCancel are never called.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = "0000000000000000";
        }
        final Map<String, String> profile = new HashMap<>();
        profile.put("openid", platform.name().toLowerCase() + "_" + id);
        if (platform == SHARE_MEDIA.WEIXIN) {
            profile.put("unionid", "weixin_union_" + id);
        }
        profile.put("name", (platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户") + id.substring(Math.max(0, id.length() - 4)));
        profile.put("gender", "男");
        profile.put("iconurl", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, 0, profile);
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
