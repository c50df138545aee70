/*
 * Shows the signed-in user's comments from the comments API, sending the stored token as a Bearer
 * header, in a one-column list inside a pull-to-refresh layout. The first load and every pull-down
 * reload page 1 and put a new adapter on the list. A pull-up asks for the next page and adds its
 * entries to the list that adapter holds, so page, get_commentsModel and adpter are shared between
 * the two loaders. Each row binds avatar, cover, name, date and content, plus a reply label that
 * opens an edit dialog. Confirming the dialog posts the text through newComment, with the row's
 * slug and comment id as the parent.
 */
package com.pelvovex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.pelvovex.model.Get_commentsModel;
import com.pelvovex.model.ResultModel;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vondear.rxtools.RxTextTool;
import com.vondear.rxtools.view.dialog.RxDialogEditSureCancel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class Get_commentsFragment extends BaseFragment {
    private View view;
    private Intent intent;
    private Bundle bundle;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * The reply from the last successful refresh; its data list is the one the adapter shows and
     * commentmore grows.
     */
    private Get_commentsModel get_commentsModel;
    private RecyclerAdpter adpter;
    /**
     * Number of the page asked for last; reset to 1 by a refresh, raised by commentmore and
     * lowered again when that fails.
     */
    private int page = 1;
    /**
     * The reply from the last load-more, kept only long enough to copy its entries across.
     */
    private Get_commentsModel get_comments;
    private ResultModel resultModel;
    private Gson gson;
    private PreUtils preUtils;
    private SmartRefreshLayout get_comment_refresh;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        // The view is kept in a field because initView looks up its children in it, so bindLayout
        // has to run first.
        view = inflater.inflate(R.layout.fragment_get_comments, null);
        return view;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_get_comments);
        get_comment_refresh = (SmartRefreshLayout) view.findViewById(R.id.get_comment_refresh);
        get_comment_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getUsercomment();
            }
        });
        get_comment_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                commentmore();
            }
        });
    }

    @Override
    protected void initData() {
        // The first load is the same request as a pull-down.
        getUsercomment();
    }

    @Subscribe()
    public void onEvent(String event) {
    }

    private void getUsercomment() {
        // Load-more is turned back on here because an empty page may have switched it off. With
        // page back at 1, the next pull-up asks for page 2.
        get_comment_refresh.setEnableLoadmore(true);
        page = 1;
        OkGo.<String>get(Api.GET_COMMENTS_API)
                .headers("Authorization", "Bearer " + PreUtils.getParam(getActivity(), "token", ""))
                .params("page",page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson=new Gson();
                        // The body is parsed twice: first for its status and message, then, only
                        // on status 0, as the comment list.
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            get_commentsModel = gson.fromJson(response.body(), Get_commentsModel.class);
                            // Each refresh builds a new adapter over this response's list.
                            // commentmore appends into that same list; until a successful
                            // refresh, it loads the first page instead.
                            adpter = new RecyclerAdpter(get_commentsModel.getData());
                            recyclerView.setAdapter(adpter);
                            // A grid with one column shows the rows as a plain vertical list; it
                            // is set again on every successful refresh.
                            gridLayoutManager = new GridLayoutManager(getContext(), 1);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            get_comment_refresh.finishRefresh();
                        } else {
                            // A refused refresh stops the spinner, toasts the server's message and
                            // leaves the old rows on screen.
                            get_comment_refresh.finishRefresh();
                            Toast.makeText(mContext, "" + resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network failure the list stays as it was and page stays at 1.
                        get_comment_refresh.finishRefresh();
                        Toast.makeText(getActivity(),"刷新失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    private void commentmore() {
        // With no list yet (the first page failed), a pull-up loads the first page.
        if (adpter == null) {
            get_comment_refresh.finishLoadmore();
            getUsercomment();
            return;
        }
        // The page is raised before the request, so page 2 is asked for after the first refresh;
        // a failed request takes it back.
        page++;
        OkGo.<String>get(Api.GET_COMMENTS_API)
                .headers("Authorization", "Bearer " + PreUtils.getParam(getActivity(), "token", ""))
                .params("page",page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson=new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            get_comments = gson.fromJson(response.body(), Get_commentsModel.class);
                            // Each entry of the new page goes onto the end of the shown list, and
                            // then every row is rebound. For example, 10 rows plus a page of 10
                            // give 20 rows.
                            for (int i = 0; i < get_comments.getData().size(); i++) {
                                get_commentsModel.getData().add(get_comments.getData().get(i));
                            }
                            adpter.notifyDataSetChanged();
                            get_comment_refresh.finishLoadmore();
                            // An empty page means there is nothing more to fetch, so pull-up stays
                            // off until the next refresh turns it back on.
                            if (get_comments.getData().size() == 0) {
                                get_comment_refresh.setEnableLoadmore(false);
                            }
                        } else {
                            // Taking the page back lets a retry ask for the same page. For
                            // example, if page 3 is refused, page returns to 2 and the next
                            // pull-up asks for 3 again.
                            page--;
                            get_comment_refresh.finishLoadmore();
                            Toast.makeText(mContext, "" + resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure rolls the page back the same way, but shows no toast.
                        page--;
                        get_comment_refresh.finishLoadmore();
                    }
                });
    }

    /**
     * Stores the list reference it is given, so entries that commentmore adds show up after
     * notifyDataSetChanged.
     */
    public class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder> {
        private List<Get_commentsModel.Data> mlist;

        public RecyclerAdpter(List<Get_commentsModel.Data> list) {
            this.mlist = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so the layout params of the row layout's root
            // are not applied.
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.get_comments_item, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The item is stored before binding because refreshView and the click listeners read
            // mModel.
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_get_comments_avatar;
        private final ImageView img_get_comments_cover;
        private TextView tx_get_comments_name;
        private TextView tx_get_comments_content;
        private TextView tx_get_comments_created_at;
        /**
         * The item currently bound to this row; the listeners read it when tapped, so a recycled
         * row acts on its newest item.
         */
        private Get_commentsModel.Data mModel;

        public ViewHolder(View itemView) {
            super(itemView);
            img_get_comments_avatar = (ImageView) itemView.findViewById(R.id.img_get_comments_avatar);
            img_get_comments_cover = (ImageView) itemView.findViewById(R.id.img_get_comments_cover);
            tx_get_comments_name = (TextView) itemView.findViewById(R.id.tx_get_comments_name);
            tx_get_comments_created_at = (TextView) itemView.findViewById(R.id.tx_get_comments_created_at);
            tx_get_comments_content = (TextView) itemView.findViewById(R.id.tx_get_comments_content);
        }

        void setItem(Get_commentsModel.Data item) {
            mModel = item;
        }

        void refreshView() {
            PicassoUtils.loadImageViewHolder(getActivity(),
                    mModel.getAvatar(),
                    img_get_comments_avatar);

            PicassoUtils.loadImageViewHolder(getActivity(),
                    mModel.getCover(),
                    img_get_comments_cover);

            tx_get_comments_name.setText(mModel.getName());
            tx_get_comments_created_at.setText(mModel.getCreated_at());
            // The listeners are set again on every bind, and each replaces the one from the row's
            // previous item.
            img_get_comments_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // intent and bundle are fragment fields that every row's clicks overwrite.
                    intent =new Intent();
                    intent.setClass(getActivity(), ParticularsActivity.class);
                    bundle =new Bundle();
                    bundle.putString("Slug",mModel.getSlug());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            img_get_comments_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user id is stored in Pass.others_id and also passed as the "userid"
                    // extra.
                    Pass.others_id=mModel.getUser_id();
                    intent=new Intent();
                    intent.setClass(getActivity(), OthersHomeActivity.class);
                    bundle =new Bundle();
                    bundle.putInt("userid",mModel.getUser_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

           // Handles taps on the reply label: it opens an edit dialog whose confirm button sends
           // the typed text.
           ClickableSpan clickableSpan=new ClickableSpan() {
               @Override
               public void onClick(View v) {
                   final RxDialogEditSureCancel rxDialogEditSureCancel=new RxDialogEditSureCancel(getActivity());
                   rxDialogEditSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // The text is sent as typed, even when empty. The dialog closes at
                           // once, without waiting for the server's answer.
                           newComment(mModel.getSlug(),rxDialogEditSureCancel.getEditText().getText().toString(),mModel.getComment_comment_id());
                           rxDialogEditSureCancel.cancel();
                       }
                   });
                   rxDialogEditSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           rxDialogEditSureCancel.cancel();
                       }
                   });

                   rxDialogEditSureCancel.show();
               }

               @Override
               public void updateDrawState(TextPaint ds) {
                   // The label is drawn in the mblueTypeface2 color and without the default
                   // underline.
                   ds.setColor(getActivity().getResources().getColor(R.color.mblueTypeface2));
                   ds.setUnderlineText(false);
               }
           };


           // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
           tx_get_comments_content.setMovementMethod(LinkMovementMethod.getInstance());

            // The content is followed by a tab and the reply label, and the click span is set on
            // the builder right after that label.
            RxTextTool.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append(mModel.getContent())
                    .append("\t回复")
                    .setClickSpan(clickableSpan)
                    .into(tx_get_comments_content);
        }
    }
    private void newComment(String slug, String comment,int parentId) {
        // The URL puts the slug between COMMENT_NEW_API and "/comment/new". The parent comment id
        // and the text go as request params, with the same Bearer token.
        OkGo.<String>post(Api.COMMENT_NEW_API+slug+"/comment/new")
                .headers("Authorization", "Bearer " + PreUtils.getParam(getActivity(), "token", ""))
                .params("parentId",parentId)
                .params("comment",comment)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A refused reply shows the server's message. The list is not reloaded
                        // after replying.
                        resultModel = new Gson().fromJson(response.body(), ResultModel.class);
                        Toast.makeText(mContext,resultModel.getStatus() == 0 ? "回复成功" : resultModel.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure only shows a toast; the typed text is lost because the
                        // dialog is already closed.
                        Toast.makeText(mContext,"回复失败，请检查网络",Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
