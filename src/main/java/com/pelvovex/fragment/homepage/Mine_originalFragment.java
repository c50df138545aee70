/*
 * Shows the works of the user stored under the "uuid" preference in a two-column grid, with
 * pull-to-refresh, paging and per-item edit and delete. getGalleries loads page 1 and builds a new
 * RecyclerAdpter. Galleriesmore appends later pages. deleteGalleries removes an item once the
 * popup from showPopwindow is confirmed. The adapter keeps one selected position, and that row
 * shows the close, delete and edit controls. A "shuaxin" String on the EventBus reloads the list,
 * and tapping the publish area posts "fabu".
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
import com.pelvovex.activity.EditActivity;
import com.pelvovex.activity.ParticularsActivity;
import com.pelvovex.apiservice.Api;
import com.pelvovex.model.ResultModel;
import com.pelvovex.model.UserGalleriesModel;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Mine_originalFragment extends Fragment {

    private View view;

    private RecyclerView rc_mine_original;    //画廊相册
    private LinearLayout ly_mine_fabu;        //发布
    private LinearLayout ly_mine_galleries_null;    //画廊无作品时候显示
    private RecyclerAdpter adpter;

    private GridLayoutManager gridLayoutManager;
    private Gson gson;
    /**
     * Model from the latest first-page load; Galleriesmore appends to its data, and
     * deleteGalleries checks its size after a removal.
     */
    private UserGalleriesModel userGalleriesModel;
    /**
     * Holds only the most recent extra page, whose items are then copied into userGalleriesModel.
     */
    private UserGalleriesModel userGalleries;
    private ResultModel resultModel;    //删除封面
    private PreUtils preUtils;
    private Intent intent;
    private Bundle bundle;
    /**
     * Number of the last page requested; getGalleries resets it to 1, and Galleriesmore raises it
     * before each request and lowers it again on failure.
     */
    private int page = 1;        //分页
    private SmartRefreshLayout mine_refresh;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the layout's root are not resolved
        // against the container.
        view = inflater.inflate(R.layout.fragment_mine_original,null);
        // Every String posted on the default bus reaches onEvent. This includes the "fabu" posted
        // below, which onEvent ignores. This registration is paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
        rc_mine_original = (RecyclerView)view.findViewById(R.id.rc_mine_original);
        ly_mine_galleries_null = (LinearLayout)view.findViewById(R.id.ly_mine_galleries_null);
        ly_mine_fabu = (LinearLayout)view.findViewById(R.id.ly_mine_fabu);
        mine_refresh = (SmartRefreshLayout)view.findViewById(R.id.mine_refresh);
        ly_mine_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("fabu");
            }
        });
        // The user id is read from the "uuid" preference (default 0) and turned into an int
        // through its string form, so a stored value that is not integer text throws
        // NumberFormatException.
        getGalleries(Integer.parseInt(String.valueOf(preUtils.getParam(getActivity(), "uuid", 0))));

        //刷新
        mine_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down restarts from page 1 instead of re-fetching the pages already loaded.
                getGalleries(Integer.parseInt(String.valueOf(preUtils.getParam(getActivity(), "uuid", 0))));
            }
        });

        //加载更多
        mine_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                Galleriesmore(Integer.parseInt(String.valueOf(preUtils.getParam(getActivity(), "uuid", 0))));
            }
        });
        return view;
    }

    @Subscribe
    public void onEvent(String event) {
        // Only "shuaxin" triggers a reload; the comparison is case-sensitive, and other strings do
        // nothing.
        if (event.equals("shuaxin")) {
            getGalleries(Integer.parseInt(String.valueOf(preUtils.getParam(getActivity(), "uuid", 0))));
        }
    }

    /*
     * 画廊相册（画廊作品）
     * */
    private void getGalleries(int id) {
        // Load-more is switched back on here because an empty page in Galleriesmore turns it off.
        mine_refresh.setEnableLoadmore(true);
        page = 1;
        // Requests the user's works with original=true, the page as a parameter and a bearer token
        // from the "token" preference.
        OkGo.<String>get(Api.GALLERIES_USERS_ID_API + id + "?original=true")
                .headers("Authorization", "Bearer " + preUtils.getParam(getActivity(), "token", ""))
                .params("page",page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        userGalleriesModel = gson.fromJson(response.body(), UserGalleriesModel.class);
                        // Each successful first-page load replaces the adapter, which drops the
                        // selected position and any pages appended before it.
                        adpter = new RecyclerAdpter(userGalleriesModel.getData());
                        rc_mine_original.setAdapter(adpter);

                        // A new two-column grid manager is attached on every successful load.
                        gridLayoutManager = new GridLayoutManager(getContext(),2);

                        //对RecyclerView进行设置管理器
                        rc_mine_original.setLayoutManager(gridLayoutManager);

                        if (userGalleriesModel.getData().size() == 0) {
                            ly_mine_galleries_null.setVisibility(View.VISIBLE);
                        } else {
                            ly_mine_galleries_null.setVisibility(View.GONE);
                        }
                        // Ends the pull-down spinner; the error branch below does the same, so a
                        // failed load does not leave it spinning.
                        mine_refresh.finishRefresh();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mine_refresh.finishRefresh();
                        Toast.makeText(getActivity(), "刷新失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /*
     * 加载更多画廊
     * */
    private void Galleriesmore(int id) {
        // With no list yet (the first page failed or has not arrived), a pull-up loads the first
        // page.
        if (adpter == null) {
            mine_refresh.finishLoadmore();
            getGalleries(id);
            return;
        }
        // Example: after the first page, page is 1 and a pull-up requests page 2; if that fails,
        // onError sets page back to 1, so the next pull-up asks for page 2 again.
        page++;
        OkGo.<String>get(Api.GALLERIES_USERS_ID_API + id + "?original=true")
                .headers("Authorization", "Bearer " + preUtils.getParam(getActivity(), "token", ""))
                .params("page",page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        userGalleries = gson.fromJson(response.body(), UserGalleriesModel.class);
                        // Items of the new page are appended to userGalleriesModel's data, the
                        // getter the adapter was created from in getGalleries, and
                        // notifyDataSetChanged then redraws the grid.
                        for (int i = 0; i < userGalleries.getData().size(); i++) {
                            userGalleriesModel.getData().add(userGalleries.getData().get(i));
                        }
                        adpter.notifyDataSetChanged();
                        mine_refresh.finishLoadmore();
                        // An empty page disables load-more until getGalleries turns it back on.
                        if (userGalleries.getData().size()==0){
                            mine_refresh.setEnableLoadmore(false);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        page--;
                        mine_refresh.finishLoadmore();
                    }
                });
    }

    /**
     * 画廊作品RecyclerView的适配器
     */
    public class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Item list handed over from getGalleries; removeData shrinks it in place.
         */
        private List<UserGalleriesModel.Data> mlist;
        /**
         * Index of the row whose edit controls are open, or -1 when no row is open.
         */
        private int selPosition = -1;

        public RecyclerAdpter(List<UserGalleriesModel.Data> mlist) {
            this.mlist = mlist;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.mine_item, null));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // setItem must run before refreshView, which reads the item stored here.
            holder.setItem(mlist.get(position));
            holder.refreshView();
            holder.img_mine_alter.setVisibility(View.VISIBLE);
            // Both delete buttons open the same confirm popup with the row's slug, position and
            // id; position is the value captured at this bind, which is why deleteGalleries forces
            // a full rebind after a removal.
            holder.img_mine_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除封面
                    showPopwindow(mlist.get(position).getSlug(),position,mlist.get(position).getId());
                }
            });
            holder.img_mine_delete_original.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除画廊作品
                    showPopwindow(mlist.get(position).getSlug(),position,mlist.get(position).getId());
                }
            });
            holder.img_mine_alter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setItemSel(position);
                }
            });
            //给选中的设置选中状态
            if (selPosition == position) {
                holder.img_mine_alter.setVisibility(View.GONE);
                holder.ly_mine_galleries_close.setVisibility(View.VISIBLE);
                holder.img_mine_delete_original.setVisibility(View.VISIBLE);
                holder.img_user_redact.setVisibility(View.VISIBLE);
            } else {
                holder.img_mine_alter.setVisibility(View.VISIBLE);
                holder.ly_mine_galleries_close.setVisibility(View.GONE);
                holder.img_mine_delete_original.setVisibility(View.GONE);
                holder.img_user_redact.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mlist.size() ;
        }

        /*
         * 修改选择位置
         * 用于在Adapter外部设置修改单选位置
         * @param position
         */
        public void setItemSel(int position) {
            // Notifying the whole data set also rebinds the row selected before, so at most one
            // row stays open.
            this.selPosition = position;
            notifyDataSetChanged();
        }

        /**
         * notifyItemRemoved only updates the removed row; rows after it keep listeners bound with
         * their old positions until a full rebind.
         */
        public void removeData(int position) {
            mlist.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * RecyclerView的适配的ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_mine_cover;            //作品图
        private final ImageView img_mine_alter;            //编辑作品
        private final ImageView img_mine_remove;        //删除封面
        private final LinearLayout ly_mine_galleries_close; //空白区域
        private final TextView tx_mine_name;            //作品名字
        private final TextView tx_mine_likes_count_total;//热度
        private final TextView tx_mine_comments_count;    //评论次数
        private final TextView tx_mine_pv_total;        //浏览次数
        private final ImageView img_mine_delete_original; //删除画廊作品
        private final ImageView img_user_redact;
        /**
         * Item stored last through setItem; click listeners read it at click time, so a recycled
         * holder acts on its current item.
         */
        private UserGalleriesModel.Data mModel;


        public ViewHolder(View itemView) {
            super(itemView);
            this.img_mine_cover = (ImageView) itemView.findViewById(R.id.img_mine_cover);
            img_mine_alter = (ImageView) itemView.findViewById(R.id.img_mine_alter);
            img_user_redact = (ImageView) itemView.findViewById(R.id.img_user_redact);
            img_mine_alter.setVisibility(View.VISIBLE);
            img_mine_remove = (ImageView) itemView.findViewById(R.id.img_mine_remove);
            // The cover-remove icon starts hidden, and onBindViewHolder never makes it visible.
            img_mine_remove.setVisibility(View.GONE);
            ly_mine_galleries_close = (LinearLayout) itemView.findViewById(R.id.ly_mine_galleries_close);
            tx_mine_name = (TextView) itemView.findViewById(R.id.tx_mine_name);
            tx_mine_likes_count_total = (TextView) itemView.findViewById(R.id.tx_mine_galleries_likes_count_total);
            tx_mine_comments_count = (TextView) itemView.findViewById(R.id.tx_mine_comments_count);
            tx_mine_pv_total = (TextView) itemView.findViewById(R.id.tx_mine_pv_total);
            img_mine_delete_original = (ImageView) itemView.findViewById(R.id.img_mine_delete_original);

            //点击跳转画廊作品详情
            img_mine_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens ParticularsActivity with the work's slug under the "Slug" extra,
                    // reusing the fragment's intent and bundle fields.
                    intent = new Intent();
                    intent.setClass(getActivity(), ParticularsActivity.class);
                    bundle = new Bundle();
                    bundle.putString("Slug", mModel.getSlug());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            //收起编辑按钮
            ly_mine_galleries_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collapses only this row's views; selPosition is left as it was, so a later
                    // full rebind opens this row again if it is still the selected one.
                    ly_mine_galleries_close.setVisibility(View.GONE);
                    img_mine_delete_original.setVisibility(View.GONE);
                    img_user_redact.setVisibility(View.GONE);
                    img_mine_alter.setVisibility(View.VISIBLE);
                }
            });
            img_user_redact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转编辑页面
                    intent = new Intent();
                    intent.setClass(getActivity(), EditActivity.class);
                    bundle = new Bundle();
                    bundle.putString("Slug", mModel.getSlug());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        void setItem(UserGalleriesModel.Data item) {
            this.mModel = item;
        }

        void refreshView() {
            // The cover is passed as getCover().toString(), so a null cover throws here.
            PicassoUtils.loadImageViewHolder(getActivity(), this.mModel.getCover().toString(), this.img_mine_cover);   //封面
            // Appending "" turns each value into a String, so a numeric count is shown as text and
            // does not go to the setText(int) overload, which takes a resource id.
            this.tx_mine_name.setText(mModel.getName() + "");                    //作品名字
            this.tx_mine_likes_count_total.setText(mModel.getLikes_count_total() + "");                //热度
            this.tx_mine_comments_count.setText(mModel.getComments_count() + "");                //评论次数
            this.tx_mine_pv_total.setText(mModel.getPv_total() + "");                    //浏览次数
        }
    }

    /**
     * 弹框删除画廊封面
     */
    private void showPopwindow(final String slug, final int position, final int id) {
        // The popup is anchored to the first child of the activity's content view, so this needs
        // the fragment to be attached to an activity.
        final View parent = ((ViewGroup) (getActivity().findViewById(R.id.content))).getChildAt(0);
        // 利用布局文件，实例化出来一个View视图
        View popView = View.inflate(getActivity(), R.layout.popupwindow_delete, null);
        final TextView mine_delete_no = (TextView) popView.findViewById(R.id.mine_delete_no);
        final TextView mine_delete_ok = (TextView) popView.findViewById(R.id.mine_delete_ok);
        // Width and height come from the full display in pixels, so the popup and its background
        // cover the whole screen.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // 1.实例化一个PopupWindow PopupWindow类用来实现弹出菜单
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        // 给popWindow弹出窗体设置焦点监听 如果没有这一句话，那么popWindow不能够响应OnTouchEvent事件，
        popWindow.setFocusable(true);  //true才能响应OnTouchEvent事件
        // 点击外边不消失
        popWindow.setOutsideTouchable(false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share this listener: only the confirm button deletes, and either
                // one dismisses the popup afterwards.
                switch (v.getId()) {
                    case R.id.mine_delete_ok: // 删除
                        deleteGalleries(slug, position);
                        break;
                    case R.id.mine_delete_no:
                        break;
                }
                popWindow.dismiss();
            }
        };
        mine_delete_no.setOnClickListener(listener);
        mine_delete_ok.setOnClickListener(listener);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);

        // 2.设置PopupWindows显示的位置
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /*
     * 删除作品（画廊作品）
     * */
    private void deleteGalleries(String slug, final int position) {
        // Posts to the delete endpoint, which is built from the slug followed by "/delete", with
        // the same bearer token as the list requests; there is no error handler, so a failed
        // request leaves the list as it is.
        OkGo.<String>post(Api.USERS_GALLERIES_DELETE_API + slug + "/delete")
                .headers("Authorization", "Bearer " + preUtils.getParam(getActivity(), "token", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        // A status of 0 is the only case treated as success; any other status
                        // leaves the list unchanged and shows no message.
                        if (resultModel.getStatus() == 0) {
                            adpter.removeData(position);
                            // After removeData, the full notify and setItemSel(-1) rebind every
                            // row, so listeners get current positions and no row stays open.
                            adpter.notifyDataSetChanged();
                            adpter.setItemSel(-1);
                            Toast.makeText(getActivity(), "删除成功！！！", Toast.LENGTH_SHORT).show();
                        }
                        // The empty placeholder is recomputed from userGalleriesModel's data
                        // whatever the status was.
                        if (userGalleriesModel.getData().size() == 0) {
                            ly_mine_galleries_null.setVisibility(View.VISIBLE);
                        } else {
                            ly_mine_galleries_null.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so a recreated view registers again without a
        // duplicate subscription.
        EventBus.getDefault().unregister(this);
    }
}
