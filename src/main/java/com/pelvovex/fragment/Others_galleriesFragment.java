/*
 * Shows a paged two-column grid of another user's galleries, chosen by the user id and query
 * suffix held in the static Pass.others_id and Pass.others_conditions fields. The first page is
 * requested 200 ms after initData, but only while no adapter exists, and a pull-to-refresh
 * requests page 1 again and replaces the adapter. Load-more requests the next page and appends its
 * items to the list the current adapter holds. Nulling the adapter in onDestroyView lets the
 * delayed first load run again when the view is rebuilt. Each grid cell opens the author's home
 * screen from the avatar or the gallery detail screen from the cover.
 */
package com.pelvovex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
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
import com.pelvovex.activity.OthersHomeActivity;
import com.pelvovex.activity.ParticularsActivity;
import com.pelvovex.apiservice.Api;
import com.pelvovex.base.BaseFragment;
import com.pelvovex.model.UserGalleriesModel;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class Others_galleriesFragment extends BaseFragment {
    private View view;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerAdpter recyclerAdpter;
    /**
     * userGalleriesModel holds the list shown by the current adapter, which keeps the same list
     * object; userGalleries holds only the page most recently loaded by load-more.
     */
    private UserGalleriesModel userGalleries,userGalleriesModel;
    private Intent intent;
    private Bundle bundle;
    private Gson gson;
    private SmartRefreshLayout mine_refresh;
    private LinearLayout ly_othersgalleries;
    /**
     * The number of the last requested page; a refresh sets it to 1 and load-more advances it.
     */
    private int page=1;
    private Handler handler;
    private Runnable runnable;
    private PreUtils preUtils;
    @Override
    public View bindLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_others_galleries, null);
        return view;
    }

    @Override
    public void initView() {
        ly_othersgalleries= (LinearLayout) view.findViewById(R.id.ly_othersgalleries);
        recyclerView= (RecyclerView) view.findViewById(R.id.rc_others);
        mine_refresh=(SmartRefreshLayout)view.findViewById(R.id.mine_refresh);
        mine_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getGalleries(Pass.others_id,Pass.others_conditions);
            }
        });
        mine_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadGalleries(Pass.others_id,Pass.others_conditions);
            }
        });
    }

    @Override
    protected void initData() {
        handler=new Handler();
        runnable=new Runnable() {
            @Override
            public void run() {
                // The first page is loaded only if nothing has been shown yet for this view, so a
                // refresh that already finished is not repeated.
                if(recyclerAdpter==null){
                    getGalleries(Pass.others_id,Pass.others_conditions);
                }
                // The runnable is posted once; removing it here drops any queued copy so the check
                // runs a single time.
                handler.removeCallbacks(runnable);
            }
        };
        handler.postDelayed(runnable,200);
    }


    @Subscribe
    public void onEvent(String str){

    }
    private void getGalleries(int id,String condition) {
        // Load-more is turned back on because an earlier empty page may have turned it off, and
        // the page count restarts at 1.
        mine_refresh.setEnableLoadmore(true);
        page = 1;
        // The address is the user galleries base, then the id, then the condition suffix (for
        // example "?like=true"), with the page number added as a parameter.
        OkGo.<String>get(Api.GALLERIES_USERS_ID_API+id+condition)
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        userGalleriesModel=gson.fromJson(response.body(),UserGalleriesModel.class);
                        // Every page-1 response replaces the adapter and the layout manager,
                        // dropping any items appended earlier.
                        recyclerAdpter=new RecyclerAdpter(userGalleriesModel.getData());
                        recyclerView.setAdapter(recyclerAdpter);
                        gridLayoutManager=new GridLayoutManager(getContext(),2);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        // The empty-state layout is shown only when page 1 returns no items.
                        if (userGalleriesModel.getData().size() != 0) {
                            ly_othersgalleries.setVisibility(View.GONE);
                        } else {
                            ly_othersgalleries.setVisibility(View.VISIBLE);
                        }
                        mine_refresh.finishRefresh();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mine_refresh.finishRefresh();
                        // A failed refresh stops the spinner and shows a toast; the grid keeps its
                        // current items.
                        Toast.makeText(mContext, "刷新失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadGalleries(int id,String condition) {
        // page is advanced before the request, and taken back when it fails. Example: after a
        // refresh (page 1), the first load-more asks for page 2.
        page++;
        OkGo.<String>get(Api.GALLERIES_USERS_ID_API+id+condition)
                .headers("Authorization", "Bearer " + PreUtils.getParam(getActivity(), "token", ""))
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        userGalleries = gson.fromJson(response.body(), UserGalleriesModel.class);
                        // Items are added to the list the adapter already holds, so
                        // notifyDataSetChanged is enough to show them; with no adapter yet the
                        // page is not kept.
                        if (recyclerAdpter != null) {
                            for (int i = 0; i < userGalleries.getData().size(); i++) {
                                userGalleriesModel.getData().add(userGalleries.getData().get(i));
                            }
                            recyclerAdpter.notifyDataSetChanged();
                        }
                        mine_refresh.finishLoadmore();
                        // An empty page turns off load-more until the next refresh.
                        if (userGalleries.getData().size() == 0) {
                            mine_refresh.setEnableLoadmore(false);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Undoes the increment: if page 3 fails, page goes back to 2 and the next
                        // load-more asks for 3 again.
                        page--;
                        mine_refresh.finishLoadmore();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the adapter cleared, the delayed check in initData loads page 1 again for the new
        // view.
        recyclerAdpter=null;
    }

    public class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder> {
        private List<UserGalleriesModel.Data> mlist;
        public RecyclerAdpter(List<UserGalleriesModel.Data> list) {
            this.mlist = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item view is inflated without a parent, so layout parameters from the item's
            // root are not applied against the grid.
            ViewHolder holder = new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.others_item, null));

            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }


        @Override
        public int getItemCount() {
            return mlist.size();
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_others_cover;
        private final TextView tx_others_galleries_name;
        private final TextView tx_others_likes_count_total;
        private final TextView tx_others_comments_count;
        private final TextView tx_others_pv_total;
        private final ImageView img_avatar;
        private UserGalleriesModel.Data mModel;

        public ViewHolder(View itemView) {
            super(itemView);
            img_others_cover = (ImageView) itemView.findViewById(R.id.img_others_cover);
            tx_others_galleries_name = (TextView) itemView.findViewById(R.id.tx_others_galleries_name);
            tx_others_likes_count_total = (TextView) itemView.findViewById(R.id.tx_others_galleries_likes_count_total);
            tx_others_comments_count = (TextView) itemView.findViewById(R.id.tx_others_comments_count);
            tx_others_pv_total = (TextView) itemView.findViewById(R.id.tx_others_pv_total);
            img_avatar= (ImageView) itemView.findViewById(R.id.img_avatar);
            img_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static Pass.others_id is set as well as the "userid" extra, so a screen
                    // built on this fragment reads the clicked author's id.
                    Pass.others_id=mModel.getUser_id();
                    intent=new Intent();
                    intent.setClass(getActivity(), OthersHomeActivity.class);
                    bundle=new Bundle();
                    bundle.putInt("userid",mModel.getUser_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            img_others_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent=new Intent();
                    intent.setClass(getActivity(), ParticularsActivity.class);
                    bundle=new Bundle();
                    // The detail screen receives the gallery's slug under the "Slug" extra.
                    bundle.putString("Slug",mModel.getSlug());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        void setItem(UserGalleriesModel.Data item) {
            mModel = item;

        }

        void refreshView(){
            PicassoUtils.loadImageViewHolder(getActivity(),mModel.getCover().toString(),img_others_cover);
            // The avatar is loaded only for the favorite and like lists; for other conditions this
            // method leaves img_avatar unchanged.
            if (Pass.others_conditions.equals("?favorite=true")||Pass.others_conditions.equals("?like=true")){
                PicassoUtils.loadImageViewHolder(getActivity(),mModel.getAvatar(),img_avatar);
            }
            tx_others_galleries_name.setText(mModel.getName());
            tx_others_likes_count_total.setText(mModel.getLikes_count_total()+"");
            tx_others_comments_count.setText(mModel.getComments_count()+"");
            tx_others_pv_total.setText(mModel.getPv_total()+"");
        }
    }
}
