/*
 * Shows a three-column grid of industry categories, either for videos or for galleries, chosen by
 * the "sort" extra. onCreate reads that extra and fetches one of the two lists; the callback
 * parses the body with Gson and installs the matching adapter and holder pair. Each holder
 * highlights the category whose id equals the value held in Pass (videos_id or galleries_id) with
 * the selected icon and blue text, and gives the rest the unselected icon and dark grey text.
 * Tapping the title opens the manage screen for the same kind.
 */
package com.pelvovex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvovex.R;
import com.pelvovex.apiservice.Api;
import com.pelvovex.model.Gallery_industryModel;
import com.pelvovex.model.Video_industryModel;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ClassAllActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayout ly_classall_back;
    private TextView tx_classall;
    private Gallery_industryModel gallery_industryModel;
    private Gson gson;
    private PreUtils preUtils;
    private Video_industryModel video_industryModel;
    private Bundle bundle;
    private String sort;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_all);

        recyclerView = (RecyclerView) findViewById(R.id.rc_class);
        ly_classall_back = (LinearLayout) findViewById(R.id.ly_classall_back);
        tx_classall = (TextView) findViewById(R.id.tx_classall);
        ly_classall_back.setOnClickListener(this);
        tx_classall.setOnClickListener(this);
        //接受传值，动态调整图集还是视频
        intent = getIntent();
        bundle = intent.getExtras();
        // The extras and "sort" must be present, or the calls below throw; "video" selects videos,
        // and any other value falls through to galleries.
        sort = bundle.getString("sort");

        if (sort.equals("video")) {
            getVideo_industry();
        } else {
            getGallery_industry();
        }
    }

    //图集类型
    private void getGallery_industry() {
        // The adapter and layout manager are set only when the response arrives, so the grid stays
        // empty until then, and each successful response replaces the adapter.
        OkGo.<String>get(Api.GALLERIES_INDUSTRY_API)
                .headers("Authorization", "Bearer " + preUtils.getParam(this, "token", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        gson = new Gson();
                        gallery_industryModel = gson.fromJson(response.body(), Gallery_industryModel.class);
                        recyclerView.setAdapter(new RecyclerAdpter(gallery_industryModel.getData().getGallery_industry()));
                        // Three spans per row: for example, seven categories fill rows of 3, 3 and
                        // 1.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ClassAllActivity.this, 3);
                        recyclerView.setLayoutManager(gridLayoutManager);


                    }
                });
    }

    //视频类型
    private void getVideo_industry() {
        OkGo.<String>get(Api.VIDEOS_INDUSTRY_API)
                .headers("Authorization", "Bearer " + preUtils.getParam(this, "token", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        gson = new Gson();
                        video_industryModel = gson.fromJson(response.body(), Video_industryModel.class);
                        // Same flow as the gallery request, reading data.video_industry into the
                        // video adapter.
                        recyclerView.setAdapter(new videoRecyclerAdpter(video_industryModel.getData().getVideo_industry()));
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ClassAllActivity.this, 3);
                        recyclerView.setLayoutManager(gridLayoutManager);


                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_classall_back:
                finish();
                break;
            case R.id.tx_classall:
                // Repeats the onCreate check, so the manage screen opened matches the kind of list
                // being shown.
                if (sort.equals("video")) {
                    startActivity(new Intent(ClassAllActivity.this, Video_ManageActivity.class));
                } else {
                    startActivity(new Intent(ClassAllActivity.this, IndustryManageActivity.class));
                }
                break;
        }
    }

    /**
     * Video adapter: keeps the given list reference, reports its size as the item count, and binds
     * by position.
     */
    class videoRecyclerAdpter extends RecyclerView.Adapter<videoViewHolder> {

        private List<Video_industryModel.Data.VideoIndustry> mlist;

        public videoRecyclerAdpter(List<Video_industryModel.Data.VideoIndustry> mlist) {
            this.mlist = mlist;

        }

        @Override
        public videoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout params of the item root in XML are not
            // applied by the inflater.
            return new videoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, null));
        }

        @Override
        public void onBindViewHolder(videoViewHolder holder, final int position) {
            // setItem must come before refreshView, because refreshView reads mModel.
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    //视频切换内部类
    class videoViewHolder extends RecyclerView.ViewHolder {
        private Video_industryModel.Data.VideoIndustry mModel;

        private final ImageView img_class;
        private final TextView tx_class;

        public videoViewHolder(View itemView) {
            super(itemView);
            img_class = (ImageView) itemView.findViewById(R.id.img_class);
            tx_class = (TextView) itemView.findViewById(R.id.tx_class);
        }

        void setItem(Video_industryModel.Data.VideoIndustry item) {
            mModel = item;


        }

        //界面变化
        void refreshView() {

            // The item whose id matches Pass.videos_id is shown as selected; every other item gets
            // the unselected icon.
            if (mModel.getId() == Pass.videos_id) {
                //变色
                PicassoUtils.loadImageViewHolder(ClassAllActivity.this, mModel.getIco_status().getSelect(), img_class);
                tx_class.setTextColor(ClassAllActivity.this.getResources().getColor(R.color.mblueTypeface2));
            } else {

                PicassoUtils.loadImageViewHolder(ClassAllActivity.this, mModel.getIco_status().getNo_select(), img_class);
                // ARGB colour: fully opaque, dark grey.
                tx_class.setTextColor(0xff333333);
            }
            tx_class.setText(mModel.getName());


        }
    }

    /**
     * Gallery counterpart of videoViewHolder, compared against Pass.galleries_id instead.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private Gallery_industryModel.Data.GalleryIndustry mModel;

        private final ImageView img_class;
        private final TextView tx_class;

        public ViewHolder(View itemView) {
            super(itemView);
            img_class = (ImageView) itemView.findViewById(R.id.img_class);
            tx_class = (TextView) itemView.findViewById(R.id.tx_class);
        }

        void setItem(Gallery_industryModel.Data.GalleryIndustry item) {
            mModel = item;


        }

        //界面变化
        void refreshView() {

            // Only the gallery category matching Pass.galleries_id gets the selected icon and blue
            // text.
            if (mModel.getId() == Pass.galleries_id) {
                //变色
                PicassoUtils.loadImageViewHolder(ClassAllActivity.this, mModel.getIco_status().getSelect(), img_class);
                tx_class.setTextColor(ClassAllActivity.this.getResources().getColor(R.color.mblueTypeface2));
            } else {

                PicassoUtils.loadImageViewHolder(ClassAllActivity.this, mModel.getIco_status().getNo_select(), img_class);
                tx_class.setTextColor(0xff333333);
            }
            tx_class.setText(mModel.getName());


        }
    }

    /**
     * Gallery adapter, built from data.gallery_industry; it mirrors videoRecyclerAdpter but
     * creates ViewHolder instances.
     */
    class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder> {

        private List<Gallery_industryModel.Data.GalleryIndustry> mlist;

        public RecyclerAdpter(List<Gallery_industryModel.Data.GalleryIndustry> mlist) {
            this.mlist = mlist;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the same class_item layout as the video grid, so both lists look alike.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The holder is filled, then redrawn, on every bind, including rebinds of recycled
            // holders.
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
