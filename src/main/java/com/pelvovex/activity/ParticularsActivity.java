/*
 * Shows one gallery work, chosen by the Slug string in the launching Intent. It loads the work's
 * details and its first comment page over HTTP, sending a Bearer token read from preferences. The
 * details response fills the header, tags, photo list and recent-works strip, and only then
 * attaches the click listeners that read galleries_detailsModel. Like, favorite, follow and
 * comment actions post to the server and update 0/1 flags and views when the reply's status is 0.
 * The comment data list is shared between commentlist and commentAdpter, and parentId and
 * commentposition route each send to a new comment or to a reply.
 */
package com.pelvovex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvovex.R;
import com.pelvovex.adapter.TagAdapter;
import com.pelvovex.apiservice.Api;
import com.pelvovex.model.Comment;
import com.pelvovex.model.Galleries_detailsModel;
import com.pelvovex.model.NewComment;
import com.pelvovex.model.ResultModel;
import com.pelvovex.utils.FullyLinearLayoutManager;
import com.pelvovex.utils.NetworkUtils;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;
import com.vondear.rxtools.RxKeyboardTool;
import com.vondear.rxtools.RxTextTool;

import java.util.ArrayList;
import java.util.List;

import zhouyou.flexbox.interfaces.OnFlexboxSubscribeListener;
import zhouyou.flexbox.widget.TagFlowLayout;

/**
 * 作品详情页
 */
