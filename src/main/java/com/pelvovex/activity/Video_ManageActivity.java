/*
 * Lets the user arrange video categories in two three-column grids: a top grid of chosen
 * categories that also gets drag handling, and a bottom grid of the remaining ones. Both grids
 * start from four SpUtil lists, ids and names for each grid, which onCreate pairs into
 * IndustryManage beans before the views and listeners are set up. Tapping an item moves it to the
 * other grid. Tapping tv_edit writes both grids back under the same four keys in their current
 * order, posts "VideoManage" on the default EventBus and closes the screen. Leaving through
 * ly_back closes without saving.
 */
package com.pelvovex.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovex.R;
import com.pelvovex.adapter.IndustryManage;
import com.pelvovex.adapter.ItemDragHelperCallback;
import com.pelvovex.adapter.OnItemOnclikListener;
import com.pelvovex.adapter.RecycleAdapter;
import com.pelvovex.adapter.RecycleBottomAdapter;
import com.pelvovex.utils.SpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Video_ManageActivity extends AppCompatActivity {

    /**
     * Adapter for the top grid; it is created over myRecleList and is handed the list again
     * through setmData whenever an item moves.
     */
    private RecycleAdapter myadapter;
    private RecycleBottomAdapter moreadapter;
    private RecyclerView recyclerView;
    private RecyclerView bottomrecleView;
    /**
     * Beans for the top grid, built from the saved id and name lists; the order of this list is
     * the order that gets saved.
     */
    private ArrayList<IndustryManage> myRecleList = new ArrayList<IndustryManage>();
    /**
     * Beans for the bottom grid; items tapped in the top grid are appended at its end.
     */
    private ArrayList<IndustryManage> moreRecleList = new ArrayList<IndustryManage>();
    private TextView tv_edit;
    private SpUtil spUtil;
    /**
     * Parallel id and name lists for the top grid, read from and written to the video_id and
     * video_name keys; index x in one pairs with index x in the other.
     */
    private List<Integer> industryidList = new ArrayList<Integer>();
    private List<String> industrynameList = new ArrayList<String>();
    private LinearLayout ly_back;
    /**
     * Parallel name and id lists for the bottom grid, kept under the video_others_name and
     * video_others_id keys.
     */
    private List<String> othersName = new ArrayList<String>();
    private List<Integer> othersId = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video__manage);
        industryidList = SpUtil.getList(this, "video_id");
        industrynameList = SpUtil.getList(this, "video_name");
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without writing anything back, so moves made on this screen are not
                // stored.
                finish();
            }
        });
        othersId = SpUtil.getList(this, "video_others_id");
        othersName = SpUtil.getList(this, "video_others_name");
        // Pairs ids with names by index, driven by the id list's length, so each name list must be
        // at least as long as its id list; e.g. ids [3,7] with names [a,b] give beans (3,a) and
        // (7,b).
        for (int x = 0; x < industryidList.size(); x++){
            IndustryManage bean = new IndustryManage(industryidList.get(x), industrynameList.get(x));
            myRecleList.add(bean);
        }
        for (int x = 0; x < othersId.size(); x++){
            IndustryManage bean2 = new IndustryManage(othersId.get(x), othersName.get(x));
            moreRecleList.add(bean2);
        }
        // initView must run before listenView, which registers listeners on the adapters and on
        // tv_edit that initView creates.
        initView();
        listenView();
        LoadData();
    }



    private void initView() {
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        recyclerView = (RecyclerView) findViewById(R.id.recyle_my);
        myadapter = new RecycleAdapter(myRecleList, getApplication());
        //网格布局，3列
        RecyclerView.LayoutManager manager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(myadapter);

        // Drag handling is attached to the top grid only, through a callback bound to myadapter;
        // the bottom grid gets no touch helper.
        ItemDragHelperCallback callback = new ItemDragHelperCallback(myadapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        bottomrecleView = (RecyclerView) findViewById(R.id.recyle_more);
        moreadapter = new RecycleBottomAdapter(getApplication(), moreRecleList);
        RecyclerView.LayoutManager manager2 = new GridLayoutManager(getApplicationContext(), 3);
        bottomrecleView.setLayoutManager(manager2);
        bottomrecleView.setAdapter(moreadapter);
    }

    private void listenView() {
        // 实现item点击事件的方式
        myadapter.SetOnClikListener(new OnItemOnclikListener() {
            @Override
            public void OnItemLongClik(View view, int postion) {
                // A long press only relabels tv_edit and redraws the top grid; nothing moves until
                // a tap.
                tv_edit.setText("完成");
                if (myadapter != null) {
                    myadapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnItemClik(View view, int position) {
                // Taps on position 0 are ignored, so the first chosen category cannot be moved to
                // the bottom grid from here.
                if (position != 0) {
                    // The bean is read before it is removed, then appended to the end of the
                    // bottom list; e.g. tapping position 2 of [A,B,C,D] leaves [A,B,D] on top and
                    // adds C below.
                    IndustryManage bean = myRecleList.get(position);
                    moreRecleList.add(bean);
                    myRecleList.remove(position);
                    // Both adapters get their lists again and a full redraw, since two lists
                    // changed at once.
                    moreadapter.setmData(moreRecleList);
                    myadapter.setmData(myRecleList);
                    myadapter.notifyDataSetChanged();
                    moreadapter.notifyDataSetChanged();
                }
            }
        });

        moreadapter.SetOnClikListener(new OnItemOnclikListener() {
            @Override
            public void OnItemLongClik(View view, int postion) {

            }

            @Override
            public void OnItemClik(View view, int postion) {
                TextView v = (TextView) view;
                // Unlike the top grid, any position here can be moved; the bean goes to the end of
                // the top list.
                IndustryManage bean = moreRecleList.get(postion);
                myRecleList.add(bean);
                moreRecleList.remove(postion);
                moreadapter.setmData(moreRecleList);
                myadapter.setmData(myRecleList);
                myadapter.notifyDataSetChanged();
                moreadapter.notifyDataSetChanged();
            }
        });

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fresh lists are built on each save so the stored lists mirror the grids exactly
                // instead of adding to what onCreate loaded.
                othersId = new ArrayList<Integer>();
                othersName = new ArrayList<String>();
                industryidList = new ArrayList<Integer>();
                industrynameList = new ArrayList<String>();
                if (myadapter!=null){
                    for (int x = 0; x < moreRecleList.size(); x++) {
                        othersId.add(moreRecleList.get(x).getId());
                        othersName.add(moreRecleList.get(x).getName());
                    }
                    for (int z = 0; z < myRecleList.size(); z++) {
                        industryidList.add(myRecleList.get(z).getId());
                        industrynameList.add(myRecleList.get(z).getName());
                    }
                    // These keys match the ones onCreate reads, so the next opening of this screen
                    // restores this arrangement.
                    SpUtil.putList(Video_ManageActivity.this, "video_id", industryidList);
                    SpUtil.putList(Video_ManageActivity.this, "video_name", industrynameList);
                    SpUtil.putList(Video_ManageActivity.this, "video_others_id", othersId);
                    SpUtil.putList(Video_ManageActivity.this, "video_others_name", othersName);
                    myadapter.notifyDataSetChanged();
                    // The plain string "VideoManage" is posted only after all four lists are
                    // stored, so a subscriber that reloads from SpUtil sees the new arrangement.
                    EventBus.getDefault().post("VideoManage");
                    Video_ManageActivity.this.finish();
                }
            }
        });

    }

    private void LoadData() {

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
}
