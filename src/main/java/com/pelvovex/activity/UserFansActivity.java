/*
 * Lists, page by page, the users returned by Api.USERS_FOLLOWED + id + "/followed" for the profile
 * whose id arrives as the "id" extra. Pull-to-refresh reloads page 1 into a new adapter, and
 * pull-up appends the next page to that same list. Each row shows a user's counts and a follow
 * button that switches at once and posts to FOLLOW_API, switching back if the request fails;
 * tapping the avatar opens OthersHomeActivity. Every request sends the stored token as a Bearer
 * header. user_fansModel holds the list the adapter shows, and page tracks the last page asked
 * for.
 */
package com.pelvovex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelvovex.model.ResultModel;
import com.pelvovex.model.User_FansModel;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class UserFansActivity extends AppCompatActivity {
    private int id;
    private RecyclerView re_user_fans;
    private SmartRefreshLayout fans_refresh;
    private LinearLayoutManager layoutManager;
    /**
     * user_fansModel's data list is the same list object the adapter displays; fansModel holds
     * only the most recent extra page.
     */
    private User_FansModel user_fansModel,fansModel;
    private RecyclerAdpter adpter;
    private LinearLayout ly_fans_back;

    //token和网络请求
    private PreUtils preUtils;
    private Gson gson;
    private ResultModel resultModel;

    //跳转和传值
    private Intent intent;
    private Bundle bundle;
    /**
     * Last page requested: loadUsers resets it to 1, and loadMoreData raises it before each
     * request and lowers it again on error.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fans);
        re_user_fans = findViewById(R.id.re_user_fans);
        fans_refresh = findViewById(R.id.fans_refresh);
        ly_fans_back = findViewById(R.id.ly_fans_back);
        layoutManager = new LinearLayoutManager(this);
        ly_fans_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        intent = getIntent();
        bundle = intent.getExtras();
        // Throws if the intent carries no extras; getInt gives 0 when "id" is missing.
        id = bundle.getInt("id");

        loadUsers(id);
        fans_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadUsers(id);
            }
        });
        fans_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMoreData(id);
            }
        });
    }

    private void loadUsers(int id) {
        // Turns load-more back on, since loadMoreData switches it off after an empty page, and
        // restarts paging from page 1.
        fans_refresh.setEnableLoadmore(true);
        page = 1;
        OkGo.<String>get(Api.USERS_FOLLOWED + id+"/followed")
                .headers("Authorization", "Bearer " + PreUtils.getParam(UserFansActivity.this, "token", ""))
                .params("page",page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        user_fansModel = gson.fromJson(response.body(), User_FansModel.class);
                        // A refresh builds a new adapter around the fresh first page, so pages
                        // appended earlier are dropped rather than merged.
                        adpter = new RecyclerAdpter(user_fansModel.getData());
                        re_user_fans.setAdapter(adpter);
                        re_user_fans.setLayoutManager(layoutManager);
                        fans_refresh.finishRefresh();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        fans_refresh.finishRefresh();
                        // On error the previous adapter, if any, stays in place with its old rows.
                        Toast.makeText(UserFansActivity.this, "刷新失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    private void loadMoreData(int id) {
        // With no list yet (the first page failed), a pull-up loads the first page.
        if (adpter == null) {
            fans_refresh.finishLoadmore();
            loadUsers(id);
            return;
        }
        // The page is incremented before the request goes out, and taken back when it fails.
        // After a refresh, the first load-more therefore asks for page 2.
        ++ page;
        OkGo.<String>get(Api.USERS_FOLLOWED + id+"/followed")
                .headers("Authorization", "Bearer " + PreUtils.getParam(UserFansActivity.this, "token", ""))
                .params("page",page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        fansModel = gson.fromJson(response.body(), User_FansModel.class);
                        // Appends into user_fansModel's list, which is the adapter's mlist, so
                        // notifyDataSetChanged shows the new rows; a first page of 10 plus a
                        // page-2 response of 10 gives 20 rows.
                        for (int i=0;i<fansModel.getData().size();i++){
                            user_fansModel.getData().add(fansModel.getData().get(i));
                        }
                        adpter.notifyDataSetChanged();
                        fans_refresh.finishLoadmore();
                        // An empty page is taken as the end of the list: load-more stays off until
                        // the next refresh re-enables it.
                        if (fansModel.getData().size()==0){
                            fans_refresh.setEnableLoadmore(false);

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Undoes the increment so the next pull-up asks for the same page again,
                        // e.g. a failed page 3 leaves page at 2.
                        page--;
                        fans_refresh.finishLoadmore();
                    }
                });

    }

    /**
     * type is "follow" or "cancel", as passed by the holder. A status of 0 counts as success. The
     * caller has already switched the button before the response arrives; a failure is reported
     * with a toast and sets the row's model back, and the list is redrawn.
     */
    private void follow(final User_FansModel.Data model, final String type) {
        OkGo.<String>post(Api.FOLLOW_API)
                .headers("Authorization", "Bearer " + PreUtils.getParam(UserFansActivity.this, "token", ""))
                .params("user_id", model.getId())
                .params("type",type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        // Any status other than 0 is a failure; the model goes back to its earlier
                        // state, 0 after a failed "follow" and 1 after a failed "cancel".
                        if (resultModel.getStatus() != 0){
                            Toast.makeText(UserFansActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                            model.setIsFollow(type.equals("follow") ? 0 : 1);
                            adpter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        fans_refresh.finishLoadmore();
                        Toast.makeText(UserFansActivity.this, "关注失败，请检查网络", Toast.LENGTH_SHORT).show();
                        // The rollback depends only on type, not on the model's current value, so
                        // it holds however the model changed in the meantime.
                        model.setIsFollow(type.equals("follow") ? 0 : 1);
                        adpter.notifyDataSetChanged();
                    }
                });
    }

    //适配器
    class RecyclerAdpter extends RecyclerView.Adapter<twoViewHolder>{

        /**
         * Holds the list reference it was given, so additions made to that list elsewhere appear
         * here after notifyDataSetChanged.
         */
        private List<User_FansModel.Data> mlist;

        public RecyclerAdpter(List<User_FansModel.Data> data) {
            mlist = data;
        }

        @Override
        public twoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new twoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_fans_item,null));
        }

        @Override
        public void onBindViewHolder(twoViewHolder holder, int position) {
            // setItem has to come first, because refreshView and the click listeners read mModel.
            holder.setItem(mlist.get(position));
            holder.refreshView();

        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * One row. Its listeners are attached once in the constructor and act on whichever model was
     * bound last, since holders are recycled across positions.
     */
    class twoViewHolder extends RecyclerView.ViewHolder{
            private User_FansModel.Data mModel;
            private final ImageView img_fans_avatar;
            private final TextView img_fans_name;
            private final TextView fans_hangye;
            private final TextView fans_isFollow;
            private final TextView fans_region;
            private final TextView img_fans_follow_count;
            private final TextView img_fans_followers_count;
            private final TextView img_fans_gallery_count;




        public twoViewHolder(View itemView) {
            super(itemView);

            img_fans_avatar = itemView.findViewById(R.id.img_fans_avatar);
            img_fans_name = itemView.findViewById(R.id.img_fans_name);
            fans_hangye = itemView.findViewById(R.id.fans_hangye);
            fans_isFollow = itemView.findViewById(R.id.fans_isFollow);
            fans_region = itemView.findViewById(R.id.fans_region);
            img_fans_follow_count = itemView.findViewById(R.id.img_fans_follow_count);
            img_fans_followers_count = itemView.findViewById(R.id.img_fans_followers_count);
            img_fans_gallery_count = itemView.findViewById(R.id.img_fans_gallery_count);

            fans_isFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no stored token, the tap leads to the login screen instead of changing
                    // the follow state.
                    if (PreUtils.getParam(UserFansActivity.this, "token", "") != "") {
                        // The button and model switch before the response arrives; a value other
                        // than 0 or 1 makes the tap do nothing.
                        if (mModel.getIsFollow() == 1) {
                            follow(mModel,"cancel");
                            fans_isFollow.setText("关注");
                            fans_isFollow.setBackgroundResource(R.drawable.blue_button);
                            fans_isFollow.setTextColor(0xfffefeff);
                            mModel.setIsFollow(0);
                        } else if (mModel.getIsFollow() == 0) {
                            fans_isFollow.setText("互相关注");
                            fans_isFollow.setBackgroundResource(R.drawable.white_button);
                            fans_isFollow.setTextColor(0xff000000);
                            follow(mModel,"follow");
                            mModel.setIsFollow(1);
                        }
                    }
                    else {
                        startActivity(new Intent(UserFansActivity.this, LoginActivity.class));
                    }

                }
            });


            img_fans_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same user id travels two ways: the static Pass.others_id and the
                    // "userid" extra.
                    Pass.others_id = mModel.getId();
                    intent = new Intent();
                    intent.setClass(UserFansActivity.this, OthersHomeActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("userid",mModel.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        }


        void setItem(User_FansModel.Data model){
            this.mModel = model;
        }

        /**
         * Sets every view from mModel, including both visibility cases, so a recycled row never
         * keeps the previous user's state; an isFollow outside 0 and 1 leaves the button text and
         * colours as they were.
         */
        void refreshView(){
            PicassoUtils.loadImageViewHolder(UserFansActivity.this,mModel.getAvatar(),img_fans_avatar);
            img_fans_name.setText(mModel.getName());
            fans_hangye.setText(mModel.getInsustriesName());
            fans_region.setText(mModel.getRegion());
            img_fans_follow_count.setText(mModel.getFollow_count()+"");
            img_fans_followers_count.setText(mModel.getFollowers_count()+"");
            img_fans_gallery_count.setText(mModel.getGalleries_views_count()+"");

            // The signed-in user's own row has no follow button.
            if (mModel.isIsUserSelf()){
                fans_isFollow.setVisibility(View.GONE);
            }
            else {
                fans_isFollow.setVisibility(View.VISIBLE);
            }
            if (mModel.getIsFollow()==0){
                fans_isFollow.setText("关注");
                fans_isFollow.setTextColor(0xffffffff);
                fans_isFollow.setBackgroundResource(R.drawable.blue_button);
            }
            else if (mModel.getIsFollow()==1){
                fans_isFollow.setBackgroundResource(R.drawable.white_button);
                fans_isFollow.setText("互相关注");
                fans_isFollow.setTextColor(0xff000000);
            }
        }
    }
}
