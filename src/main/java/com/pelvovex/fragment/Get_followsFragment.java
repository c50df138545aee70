/*
 * Shows a paged, pull-to-refresh list of users in one column, each row with an avatar, a name, a
 * time and a follow button. A refresh asks the follows endpoint for page 1 and builds a new
 * adapter around the returned list. A pull-up asks for the next page and appends its items into
 * that same list. Tapping the follow button changes the row's model and label at once, then posts
 * a follow or cancel request. Every request sends the stored token as a bearer Authorization
 * header, and a response status of 0 counts as success.
 */
package com.pelvovex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvovex.R;
import com.pelvovex.activity.OthersHomeActivity;
import com.pelvovex.apiservice.Api;
import com.pelvovex.base.BaseFragment;
import com.pelvovex.model.Get_followsModel;
import com.pelvovex.model.ResultModel;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * State shared between the network callbacks lives in fields: page is the last page asked for, and
 * get_followsModel's data list is the one the adapter shows and loadmore grows.
 */
public class Get_followsFragment extends BaseFragment {
    private View view;
    private RecyclerView recyclerView;
    private ResultModel resultModel;
    private Gson gson;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdpter adpter;
    /**
     * Set back to 1 by each refresh, raised before each load-more request and lowered again when
     * that request fails.
     */
    private int page = 1;
    private PreUtils preUtils;
    /**
     * Holds only the latest extra page, whose items are copied into get_followsModel's list.
     */
    private Get_followsModel get_follows;
    private SmartRefreshLayout get_follows_refresh;
    /**
     * Replaced whole by each successful refresh, which also drops every page appended before it.
     */
    private Get_followsModel get_followsModel;

