/*
 * Shows one industry's works in a RecyclerView with one or two columns, plus pull-to-refresh and
 * paged loading. request and columns read filter and layout choices from static Pass fields and
 * can be overridden; that is how subclasses swap the endpoint, query or column count while keeping
 * the loading, paging and rows. loadGalleries parses page 1 into galleriesModel and rebuilds the
 * adapter through one_or_two, and loadMore appends later pages into the same list the adapter
 * holds. String events re-run the query or switch the column count, but only after a first page
 * has loaded.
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
import com.lzy.okgo.request.GetRequest;
import com.pelvovex.R;
import com.pelvovex.activity.OthersHomeActivity;
import com.pelvovex.activity.ParticularsActivity;
import com.pelvovex.activity.Videos_ParticularsActivity;
import com.pelvovex.apiservice.Api;
import com.pelvovex.base.BaseFragment;
import com.pelvovex.model.GalleriesModel;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页某一行业的作品列表：按Pass的筛选条件，一列或两列，下拉刷新、上拉加载
 */
public class Galleries_ShowFragment extends BaseFragment {
    private View view;
    private RecyclerView recyclerView;
    private SmartRefreshLayout show_refresh;
    /**
     * The list from the last refresh; it stays null until the first refresh succeeds, and
     * subclasses test for that.
     */
    protected GalleriesModel galleriesModel;
    /**
     * Only the latest page from loadMore, which is merged into galleriesModel.
     */
    private GalleriesModel galleries;
    private Gson gson = new Gson();
    /**
     * Last page requested: 1 after a refresh, raised before each load-more.
     */
    private int page = 1;
    protected int industry;//本页的行业id，页面可见时从Pass取
    /**
     * Reused by every cover click; each click replaces both.
     */
    private Intent intent;
    private Bundle bundle;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_galleries_show, null);
        return view;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_galleries_show);
        show_refresh = (SmartRefreshLayout) view.findViewById(R.id.galleries_show_refresh);
        // Pulling down reloads page 1; pulling up fetches the next page.
        show_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadGalleries();
            }
        });
        show_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
    }

    @Override
    protected void initData() {
        // The industry is read once here and kept for later requests, even if Pass changes.
        industry = Pass.galleries_id;
        loadGalleries();
    }

    @Subscribe
    public void onEvent(String event) {
        // The heading update is posted even when this page has no data yet.
        if (event.equals("select_class")) {
            //通知首页更新筛选条件的名字
            EventBus.getDefault().post("galleries_show_conditions_name");
            // 还没加载过的页面在可见时再按新条件加载
            if (galleriesModel != null) {
                loadGalleries();
            }
        } else if (event.equals("galleries_show_one_or_two") && galleriesModel != null) {
            one_or_two();
        }
    }

    //本页的请求（不含page）
    protected GetRequest<String> request() {
        // The filters other than industry are read from Pass at each call, so a reload picks up
        // new choices. Callers add the page.
        return OkGo.<String>get(Api.GALLERIES_API)
                .params("industry", industry)
                .params("scope", Pass.galleries_scope)
                .params("days", Pass.galleries_days)
                .params("original", Pass.galleries_original);
    }

    // 1 一列，2 两列
    protected int columns() {
        // In one_or_two, any value other than 1 gets the two-column item layout, while the grid
        // uses the value itself as its span count.
        return Pass.galleries_one_two;
    }

    protected void loadGalleries() {
        // Re-enables paging, which an empty page may have turned off.
        show_refresh.setEnableLoadmore(true);
        page = 1;
        request().params("page", page).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                galleriesModel = gson.fromJson(response.body(), GalleriesModel.class);
                // Builds a fresh adapter and layout manager over the new list.
                one_or_two();
                show_refresh.finishRefresh();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                show_refresh.finishRefresh();
                Toast.makeText(mContext, "刷新失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadMore() {
        page++;
        request().params("page", page).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                galleries = gson.fromJson(response.body(), GalleriesModel.class);
                // Appending to the adapter's own list lets notifyDataSetChanged show the rows. A
                // successful refresh is needed first, since galleriesModel is null until then.
                galleriesModel.getData().getGallery().addAll(galleries.getData().getGallery());
                recyclerView.getAdapter().notifyDataSetChanged();
                show_refresh.finishLoadmore();
                //没有更多数据，禁止上拉加载
                if (galleries.getData().getGallery().size() == 0) {
                    show_refresh.setEnableLoadmore(false);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                show_refresh.finishLoadmore();
            }
        });
    }

    //一列或两列，两种item布局
    protected void one_or_two() {
        // For example, columns() of 1 gives home_one_item rows in a single-span grid, and 2 gives
        // home_two_item rows, two per line. This runs both on refresh and on a column switch.
        recyclerView.setAdapter(new RecyclerAdpter(galleriesModel.getData().getGallery(), columns() == 1));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns()));
    }

    /**
     * Wraps the list by reference. one picks the item layout and is passed to each holder so it
     * looks up the matching ids.
     */
    class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder> {
        private List<GalleriesModel.Data.Gallery> mlist;
        private boolean one;

        public RecyclerAdpter(List<GalleriesModel.Data.Gallery> mlist, boolean one) {
            this.mlist = mlist;
            this.one = one;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(one ? R.layout.home_one_item : R.layout.home_two_item, null), one);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Sets the model first, because refreshView reads it.
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * One work row for either layout. Each view id is chosen by one, and mModel is replaced on
     * every bind, so the click listeners act on the row currently shown.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_cover, img_original, img_avatar;
        private final TextView tx_user_name, tx_name, tx_status, tx_likes_count_total, tx_comments_count, tx_pv_total;
        private GalleriesModel.Data.Gallery mModel;

        public ViewHolder(View itemView, boolean one) {
            super(itemView);
            img_cover = (ImageView) itemView.findViewById(one ? R.id.one_home_img_cover : R.id.two_home_img_cover);
            img_original = (ImageView) itemView.findViewById(one ? R.id.one_home_img_original : R.id.two_home_img_original);
            img_avatar = (ImageView) itemView.findViewById(one ? R.id.one_home_img_avatar : R.id.two_home_img_avatar);
            tx_user_name = one ? (TextView) itemView.findViewById(R.id.one_home_tx_user_name) : null;//两列没有作者名
            tx_name = (TextView) itemView.findViewById(one ? R.id.one_home_tx_name : R.id.two_home_tx_name);
            tx_status = (TextView) itemView.findViewById(one ? R.id.one_home_tx_status : R.id.two_home_tx_status);
            tx_likes_count_total = (TextView) itemView.findViewById(one ? R.id.one_home_tx_likes_count_total : R.id.two_home_tx_likes_count_total);
            tx_comments_count = (TextView) itemView.findViewById(one ? R.id.one_home_tx_comments_count : R.id.two_home_tx_comments_count);
            tx_pv_total = (TextView) itemView.findViewById(one ? R.id.one_home_tx_pv_total : R.id.two_home_tx_pv_total);
            //作品详情：图集或视频
            img_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent();
                    // Type "gallery" opens ParticularsActivity and every other type opens
                    // Videos_ParticularsActivity. Both receive the slug under the key "Slug".
                    if (mModel.getType().equals("gallery")) {
                        intent.setClass(getActivity(), ParticularsActivity.class);
                    } else {
                        intent.setClass(getActivity(), Videos_ParticularsActivity.class);
                    }
                    bundle = new Bundle();
                    bundle.putString("Slug", mModel.getSlug());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            //作者主页
            img_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OthersHomeActivity gets the id through static Pass, not through the intent.
                    Pass.others_id = mModel.getId();
                    startActivity(new Intent(getActivity(), OthersHomeActivity.class));
                }
            });
        }

        void setItem(GalleriesModel.Data.Gallery item) {
            mModel = item;
        }

        void refreshView() {
            PicassoUtils.loadImageViewHolder(getActivity(), mModel.getCover(), img_cover);
            PicassoUtils.loadImageViewHolder(getActivity(), mModel.getAvatar(), img_avatar);
            // An original flag of 1 shows the badge. A status of 0 shows the status label, and any
            // other status hides it.
            img_original.setVisibility(mModel.getOriginal() == 1 ? View.VISIBLE : View.GONE);
            tx_status.setVisibility(mModel.getStatus() == 0 ? View.VISIBLE : View.GONE);
            if (tx_user_name != null) {
                tx_user_name.setText(mModel.getUser_name());
            }
            tx_name.setText(mModel.getName());
            // Concatenating with "" keeps setText from treating the count as a string resource id.
            tx_likes_count_total.setText("" + mModel.getLikes_count_total());
            tx_comments_count.setText("" + mModel.getComments_count());
            tx_pv_total.setText("" + mModel.getPv_total());
        }
    }
}
