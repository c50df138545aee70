// Stand-in for Umeng social (not served by a registry): the sign-in settings, kept for the call only.
package com.umeng.socialize;

public class UMShareConfig {

    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
