/*
 * Shows another user's profile page: onCreate binds the views, sets the first tab's gallery query
 * in Pass.others_conditions and fetches the user whose id is in Pass.others_id. When that response
 * arrives, initview fills the header and follow button. Only then is the four-page gallery pager
 * attached, so no page exists before the user data does. Tapping the follow button posts a follow
 * or cancel request and, on success, rewrites both the label and the flags in othersUsermodel that
 * the next tap reads. Selecting a tab rewrites Pass.others_conditions; a user without a stored
 * token is sent to login instead of following.
 */
package com.pelvovex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvovex.R;
import com.pelvovex.apiservice.Api;
import com.pelvovex.fragment.Others_galleriesFragment;
import com.pelvovex.model.MineModel;
import com.pelvovex.model.ResultModel;
import com.pelvovex.utils.CircleImageView;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

public class OthersHomeActivity extends AppCompatActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    private TextView tx_others_title, tx_others_username, tx_others_userindustry, tx_others_city,
            tx_others_pv_total, tx_others_likes_count_total, tx_others_followers_count, tx_others_follow_count, tx_home_isFollow;
    private CircleImageView img_others_icon;
    private ImageView img_others_bg;
    private LinearLayout ly_others_home_back;
    private TabLayout tab_others;
    private ViewPager vp_others_galleries;
    /**
     * Order matters: index i names tab i, and onTabSelected maps the same index to its query, so
     * reordering one without the other mislabels the pages.
     */
    private String tab_title[] = {"原创", "转载", "收藏", "点赞"};
    private Gson gson;
    /**
     * Null until loadOthersUsers succeeds; initview and the follow callback both read and write
     * its data, so it is the page's only record of the follow state.
     */
    private MineModel othersUsermodel;
    private PreUtils preUtils;
    private ResultModel resultModel;
    /**
     * Set to the latest created page in onCreate and never cleared in this class.
     */
    public static OthersHomeActivity instance;
    private Intent intent;
    private Bundle bundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_home);
        instance=this;
        tx_others_title = (TextView) findViewById(R.id.tx_others_title);
        img_others_icon = (CircleImageView) findViewById(R.id.img_others_icon);
        img_others_bg = (ImageView) findViewById(R.id.img_others_bg);
        tx_others_username = (TextView) findViewById(R.id.tx_others_username);
        tx_others_userindustry = (TextView) findViewById(R.id.tx_others_userindustry);
        tx_others_city = (TextView) findViewById(R.id.tx_others_city);
        tx_others_pv_total = (TextView) findViewById(R.id.tx_others_pv_total);
        tx_others_likes_count_total = (TextView) findViewById(R.id.tx_others_likes_count_total);
        tx_others_followers_count = (TextView) findViewById(R.id.tx_others_followers_count);
        tx_others_follow_count = (TextView) findViewById(R.id.tx_others_follow_count);
        ly_others_home_back = (LinearLayout) findViewById(R.id.ly_others_home_back);
        tab_others = (TabLayout) findViewById(R.id.tab_others);
        vp_others_galleries = (ViewPager) findViewById(R.id.vp_others_galleries);
        tx_home_isFollow = (TextView) findViewById(R.id.tx_home_isFollow);
        ly_others_home_back.setOnClickListener(this);
        tab_others.addOnTabSelectedListener(this);
        tx_home_isFollow.setOnClickListener(this);
        // Presets the query of tab 0 before any page exists, so it agrees with the first tab the
        // pager shows.
        Pass.others_conditions = "?original=true";
        // Every view is filled from this one asynchronous call; until it returns, the header is
        // empty and the pager has no adapter.
        loadOthersUsers(Pass.others_id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_others_home_back:
                finish();
                break;
            case R.id.tx_home_isFollow:
                // A stored token decides whether a tap can follow at all; without one the user is
                // routed to login and no request is made.
                if(preUtils.getParam(this, "token", "")==""){
                    login();
                }else if (othersUsermodel != null) {
                    // Taps before the user's info has arrived do nothing.
                    // Neither side follows: code 1. Only the other user follows: code 2, which
                    // makes the follow mutual. Any other case means this user already follows, so
                    // the request cancels: code 3. The code tells the callback which label and
                    // flags to set.
                    if (othersUsermodel.getData().getIsFollow() == 0 && othersUsermodel.getData().getIsFollowed() == 0) {
                        follow(othersUsermodel.getData().getId(), "follow", 1);
                    } else if (othersUsermodel.getData().getIsFollow() == 0 && othersUsermodel.getData().getIsFollowed() == 1) {
                        follow(othersUsermodel.getData().getId(), "follow", 2);
                    } else {
                        follow(othersUsermodel.getData().getId(), "cancel", 3);
                    }
                }
                break;
        }
    }

    /**
     * Must run only after othersUsermodel is set, which the load callback guarantees. Label
     * choice: isFollow 0 gives "+关注" whatever isFollowed is; isFollow 1 with isFollowed 0 gives
     * "已关注"; both 1 gives "互相关注". On the viewer's own page the button is hidden instead.
     */
    private void initview() {
        // 是否关注
        if(!othersUsermodel.getData().isIsUserSelf()) {
            if (othersUsermodel.getData().getIsFollow() == 0) {
                tx_home_isFollow.setText("+关注");
            } else if (othersUsermodel.getData().getIsFollow() == 1 && othersUsermodel.getData().getIsFollowed() == 0) {
                tx_home_isFollow.setText("已关注");
            } else if (othersUsermodel.getData().getIsFollow() == 1 && othersUsermodel.getData().getIsFollowed() == 1) {
                tx_home_isFollow.setText("互相关注");
            }
        }else {
            tx_home_isFollow.setVisibility(View.GONE);
        }
        // fit() sizes the decode to the view and centerCrop() fills it; the blurred result is what
        // is drawn as the header background.
        Picasso.with(this).load(othersUsermodel.getData().getM_bg_url()).fit().transform(new BlurTransformation(this)).centerCrop().into(img_others_bg);
        tx_others_title.setText(othersUsermodel.getData().getName() + "的主页");
        PicassoUtils.loadImageViewHolder(this, othersUsermodel.getData().getAvatar(), img_others_icon);
        tx_others_username.setText(othersUsermodel.getData().getName());
        tx_others_userindustry.setText(othersUsermodel.getData().getIndustry_name());
        tx_others_city.setText(othersUsermodel.getData().getRegion());
        // Counts are numbers, so they are concatenated with "" to call the String overload of
        // setText rather than the resource-id overload.
        tx_others_pv_total.setText(othersUsermodel.getData().getGalleries_views_count()+"");
        tx_others_likes_count_total.setText(othersUsermodel.getData().getGalleries_likes_count()+"");
        tx_others_followers_count.setText(othersUsermodel.getData().getFollowers_count()+"");
        tx_others_follow_count.setText(othersUsermodel.getData().getFollow_count()+"");

    }
    /**
     * is: 1 follow, 2 follow back, 3 cancel. On success the callback updates the local flags as well
     * as the label, because the next click decides the action from those flags; a refusal shows
     * the server's message and changes nothing.
     */
    private  void follow(int id, String type, final int is){
        // The request is sent with the same bearer token as the profile load; the server's status
        // field, not the HTTP result, decides success below.
        OkGo.<String>post(Api.FOLLOW_API)
                .headers("Authorization", "Bearer " + preUtils.getParam(this, "token", ""))
                .params("user_id", id)
                .params("type", type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson=new Gson();
                        resultModel=gson.fromJson(response.body(),ResultModel.class);
                        // Any non-zero status shows the server's message and leaves label and
                        // flags as they were, so a retry repeats the same action.
                        if (resultModel.getStatus() != 0) {
                            Toast.makeText(OthersHomeActivity.this, resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        } else if(is==1){
                            tx_home_isFollow.setText("已关注");
                            // isFollowed is left alone: following someone does not change whether
                            // they follow back.
                            othersUsermodel.getData().setIsFollow(1);
                        }else if(is==2){
                            tx_home_isFollow.setText("互相关注");
                            othersUsermodel.getData().setIsFollow(1);
                            othersUsermodel.getData().setIsFollowed(1);
                        }else if(is==3){
                            tx_home_isFollow.setText("+关注");
                            // Only isFollow is cleared; if the other user still follows, the next
                            // tap sees isFollow 0 and isFollowed 1 and sends code 2.
                            othersUsermodel.getData().setIsFollow(0);
                        }
                    }
                });
    }
    private void loadOthersUsers(int id) {
        // The id goes straight into the path: id 42 requests Api.USERS_INFO_API followed by
        // "42/info".
        OkGo.<String>get(Api.USERS_INFO_API + id + "/info")
                .headers("Authorization", "Bearer " + preUtils.getParam(this, "token", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        othersUsermodel = gson.fromJson(response.body(), MineModel.class);
                        initview();
                        // The adapter is created only here, after the data, so a failed load
                        // leaves the pager empty.
                        vp_others_galleries.setAdapter(new vpGalleriesAdapter(getSupportFragmentManager()));
                        tab_others.setupWithViewPager(vp_others_galleries);
                        // With four pages, a limit of 3 keeps every page alive once built, so
                        // switching tabs does not rebuild fragments.
                        vp_others_galleries.setOffscreenPageLimit(3);
                        // setupWithViewPager takes titles from getPageTitle, which the adapter
                        // does not override, so the titles are written onto the created tabs
                        // afterwards by index.
                        for (int i = 0; i < tab_title.length; i++) {
                            TabLayout.Tab tab = tab_others.getTabAt(i);
                            tab.setText(tab_title[i]);
                        }
                    }
                });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions match tab_title: 0 original, 1 reposted, 2 favourites, 3 likes; any other
        // position leaves the current query in place.
        switch (tab.getPosition()) {
            case 0:
                Pass.others_conditions = "?original=true";
                break;
            case 1:
                Pass.others_conditions = "?original=false";
                break;
            case 2:
                Pass.others_conditions = "?favorite=true";
                break;
            case 3:
                Pass.others_conditions = "?like=true";
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * getItem passes no arguments to its fragment; the only per-tab input in this class is
     * Pass.others_conditions.
     */
    private class vpGalleriesAdapter extends FragmentPagerAdapter {
        public vpGalleriesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new Others_galleriesFragment();
        }

        @Override
        public int getCount() {
            // Tied to tab_title so the tab loop in loadOthersUsers never asks for a tab that does
            // not exist.
            return tab_title.length;
        }
    }

    class BlurTransformation implements Transformation {
        RenderScript rs;
        Context context;

        public BlurTransformation(Context context) {
            super();
            // The RenderScript context is created for each blur in transform and destroyed there
            // with everything made from it; a cached image is never transformed.
            this.context = context;
        }

        @SuppressLint("NewApi")
        @Override
        public Bitmap transform(Bitmap bitmap) {
            rs = RenderScript.create(context);
            // Create another bitmap that will hold the results of the filter.
            Bitmap blurredBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // Allocate memory for Renderscript to work with
            Allocation input = Allocation.createFromBitmap(rs, blurredBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
            Allocation output = Allocation.createTyped(rs, input.getType());
            // Load up an instance of the specific script that we want to use.
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            // Set the blur radius
            script.setRadius(25);
            // Start the ScriptIntrinisicBlur
            script.forEach(output);
            // Copy the output to the blurred bitmap
            output.copyTo(blurredBitmap);
            // The allocations and script belong to rs, so they are released before rs itself is
            // destroyed.
            input.destroy();
            output.destroy();
            script.destroy();
            rs.destroy();
            // Picasso requires a transformation that returns a new bitmap to recycle the source it
            // was given.
            bitmap.recycle();
            return blurredBitmap;
        }

        @Override
        public String key() {
            // Picasso folds this key into its cache key; it is constant because every instance
            // blurs with the same radius.
            return "blur";
        }
    }

    public void onResume() {
        super.onResume();
        // Umeng pairs this with onPause to time how long the page is in front; both calls are
        // needed for a session to close.
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Marks the caller as "others", so LoginActivity.login_go reopens this page after login. The
     * bundle is empty.
     */
    private void login() {
        intent=new Intent();
        intent.setClass(this,LoginActivity.class);
        bundle=new Bundle();
        // Pass.others_id is not touched, so the page reopened after login loads the same user.
        Pass.logintype="others";
        intent.putExtras(bundle);
        startActivity(intent);

    }

}
