/*
 * Shows the signed-in user's favorited galleries in a two-column grid, with pull-to-refresh,
 * pull-up paging and removal of a favorite after a confirm popup. onCreateView binds the views and
 * listeners and loads page 1 through getGalleries, which resets the page counter and builds a new
 * adapter. Galleriesmore bumps the counter and appends the next page, rolling the counter back on
 * error. A remove tap flows from the adapter to showPopwindow, then deletefavorite, then
 * adapter.removeData. The user id ("uuid") and bearer token ("token") are read through PreUtils on
 * every request.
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
 * 我的收藏
 */

public class Mine_collectFragment extends Fragment {

    /**
     * 收藏作品列表
     */
    private RecyclerView rc_collect_reprint;
    /**
     * userGalleriesModel holds the first-page response whose data list the grid is built from;
     * userGalleries holds only the most recent load-more page.
     */
    private UserGalleriesModel userGalleriesModel;
    private UserGalleriesModel userGalleries;
    private View view;
    private Gson gson;
    private RecyclerAdpter adpter;

    /**
     * 1-based number of the last page requested; getGalleries resets it to 1 and Galleriesmore
     * moves it forward.
     */
    private int page = 1;
    private GridLayoutManager gridLayoutManager;
    private ResultModel resultModel;
    private SmartRefreshLayout mine_refresh;
    /**
     * 发布作品
     */
    private LinearLayout ly_mine_fabu;
    private Intent intent;
    private Bundle bundle;
    /**
     * 空列表提示
     */
    private LinearLayout ly_mine_galleries_null;
    private PreUtils preUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine_collect, null);
        rc_collect_reprint = (RecyclerView) view.findViewById(R.id.rc_collect_reprint);
        ly_mine_galleries_null = (LinearLayout) view.findViewById(R.id.ly_mine_galleries_null);
        ly_mine_fabu = (LinearLayout) view.findViewById(R.id.ly_mine_fabu);
        mine_refresh = (SmartRefreshLayout) view.findViewById(R.id.mine_refresh);

        //发布作品
        ly_mine_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the plain String "fabu" on the default EventBus; what happens next is up
                // to whichever subscriber takes String events.
                EventBus.getDefault().post("fabu");
            }
        });
        // The stored id, default 0, goes through String.valueOf and then parseInt, so a stored
        // Integer 42 and a stored String "42" both give 42; a non-numeric value throws
        // NumberFormatException here.
        getGalleries(Integer.parseInt(String.valueOf(preUtils.getParam(getActivity(), "uuid", 0))));//获取收藏的作品列表

        mine_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down always reloads from page 1 and replaces the whole list.
                getGalleries(Integer.parseInt(String.valueOf(preUtils.getParam(getActivity(), "uuid", 0))));//获取收藏的作品列表
            }
        });
        mine_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // A pull-up appends the next page, or loads page 1 when no adapter exists yet.
                Galleriesmore(Integer.parseInt(String.valueOf(preUtils.getParam(getActivity(), "uuid", 0))));//加载更多收藏的作品
            }
        });
        return view;
    }


    /**
     * 获取收藏的作品列表
     */
    private void getGalleries(int id) {
        // Re-enables paging, because an earlier empty page may have switched it off.
        mine_refresh.setEnableLoadmore(true);
        page = 1;
        // Requests GALLERIES_USERS_ID_API + id + "?favorite=true" with page=1. With no stored
        // token the header becomes just "Bearer ".
        OkGo.<String>get(Api.GALLERIES_USERS_ID_API + id + "?favorite=true").headers("Authorization", "Bearer " + preUtils.getParam(getActivity(), "token", "")).params("page", page).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                gson = new Gson();
                userGalleriesModel = gson.fromJson(response.body(), UserGalleriesModel.class);
                // Each successful load builds a new adapter and layout manager, so the old rows
                // and the scroll position are dropped.
                adpter = new RecyclerAdpter(userGalleriesModel.getData());
                rc_collect_reprint.setAdapter(adpter);
                gridLayoutManager = new GridLayoutManager(getContext(), 2);
                rc_collect_reprint.setLayoutManager(gridLayoutManager);
                // The empty-list hint is shown only when the first page has zero items.
                if (userGalleriesModel.getData().size() == 0) {
                    ly_mine_galleries_null.setVisibility(View.VISIBLE);
                } else {
                    ly_mine_galleries_null.setVisibility(View.GONE);
                }
                mine_refresh.finishRefresh();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On failure the current list stays as it was; only the spinner stops and a toast
                // is shown.
                mine_refresh.finishRefresh();
                Toast.makeText(getActivity(), "刷新失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 收藏加载更多列表
     */
    private void Galleriesmore(int id) {
        // With no list yet (the first page failed or has not arrived), a pull-up loads the first
        // page.
        if (adpter == null) {
            mine_refresh.finishLoadmore();
            getGalleries(id);
            return;
        }
        // The counter moves before the request, so after page 1 the next pull-up asks for page 2.
        page++;
        OkGo.<String>get(Api.GALLERIES_USERS_ID_API + id + "?favorite=true").headers("Authorization", "Bearer " + preUtils.getParam(getActivity(), "token", "")).params("page", page).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                gson = new Gson();
                userGalleries = gson.fromJson(response.body(), UserGalleriesModel.class);
                // Items are appended to userGalleriesModel's data list. The adapter shows them
                // only if getData returns the same list the adapter was built with.
                for (int i = 0; i < userGalleries.getData().size(); i++) {
                    userGalleriesModel.getData().add(userGalleries.getData().get(i));
                }
                adpter.notifyDataSetChanged();
                mine_refresh.finishLoadmore();
                // An empty page turns paging off until the next refresh re-enables it.
                if (userGalleries.getData().size() == 0) {
                    mine_refresh.setEnableLoadmore(false);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Rolls the counter back so the next pull-up retries the same page: if page 3
                // fails, page returns to 2 and the next pull asks for 3 again.
                page--;
                mine_refresh.finishLoadmore();
            }
        });

    }

    /**
     * 删除确认弹窗
     */
    private void showPopwindow(final int position, final int id) {
        // The first child of the activity's content frame serves only as the anchor view for
        // showAtLocation.
        View contentView = ((ViewGroup) getActivity().findViewById(R.id.content)).getChildAt(0);
        // 加载popupWindow的布局文件
        View popView = View.inflate(getActivity(), R.layout.popupwindow_delete, null);
        TextView mine_delete_no = (TextView) popView.findViewById(R.id.mine_delete_no);
        TextView mine_delete_ok = (TextView) popView.findViewById(R.id.mine_delete_ok);

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // The popup is sized to the full screen so its translucent background covers everything
        // behind it.
        final PopupWindow popWindow = new PopupWindow(popView, width, height);

        // 设置popWindow弹出窗体可点击
        popWindow.setFocusable(true);
        // Focusable with outside touches off, so the popup closes through its two buttons (or, as
        // a focusable window, the back key).
        popWindow.setOutsideTouchable(false);


        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share this listener. Only the confirm button triggers the delete,
                // and either one dismisses the popup.
                switch (v.getId()) {
                    case R.id.mine_delete_ok://确定
                        deletefavorite(id, position);
                        break;
                }
                popWindow.dismiss();
            }
        };
        mine_delete_no.setOnClickListener(listener);
        mine_delete_ok.setOnClickListener(listener);

        // 半透明背景
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 删除接口
     */
    private void deletefavorite(int id, final int position) {
        // Posts to the delete endpoint using the gallery's id from the item, not its list
        // position.
        OkGo.<String>post(Api.USERS_GALLERIES_FAVORITE_DELETE_API + id + "/delete").headers("Authorization", "Bearer " + preUtils.getParam(getActivity(), "token", "")).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                gson = new Gson();
                resultModel = gson.fromJson(response.body(), ResultModel.class);
                // Only status 0 counts as success. Any other status leaves the list unchanged and
                // shows the server's message.
                if (resultModel.getStatus() == 0) {
                    // removeData drops the row and animates it out. The full notifyDataSetChanged
                    // that follows rebinds every row, so each remove button picks up its new
                    // position.
                    adpter.removeData(position);
                    adpter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    // The emptiness check reads userGalleriesModel's list, so it reflects the
                    // removal only when that list is the one the adapter removed from.
                    if (userGalleriesModel.getData().size() == 0) {
                        ly_mine_galleries_null.setVisibility(View.VISIBLE);
                    } else {
                        ly_mine_galleries_null.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getActivity(), resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Non-static inner class, so its click handlers can call the fragment's getActivity and
     * startActivity and reuse its intent and bundle fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_mine_cover;//图片
        private final TextView tx_mine_name;//标题
        private final TextView tx_mine_likes_count_total;//点赞
        private final TextView tx_mine_comments_count;//评论
        private final TextView tx_mine_pv_total;//浏览号
        private final ImageView img_mine_remove;
        private final ImageView img_avatar;
        /**
         * Set by setItem on each bind. The click listeners are created once in the constructor but
         * read this field at click time, so they follow the item the holder is currently showing.
         */
        private UserGalleriesModel.Data mModel;

        public ViewHolder(View itemView) {
            super(itemView);
            img_mine_cover = (ImageView) itemView.findViewById(R.id.img_mine_cover);//图片
            img_mine_remove = (ImageView) itemView.findViewById(R.id.img_mine_remove);
            tx_mine_name = (TextView) itemView.findViewById(R.id.tx_mine_name);
            tx_mine_likes_count_total = (TextView) itemView.findViewById(R.id.tx_mine_galleries_likes_count_total);
            tx_mine_comments_count = (TextView) itemView.findViewById(R.id.tx_mine_comments_count);
            tx_mine_pv_total = (TextView) itemView.findViewById(R.id.tx_mine_pv_total);
            img_avatar = (ImageView) itemView.findViewById(R.id.img_avatar);

            img_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user id is passed two ways: in the shared static Pass.others_id and as
                    // the "userid" extra.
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
                    intent=new Intent();
                    intent.setClass(getActivity(), ParticularsActivity.class);
                    bundle=new Bundle();
                    // The detail screen is opened with the gallery's slug under the key "Slug".
                    bundle.putString("Slug",mModel.getSlug());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        }


        /**
         * 填充View数据
         */
        void setItem(UserGalleriesModel.Data item) {
            mModel = item;
        }

        /**
         * Must run after setItem, because every line here reads mModel. The remove icon is always
         * shown, since each row is a favorite.
         */
        void refreshView() {
            img_mine_remove.setVisibility(View.VISIBLE);
            PicassoUtils.loadImageViewHolder(getActivity(), mModel.getCover().toString(), img_mine_cover);
            PicassoUtils.loadImageViewHolder(getActivity(), mModel.getAvatar().toString(), img_avatar);
            // Appending "" turns each value into text; a null name displays as "null".
            tx_mine_name.setText(mModel.getName() + "");//标题
            tx_mine_likes_count_total.setText(mModel.getLikes_count_total() + "");
            tx_mine_comments_count.setText(mModel.getComments_count() + "");
            tx_mine_pv_total.setText(mModel.getPv_total() + "");
        }

    }

    public class RecyclerAdpter extends RecyclerView.Adapter<Mine_collectFragment.ViewHolder> {
        private List<UserGalleriesModel.Data> mlist;
        private int selPosition = -1;

        public RecyclerAdpter(List<UserGalleriesModel.Data> mlist) {
            this.mlist = mlist;
        }

        @Override
        public Mine_collectFragment.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's layout params from XML are not
            // applied.
            ViewHolder holder = new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.mine_item, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(Mine_collectFragment.ViewHolder holder, final int position) {
            // The holder receives the item before it redraws.
            holder.setItem(mlist.get(position));
            holder.refreshView();
            holder.img_mine_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position and id are captured at bind time; a rebind after a removal supplies
                    // fresh ones.
                    showPopwindow(position, mlist.get(position).getId());
                }
            });

        }

        @Override
        public int getItemCount() {
            // Row count is simply the size of the list passed to the constructor.
            return mlist.size();
        }

        /**
         * 设置选中
         */
        public void setItemSel(int position) {
            this.selPosition = position;
            //刷新数据源要调用的方法
            notifyDataSetChanged();
        }

        /**
         * Removes from the adapter's own list; a position outside 0..size-1 throws
         * IndexOutOfBoundsException.
         */
        public void removeData(int position) {
            mlist.remove(position);
            notifyItemRemoved(position);

        }
    }


}
