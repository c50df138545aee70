/*
 * Hosts five bottom tabs over the R.id.content container. The tab views and their fragments sit in
 * parallel five-slot arrays indexed 0 to 4, and current records which slot is visible. onCreate,
 * tab clicks, a "fabu" string event from EventBus and onNewIntent all go through showTab, which
 * hides the visible fragment and shows or adds the chosen one in a single transaction.
 */
package com.pelvovex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.pelvovex.R;
import com.pelvovex.fragment.DesignersFragment;
import com.pelvovex.fragment.HomeFragment;
import com.pelvovex.fragment.MineFragment;
import com.pelvovex.fragment.PostedFragment;
import com.pelvovex.fragment.VideoFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：底部五个tab，fragment第一次显示时创建，之后只隐藏/显示
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView[] tabs = new TextView[5];
    private Fragment[] fragments = new Fragment[5];
    /**
     * Index of the tab now shown. -1 means no fragment has been added yet, which tells showTab
     * there is nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Stays registered until onDestroy, so onEvent can switch tabs for the whole life of the
        // activity.
        EventBus.getDefault().register(this);
        tabs[0] = (TextView) findViewById(R.id.tab_home);
        tabs[1] = (TextView) findViewById(R.id.tab_video);
        tabs[2] = (TextView) findViewById(R.id.tab_posted);
        tabs[3] = (TextView) findViewById(R.id.tab_designers);
        tabs[4] = (TextView) findViewById(R.id.tab_mine);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
    }

    //再次启动时（singleTask）各tab重新创建，如同新启动
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // All removals go in one transaction. current is reset to -1 before showTab(0), because
        // otherwise showTab would hand hide a slot that is now null.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                transaction.remove(fragments[i]);
                fragments[i] = null;
            }
        }
        transaction.commit();
        current = -1;
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity against the five tab views; the matching index is
        // both the tab and the fragment slot.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    //发布作品为空时跳到发布页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Every String posted on the default bus arrives here, including "setting_refresh" from
        // NewsPageActivity, but only "fabu" acts.
        if (event.equals("fabu")) {
            showTab(2);
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != -1) {
            transaction.hide(fragments[current]);
        }
        // For example, the first tap on tab 3 creates DesignersFragment in slot 3 and adds it;
        // later taps only show it, so its state is kept.
        if (fragments[index] == null) {
            fragments[index] = newFragment(index);
            transaction.add(R.id.content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets the first colour and every other tab gets the second.
            tabs[i].setTextColor(i == index ? 0xff1e90ff : 0xff666666);
        }
        current = index;
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new VideoFragment();
            case 2:
                return new PostedFragment();
            case 3:
                return new DesignersFragment();
            // Any index other than 0 to 3 falls to the default, so 4 gives MineFragment.
            default:
                return new MineFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
