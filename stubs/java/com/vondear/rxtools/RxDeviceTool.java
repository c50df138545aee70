// Stand-in for RxTools 1.x (not served by a registry): reads the app's version name.
package com.vondear.rxtools;

import android.content.Context;
import android.content.pm.PackageManager;

public class RxDeviceTool {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
