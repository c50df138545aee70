/*
 * Shows a paged, pull-to-refresh list of like entries in one column, each row with an avatar, a
 * name, a time, a cover image and a fixed caption. A refresh asks the likes endpoint for page 1
 * and builds a new adapter around the returned list. A pull-up asks for the next page and appends
 * its items into that same list, and pull-up turns itself off after an empty page. Tapping the
 * cover opens the detail screen by the item's slug, and tapping the avatar opens that user's home
 * screen. Each request carries the stored token as a bearer Authorization header, and status 0
 * counts as success.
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
import com.pelvovex.activity.ParticularsActivity;
import com.pelvovex.apiservice.Api;
import com.pelvovex.base.BaseFragment;
import com.pelvovex.model.Get_LikesModel;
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
 * Keeps its paging state in fields: page is the last page asked for, get_likesModel holds the list
 * on screen, and get_likes holds only the latest extra page.
 */
public class Get_likesFragment extends BaseFragment {
    private View view;
    private RecyclerView recyclerView;
    private ResultModel resultModel;
    private Gson gson;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdpter adpter;

    private PreUtils preUtils;
    private SmartRefreshLayout get_likes_refresh;
    private Get_LikesModel get_likesModel;
    private int page = 1;
    private Get_LikesModel get_likes;
    private Intent intent;
    private Bundle bundle;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_get_likes, null);
        return view;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_get_likes);
        get_likes_refresh = view.findViewById(R.id.get_likes_refresh);
        // A pull-down always restarts at page 1, while a pull-up asks for the page after the
        // current one.
        get_likes_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadGalleries();

            }
        });
        get_likes_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadmore();
            }

        });
    }

    @Override
    protected void initData() {
        // Page 1 is fetched as soon as the base fragment asks for data, with no pull needed.
        loadGalleries();
    }

    @Subscribe
    public void onEvent(String s) {

    }

    /**
     * Resets to the first page and turns load-more back on after an earlier empty page. The
     * adapter built here wraps the list that loadmore appends to; until one successful refresh
     * has built it, loadmore loads the first page instead.
     */
    private void loadGalleries() {
        get_likes_refresh.setEnableLoadmore(true);
        page = 1;
        OkGo.<String>get(Api.GET_LIKES_API).headers("Authorization", "Bearer "+preUtils.getParam(getActivity(), "token", ""))
                .params("page",page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        // The status is read from the generic result first; the same body is
                        // parsed as the likes model only when that status is 0.
                        if (resultModel.getStatus() == 0) {
                            get_likesModel = gson.fromJson(response.body(), Get_LikesModel.class);
                            // The adapter keeps a reference to get_likesModel's data list, so
                            // loadmore's appends show up after notifyDataSetChanged.
                            adpter = new RecyclerAdpter(get_likesModel.getData());
                            recyclerView.setAdapter(adpter);
                            // A span count of 1 makes a single-column list; the manager is
                            // replaced on every successful refresh.
                            gridLayoutManager = new GridLayoutManager(getContext(), 1);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            get_likes_refresh.finishRefresh();
                        }else{
                            // A refused refresh leaves any earlier adapter on screen and only
                            // stops the spinner.
                            get_likes_refresh.finishRefresh();
                            Toast.makeText(mContext, ""+resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The header must be finished on each path, or its spinner would keep
                        // running.
                        get_likes_refresh.finishRefresh();
                        Toast.makeText(getActivity(),"刷新失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    private void  loadmore(){
        // With no list yet (the first page failed), a pull-up loads the first page.
        if (adpter == null) {
            get_likes_refresh.finishLoadmore();
            loadGalleries();
            return;
        }
        // Raised before sending so the request asks for the next page: with page at 2, this sends
        // page=3.
        page++;
        OkGo.<String>get(Api.GET_LIKES_API).headers("Authorization", "Bearer "+preUtils.getParam(getActivity(), "token", ""))
                .params("page",page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            get_likes= gson.fromJson(response.body(), Get_LikesModel.class);
                            // Appends in server order into the list the adapter shows; an empty
                            // page adds nothing.
                            for (int i=0; i<get_likes.getData().size(); i++){
                                get_likesModel.getData().add(get_likes.getData().get(i));
                            }
                            adpter.notifyDataSetChanged();
                            get_likes_refresh.finishLoadmore();
                            // An empty page marks the end; pull-up stays off until loadGalleries
                            // enables it again.
                            if (get_likes.getData().size()==0){
                                get_likes_refresh.setEnableLoadmore(false);//没有更多数据，禁止上拉加载
                            }
                        }else{
                            // Undoing the increment makes the next pull-up retry the same page: if
                            // page 3 fails, page returns to 2 and the retry sends page=3.
                            page--;
                            get_likes_refresh.finishLoadmore();
                            Toast.makeText(mContext, ""+resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure undoes the increment in the same way, without a toast.
                        page--;
                        get_likes_refresh.finishLoadmore();
                    }
                });
    }
    /**
     * The adapter reads the given list directly, so changes to that list need notifyDataSetChanged
     * to show.
     */
    public class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder>{
        private List<Get_LikesModel.Data> mlist;

        public RecyclerAdpter(List<Get_LikesModel.Data> mlist) {
            this.mlist = mlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows use the get_comments_item layout, which is why the holder's views carry
            // comment-style ids.
            ViewHolder holder = new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.get_comments_item, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Binding only swaps the model and redraws; the listeners set in the constructor read
            // mModel at tap time, so they follow the item the recycled holder shows now.
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        private  Get_LikesModel.Data mModel;
        private final ImageView img_get_comments_avatar;
        private final ImageView img_get_comments_cover;
        private final TextView tx_get_comments_name;
        private final TextView tx_get_comments_created_at;
        private final TextView tx_get_comments_content;

        public ViewHolder(View itemView) {
            super(itemView);
            img_get_comments_avatar = itemView.findViewById(R.id.img_get_comments_avatar);
            img_get_comments_cover = itemView.findViewById(R.id.img_get_comments_cover);
            tx_get_comments_name = itemView.findViewById(R.id.tx_get_comments_name);
            tx_get_comments_created_at = itemView.findViewById(R.id.tx_get_comments_created_at);
            tx_get_comments_content = itemView.findViewById(R.id.tx_get_comments_content);
            // Passes the bound item's slug under the key "Slug" to ParticularsActivity.
            img_get_comments_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent();
                    intent.setClass(getActivity(), ParticularsActivity.class);
                    bundle = new Bundle();
                    bundle.putString("Slug", mModel.getSlug());
                    //把包裹放入信使中
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            img_get_comments_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user id goes both into the static Pass field and into the "userid"
                    // extra.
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
        void setItem(Get_LikesModel.Data item) {
            mModel= item;
        }

        /**
         * Both images are loaded again on every bind, and the caption is the same fixed text on
         * every row rather than text taken from the model.
         */
        void refreshView() {
            PicassoUtils.loadImageViewHolder(getActivity(),mModel.getAvatar(),img_get_comments_avatar);
            PicassoUtils.loadImageViewHolder(getActivity(),mModel.getCover(),img_get_comments_cover);
            tx_get_comments_name.setText(mModel.getName());
            tx_get_comments_created_at.setText(mModel.getCreated_at());
            tx_get_comments_content.setText("赞了你的作品");
        }
    }
}
