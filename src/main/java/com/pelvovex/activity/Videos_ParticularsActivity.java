/*
 * Shows one item's detail page, keyed by the "Slug" extra: getVideo fetches the details and, on
 * success, initVideos fills the header, tags and follow/like/favorite state, then either the
 * native player or the WebView is set up, depending on the item's type. getComment loads page 1 of
 * the comments into commentRecyclerAdpter, and commentmore appends later pages to that same list
 * object. Posting goes through newComment or newhuifu, chosen by parentId, which the reply taps in
 * the nested adapters set together with commentposition. Like, follow and favorite requests change
 * their 0/1 flags and icons only when the server returns status 0, and each needs
 * video_detailsModel to be loaded first.
 */
package com.pelvovex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.pelvovex.model.NewComment;
import com.pelvovex.model.ResultModel;
import com.pelvovex.model.Video_detailsModel;
import com.pelvovex.nicevideoplayer.Clarity;
import com.pelvovex.nicevideoplayer.NiceVideoPlayer;
import com.pelvovex.nicevideoplayer.NiceVideoPlayerManager;
import com.pelvovex.nicevideoplayer.TxVideoPlayerController;
import com.pelvovex.utils.NetworkUtils;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.vondear.rxtools.RxKeyboardTool;
import com.vondear.rxtools.RxTextTool;

import java.util.ArrayList;
import java.util.List;

import zhouyou.flexbox.interfaces.OnFlexboxSubscribeListener;
import zhouyou.flexbox.widget.TagFlowLayout;

/**
 * 作品详情
 */

