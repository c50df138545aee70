/*
 * Runs the search screen: a text query and the filter values held in the static Pass fields are
 * sent as a paged GET to a galleries or videos endpoint, and the results are shown in a one- or
 * two-column grid. onCreate resets the filters and wires the listeners. It then either searches at
 * once for a tag passed in the extras or raises the keyboard. The keyboard action, the search
 * button and a 'search_select' EventBus message all call loadGalleries, which restarts at page 1
 * and builds both adapters over one result list. Pull-up loading calls Loadmore, which appends
 * later pages to that same list. The inner holder and adapter classes render each result and open
 * its detail page or its author's page.
 */
package com.pelvovex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvovex.R;
import com.pelvovex.apiservice.Api;
import com.pelvovex.model.GalleriesModel;
import com.pelvovex.utils.CircleImageView;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.umeng.analytics.MobclickAgent;
import com.vondear.rxtools.RxKeyboardTool;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//搜索
public class SearchActivity extends AppCompatActivity implements View.OnClickListener, OnLoadmoreListener {
    private TextView tx_left_sousuo, tx_right_qingkong, tx_search_back, tx_search_count, tx_search_industry, tx_search_scope, tx_search_original, tx_search_tag;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private twoRecyclerAdpter twoAdpter;
    private RecyclerAdpter oneAdapter;
    private EditText et_search_text;
    private LinearLayout ly_search_one_or_two, ly_search_visibility, ly_search_conditions, ly_search_conditions2, ly_search_gone, ly_back, ly_search_industry;
    /**
     * Column count of the result grid: 2 shows twoAdpter in two columns and 1 shows oneAdapter in
     * one. The toggle in onClick only moves it between these two values.
     */
    public int search_one_two = 2;
    private ImageView img_search_one_and_two;
    private Gson gson;
    /**
     * galleriesModel holds the first page plus every page appended to it, and its gallery list is
     * the one both adapters read. galleries holds only the most recently fetched extra page.
     */
    private GalleriesModel galleriesModel, galleries;
    /**
     * Page number sent with each request. loadGalleries resets it to 1, and Loadmore raises it
     * before asking and lowers it again if the request fails.
     */
    private int page = 1;
    private SmartRefreshLayout search_refresh;
    /**
     * Tag id from the extras, sent as tid on every request. A value of 0 means the screen was
     * opened without a tag.
     */
    private int tagid = 0;
    /**
     * The caller's 'type' extra. A value of -1 sends searches to the galleries endpoint, and any
     * other value sends them to the videos endpoint.
     */
    private int type;
    private RelativeLayout re_tag;
    private GridLayoutManager gridLayoutManager1;
    /**
     * intent and bundle are shared by every navigation in this class, including the holders' click
     * handlers. Each use replaces both before starting an activity.
     */
    private Intent intent;
    private PreUtils preUtils;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Registered here and unregistered in onDestroy, so onEvent receives String posts only
        // while this screen exists.
        EventBus.getDefault().register(this);
        // The filters live in static Pass fields that are visible outside this class, so they are
        // reset to their defaults each time search opens. The defaults are recommended scope, no
        // day limit, empty original filter and industry 0, together with the labels for them.
        Pass.search_select_scope = "recommend";
        Pass.search_select_days = 0;
        Pass.search_select_original = "";
        Pass.search_select_openclass = 1;
        Pass.search_select_name = "编辑推荐";
        Pass.search_select_name2 = "全部作品";
        Pass.search_select_industry_id = 0;
        Pass.search_select_industry_name = "全部行业";
        tx_left_sousuo = (TextView) findViewById(R.id.tx_left_sousuo);
        tx_right_qingkong = (TextView) findViewById(R.id.tx_right_qingkong);
        recyclerView = (RecyclerView) findViewById(R.id.rc_search);
        et_search_text = (EditText) findViewById(R.id.et_search_text);
        ly_search_one_or_two = (LinearLayout) findViewById(R.id.ly_search_one_or_two);
        tx_search_back = (TextView) findViewById(R.id.tx_search_back);
        img_search_one_and_two = (ImageView) findViewById(R.id.img_search_one_and_two);
        ly_search_visibility = (LinearLayout) findViewById(R.id.ly_search_visibility);
        tx_search_count = (TextView) findViewById(R.id.tx_search_count);
        ly_search_conditions = (LinearLayout) findViewById(R.id.ly_search_conditions);
        ly_search_conditions2 = (LinearLayout) findViewById(R.id.ly_search_conditions2);
        search_refresh = (SmartRefreshLayout) findViewById(R.id.search_refresh);
        ly_search_gone = (LinearLayout) findViewById(R.id.ly_search_gone);
        ly_search_industry = (LinearLayout) findViewById(R.id.ly_search_industry);
        tx_search_industry = (TextView) findViewById(R.id.tx_search_industry);
        tx_search_scope = (TextView) findViewById(R.id.tx_search_scope);
        tx_search_original = (TextView) findViewById(R.id.tx_search_original);
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        re_tag = (RelativeLayout) findViewById(R.id.re_tag);
        tx_search_tag = (TextView) findViewById(R.id.tx_search_tag);
        // This activity handles load-more itself and is the click listener for the search button,
        // the clear button, the layout toggle, both back controls and the three filter rows.
        search_refresh.setOnLoadmoreListener(this);
        tx_left_sousuo.setOnClickListener(this);
        tx_right_qingkong.setOnClickListener(this);
        ly_search_one_or_two.setOnClickListener(this);
        tx_search_back.setOnClickListener(this);
        ly_search_conditions.setOnClickListener(this);
        ly_search_conditions2.setOnClickListener(this);
        ly_search_industry.setOnClickListener(this);
        ly_back.setOnClickListener(this);
        et_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action starts a search. Returning true consumes it, and
                // other actions return false so they keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (et_search_text.getText().toString() != null) {
                        // The keyboard is hidden before the request is sent, and the endpoint
                        // follows type.
                        RxKeyboardTool.hideSoftInput(SearchActivity.this, et_search_text);
                        if (type == -1) {
                            loadGalleries(Api.GALLERIES_API);
                        } else {
                            loadGalleries(Api.VIDEOS_API);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // The caller must supply extras. 'type' and 'tagid' are read as ints, so a missing key
        // reads as 0.
        intent = getIntent();
        bundle = intent.getExtras();
        type = bundle.getInt("type");
        tagid = bundle.getInt("tagid");
        // With a tag, the query area is hidden, the tag name is shown and results load at once. In
        // this branch the endpoint follows 'tagType' (0 means galleries) rather than type. Without
        // a tag, the keyboard is raised after a 500 ms delay on a Timer thread.
        if (tagid != 0) {
            tx_search_tag.setText(bundle.getString("tagname"));
            re_tag.setVisibility(View.VISIBLE);
            ly_search_gone.setVisibility(View.GONE);
            if (bundle.getInt("tagType") == 0) {
                loadGalleries(Api.GALLERIES_API);
            } else {
                loadGalleries(Api.VIDEOS_API);
            }
        } else {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    RxKeyboardTool.showSoftInput(SearchActivity.this, et_search_text);//弹出键盘
                }
            }, 500);
        }
    }

    @Subscribe
    public void onEvent(String event) {
        // Only the String 'search_select' is acted on. It re-runs the search from page 1 with the
        // current Pass filters and copies the filter names from Pass into the three filter labels.
        // Other strings are ignored.
        if (event.equals("search_select")) {
            loadGalleries(type == -1 ? Api.GALLERIES_API : Api.VIDEOS_API);
            tx_search_industry.setText(Pass.search_select_industry_name);
            tx_search_scope.setText(Pass.search_select_name);
            tx_search_original.setText(Pass.search_select_name2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_left_sousuo:
                if (type == -1) {
                    loadGalleries(Api.GALLERIES_API);
                } else {
                    loadGalleries(Api.VIDEOS_API);
                }
                break;
            // Clearing only empties the box. The current results stay until the next search.
            case R.id.tx_right_qingkong:
                et_search_text.setText("");
                break;
            case R.id.ly_search_one_or_two://展示一张或者两张
                // Flips between 2 and 1. Going from 2 to 1 switches to a single column and shows
                // the two-column icon as the way back, and going from 1 to 2 does the reverse.
                // one_or_two then swaps the adapter and layout manager without refetching.
                if (search_one_two == 2) {
                    search_one_two--;
                    img_search_one_and_two.setImageResource(R.drawable.two_display);
                    one_or_two();
                } else {
                    search_one_two++;
                    img_search_one_and_two.setImageResource(R.drawable.one_display);
                    one_or_two();
                }
                break;
            case R.id.tx_search_back:
                finish();
                break;
            case R.id.ly_back:
                finish();
                break;
            // Each of the three filter rows stores its own number in Pass.search_select_openclass
            // (2 here, 3 for the original row, 1 for industry). It then opens
            // Search_selectActivity with the current type. When a 'search_select' event later
            // arrives, onEvent reads the filter values from Pass.
            case R.id.ly_search_conditions:
                Pass.search_select_openclass = 2;
                intent = new Intent();
                intent.setClass(this, Search_selectActivity.class);
                bundle = new Bundle();
                bundle.putInt("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.tran_activity_next, 0);
                break;
            case R.id.ly_search_conditions2://是否原创
                Pass.search_select_openclass = 3;
                intent = new Intent();
                intent.setClass(this, Search_selectActivity.class);
                bundle = new Bundle();
                bundle.putInt("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.tran_activity_next, 0);
                break;
            case R.id.ly_search_industry:
                Pass.search_select_openclass = 1;
                intent = new Intent();
                intent.setClass(this, Search_selectActivity.class);
                bundle = new Bundle();
                bundle.putInt("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.tran_activity_next, 0);
                break;
        }
    }

    private void loadGalleries(String url) {
        // Load-more is enabled again here because an earlier empty page may have switched it off.
        // The page goes back to 1, and the filters, query text and tag id are all sent as query
        // parameters.
        search_refresh.setEnableLoadmore(true);
        page = 1;
        OkGo.<String>get(url)
                .params("industry", Pass.search_select_industry_id)
                .params("scope", Pass.search_select_scope)
                .params("days", Pass.search_select_days)
                .params("original", Pass.search_select_original)
                .params("page", page)
                .params("key", et_search_text.getText().toString())
                .params("tid", tagid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        galleriesModel = gson.fromJson(response.body(), GalleriesModel.class);
                        // The result area becomes visible only after a successful response. The
                        // count label uses the total reported by the server, not the size of this
                        // page.
                        ly_search_visibility.setVisibility(View.VISIBLE);
                        tx_search_count.setText("共" + galleriesModel.getData().getGalleryCount() + "个结果");
                        // Both adapters wrap the same gallery list, so rows appended by Loadmore
                        // show in whichever layout is active. New adapters replace any from an
                        // earlier search, which drops that search's appended pages.
                        twoAdpter = new twoRecyclerAdpter(galleriesModel.getData().getGallery());
                        oneAdapter = new RecyclerAdpter(galleriesModel.getData().getGallery());
                        one_or_two();
                    }
                });
    }

    /**
     * Fetches the next page with the current filters, query text and tag id, and appends it to the
     * list held by galleriesModel.
     */
    private void Loadmore(String url) {
        // Before any search has listed something there is nothing to add to.
        if (galleriesModel == null) {
            search_refresh.finishLoadmore();
            return;
        }
        // The page is taken back when the request fails.
        page++;
        OkGo.<String>get(url)
                .params("industry", Pass.search_select_industry_id)
                .params("scope", Pass.search_select_scope)
                .params("days", Pass.search_select_days)
                .params("original", Pass.search_select_original)
                .params("page", page)
                .params("key", et_search_text.getText().toString())
                .params("tid", tagid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        galleries = gson.fromJson(response.body(), GalleriesModel.class);
                        // Items are added one by one to the list that both adapters hold, and then
                        // each adapter is told to redraw.
                        for (int i = 0; i < galleries.getData().getGallery().size(); i++) {
                            galleriesModel.getData().getGallery().add(galleries.getData().getGallery().get(i));
                        }
                        twoAdpter.notifyDataSetChanged();
                        oneAdapter.notifyDataSetChanged();
                        search_refresh.finishLoadmore();
                        // An empty page means no more results, so load-more stays off until the
                        // next loadGalleries turns it back on.
                        if (galleries.getData().getGallery().size() == 0) {
                            search_refresh.setEnableLoadmore(false);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // For example, with pages 1 and 2 loaded, a failed request for page 3 sets
                        // page back to 2, so the next pull asks for page 3 again.
                        page--;
                        search_refresh.finishLoadmore();
                    }
                });
    }

    private void one_or_two() {
        // Attaches the adapter that matches search_one_two, with a grid of 2 spans or 1 span. Any
        // value other than 2 gives the single column.
        if (search_one_two == 2) {
            recyclerView.setAdapter(twoAdpter);
            gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setAdapter(oneAdapter);
            gridLayoutManager1 = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(gridLayoutManager1);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Load-more uses the same endpoint rule as a new search: galleries when type is -1, videos
        // otherwise.
        if (type == -1) {
            Loadmore(Api.GALLERIES_API);
        } else {
            Loadmore(Api.VIDEOS_API);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics agent is told the page resumed, and onPause reports the matching pause, so
        // each visit is paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //输入软软盘弹出时，点击空白处收起
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch-down, if the focused view is an EditText and the touch falls outside it, the
        // keyboard is hidden. The event still continues through normal dispatch, so the touched
        // view also reacts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Other actions go to the window first and fall back to onTouchEvent only when nothing in
        // the window consumed them.
        return onTouchEvent(ev);
    }
    /**
     * Returns true only when v is an EditText and the touch lies outside its rectangle in the
     * window. For example, a box at (20, 100) sized 300 by 80 spans x 20–320 and y 100–180, so a
     * touch at (50, 150) returns false and one at (50, 300) returns true. The tests are strict, so
     * edges count as outside. A null or non-EditText view returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * Holder for one-column rows. It shows one gallery item's cover, avatar, author name, title,
     * badges and counts, and it handles taps on the cover and on the avatar.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView one_home_img_cover, one_home_img_original;
        private final CircleImageView one_home_img_avatar;
        private final TextView one_home_tx_user_name, one_home_tx_name, one_home_tx_status, one_home_tx_likes_count_total, one_home_tx_comments_count, one_home_tx_pv_total;
        private GalleriesModel.Data.Gallery mModel;

        public ViewHolder(View itemView) {
            super(itemView);
            one_home_img_cover = (ImageView) itemView.findViewById(R.id.one_home_img_cover);
            one_home_img_original = (ImageView) itemView.findViewById(R.id.one_home_img_original);
            one_home_img_avatar = (CircleImageView) itemView.findViewById(R.id.one_home_img_avatar);
            one_home_tx_user_name = (TextView) itemView.findViewById(R.id.one_home_tx_user_name);
            one_home_tx_name = (TextView) itemView.findViewById(R.id.one_home_tx_name);
            one_home_tx_status = (TextView) itemView.findViewById(R.id.one_home_tx_status);
            one_home_tx_likes_count_total = (TextView) itemView.findViewById(R.id.one_home_tx_likes_count_total);
            one_home_tx_comments_count = (TextView) itemView.findViewById(R.id.one_home_tx_comments_count);
            one_home_tx_pv_total = (TextView) itemView.findViewById(R.id.one_home_tx_pv_total);
            one_home_img_cover.setOnClickListener(this);
            one_home_img_avatar.setOnClickListener(this);
        }

        void setItem(GalleriesModel.Data.Gallery item) {
            // onBindViewHolder calls setItem and then refreshView. onClick reads the same mModel,
            // so a tap acts on the item that was last bound.
            mModel = item;
        }

        void refreshView() {
            PicassoUtils.loadImageViewHolder(SearchActivity.this, mModel.getCover(), one_home_img_cover);
            PicassoUtils.loadImageViewHolder(SearchActivity.this, mModel.getAvatar(), one_home_img_avatar);
            // The original badge shows only when getOriginal() is 1, and the status text shows
            // only when getStatus() is 0. Both branches set the visibility, so a recycled row
            // never keeps the previous item's state.
            if (mModel.getOriginal() == 1) {
                one_home_img_original.setVisibility(View.VISIBLE);
            } else {
                one_home_img_original.setVisibility(View.GONE);
            }
            one_home_tx_user_name.setText(mModel.getUser_name());
            one_home_tx_name.setText(mModel.getName());
            if (mModel.getStatus() == 0) {
                one_home_tx_status.setVisibility(View.VISIBLE);
            } else {
                one_home_tx_status.setVisibility(View.GONE);
            }
            // Joining with "" turns each count into text before setText. If the counts are ints,
            // this avoids the int overload, which would treat the number as a string resource id.
            one_home_tx_likes_count_total.setText("" + mModel.getLikes_count_total());
            one_home_tx_comments_count.setText("" + mModel.getComments_count());
            one_home_tx_pv_total.setText("" + mModel.getPv_total());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.one_home_img_cover://作品详情
                    intent = new Intent();
                    // Items whose type equals 'gallery' open ParticularsActivity, and any other
                    // type opens Videos_ParticularsActivity. Either one receives the item's slug
                    // under 'Slug'. getType() must not be null here.
                    if (mModel.getType().equals("gallery")) {
                        intent.setClass(SearchActivity.this, ParticularsActivity.class);
                    } else {
                        intent.setClass(SearchActivity.this, Videos_ParticularsActivity.class);
                    }
                    bundle = new Bundle();
                    bundle.putString("Slug", mModel.getSlug());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.one_home_img_avatar://他人主页
                    intent = new Intent();
                    intent.setClass(SearchActivity.this, OthersHomeActivity.class);
                    bundle = new Bundle();
                    // The author page gets the item's id in two places: as 'userid' in the extras
                    // and in the static Pass.others_id.
                    bundle.putInt("userid", mModel.getId());
                    Pass.others_id = mModel.getId();
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        }
    }

    // 创建ViewHolder
    class twoViewHolder extends RecyclerView.ViewHolder {

        /**
         * Two-column rows omit the author name and load the avatar with Glide rather than
         * PicassoUtils. Their click handlers are created once per holder and read mModel only when
         * tapped, so they follow whichever item was last bound.
         */
        private final ImageView two_home_img_cover, two_home_img_original;
        private final CircleImageView two_home_img_avatar;
        private final TextView two_home_tx_name, two_home_tx_status, two_home_tx_likes_count_total, two_home_tx_comments_count, two_home_tx_pv_total;
        private GalleriesModel.Data.Gallery mModel;

        public twoViewHolder(View itemView) {
            super(itemView);
            two_home_img_cover = (ImageView) itemView.findViewById(R.id.two_home_img_cover);
            two_home_img_original = (ImageView) itemView.findViewById(R.id.two_home_img_original);
            two_home_img_avatar = (CircleImageView) itemView.findViewById(R.id.two_home_img_avatar);
            two_home_tx_name = (TextView) itemView.findViewById(R.id.two_home_tx_name);
            two_home_tx_status = (TextView) itemView.findViewById(R.id.two_home_tx_status);
            two_home_tx_likes_count_total = (TextView) itemView.findViewById(R.id.two_home_tx_likes_count_total);
            two_home_tx_comments_count = (TextView) itemView.findViewById(R.id.two_home_tx_comments_count);
            two_home_tx_pv_total = (TextView) itemView.findViewById(R.id.two_home_tx_pv_total);
            two_home_img_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent();
                    // Uses the same routing as the one-column holder: 'gallery' items go to
                    // ParticularsActivity and every other type goes to Videos_ParticularsActivity,
                    // each with the slug.
                    if (mModel.getType().equals("gallery")) {
                        intent.setClass(SearchActivity.this, ParticularsActivity.class);
                    } else {
                        intent.setClass(SearchActivity.this, Videos_ParticularsActivity.class);
                    }
                    bundle = new Bundle();
                    bundle.putString("Slug", mModel.getSlug());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            two_home_img_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent();
                    intent.setClass(SearchActivity.this, OthersHomeActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("userid", mModel.getId());
                    Pass.others_id = mModel.getId();
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        }


        void setItem(GalleriesModel.Data.Gallery item) {
            mModel = item;
        }

        void refreshView() {
            PicassoUtils.loadImageViewHolder(SearchActivity.this, mModel.getCover(), two_home_img_cover);
            // Both badge visibilities are set in every bind, for the same reason as in the
            // one-column holder: recycled rows must not keep stale state.
            if (mModel.getOriginal() == 1) {
                two_home_img_original.setVisibility(View.VISIBLE);
            } else {
                two_home_img_original.setVisibility(View.GONE);
            }
            Glide.with(SearchActivity.this).load(mModel.getAvatar()).into(two_home_img_avatar);
            two_home_tx_name.setText(mModel.getName());
            if (mModel.getStatus() == 0) {
                two_home_tx_status.setVisibility(View.VISIBLE);
            } else {
                two_home_tx_status.setVisibility(View.GONE);
            }
            two_home_tx_likes_count_total.setText("" + mModel.getLikes_count_total());
            two_home_tx_comments_count.setText("" + mModel.getComments_count());
            two_home_tx_pv_total.setText("" + mModel.getPv_total());
        }

    }

    // 创建Adapter
    class twoRecyclerAdpter extends RecyclerView.Adapter<twoViewHolder> {

        /**
         * The list is held by reference, so items that Loadmore adds through galleriesModel appear
         * here after notifyDataSetChanged.
         */
        private List<GalleriesModel.Data.Gallery> mlist;

        public twoRecyclerAdpter(List<GalleriesModel.Data.Gallery> mlist) {
            this.mlist = mlist;
        }

        // 创建ViewHolder
        @Override
        public twoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from home_two_item with no parent view. viewType is ignored
            // because all rows use the same layout.
            twoViewHolder holder = new twoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_two_item, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(twoViewHolder holder, int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so it grows as pages are appended and resets only
            // when a new search builds new adapters.
            return mlist.size();
        }

    }

    // 创建Adapter
    class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Same shape as twoRecyclerAdpter, but it builds one-column ViewHolder rows from
         * home_one_item over the same shared list.
         */
        private List<GalleriesModel.Data.Gallery> mlist;

        public RecyclerAdpter(List<GalleriesModel.Data.Gallery> mlist) {
            this.mlist = mlist;
        }

        // 创建ViewHolder
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_one_item, null));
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
}