public class ParticularsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Views are looked up once in onCreate and kept in fields, because the network callbacks run
     * later and update them in place.
     */
    private LinearLayout ly_particulars_close,ly_particulars_share,ly_particulars_404;
    private ImageView img_particulars_givelike;
    private ImageButton imgbtn_collect;
    private TextView tx_particulars_more,tx_particulars_yuanchuang,tx_comment_null,tx_no_network,
            tx_404_back,tx_particulars_isFollow,tx_particulars_works_name_top,tx_fasong;

    private SmartRefreshLayout comment_refresh;
    private RecyclerView recyclerView,rc_particulars_recent,rc_particulars_comment;
    private RelativeLayout re_no_network,rel_particulars_isfav,re_jianpan;
    /**
     * Set only by a successful details response. Every click path that reads it is reachable only
     * after initializationSingle has attached its listener, and that same response is what calls
     * initializationSingle.
     */
    private Galleries_detailsModel galleries_detailsModel;
    /**
     * First comment page. Its data list is the very list handed to commentAdpter, so load-more
     * pages, new comments and replies all reach the screen through this one list. The reply lookup
     * in childRecyclerAdpter also walks it.
     */
    private ResultModel<List<Comment>> commentlist;
    /**
     * Holds only the latest load-more page. Its rows are copied into commentlist, and the object
     * is not read again after that.
     */
    private ResultModel<List<Comment>> comment;
    /**
     * An untyped parse reused by every callback to read status and message before the typed parse
     * of the same body.
     */
    private ResultModel resultModel;
    private NewComment newComment;
    private Gson gson;
    private Bundle bundle;
    private Intent intent;
    /**
     * Key of the shown work, taken from the Slug extra. It builds the details, comment and share
     * URLs, and login hands it on through Pass.loginslug.
     */
    private String slug;
    /**
     * Number of the last comment page loaded. It starts at 1 because the request made by
     * getComment counts as page one.
     */
    private int page = 1;
    /**
     * width is half the screen width in pixels, so 1080 gives 540. commentposition is the index in
     * commentlist of the top-level comment that a pending reply belongs to.
     */
    private int width,commentposition;
    /**
     * Flags holding 0 or 1, set from the details response and changed by the like, favorite and
     * follow callbacks. onClick reads them to choose which request to send. isfllowed records the
     * isFollowed value, which picks the label shown after a follow succeeds.
     */
    private int collect,like,isfllow,isfllowed;
    /**
     * Id of the comment being replied to. A value of 0 means the next send is a new top-level
     * comment.
     */
    private int parentId;
    /**
     * Stays null until a comment page has loaded, and commentmore checks for that.
     */
    private commentRecyclerAdpter commentAdpter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * mLayoutManager and childRecyclerAdpter_2 are overwritten on every comment row bind, so each
     * holds only the objects of the last row bound.
     */
    private LinearLayoutManager mLayoutManager;
    private childRecyclerAdpter childRecyclerAdpter_2;
    /**
     * Token reads go through getParam with key "token". An empty result is treated as logged out,
     * and any other value is sent in the Authorization header as "Bearer " plus the token.
     */
    private  PreUtils preUtils;

    private PopupWindow popWindow;
    private View popView;
    private EditText et_particulars_comment;
    /**
     * Static and overwritten by each onCreate, so once a recent work opens a new detail screen it
     * refers to that newer screen.
     */
    public static ParticularsActivity instance;
    private TagFlowLayout flowLayout;
    /**
     * Tag names in server order. The tag adapter shows this list, and onSubscribe matches a picked
     * name back to the tag objects to find its id.
     */
    private List<String> tags = new ArrayList<>();
    private TagAdapter tagAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particulars);
        instance = this;
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager manager = this.getWindowManager();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Integer division drops an odd pixel, so a 1081-pixel-wide display also gives 540.
        width = outMetrics.widthPixels/2 ;

        //防止嵌套滑动
        recyclerView = (RecyclerView) findViewById(R.id.rc_particulars_works);
        recyclerView.setNestedScrollingEnabled(false);
        rc_particulars_recent = (RecyclerView) findViewById(R.id.rc_particulars_recent);
        rc_particulars_comment = (RecyclerView) findViewById(R.id.rc_particulars_comment);
        rc_particulars_comment.setNestedScrollingEnabled(false);
        comment_refresh = (SmartRefreshLayout) findViewById(R.id.comment_refresh);
        // Pull-up load-more stays off while the comments don't fill the view, so a short list
        // cannot trigger commentmore.
        comment_refresh.setEnableLoadmoreWhenContentNotFull(false);
        tx_particulars_more = (TextView) findViewById(R.id.tx_particulars_more);
        tx_particulars_yuanchuang = (TextView) findViewById(R.id.tx_particulars_yuanchuang);
        tx_comment_null = (TextView) findViewById(R.id.tx_comment_null);
        re_no_network = (RelativeLayout) findViewById(R.id.re_no_network);
        tx_no_network  = (TextView) findViewById(R.id.tx_no_network);
        // The retry on the no-network panel reruns the same two loads as the connected branch
        // below.
        tx_no_network.setOnClickListener(this);
        img_particulars_givelike = (ImageView) findViewById(R.id.img_particulars_give_like);
        imgbtn_collect = (ImageButton) findViewById(R.id.imgbtn_particulars_collect);
        ly_particulars_close = (LinearLayout) findViewById(R.id.ly_particulars_close);
        ly_particulars_close.setOnClickListener(this);
        ly_particulars_share = (LinearLayout) findViewById(R.id.ly_particulars_share);

        ly_particulars_404 = (LinearLayout) findViewById(R.id.ly_particulars_404);
        tx_404_back = (TextView) findViewById(R.id.tx_404_back);
        tx_404_back.setOnClickListener(this);
        tx_particulars_isFollow = (TextView) findViewById(R.id.tx_particulars_isFollow);
        tx_particulars_works_name_top = (TextView) findViewById(R.id.tx_particulars_works_name_top);
        rel_particulars_isfav = (RelativeLayout) findViewById(R.id.rel_particulars_isfav);
        et_particulars_comment = (EditText) findViewById(R.id.et_particulars_comment);
        re_jianpan = (RelativeLayout) findViewById(R.id.re_jianpan);
        tx_fasong = (TextView) findViewById(R.id.tx_fasong);
        tx_fasong.setOnClickListener(this);
        // The launching Intent carries the work key under "Slug". intent and bundle are fields
        // that later navigation code reassigns to its own outgoing intents.
        intent = getIntent();
        bundle = intent.getExtras();

        //判断是否有网络
        if (NetworkUtils.isConnected(this)) {
            re_no_network.setVisibility(View.GONE);
            slug = bundle.getString("Slug");
            // Details and the first comment page are requested back to back. Their callbacks run
            // independently and may finish in either order.
            getParticulars(slug);
            getComment(slug);
        } else {
            re_no_network.setVisibility(View.VISIBLE);

        }
        //上拉加载评论
        comment_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                commentmore(slug);
            }
        });


        /**
         * rootview是整个界面布局的根布局。
         * 监听根布局的视图变化。
         */
        re_jianpan.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: a root of 2000 px and a re_jianpan of 1200 px give a gap of 800. At
                // density 3 the 200 dp limit is 600 px, so the send button shows.
                int heightDiff = re_jianpan.getRootView().getHeight() - re_jianpan.getHeight();

                if (heightDiff > dpToPx(ParticularsActivity.this, 200)) { // if more than 200 dp, it's probably a keyboard...
                    //ok now we know the keyboard is up...
                    tx_fasong.setVisibility(View.VISIBLE);
                } else {
                    //ok now we know the keyboard is down...
                    tx_fasong.setVisibility(View.GONE);
                }
            }
        });

    }
    /**
     * Converts dp to pixels by scaling with the display density, so 200 dp at density 2.75 gives
     * 550.0. The float result is compared directly with the pixel gap.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //关闭
            case R.id.ly_particulars_close:
                finish();
                break;
            //点击第一个头像
            case R.id.img_particulars_avatar:
                // The author id goes both into the shared Pass.others_id field and into the userid
                // extra of the profile intent.
                Pass.others_id = galleries_detailsModel.getData().getUser().getId();
                intent = new Intent();
                intent.setClass(ParticularsActivity.this, OthersHomeActivity.class);
                bundle = new Bundle();
                bundle.putInt("userid", galleries_detailsModel.getData().getUser().getId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            //点击更多按钮
            case R.id.tx_particulars_more:
                // Same navigation as tapping the author's avatar.
                Pass.others_id = galleries_detailsModel.getData().getUser().getId();
                intent = new Intent();
                intent.setClass(ParticularsActivity.this, OthersHomeActivity.class);
                bundle = new Bundle();
                bundle.putInt("userid", galleries_detailsModel.getData().getUser().getId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            //点击分享
            case R.id.ly_particulars_share:
                intent = new Intent();
                intent.setClass(this, ShareActivity.class);
                bundle = new Bundle();
                // The share screen receives a page URL built from slug, plus the work's name,
                // cover and id from the details response.
                bundle.putString("url", "http://www.gallery-site.example/galleries/" + slug);
                bundle.putString("title", galleries_detailsModel.getData().getGallery().getName());
                bundle.putString("imageurl", galleries_detailsModel.getData().getGallery().getCover());
                bundle.putInt("id",galleries_detailsModel.getData().getGallery().getId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            //点击喜欢
            case R.id.img_particulars_give_like:
                // Only a like is ever sent. Once like is 1 the tap does nothing, and this handler
                // has no request that removes a like.
                if (preUtils.getParam(this, "token", "") != "") {
                    if(like == 0){
                        like();
                    }
                }
                break;
            //点击收藏
            case R.id.imgbtn_particulars_collect:
                //判断是否登录 如果登陆了走收藏逻辑
                if (preUtils.getParam(this, "token", "") != "") {
                    // collect 0 means not saved, so shoucang saves the work. Otherwise
                    // deletefavorite removes it by gallery id. Each callback moves collect by one,
                    // and only when the server accepts.
                    if (collect == 0) {
                        shoucang();
                    } else {
                        deletefavorite(galleries_detailsModel.getData().getGallery().getId());
                    }
                } else {
                    login();
                }
                break;
            //关注
            case R.id.tx_particulars_isFollow:
                if (preUtils.getParam(this, "token", "") != "") {
                    // isfllow 0 sends a follow request and 1 sends a cancel. The label flips when
                    // the server accepts it.
                    if (isfllow == 0){
                        OkGo.<String>post(Api.FOLLOW_API)//
                                .headers("Authorization", "Bearer "+preUtils.getParam(this,"token",""))
                                .params("user_id", galleries_detailsModel.getData().getUser().getId())
                                .params("type","follow")
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        gson = new Gson();
                                        resultModel = gson.fromJson(response.body(),ResultModel.class);
                                        if (resultModel.getStatus() != 0) {
                                            Toast.makeText(ParticularsActivity.this,resultModel.getMessage(),Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        isfllow = 1;
                                        // isfllowed, taken from the details response, picks the
                                        // label: 0 shows "已关注" and 1 shows "互相关注". Both use the
                                        // white button with black text.
                                        if( isfllowed == 0){
                                            tx_particulars_isFollow.setBackgroundResource(R.drawable.white_button);
                                            tx_particulars_isFollow.setText("已关注");
                                            tx_particulars_isFollow.setTextColor(0xff000000);
                                        }else {
                                            tx_particulars_isFollow.setText("互相关注");
                                            tx_particulars_isFollow.setBackgroundResource(R.drawable.white_button);
                                            tx_particulars_isFollow.setTextColor(0xff000000);
                                        }
                                    }
                                });
                    }else{
                        OkGo.<String>post(Api.FOLLOW_API)//
                                .headers("Authorization", "Bearer "+preUtils.getParam(this,"token",""))
                                .params("user_id", galleries_detailsModel.getData().getUser().getId())
                                .params("type","cancel")
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        gson = new Gson();
                                        resultModel = gson.fromJson(response.body(),ResultModel.class);
                                        if (resultModel.getStatus() != 0) {
                                            Toast.makeText(ParticularsActivity.this,resultModel.getMessage(),Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // After a cancel the button returns to the blue look with
                                        // light text, whatever isfllowed holds.
                                        isfllow = 0;
                                        tx_particulars_isFollow.setText("关注");
                                        tx_particulars_isFollow.setBackgroundResource(R.drawable.blue_button);
                                        tx_particulars_isFollow.setTextColor(0xfffefeff);
                                    }
                                });
                    }
                }else {
                    login();
                }
                break;
            //发送评论
            case R.id.tx_fasong:
                // The text box is cleared as soon as the request starts, before the server
                // answers, so a failed send leaves nothing to resend.
                if (preUtils.getParam(this, "token", "") != ""){
                    if (et_particulars_comment.getText().toString() != null) {
                        // A non-zero parentId, set by tapping reply on a comment, makes this send
                        // a reply to that comment. newhuifu resets it to 0 after a success.
                        if (parentId == 0) {
                            newComment(slug, et_particulars_comment.getText().toString());
                        } else {
                            newhuifu(slug, et_particulars_comment.getText().toString(), parentId);
                        }
                        et_particulars_comment.setText("");
                    }
                }else {
                    login();
                }
                break;
            //404页面返回
            case R.id.tx_404_back:
                finish();
            break;
            //刷新
            case R.id.tx_no_network:
                // Retry reruns the onCreate loads once a connection is back. Otherwise the panel
                // stays visible.
                if (NetworkUtils.isConnected(this)) {
                    re_no_network.setVisibility(View.GONE);
                    slug = bundle.getString("Slug");
                    getParticulars(slug);
                    getComment(slug);
                } else {
                    re_no_network.setVisibility(View.VISIBLE);

                }

        }
    }


    /**
     * 作品的基础属性展示
     * */
    private void initializationSingle(){
        // Runs for each successful details response, called from getParticulars. It fills the
        // header views and sets the like, favorite and follow flags from the response. Only after
        // that does it attach the click listeners that read galleries_detailsModel.
        ImageView img_particulars_avatar = (ImageView) findViewById(R.id.img_particulars_avatar);
        img_particulars_avatar.setOnClickListener(this);
        TextView tx_particulars_user_name = (TextView) findViewById(R.id.tx_particulars_user_name);
        TextView tx_particulars_userIndustry = (TextView) findViewById(R.id.tx_particulars_userIndustry);
        TextView tx_particulars_region = (TextView) findViewById(R.id.tx_particulars_region);
        TextView tx_particulars_works_name = (TextView) findViewById(R.id.tx_particulars_works_name);
        TextView tx_particulars_original = (TextView) findViewById(R.id.tx_particulars_original);
        TextView tx_particulars_industry = (TextView) findViewById(R.id.tx_particulars_industry);
        TextView tx_particulars_likes_count_total = (TextView) findViewById(R.id.tx_particulars_likes_count_total);
        TextView tx_particulars_comments_count = (TextView) findViewById(R.id.tx_particulars_comments_count);
        TextView tx_particulars_pv_total = (TextView) findViewById(R.id.tx_particulars_pv_total);
        TextView tx_particulars_created_at = (TextView) findViewById(R.id.tx_particulars_created_at);
        TextView tx_particulars_fenge = (TextView) findViewById(R.id.tx_particulars_fenge);
        //这里要有标签
        for(int i = 0;i < galleries_detailsModel.getData().getTags().size();i++){
            tags.add(galleries_detailsModel.getData().getTags().get(i).getName());
        }
        flowLayout = (TagFlowLayout) findViewById(R.id.particulars_flow_layout);
        flowLayout.setMode(1);
        tagAdapter = new TagAdapter(this,tags);
        flowLayout.setAdapter(tagAdapter);
        // When a tag is picked, the first selected name is matched against the response's tag
        // names. The match opens SearchActivity with that tag's id and name, and with type set to
        // -1.
        tagAdapter.setOnSubscribeListener(new OnFlexboxSubscribeListener<String>() {
            @Override
            public void onSubscribe(List<String> selectedItem) {
                for (int i = 0;i < galleries_detailsModel.getData().getTags().size();i++){
                    if (selectedItem.get(0) == galleries_detailsModel.getData().getTags().get(i).getName()){
                        intent = new Intent();
                        intent.setClass(ParticularsActivity.this, SearchActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("tagid", galleries_detailsModel.getData().getTags().get(i).getId());
                        bundle.putString("tagname", galleries_detailsModel.getData().getTags().get(i).getName());
                        bundle.putInt("type", -1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });





        tx_particulars_works_name_top.setText(galleries_detailsModel.getData().getGallery().getName());
        PicassoUtils.loadImageViewHolder(ParticularsActivity.this,galleries_detailsModel.getData().getUser().getAvatar(),img_particulars_avatar);
        tx_particulars_user_name.setText(galleries_detailsModel.getData().getUser().getName());
        if (galleries_detailsModel.getData().getUserIndustry() != null){
            tx_particulars_userIndustry.setText(galleries_detailsModel.getData().getUserIndustry().getName());
        }else {
            tx_particulars_fenge.setText("");
        }
        tx_particulars_region.setText(galleries_detailsModel.getData().getUser().getRegion());
        tx_particulars_works_name.setText(galleries_detailsModel.getData().getGallery().getName());
        // An original value of 1 shows tx_particulars_original. Further down,
        // tx_particulars_yuanchuang is hidden for 0 and left as laid out otherwise.
        if (galleries_detailsModel.getData().getGallery().getOriginal() == 1){
            tx_particulars_original.setVisibility(View.VISIBLE);
        }else{
            tx_particulars_original.setVisibility(View.GONE);
        }
        tx_particulars_industry.setText(galleries_detailsModel.getData().getGallery().getIndustry());
        tx_particulars_likes_count_total.setText(""+galleries_detailsModel.getData().getGallery().getLikes_count_total());
        tx_particulars_comments_count.setText("" + galleries_detailsModel.getData().getGallery().getComments_count());
        tx_particulars_pv_total.setText("" + galleries_detailsModel.getData().getGallery().getPv_total());
        //喜欢之后
        if (galleries_detailsModel.getData().getLike() == 0){
            img_particulars_givelike.setImageResource(R.drawable.zan);
            like = 0;
        }else {
            img_particulars_givelike.setImageResource(R.drawable.zan_select);
            like = 1;
        }
        // isFav 0 shows img_collect_select, the same image deletefavorite sets after removing.
        // Here that drawable marks the not-saved state, and img_collect marks saved.
        if (galleries_detailsModel.getData().getIsFav() == 0){
            imgbtn_collect.setImageResource(R.drawable.img_collect_select);
            collect  = 0;
        }else {
            imgbtn_collect.setImageResource(R.drawable.img_collect);
            collect = 1;
        }
        //用户是否登录 如果登陆了去判断是否关注
        if (preUtils.getParam(this,"token","") != "") {
            // Three cases. Not followed keeps the default label and stores isFollowed for the
            // later follow callback. Followed both ways and followed one way switch to the white
            // button. isfllowed stays 0 in the one-way case.
            if (galleries_detailsModel.getData().getIsFollow() == 0) {
                tx_particulars_isFollow.setText("关注");
                isfllow = 0;
                isfllowed = galleries_detailsModel.getData().getIsFollowed();
            } else if (galleries_detailsModel.getData().getIsFollow() == 1 & galleries_detailsModel.getData().getIsFollowed() == 1) {
                tx_particulars_isFollow.setText("互相关注");
                tx_particulars_isFollow.setBackgroundResource(R.drawable.white_button);
                tx_particulars_isFollow.setTextColor(0xff000000);
                isfllow = 1;
                isfllowed = 1;
            } else if (galleries_detailsModel.getData().getIsFollow() == 1) {
                tx_particulars_isFollow.setBackgroundResource(R.drawable.white_button);
                tx_particulars_isFollow.setText("已关注");
                tx_particulars_isFollow.setTextColor(0xff000000);
                isfllow = 1;
            }
        }else {
            // When logged out only the label changes. A tap still reaches onClick, which opens
            // login.
            tx_particulars_isFollow.setText("登录后关注");
        }
        //原创隐藏
        if (galleries_detailsModel.getData().getGallery().getOriginal() == 0){
            tx_particulars_yuanchuang.setVisibility(View.GONE);
        }
        tx_particulars_created_at.setText(galleries_detailsModel.getData().getGallery().getCreated_at());

        //点击喜欢
        img_particulars_givelike.setOnClickListener(this);
        //点击收藏
        imgbtn_collect.setOnClickListener(this);
        //点击分享
        ly_particulars_share.setOnClickListener(this);
        //关注
        tx_particulars_isFollow.setOnClickListener(this);
        tx_particulars_more.setOnClickListener(this);
        //点击软件盘回车按钮
        et_particulars_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action is consumed. Any other action returns false and gets
                // default handling. The send mirrors tx_fasong but also hides the soft keyboard.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (preUtils.getParam(ParticularsActivity.this, "token", "") != ""){
                        if (et_particulars_comment.getText().toString() != null) {
                            if (parentId == 0) {
                                newComment(slug, et_particulars_comment.getText().toString());
                            } else {
                                newhuifu(slug, et_particulars_comment.getText().toString(), parentId);
                            }
                            RxKeyboardTool.hideSoftInput(ParticularsActivity.this, et_particulars_comment);
                            et_particulars_comment.setText("");
                        }
                    }else {
                        login();
                    }
                    flag = true;
                }

                return flag;
            }
        });
    }
    /**
     * particulars 获取作品详情
     */
    private void getParticulars(String slug) {
        // Parses the body twice: first as ResultModel to read status, then as
        // Galleries_detailsModel when status is 0. Status 404 shows the not-found panel, hides
        // share and replaces the top title. Other statuses and network failures leave the screen
        // as it was.
        OkGo.<String>get(Api.PARTICULARS_API+slug)//
                .headers("Authorization", "Bearer "+preUtils.getParam(ParticularsActivity.this,"token",""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            galleries_detailsModel = gson.fromJson(response.body(),Galleries_detailsModel.class);
                            initializationSingle();
                            // Photos use a vertical FullyLinearLayoutManager inside the outer
                            // scroll, and recent works scroll horizontally. The mLayoutManager
                            // declared here is a local variable, so the field of that name is
                            // untouched.
                            recyclerView.setAdapter(new RecyclerAdpter(galleries_detailsModel.getData().getPhotos()));
                            FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(ParticularsActivity.this, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(fullyLinearLayoutManager);
                            rc_particulars_recent.setAdapter(new recentRecyclerAdpter(galleries_detailsModel.getData().getRecent()));
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(ParticularsActivity.this, LinearLayoutManager.HORIZONTAL,false);
                            rc_particulars_recent.setLayoutManager(mLayoutManager);

                        }else if(resultModel.getStatus() == 404){
                            ly_particulars_404.setVisibility(View.VISIBLE);
                            ly_particulars_share.setVisibility(View.GONE);
                            tx_particulars_works_name_top.setText("抱歉，您访问的页面不见了");
                        }
                    }
                });
    }

    /***
     * Comment获取评论
     */

    private void getComment(String slug){
        // Loads the first comment page with no page parameter. Success builds a fresh adapter over
        // commentlist's data list, so a retry replaces the old adapter. An empty page shows
        // tx_comment_null, and a non-zero status shows the server message as a toast.
        OkGo.<String>get(Api.COMMENT_API+slug+"/comment")//
                .headers("Authorization", "Bearer "+preUtils.getParam(ParticularsActivity.this,"token",""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            commentlist = gson.fromJson(response.body(), new TypeToken<ResultModel<List<Comment>>>(){}.getType());
                            if(commentlist.getData().size() == 0){
                                tx_comment_null.setVisibility(View.VISIBLE);
                            }
                            commentAdpter = new commentRecyclerAdpter(commentlist.getData());
                            rc_particulars_comment.setAdapter(commentAdpter);
                            linearLayoutManager = new LinearLayoutManager(ParticularsActivity.this, LinearLayoutManager.VERTICAL,false);
                            rc_particulars_comment.setLayoutManager(linearLayoutManager);

                        }else {
                            Toast.makeText(ParticularsActivity.this,""+resultModel.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * 评论上拉加载更多
     */
    private void commentmore(String slug){
        // With no comment list yet (its load failed), a pull-up loads the first page.
        if (commentAdpter == null) {
            comment_refresh.finishLoadmore();
            getComment(slug);
            return;
        }
        // page moves forward before the request, and back when it fails. getComment loads the
        // first page without a page parameter, so the first load-more asks for page 2.
        page++;
        OkGo.<String>get(Api.COMMENT_API+slug+"/comment")//
                .headers("Authorization", "Bearer "+preUtils.getParam(ParticularsActivity.this,"token",""))
                .params("page",page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        // The page is parsed straight into the typed model, and its rows are added
                        // to the end of the shared list after the rows already shown.
                        comment = gson.fromJson(response.body(), new TypeToken<ResultModel<List<Comment>>>(){}.getType());
                        // commentlist.getData() is the same list the adapter was built on, so
                        // appending here plus notifyDataSetChanged shows the new rows.
                        for (int i = 0; i < comment.getData().size(); i++) {
                            commentlist.getData().add(comment.getData().get(i));
                        }
                        commentAdpter.notifyDataSetChanged();
                        //加载完成
                        comment_refresh.finishLoadmore();
                        // An empty page marks the end. Load-more is switched off for this screen,
                        // so no further page requests are made.
                        if (comment.getData().size() == 0) {
                            //关闭上拉加载
                            comment_refresh.setEnableLoadmore(false);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        page--;
                        comment_refresh.finishLoadmore();
                    }
                });
    }

    /**
     * 发送一条评论
     */
    private void newComment(String slug,String comment){
        // Posts a top-level comment. On status 0 the returned comment goes to the top of the list
        // through addData, and the empty-list notice is hidden. Status 1009 shows the server
        // message, and any other status gives no feedback.
        OkGo.<String>post(Api.COMMENT_NEW_API+slug+"/comment/new")//
                .headers("Authorization", "Bearer "+preUtils.getParam(ParticularsActivity.this,"token",""))
                .params("comment",comment)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            newComment = gson.fromJson(response.body(), NewComment.class);
                            commentAdpter.addData(newComment.getData());
                            Toast.makeText(ParticularsActivity.this,"评论成功",Toast.LENGTH_SHORT).show();
                            tx_comment_null.setVisibility(View.GONE);
                        }else if(resultModel.getStatus() == 1009){
                            Toast.makeText(ParticularsActivity.this,resultModel.getMessage(),Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
    /**
     * 回复一条信息
     */
    private void newhuifu(String slug,String comment,int id){
        // Uses the same endpoint with parentId added. On success the returned comment is appended
        // to the replies of the row at commentposition, and parentId and the hint are reset so the
        // next send is top-level. On failure parentId keeps its value, so the next send is still a
        // reply.
        OkGo.<String>post(Api.COMMENT_NEW_API+slug+"/comment/new")//
                .headers("Authorization", "Bearer "+preUtils.getParam(ParticularsActivity.this,"token",""))
                .params("comment",comment)
                .params("parentId",id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() != 0) {
                            Toast.makeText(ParticularsActivity.this,resultModel.getMessage(),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        newComment = gson.fromJson(response.body(), NewComment.class);
                        commentAdpter.addcoment(newComment.getData());
                        Toast.makeText(ParticularsActivity.this,"评论成功",Toast.LENGTH_SHORT).show();
                        parentId = 0;
                        et_particulars_comment.setHint("写评论");
                    }
                });
    }







    /**
     * 作品详情最近作品适配器
     */
    class recentRecyclerAdpter extends RecyclerView.Adapter<recentViewHolder> {
        /**
         * Shows the author's recent works as cover images in the horizontal strip.
         */
        private List<Galleries_detailsModel.Data.Recent> mlist;

        public recentRecyclerAdpter(List<Galleries_detailsModel.Data.Recent> mlist) {
            this.mlist = mlist;
        }

        @Override
        public recentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new recentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_item, null));
        }

        @Override
        public void onBindViewHolder(recentViewHolder holder, int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
            // The tenth item, at position 9, also shows img_gengduo, which opens the author's
            // profile. Every other position hides it, which also clears it on recycled holders.
            if (position == 9){
                holder.img_gengduo.setVisibility(View.VISIBLE);
            }else {
                holder.img_gengduo.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * 作品详情相关作品ViewHolder
     */
    class recentViewHolder extends RecyclerView.ViewHolder {
        private Galleries_detailsModel.Data.Recent mModel;
        private final ImageView img_recent,img_gengduo;

        public recentViewHolder(View itemView) {
            super(itemView);
            img_recent = (ImageView) itemView.findViewById(R.id.img_recent);
            img_gengduo = (ImageView) itemView.findViewById(R.id.img_gengduo);
            img_gengduo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The profile target travels only through Pass.others_id, and the attached
                    // bundle is empty.
                    Pass.others_id = mModel.getUser_id();
                    intent = new Intent();
                    intent.setClass(ParticularsActivity.this, OthersHomeActivity.class);
                    bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            img_recent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens another detail screen on top of this one for the tapped work's slug.
                    intent = new Intent();
                    intent.setClass(ParticularsActivity.this, ParticularsActivity.class);
                    bundle = new Bundle();
                    bundle.putString("Slug",mModel.getSlug());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        /**
         * onBindViewHolder calls setItem before refreshView, and refreshView and the click
         * listeners read the item stored here.
         */
        void setItem(Galleries_detailsModel.Data.Recent item) {
            mModel = item;
        }

        void refreshView() {
            PicassoUtils.loadImageViewHolder(ParticularsActivity.this, mModel.getCover(), img_recent);
        }
    }
        /**
         * A Picasso transformation that scales each photo to the full screen width and keeps its
         * aspect ratio. For example, an 800 by 600 source on a 1080-pixel screen becomes 1080 by
         * 810.
         */
        Transformation transformation = new Transformation() {

                @Override
                public Bitmap transform(Bitmap source) {
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        WindowManager manager = ParticularsActivity.this.getWindowManager();
                        manager.getDefaultDisplay().getMetrics(outMetrics);
                        int targetWidth = outMetrics.widthPixels;
                        // A zero width would divide by zero in the ratio, so the source is
                        // returned unchanged.
                        if(source.getWidth()==0)
{
                            return source;
                            }
                        //按照屏幕宽度等比例缩放
                                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                                int targetHeight = (int) (targetWidth * aspectRatio);
                            // A very wide image can round targetHeight down to 0, which
                            // createScaledBitmap rejects, so in that case the source is returned
                            // as it is.
                            if(targetHeight != 0 && targetWidth != 0){
                                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                                        // Picasso expects a transformation to recycle its source
                                        // when it returns a different bitmap. createScaledBitmap
                                        // can hand back the same object when the size already
                                        // matches, and that one must not be recycled.
                                        if(result != source){
                                                source.recycle();
                                            }
                                        return result;
                                    }else{
                                return source;
                            }
                    }

                @Override
                public String key() {
                        // The key is a fixed string, so Picasso's cache treats every image
                        // transformed here as using the same transformation. Each cache entry
                        // still depends on the image URL.
                        return "transformation" + " desiredWidth";
                    }
            };
    /**
     * Shows the work's photos one per row, each with its description.
     */
    public class RecyclerAdpter extends RecyclerView.Adapter<ViewHolder> {
        private List<Galleries_detailsModel.Data.Photos> mlist;

        public RecyclerAdpter(List<Galleries_detailsModel.Data.Photos> mlist) {
            this.mlist = mlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(ParticularsActivity.this).inflate(R.layout.particulars_item, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
            holder.img_particulars.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every photo's image URL is passed so the viewer can page through them.
                    // Tapping the third of four photos sends an array of four with index 2.
                    String[] Photos = new String[mlist.size()];
                    for (int i = 0; i < mlist.size(); i++) {
                        Photos[i] = mlist.get(i).getImage();
                    }
                    intent = new Intent();
                    intent.setClass(ParticularsActivity.this, ImgPhotoActivity.class);
                    bundle = new Bundle();
                    bundle.putStringArray("Photos", Photos);
                    bundle.putInt("index",position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }


    }

    /**
     * Holds one photo row. refreshView loads the image through the width-scaling transformation
     * above.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private Galleries_detailsModel.Data.Photos mModel;
        private final ImageView img_particulars;
        private final TextView tx_particulars;

        public ViewHolder(View itemView) {
            super(itemView);
            img_particulars = (ImageView) itemView.findViewById(R.id.img_particulars);
            tx_particulars = (TextView) itemView.findViewById(R.id.tx_particulars);

        }

        void setItem(Galleries_detailsModel.Data.Photos item) {
            mModel = item;
        }

        void refreshView() {
            Picasso.with(ParticularsActivity.this).load(mModel.getImage()).transform(transformation).into(img_particulars);
            tx_particulars.setText( mModel.getDescription());

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics page timing. The onResume and onPause calls are paired so each visit to
        // this screen is recorded as a session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * path must be a file path, because decodeFile reads from the file system and not from a URL.
     * If decoding fails, the options report -1 for both sizes. The result is {width, height}.
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
                /**
                 * 最关键在此，把options.inJustDecodeBounds = true; 这里再decodeFile()，返回的bitmap为空
                 * ，但此时调用options.outHeight时，已经包含了图片的高了
                 */
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options); // 此时返回bitmap为空
                return new int[]{options.outWidth, options.outHeight};//outWidth:获取图片的原始宽度 ,outHeight：获取图片的原始高度
               }


    /**
     * Keeps the image's ratio at the requested width. A 1600 by 1200 image shown at 540 gives a
     * ratio of about 2.963 and a height of 405. Picasso loads it as RGB_565, which uses half the
     * memory of ARGB_8888, and shows a placeholder while loading.
     */
    public void displayCorpByResize(ImageView img,String url,int width){
                int[] width_height = getImageWidthHeight(url);//获取图片宽高
                float ratio = (float) (width_height[0] * 1.0 / (width * 1.0));
                int height = (int) (width_height[1] * 1.0 / ratio);

                if (!TextUtils.isEmpty(url)) {
                        Picasso.with(this).load(url).
                                        placeholder(R.drawable.img_placeholder_pig).
                                        config(Bitmap.Config.RGB_565).
                                        resize(width, height).
                            into(img);
                    }

            }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        View v = getCurrentFocus();
                        if (isShouldHideInput(v, ev)) {
                                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (im != null) {
                                        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    }
                            }
                        return super.dispatchTouchEvent(ev);
                    }
                        if (getWindow().superDispatchTouchEvent(ev)) {
                                return true;
                            }
                        return onTouchEvent(ev);
            }
    /**
     * Returns true only for a focused EditText touched outside its bounds in window coordinates.
     * The tests are strict, so a touch exactly on an edge counts as outside. Example: a box at
     * (40, 1200) sized 600 by 100 has right 640 and bottom 1300, so (300, 1250) keeps the keyboard
     * and (300, 1350) hides it.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
                if (v != null && (v instanceof EditText)) {
                        int[] leftTop = { 0, 0 };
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
    /***
     * >>>取消收藏***
     */
    private void deletefavorite(int id) {
        // Removes the favorite by gallery id. On status 0 collect drops from 1 to 0 and the
        // not-saved image returns. Other statuses change nothing.
        OkGo.<String>post(Api.USERS_GALLERIES_FAVORITE_DELETE_API + id +"/delete")//
                .headers("Authorization", "Bearer " + preUtils.getParam(ParticularsActivity.this, "token", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            imgbtn_collect.setImageResource(R.drawable.img_collect_select);
                            collect--;
                            Toast.makeText(ParticularsActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /***
     * >>>>收藏
     */
    private void shoucang() {
        // Saves the work using the slug from the details response. On status 0 collect goes from 0
        // to 1 and the saved image shows.
        OkGo.<String>post(Api.GALLERIES_FAVORITE_API+galleries_detailsModel.getData().getGallery().getSlug()+"/favorite")//
                .headers("Authorization", "Bearer " + preUtils.getParam(ParticularsActivity.this, "token", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            imgbtn_collect.setImageResource(R.drawable.img_collect);
                            collect++;
                            Toast.makeText(ParticularsActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * 喜欢
     *
     */
    private void like(){
        // On status 0 like becomes 1, after which onClick sends no more like requests for this
        // screen.
        OkGo.<String>post(Api.GALLERIES_LIKE_API+galleries_detailsModel.getData().getGallery().getSlug()+"/like")//
                .headers("Authorization", "Bearer " + preUtils.getParam(ParticularsActivity.this, "token", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            img_particulars_givelike.setImageResource(R.drawable.zan_select);
                            like ++;
                        }
                    }
                });
    }

    /**
     * 登录的方法
     */
    private void login(){
        // Pass.logintype and Pass.loginslug record that login started from this screen and which
        // work was open. The bundle sent along is empty.
        intent = new Intent();
        intent.setClass(this,LoginActivity.class);
        bundle = new Bundle();
        Pass.logintype = "particulars";
        Pass.loginslug = slug;
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 评论详情
     */
    class commentViewHolder extends RecyclerView.ViewHolder{
        /**
         * One top-level comment row, with its replies shown in a nested list.
         */
        private final ImageView img_comment_avatar,img_comment_sanjiao;
        private final TextView tx_comment_name,tx_comment_created_at,tx_comment_content,tx_comment_huifu;
        private final RecyclerView rc_child;
        private Comment mModel;
        public commentViewHolder (View itemView) {
            super(itemView);
            img_comment_avatar = (ImageView) itemView.findViewById(R.id.img_comment_avatar);
            tx_comment_name = (TextView) itemView.findViewById(R.id.tx_comment_name);
            tx_comment_created_at = (TextView) itemView.findViewById(R.id.tx_comment_created_at);
            tx_comment_content = (TextView) itemView.findViewById(R.id.tx_comment_content);
            tx_comment_huifu = (TextView) itemView.findViewById(R.id.tx_comment_huifu);
            rc_child = (RecyclerView) itemView.findViewById(R.id.rc_child);
            //防止嵌套滑动
            rc_child.setNestedScrollingEnabled(false);
            img_comment_sanjiao = (ImageView) itemView.findViewById(R.id.img_comment_sanjiao);
            // The commenter's id goes both into Pass.others_id and into the userid extra, the same
            // pattern the header avatar uses.
            img_comment_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Pass.others_id = mModel.getUser_id();
                    intent = new Intent();
                    intent.setClass(ParticularsActivity.this, OthersHomeActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("userid", mModel.getUser_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        }
        void setItem(Comment item) {
            mModel = item;
        }
        void refreshView() {
            PicassoUtils.loadImageViewHolder(ParticularsActivity.this, mModel.getAvatar(), img_comment_avatar);
            tx_comment_name.setText(mModel.getName());
            tx_comment_created_at.setText(mModel.getCreated_at());
            tx_comment_content.setText(mModel.getContent());
            // A new child adapter and layout manager are built on every bind over the comment's
            // own reply list. addcoment appends to that same list, and the reply tap in
            // childRecyclerAdpter finds the parent by comparing it by reference.
            childRecyclerAdpter_2 = new childRecyclerAdpter(mModel.getChild());
            rc_child.setAdapter(childRecyclerAdpter_2);
            mLayoutManager = new LinearLayoutManager(ParticularsActivity.this,LinearLayoutManager.VERTICAL,false);
            rc_child.setLayoutManager(mLayoutManager);
            // The pointer image shows only when the comment has replies, and is hidden again on
            // recycled rows that have none.
            if(mModel.getChild().size() == 0){
                img_comment_sanjiao.setVisibility(View.GONE);
            }else {img_comment_sanjiao.setVisibility(View.VISIBLE);}

        }
    }
    /**
     * 评论
     */
    class commentRecyclerAdpter extends RecyclerView.Adapter<commentViewHolder>{
        private List<Comment> mlist;

        public commentRecyclerAdpter(List<Comment> mlist) {
            this.mlist = mlist;
        }

        @Override
        public commentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new commentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, null));
        }

        @Override
        public void onBindViewHolder(final commentViewHolder holder, final int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
            //点击回复按钮  回复某一条信息
            holder.tx_comment_huifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // parentId and commentposition stay at these values until the reply has been
                    // sent. Any non-zero parentId routes the send through newhuifu.
                    parentId = mlist.get(position).getId();
                    et_particulars_comment.setHint("回复"+mlist.get(position).getName()+":");
                    commentposition = position;
                    RxKeyboardTool.showSoftInput(ParticularsActivity.this, et_particulars_comment);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
        /**
         * Inserts at the top of the shared list. The full refresh after notifyItemInserted rebinds
         * every row, so the position each row's reply listener captured matches the shifted list.
         */
        public void addData(Comment data) {
            mlist.add(0,data);
            //只刷新插入数据
            notifyItemInserted(0);
            //更新数据
            this.notifyDataSetChanged();
        }
        /**
         * Appends to the reply list of the parent chosen by the last reply tap. The full refresh
         * rebinds that row, which builds a new child adapter over the longer list.
         */
        public void addcoment(Comment data){
            mlist.get(commentposition).getChild().add(data);
            this.notifyDataSetChanged();
        }
    }
    /**
     * 子评论
     */
    class childRecyclerAdpter extends RecyclerView.Adapter<childViewHolder>{
        private List<Comment> mlist;

        public childRecyclerAdpter(List<Comment> mlist) {
            this.mlist = mlist;
        }

        @Override
        public childViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new childViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.child_item, null));
        }

        @Override
        public void onBindViewHolder(childViewHolder holder, final int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
            //点击回复按钮  回复某一条信息
            holder.tx_child_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_particulars_comment.setHint("回复"+mlist.get(position).getName()+":");
                    parentId = mlist.get(position).getId();
                    // Finds the parent row by reference. This adapter holds the same list object
                    // as its parent Comment, so the first entry whose child list is that object
                    // gives the parent's index, which addcoment then uses. If nothing matches,
                    // commentposition keeps its previous value.
                    for (int i = 0; i < commentlist.getData().size(); i++) {
                        if (mlist == commentlist.getData().get(i).getChild()) {
                            commentposition = i;
                            break;
                        }
                    }
                    RxKeyboardTool.showSoftInput(ParticularsActivity.this, et_particulars_comment);
                 }
            });


        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }


    }

    /**
     * 子评论详情
     */
    class childViewHolder extends RecyclerView.ViewHolder{
        /**
         * One reply line: a styled text with clickable user names, plus its creation time.
         */
        private final TextView tx_child_comment,tx_child_created_at;
        private Comment mModel;
        public childViewHolder(View itemView) {
            super(itemView);
            tx_child_comment = (TextView) itemView.findViewById(R.id.tx_child_comment);
            tx_child_created_at = (TextView) itemView.findViewById(R.id.tx_child_created_at);

        }
        void setItem(Comment item) {
            mModel = item;
        }
        void refreshView() {
            tx_child_created_at.setText(mModel.getCreated_at());
            // Opens the profile of the reply's author through Pass.others_id. updateDrawState
            // replaces the default link look with the comment name color and no underline.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Pass.others_id = mModel.getUser_id();
                    startActivity(new Intent(ParticularsActivity.this, OthersHomeActivity.class));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.mcommentName));
                    ds.setUnderlineText(false);
                }
            };
            // Opens the profile of the user being answered, whose id comes from getP_user_id.
            ClickableSpan clickableSpan_2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Pass.others_id = mModel.getP_user_id();
                    startActivity(new Intent(ParticularsActivity.this, OthersHomeActivity.class));
                }
                @Override
                public void updateDrawState( TextPaint ds) {

                    ds.setColor(getResources().getColor(R.color.mcommentName));
                    ds.setUnderlineText(false);
                }
            };
            //使文字具有超链接的功能
            tx_child_comment.setMovementMethod(LinkMovementMethod.getInstance());
            //如果是第二级以上的回复 展示的样式不同
            if (mModel.getLevel() > 2) {
                // Deeper replies read "name 回复 target: content" with both names clickable. When
                // name is null, nothing is written into the view.
                if (mModel.getName() != null) {
                    RxTextTool.getBuilder("").setBold()
                            .setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append(mModel.getName())
                            .setClickSpan(clickableSpan)
                            .append("回复")
                            .append(mModel.getP_user_name()+":")
                            .setClickSpan(clickableSpan_2)
                            .append(mModel.getContent())
                            .into(tx_child_comment);
                }
            }else {
                // Level 2 or below shows "name: content", where only the author's name is
                // clickable.
                RxTextTool.getBuilder("").setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(mModel.getName()+":")
                        .setClickSpan(clickableSpan)
                        .append(mModel.getContent())
                        .into(tx_child_comment);
            }


        }
    }
}
