/*
 * Shows a paged list of users for the user id passed in the launching intent, fetched from the
 * followed-users endpoint with "/follow" after the id. onCreate reads the id and loads page 1.
 * Pull-to-refresh reloads page 1, and pull-up appends the next page into the list from the first
 * response, which the adapter also holds. Each row shows a profile and a follow button. A tap on
 * the button updates the button and the row model at once, then posts the change through follow,
 * which sets the model back if the request is refused or fails.
 */
package com.pelvovex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class FocusActivity extends AppCompatActivity{
    private RecyclerView re_user_fans;
    private SmartRefreshLayout fans_refresh;
    private LinearLayoutManager layoutManager;
    private LinearLayout ly_back;
    private Intent intent;
    private Bundle bundle;
    private Gson gson;
    /**
     * Model from the last first-page load; its data list is the same list the adapter holds, so
     * appended pages go straight into it.
     */
    private User_FansModel user_fansModel;
    /**
     * Holds only the most recently appended page.
     */
    private User_FansModel fansModel;
    private PreUtils preUtils;
    private RecyclerAdpter adpter;
    private ResultModel resultModel;
    /**
     * Id of the user whose list is shown; read once in onCreate and reused by refresh and
     * load-more.
     */
    private int id;
    /**
     * Last page requested: 1 after a fresh load, raised by each pull-up and lowered again when
     * that request fails.
     */
    private int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus);
        re_user_fans= (RecyclerView) findViewById(R.id.re_user_fans);
        fans_refresh= (SmartRefreshLayout) findViewById(R.id.fans_refresh);
        ly_back= (LinearLayout) findViewById(R.id.ly_back);
        layoutManager=new LinearLayoutManager(this);

        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        intent = getIntent();
        bundle = intent.getExtras();
        // Bundle.getInt returns 0 when the "id" extra is absent, so a missing id requests the list
        // for user 0.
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
    /**
     * Starts over at page 1 and turns load-more back on, since an earlier empty page may have
     * turned it off. On success it builds a new adapter over the fresh list, dropping pages
     * appended before. On error the old list stays on screen and only the refresh spinner stops.
     */
    private void loadUsers(int id) {
        fans_refresh.setEnableLoadmore(true);
        page=1;
        Log.i("chuishen", "loadUsers: ");
        OkGo.<String>get(Api.USERS_FOLLOWED+id+"/follow")
                .headers("Authorization", "Bearer "+ preUtils.getParam(FocusActivity.this,"token",""))
                .params("page",page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        user_fansModel= gson.fromJson(response.body(),User_FansModel.class);
                        // A new adapter is needed rather than a notify, because user_fansModel now
                        // refers to a new list that the old adapter does not hold.
                        adpter=new RecyclerAdpter(user_fansModel.getData());
                        re_user_fans.setAdapter(adpter);
                        re_user_fans.setLayoutManager(layoutManager);
                        fans_refresh.finishRefresh();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        fans_refresh.finishRefresh();
                        Toast.makeText(FocusActivity.this, "刷新失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Appends the next page to the shown list. Example: after a first load page is 1, so a pull-up
     * sends page=2; if that fails page returns to 1, and the next pull-up asks for 2 again instead
     * of skipping it.
     */
    private void loadMoreData(int id) {
        // With no list yet (the first page failed), a pull-up loads the first page.
        if (adpter == null) {
            fans_refresh.finishLoadmore();
            loadUsers(id);
            return;
        }
        // The page is advanced before the request is sent, and taken back when it fails.
        page++;
        OkGo.<String>get(Api.USERS_FOLLOWED+id+"/follow")
                .headers("Authorization", "Bearer "+ preUtils.getParam(FocusActivity.this,"token",""))
                .params("page",page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson=new Gson();
                        fansModel=gson.fromJson(response.body(),User_FansModel.class);
                        // Rows are added to the list the adapter already holds, so
                        // notifyDataSetChanged is enough to show them.
                        for (int i=0;i<fansModel.getData().size();i++){
                            user_fansModel.getData().add(fansModel.getData().get(i));
                        }
                        adpter.notifyDataSetChanged();
                        fans_refresh.finishLoadmore();
                        // An empty page is taken as the end of the list; load-more stays off until
                        // loadUsers turns it on again.
                        if (fansModel.getData().size()==0){
                            fans_refresh.setEnableLoadmore(false);
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        page--;
                        fans_refresh.finishLoadmore();
                    }
                });
    }

    /**
     * Posts type "follow" or "cancel" for the given row's user. Callers have already updated the
     * button and the row model; a refusal or a failed request sets the model back and redraws
     * the list.
     */
    private void follow(final User_FansModel.Data model, final String type) {
        OkGo.<String>post(Api.FOLLOW_API)
                .headers("Authorization", "Bearer "+ preUtils.getParam(FocusActivity.this,"token",""))
                .params("user_id",model.getId())
                .params("type",type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson=new Gson();
                        resultModel=gson.fromJson(response.body(),ResultModel.class);
                        // Any non-zero status counts as a refusal. The model goes back to its
                        // state before the tap: 0 after a "follow", 1 after a "cancel". A redraw
                        // then restores the button from the model.
                        if (resultModel.getStatus()!=0){
                            Toast.makeText(FocusActivity.this, resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                            model.setIsFollow(type.equals("follow") ? 0 : 1);
                            adpter.notifyDataSetChanged();
                        }
                    }

                    // A network failure reverts the model the same way as a refusal.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(FocusActivity.this, "关注失败，请检查网络", Toast.LENGTH_SHORT).show();
                        model.setIsFollow(type.equals("follow") ? 0 : 1);
                        adpter.notifyDataSetChanged();
                    }
                });
    }



    /**
     * Binds rows by position over the list it was given. It keeps that list by reference, so rows
     * appended later by loadMoreData appear once it is notified.
     */
    class  RecyclerAdpter extends  RecyclerView.Adapter <twoViewHolder>{
        private List<User_FansModel.Data> mlist;
        public RecyclerAdpter(List<User_FansModel.Data> mlist){
            this.mlist=mlist;
        }
        @Override
        public twoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new twoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_fans_item,null));
        }

        @Override
        public void onBindViewHolder(twoViewHolder holder, int position) {
            // Holders are reused for other positions, so each bind must set the model and redraw
            // every field; otherwise the old row's data would remain.
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * Holds one row's views and the model bound to it. The click listeners are set once, in the
     * constructor, and read mModel when clicked, so they act on whichever row is bound at that
     * moment.
     */
    class  twoViewHolder extends RecyclerView.ViewHolder{
        private  final ImageView img_fans_avatar;
        private final TextView img_fans_name;
        private final TextView fans_hangye;
        private final TextView fans_isFollow;
        private final TextView fans_region;
        private final TextView img_fans_follow_count;
        private final TextView img_fans_followers_count;
        private final TextView img_fans_gallery_count;
        private User_FansModel.Data mModel;
        public twoViewHolder(View itemView) {
            super(itemView);
            img_fans_avatar=itemView.findViewById(R.id.img_fans_avatar);
            img_fans_name= itemView.findViewById(R.id.img_fans_name);
            fans_hangye= itemView.findViewById(R.id.fans_hangye);
            fans_isFollow=itemView.findViewById(R.id.fans_isFollow);
            fans_region=itemView.findViewById(R.id.fans_region);
            img_fans_follow_count=itemView.findViewById(R.id.img_fans_follow_count);
            img_fans_followers_count=itemView.findViewById(R.id.img_fans_followers_count);
            img_fans_gallery_count=itemView.findViewById(R.id.img_fans_gallery_count);

            //关注按钮监听事件
            fans_isFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (preUtils.getParam(FocusActivity.this,"token","")!=""){
                        // The three branches match the states refreshView draws. isFollow 1 means
                        // following, so a "cancel" is posted and the blue "follow" style is shown.
                        // With isFollow 0, isFollowed decides the new label. Example: isFollow 0,
                        // isFollowed 1 posts "follow", shows the mutual label and sets isFollow to
                        // 1.
                        if (mModel.getIsFollow()==1){
                            follow(mModel,"cancel");
                            fans_isFollow.setText("关注");
                            fans_isFollow.setBackgroundResource(R.drawable.blue_button);
                            fans_isFollow.setTextColor(0xfffefeff);
                            mModel.setIsFollow(0);
                        }
                            else if ((mModel.getIsFollow()==0)&(mModel.getIsFollowed()==0)){
                            fans_isFollow.setText("已关注");
                            fans_isFollow.setBackgroundResource(R.drawable.white_button);
                            fans_isFollow.setTextColor(0xff000000);
                            follow(mModel,"follow");
                            mModel.setIsFollow(1);
                        }
                    else if ((mModel.getIsFollow()==0)&(mModel.getIsFollowed()==1)){
                        fans_isFollow.setText("互相关注");
                        fans_isFollow.setBackgroundResource(R.drawable.white_button);
                        fans_isFollow.setTextColor(0xff000000);
                        follow(mModel,"follow");
                        mModel.setIsFollow(1);
                    }
                    }
                    else {
                        startActivity(new Intent(FocusActivity.this, LoginActivity.class));
                    }
                }
            });

            //头像监听事件
            img_fans_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id goes both into the static Pass.others_id and into the "userid" extra
                    // of the intent.
                    Pass.others_id=mModel.getId();
                    // The activity's intent and bundle fields are replaced here; the id read from
                    // them in onCreate is already held in id, so nothing is lost.
                    intent=new Intent();
                    intent.setClass(FocusActivity.this,OthersHomeActivity.class);
                    bundle=new Bundle();
                    bundle.putInt("userid",mModel.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        void setItem(User_FansModel.Data item) {
            mModel=item;
        }

        /**
         * Counts are turned into text with +"" because TextView.setText(int) would treat the
         * number as a string resource id.
         */
        void refreshView() {
            PicassoUtils.loadImageViewHolder(FocusActivity.this,mModel.getAvatar(),img_fans_avatar);
            img_fans_name.setText(mModel.getName());
            fans_hangye.setText(mModel.getInsustriesName());
            fans_region.setText(mModel.getRegion());
            img_fans_follow_count.setText(mModel.getFollow_count()+"");
            img_fans_followers_count.setText(mModel.getFollowers_count()+"");
            img_fans_gallery_count.setText(mModel.getGalleries_views_count()+"");
            // isFollow 0 always shows the blue "follow" button, whatever isFollowed is. Otherwise
            // isFollowed picks between the followed label (0) and the mutual label (1).
            if (mModel.getIsFollow()==0){
                fans_isFollow.setText("关注");
                fans_isFollow.setTextColor(0xffffffff);
                fans_isFollow.setBackgroundResource(R.drawable.blue_button);
            }
            else if (mModel.getIsFollowed()==0){
                    fans_isFollow.setBackgroundResource(R.drawable.white_button);
                    fans_isFollow.setText("已关注");
                    fans_isFollow.setTextColor(0xff000000);
                }
            else{
                fans_isFollow.setBackgroundResource(R.drawable.white_button);
                fans_isFollow.setText("互相关注");
                fans_isFollow.setTextColor(0xff000000);
            }
        }
    }
}
