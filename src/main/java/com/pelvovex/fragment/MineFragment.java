/*
 * Shows the signed-in user's profile screen. When the view is created it checks the stored token:
 * with none it opens the login screen and shows the login banner; with one it requests the user's
 * info by the stored uuid. A successful response fills the header views, optionally blurs the
 * background image through BlurTransformation, and builds a ViewPager of four list fragments bound
 * to the TabLayout. EventBus string messages trigger a reload while the view exists, since
 * registration happens in onCreateView and ends in onDestroyView. Clicks on header views open the
 * related activities.
 */
package com.pelvovex.fragment;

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
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.pelvovex.R;
import com.pelvovex.activity.FocusActivity;
import com.pelvovex.activity.LoginActivity;
import com.pelvovex.activity.NewsPageActivity;
import com.pelvovex.activity.SettingActivity;
import com.pelvovex.activity.Setting_MineActivity;
import com.pelvovex.activity.UserFansActivity;
import com.pelvovex.apiservice.Api;
import com.pelvovex.fragment.homepage.Mine_collectFragment;
import com.pelvovex.fragment.homepage.Mine_likeFragment;
import com.pelvovex.fragment.homepage.Mine_originalFragment;
import com.pelvovex.fragment.homepage.Mine_reprintFragment;
import com.pelvovex.model.MineModel;
import com.pelvovex.model.ResultModel;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends Fragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    private TabLayout tab_mine;
    /**
     * Titles are index-matched to getItem positions 0 to 3, and getCount returns this array's
     * length, so a new title needs a matching case in getItem or that page gets a null fragment.
     */
    private String tab_title[]={"原创","转载","收藏","点赞"};
    private View view;
    private Intent intent;
    private Bundle bundle;
    private ViewPager vp_mine_galleries;
    private ImageView img_mine_bg,img_mine_icon,img_new;
    private TextView tx_mine_username,tx_guanzhu,tx_mine_userindustry,tx_mine_city,tx_mine_pv_total,tx_mine_likes_count_total,tx_mine_followers_count,tx_mine_follow_count,tx_mine_login,tx_mine_fans;
    private LinearLayout mine_ly_setting,ly_mine_news;
    /**
     * resultModel is parsed only to read the status; mineModel is parsed from the same body only
     * when that status is 0, and initview reads it.
     */
    private ResultModel resultModel;
    private MineModel mineModel;
    private RelativeLayout re_mine_login;
    private Gson gson;
    private PreUtils preUtils;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // This is paired with the unregister in onDestroyView and lets onEvent reload the profile
        // when another screen posts a message.
        EventBus.getDefault().register(this);
        mine_ly_setting= (LinearLayout) view.findViewById(R.id.mine_ly_setting);
        tab_mine= (TabLayout) view.findViewById(R.id.tab_mine);
        vp_mine_galleries= (ViewPager) view.findViewById(R.id.vp_mine_galleries);
        img_mine_bg= (ImageView) view.findViewById(R.id.img_mine_bg);
        img_mine_icon= (ImageView) view.findViewById(R.id.img_mine_icon);
        tx_mine_username= (TextView) view.findViewById(R.id.tx_mine_username);
        tx_mine_userindustry= (TextView) view.findViewById(R.id.tx_mine_userindustry);
        tx_mine_city= (TextView) view.findViewById(R.id.tx_mine_city);
        tx_mine_pv_total= (TextView) view.findViewById(R.id.tx_mine_pv_total);
        tx_mine_likes_count_total= (TextView) view.findViewById(R.id.tx_mine_likes_count_total);
        tx_mine_followers_count= (TextView) view.findViewById(R.id.tx_mine_followers_count);
        tx_mine_follow_count= (TextView) view.findViewById(R.id.tx_mine_follow_count);
        ly_mine_news= (LinearLayout) view.findViewById(R.id.ly_mine_news);
        tx_mine_login= (TextView) view.findViewById(R.id.tx_mine_login);
        re_mine_login= (RelativeLayout) view.findViewById(R.id.re_mine_login);
        img_new= (ImageView) view.findViewById(R.id.img_new);
        tx_mine_fans= (TextView) view.findViewById(R.id.tx_mine_fans);
        tx_guanzhu= (TextView) view.findViewById(R.id.tx_guanzhu);
        tab_mine.addOnTabSelectedListener(this);
        mine_ly_setting.setOnClickListener(this);
        ly_mine_news.setOnClickListener(this);
        tx_mine_login.setOnClickListener(this);
        img_mine_icon.setOnClickListener(this);
        tx_mine_fans.setOnClickListener(this);
        tx_guanzhu.setOnClickListener(this);
        // A missing token is read as the default empty string, which means nobody is signed in;
        // only the signed-in branch requests profile data.
        if ("".equals(PreUtils.getParam(getActivity(), "token", ""))) {
            login();
            re_mine_login.setVisibility(View.VISIBLE);
        }else{
            re_mine_login.setVisibility(View.GONE);
            // getParam returns an Object, so the value goes through String.valueOf before
            // parseInt; if no uuid is stored, the default 0 makes the request for id 0.
            getmineUser(Integer.parseInt(String.valueOf(PreUtils.getParam(getActivity(), "uuid", 0))));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the login banner is re-evaluated on resume; the profile data itself is reloaded
        // through onEvent, not here.
        if ("".equals(PreUtils.getParam(getActivity(), "token", ""))) {
            re_mine_login.setVisibility(View.VISIBLE);
        }else{
            re_mine_login.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEvent(String msg){
        // "setting_refresh" only reloads the profile, "mine" also hides the login banner before
        // reloading, and any other string is ignored.
        if(msg.equals("setting_refresh")){
            getmineUser(Integer.parseInt(String.valueOf(PreUtils.getParam(getActivity(), "uuid", 0))));
        }else if (msg.equals("mine")){
            re_mine_login.setVisibility(View.GONE);
            getmineUser(Integer.parseInt(String.valueOf(PreUtils.getParam(getActivity(), "uuid", 0))));
        }
    }
    private void initview() {
        // The background image is fitted to the view, blurred, then center-cropped; initview may
        // run only after mineModel is set by a status-0 response.
        Picasso.with(getActivity()).load(mineModel.getData().getM_bg_url()).fit().transform(new BlurTransformation(getActivity())).centerCrop().into(img_mine_bg);
        PicassoUtils.loadImageViewHolder(getActivity(),mineModel.getData().getAvatar(),img_mine_icon);
        tx_mine_username.setText(mineModel.getData().getName());
        tx_mine_userindustry.setText(mineModel.getData().getIndustry_name());
        tx_mine_city.setText(mineModel.getData().getRegion());
        tx_mine_pv_total.setText(mineModel.getData().getGalleries_views_count()+"");
        tx_mine_likes_count_total.setText(mineModel.getData().getGalleries_likes_count()+"");
        tx_mine_followers_count.setText(mineModel.getData().getFollowers_count()+"");
        tx_mine_follow_count.setText(mineModel.getData().getFollow_count()+"");
        // Any unread count above zero shows the new-message icon; zero or less shows the no-new
        // icon.
        if(mineModel.getData().getUnread_message_count()>0){
            img_new.setImageResource(R.drawable.mine_news);
        }else{
            img_new.setImageResource(R.drawable.img_mine_no_new);
        }
    }

    private void getmineUser(int id) {
        // The URL is the users info base, then the id, then "/info"; for id 42 the path ends in
        // "42/info". The stored token is sent as a Bearer authorization header.
        OkGo.<String>get(Api.USERS_INFO_API+id+"/info")
                .headers("Authorization","Bearer "+PreUtils.getParam(getActivity(),"token",""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel=gson.fromJson(response.body(),ResultModel.class);
                        // Only status 0 updates the screen; other statuses, and failed requests
                        // (no onError override), leave the current views as they are.
                        if (resultModel.getStatus()==0){
                            mineModel=gson.fromJson(response.body(),MineModel.class);
                            initview();
                            // Each successful load builds a new adapter, so every reload recreates
                            // the four child pages under the child fragment manager.
                            vp_mine_galleries.setAdapter(new vpGalleriesAdapter(getChildFragmentManager()));
                            // setupWithViewPager rebuilds the tabs from the adapter's page titles,
                            // which are not provided here, so the loop below must set the texts
                            // after this call.
                            tab_mine.setupWithViewPager(vp_mine_galleries);
                            for (int i=0;i<tab_title.length;i++){
                                TabLayout.Tab tab=tab_mine.getTabAt(i);
                                tab.setText(tab_title[i]);
                            }
                            // The first tab is selected after every reload, so a refresh always
                            // returns to the first list.
                            tab_mine.getTabAt(0).select();
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Each listened view maps to one target activity; ids with no case do nothing.
        switch (v.getId()){
            case R.id.ly_mine_news:
                startActivity(new Intent(getActivity(), NewsPageActivity.class));
                break;
            case R.id.img_mine_icon:
                startActivity(new Intent(getActivity(), Setting_MineActivity.class));
                break;
            case R.id.mine_ly_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tx_mine_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.tx_mine_fans:
                // 粉丝
                intent=new Intent();
                intent.setClass(getActivity(),UserFansActivity.class);
                bundle=new Bundle();
                // The fans and follow screens both receive the signed-in user's uuid under the
                // "id" extra, with 0 when none is stored.
                bundle.putInt("id",Integer.parseInt(String.valueOf(PreUtils.getParam(getActivity(), "uuid", 0))));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tx_guanzhu:
                // 关注
                intent=new Intent();
                intent.setClass(getActivity(),FocusActivity.class);
                bundle=new Bundle();
                bundle.putInt("id",Integer.parseInt(String.valueOf(PreUtils.getParam(getActivity(), "uuid", 0))));
                intent.putExtras(bundle);
                startActivity(intent);
                break;

        }
    }
    /**
     * FragmentStatePagerAdapter calls getItem only when a page has no saved fragment; each call
     * returns a new instance for that position.
     */
    private class vpGalleriesAdapter extends FragmentStatePagerAdapter {
        public vpGalleriesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 3 fall through the switch and return null.
            Fragment fragment = null;
            switch (position){
                case 0:
                    fragment=new Mine_originalFragment();
                    break;
                case 1:
                    fragment=new Mine_reprintFragment();
                    break;
                case 2:
                    fragment=new Mine_collectFragment();
                    break;
                case 3:
                    fragment=new Mine_likeFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tab_title.length;
        }

    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, messages no longer reach onEvent, which would otherwise touch views of the
        // destroyed layout.
        EventBus.getDefault().unregister(this);
    }

    private void login() {
        // The "mine" origin is given to LoginActivity twice: as the "type" extra and through the
        // static Pass.logintype field.
        intent=new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        bundle=new Bundle();
        bundle.putString("type","mine");
        Pass.logintype="mine";
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * This is a Picasso transformation that blurs the profile background. Each blur creates its
     * own RenderScript context in transform and destroys it there with everything made from it.
     */
    class BlurTransformation implements Transformation {
        /**
         * The field is replaced on every transform call and the context it holds is destroyed
         * before that call returns.
         */
        RenderScript rs;
        Context context;
        public BlurTransformation(Context context) {
            super();
            this.context = context;
        }

        @SuppressLint("NewApi")
        @Override
        public Bitmap transform(Bitmap bitmap) {
            rs = RenderScript.create(context);
            // Create another bitmap that will hold the results of the filter.
            Bitmap blurredBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            // Allocate memory for Renderscript to work with
            Allocation input = Allocation.createFromBitmap(rs, blurredBitmap, Allocation.MipmapControl.MIPMAP_FULL,
                    Allocation.USAGE_SHARED);
            // The output allocation copies the input's type, so it has the same size and format as
            // the copied bitmap.
            Allocation output = Allocation.createTyped(rs, input.getType());

            // Load up an instance of the specific script that we want to use.
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // Element.U8_4 matches the ARGB_8888 copy made above, four 8-bit channels per pixel;
            // the radius below, 25, is the largest ScriptIntrinsicBlur accepts.
            script.setInput(input);

            // Set the blur radius
            script.setRadius(25f);

            // Start the ScriptIntrinisicBlur
            script.forEach(output);

            // Copy the output to the blurred bitmap
            output.copyTo(blurredBitmap);
            // The allocations and script are destroyed before the RenderScript context they were
            // created from.
            input.destroy();
            output.destroy();
            script.destroy();
            rs.destroy();

            //Recycled the original bitmap
            bitmap.recycle();

            // Picasso requires a transformation that returns a new bitmap to recycle the source
            // one, which is why the original is recycled above.
            return blurredBitmap;
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key for the request, so it must change if the
            // blur's output ever changes.
            return "blur";
        }
    }
}
