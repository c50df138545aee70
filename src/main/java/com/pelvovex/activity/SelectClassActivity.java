/*
 * Shows a filter screen with two tabs, loads filter options from the server and lists them in
 * three 3-column grids: scope, days and original. A tap on any grid item writes its value to
 * static fields on Pass. It then posts the string "select_class" on the default EventBus and
 * closes the screen with a slide-out animation. Pass.openclass picks which tab is shown first.
 * Each row is highlighted when its value matches the current Pass value. Every adapter calls
 * setItem before refreshView, because refreshView reads the model that setItem stores.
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
 * Handles clicks for the back area and the two tab headers; the grid items get their own listeners
 * inside the view holders.
 */
public class SelectClassActivity extends Activity implements View.OnClickListener {

    private RecyclerView rc_select_class_Scope;// 分类标签列表
    private RecyclerView rc_select_class_date;// 作品日期
    private RecyclerView rc_select_class_original;// 推荐顺序
    /**
     * Tab headers: ly_home_conditions reveals ly_select_class_ly and ly_home_conditions2 reveals
     * ly_select_class_ly2, with the other panel hidden.
     */
    private LinearLayout ly_home_conditions;
    private LinearLayout ly_home_conditions2;
    private LinearLayout ly_select_class_ly;
    private LinearLayout ly_select_class_ly2;
    private LinearLayout view_back;

    private TextView tx_select_home_tuijian; // 当前分类标签名称
    private TextView tx_select_home_quanbu; // 当前推荐顺序名称
    private ImageView img_select_home_tuijian; // 分类标签箭头
    private ImageView img_select_home_quanbu;  // 推荐顺序箭头

