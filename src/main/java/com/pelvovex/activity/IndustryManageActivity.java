/*
 * Lets the user choose which industries sit in their own list and which stay in the pool of
 * others. onCreate loads four lists stored through SpUtil and pairs each ID with the name at the
 * same index into IndustryManage items. It shows both sets in three-column grids, with drag
 * handling attached to the top grid only. Tapping an item moves it to the end of the other grid,
 * except for the first item of the top grid. Changes live only in memory until tv_edit is clicked,
 * which writes both lists back under the same four keys, posts the string "IndustryManage" on the
 * default EventBus and closes the screen.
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

/**
 * 行业管理
 */
public class IndustryManageActivity extends AppCompatActivity {
    private RecyclerView recyclerView;//我的行业
    private RecyclerView bottomrecleView;//更多行业
    private RecycleAdapter myadapter;//我的管理
    private RecycleBottomAdapter moreadapter;//展开后的管理
    /**
     * Backing list of the top grid; the adapter is created over this list and given it again after
     * each move.
     */
    private ArrayList<IndustryManage> myRecleList = new ArrayList<>();//管理数据
    private ArrayList<IndustryManage> moreRecleList = new ArrayList<>();//更多数据
    private SpUtil spUtil;
    /**
     * Parallel lists: index i of industryidList and industrynameList describes one item, and the
     * same holds for othersId and othersName.
     */
    private List<Integer> industryidList = new ArrayList<>();
    private List<String> industrynameList = new ArrayList<>();
    private List<String> othersName = new ArrayList<>();
    private List<Integer> othersId = new ArrayList<>();
    private LinearLayout ly_back;
    private TextView tv_edit;//编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_manage);
        //顶部标题初始化
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        industryidList = SpUtil.getList(this, "industryID");//取本地数据
        industrynameList = SpUtil.getList(this, "industryNAME");//取本地数据
        othersId = SpUtil.getList(this, "othersId");//取本地数据
        othersName = SpUtil.getList(this, "othersName");//取本地数据
        // The loop is driven by the ID list, so each name list must be at least as long as its ID
        // list, or get throws IndexOutOfBoundsException.
        for (int i = 0; i < industryidList.size(); i++) {
            IndustryManage date = new IndustryManage(industryidList.get(i),//我的标签
                    industrynameList.get(i));
            myRecleList.add(date);
        }

        for (int i = 0; i < othersId.size(); i++) {
            IndustryManage date = new IndustryManage(othersId.get(i),//更多
                    othersName.get(i));
            moreRecleList.add(date);
        }
        initView();//初始化视图
        listenView();//处理界面
        LoadData();//加载数据
    }


    private void initView() {
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        recyclerView = (RecyclerView) findViewById(R.id.recyle_my);
        myadapter = new RecycleAdapter(myRecleList, this);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setAdapter(myadapter);
        recyclerView.setLayoutManager(manager);
        // Drag handling wraps only myadapter, so the bottom grid responds to taps alone.
        ItemDragHelperCallback itemDragHelperCallback = new ItemDragHelperCallback(
                myadapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        bottomrecleView = (RecyclerView) findViewById(R.id.recyle_more);
        moreadapter = new RecycleBottomAdapter(getApplication(), moreRecleList);
        RecyclerView.LayoutManager managerbottom = new GridLayoutManager(
                getApplicationContext(), 3);
        bottomrecleView.setLayoutManager(managerbottom);
        bottomrecleView.setAdapter(moreadapter);
    }

    private void listenView() {
        myadapter.SetOnClikListener(new OnItemOnclikListener() {
            @Override
            public void OnItemLongClik(View view, int postion) {
                // Only changes the label and redraws; saving does not depend on it, because
                // tv_edit's listener saves on any click.
                tv_edit.setText("完成");
                if (myadapter != null) {
                    myadapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnItemClik(View view, int postion) {
                // 第一项不可移除
                if (postion != 0) {
                    // Example: with the top grid [A, B, C], tapping B at position 1 leaves [A, C]
                    // and appends B to the bottom grid, while tapping A at 0 does nothing. The
                    // item is read before removal because remove shifts later items down.
                    IndustryManage item = myRecleList.get(postion);
                    moreRecleList.add(item);
                    myRecleList.remove(postion);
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
                TextView tv = (TextView) view;
                IndustryManage date = moreRecleList.get(postion);
                // Items taken from the bottom grid go to the end of the top grid, so the first top
                // item keeps its place unless the top list was empty.
                myRecleList.add(date);
                moreRecleList.remove(postion);
                moreadapter.setmData(moreRecleList);
                myadapter.setmData(myRecleList);
                myadapter.notifyDataSetChanged();
                moreadapter.notifyDataSetChanged();
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fresh lists are built so that values loaded in onCreate are not carried into the
                // save; each one is rebuilt from the current grid contents and order.
                othersId = new ArrayList<Integer>();//重置数据
                othersName = new ArrayList<String>();//重置数据
                industryidList = new ArrayList<Integer>();//重置数据
                industrynameList = new ArrayList<String>();//重置数据
                if (myadapter != null) {
                    for (int i = 0; i < moreRecleList.size(); i++) {
                        othersId.add(moreRecleList.get(i).getId());//准备本地数据
                        othersName.add(moreRecleList.get(i).getName());//准备本地数据
                    }
                    for (int j = 0; j < myRecleList.size(); j++) {
                        industryidList.add(myRecleList.get(j).getId());//准备本地数据
                        industrynameList.add(myRecleList.get(j).getName());//准备本地数据
                    }
                    // Saved under the same keys that onCreate reads, so the next opening of this
                    // screen shows the edited arrangement.
                    SpUtil.putList(IndustryManageActivity.this, "industryID", industryidList);//本地数据
                    SpUtil.putList(IndustryManageActivity.this, "industryNAME", industrynameList);//本地数据
                    SpUtil.putList(IndustryManageActivity.this, "othersId", othersId);//本地数据
                    SpUtil.putList(IndustryManageActivity.this, "othersName", othersName);//本地数据
                    myadapter.notifyDataSetChanged();
                    // Subscribers to String events on the default EventBus receive this exact
                    // text. Leaving through ly_back skips both this post and the save above, which
                    // discards the edits.
                    EventBus.getDefault().post("IndustryManage");//发送消息
                    finish();
                }
            }
        });
    }

    private void LoadData() {

    }

    @Override
    public void onResume() {
        super.onResume();//友盟数据统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();//友盟数据统计
        MobclickAgent.onPause(this);
    }
}