    /**
     * Shared by both click handlers in ViewHolder; each click builds a fresh Intent and Bundle
     * into these fields before starting an activity.
     */
    private Intent intent;
    private Bundle bundle;
    @Override
    public View bindLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_get_follows, null);
        return view;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_get_follows);
        get_follows_refresh = view.findViewById(R.id.get_follows_refresh);
        // A pull-down always restarts from page 1, while a pull-up asks for the page after the
        // current one.
        get_follows_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadGalleries();
            }
        });
        get_follows_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadmore();
            }
        });
    }

    @Override
    protected void initData() {
        // The first page is fetched as soon as the base fragment asks for data, without any pull
        // gesture.
        loadGalleries();
    }

    @Subscribe
    public void onEvent(String s) {

    }

    /**
     * Resets to the first page and turns load-more back on, because loadmore switches it off after
     * an empty page. The adapter built here wraps the very list that loadmore later appends to;
     * until one successful refresh has built it, loadmore loads the first page instead.
     */
    private void loadGalleries() {
        get_follows_refresh.setEnableLoadmore(true);
        page = 1;
        // The token is read again for each request, so a changed token is used from the next call
        // on.
        OkGo.<String>get(Api.GET_FOLLOWS_API).headers("Authorization", "Bearer "+preUtils.getParam(getActivity(), "token", ""))
                .params("page",page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        // The body is parsed twice: first as the generic result to read the
                        // status, and only when that status is 0 as the follows model.
                        if (resultModel.getStatus() == 0) {
                            get_followsModel = gson.fromJson(response.body(), Get_followsModel.class);
                            // The adapter keeps a reference to get_followsModel's data list, not a
                            // copy, so items that loadmore appends show up after
                            // notifyDataSetChanged.
                            adpter = new RecyclerAdpter(get_followsModel.getData());
                            recyclerView.setAdapter(adpter);
                            // A span count of 1 gives a single-column list; a new manager is set
                            // on every successful refresh.
                            gridLayoutManager = new GridLayoutManager(getContext(), 1);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            get_follows_refresh.finishRefresh();
                        }else{
                            // When the server refuses, the adapter from any earlier refresh stays
                            // on screen unchanged.
                            get_follows_refresh.finishRefresh();
                            Toast.makeText(mContext, ""+resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The refresh header is finished on every path; without that call its
                        // spinner would keep running.
                        get_follows_refresh.finishRefresh();
                        Toast.makeText(getActivity(), "刷新失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    private void  loadmore(){
        // With no list yet (the first page failed), a pull-up loads the first page.
        if (adpter == null) {
            get_follows_refresh.finishLoadmore();
            loadGalleries();
            return;
        }
        // Raised before sending so the request asks for the next page: after page 1, this sends
        // page=2.
        page++;
        OkGo.<String>get(Api.GET_FOLLOWS_API).headers("Authorization", "Bearer "+preUtils.getParam(getActivity(), "token", ""))
                .params("page",page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            get_follows = gson.fromJson(response.body(), Get_followsModel.class);
                            // Items are appended in server order to the list the adapter shows; an
                            // empty page adds nothing.
                            for (int i = 0; i< get_follows.getData().size(); i++){
                                get_followsModel.getData().add(get_follows.getData().get(i));
                            }
                            adpter.notifyDataSetChanged();
                            get_follows_refresh.finishLoadmore();
                            // An empty page marks the end, so pull-up stays off until
                            // loadGalleries turns it back on.
                            if (get_follows.getData().size()==0){
                                get_follows_refresh.setEnableLoadmore(false);//没有更多数据，禁止上拉加载
                            }
                        }else{
                            // Undoing the increment lets the next pull-up retry the same page: if
                            // page 2 is refused, page goes back to 1 and the retry sends page=2
                            // again.
                            page--;
                            get_follows_refresh.finishLoadmore();
                            Toast.makeText(mContext, ""+resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed network call undoes the increment in the same way, but shows no
                        // toast.
                        page--;
                        get_follows_refresh.finishLoadmore();
                    }
                });
    }
    /**
     * The adapter reads straight from the list it was given, so whoever changes that list must
     * call notifyDataSetChanged afterwards.
     */
    public class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder>{
        private List<Get_followsModel.Data> mlist;

        public RecyclerAdpter(List<Get_followsModel.Data> mlist) {
            this.mlist = mlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.get_follows_item, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Binding only stores the item and redraws it. The listeners were attached once in the
            // constructor and read mModel only when tapped, so they act on whatever item the
            // recycled holder shows now.
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }
    /**
     * Row view for one user. Its click handlers and refreshView all read mModel, which setItem
     * replaces on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private Get_followsModel.Data mModel;
        private final ImageView img_get_follows_avatar;
        private final TextView tx_get_follows_name;
        private final TextView tx_get_follows_created_at;
        private final TextView tx_get_follows_isFollow;

        public ViewHolder(View itemView) {
            super(itemView);
            img_get_follows_avatar = itemView.findViewById(R.id.img_get_follows_avatar);
            tx_get_follows_name = itemView.findViewById(R.id.tx_get_follows_name);
            tx_get_follows_created_at = itemView.findViewById(R.id.tx_get_follows_created_at);
            tx_get_follows_isFollow = itemView.findViewById(R.id.tx_get_follows_isFollow);
            tx_get_follows_isFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The three branches mirror refreshView's states: with neither flag set the
                    // button becomes 已关注, when the user already follows back it becomes 互相关注, and
                    // any row with isFollow 1 is cancelled back to the blue 关注 button.
                    if (mModel.getIsFollow()==0&mModel.getIsFollowed()==0){
                        // The button and the model change at once, without waiting for the server.
                        // A refused or failed follow sets the model back.
                        follow(mModel, "follow");
                        tx_get_follows_isFollow.setText("已关注");
                        tx_get_follows_isFollow.setBackgroundResource(R.drawable.white_button);
                        tx_get_follows_isFollow.setTextColor(0xff000000);
                        mModel.setIsFollow(1);
                    }else if (mModel.getIsFollow()==0&mModel.getIsFollowed()==1){
                        follow(mModel, "follow");
                        tx_get_follows_isFollow.setText("互相关注");
                        tx_get_follows_isFollow.setBackgroundResource(R.drawable.white_button);
                        tx_get_follows_isFollow.setTextColor(0xff000000);
                        mModel.setIsFollow(1);
                    }else if (mModel.getIsFollow()==1){
                        follow(mModel, "cancel");
                        tx_get_follows_isFollow.setText("关注");
                        tx_get_follows_isFollow.setBackgroundResource(R.drawable.blue_button);
                        tx_get_follows_isFollow.setTextColor(0xfffefeff);
                        mModel.setIsFollow(0);
                    }
                }
            });
            img_get_follows_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user id is handed over twice, in the static Pass field and as the
                    // "userid" extra.
                    Pass.others_id=mModel.getUser_id();
                    intent = new Intent();
                    intent.setClass(getActivity(), OthersHomeActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("userid", mModel.getUser_id());
                    //把包裹放入信使中
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        void setItem(Get_followsModel.Data item) {
            mModel= item;
        }

        /**
         * Picks the button look from the two flags. isFollow 0 always gives the blue 关注 button,
         * whatever isFollowed is; isFollow 1 gives 已关注 or 互相关注, depending on isFollowed.
         */
        void refreshView() {
            PicassoUtils.loadImageViewHolder(getActivity(),mModel.getAvatar(),img_get_follows_avatar);
            tx_get_follows_name.setText(mModel.getName());
            tx_get_follows_created_at.setText(mModel.getCreated_at());
            if (mModel.getIsFollow()==0){
                tx_get_follows_isFollow.setBackgroundResource(R.drawable.blue_button);
                tx_get_follows_isFollow.setTextColor(0xfffefeff);
                tx_get_follows_isFollow.setText("关注");
            }else if (mModel.getIsFollow()==1&mModel.getIsFollowed()==0){
                tx_get_follows_isFollow.setBackgroundResource(R.drawable.white_button);
                tx_get_follows_isFollow.setText("已关注");
                tx_get_follows_isFollow.setTextColor(0xff000000);
            }else if (mModel.getIsFollow()==1 & mModel.getIsFollowed()==1){
                tx_get_follows_isFollow.setText("互相关注");
                tx_get_follows_isFollow.setBackgroundResource(R.drawable.white_button);
                tx_get_follows_isFollow.setTextColor(0xff000000);
            }

        }
    }
    /**
     * The type is "follow" or "cancel". A refusal or a failed request sets the row's model back
     * and redraws the list.
     */
    private void follow(final Get_followsModel.Data model, final String type) {
        // Posts the action type and the row's user id. A success with status 0 changes nothing
        // more, since the row was already updated on tap.
        OkGo.<String>post(Api.FOLLOW_API)
                .headers("Authorization", "Bearer "+preUtils.getParam(getActivity(), "token", ""))
                .params("type", type)
                .params("user_id", model.getUser_id())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() != 0) {
                            Toast.makeText(mContext, ""+resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                            // The rollback is the opposite of the request: a refused follow sets
                            // isFollow to 0, and a refused cancel sets it to 1. For example, a row
                            // tapped at isFollow 0 and isFollowed 1 shows 互相关注 at once; a nonzero
                            // status puts it back to 0, and the redraw shows 关注 again.
                            model.setIsFollow(type.equals("follow") ? 0 : 1);
                            // The whole list is redrawn because the row's position is not kept
                            // here.
                            adpter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(mContext, "关注失败，请检查网络", Toast.LENGTH_SHORT).show();
                        model.setIsFollow(type.equals("follow") ? 0 : 1);
                        adpter.notifyDataSetChanged();
                    }
                });
    }

}
