/*
 * Shows a screen where the user picks a designer filter: either an industry from one grid or a
 * scope from another. Both grids are filled by a single authenticated GET. Static fields on Pass
 * carry the current choice both ways. onCreate reads them to choose the open panel and the two tab
 * labels, each bound cell compares itself against them to decide its highlight, and a tap on a
 * cell writes the new choice back. After a pick the screen closes and posts a plain string on the
 * default EventBus so a subscriber can react.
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
import com.pelvovex.model.Users_industryModel;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One onClick switch handles the back button, the two tabs and the region entry.
 */
public class Designers_select_industryActivity extends Activity implements View.OnClickListener {

    private RecyclerView rc_designers_industry;
    private RecyclerView rc_designers_select_scope;
    private LinearLayout view_designers_back;
    /**
     * Each grid has its own three-column layout manager, because a RecyclerView layout manager can
     * be attached to only one RecyclerView at a time.
     */
    private GridLayoutManager gridLayoutManager = new GridLayoutManager(Designers_select_industryActivity.this, 3);
    private GridLayoutManager gridLayoutManager2 = new GridLayoutManager(Designers_select_industryActivity.this, 3);
    private Gson gson;
    /**
     * Stays null until the industry request succeeds.
     */
    private Users_industryModel users_industryModel;
    private LinearLayout ly_designers_conditions;
    private LinearLayout ly_designers_select_ly;
    private LinearLayout ly_designers_industry;
    private LinearLayout ly_designers_select_region;
    private TextView tx_designers_quanbu;
    private TextView tx_designers_tuijian;
    private ImageView img_designers_quanbu;
    private ImageView img_designers_tuijian;
    private PreUtils preUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, otherwise Android throws when the window feature is
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_designers_select_industry);

        rc_designers_industry = (RecyclerView) findViewById(R.id.rc_designers_industry);
        rc_designers_select_scope = (RecyclerView) findViewById(R.id.rc_designers_select_scope);
        view_designers_back = (LinearLayout) findViewById(R.id.view_designers_back);
        ly_designers_conditions = (LinearLayout) findViewById(R.id.ly_designers_conditions);
        ly_designers_select_ly = (LinearLayout) findViewById(R.id.ly_designers_select_ly);
        ly_designers_industry = (LinearLayout) findViewById(R.id.ly_designers_industry);
        ly_designers_select_region = (LinearLayout) findViewById(R.id.ly_designers_select_region);
        tx_designers_quanbu = (TextView) findViewById(R.id.tx_designers_quanbu);
        tx_designers_tuijian = (TextView) findViewById(R.id.tx_designers_tuijian);
        img_designers_quanbu = (ImageView) findViewById(R.id.img_designers_quanbu);
        img_designers_tuijian = (ImageView) findViewById(R.id.img_designers_tuijian);


        view_designers_back.setOnClickListener(this);
        ly_designers_conditions.setOnClickListener(this);
        ly_designers_industry.setOnClickListener(this);
        ly_designers_select_region.setOnClickListener(this);

        // A value of 2 opens the scope panel with its tab highlighted; any other value opens the
        // industry panel. Both branches set the same label texts and differ only in the
        // highlighted tab and the visible panel.
        if (Pass.describe_open == 2) {
            tx_designers_tuijian.setText(Pass.describe_scope_name);
            tx_designers_quanbu.setText(Pass.describe_industry);
            tx_designers_tuijian.setTextColor(0xff1e90ff);
            img_designers_tuijian.setImageResource(R.drawable.img_blue_up);
            rc_designers_industry.setVisibility(View.GONE);
            ly_designers_select_ly.setVisibility(View.VISIBLE);
        } else {
            tx_designers_quanbu.setTextColor(0xff1e90ff);
            tx_designers_tuijian.setText(Pass.describe_scope_name);
            tx_designers_quanbu.setText(Pass.describe_industry);
            img_designers_quanbu.setImageResource(R.drawable.img_blue_up);
            rc_designers_industry.setVisibility(View.VISIBLE);
            ly_designers_select_ly.setVisibility(View.GONE);
        }

        // Runs after all views are found, so onSuccess can safely set adapters; until the response
        // arrives both grids are empty.
        getDesigners_industry();

    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through and are ignored.
        switch (v.getId()) {
            case R.id.view_designers_back:
                finish();
                // Passing 0 gives no enter animation for the screen underneath, and
                // tran_activity_pre plays as this screen exits.
                overridePendingTransition(0, R.anim.tran_activity_pre);
                break;
            // Scope tab: its label turns blue with the up arrow, the industry tab goes back to
            // black with the down arrow, and the grids swap visibility.
            case R.id.ly_designers_conditions:
                tx_designers_tuijian.setTextColor(0xff1e90ff);
                img_designers_tuijian.setImageResource(R.drawable.img_blue_up);
                tx_designers_quanbu.setTextColor(0xff000000);
                img_designers_quanbu.setImageResource(R.drawable.img_arrow_down);
                rc_designers_industry.setVisibility(View.GONE);
                ly_designers_select_ly.setVisibility(View.VISIBLE);
                break;
            // Mirror of the scope tab: industry label highlighted and industry grid shown.
            case R.id.ly_designers_industry:
                tx_designers_quanbu.setTextColor(0xff1e90ff);
                img_designers_quanbu.setImageResource(R.drawable.img_blue_up);
                tx_designers_tuijian.setTextColor(0xff000000);
                img_designers_tuijian.setImageResource(R.drawable.img_arrow_down);
                rc_designers_industry.setVisibility(View.VISIBLE);
                ly_designers_select_ly.setVisibility(View.GONE);
                break;

            // Region is not picked on this screen; it closes and posts "designers_region", leaving
            // the handling to a subscriber of that string.
            case R.id.ly_designers_select_region:
                finish();
                overridePendingTransition(0, R.anim.tran_activity_pre);
                EventBus.getDefault().post("designers_region");
                break;


        }
    }

    private void getDesigners_industry() {
        // The bearer token is read from preferences under the key "token" at request time, so a
        // token saved after this screen opened is still used.
        OkGo.<String>get(Api.USERS_INDUSTRY_API)
                .headers("Authorization", "Bearer " + PreUtils.getParam(Designers_select_industryActivity.this, "token", ""))
                .execute(new StringCallback()  {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        // Both lists are read from the data part of this one parsed response.
                        users_industryModel = gson.fromJson(response.body(), Users_industryModel.class);
                        // The adapter is set before the layout manager; RecyclerView lays nothing
                        // out until both are present, so this order shows the same result.
                        rc_designers_industry.setAdapter(new RecyclerAdpter(users_industryModel.getData().getUser_industry()));
                        rc_designers_industry.setLayoutManager(gridLayoutManager);
                        rc_designers_select_scope.setAdapter(new scopeRecyclerAdpter(users_industryModel.getData().getUser_scope()));
                        rc_designers_select_scope.setLayoutManager(gridLayoutManager2);
                    }
                });
    }

    //友盟统计
    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking relies on onResume and onPause being reported as a pair.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Binds the industry list, with one cell per entry in the list it was given.
     */
    class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder> {
        private List<Users_industryModel.Data.UserIndustry> mlist;

        public RecyclerAdpter(List<Users_industryModel.Data.UserIndustry> mlist) {
            this.mlist = mlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout_ attributes of the item root, so cells
            // use default layout params inside the grid.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // setItem must run before refreshView, because refreshView and the click listener both
            // read mModel.
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * Holders are recycled across positions, so mModel always refers to the item bound most
     * recently.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private Users_industryModel.Data.UserIndustry mModel;
        private final ImageView img_class;
        private final TextView tx_class;

        public ViewHolder(View itemView) {
            super(itemView);
            img_class = (ImageView) itemView.findViewById(R.id.img_class);
            tx_class = (TextView) itemView.findViewById(R.id.tx_class);
            // The listener is attached once per holder and reads mModel when the tap happens, so
            // it acts on whatever item is bound at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The name and id are stored before the event is posted, so a subscriber
                    // reading Pass sees the new industry.
                    Pass.describe_industry = mModel.getName();
                    Pass.describe_industry_id = mModel.getId();
                    // Switches the tapped cell to its selected icon just before the screen closes.
                    PicassoUtils.loadImageViewHolder(Designers_select_industryActivity.this,
                            mModel.getIco_status().getSelect(), img_class);


                    // Here the event is posted after finish; the exit transition is set last,
                    // after finish.
                    finish();
                    EventBus.getDefault().post("designers_select");
                    overridePendingTransition(0, R.anim.tran_activity_pre);
                }
            });
        }

        void setItem(Users_industryModel.Data.UserIndustry item) {
            mModel = item;
        }


        void refreshView() {

            // Matching is by name, not id. For example, if Pass.describe_industry equals the name
            // of the third entry, only that cell gets the selected icon and blue text. Two entries
            // with the same name would both be highlighted.
            if (mModel.getName().equals(Pass.describe_industry)) {
                PicassoUtils.loadImageViewHolder(Designers_select_industryActivity.this,
                        mModel.getIco_status().getSelect(), img_class);

                // Only a matching item gets the highlight colour; the others get the plain one back.
                tx_class.setTextColor(getResources().getColor(R.color.mblueTypeface2));
            } else {
                PicassoUtils.loadImageViewHolder(Designers_select_industryActivity.this,
                        mModel.getIco_status().getNo_select(), img_class);
                // Dark grey text paired with the unselected icon.
                tx_class.setTextColor(0xff333333);
            }

            // The label is set in both branches, so a recycled cell never keeps the previous
            // item's text.
            tx_class.setText(mModel.getName());

        }
    }

    /**
     * Same structure as RecyclerAdpter, but for the scope list and its own holder type.
     */
    class scopeRecyclerAdpter extends RecyclerView.Adapter<scopeViewHolder> {
        private List<Users_industryModel.Data.UserScope> mlist;

        public scopeRecyclerAdpter(List<Users_industryModel.Data.UserScope> mlist) {
            this.mlist = mlist;
        }

        @Override
        public scopeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the same item layout as the industry grid, so both panels look alike.
            return new scopeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_item, null));
        }

        @Override
        public void onBindViewHolder(scopeViewHolder holder, int position) {
            // Same order as the industry adapter: bind the item first, then redraw it.
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * Same as ViewHolder, but the selection is keyed on the scope value rather than the name.
     */
    class scopeViewHolder extends RecyclerView.ViewHolder {
        private Users_industryModel.Data.UserScope mModel;
        private final ImageView img_class;
        private final TextView tx_class;

        public scopeViewHolder(View itemView) {
            super(itemView);
            img_class = (ImageView) itemView.findViewById(R.id.img_class);
            tx_class = (TextView) itemView.findViewById(R.id.tx_class);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The scope key and its display name are stored separately: refreshView
                    // compares the key, while onCreate shows the name on the tab label.
                    Pass.describe_scope = mModel.getScope();
                    Pass.describe_scope_name = mModel.getName();
                    PicassoUtils.loadImageViewHolder(Designers_select_industryActivity.this,
                            mModel.getIco_status().getSelect(), img_class);


                    // Unlike the industry click, the event is posted before finish; both clicks
                    // send the same "designers_select" string.
                    EventBus.getDefault().post("designers_select");
                    finish();
                    overridePendingTransition(0, R.anim.tran_activity_pre);


                }
            });
        }

        void setItem(Users_industryModel.Data.UserScope item) {
            mModel = item;
        }


        void refreshView() {

            // The highlight is decided by comparing the scope key with Pass.describe_scope using
            // equals; the display name plays no part.
            if (mModel.getScope().equals(Pass.describe_scope)) {
                PicassoUtils.loadImageViewHolder(Designers_select_industryActivity.this,
                        mModel.getIco_status().getSelect(), img_class);

                tx_class.setTextColor(getResources().getColor(R.color.mblueTypeface2));
            } else {
                PicassoUtils.loadImageViewHolder(Designers_select_industryActivity.this,
                        mModel.getIco_status().getNo_select(), img_class);
                tx_class.setTextColor(0xff333333);
            }

            // As in the industry holder, the text is reset on every bind so recycled cells show
            // the right name.
            tx_class.setText(mModel.getName());

        }
    }
}
