/*
 * Shows a filter picker for videos: two tab headers and three three-column grids of options for
 * scope, days and original, all filled from one GALLERIES_INDUSTRY_API request. The current choice
 * lives in static Pass fields, which decide at startup which tab is highlighted and, on each bind,
 * which grid item shows its selected icon and blue text. Tapping an option writes its value into
 * Pass, posts "video_select" on the default EventBus and finishes with an exit animation, so one
 * choice is made per opening. Each grid has its own ViewHolder and adapter pair built the same
 * way.
 */
package com.pelvovex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click listener for the back button and both tab headers, dispatched by
 * view id in onClick.
 */
public class Video_selectActivity extends Activity implements View.OnClickListener {

    private Gson gson;
    /**
     * Parsed response kept after the request; the three adapters take their lists directly from
     * its data.
     */
    private Gallery_industryModel gallery_industryModel;
    private RecyclerView rc_video_select_Scope;
    private RecyclerView rc_video_select_date;
    private RecyclerView rc_video_select_original;
    private LinearLayout ly_video_select_conditions, ly_video_select_conditions2;
    private LinearLayout ly_video_select_ly, ly_video_select_ly2;
    private LinearLayout video_select_back;
    private TextView tx_videoselect_tuijian, tx_videoselect_quanbu;
    private ImageView img_videoselect_tuijian, img_videoselect_quanbu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置为无标题式样
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is set only after the no-title request, since window features must be requested
        // before any content is added.
        setContentView(R.layout.activity_video_select);

        rc_video_select_Scope = (RecyclerView) findViewById(R.id.rc_video_select_Scope);
        rc_video_select_date = (RecyclerView) findViewById(R.id.rc_video_select_date);
        rc_video_select_original = (RecyclerView) findViewById(R.id.rc_video_select_original);
        ly_video_select_conditions = (LinearLayout) findViewById(R.id.ly_video_select_conditions);
        ly_video_select_conditions2 = (LinearLayout) findViewById(R.id.ly_video_select_conditions2);
        ly_video_select_ly = (LinearLayout) findViewById(R.id.ly_video_select_ly);
        ly_video_select_ly2 = (LinearLayout) findViewById(R.id.ly_video_select_ly2);
        video_select_back = (LinearLayout) findViewById(R.id.video_select_back);
        tx_videoselect_tuijian = (TextView) findViewById(R.id.tx_videoselect_tuijian);
        tx_videoselect_quanbu = (TextView) findViewById(R.id.tx_videoselect_quanbu);
        img_videoselect_tuijian = (ImageView) findViewById(R.id.img_videoselect_tuijian);
        img_videoselect_quanbu = (ImageView) findViewById(R.id.img_videoselect_quanbu);
        ly_video_select_conditions.setOnClickListener(this);
        ly_video_select_conditions2.setOnClickListener(this);
        video_select_back.setOnClickListener(this);

        // An openclass value of 2 opens with the second tab highlighted and its panel shown; any
        // other value opens on the first tab. Both header labels come from the stored Pass names
        // either way.
        if (Pass.video_select_openclass == 2) {
            // Opaque ARGB blue marks the active tab; the inactive tab keeps the text color from
            // its layout at this point.
            tx_videoselect_quanbu.setTextColor(0xff1e90ff);
            tx_videoselect_quanbu.setText(Pass.video_select_name2);
            tx_videoselect_tuijian.setText(Pass.video_select_name);
            img_videoselect_quanbu.setImageResource(R.drawable.img_blue_up);
            ly_video_select_ly.setVisibility(View.GONE);
            ly_video_select_ly2.setVisibility(View.VISIBLE);
        } else {
            tx_videoselect_quanbu.setText(Pass.video_select_name2);
            tx_videoselect_tuijian.setText(Pass.video_select_name);
            tx_videoselect_tuijian.setTextColor(0xff1e90ff);
            img_videoselect_tuijian.setImageResource(R.drawable.img_blue_up);
            ly_video_select_ly.setVisibility(View.VISIBLE);
            ly_video_select_ly2.setVisibility(View.GONE);
        }


