/*
 * Shows a filter picker for a search screen with three tabs: industry, scope, and a third tab for
 * the original filter and the day lists. Each tab opens a panel of three-column icon grids.
 * onCreate builds the views, chooses the open tab from Pass.search_select_openclass, and reads an
 * int "type" from the intent. A type of -1 fills every grid, the industry grid included, from one
 * gallery request. Any other type fills the industry grid from a separate video request. Tapping
 * an item writes the choice into static Pass fields, posts the string "search_select" on the
 * default EventBus and closes the activity. Those Pass fields also decide which item is drawn as
 * selected.
 */
package com.pelvovex.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.pelvovex.model.Video_industryModel;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Search_selectActivity extends Activity implements View.OnClickListener {
    private LinearLayout ly_search_select_ly,ly_search_select_ly2;
    private RecyclerView rc_search_select_Scope, rc_search_select_date,rc_search_select_original,rc_select_industry;
    private GridLayoutManager gridLayoutManager, gridLayoutManager2, gridLayoutManager3,gridLayoutManager4;
    private LinearLayout search_select_back,ly_search_select_conditions,ly_industry,
    ly_search_select_conditions2,ly_search_select_industry;
    private ImageView img_search_scope,img_search_original,img_search_industry;
    private TextView tx_search_scope,tx_search_original,tx_search_industry;
    /**
     * Taken from the intent's "type" extra. -1 picks the gallery industry list for the industry
     * grid, and any other value picks the video list.
     */
    private int type;
    private Intent intent;
    private Bundle bundle;
    /**
     * Parsed gallery response. It is replaced on each successful request, and the scope, day,
     * original and (for type -1) industry adapters read their lists from it.
     */
    private Gallery_industryModel gallery_industryModel;
    /**
     * Parsed video response, read only by getindustry to fill the industry grid.
     */
    private Video_industryModel video_industryModel;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_select);
        initViews();
    }

    private void initViews() {
        rc_search_select_Scope = (RecyclerView) findViewById(R.id.rc_search_select_Scope);
        rc_search_select_date = (RecyclerView) findViewById(R.id.rc_search_select_date);
        rc_search_select_original = (RecyclerView) findViewById(R.id.rc_search_select_original);
        ly_search_select_conditions = (LinearLayout) findViewById(R.id.ly_search_select_conditions);
        ly_search_select_conditions2 = (LinearLayout) findViewById(R.id.ly_search_select_conditions2);
        ly_search_select_ly = (LinearLayout) findViewById(R.id.ly_search_select_ly);
        ly_search_select_ly2 = (LinearLayout) findViewById(R.id.ly_search_select_ly2);
        search_select_back = (LinearLayout) findViewById(R.id.search_select_back);
        rc_select_industry = (RecyclerView) findViewById(R.id.rc_select_industry);
        ly_industry = (LinearLayout) findViewById(R.id.ly_industry);
        ly_search_select_industry = (LinearLayout) findViewById(R.id.ly_search_select_industry);
        tx_search_industry = (TextView) findViewById(R.id.tx_search_industry);
        tx_search_scope = (TextView) findViewById(R.id.tx_search_scope);
        tx_search_original = (TextView) findViewById(R.id.tx_search_original);
        img_search_industry = (ImageView) findViewById(R.id.img_search_industry);
        img_search_scope = (ImageView) findViewById(R.id.img_search_scope);
        img_search_original = (ImageView) findViewById(R.id.img_search_original);
        ly_search_select_conditions.setOnClickListener(this);
        ly_search_select_conditions2.setOnClickListener(this);
        search_select_back.setOnClickListener(this);
        ly_search_select_industry.setOnClickListener(this);

        // Opens the tab named by Pass.search_select_openclass: 1 opens the industry panel, 2 the
        // scope panel, and any other value the third panel. The chosen tab shows the last picked
        // name from Pass in opaque blue (0xff1E90FF) with the up arrow. The other two tabs keep
        // their layout defaults until a tab is tapped.
        if (Pass.search_select_openclass==1){
            tx_search_industry.setTextColor(0xff1E90FF);
            tx_search_industry.setText(Pass.search_select_industry_name);
            img_search_industry.setImageResource(R.drawable.img_blue_up);
            ly_search_select_ly.setVisibility(View.GONE);
            ly_industry.setVisibility(View.VISIBLE);
            ly_search_select_ly2.setVisibility(View.GONE);
        }else if (Pass.search_select_openclass==2){
            tx_search_scope.setTextColor(0xff1E90FF);
            tx_search_scope.setText(Pass.search_select_name);
            img_search_scope.setImageResource(R.drawable.img_blue_up);
            ly_search_select_ly.setVisibility(View.VISIBLE);
            ly_industry.setVisibility(View.GONE);
            ly_search_select_ly2.setVisibility(View.GONE);
        }else {
            tx_search_original.setTextColor(0xff1E90FF);
            tx_search_original.setText(Pass.search_select_name2);
            img_search_original.setImageResource(R.drawable.img_blue_up);
            ly_search_select_ly.setVisibility(View.GONE);
            ly_industry.setVisibility(View.GONE);
            ly_search_select_ly2.setVisibility(View.VISIBLE);
        }

        // Bundle.getInt returns 0 when "type" is missing, and 0 takes the video branch. getExtras
        // must not be null here, so callers have to start this activity with extras.
        intent = getIntent();
        bundle = intent.getExtras();
        type = bundle.getInt("type");
        // Both branches load the gallery lists because the scope, day and original grids come only
        // from that response. The else branch also requests the video industries, and that request
        // alone fills the industry grid when type is not -1.
        if (type==-1){
            //作品
            getClassall();
        }else {
            //视频
            getClassall();
            getindustry();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_select_back:
                finish();
                // A 0 enter animation together with tran_activity_pre as the exit animation. It is
                // called right after finish, the same way the item clicks close the screen.
                overridePendingTransition(0, R.anim.tran_activity_pre);
                break;
            case R.id.ly_search_select_industry:
                tx_search_industry.setTextColor(0xff1E90FF);
                img_search_industry.setImageResource(R.drawable.img_blue_up);
                tx_search_scope.setTextColor(0xff000000);
                img_search_scope.setImageResource(R.drawable.img_arrow_down);
                tx_search_original.setTextColor(0xff000000);
                img_search_original.setImageResource(R.drawable.img_arrow_down);
                ly_search_select_ly2.setVisibility(View.GONE);
                ly_search_select_ly.setVisibility(View.GONE);
                ly_industry.setVisibility(View.VISIBLE);

                break;
            case R.id.ly_search_select_conditions:
                tx_search_scope.setTextColor(0xff1E90FF);
                img_search_scope.setImageResource(R.drawable.img_blue_up);
                tx_search_industry.setTextColor(0xff000000);
                img_search_industry.setImageResource(R.drawable.img_arrow_down);
                tx_search_original.setTextColor(0xff000000);
                img_search_original.setImageResource(R.drawable.img_arrow_down);
                ly_search_select_ly2.setVisibility(View.GONE);
                ly_search_select_ly.setVisibility(View.VISIBLE);
                ly_industry.setVisibility(View.GONE);

                break;
            case R.id.ly_search_select_conditions2:
                tx_search_original.setTextColor(0xff1E90FF);
                img_search_original.setImageResource(R.drawable.img_blue_up);
                tx_search_scope.setTextColor(0xff000000);
                img_search_scope.setImageResource(R.drawable.img_arrow_down);
                tx_search_industry.setTextColor(0xff000000);
                img_search_industry.setImageResource(R.drawable.img_arrow_down);
                ly_search_select_ly.setVisibility(View.GONE);
                ly_search_select_ly2.setVisibility(View.VISIBLE);
                ly_industry.setVisibility(View.GONE);

                break;
        }
    }

    //作品行业
    private void getClassall() {
        // Only onSuccess is overridden, so the grids get adapters only after a successful
        // response. The body is parsed with Gson into Gallery_industryModel and each list under
        // getData() goes to its own grid.
        OkGo.get(Api.GALLERIES_INDUSTRY_API).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                gson = new Gson();
                gallery_industryModel = gson.fromJson(response.body(), Gallery_industryModel.class);
                // Each grid gets its own GridLayoutManager with 3 columns, because a RecyclerView
                // cannot share a layout manager with another RecyclerView.
                gridLayoutManager = new GridLayoutManager(Search_selectActivity.this, 3);
                rc_search_select_Scope.setAdapter(new scopeRecyclerAdpter(gallery_industryModel.getData().getGallery_scope()));
                rc_search_select_Scope.setLayoutManager(gridLayoutManager);

                gridLayoutManager2 = new GridLayoutManager(Search_selectActivity.this, 3);
                rc_search_select_date.setAdapter(new dateRecyclerAdpter(gallery_industryModel.getData().getGallery_days()));
                rc_search_select_date.setLayoutManager(gridLayoutManager2);

                gridLayoutManager3 = new GridLayoutManager(Search_selectActivity.this, 3);
                rc_search_select_original.setAdapter(new originalRecyclerAdpter(gallery_industryModel.getData().getGallery_original()));
                rc_search_select_original.setLayoutManager(gridLayoutManager3);

                // For type -1 the gallery industries fill the industry grid. For any other type
                // this is skipped, so the video response from getindustry is the only one that
                // sets an adapter on rc_select_industry.
                if (type==-1){
                    rc_select_industry.setAdapter(new RecyclerAdpter(gallery_industryModel.getData().getGallery_industry()));
                    gridLayoutManager4 = new GridLayoutManager(Search_selectActivity.this, 3);
                    rc_select_industry.setLayoutManager(gridLayoutManager4);

                }
            }
        });
    }
    //视频行业
    private void getindustry() {
        // Fetches the video industry list and shows it in the same rc_select_industry grid the
        // gallery branch uses, again with 3 columns. It runs alongside getClassall, but only this
        // callback writes the industry grid when type is not -1.
        OkGo.get(Api.VIDEOS_INDUSTRY_API).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                gson = new Gson();
                video_industryModel = gson.fromJson(response.body(), Video_industryModel.class);
                    rc_select_industry.setAdapter(new videoRecyclerAdpter(video_industryModel.getData().getVideo_industry()));
                    gridLayoutManager4 = new GridLayoutManager(Search_selectActivity.this, 3);
                    rc_select_industry.setLayoutManager(gridLayoutManager4);
            }
        });
    }
    /**
     * Scope grid adapter. onBindViewHolder hands the item to the holder and then calls
     * refreshView, which reads that item. The same setItem-then-refresh order is used by every
     * adapter below.
     */
    class scopeRecyclerAdpter extends RecyclerView.Adapter<scopeViewHolder> {
        private List<Gallery_industryModel.Data.GalleryScope> mlist;

        public scopeRecyclerAdpter(List<Gallery_industryModel.Data.GalleryScope> mlist) {
            this.mlist = mlist;
        }

        @Override
        public scopeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Every grid inflates the same class_item layout, which supplies the img_class icon
            // and the tx_class label.
            return new scopeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, null));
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
     * Holds one scope cell. The click listener is attached once in the constructor but reads
     * mModel when it fires, so a recycled holder acts on whichever item was bound to it last.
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
                public void onClick(View view) {
                    // Stores the scope key and its display name. The name is what initViews later
                    // shows on the scope tab.
                    Pass.search_select_scope =mModel.getScope();
                    Pass.search_select_name =mModel.getName();
                    // The cell swaps to its selected icon just before the activity closes.
                    PicassoUtils.loadImageViewHolder(Search_selectActivity.this,mModel.getIco_status().getSelect(),img_class);
                    // The event carries only this string. The picked values reach other screens
                    // through the static Pass fields, so those fields are set before posting.
                    EventBus.getDefault().post("search_select");
                    finish();
                    overridePendingTransition(0, R.anim.tran_activity_pre);
                }
            });
        }

        void setItem(Gallery_industryModel.Data.GalleryScope item) {
            mModel = item;
        }
        void refreshView() {
            // An item is drawn as selected when its scope matches Pass.search_select_scope, using
            // equals, so the scope must be non-null. A selected item gets the select icon and the
            // mblueTypeface2 colour. Any other item gets the no_select icon and opaque dark grey
            // (0xff333333).
            if (mModel.getScope().equals(Pass.search_select_scope)){
                PicassoUtils.loadImageViewHolder(Search_selectActivity.this,mModel.getIco_status().getSelect(),img_class);
                tx_class.setTextColor(getResources().getColor(R.color.mblueTypeface2));
            }else {
                PicassoUtils.loadImageViewHolder(Search_selectActivity.this,mModel.getIco_status().getNo_select(),img_class);
                tx_class.setTextColor(0xff333333);
            }
            tx_class.setText(mModel.getName());

        }
    }

    /**
     * Day-range grid adapter over getGallery_days(), with the same bind order as the scope
     * adapter.
     */
    class dateRecyclerAdpter extends RecyclerView.Adapter<dateViewHolder> {
        private List<Gallery_industryModel.Data.GalleryDays> mlist;

        public dateRecyclerAdpter(List<Gallery_industryModel.Data.GalleryDays> mlist) {
            this.mlist = mlist;
        }

        @Override
        public dateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new dateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, null));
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
     * Holds one day-range cell. Unlike the other holders, a click stores no display name, so the
     * tab text is not changed by a day choice.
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
                public void onClick(View view) {
                    // Only the days value is recorded before the "search_select" event is posted
                    // and the screen closes.
                    Pass.search_select_days =mModel.getDays();
                    EventBus.getDefault().post("search_select");
                    finish();
                    overridePendingTransition(0, R.anim.tran_activity_pre);
                }
            });
        }

        void setItem(Gallery_industryModel.Data.GalleryDays item) {
            mModel = item;
        }
        void refreshView() {
            // The days are compared with ==. The highlight follows Pass.search_select_days the
            // same way the scope grid follows its scope.
            if (mModel.getDays()==(Pass.search_select_days)){
                PicassoUtils.loadImageViewHolder(Search_selectActivity.this,mModel.getIco_status().getSelect(),img_class);
                tx_class.setTextColor(getResources().getColor(R.color.mblueTypeface2));
            }else {
                PicassoUtils.loadImageViewHolder(Search_selectActivity.this,mModel.getIco_status().getNo_select(),img_class);
                tx_class.setTextColor(0xff333333);
            }
            tx_class.setText(mModel.getName());

        }
    }
    /**
     * Adapter for the original options from getGallery_original().
     */
    class originalRecyclerAdpter extends RecyclerView.Adapter<originalViewHolder> {
        private List<Gallery_industryModel.Data.GalleryOriginal> mlist;

        public originalRecyclerAdpter(List<Gallery_industryModel.Data.GalleryOriginal> mlist) {
            this.mlist = mlist;
        }

        @Override
        public originalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new originalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, null));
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

    /**
     * Holds one cell for an original option. Its choice is shown on the third tab through
     * Pass.search_select_name2.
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
                public void onClick(View view) {
                    // Stores the option key and its name. The name is read back by initViews when
                    // openclass is neither 1 nor 2.
                    Pass.search_select_original =mModel.getOriginal();
                    Pass.search_select_name2 =mModel.getName();
                    EventBus.getDefault().post("search_select");
                    finish();
                    overridePendingTransition(0, R.anim.tran_activity_pre);
                }
            });
        }

        void setItem(Gallery_industryModel.Data.GalleryOriginal item) {
            mModel = item;
        }
        void refreshView() {
            // Matched with equals against Pass.search_select_original, so getOriginal must not
            // return null for any item.
            if (mModel.getOriginal().equals((Pass.search_select_original))){
                PicassoUtils.loadImageViewHolder(Search_selectActivity.this,mModel.getIco_status().getSelect(),img_class);
                tx_class.setTextColor(getResources().getColor(R.color.mblueTypeface2));
            }else {
                PicassoUtils.loadImageViewHolder(Search_selectActivity.this,mModel.getIco_status().getNo_select(),img_class);
                tx_class.setTextColor(0xff333333);
            }
            tx_class.setText(mModel.getName());

        }
    }

    //作品行业
    class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder> {
        private List<Gallery_industryModel.Data.GalleryIndustry> mlist;

        public RecyclerAdpter(List<Gallery_industryModel.Data.GalleryIndustry> mlist) {
            this.mlist = mlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, null));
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

    /**
     * Holds one gallery industry cell. It shares Pass.search_select_industry_id and the name field
     * with videoViewHolder, so a choice made in either list highlights the item with the same id
     * in the other.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_class;
        private final TextView tx_class;
        private Gallery_industryModel.Data.GalleryIndustry mModel;

        public ViewHolder(View itemView) {
            super(itemView);
            img_class = (ImageView) itemView.findViewById(R.id.img_class);
            tx_class = (TextView) itemView.findViewById(R.id.tx_class);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Id 0 is the catch-all entry. Its stored name becomes the fixed label also
                    // shown by refreshView, not the server's name. For example, a click on id 0
                    // stores 0 and that label, while a click on id 5 stores 5 and the item's own
                    // name.
                    Pass.search_select_industry_id = mModel.getId();
                    if (mModel.getId() == 0) {
                        Pass.search_select_industry_name = "全部行业";
                    } else {
                        Pass.search_select_industry_name = mModel.getName();
                    }
                    EventBus.getDefault().post("search_select");
                    finish();
                    overridePendingTransition(0, R.anim.tran_activity_pre);
                }
            });
        }

        void setItem(Gallery_industryModel.Data.GalleryIndustry item) {
            mModel = item;
        }

        void refreshView() {
            // Ids are compared with ==. The item whose id equals the stored industry id is
            // highlighted, and every other item shows its no_select icon.
            if (mModel.getId() == (Pass.search_select_industry_id)) {
                PicassoUtils.loadImageViewHolder(Search_selectActivity.this, mModel.getIco_status().getSelect(), img_class);
                tx_class.setTextColor(getResources().getColor(R.color.mblueTypeface2));
            } else {
                PicassoUtils.loadImageViewHolder(Search_selectActivity.this, mModel.getIco_status().getNo_select(), img_class);
                tx_class.setTextColor(0xff333333);
            }
            // The label follows the same id-0 rule as the click handler, so the grid and the
            // industry tab show the same text for the catch-all entry.
            if (mModel.getId() == 0) {
                tx_class.setText("全部行业");
            } else {
                tx_class.setText(mModel.getName());
            }

        }
    }

    //视频行业
    class videoRecyclerAdpter extends RecyclerView.Adapter<videoViewHolder> {
        private List<Video_industryModel.Data.VideoIndustry> mlist;

        public videoRecyclerAdpter(List<Video_industryModel.Data.VideoIndustry> mlist) {
            this.mlist = mlist;
        }

        @Override
        public videoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new videoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, null));
        }

        @Override
        public void onBindViewHolder(videoViewHolder holder, int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }


        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }
    /**
     * Holds one video industry cell. It mirrors the gallery industry holder: the same Pass fields,
     * the same handling of id 0 and the same highlight rule, over Video_industryModel items.
     */
    class videoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_class;
        private final TextView tx_class;
        private Video_industryModel.Data.VideoIndustry mModel;

        public videoViewHolder(View itemView) {
            super(itemView);
            img_class = (ImageView) itemView.findViewById(R.id.img_class);
            tx_class = (TextView) itemView.findViewById(R.id.tx_class);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes the same shared id and name fields as the gallery industry click, so
                    // the industry tab shows the result no matter which list it came from.
                    Pass.search_select_industry_id = mModel.getId();
                    if (mModel.getId() == 0) {
                        Pass.search_select_industry_name = "全部行业";
                    } else {
                        Pass.search_select_industry_name = mModel.getName();
                    }
                    EventBus.getDefault().post("search_select");
                    finish();
                    overridePendingTransition(0, R.anim.tran_activity_pre);
                }
            });
        }

        void setItem(Video_industryModel.Data.VideoIndustry item) {
            mModel = item;
        }

        void refreshView() {
            // The selected item is again found by an id match against
            // Pass.search_select_industry_id.
            if (mModel.getId() == (Pass.search_select_industry_id)) {
                PicassoUtils.loadImageViewHolder(Search_selectActivity.this, mModel.getIco_status().getSelect(), img_class);
                tx_class.setTextColor(getResources().getColor(R.color.mblueTypeface2));
            } else {
                PicassoUtils.loadImageViewHolder(Search_selectActivity.this, mModel.getIco_status().getNo_select(), img_class);
                tx_class.setTextColor(0xff333333);
            }
            if (mModel.getId() == 0) {
                tx_class.setText("全部行业");
            } else {
                tx_class.setText(mModel.getName());
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking expects onResume and onPause to be called in pairs.
        // Each call here follows the matching lifecycle callback.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
