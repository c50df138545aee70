/*
 * Shows the signed-in user's liked galleries in a two-column grid, with pull-to-refresh, pull-up
 * paging, and a full-screen confirm popup for removing a like. onCreateView wires the views and
 * calls getGalleries. getGalleries resets paging and builds a new adapter over the first page's
 * list. Galleriesmore appends later pages into that same list, and deletelike removes rows from
 * it, so userGalleriesModel's data list is the state shared by loading, display and deletion.
 * Every request takes the user id from the stored "uuid" preference and sends the stored token as
 * a Bearer header.
 */
package com.pelvovex.fragment.homepage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.pelvovex.model.ResultModel;
import com.pelvovex.model.UserGalleriesModel;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我喜欢的作品
 */
public class Mine_likeFragment extends Fragment {

    private Gson gson;
    private View view;
    private RecyclerView rc_mine_like;
    private SmartRefreshLayout mine_refresh;
    /**
     * Holds only the latest load-more response; its items are copied into userGalleriesModel's
     * list and it is not read afterwards.
     */
    private UserGalleriesModel userGalleries;
    /**
     * First-page model; its data list is the exact list the adapter displays, so appends and
     * removals elsewhere act on what is shown.
     */
    private UserGalleriesModel userGalleriesModel;
    private ResultModel resultModel;
    /**
     * Page last requested: reset to 1 by getGalleries, raised before each load-more and lowered
     * again if that load-more fails.
     */
    private int page = 1;
    private GridLayoutManager gridLayoutManager;
    /**
     * Stays null until a first page arrives, which is why Galleriesmore checks it before
     * appending.
     */
    private RecyclerAdpter adpter;
    /**
     * Shared by both click handlers in ViewHolder; each click builds a fresh Intent and Bundle
     * before starting an activity.
     */
    private Intent intent;
    private Bundle bundle;
    private LinearLayout ly_mine_galleries_null;
    private LinearLayout ly_mine_fabu;
    private PreUtils preUtils;

