/*
 * Shows video categories as a tab strip over a ViewPager, with buttons for filters, search,
 * sorting and switching the list layout. initTitle builds the tabs from id and name lists cached
 * through spUtil; if no "video_id" list is cached, getTitle fetches the categories, caches them
 * and builds the same tabs. Tab selection writes the chosen category id into the static
 * Pass.videos_id, and the layout toggle flips Pass.video_one_two. EventBus events refresh the
 * filter labels or rebuild the tabs, and the subscription lasts from onCreateView to
 * onDestroyView.
 */
package com.pelvovex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvovex.R;
import com.pelvovex.activity.ClassAllActivity;
import com.pelvovex.activity.SearchActivity;
import com.pelvovex.activity.Video_selectActivity;
import com.pelvovex.apiservice.Api;
import com.pelvovex.model.Video_industryModel;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PreUtils;
import com.pelvovex.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is its own tab and click listener, so onClick picks the action by view id and
 * onTabSelected maps a tab position to a category id.
 */
public class VideoFragment extends Fragment implements TabLayout.OnTabSelectedListener,View.OnClickListener {

    private View view;
    private TabLayout tab_video_top_title;
    private ViewPager vp_video_galleries;
    //视频标题
    private List<String> videonameList = new ArrayList<>();
    /**
     * Parallel to videonameList: index i holds the id of the category shown on tab i, so both
     * lists must stay the same length and order.
     */
    private List<Integer> videoidList = new ArrayList<>();

    private List<String> videoothersname = new ArrayList<>();
    private List<Integer> videoothersid = new ArrayList<>();
    private PreUtils preUtils;
    private SpUtil spUtil;
    private Video_industryModel video_industryModel;
    private Gson gson;

    private Intent intent;

    private Bundle bundle;

    private ImageView img_videos_one_and_two;

    private LinearLayout ly_videos_one_or_two;

    private TextView tx_video_conditions1_name,tx_video_conditions2_name;

