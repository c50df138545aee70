/*
 * Shows the signed-in user's galleries as a two-column grid, fetched page by page from a
 * token-authorised endpoint. A refresh reloads page 1 and rebuilds the adapter; this happens on
 * pull-down, on a "shuaxin" event and on first creation. A pull-up asks for the next page and
 * appends it to the model list that the adapter was built from. The fields page,
 * userGalleriesModel and adpter are shared by these paths. Each card can enter an edit mode that
 * reveals delete and edit controls. A delete is confirmed in a full-screen popup, then posted to
 * the server, and the card is removed only when the reply's status is 0.
 */
package com.pelvovex.fragment.homepage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class Mine_reprintFragment extends Fragment {

    private RecyclerView rc_mine_reprint;
    private View view;
    private PreUtils preUtils;
    /**
     * Holds only the most recent extra page; its items are copied into userGalleriesModel and the
     * object itself is not shown.
     */
    private UserGalleriesModel userGalleries;
    /**
     * Model from the last first-page load; later pages are appended to its data list, and the
     * empty-state check after a delete reads its size.
     */
    private UserGalleriesModel userGalleriesModel;
    private RecyclerAdpter adpter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout ly_mine_galleries_null;
    private Gson gson;
    private Bundle bundle;
    private Intent intent;
    private LinearLayout ly_mine_fabu;
    private SmartRefreshLayout mine_refresh;
    /**
     * Number of the last page requested; getGalleries resets it to 1 and Galleriesmore advances
     * it.
     */
    private int page = 1;
    private ResultModel resultModel;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine_reprint, null);
        // This registration is paired with the unregister in onDestroyView. Without it, posted
        // events would keep reaching this fragment after its view is gone.
        EventBus.getDefault().register(this);
        rc_mine_reprint = view.findViewById(R.id.rc_mine_reprint);
        ly_mine_galleries_null = view.findViewById(R.id.ly_mine_galleries_null);
        ly_mine_fabu = view.findViewById(R.id.ly_mine_fabu);
        mine_refresh = view.findViewById(R.id.mine_refresh);
        ly_mine_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post("fabu");

            }
        });
        // The stored uuid goes through String.valueOf before parseInt, so a stored Integer 42 and
        // a stored String "42" both become 42; the default 0 gives user id 0.
        getGalleries(Integer.parseInt(String.valueOf(preUtils.getParam(getActivity(), "uuid", 0))));
        //刷新
        mine_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getGalleries(Integer.parseInt(String.valueOf(preUtils.getParam(getActivity(), "uuid", 0))));
            }
        });
        //加载
        mine_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                Galleriesmore(Integer.parseInt(String.valueOf(preUtils.getParam(getActivity(), "uuid", 0))));
            }
        });
        return view;
    }

    /**
     * Receives every String posted on the default bus while registered, including the "fabu" this
     * fragment posts itself; only "shuaxin" triggers a reload.
     */
    @Subscribe
    public void onEvent(String event) {
        if (event.equals("shuaxin")) {
            getGalleries(Integer.parseInt(String.valueOf(preUtils.getParam(getActivity(), "uuid", 0))));
        }
    }

    //图集
    private void getGalleries(int id) {
        // Re-enables pull-up because Galleriesmore turns it off when a page comes back empty;
        // without this, paging would stay off after reaching the end once.
        mine_refresh.setEnableLoadmore(true);
        // Resetting to 1 makes the next pull-up request page 2.
        page=1;
        OkGo.<String>get(Api.GALLERIES_USERS_ID_API + id + "?original=false").
                headers("Authorization", "Bearer " + preUtils.getParam(getActivity(), "token", "")).
                params("page", page).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        userGalleriesModel = gson.fromJson(response.body(), UserGalleriesModel.class);
                        // Each refresh builds a new adapter over the fresh first page, dropping
                        // appended pages; selPosition starts at -1 in the new adapter, so no card
                        // stays in edit mode.
                        adpter = new RecyclerAdpter(userGalleriesModel.getData());
                        rc_mine_reprint.setAdapter(adpter);
                        gridLayoutManager = new GridLayoutManager(getContext(), 2);
                        rc_mine_reprint.setLayoutManager(gridLayoutManager);
                        mine_refresh.finishRefresh();
                        // An empty first page shows the empty-state layout; any items hide it
                        // again.
                        if (userGalleriesModel.getData().size() == 0) {
                            ly_mine_galleries_null.setVisibility(View.VISIBLE);
                        } else {
                            ly_mine_galleries_null.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mine_refresh.finishRefresh();
                        Toast.makeText(getActivity(), "刷新失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Requests the page after the current one and appends its items to userGalleriesModel's list;
     * an empty page marks the end of the list.
     */
    private void Galleriesmore(int id) {
        // With no list yet (the first page failed or has not arrived), a pull-up loads the first
        // page.
        if (adpter == null) {
            mine_refresh.finishLoadmore();
            getGalleries(id);
            return;
        }
        // Incremented before the request so that the request carries the new number; onError
        // undoes it.
        page++;
        OkGo.<String>get(Api.GALLERIES_USERS_ID_API + id + "?original=false").
                headers("Authorization", "Bearer " + preUtils.getParam(getActivity(), "token", "")).
                params("page", page).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        userGalleries = gson.fromJson(response.body(), UserGalleriesModel.class);
                        // Items are appended one by one to the model list the adapter was built
                        // from; notifyDataSetChanged then redraws the grid with the added rows.
                        for (int i = 0; i < userGalleries.getData().size(); i++) {
                            userGalleriesModel.getData().add(userGalleries.getData().get(i));
                        }
                        adpter.notifyDataSetChanged();
                        mine_refresh.finishLoadmore();
                        // An empty page means no more data, so pull-up stays off until the next
                        // getGalleries call turns it back on.
                        if (userGalleries.getData().size() == 0) {
                            mine_refresh.setEnableLoadmore(false);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Rolling back lets a retry ask for the same page: if page 2 fails, page
                        // returns to 1, and the next pull-up requests 2 again.
                        page--;
                        mine_refresh.finishLoadmore();
                    }
                });
    }

    /**
     * Binds gallery items to grid cards and tracks at most one card in edit mode through
     * selPosition.
     */
    public class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder> {
        // 数据源
        private List<UserGalleriesModel.Data> mlist;
        /**
         * -1 means no card is in edit mode; any other value is the adapter position whose delete,
         * edit and close controls are shown.
         */
        private int selPosition = -1;

        // 构造
        public RecyclerAdpter(List<UserGalleriesModel.Data> mlist) {
            this.mlist = mlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.mine_item, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            //  控件赋值
            holder.setItem(mlist.get(position));
            //  赋值
            holder.refreshView();
            holder.img_mine_delete_original.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the card is bound; removeData calls
                    // notifyDataSetChanged, so every card is bound again and gets current
                    // positions after a removal.
                    showPopwindow(mlist.get(position).getSlug(), position,mlist.get(position).getId());
                }
            });
            holder.img_mine_alter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selecting a card redraws the whole grid, so any card that was in edit mode
                    // before drops back to normal.
                    setItemSel(position);
                }
            });
            //判断点击的是哪个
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
            return mlist.size();
        }

        public void setItemSel(int position) {
            selPosition = position;
            notifyDataSetChanged();
        }

        //删除数据
        public void removeData(int position) {
            // The item is removed from the list before the adapter is notified, so getItemCount is
            // already one smaller when the animation runs.
            mlist.remove(position);
            //删除动画
            notifyItemRemoved(position);
            // 删除后从新绑定数据
            notifyDataSetChanged();
        }
    }

    //删除
    private void showPopwindow(final String slug, final int posi,int id) {
        // The first child of the activity's content view serves as the anchor for showAtLocation.
        View view = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        View popView = View.inflate(getActivity(), R.layout.popupwindow_delete, null);
        TextView mine_delete_no = popView.findViewById(R.id.mine_delete_no);
        TextView mine_delete_ok = popView.findViewById(R.id.mine_delete_ok);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // The popup covers the whole display in pixels, so it sits over the screen rather than
        // beside the card.
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        popWindow.setFocusable(true);// 取得焦点
        popWindow.setOutsideTouchable(false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the confirm button starts the delete; both buttons fall through to dismiss,
                // so the popup closes either way.
                switch (view.getId()) {
                    case R.id.mine_delete_ok:
                        deleteGalleries(slug, posi);
                        break;
                    default:
                        break;
                }
                popWindow.dismiss();
            }
        };
        mine_delete_no.setOnClickListener(listener);
        mine_delete_ok.setOnClickListener(listener);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Holds one card's views plus the item last given to setItem; the click listeners read that
     * item when they fire.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_mine_cover;
        private final TextView tx_mine_name;
        private final TextView tx_mine_likes_count_total;
        private final TextView tx_mine_comments_count;
        private final TextView tx_mine_pv_total;
        private final ImageView img_mine_alter;
        private final ImageView img_mine_delete_original;
        private final ImageView img_user_redact;
        private final LinearLayout ly_mine_galleries_close;
        private UserGalleriesModel.Data mModel;


        /**
         * Listeners are attached once per holder and read mModel at click time, so after recycling
         * they act on whatever item was bound last.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            img_mine_cover = itemView.findViewById(R.id.img_mine_cover);
            img_mine_alter = itemView.findViewById(R.id.img_mine_alter);
            img_user_redact = itemView.findViewById(R.id.img_user_redact);
            ly_mine_galleries_close = itemView.findViewById(R.id.ly_mine_galleries_close);
            tx_mine_name = itemView.findViewById(R.id.tx_mine_name);
            tx_mine_likes_count_total = itemView.findViewById(R.id.tx_mine_galleries_likes_count_total);
            tx_mine_comments_count = itemView.findViewById(R.id.tx_mine_comments_count);
            tx_mine_pv_total = itemView.findViewById(R.id.tx_mine_pv_total);
            img_mine_delete_original = itemView.findViewById(R.id.img_mine_delete_original);

            img_mine_alter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ly_mine_galleries_close.setVisibility(View.VISIBLE);
                    img_mine_alter.setVisibility(View.GONE);
                }
            });
            img_mine_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent();
                    intent.setClass(getActivity(), ParticularsActivity.class);
                    bundle = new Bundle();
                    // The gallery's slug is passed under the "Slug" key to the detail screen; the
                    // edit screen below receives the same extra.
                    bundle.putString("Slug", mModel.getSlug());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            ly_mine_galleries_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing hides the edit controls only on this card's views; the adapter's
                    // selPosition is not changed here, so the next rebind can show them again.
                    ly_mine_galleries_close.setVisibility(View.GONE);
                    img_mine_delete_original.setVisibility(View.GONE);
                    img_user_redact.setVisibility(View.GONE);
                    img_mine_alter.setVisibility(View.VISIBLE);
                }
            });
            //进入编辑
            img_user_redact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent();
                    intent.setClass(getActivity(), EditActivity.class);
                    bundle = new Bundle();
                    bundle.putString("Slug", mModel.getSlug());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        }

        /**
         * Must be called before refreshView, which reads mModel for every field.
         */
        void setItem(UserGalleriesModel.Data item) {
            mModel = item;
        }

        void refreshView() {
            img_mine_alter.setVisibility(View.VISIBLE);
            // The cover value is turned into a string with toString before it is handed to
            // PicassoUtils.
            PicassoUtils.loadImageViewHolder(getActivity(), mModel.getCover().toString(), img_mine_cover);
            // Concatenating with "" passes text to setText; an int passed directly would be
            // treated as a string resource id.
            tx_mine_name.setText("" + mModel.getName());
            tx_mine_likes_count_total.setText("" + mModel.getLikes_count_total());
            tx_mine_comments_count.setText("" + mModel.getComments_count());
            tx_mine_pv_total.setText("" + mModel.getPv_total());

        }
    }

    /**
     * Posts the delete for the slug and, when the reply's status is 0, removes the card at posic
     * from the adapter.
     */
    private void deleteGalleries(String slug, final int posic) {
        OkGo.<String>post(Api.USERS_GALLERIES_DELETE_API + slug + "/delete").
                headers("Authorization", "Bearer " + preUtils.getParam(getActivity(), "token", "")).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        // Only status 0 removes the card; with any other status the list stays as
                        // it is, but the empty-state check below still runs.
                        if (resultModel.getStatus() == 0) {
                            adpter.removeData(posic);
                            adpter.notifyDataSetChanged();
                            // Clearing the selection stops the card that moves into the deleted
                            // slot from opening in edit mode.
                            adpter.setItemSel(-1);
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        }
                        // Checks the model list after the removal, so deleting the last gallery
                        // brings back the empty-state layout.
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
        // Unregistering here matches the register in onCreateView, so each view lifetime has one
        // subscription and a recreated view registers again without a duplicate.
        EventBus.getDefault().unregister(this);
    }
}
