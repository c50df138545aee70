package com.pelvovex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): starts the API stand-in, launches the manifest's launcher activity, waits
 * for the Home tab's industry tabs and recommended galleries and prints what the screen shows. Run with mvn -B test -Dtest=AppStart.
 */
public class AppStart extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(info.activityInfo.name), launcher).setup().get();
        waitUntil(() -> layout(activity) && texts(activity).contains("平面设计") && texts(activity).contains("品牌海报设计"));
        System.out.println("API stand-in: " + System.getProperty("api.base"));
        System.out.println("Screen of " + info.activityInfo.name + ":");
        for (String text : texts(activity)) {
            System.out.println("  " + text);
        }
    }
}