    private LinearLayout ly_video_select_conditions,ly_video_select_conditions2,ly_video_search,ly_video_sort;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_video,container,false);
        // Registered when the view is created and unregistered in onDestroyView, so events are
        // received while the view exists.
        EventBus.getDefault().register(this);
        tab_video_top_title=(TabLayout)view.findViewById(R.id.tab_video_top_title);
        vp_video_galleries=(ViewPager)view.findViewById(R.id.vp_video_galleries);
        ly_videos_one_or_two=(LinearLayout)view.findViewById(R.id.ly_videos_one_or_two);
        img_videos_one_and_two=(ImageView)view.findViewById(R.id.img_videos_one_and_two);

        ly_video_select_conditions=(LinearLayout)view.findViewById(R.id.ly_video_select_conditions);
        ly_video_select_conditions2=(LinearLayout)view.findViewById(R.id.ly_video_select_conditions2);
        ly_video_search=(LinearLayout)view.findViewById(R.id.ly_video_search);

        tx_video_conditions1_name=(TextView)view.findViewById(R.id.tx_video_conditions1_name);
        tx_video_conditions2_name=(TextView)view.findViewById(R.id.tx_video_conditions2_name);
        ly_video_sort=(LinearLayout)view.findViewById(R.id.ly_video_sort);


        ly_videos_one_or_two.setOnClickListener(this);
        tab_video_top_title.addOnTabSelectedListener(this);
        ly_video_select_conditions.setOnClickListener(this);
        ly_video_select_conditions2.setOnClickListener(this);
        ly_video_search.setOnClickListener(this);
        ly_video_sort.setOnClickListener(this);
        //加载标题
        initTitle();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ly_video_select_conditions:
                // Records that the first condition row opened the selection screen (2 for the
                // second row); the two labels are refreshed later from Pass when a "video_select"
                // event arrives.
                Pass.video_select_openclass=1;
                intent=new Intent();
                intent.setClass(getActivity(), Video_selectActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tran_activity_next,0);
                break;
            case R.id.ly_video_select_conditions2:
                Pass.video_select_openclass=2;
                intent=new Intent();
                intent.setClass(getActivity(),Video_selectActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tran_activity_next,0);
                break;
            case R.id.ly_video_search:
                intent=new Intent();
                intent.setClass(getActivity(),SearchActivity.class);
                bundle=new Bundle();
                // Search opens with a fixed tagid of 0; no category is passed from the current
                // tab.
                bundle.putInt("tagid",0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ly_video_sort:
                intent=new Intent();
                intent.setClass(getActivity(),ClassAllActivity.class);
                bundle=new Bundle();
                bundle.putString("sort","video");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ly_videos_one_or_two://列表样式切换
                // Toggles between 1 and 2, e.g. 2 becomes 1 and shows the two_display icon. Any
                // other value is left as it is, but the event below is still posted.
                if (Pass.video_one_two==2)
                {
                    Pass.video_one_two=1;
                    img_videos_one_and_two.setImageResource(R.drawable.two_display);
                }
                else if (Pass.video_one_two==1)
                {
                    Pass.video_one_two=2;
                    img_videos_one_and_two.setImageResource(R.drawable.one_display);
                }
                //更新列表样式界面
                EventBus.getDefault().post("video_one_two");
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions match list indexes because setupWithViewPager makes one tab per adapter
        // page, and the adapter's page count is videonameList.size(). Selecting tab 2 stores
        // videoidList.get(2).
        Pass.videos_id=videoidList.get(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * 获取视频服务标题
     */
    private void getTitle()
    {
        // Sends the stored "token" as a Bearer header. Only onSuccess is overridden, so a failed
        // request builds no tabs and leaves the lists unchanged.
        OkGo.<String>get(Api.VIDEOS_INDUSTRY_API).headers("Authorization","Bearer "+preUtils.getParam(getActivity(),"token","")).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                gson=new Gson();
                video_industryModel=gson.fromJson(response.body(),Video_industryModel.class);

                // Appends to the existing lists rather than replacing them, keeping id and name of
                // each entry at the same index.
                for(int i=0;i<video_industryModel.getData().getVideo_industry().size();i++)
                {
                    videoidList.add(video_industryModel.getData().getVideo_industry().get(i).getId());
                    videonameList.add(video_industryModel.getData().getVideo_industry().get(i).getName());
                }

                preUtils.setParam(getActivity(),"is","is");
                // Caching "video_id" makes initTitle take the cached branch next time, so the
                // request is only made while that list is missing.
                spUtil.putList(getActivity(),"video_id",videoidList);
                spUtil.putList(getActivity(),"video_name",videonameList);

                spUtil.putList(getActivity(),"video_others_name",videoothersname);
                spUtil.putList(getActivity(),"video_others_id",videoothersid);

                // The adapter is built only after the lists are filled, because getCount reads
                // videonameList when the pager asks for pages.
                vp_video_galleries.setAdapter(new vpGalleriesAdapter(getChildFragmentManager()));
                tab_video_top_title.setupWithViewPager(vp_video_galleries);
                // The adapter does not override getPageTitle, so the tabs created by
                // setupWithViewPager get their text here by index.
                for(int i=0;i<tab_video_top_title.getTabCount();i++)
                {
                    TabLayout.Tab tab=tab_video_top_title.getTabAt(i);
                    tab.setText(videonameList.get(i));
                }
            }
        });
    }

    /**
     * 初始化标题
     */
    private void initTitle()
    {
        // A null "video_id" list means nothing is cached, so the categories come from the network.
        // Otherwise both lists are read back from storage.
        if (spUtil.getList(getActivity(),"video_id")==null)
            getTitle();
        else{
            // This replaces the field references. The adapter reads the videonameList field
            // directly, so a newly built adapter sees the reloaded list.
            videoidList=spUtil.getList(getActivity(),"video_id");
            videonameList=spUtil.getList(getActivity(),"video_name");
            vp_video_galleries.setAdapter(new vpGalleriesAdapter(getChildFragmentManager()));
            tab_video_top_title.setupWithViewPager(vp_video_galleries);
            for(int i=0;i<tab_video_top_title.getTabCount();i++)
            {
                TabLayout.Tab tab=tab_video_top_title.getTabAt(i);
                tab.setText(videonameList.get(i));
            }
        }
    }

    @Subscribe
    public void onEvent(String data)
    {
        // "video_select" copies both selected condition names from Pass into the labels.
        // "VideoManage" rebuilds the adapter and tabs from the current cache. Any other string is
        // ignored.
        if (data.equals("video_select"))
        {
            tx_video_conditions1_name.setText(Pass.video_select_name);
            tx_video_conditions2_name.setText(Pass.video_select_name2);
        }
        else if (data.equals("VideoManage"))
        {
            initTitle();
        }
    }

    /**
     * An inner class, so it reads the outer videonameList at call time rather than keeping its own
     * copy.
     */
    private class vpGalleriesAdapter extends FragmentPagerAdapter
    {
        public vpGalleriesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position gets a new Video_ShowFragment with no arguments, so pages are not
            // told their category through this method.
            return new Video_ShowFragment();
        }

        @Override
        public int getCount() {
            // One page per category name. An empty list gives no pages and no tabs.
            return videonameList.size();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so a recreated view registers again
        // without this instance still being subscribed.
        EventBus.getDefault().unregister(this);
    }
}