public class Videos_ParticularsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 1 while the description text is shown and 0 while it is hidden; the img_video_hidden click
     * moves it between the two values.
     */
    private int visibility = 1;         //详情和详情一行的切换
    private PopupWindow popWindow;
    private View popView;
    private NiceVideoPlayer mNiceVideoPlayer;
    private WebView web_web_player;//浏览器
    /**
     * Set in getVideo from the item's video_url just before initData, which loads it into the
     * WebView.
     */
    private String webPath = "";//观看地址文件路径
    private LinearLayout ly_videos_partliculars_back;
    private TextView tx_videos_name_top, tx_videos_name, tx_videos_original, tx_videos_industry, tx_videos_likes_count_total,
            tx_videos_comments_count, tx_videos_pv_total, tx_videos_details, tx_videos_created_at, tx_comment_null, tx_no_network;
    private ImageView img_videos_avatar, img_video_hidden, img_videos_give_like;
    private TextView tx_videos_user_name, tx_videos_userIndustry, tx_fasong;
    private ImageButton imgbtn_video_particulars_collect;
    private TextView tx_video_particulars_isFollow, tx_video_particulars_more;
    private RelativeLayout rel_video_particulars_isfav, re_no_network, re_jianpan;
    /**
     * Scratch value that getClarites overwrites on each loop pass with the label for one play-info
     * entry.
     */
    private String definition;
    private LinearLayout ly_videos_sharing;
    /**
     * Replaced with a fresh instance in every network callback before parsing.
     */
    private Gson gson;
    private RecyclerView rc_videos_recent, rc_video_particulars_comment;
    private Video_detailsModel video_detailsModel;
    private ResultModel resultModel;
    /**
     * commentlist is the parsed first page, and its data list is the same object the comment
     * adapter holds, so items added to commentlist.getData() show up after a notify. comment holds
     * only the latest extra page from commentmore.
     */
    private ResultModel<List<Comment>> commentlist, comment;
    /**
     * Latest parsed post response; its data is the single new comment that gets inserted into the
     * list.
     */
    private NewComment newComment;
    private Intent intent;
    /**
     * Holds the launch extras after onCreate; the click handlers below replace it with the bundle
     * of each Intent they start.
     */
    private Bundle bundle;
    private LinearLayoutManager mLayoutManager, linearLayoutManager, mLayoutManager1;
    /**
     * Stays null until the first successful getComment; commentmore checks this to decide between
     * loading page 1 and appending.
     */
    private commentRecyclerAdpter commentAdpter;
    /**
     * like, isfllow, collect and isfllowed are 0/1 flags copied from the detail response and
     * updated after successful requests. page is the last comment page asked for. parentId is 0
     * for a new top-level comment, otherwise the id of the comment being answered. commentposition
     * is the index in the top-level list whose child list receives the reply.
     */
    private int like, isfllow, collect, isfllowed, page, commentposition, parentId;
    private SmartRefreshLayout comment_refresh;
    private EditText et_video_new_comment;
    private PreUtils preUtils;
    private TagFlowLayout flowLayout;
    /**
     * Filled from the detail response's tags in initVideos, then handed to TagAdapter.
     */
    private List<String> tags = new ArrayList<>();
    private TagAdapter tagAdapter;
    /**
     * Read once from the launch extras; it is used for every comment request, for the share link
     * and for the login hand-off.
     */
    private String slug;

    /**
     * Static reference to the most recently created instance of this activity, set in onCreate.
     */
    public static Videos_ParticularsActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_particulars);
        instance = this;
        et_video_new_comment = (EditText) findViewById(R.id.et_video_new_comment);
        rc_videos_recent = (RecyclerView) findViewById(R.id.rc_videos_recent);
        rc_video_particulars_comment = (RecyclerView) findViewById(R.id.rc_video_particulars_comment);
        // The comment list does not take part in nested scrolling, so it scrolls along with the
        // surrounding layout rather than on its own.
        rc_video_particulars_comment.setNestedScrollingEnabled(false);
        web_web_player = (WebView) findViewById(R.id.web_web_player);
        tx_comment_null = (TextView) findViewById(R.id.tx_comment_null);
        re_no_network = (RelativeLayout) findViewById(R.id.re_no_network);
        tx_no_network = (TextView) findViewById(R.id.tx_no_network);
        comment_refresh = (SmartRefreshLayout) findViewById(R.id.comment_refresh);
        // Stops pull-up loading from firing while the comment list is shorter than the screen.
        comment_refresh.setEnableLoadmoreWhenContentNotFull(false);
        re_jianpan = (RelativeLayout) findViewById(R.id.re_jianpan);
        tx_fasong = (TextView) findViewById(R.id.tx_fasong);
        tx_no_network.setOnClickListener(this);
        tx_fasong.setOnClickListener(this);

        // Slug is the only launch extra this screen reads; getExtras must be non-null here, or the
        // next line throws.
        intent = getIntent();
        bundle = intent.getExtras();
        slug = bundle.getString("Slug");
        // Both requests start together and their callbacks may arrive in either order; the first
        // page of comments does not depend on the detail response.
        if (NetworkUtils.isConnected(this)) {
            re_no_network.setVisibility(View.GONE);
            getVideo(bundle.getString("Slug"));
            getComment(bundle.getString("Slug"));
        } else {
            re_no_network.setVisibility(View.VISIBLE);
        }
        // A pull-up on the comment area asks for the next page through commentmore, using the slug
        // stored above.
        comment_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                commentmore(slug);
            }
        });
        // Detects the soft keyboard from layout size: when re_jianpan is much shorter than the
        // root view, the keyboard is taking up the space. Example: root 1920 px and re_jianpan
        // 1100 px give a difference of 820 px, which exceeds 200 dp at density 3 (600 px), so the
        // send button appears.
        re_jianpan.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = re_jianpan.getRootView().getHeight() - re_jianpan.getHeight();
                if (heightDiff > dpToPx(Videos_ParticularsActivity.this, 200)) {
                    // 大于200dp的话，肯定是弹出了键盘
                    tx_fasong.setVisibility(View.VISIBLE);
                } else {
                    tx_fasong.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Converts density-independent pixels to pixels for the current display, e.g. 200 dp at
     * density 2.0 gives 400 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    @Override
    public void onClick(View v) {
        // One handler serves every view that registers this activity as its click listener, in
        // onCreate and in initVideos.
        switch (v.getId()) {
            case R.id.tx_fasong:
                // Sending needs a stored token and non-blank text. The text goes out as typed,
                // untrimmed; a non-zero parentId turns the post into a reply to that comment.
                if (preUtils.getParam(Videos_ParticularsActivity.this, "token", "") != "") {
                    if (!et_video_new_comment.getText().toString().trim().equals("")) {
                        if (parentId == 0) {
                            newComment(slug, et_video_new_comment.getText().toString());
                        } else {
                            newhuifu(slug, et_video_new_comment.getText().toString(), parentId);
                        }
                        // The keyboard is hidden and the field cleared right after the request is
                        // issued, before the server answers.
                        RxKeyboardTool.hideSoftInput(this, et_video_new_comment);
                        et_video_new_comment.setText("");
                    }
                } else {
                    login();
                }

                break;
            case R.id.tx_no_network:
                // Retry from the no-network overlay: it repeats the onCreate loading path when a
                // connection is back.
                if (NetworkUtils.isConnected(this)) {
                    re_no_network.setVisibility(View.GONE);
                    slug = bundle.getString("Slug");
                    getVideo(bundle.getString("Slug"));
                    getComment(bundle.getString("Slug"));

                } else {
                    re_no_network.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ly_videos_partliculars_back:
                finish();
                web_web_player.goBack();
                break;

            case R.id.ly_videos_sharing:

                // Opens the share screen with the item's link, name, cover and id, all read from
                // the loaded detail model.
                intent = new Intent();
                intent.setClass(Videos_ParticularsActivity.this, ShareActivity.class);
                bundle = new Bundle();
                bundle.putString("url", "http://www.gallery.example/galleries/" + slug);
                bundle.putString("title", video_detailsModel.getData().getGallery().getName());
                bundle.putString("imageurl", video_detailsModel.getData().getGallery().getCover());
                bundle.putInt("id", video_detailsModel.getData().getGallery().getId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.img_video_hidden:
                // Flips the description between shown and hidden and swaps the arrow icon to
                // match; visibility goes 1 to 0 or 0 to 1.
                if (visibility == 1) {
                    tx_videos_details.setVisibility(View.GONE);
                    img_video_hidden.setImageResource(R.drawable.img_arrow_down);
                    visibility--;
                } else {
                    tx_videos_details.setVisibility(View.VISIBLE);
                    img_video_hidden.setImageResource(R.drawable.img_arrow_up);
                    visibility++;
                }

                break;

            case R.id.img_videos_give_like:
                if (preUtils.getParam(Videos_ParticularsActivity.this, "token", "") != "") {
                    // A like request is sent only while like is 0; when the item is already liked,
                    // the tap sends nothing.
                    if (like == 0) {
                        OkGo.<String>post(Api.GALLERIES_LIKE_API + video_detailsModel.getData().getGallery().getSlug() + "/like")
                                .headers("Authorization", "Bearer " + preUtils.getParam(Videos_ParticularsActivity.this, "token", ""))
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        gson = new Gson();
                                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                                        // Status 0 is the server's success code here; only then do
                                        // the icon and the like flag change.
                                        if (resultModel.getStatus() == 0) {
                                            img_videos_give_like.setImageResource(R.drawable.zan_select);
                                            like++;
                                        }
                                    }
                                });
                    }
                } else {
                    login();
                }

                break;

            case R.id.img_videos_avatar:
                // The user id is stored both in the static Pass.others_id and in the "userid"
                // extra for OthersHomeActivity.
                Pass.others_id = video_detailsModel.getData().getUser().getId();
                intent = new Intent();
                intent.setClass(Videos_ParticularsActivity.this, OthersHomeActivity.class);
                bundle = new Bundle();
                bundle.putInt("userid", video_detailsModel.getData().getUser().getId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.tx_video_particulars_isFollow:
                if (preUtils.getParam(Videos_ParticularsActivity.this, "token", "") != "") {
                    // isfllow picks the request type: "follow" when not yet following, "cancel"
                    // when already following.
                    if (isfllow == 0) {
                        OkGo.<String>post(Api.FOLLOW_API)
                                .headers("Authorization", "Bearer " + preUtils.getParam(Videos_ParticularsActivity.this, "token", ""))
                                .params("user_id", video_detailsModel.getData().getUser().getId())
                                .params("type", "follow")
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        gson = new Gson();
                                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                                        if (resultModel.getStatus() != 0) {
                                            Toast.makeText(Videos_ParticularsActivity.this, resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // After a successful follow, the label depends on
                                        // isfllowed: 0 shows the plain followed label, 1 shows the
                                        // mutual-follow label. Both use the white background and
                                        // black text.
                                        isfllow = 1;
                                        if (isfllowed == 0) {
                                            tx_video_particulars_isFollow.setBackgroundResource(R.drawable.white_button);
                                            tx_video_particulars_isFollow.setText("已关注");
                                            tx_video_particulars_isFollow.setTextColor(Color.BLACK);
                                        } else {
                                            tx_video_particulars_isFollow.setText("互相关注");
                                            tx_video_particulars_isFollow.setBackgroundResource(R.drawable.white_button);
                                            tx_video_particulars_isFollow.setTextColor(Color.BLACK);
                                        }
                                    }
                                });
                    } else {
                        OkGo.<String>post(Api.FOLLOW_API)
                                .headers("Authorization", "Bearer " + preUtils.getParam(Videos_ParticularsActivity.this, "token", ""))
                                .params("user_id", video_detailsModel.getData().getUser().getId())
                                .params("type", "cancel")
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        gson = new Gson();
                                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                                        if (resultModel.getStatus() != 0) {
                                            Toast.makeText(Videos_ParticularsActivity.this, resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // After a successful cancel, the label, blue background
                                        // and light text return to the not-following look;
                                        // isfllowed is left as it was.
                                        isfllow = 0;
                                        tx_video_particulars_isFollow.setText("关注");
                                        tx_video_particulars_isFollow.setBackgroundResource(R.drawable.blue_button);
                                        tx_video_particulars_isFollow.setTextColor(0xFFFEFEFF);
                                    }
                                });
                    }
                } else {
                    login();
                }

                break;

            case R.id.tx_video_particulars_more:
                // Same navigation as tapping the avatar: opens the author's home page.
                Pass.others_id = video_detailsModel.getData().getUser().getId();
                intent = new Intent();
                intent.setClass(Videos_ParticularsActivity.this, OthersHomeActivity.class);
                bundle = new Bundle();
                bundle.putInt("userid", video_detailsModel.getData().getUser().getId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.imgbtn_video_particulars_collect:
                if (preUtils.getParam(Videos_ParticularsActivity.this, "token", "") != "") {
                    // collect 0 adds a favorite through shoucang; any other value removes it by
                    // gallery id through deletefavorite.
                    if (collect == 0) {
                        shoucang();
                    } else {
                        deletefavorite(video_detailsModel.getData().getGallery().getId());
                    }

                } else {
                    login();
                }

                break;
        }
    }

    /**
     * Binds the header views and listeners, then fills them from video_detailsModel, so it may
     * only run after getVideo has parsed a successful response.
     */
    private void initVideos() {
        TextView tx_videos_region = (TextView) findViewById(R.id.tx_videos_region);
        tx_videos_name_top = (TextView) findViewById(R.id.tx_videos_name_top);
        tx_videos_name = (TextView) findViewById(R.id.tx_videos_name);
        tx_videos_original = (TextView) findViewById(R.id.tx_videos_original);
        tx_videos_industry = (TextView) findViewById(R.id.tx_videos_industry);
        tx_videos_likes_count_total = (TextView) findViewById(R.id.tx_videos_likes_count_total);
        tx_videos_comments_count = (TextView) findViewById(R.id.tx_videos_comments_count);
        tx_videos_pv_total = (TextView) findViewById(R.id.tx_videos_pv_total);
        tx_videos_details = (TextView) findViewById(R.id.tx_videos_details);
        tx_videos_created_at = (TextView) findViewById(R.id.tx_videos_created_at);
        img_videos_avatar = (ImageView) findViewById(R.id.img_videos_avatar);
        tx_videos_user_name = (TextView) findViewById(R.id.tx_videos_user_name);
        tx_videos_userIndustry = (TextView) findViewById(R.id.tx_videos_userIndustry);

        mNiceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);

        ly_videos_partliculars_back = (LinearLayout) findViewById(R.id.ly_videos_partliculars_back);
        ly_videos_sharing = (LinearLayout) findViewById(R.id.ly_videos_sharing);
        img_video_hidden = (ImageView) findViewById(R.id.img_video_hidden);
        img_videos_give_like = (ImageView) findViewById(R.id.img_videos_give_like);
        imgbtn_video_particulars_collect = (ImageButton) findViewById(R.id.imgbtn_video_particulars_collect);
        tx_video_particulars_isFollow = (TextView) findViewById(R.id.tx_video_particulars_isFollow);
        rel_video_particulars_isfav = (RelativeLayout) findViewById(R.id.rel_video_particulars_isfav);
        tx_video_particulars_more = (TextView) findViewById(R.id.tx_video_particulars_more);

        ly_videos_partliculars_back.setOnClickListener(this);
        ly_videos_sharing.setOnClickListener(this);
        tx_video_particulars_isFollow.setOnClickListener(this);
        img_video_hidden.setOnClickListener(this);
        img_videos_give_like.setOnClickListener(this);
        imgbtn_video_particulars_collect.setOnClickListener(this);
        tx_video_particulars_more.setOnClickListener(this);
        img_videos_avatar.setOnClickListener(this);

        // The keyboard's done action follows the same path as the send button and returns true so
        // the event counts as handled; other actions return false.
        et_video_new_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (preUtils.getParam(Videos_ParticularsActivity.this, "token", "") != "") {
                        if (!et_video_new_comment.getText().toString().trim().equals("")) {
                            if (parentId == 0) {
                                newComment(slug, et_video_new_comment.getText().toString());
                            } else {
                                newhuifu(slug, et_video_new_comment.getText().toString(), parentId);
                            }
                            RxKeyboardTool.hideSoftInput(Videos_ParticularsActivity.this, et_video_new_comment);
                            et_video_new_comment.setText("");
                        }
                    } else {
                        login();
                    }


                    return true;
                }
                return false;
            }
        });

        tx_videos_name_top.setText(video_detailsModel.getData().getGallery().getName());
        tx_videos_name.setText(video_detailsModel.getData().getGallery().getName());
        // An original value of 1 shows the original badge; any other value hides it.
        if (video_detailsModel.getData().getGallery().getOriginal() == 1) {
            tx_videos_original.setVisibility(View.VISIBLE);
        } else {
            tx_videos_original.setVisibility(View.GONE);
        }
        tx_videos_industry.setText(video_detailsModel.getData().getGallery().getIndustry());
        // The counts are turned into strings first, because TextView.setText(int) would treat the
        // number as a resource id.
        tx_videos_likes_count_total.setText(video_detailsModel.getData().getGallery().getLikes_count_total() + "");

        tx_videos_comments_count.setText(video_detailsModel.getData().getGallery().getComments_count() + "");
        tx_videos_pv_total.setText(video_detailsModel.getData().getGallery().getPv_total() + "");
        tx_videos_details.setText(video_detailsModel.getData().getVideos().getDescription());
        tx_videos_created_at.setText(video_detailsModel.getData().getGallery().getCreated_at());

        PicassoUtils.loadImageViewHolder(Videos_ParticularsActivity.this, video_detailsModel.getData().getUser().getAvatar(), img_videos_avatar);

        tx_videos_user_name.setText(video_detailsModel.getData().getUser().getName());
        tx_videos_region.setText(video_detailsModel.getData().getUser().getRegion());

        // The user-industry block may be missing from the response, so its label is filled only
        // when present.
        if (video_detailsModel.getData().getUserIndustry() != null) {
            tx_videos_userIndustry.setText(video_detailsModel.getData().getUserIndustry().getName());
        }
        // Sets the like flag and icon from the server's like field: 0 means not liked, anything
        // else means liked.
        if (video_detailsModel.getData().getLike() == 0) {
            img_videos_give_like.setImageResource(R.drawable.zan);
            like = 0;
        } else {
            img_videos_give_like.setImageResource(R.drawable.zan_select);
            like = 1;
        }

        // collect copies the isFav field (0 or 1); shoucang and deletefavorite later swap between
        // these same two icons.
        if (video_detailsModel.getData().getIsFav() == 0) {
            imgbtn_video_particulars_collect.setImageResource(R.drawable.img_collect_select);
            collect = 0;
        } else {
            imgbtn_video_particulars_collect.setImageResource(R.drawable.img_collect);
            collect = 1;
        }

        // The follow state is shown only with a stored token. The mutual case is tested before the
        // plain follow case, because an IsFollow of 1 would also match the third branch.
        if (preUtils.getParam(Videos_ParticularsActivity.this, "token", "") != "") {

            if (video_detailsModel.getData().getIsFollow() == 0) {
                tx_video_particulars_isFollow.setText("关注");
                isfllow = 0;
            } else if (video_detailsModel.getData().getIsFollow() == 1 & video_detailsModel.getData().getIsFollowed() == 1) {
                tx_video_particulars_isFollow.setText("互相关注");
                tx_video_particulars_isFollow.setBackgroundResource(R.drawable.white_button);
                tx_video_particulars_isFollow.setTextColor(Color.BLACK);
                isfllow = 1;
                isfllowed = 1;
            } else if (video_detailsModel.getData().getIsFollow() == 1) {
                tx_video_particulars_isFollow.setBackgroundResource(R.drawable.white_button);
                tx_video_particulars_isFollow.setText("已关注");
                tx_video_particulars_isFollow.setTextColor(Color.BLACK);
                isfllow = 1;
            }
        } else {
            tx_video_particulars_isFollow.setText("登录后关注");
        }


        // Tag names are appended to the tags list and shown in the flow layout through TagAdapter.
        for (int i = 0; i < video_detailsModel.getData().getTags().size(); i++) {
            tags.add(video_detailsModel.getData().getTags().get(i).getName());
        }
        flowLayout = (TagFlowLayout) findViewById(R.id.particulars_flow_layout);
        flowLayout.setMode(1);
        tagAdapter = new TagAdapter(Videos_ParticularsActivity.this, tags);
        flowLayout.setAdapter(tagAdapter);
        // For each tag whose name equals (by ==) the first selected entry, starts SearchActivity
        // with that tag's id, name and tagType 1.
        tagAdapter.setOnSubscribeListener(new OnFlexboxSubscribeListener<String>() {
            @Override
            public void onSubscribe(List<String> selectedItem) {
                for (int i = 0; i < video_detailsModel.getData().getTags().size(); i++) {
                    if (selectedItem.get(0) == video_detailsModel.getData().getTags().get(i).getName()) {
                        intent = new Intent();
                        intent.setClass(Videos_ParticularsActivity.this, SearchActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("tagid", video_detailsModel.getData().getTags().get(i).getId());
                        bundle.putString("tagname", video_detailsModel.getData().getTags().get(i).getName());
                        bundle.putInt("tagType", 1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }
            }
        });
    }

    /**
     * GETs the detail JSON with the token as a bearer header and parses the body twice: first as a
     * bare ResultModel to read the status, then as the full Video_detailsModel.
     */
    private void getVideo(final String slug) {
        OkGo.<String>get(Api.VIDEOS_SLUG_API + slug)
                .headers("Authorization", "Bearer " + preUtils.getParam(Videos_ParticularsActivity.this, "token", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {

                            video_detailsModel = gson.fromJson(response.body(), Video_detailsModel.class);
                            initVideos();
                            // Type "video" plays in the native player; any other type hides the
                            // player and loads video_url in the WebView through initData.
                            if (video_detailsModel.getData().getType().equals("video")) {
                                initmNiceVideoPlayer();
                            } else {
                                webPath = video_detailsModel.getData().getVideos().getVideo_url();
                                web_web_player.setVisibility(View.VISIBLE);
                                initData();
                                mNiceVideoPlayer.setVisibility(View.GONE);
                            }

                            // Recent items go into a horizontal list.
                            rc_videos_recent.setAdapter(new recentRecyclerAdpter(video_detailsModel.getData().getRecent()));
                            mLayoutManager = new LinearLayoutManager(Videos_ParticularsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                            rc_videos_recent.setLayoutManager(mLayoutManager);
                        } else {
                            Toast.makeText(Videos_ParticularsActivity.this, "" + resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Loads page 1 and builds a new adapter over it, so calling it again replaces the list and
     * starts paging from page 1 once more.
     */
    private void getComment(final String slug) {
        page = 1;
        OkGo.<String>get(Api.COMMENT_API + slug + "/comment")
                .headers("Authorization", "Bearer " + preUtils.getParam(Videos_ParticularsActivity.this, "token", ""))
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            commentlist = gson.fromJson(response.body(), new TypeToken<ResultModel<List<Comment>>>() {
                            }.getType());
                            // An empty first page shows the no-comments text; the empty list is
                            // still bound to the adapter so later posts can be added to it.
                            if (commentlist.getData().size() == 0) {
                                tx_comment_null.setVisibility(View.VISIBLE);
                            }
                            commentAdpter = new commentRecyclerAdpter(commentlist.getData());
                            rc_video_particulars_comment.setAdapter(commentAdpter);
                            linearLayoutManager = new LinearLayoutManager(Videos_ParticularsActivity.this, LinearLayoutManager.VERTICAL, false);
                            rc_video_particulars_comment.setLayoutManager(linearLayoutManager);
                            // Resets parentId so the next post is a top-level comment.
                            parentId = 0;
                        } else {
                            Toast.makeText(Videos_ParticularsActivity.this, "" + resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void commentmore(final String slug) {
        // With no comment list yet (its load failed), a pull-up loads the first page.
        if (commentAdpter == null) {
            comment_refresh.finishLoadmore();
            getComment(slug);
            return;
        }
        // page is raised before the request, and lowered again when it fails. After getComment
        // has loaded page 1, the first load-more asks for page 2 and the next for page 3.
        page++;
        OkGo.<String>get(Api.COMMENT_API + slug + "/comment")
                .headers("Authorization", "Bearer " + preUtils.getParam(Videos_ParticularsActivity.this, "token", ""))
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        comment = gson.fromJson(response.body(), new TypeToken<ResultModel<List<Comment>>>() {
                        }.getType());
                        // Appending to commentlist.getData() also changes the adapter, because
                        // both refer to the same list.
                        for (int i = 0; i < comment.getData().size(); i++) {
                            commentlist.getData().add(comment.getData().get(i));
                        }
                        commentAdpter.notifyDataSetChanged();
                        comment_refresh.finishLoadmore();
                        // An empty page marks the end, so pull-up loading is switched off after
                        // it.
                        if (comment.getData().size() == 0) {
                            comment_refresh.setEnableLoadmore(false);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Undoes the increment made before the request, so the next pull-up asks
                        // for the same page again; e.g. a failed page 3 leaves page at 2.
                        page--;
                        comment_refresh.finishLoadmore();
                    }
                });
    }

    /**
     * Posts a top-level comment. On status 0 the returned comment is put at the top of the list
     * and the no-comments text is hidden; otherwise the server message is shown. It needs
     * commentAdpter to exist.
     */
    private void newComment(String slug, String comment) {
        OkGo.<String>post(Api.COMMENT_NEW_API + slug + "/comment/new")
                .headers("Authorization", "Bearer " + preUtils.getParam(Videos_ParticularsActivity.this, "token", ""))
                .params("comment", comment)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() != 0) {
                            Toast.makeText(Videos_ParticularsActivity.this, resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        newComment = gson.fromJson(response.body(), NewComment.class);
                        commentAdpter.addData(newComment.getData());
                        Toast.makeText(Videos_ParticularsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        tx_comment_null.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Posts a reply with parentId. On success the returned comment is added to the child list of
     * the top-level comment at commentposition, the index set by the last reply tap.
     */
    private void newhuifu(String slug, String comment, int Id) {
        OkGo.<String>post(Api.COMMENT_NEW_API + slug + "/comment/new")
                .headers("Authorization", "Bearer " + preUtils.getParam(Videos_ParticularsActivity.this, "token", ""))
                .params("comment", comment)
                .params("parentId", Id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The token is checked again when the response arrives; with no token the
                        // login screen is opened instead of updating the list.
                        if (preUtils.getParam(Videos_ParticularsActivity.this, "token", "") != "") {
                            gson = new Gson();
                            resultModel = gson.fromJson(response.body(), ResultModel.class);
                            if (resultModel.getStatus() != 0) {
                                Toast.makeText(Videos_ParticularsActivity.this, resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            newComment = gson.fromJson(response.body(), NewComment.class);
                            commentAdpter.addcoment(newComment.getData());
                            Toast.makeText(Videos_ParticularsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        } else {
                            startActivity(new Intent(Videos_ParticularsActivity.this, LoginActivity.class));
                        }

                    }
                });
    }

    private void initmNiceVideoPlayer() {

        // Uses the platform media player and a controller titled with the item name; the clarity
        // list from getClarites is passed with index 0 as the starting entry.
        mNiceVideoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE); // IjkPlayer or MediaPlayer
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(video_detailsModel.getData().getGallery().getName());
        controller.setClarity(getClarites(), 0);
        // The controller's cover image is the fixed app drawable, not an image from the response.
        Picasso.with(this)
                .load(R.drawable.img_video_cover)
                .placeholder(R.drawable.img_video_cover)
                .into(controller.imageView());
        mNiceVideoPlayer.setController(controller);

    }

    /**
     * 分辨率列表
     */
    public List<Clarity> getClarites() {
        List<Clarity> clarities = new ArrayList<>();
        for (int i = 0; i < video_detailsModel.getData().getVideos().getPlayInfo().size(); i++) {
            if (video_detailsModel.getData().getVideos().getPlayInfo().get(i).getDefinition().equals("FD")) {
                definition = "流畅";
            } else if (video_detailsModel.getData().getVideos().getPlayInfo().get(i).getDefinition().equals("LD")) {
                definition = "标清";
            } else if (video_detailsModel.getData().getVideos().getPlayInfo().get(i).getDefinition().equals("SD")) {
                definition = "高清";
            } else if (video_detailsModel.getData().getVideos().getPlayInfo().get(i).getDefinition().equals("HD")) {
                definition = "超清";
            } else if (video_detailsModel.getData().getVideos().getPlayInfo().get(i).getDefinition().equals("OD")) {
                definition = "原画";
            } else if (video_detailsModel.getData().getVideos().getPlayInfo().get(i).getDefinition().equals("2K")) {
                definition = "2K";
            } else {
                definition = "4k";
            }
            clarities.add(new Clarity(definition, "", video_detailsModel.getData().getVideos().getPlayInfo().get(i).getPlay_url().replaceAll("\\\\", "")));
        }
        return clarities;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases whichever player the manager is tracking and pauses the WebView when the
        // activity leaves the screen.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        try {
            if (web_web_player != null) {
                web_web_player.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // The player manager gets the back press first; when it reports the press as handled, the
        // activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Adapter for the horizontal recent list; it keeps the list reference from the detail
     * response.
     */
    class recentRecyclerAdpter extends RecyclerView.Adapter<recentViewHolder> {
        private List<Video_detailsModel.Data.Recent> mlist;

        public recentRecyclerAdpter(List<Video_detailsModel.Data.Recent> list) {
            mlist = list;
        }

        @Override
        public recentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item's root layout parameters are not applied
            // from the parent RecyclerView.
            return new recentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_item, null));
        }

        @Override
        public void onBindViewHolder(Videos_ParticularsActivity.recentViewHolder holder, int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
            // Only the item at position 9, the tenth, shows the extra img_gengduo button.
            if (position == 9) {
                holder.img_gengduo.setVisibility(View.VISIBLE);
            } else {
                holder.img_gengduo.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * The click listeners are attached once per holder and read mModel when clicked, so they
     * follow whichever item was last bound.
     */
    class recentViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_recent;
        private Video_detailsModel.Data.Recent mModel;
        private final ImageView img_gengduo;

        public recentViewHolder(View itemView) {
            super(itemView);
            img_recent = (ImageView) itemView.findViewById(R.id.img_recent);
            img_gengduo = (ImageView) itemView.findViewById(R.id.img_gengduo);

            img_gengduo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens OthersHomeActivity with an empty bundle; the target user is passed
                    // only through Pass.others_id.
                    Pass.others_id = mModel.getUser_id();
                    intent = new Intent();
                    intent.setClass(Videos_ParticularsActivity.this, OthersHomeActivity.class);
                    bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            img_recent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens ParticularsActivity for the tapped recent item, passing its slug under
                    // the same "Slug" key this screen reads.
                    intent = new Intent();
                    intent.setClass(Videos_ParticularsActivity.this, ParticularsActivity.class);
                    bundle = new Bundle();
                    bundle.putString("Slug", mModel.getSlug());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        void setItem(Video_detailsModel.Data.Recent item) {
            mModel = item;
        }

        void refreshView() {
            PicassoUtils.loadImageViewHolder(Videos_ParticularsActivity.this, mModel.getCover(), img_recent);
        }
    }


    /**
     * Holds the same list object as commentlist.getData(), so pages added in commentmore and posts
     * added through addData both change what it shows.
     */
    class commentRecyclerAdpter extends RecyclerView.Adapter<commentViewHolder> {
        private List<Comment> mlist;

        public commentRecyclerAdpter(List<Comment> list) {
            this.mlist = list;
        }

        @Override
        public commentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new commentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, null));
        }

        @Override
        public void onBindViewHolder(commentViewHolder holder, final int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
            // The reply listener is set on every bind and captures this position. It sets the hint
            // to the author's name and records parentId and commentposition for the next send.
            holder.tx_comment_huifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_video_new_comment.setHint("回复" + mlist.get(position).getName() + ":");
                    parentId = mlist.get(position).getId();
                    commentposition = position;
                    RxKeyboardTool.showSoftInput(Videos_ParticularsActivity.this, et_video_new_comment);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }

        /**
         * New top-level comments go in at index 0; the full data-set refresh that follows also
         * redraws every row.
         */
        public void addData(Comment newComment) {
            mlist.add(0, newComment);
            notifyItemInserted(0);
            notifyDataSetChanged();
        }

        /**
         * Adds the reply to the child list of the comment at commentposition and refreshes all
         * rows, which rebuilds the child adapters.
         */
        public void addcoment(Comment newComment) {
            mlist.get(commentposition).getChild().add(newComment);

            notifyDataSetChanged();
        }
    }

    class commentViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_comment_avatar;
        private final RecyclerView rc_child;
        private final TextView tx_comment_name;
        private final TextView tx_comment_created_at;
        private final TextView tx_comment_content;
        private Comment mModel;
        private final TextView tx_comment_huifu;
        private final ImageView img_comment_sanjiao;

        public commentViewHolder(View itemView) {
            super(itemView);
            img_comment_avatar = (ImageView) itemView.findViewById(R.id.img_comment_avatar);
            tx_comment_name = (TextView) itemView.findViewById(R.id.tx_comment_name);
            tx_comment_created_at = (TextView) itemView.findViewById(R.id.tx_comment_created_at);
            tx_comment_content = (TextView) itemView.findViewById(R.id.tx_comment_content);
            rc_child = (RecyclerView) itemView.findViewById(R.id.rc_child);
            tx_comment_huifu = (TextView) itemView.findViewById(R.id.tx_comment_huifu);
            img_comment_sanjiao = (ImageView) itemView.findViewById(R.id.img_comment_sanjiao);
            rc_child.setNestedScrollingEnabled(false);

            // The avatar listener reads mModel when clicked and opens that commenter's home page,
            // with the id both in Pass.others_id and in the extras.
            img_comment_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pass.others_id = mModel.getUser_id();
                    intent = new Intent();
                    intent.setClass(Videos_ParticularsActivity.this, OthersHomeActivity.class);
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

        /**
         * A new child adapter and layout manager are created on every bind, wrapping the comment's
         * own child list. The marker image shows only when that list is non-empty.
         */
        void refreshView() {
            PicassoUtils.loadImageViewHolder(Videos_ParticularsActivity.this, mModel.getAvatar(), img_comment_avatar);
            tx_comment_name.setText(mModel.getName());
            tx_comment_created_at.setText(mModel.getCreated_at());
            tx_comment_content.setText(mModel.getContent());
            rc_child.setAdapter(new childRecyclerAdpter(mModel.getChild()));
            mLayoutManager1 = new LinearLayoutManager(Videos_ParticularsActivity.this, LinearLayoutManager.VERTICAL, false);
            rc_child.setLayoutManager(mLayoutManager1);
            if (mModel.getChild().size() == 0) {
                img_comment_sanjiao.setVisibility(View.GONE);
            } else {
                img_comment_sanjiao.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Its mlist is the child list object of one top-level comment; the reply tap below depends on
     * that shared object.
     */
    class childRecyclerAdpter extends RecyclerView.Adapter<childViewHolder> {
        private List<Comment> mlist;

        public childRecyclerAdpter(List<Comment> list) {
            mlist = list;
        }

        @Override
        public childViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new childViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.child_item, null));
        }

        @Override
        public void onBindViewHolder(childViewHolder holder, final int position) {
            holder.setItem(mlist.get(position));
            holder.refreshView();
            holder.tx_child_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a reply sets parentId to that reply and then finds the owning
                    // top-level comment by list identity. Only the top-level comment whose child
                    // list is this same object matches, and its index becomes commentposition.
                    parentId = mlist.get(position).getId();
                    et_video_new_comment.setHint("回复" + mlist.get(position).getName() + ":");
                    for (int i = 0; i < commentlist.getData().size(); i++) {
                        if (mlist == commentlist.getData().get(i).getChild()) {
                            commentposition = i;
                            break;
                        }
                    }
                    RxKeyboardTool.showSoftInput(Videos_ParticularsActivity.this, et_video_new_comment);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * Each nested reply row shows a formatted text line and its creation time.
     */
    class childViewHolder extends RecyclerView.ViewHolder {
        private final TextView tx_child_comment;
        private Comment mModel;
        private final TextView tx_child_created_at;

        public childViewHolder(View itemView) {
            super(itemView);
            tx_child_comment = (TextView) itemView.findViewById(R.id.tx_child_comment);
            tx_child_created_at = (TextView) itemView.findViewById(R.id.tx_child_created_at);
            // Sets only parentId; once the adapter binds this holder, its own listener on the same
            // view replaces this one, because a view holds a single click listener.
            tx_child_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentId = mModel.getId();
                    RxKeyboardTool.showSoftInput(Videos_ParticularsActivity.this, et_video_new_comment);
                }
            });
        }

        void setItem(Comment item) {
            mModel = item;
        }

        /**
         * Builds the reply line from two clickable name spans, one for the reply author and one
         * for the user being answered, each opening that user's home page.
         */
        void refreshView() {
            tx_child_created_at.setText(mModel.getCreated_at());
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Pass.others_id = mModel.getUser_id();
                    intent = new Intent();
                    intent.setClass(Videos_ParticularsActivity.this, OthersHomeActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("userid", mModel.getUser_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Name spans use the comment-name colour with no underline.
                    ds.setColor(getResources().getColor(R.color.mcommentName));
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Pass.others_id = mModel.getP_user_id();
                    intent = new Intent();
                    intent.setClass(Videos_ParticularsActivity.this, OthersHomeActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("userid", mModel.getP_user_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.mcommentName));
                    ds.setUnderlineText(false);

                }
            };

            // LinkMovementMethod is required for the ClickableSpans in this TextView to get
            // clicks.
            tx_child_comment.setMovementMethod(LinkMovementMethod.getInstance());
            // Replies deeper than level 2 show "author 回复 target: content" with both names
            // clickable; lower levels show "author: content" with only the author clickable.
            if (mModel.getLevel() > 2) {
                RxTextTool.getBuilder("")
                        .setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(mModel.getName()).setClickSpan(clickableSpan)
                        .append("回复")
                        .append(mModel.getP_user_name() + ":").setClickSpan(clickableSpan1)
                        .append(mModel.getContent())
                        .into(tx_child_comment);
            } else {
                RxTextTool.getBuilder("")
                        .setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(mModel.getName() + ":").setClickSpan(clickableSpan)
                        .append(mModel.getContent())
                        .into(tx_child_comment);
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's current URL under "url" in the saved state.
        String currentUrl = web_web_player.getUrl();
        outState.putString("url", currentUrl);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // The configuration change only logs the new orientation; any exception thrown here is
            // ignored.
            super.onConfigurationChanged(newConfig);

            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.v("VideoDetail", "onConfigurationChanged_ORIENTATION_LANDSCAPE");
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.v("VideoDetail", "onConfigurationChanged_ORIENTATION_PORTRAIT");
            }

        } catch (Exception ex) {

        }
    }


    private void initData() {
        // Configures the WebView and then loads webPath, so webPath must already be set, as
        // getVideo does before calling this.
        final WebSettings webSettings = web_web_player.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Cached pages are used when present; otherwise the network is used.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);    //优先使用缓存

        }
        // Below KitKat images start off disabled and onPageFinished switches them on once the page
        // has loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        /////////////////////////////////////////////////////////////////////////////////////
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Of the two layer-type calls, the later one wins, so the WebView ends up with a
            // hardware layer.
            web_web_player.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        web_web_player.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setAllowContentAccess(true);//是否可访问
        webSettings.setAllowFileAccessFromFileURLs(false);//文件URL不可访问其他文件
        webSettings.setAppCacheEnabled(true);//应用可以有缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, compatibility mode allows some insecure content on secure
            // pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // JavaScript, plugins, DOM storage, database storage and zoom without on-screen controls
        // are enabled for the embedded player page.
        webSettings.setJavaScriptEnabled(true);//是否支持JavaScript
        webSettings.setPluginState(WebSettings.PluginState.ON);//设置插件开启
        webSettings.setSupportZoom(true);//是否可以扩大或缩小
        webSettings.setBuiltInZoomControls(true);//是否可以缩放
        webSettings.setDisplayZoomControls(false);//是否显示控制按钮
        webSettings.setUseWideViewPort(true); //支持viewport
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true); //适应屏幕，内容将自动缩放
        webSettings.setDatabaseEnabled(true);
        webSettings.setSavePassword(true);
        webSettings.setDomStorageEnabled(true);
        web_web_player.setSaveEnabled(true);
        web_web_player.setKeepScreenOn(true);
        /////////////////////////////////////////////////////////////////////////////////////
        web_web_player.setWebViewClient(new WebViewClient() {
            //网页加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns image loading back on after a page finishes, for the case where it started
                // disabled below KitKat.
                if (!web_web_player.getSettings().getLoadsImagesAutomatically()) {
                    web_web_player.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            //网页开始
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                web_web_player.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load inside this WebView. Any other scheme is handed to the
                // system as a browsable ACTION_VIEW intent, where a failure to start is only
                // logged, and the WebView skips it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // url地址为播放地址，指定使用Webview内加载
                    view.loadUrl(url);
                } else {
                    // 其他协议交给系统处理
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        /////////////////////////////////////////////////////////////////////////////////////
        web_web_player.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView; the URL is passed to whatever app
                // handles a browsable view intent.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            }
        });
        web_web_player.loadUrl(webPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent's resume call is paired with the pause call in onPause for session
        // tracking.
        MobclickAgent.onResume(this);
        // The web player that onPause paused plays on.
        if (web_web_player != null) {
            web_web_player.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the WebView along with the analytics pause; any exception thrown is logged.
        super.onPause();
        MobclickAgent.onPause(this);
        try {
            if (web_web_player != null) {
                web_web_player.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, if the focused view is an EditText and the touch is outside it, the
        // soft keyboard is hidden before normal dispatch.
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
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch is outside its window
     * bounds, using strict comparisons. Example: a field at left 0, top 1700, width 900 and height
     * 120 gives false for a touch at (450, 1750) and true for one at (450, 1600). A null or
     * non-EditText focus gives false.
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

    private void shoucang() {
        // Adds the item to favorites; on status 0 the icon changes and collect goes from 0 to 1.
        OkGo.<String>post(Api.GALLERIES_FAVORITE_API + video_detailsModel.getData().getGallery().getSlug() + "/favorite")
                .headers("Authorization", "Bearer " + preUtils.getParam(Videos_ParticularsActivity.this, "token", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            imgbtn_video_particulars_collect.setImageResource(R.drawable.img_collect);
                            collect++;
                            Toast.makeText(Videos_ParticularsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void deletefavorite(int id) {
        // Removes the favorite by gallery id; on status 0 collect goes back to 0 and the icon
        // changes back.
        OkGo.<String>post(Api.USERS_GALLERIES_FAVORITE_DELETE_API + id + "/delete")
                .headers("Authorization", "Bearer " + preUtils.getParam(Videos_ParticularsActivity.this, "token", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            collect--;
                            imgbtn_video_particulars_collect.setImageResource(R.drawable.img_collect_select);
                            Toast.makeText(Videos_ParticularsActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    private void login() {
        intent = new Intent();
        intent.setClass(Videos_ParticularsActivity.this, LoginActivity.class);
        bundle = new Bundle();
        // The login screen gets an empty bundle; it learns where the user came from through the
        // static Pass.logintype and Pass.loginslug set here.
        Pass.logintype = "videos_particulars";
        Pass.loginslug = slug;
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
