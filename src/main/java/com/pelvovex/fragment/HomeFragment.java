/*
 * Builds a home screen with a tab strip backed by a pager of industry pages, plus buttons that
 * open search, category and filter screens. Industry ids and names come from stored lists when
 * present, or else from a GET request whose results are then stored. Either way the two parallel
 * lists set the pager's page count and the tab labels. Selecting a tab writes the matching id into
 * the shared static Pass.galleries_id and shows the filter bar on every tab but the first.
 * EventBus string messages refresh the filter labels or reload the tabs, with registration in
 * onCreateView paired with unregistration in onDestroy.
 */
package com.pelvovex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.pelvovex.R;
import com.pelvovex.activity.ClassAllActivity;
import com.pelvovex.activity.SearchActivity;
import com.pelvovex.activity.SelectClassActivity;
import com.pelvovex.apiservice.Api;
import com.pelvovex.base.BaseFragment;
import com.pelvovex.model.Gallery_industryModel;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PreUtils;
import com.pelvovex.utils.SpUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 */

public class HomeFragment extends Fragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    /**
     * Icon for the layout toggle: it shows two_display once Pass.galleries_one_two becomes 1 and
     * one_display once it becomes 2.
     */
    private ImageView img_galleries_show_one_and_two;

    /**
     * Filled from Pass.galleries_select_name and Pass.galleries_select_name2 when the filter event
     * arrives.
     */
    private TextView tx_galleries_show_scope, tx_galleries_show_original;

    private LinearLayout ly_home_search, ly_classification, ly_galleries_show_one_or_two,
            ly_galleries_show_conditions, ly_galleries_show_conditions2;
    private View view;
    private TabLayout tab_home_top_title;
    private ViewPager vp_home_galleries;
    private Intent intent;
    private Bundle bundle;
    private Gson gson;
    private Gallery_industryModel gallery_industryModel;
    /**
     * Parallel to industryidList: the tab at index i is labelled with entry i here and selects the
     * id at entry i there, so both lists must keep the same order and length.
     */
    private List<String> industrynameList = new ArrayList<>();
    private List<Integer> industryidList = new ArrayList<>();
    /**
     * Only ever stored alongside the industry lists in getTitle.
     */
    private List<String> othersName = new ArrayList<>();
    private List<Integer> othersId = new ArrayList<>();
    private SpUtil spUtil;
    private RelativeLayout re_show_galleries;
    private PreUtils preUtils;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        //注册EventBus，用于接收筛选内容
        EventBus.getDefault().register(this);
        tab_home_top_title = (TabLayout) view.findViewById(R.id.tab_home_top_title);//首页上方tab栏
        vp_home_galleries = (ViewPager) view.findViewById(R.id.vp_home_galleries);//主viewpager
        ly_classification = (LinearLayout) view.findViewById(R.id.ly_classification);
        ly_home_search = (LinearLayout) view.findViewById(R.id.ly_home_search);
        ly_galleries_show_one_or_two = (LinearLayout) view.findViewById(R.id.ly_galleries_show_one_or_two);
        ly_galleries_show_conditions = (LinearLayout) view.findViewById(R.id.ly_galleries_show_conditions);
        ly_galleries_show_conditions2 = (LinearLayout) view.findViewById(R.id.ly_galleries_show_conditions2);
        img_galleries_show_one_and_two = (ImageView) view.findViewById(R.id.img_galleries_show_one_and_two);
        tx_galleries_show_scope = (TextView) view.findViewById(R.id.tx_galleries_show_scope);
        tx_galleries_show_original = (TextView) view.findViewById(R.id.tx_galleries_show_original);
        re_show_galleries = (RelativeLayout) view.findViewById(R.id.re_show_galleries);
        ly_classification.setOnClickListener(this);
        ly_home_search.setOnClickListener(this);
        tab_home_top_title.addOnTabSelectedListener(this);
        ly_galleries_show_one_or_two.setOnClickListener(this);
        ly_galleries_show_conditions.setOnClickListener(this);
        ly_galleries_show_conditions2.setOnClickListener(this);
        initTitle();
        return view;
    }

    //需要在订阅者中订阅事件，并且在这个事件处理的方法上使用注解@Subscribe
    @Subscribe
    public void onEvent(String message) {
        // Every String posted on the bus lands here, including this fragment's own
        // "galleries_show_one_or_two", which matches neither branch and is ignored.
        if (message.equals("galleries_show_conditions_name")) {
            tx_galleries_show_scope.setText(Pass.galleries_select_name);
            tx_galleries_show_original.setText(Pass.galleries_select_name2);
        } else if (message.equals("IndustryManage")) {//重置行业
            // Rebuilds the adapter and tabs from stored lists, or from the server if none are
            // stored.
            initTitle();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_home_search:
                intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                bundle = new Bundle();
                // Search starts with tag id 0 and type -1.
                bundle.putInt("tagid", 0);
                bundle.putInt("type", -1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ly_classification:
                intent = new Intent();
                intent.setClass(getActivity(), ClassAllActivity.class);
                bundle = new Bundle();
                bundle.putString("sort", "galleries");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ly_galleries_show_one_or_two:
                // Flips the shared mode between 2 and 1 and notifies listeners; for example 2
                // becomes 1, shows two_display and posts once. Any other value changes nothing and
                // posts nothing.
                if (Pass.galleries_one_two == 2) {
                    Pass.galleries_one_two = 1;
                    img_galleries_show_one_and_two.setImageResource(R.drawable.two_display);
                    EventBus.getDefault().post("galleries_show_one_or_two");
                } else if (Pass.galleries_one_two == 1) {
                    Pass.galleries_one_two = 2;
                    img_galleries_show_one_and_two.setImageResource(R.drawable.one_display);
                    EventBus.getDefault().post("galleries_show_one_or_two");
                }
                break;
            case R.id.ly_galleries_show_conditions:
                // Records which filter bar was tapped, 1 for the first and 2 for the second, in
                // the shared Pass.openclass before opening the selection screen.
                Pass.openclass = 1;
                intent = new Intent();
                intent.setClass(getActivity(), SelectClassActivity.class);
                startActivity(intent);
                // Called right after startActivity so the slide-in animation applies to this
                // launch; 0 means the current screen gets no exit animation.
                getActivity().overridePendingTransition(R.anim.tran_activity_next, 0);
                break;
            case R.id.ly_galleries_show_conditions2:
                Pass.openclass=2;
                intent = new Intent();
                intent.setClass(getActivity(), SelectClassActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.tran_activity_next, 0);
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 0 is the banner page, which has no filter bar.
        if (tab.getPosition() == 0) {
            re_show_galleries.setVisibility(View.GONE);
        } else {
            re_show_galleries.setVisibility(View.VISIBLE);
        }
        // Looks up the id by tab index, so with ids [5, 8, 9] selecting the third tab sets
        // Pass.galleries_id to 9. The tab count comes from the name list, so a shorter id list
        // would throw here.
        Pass.galleries_id = industryidList.get(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * The state adapter keeps only saved state for pages off screen and calls getItem again for a
     * fresh fragment when a page comes back.
     */
    private class vpGalleriesAdapter extends FragmentStatePagerAdapter {

        public vpGalleriesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages receive no arguments here; apart from position 0 being the banner, every page
            // is the same gallery fragment.
            BaseFragment fragment=null;
            switch (position){
                case 0:
                fragment=new BannerFragment();
                    break;
                default:
                    fragment=new Galleries_ShowFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count, and so the tab count after setupWithViewPager, follows the name
            // list.
            return industrynameList.size();
        }
    }

    private void getTitle() {
        // The token is read from preferences with an empty default, so with no token stored the
        // header is just "Bearer ".
        OkGo.<String>get(Api.GALLERIES_INDUSTRY_API).headers("Authorization", "Bearer " + preUtils.getParam(getActivity(), "token", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        gallery_industryModel = gson.fromJson(response.body(), Gallery_industryModel.class);
                        Log.i("chuishen", "onSuccess:网络拿数据 ");
                        // Appends ids and names in the same server order; the lists are not
                        // cleared first, so a second successful call adds to the earlier entries.
                        for (int i = 0; i < gallery_industryModel.getData().getGallery_industry().size(); i++) {
                            industryidList.add(gallery_industryModel.getData().getGallery_industry().get(i).getId());
                            industrynameList.add(gallery_industryModel.getData().getGallery_industry().get(i).getName());
                        }
                        // Saves the fetched lists so later calls to initTitle take the local path.
                        preUtils.setParam(getActivity(), "is", "is");
                        spUtil.putList(getActivity(), "industryID", industryidList);
                        spUtil.putList(getActivity(), "industryNAME", industrynameList);
                        spUtil.putList(getActivity(), "othersName", othersName);
                        spUtil.putList(getActivity(), "othersId", othersId);

                        // The adapter is set only after both lists are filled, so getCount sees
                        // the full size.
                        vp_home_galleries.setAdapter(new vpGalleriesAdapter(getChildFragmentManager()));
                        tab_home_top_title.setupWithViewPager(vp_home_galleries);
                        // The adapter defines no page titles, so each tab created by
                        // setupWithViewPager is labelled here from the name list by index.
                        for (int j = 0; j < tab_home_top_title.getTabCount(); j++) {
                            TabLayout.Tab tab = tab_home_top_title.getTabAt(j);
                            tab.setText(industrynameList.get(j));
                        }
                    }
                });
    }

    private void initTitle() {
        //本地没有行业数据时从服务器获取
        if (spUtil.getList(getActivity(), "industryID") == null) {
            getTitle();
        } else {
            Log.i("chuishen", "onSuccess:本地拿数据 ");
            // Replaces the list objects with the stored ones rather than adding to the current
            // lists.
            industryidList = spUtil.getList(getActivity(), "industryID");
            industrynameList = spUtil.getList(getActivity(), "industryNAME");
            vp_home_galleries.setAdapter(new vpGalleriesAdapter(getChildFragmentManager()));
            tab_home_top_title.setupWithViewPager(vp_home_galleries);
            for (int j = 0; j < tab_home_top_title.getTabCount(); j++) {
                TabLayout.Tab tab = tab_home_top_title.getTabAt(j);
                tab.setText(industrynameList.get(j));
            }
            // Only this local path attaches the per-tab click listeners.
            tabAddClock();
        }
    }

    /**
     * 通过反射给tab的视图添加点击监听
     */
    private void tabAddClock() {
        // This reads the TabLayout.Tab field "view" by reflection. If the field is
        // absent, the exception is printed and that tab gets no listener.
        for (int i = 0; i < tab_home_top_title.getTabCount(); i++) {
            // A null tab or tab view ends the whole loop, so no later tab gets a listener either.
            TabLayout.Tab tab = tab_home_top_title.getTabAt(i);
            if (tab == null) {
                break;
            }
            Class c = tab.getClass();
            try {
                // getDeclaredField looks only at the runtime class of the tab, not at its
                // superclasses.
                Field field = c.getDeclaredField("view");
                field.setAccessible(true);
                final View view = (View) field.get(tab);
                if (null == view) {
                    break;
                } else {
                    // The tag holds the tab index so the listener can find the matching id without
                    // capturing the loop variable.
                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        //点击tab拿到相应的行业id
                        @Override
                        public void onClick(View v) {
                            final int position = (int) view.getTag();
                            // Same index-to-id lookup as onTabSelected, so a tapped tab also
                            // updates Pass.galleries_id.
                            Pass.galleries_id = industryidList.get(position);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the bus stops delivering messages to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
