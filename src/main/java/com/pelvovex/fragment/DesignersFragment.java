/*
 * Lists designers filtered by the industry and scope held in static Pass fields, with
 * pull-to-refresh, paged loading and follow buttons. initView wires the refresh layout to
 * loadUsers and loadMore. loadUsers restarts at page 1 and installs a new adapter over the parsed
 * list, while loadMore appends later pages into that same list. The events "designers_select" and
 * "designers" reload from page 1. A follow click changes the row at once and sends the request,
 * and follow puts the old state back when the server reports a non-zero status or the call fails.
 */
package com.pelvovex.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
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
import com.pelvovex.activity.Designers_select_industryActivity;
import com.pelvovex.activity.LoginActivity;
import com.pelvovex.activity.OthersHomeActivity;
import com.pelvovex.apiservice.Api;
import com.pelvovex.base.BaseFragment;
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

import org.greenrobot.eventbus.Subscribe;

/**
 * 设计师列表：按行业和类型筛选，可关注
 */
public class DesignersFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private TextView tx_designers_industry, tx_designers_scope;
    private RecyclerView recyclerView;
    private SmartRefreshLayout designers_refresh;
    /**
     * user_fansModel holds the list the adapter shows; fansModel is only the latest extra page.
     */
    private User_FansModel user_fansModel, fansModel;
    private Gson gson = new Gson();
    /**
     * Last page requested; reset to 1 on refresh and raised before each load-more request.
     */
    private int page = 1;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        // Kept so initView can look up its children.
        view = inflater.inflate(R.layout.fragment_designers, null);
        return view;
    }

    @Override
    public void initView() {
        tx_designers_industry = (TextView) view.findViewById(R.id.tx_designers_industry);
        tx_designers_scope = (TextView) view.findViewById(R.id.tx_designers_scope);
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_designers);
        designers_refresh = (SmartRefreshLayout) view.findViewById(R.id.designers_refresh);
        tx_designers_industry.setOnClickListener(this);
        tx_designers_scope.setOnClickListener(this);
        // Pulling down reloads from page 1; pulling up fetches the next page.
        designers_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadUsers();
            }
        });
        designers_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
    }

    @Override
    protected void initData() {
        loadUsers();
    }

    //筛选后、登录后（更新关注状态）重新加载
    @Subscribe
    public void onEvent(String event) {
        // Both events restart from page 1, so paging and the follow states shown come fresh from
        // the server.
        if (event.equals("designers_select") || event.equals("designers")) {
            loadUsers();
        }
    }

    /**
     * Only the two filter labels use this listener: the industry label sets describe_open to 1 and
     * the scope label sets it to 2, before the selection screen opens.
     */
    @Override
    public void onClick(View v) {
        // 1 打开行业，2 打开类型
        Pass.describe_open = v.getId() == R.id.tx_designers_industry ? 1 : 2;
        startActivity(new Intent(getActivity(), Designers_select_industryActivity.class));
        getActivity().overridePendingTransition(R.anim.tran_activity_next, 0);
    }

    /**
     * Shared base for both loads: the saved token as a Bearer header plus the current Pass
     * filters. Callers add the page.
     */
    private GetRequest<String> request() {
        return OkGo.<String>get(Api.USERS_API)
                .headers("Authorization", "Bearer " + PreUtils.getParam(getActivity(), "token", ""))
                .params("industry", Pass.describe_industry_id)
                .params("scope", Pass.describe_scope);
    }

    private void loadUsers() {
        // The labels show the filter names used for this request.
        tx_designers_industry.setText(Pass.describe_industry);
        tx_designers_scope.setText(Pass.describe_scope_name);
        // Re-enables paging, which an empty page may have switched off.
        designers_refresh.setEnableLoadmore(true);
        page = 1;
        request().params("page", page).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                user_fansModel = gson.fromJson(response.body(), User_FansModel.class);
                // The new adapter wraps the parsed list itself, so loadMore can append into it.
                recyclerView.setAdapter(new RecyclerAdpter(user_fansModel.getData()));
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                designers_refresh.finishRefresh();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                designers_refresh.finishRefresh();
                Toast.makeText(mContext, "刷新失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadMore() {
        page++;
        request().params("page", page).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                fansModel = gson.fromJson(response.body(), User_FansModel.class);
                // Appending into the list the adapter holds means notifying it is enough to show
                // the new rows. This needs loadUsers to have succeeded first, since user_fansModel
                // is null until then.
                user_fansModel.getData().addAll(fansModel.getData());
                recyclerView.getAdapter().notifyDataSetChanged();
                designers_refresh.finishLoadmore();
                // An empty page means there is no more data, so pull-up stays off until the next
                // refresh.
                if (fansModel.getData().size() == 0) {
                    designers_refresh.setEnableLoadmore(false);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                designers_refresh.finishLoadmore();
            }
        });
    }

    /**
     * Posts a follow or a cancel for the row's user. The click handler has already switched the
     * row, so this method only reacts to failure.
     */
    private void follow(final User_FansModel.Data model, final String type) {
        OkGo.<String>post(Api.FOLLOW_API)
                .headers("Authorization", "Bearer " + PreUtils.getParam(getActivity(), "token", ""))
                .params("user_id", model.getId())
                .params("type", type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ResultModel resultModel = gson.fromJson(response.body(), ResultModel.class);
                        // A non-zero status counts as failure: its message is shown and the flag
                        // goes back. For example, a failed "follow" sets isFollow to 0 again.
                        if (resultModel.getStatus() != 0) {
                            Toast.makeText(mContext, resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                            model.setIsFollow(type.equals("follow") ? 0 : 1);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(mContext, "关注失败，请检查网络", Toast.LENGTH_SHORT).show();
                        // A network failure rolls the flag back the same way.
                        model.setIsFollow(type.equals("follow") ? 0 : 1);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
    }

    /**
     * Shows the list it was given by reference, so rows added to that list appear after
     * notifyDataSetChanged.
     */
    class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder> {
        private List<User_FansModel.Data> mlist;

        public RecyclerAdpter(List<User_FansModel.Data> mlist) {
            this.mlist = mlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_fans_item, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Sets the model first, because refreshView reads mModel.
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * Holds one designer row. mModel is swapped on each bind, and both click listeners read it at
     * click time, so they act on the row currently shown.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_fans_avatar;
        private final TextView img_fans_name, fans_hangye, fans_isFollow, fans_region,
                img_fans_follow_count, img_fans_followers_count, img_fans_gallery_count;
        private User_FansModel.Data mModel;

        public ViewHolder(View itemView) {
            super(itemView);
            img_fans_avatar = itemView.findViewById(R.id.img_fans_avatar);
            img_fans_name = itemView.findViewById(R.id.img_fans_name);
            fans_hangye = itemView.findViewById(R.id.fans_hangye);
            fans_isFollow = itemView.findViewById(R.id.fans_isFollow);
            fans_region = itemView.findViewById(R.id.fans_region);
            img_fans_follow_count = itemView.findViewById(R.id.img_fans_follow_count);
            img_fans_followers_count = itemView.findViewById(R.id.img_fans_followers_count);
            img_fans_gallery_count = itemView.findViewById(R.id.img_fans_gallery_count);
            //关注、取消关注，未登录先登录
            fans_isFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a saved token the login screen opens. logintype is set to
                    // "designers", the same string onEvent reloads on.
                    if (PreUtils.getParam(getActivity(), "token", "") == "") {
                        Pass.logintype = "designers";
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else if (mModel.getIsFollow() == 1) {
                        follow(mModel, "cancel");
                        mModel.setIsFollow(0);
                        refreshView();
                    } else {
                        follow(mModel, "follow");
                        mModel.setIsFollow(1);
                        refreshView();
                    }
                }
            });
            //他人主页
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected user id is handed over through static Pass, not through the
                    // intent.
                    Pass.others_id = mModel.getId();
                    startActivity(new Intent(getActivity(), OthersHomeActivity.class));
                }
            });
        }

        void setItem(User_FansModel.Data item) {
            mModel = item;
        }

        void refreshView() {
            PicassoUtils.loadImageViewHolder(getActivity(), mModel.getAvatar(), img_fans_avatar);
            img_fans_name.setText(mModel.getName());
            fans_hangye.setText(mModel.getInsustriesName());
            fans_region.setText(mModel.getRegion());
            // The counts become strings because setText with an int would look up a string
            // resource with that id.
            img_fans_follow_count.setText(mModel.getFollow_count() + "");
            img_fans_followers_count.setText(mModel.getFollowers_count() + "");
            img_fans_gallery_count.setText(mModel.getGalleries_views_count() + "");
            // The user's own row has no follow button.
            fans_isFollow.setVisibility(mModel.isIsUserSelf() ? View.GONE : View.VISIBLE);
            // isFollow 0 shows a blue follow button. Any other value shows a white button whose
            // label uses isFollowed to tell one-way following from mutual following.
            if (mModel.getIsFollow() == 0) {
                fans_isFollow.setText("关注");
                fans_isFollow.setTextColor(0xffffffff);
                fans_isFollow.setBackgroundResource(R.drawable.blue_button);
            } else {
                fans_isFollow.setText(mModel.getIsFollowed() == 0 ? "已关注" : "互相关注");
                fans_isFollow.setTextColor(0xff000000);
                fans_isFollow.setBackgroundResource(R.drawable.white_button);
            }
        }
    }
}