    /**
     * Builds the view, hooks refresh and load-more to the two loaders, and starts the first load
     * right away rather than waiting for a pull.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine_like, null);
        rc_mine_like = (RecyclerView) view.findViewById(R.id.rc_mine_like);
        ly_mine_galleries_null = (LinearLayout) view.findViewById(R.id.ly_mine_galleries_null);
        ly_mine_fabu = (LinearLayout) view.findViewById(R.id.ly_mine_fabu);
        mine_refresh = (SmartRefreshLayout) view.findViewById(R.id.mine_refresh);
        ly_mine_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the plain string "fabu" to the default EventBus; this fragment itself has
                // no handler for it.
                EventBus.getDefault().post("fabu");
            }
        });
        //初始化数据
        getGalleries(Integer.parseInt(String.valueOf(PreUtils.getParam(getActivity(), "uuid", 0))));
        //下拉刷新
        mine_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The stored uuid comes back as an Object, so it is turned into text and parsed;
                // when nothing is stored the default 0 becomes the id in the URL.
                getGalleries(Integer.parseInt(String.valueOf(PreUtils.getParam(getActivity(), "uuid", 0))));
            }
        });
        //上拉加载
        mine_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                Galleriesmore(Integer.parseInt(String.valueOf(PreUtils.getParam(getActivity(), "uuid", 0))));
            }
        });
        return view;
    }

    /**
     * Re-enabling load-more undoes the disable that Galleriesmore applies after an empty page, so
     * a refresh makes paging possible again.
     */
    private void getGalleries(int id) {//初始化
        mine_refresh.setEnableLoadmore(true);
        page = 1;
        // The id goes straight into the path, e.g. id 42 gives GALLERIES_USERS_ID_API +
        // "42?like=true", with page sent as a request parameter.
        OkGo.<String>get(Api.GALLERIES_USERS_ID_API + id + "?like=true")
                .headers("Authorization", "Bearer " + PreUtils.getParam(getActivity(), "token", ""))
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        userGalleriesModel = gson.fromJson(response.body(), UserGalleriesModel.class);
                        // A new adapter over the fresh list replaces the old one, so pages
                        // appended earlier are dropped and the grid starts over at page 1.
                        adpter = new RecyclerAdpter(userGalleriesModel.getData());
                        rc_mine_like.setAdapter(adpter);
                        gridLayoutManager = new GridLayoutManager(getContext(), 2);
                        rc_mine_like.setLayoutManager(gridLayoutManager);
                        // The empty-state layout is shown only when the first page has zero items.
                        if (userGalleriesModel.getData().size() == 0) {
                            ly_mine_galleries_null.setVisibility(View.VISIBLE);
                        } else {
                            ly_mine_galleries_null.setVisibility(View.GONE);
                        }
                        mine_refresh.finishRefresh();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure the current list and adapter stay as they were; only the
                        // refresh animation ends and a toast is shown.
                        super.onError(response);
                        mine_refresh.finishRefresh();
                        Toast.makeText(getActivity(), "刷新失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void Galleriesmore(int id) {//上滑加载
        // With no list yet (the first page failed or has not arrived), a pull-up loads the first
        // page.
        if (adpter == null) {
            mine_refresh.finishLoadmore();
            getGalleries(id);
            return;
        }
        // Incremented before the request, so after page 1 the next pull-up asks for page 2.
        page++;
        OkGo.<String>get(Api.GALLERIES_USERS_ID_API + id + "?like=true")
                .headers("Authorization", "Bearer " + PreUtils.getParam(getActivity(), "token", ""))
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        userGalleries = gson.fromJson(response.body(), UserGalleriesModel.class);
                        // Appends into the adapter's own backing list, so notifyDataSetChanged
                        // alone is enough to show the new rows.
                        for (int i = 0; i < userGalleries.getData().size(); i++) {
                            userGalleriesModel.getData().add(userGalleries.getData().get(i));
                        }
                        adpter.notifyDataSetChanged();
                        mine_refresh.finishLoadmore();
                        // An empty page is taken as the end of the data: pull-up stays off until
                        // the next getGalleries call turns it back on.
                        if (userGalleries.getData().size() == 0) {
                            mine_refresh.setEnableLoadmore(false);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Rolls back the increment so a retry asks for the same page, e.g. a
                        // failed page 3 leaves page at 2 and the next pull requests 3 again.
                        page--;
                        mine_refresh.finishLoadmore();
                    }
                });
    }

    /**
     * Keeps a reference to the list it is given rather than a copy; load-more appends and
     * removeData act on that same list.
     */
    public class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder> {
        private List<UserGalleriesModel.Data> mlist;

        public RecyclerAdpter(List<UserGalleriesModel.Data> mlist) {
            this.mlist = mlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates each grid cell from mine_item without a parent view.
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.mine_item, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
            holder.img_mine_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopwindow(position, mlist.get(position).getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }

        /**
         * Removes from the shared list and animates only that row; deletelike then also refreshes
         * the whole grid.
         */
        public void removeData(int position) {
            mlist.remove(position);
            notifyItemRemoved(position);
        }

    }

    /**
     * Click listeners are set once in the constructor and read mModel when clicked, so they follow
     * whichever item setItem bound last.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_mine_remove;
        private final ImageView img_mine_cover;
        private final TextView tx_mine_name;
        private final TextView tx_mine_likes_count_total;
        private final TextView tx_mine_comments_count;
        private final TextView tx_mine_pv_total;
        private final ImageView img_avatar;
        private UserGalleriesModel.Data mModel;

        public ViewHolder(View itemView) {
            super(itemView);
            img_mine_cover = (ImageView) itemView.findViewById(R.id.img_mine_cover);
            img_mine_remove = (ImageView) itemView.findViewById(R.id.img_mine_remove);
            tx_mine_name = (TextView) itemView.findViewById(R.id.tx_mine_name);
            tx_mine_likes_count_total = (TextView) itemView.findViewById(R.id.tx_mine_galleries_likes_count_total);
            tx_mine_comments_count = (TextView) itemView.findViewById(R.id.tx_mine_comments_count);
            tx_mine_pv_total = (TextView) itemView.findViewById(R.id.tx_mine_pv_total);
            img_avatar = (ImageView) itemView.findViewById(R.id.img_avatar);

            img_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The author's id is stored in Pass.others_id and is also passed as the
                    // "userid" extra to OthersHomeActivity.
                    Pass.others_id = mModel.getUser_id();
                    intent = new Intent();
                    intent.setClass(getActivity(), OthersHomeActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("userid", mModel.getUser_id());
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });
            img_mine_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent();
                    intent.setClass(getActivity(), ParticularsActivity.class);
                    bundle = new Bundle();
                    // Opens the gallery's detail screen, passing its slug under the key "Slug".
                    bundle.putString("Slug", mModel.getSlug());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        void setItem(UserGalleriesModel.Data item) {
            this.mModel = item;
        }

        /**
         * Must run after setItem, since every view here reads mModel; each value is turned into
         * text before it is set on its TextView.
         */
        void refreshView() {
            img_mine_remove.setVisibility(View.VISIBLE);
            PicassoUtils.loadImageViewHolder(getActivity(), mModel.getCover().toString(), img_mine_cover);
            PicassoUtils.loadImageViewHolder(getActivity(), mModel.getAvatar().toString(), img_avatar);
            tx_mine_name.setText(mModel.getName() + "");
            tx_mine_likes_count_total.setText(mModel.getLikes_count_total() + "");
            tx_mine_comments_count.setText(mModel.getComments_count() + "");
            tx_mine_pv_total.setText(mModel.getPv_total() + "");
        }

    }

    /**
     * Builds a focusable popup that covers the whole screen width and height, and outside touches
     * do not close it. Either button dismisses it, but only the confirm button calls deletelike
     * with the row's position and gallery id.
     */
    private void showPopwindow(final int position, final int id) {

        // Anchors the popup to the first child of the activity's view with id content;
        // showAtLocation only needs a view to get a window token.
        View parent = ((ViewGroup) getActivity().findViewById(R.id.content)).getChildAt(0); //获取根布局
        View popView = View.inflate(getActivity(), R.layout.popupwindow_delete, null);
        //绑定控件
        TextView mine_delete_no = (TextView) popView.findViewById(R.id.mine_delete_no);
        TextView mine_delete_ok = (TextView) popView.findViewById(R.id.mine_delete_ok);
        int width = getResources().getDisplayMetrics().widthPixels;//获取屏幕宽度
        int height = getResources().getDisplayMetrics().heightPixels;//获取屏幕高度
        //创建popupWindow
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the confirm button has a case; the cancel button falls through to dismiss
                // alone.
                switch (view.getId()) {
                    case R.id.mine_delete_ok:
                        deletelike(id, position);
                        break;
                }
                popWindow.dismiss();
            }
        };
        mine_delete_no.setOnClickListener(listener);
        mine_delete_ok.setOnClickListener(listener);
        //设置半透明背景
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        //在根布局底部居中显示pop
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sends a POST to USERS_GALLERIES_LIKE_DELETE_API + id + "/delete", e.g. id 7 gives
     * "…7/delete", and changes the grid only after the server replies.
     */
    private void deletelike(int id, final int position) {
        OkGo.<String>post(Api.USERS_GALLERIES_LIKE_DELETE_API + id + "/delete")
                .headers("Authorization", "Bearer " + PreUtils.getParam(getActivity(), "token", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        // A status of 0 counts as success; with any other status the row stays in
                        // place and no toast is shown.
                        if (resultModel.getStatus() == 0) {
                            adpter.removeData(position);
                            adpter.notifyDataSetChanged();
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        }
                        // Checks the shared list after the possible removal, so removing the last
                        // liked gallery brings back the empty-state layout.
                        if (userGalleriesModel.getData().size() == 0) {
                            ly_mine_galleries_null.setVisibility(View.VISIBLE);
                        } else {
                            ly_mine_galleries_null.setVisibility(View.GONE);
                        }
                    }
                });
    }

}