    /**
     * Both are assigned only inside the network callback, so gallery_industryModel stays null
     * until the first successful response.
     */
    private Gson gson;
    private Gallery_industryModel gallery_industryModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_class);

        rc_select_class_Scope = (RecyclerView) findViewById(R.id.rc_select_class_Scope);
        rc_select_class_date = (RecyclerView) findViewById(R.id.rc_select_class_date);
        rc_select_class_original = (RecyclerView) findViewById(R.id.rc_select_class_original);

        ly_home_conditions = (LinearLayout) findViewById(R.id.ly_home_conditions);
        ly_home_conditions2 = (LinearLayout) findViewById(R.id.ly_home_conditions2);

        ly_select_class_ly = (LinearLayout) findViewById(R.id.ly_select_class_ly);
        ly_select_class_ly2 = (LinearLayout) findViewById(R.id.ly_select_class_ly2);

        view_back = (LinearLayout) findViewById(R.id.view_back);

        tx_select_home_tuijian = (TextView) findViewById(R.id.tx_select_home_tuijian);
        tx_select_home_quanbu = (TextView) findViewById(R.id.tx_select_home_quanbu);

        img_select_home_tuijian = (ImageView) findViewById(R.id.img_select_home_tuijian);
        img_select_home_quanbu = (ImageView) findViewById(R.id.img_select_home_quanbu);


        ly_home_conditions.setOnClickListener(this);
        ly_home_conditions2.setOnClickListener(this);
        view_back.setOnClickListener(this);

        // Only the value 2 opens on the second tab; any other value opens on the first. Both
        // branches fill both header labels from the stored names, and only the active tab gets the
        // blue 0xFF1E90FF text and the up arrow.
        if (Pass.openclass == 2) {
            tx_select_home_quanbu.setTextColor(0xFF1E90FF);
            tx_select_home_quanbu.setText(Pass.galleries_select_name2);
            tx_select_home_tuijian.setText(Pass.galleries_select_name);
            img_select_home_quanbu.setImageResource(R.drawable.img_blue_up);
            ly_select_class_ly.setVisibility(View.GONE);
            ly_select_class_ly2.setVisibility(View.VISIBLE);
        } else {
            tx_select_home_tuijian.setTextColor(0xFF1E90FF);
            tx_select_home_tuijian.setText(Pass.galleries_select_name);
            tx_select_home_quanbu.setText(Pass.galleries_select_name2);
            img_select_home_tuijian.setImageResource(R.drawable.img_blue_up);
            ly_select_class_ly.setVisibility(View.VISIBLE);
            ly_select_class_ly2.setVisibility(View.GONE);
        }

        // The request starts only after every view is looked up, because the callback writes
        // straight into the three RecyclerViews; until it answers the grids are empty.
        getClassall();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_back:
                finish();
                // Called right after finish so the transition applies to this closing: 0 gives the
                // revealed screen no enter animation and tran_activity_pre animates this one out.
                overridePendingTransition(0, R.anim.tran_activity_pre);
                break;

            // The two tab cases mirror each other: the tapped tab turns blue with an up arrow, the
            // other goes black with a down arrow, and the panels swap visibility. Nothing is
            // fetched again.
            case R.id.ly_home_conditions:
                tx_select_home_tuijian.setTextColor(0xFF1E90FF);
                img_select_home_tuijian.setImageResource(R.drawable.img_blue_up);
                tx_select_home_quanbu.setTextColor(0xFF000000);
                img_select_home_quanbu.setImageResource(R.drawable.img_arrow_down);

                ly_select_class_ly2.setVisibility(View.GONE);
                ly_select_class_ly.setVisibility(View.VISIBLE);
                break;

            case R.id.ly_home_conditions2:
                tx_select_home_quanbu.setTextColor(0xFF1E90FF);
                img_select_home_quanbu.setImageResource(R.drawable.img_blue_up);
                tx_select_home_tuijian.setTextColor(0xFF000000);
                img_select_home_tuijian.setImageResource(R.drawable.img_arrow_down);

                ly_select_class_ly.setVisibility(View.GONE);
                ly_select_class_ly2.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * 相册分类
     */
    private void getClassall() {

        // Only onSuccess is overridden, so a failed request leaves all three grids empty without
        // any message.
        OkGo.get(Api.GALLERIES_INDUSTRY_API)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        // All three grids read their lists from this one parsed object, through
                        // getData().
                        gallery_industryModel = gson.fromJson(response.body(), Gallery_industryModel.class);
                        /**
                         * 分类标签
                         */
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(SelectClassActivity.this, 3);
                        rc_select_class_Scope.setAdapter(new scopeRecyclerAdpter(gallery_industryModel.getData().getGallery_scope()));
                        //设置布局管理器
                        rc_select_class_Scope.setLayoutManager(gridLayoutManager);

                        /**
                         * 作品日期
                         */
                        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(SelectClassActivity.this, 3);
                        rc_select_class_date.setAdapter(new dateRecyclerAdpter(gallery_industryModel.getData().getGallery_days()));
                        //设置布局管理器
                        rc_select_class_date.setLayoutManager(gridLayoutManager2);

                        /**
                         * 推荐顺序
                         */
                        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(SelectClassActivity.this, 3);
                        rc_select_class_original.setAdapter(new originalRecyclerAdpter(gallery_industryModel.getData().getGallery_original()));
                        //设置布局管理器
                        rc_select_class_original.setLayoutManager(gridLayoutManager3);
                    }
                });
    }


    /**
     * 分类标签
     */
    class scopeRecyclerAdpter extends RecyclerView.Adapter<scopeViewHolder> {

        /**
         * Held by reference from the parsed model; getItemCount reports its size.
         */
        private List<Gallery_industryModel.Data.GalleryScope> mlist;

        public scopeRecyclerAdpter(List<Gallery_industryModel.Data.GalleryScope> mlist) {
            this.mlist = mlist;
        }

        @Override
        public scopeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating with a null parent leaves the layout_* attributes of class_item's root
            // unapplied, so the grid's layout manager supplies the item's layout params.
            return new scopeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, null));
        }

        @Override
        public void onBindViewHolder(scopeViewHolder holder, int position) {
            // setItem must come first, because refreshView reads the model it stores.
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * Holders are recycled. The listener is attached once in the constructor and reads mModel at
     * click time, so a tap acts on whichever item was bound last.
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
                    // Stores both the scope value and its display name. The name becomes the first
                    // tab's label the next time this screen opens.
                    Pass.galleries_scope = mModel.getScope();
                    Pass.galleries_select_name = mModel.getName();
                    // Swaps in the selected icon just before finish, so the tap gives visible
                    // feedback before the screen closes.
                    PicassoUtils.loadImageViewHolder(SelectClassActivity.this, mModel.getIco_status().getSelect(), img_class);
                    // The bare string "select_class" is the only payload; a subscriber has to read
                    // the chosen values back from the Pass fields.
                    EventBus.getDefault().post("select_class");
                    finish();
                    overridePendingTransition(0, R.anim.tran_activity_pre);
                }
            });
        }

        void setItem(Gallery_industryModel.Data.GalleryScope item) {
            mModel = item;
        }

        void refreshView() {
            // A row is highlighted only when its scope equals Pass.galleries_scope. It then gets
            // the select icon and mblueTypeface2 text; every other row gets the no_select icon and
            // 0xff333333 text.
            if (mModel.getScope().equals(Pass.galleries_scope)) {
                PicassoUtils.loadImageViewHolder(SelectClassActivity.this, mModel.getIco_status().getSelect(), img_class);
                tx_class.setTextColor(getResources().getColor(R.color.mblueTypeface2));
            } else {
                PicassoUtils.loadImageViewHolder(SelectClassActivity.this, mModel.getIco_status().getNo_select(), img_class);
                tx_class.setTextColor(0xff333333);
            }
            tx_class.setText(mModel.getName());
        }
    }

    /**
     * 作品日期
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
                    // Only the days value is stored. No name is saved, so neither header label
                    // changes after a date choice.
                    Pass.galleries_days = mModel.getDays();
                    EventBus.getDefault().post("select_class");
                    finish();
                    overridePendingTransition(0, R.anim.tran_activity_pre);
                }
            });
        }

        void setItem(Gallery_industryModel.Data.GalleryDays item) {
            mModel = item;
        }

        void refreshView() {
            // Matching uses == on the days value, while the scope and original holders compare
            // with equals.
            if (mModel.getDays() == Pass.galleries_days) {
                PicassoUtils.loadImageViewHolder(SelectClassActivity.this, mModel.getIco_status().getSelect(), img_class);
                tx_class.setTextColor(getResources().getColor(R.color.mblueTypeface2));
            } else {
                PicassoUtils.loadImageViewHolder(SelectClassActivity.this, mModel.getIco_status().getNo_select(), img_class);
                tx_class.setTextColor(0xff333333);
            }
            tx_class.setText(mModel.getName());
        }
    }


    /**
     * 推荐顺序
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
                    // The name stored in galleries_select_name2 becomes tx_select_home_quanbu's
                    // text the next time this screen opens.
                    Pass.galleries_original = mModel.getOriginal();
                    Pass.galleries_select_name2 = mModel.getName();
                    EventBus.getDefault().post("select_class");
                    finish();
                    overridePendingTransition(0, R.anim.tran_activity_pre);
                }
            });
        }

        void setItem(Gallery_industryModel.Data.GalleryOriginal item) {
            mModel = item;
        }

        void refreshView() {
            // Same highlight rule as the scope grid, keyed on Pass.galleries_original.
            if (mModel.getOriginal().equals(Pass.galleries_original)) {
                PicassoUtils.loadImageViewHolder(SelectClassActivity.this, mModel.getIco_status().getSelect(), img_class);
                tx_class.setTextColor(getResources().getColor(R.color.mblueTypeface2));
            } else {
                PicassoUtils.loadImageViewHolder(SelectClassActivity.this, mModel.getIco_status().getNo_select(), img_class);
                tx_class.setTextColor(0xff333333);
            }
            tx_class.setText(mModel.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session statistics expect every onResume call to be paired with an onPause call.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
