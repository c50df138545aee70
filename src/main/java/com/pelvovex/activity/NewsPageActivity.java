/*
 * Links a TabLayout to a ViewPager with setupWithViewPager, so the tab titles come from tab_title
 * and the pages come from vpNewsAdapter. The title array also sets the page count, so a new title
 * and a new getItem case must be added together. Closing the screen posts the "setting_refresh"
 * string on EventBus.
 */
package com.pelvovex.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvovex.R;
import com.pelvovex.fragment.Get_commentsFragment;
import com.pelvovex.fragment.Get_followsFragment;
import com.pelvovex.fragment.Get_likesFragment;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * The message centre: likes, comments and new followers the user received, one tab each.
 */
public class NewsPageActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ly_news_page_back;
    private TabLayout tab_news_page;
    private ViewPager vp_news_page;
    /**
     * Order matters: position 0 is likes, 1 is comments and 2 is follows, matching the cases in
     * getItem.
     */
    private String tab_title[] = {"赞", "评论", "关注"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_page);
        ly_news_page_back = (LinearLayout) findViewById(R.id.ly_news_page_back);
        tab_news_page = (TabLayout) findViewById(R.id.tab_news_page);
        vp_news_page = (ViewPager) findViewById(R.id.vp_news_page);
        ly_news_page_back.setOnClickListener(this);
        // FragmentPagerAdapter keeps the fragments it creates in the support fragment manager and
        // calls getItem only for a position that has none yet.
        vp_news_page.setAdapter(new vpNewsAdapter(getSupportFragmentManager()));
        tab_news_page.setupWithViewPager(vp_news_page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_news_page_back:
                finish();
                break;
        }
    }

    private class vpNewsAdapter extends FragmentPagerAdapter {
        public vpNewsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to 2 returns null; getCount keeps positions within the three
            // titles.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new Get_likesFragment();
                    break;
                case 1:
                    fragment = new Get_commentsFragment();
                    break;
                case 2:
                    fragment = new Get_followsFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tab_title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tab_title[position];
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //读过的消息不再算未读，我的页面重新加载
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The string goes to every String subscriber on the default bus; HomeActivity receives it
        // too but acts only on "fabu".
        EventBus.getDefault().post("setting_refresh");
    }
}