        // The three grids have no adapters until this request answers.
        getClassall();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_select_back:
                // Back closes without changing any Pass field or posting an event;
                // overridePendingTransition follows finish so the exit uses tran_activity_pre with
                // no enter animation (0).
                Video_selectActivity.this.finish();
                //动画播放
                overridePendingTransition(0, R.anim.tran_activity_pre);
                break;
            // The two tab cases mirror each other: the tapped header turns blue with an up arrow,
            // the other turns black (0xff000000) with a down arrow, and only the tapped tab's
            // panel stays visible.
            case R.id.ly_video_select_conditions:
                tx_videoselect_tuijian.setTextColor(0xff1e90ff);
                img_videoselect_tuijian.setImageResource(R.drawable.img_blue_up);
                tx_videoselect_quanbu.setTextColor(0xff000000);
                img_videoselect_quanbu.setImageResource(R.drawable.img_arrow_down);
                ly_video_select_ly2.setVisibility(View.GONE);
                ly_video_select_ly.setVisibility(View.VISIBLE);
                break;
            case R.id.ly_video_select_conditions2:
                tx_videoselect_quanbu.setTextColor(0xff1e90ff);
                img_videoselect_quanbu.setImageResource(R.drawable.img_blue_up);
                tx_videoselect_tuijian.setTextColor(0xff000000);
                img_videoselect_tuijian.setImageResource(R.drawable.img_arrow_down);
                ly_video_select_ly.setVisibility(View.GONE);
                ly_video_select_ly2.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void getClassall() {
        // Only onSuccess is handled; the grids are built entirely inside it.
        OkGo.get(Api.GALLERIES_INDUSTRY_API)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The whole body is parsed into Gallery_industryModel, and the three lists
                        // under data feed one grid each.
                        gson = new Gson();
                        gallery_industryModel = gson.fromJson(response.body(), Gallery_industryModel.class);

                        // Each grid gets its own GridLayoutManager, since a layout manager can be
                        // attached to only one RecyclerView at a time.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(Video_selectActivity.this, 3);
                        rc_video_select_Scope.setAdapter(new scopeRecyclerAdpter(gallery_industryModel.getData().getGallery_scope()));
                        rc_video_select_Scope.setLayoutManager(gridLayoutManager);

                        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(Video_selectActivity.this, 3);
                        rc_video_select_date.setAdapter(new dateRecyclerAdpter(gallery_industryModel.getData().getGallery_days()));
                        rc_video_select_date.setLayoutManager(gridLayoutManager2);

                        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(Video_selectActivity.this, 3);
                        rc_video_select_original.setAdapter(new originalRecyclerAdpter(gallery_industryModel.getData().getGallery_original()));
                        rc_video_select_original.setLayoutManager(gridLayoutManager3);
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics agent can track this screen's visible
        // time.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Holder for one scope option; mModel is replaced on every bind, so the click listener set
     * once in the constructor acts on the option currently shown, even after the holder is
     * recycled.
     */
    class scopeViewHolder extends RecyclerView.ViewHolder {

        private final ImageView img_class;
        private final TextView tx_class;
        private Gallery_industryModel.Data.GalleryScope mModel;

        public scopeViewHolder(View itemView) {
            super(itemView);
            img_class = (ImageView) itemView.findViewById(R.id.img_class);
            tx_class = (TextView) itemView.findViewById(R.id.tx_class);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A scope tap stores both the value and its name; onCreate shows that name as
                    // the first tab's label the next time this screen opens.
                    Pass.video_select_scope = mModel.getScope();
                    Pass.video_select_name = mModel.getName();
                    // Switches this item's icon to its selected image right before the screen
                    // finishes.
                    PicassoUtils.loadImageViewHolder(Video_selectActivity.this, mModel.getIco_status().getSelect(), img_class);
                    //发通知
                    EventBus.getDefault().post("video_select");
                    Video_selectActivity.this.finish();
                    //动画播放
                    overridePendingTransition(0, R.anim.tran_activity_pre);
                }
            });
        }


        /**
         * Must run before refreshView, which reads mModel.
         */
        void setItem(Gallery_industryModel.Data.GalleryScope item) {
            mModel = item;
        }

        /**
         * Highlighting goes by comparing values with the stored Pass field, not by position; e.g.
         * when this item's scope equals Pass.video_select_scope it gets the select icon and
         * mblueTypeface2 text, otherwise the no_select icon and 0xff333333 grey text.
         */
        void refreshView() {
            if (mModel.getScope().equals(Pass.video_select_scope)) {
                PicassoUtils.loadImageViewHolder(Video_selectActivity.this, mModel.getIco_status().getSelect(), img_class);
                tx_class.setTextColor(getResources().getColor(R.color.mblueTypeface2));
            } else {
                PicassoUtils.loadImageViewHolder(Video_selectActivity.this, mModel.getIco_status().getNo_select(), img_class);
                tx_class.setTextColor(0xff333333);
            }
            tx_class.setText(mModel.getName());
        }
    }

    /**
     * Adapter over the scope list from the response; it keeps the list it was given and binds each
     * position by setItem followed by refreshView.
     */
    class scopeRecyclerAdpter extends RecyclerView.Adapter<scopeViewHolder> {

        private List<Gallery_industryModel.Data.GalleryScope> mlist;

        public scopeRecyclerAdpter(List<Gallery_industryModel.Data.GalleryScope> mlist) {
            this.mlist = mlist;
        }

        @Override
        public scopeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, null);
            return new scopeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(scopeViewHolder holder, int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * Same shape as the scope holder, but a tap stores only the days value and no name, so neither
     * tab label changes.
     */
    class dateViewHolder extends RecyclerView.ViewHolder {

        private final ImageView img_class;
        private final TextView tx_class;
        private Gallery_industryModel.Data.GalleryDays mModel;

        public dateViewHolder(View itemView) {
            super(itemView);
            img_class = (ImageView) itemView.findViewById(R.id.img_class);
            tx_class = (TextView) itemView.findViewById(R.id.tx_class);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pass.video_select_days = mModel.getDays();
                    // Every option tap posts the same "video_select" string; the event carries no
                    // value, and the chosen value is held only in Pass.
                    EventBus.getDefault().post("video_select");
                    Video_selectActivity.this.finish();
                    //动画播放
                    overridePendingTransition(0, R.anim.tran_activity_pre);
                }
            });
        }

        void setItem(Gallery_industryModel.Data.GalleryDays item) {
            mModel = item;
        }

        void refreshView() {
            // Days are matched with ==, while the scope and original grids match with equals.
            if (mModel.getDays() == Pass.video_select_days) {
                PicassoUtils.loadImageViewHolder(Video_selectActivity.this, mModel.getIco_status().getSelect(), img_class);
                tx_class.setTextColor(getResources().getColor(R.color.mblueTypeface2));
            } else {
                PicassoUtils.loadImageViewHolder(Video_selectActivity.this, mModel.getIco_status().getNo_select(), img_class);
                tx_class.setTextColor(0xff333333);
            }
            tx_class.setText(mModel.getName());
        }
    }

    /**
     * Adapter over the days list, with the same bind order as the scope adapter.
     */
    class dateRecyclerAdpter extends RecyclerView.Adapter<dateViewHolder> {

        private List<Gallery_industryModel.Data.GalleryDays> mlist;

        public dateRecyclerAdpter(List<Gallery_industryModel.Data.GalleryDays> mlist) {
            this.mlist = mlist;
        }

        @Override
        public dateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, null);
            return new dateViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(dateViewHolder holder, int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }


    /**
     * Holder for one original option; a tap stores the value and its name, and onCreate shows that
     * name as the second tab's label on the next opening.
     */
    class originalViewHolder extends RecyclerView.ViewHolder {

        private final ImageView img_class;
        private final TextView tx_class;
        private Gallery_industryModel.Data.GalleryOriginal mModel;

        public originalViewHolder(View itemView) {
            super(itemView);
            img_class = (ImageView) itemView.findViewById(R.id.img_class);
            tx_class = (TextView) itemView.findViewById(R.id.tx_class);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pass.video_select_original = mModel.getOriginal();
                    Pass.video_select_name2 = mModel.getName();
                    EventBus.getDefault().post("video_select");
                    Video_selectActivity.this.finish();
                    //动画播放
                    overridePendingTransition(0, R.anim.tran_activity_pre);
                }
            });
        }

        void setItem(Gallery_industryModel.Data.GalleryOriginal item) {
            mModel = item;
        }

        void refreshView() {
            // Matched with equals against Pass.video_select_original, in the same way as the scope
            // grid.
            if (mModel.getOriginal().equals(Pass.video_select_original)) {
                PicassoUtils.loadImageViewHolder(Video_selectActivity.this, mModel.getIco_status().getSelect(), img_class);
                tx_class.setTextColor(getResources().getColor(R.color.mblueTypeface2));
            } else {
                PicassoUtils.loadImageViewHolder(Video_selectActivity.this, mModel.getIco_status().getNo_select(), img_class);
                tx_class.setTextColor(0xff333333);
            }
            tx_class.setText(mModel.getName());
        }
    }

    /**
     * Adapter over the original list, with the same bind order as the other two adapters.
     */
    class originalRecyclerAdpter extends RecyclerView.Adapter<originalViewHolder> {

        private List<Gallery_industryModel.Data.GalleryOriginal> mlist;

        public originalRecyclerAdpter(List<Gallery_industryModel.Data.GalleryOriginal> mlist) {
            this.mlist = mlist;
        }

        @Override
        public originalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, null);
            return new originalViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(originalViewHolder holder, int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }
}
