/*
 * Checks the app's launch path under Robolectric: the package's launch intent must resolve to
 * HomeActivity, whose bottom tabs are present on start and whose top industry tabs fill in once
 * loaded.
 */
package com.pelvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.pelvovex.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The launcher opens HomeActivity with its five tabs and the stand-in's industries. */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensHomeWithTabsAndIndustries() {
        // The launch intent is resolved from the manifest, so this fails if the launcher activity
        // is changed.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelvovex");
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so the bottom tab labels
        // already exist here.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        List<String> texts = texts(home);
        assertTrue(texts.containsAll(Arrays.asList("首页", "视频", "发布", "设计师", "我的")));

        TabLayout industries = home.findViewById(R.id.tab_home_top_title);
        // Industry tabs are added only after the server answers, so the test polls for more than
        // the single fixed tab.
        waitUntil(() -> industries.getTabCount() > 1);
        // Index 0 is the fixed recommendation tab, and index 1 is the first industry from the
        // server.
        assertEquals("推荐", industries.getTabAt(0).getText().toString());
        assertEquals("平面设计", industries.getTabAt(1).getText().toString());
    }
}
