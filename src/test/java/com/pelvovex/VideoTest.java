/*
 * Drives the Video tab and the video details screen under Robolectric against the stub server,
 * asserting both what the screens show and what ends up in the server's Store. Tests share static
 * Pass fields and the saved login, which defaults() resets before each test so order does not
 * matter. The helpers form the common paths: videoTab switches to the tab, list finds the shown
 * page's RecyclerView, pick drives Video_selectActivity and waits for the reloaded list, and
 * open/loaded wait until a details screen has its data. A test that adds works to the Store does
 * so under the Store's monitor and removes them in a finally block, so later tests see only the
 * seed data.
 */
package com.pelvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovex.activity.HomeActivity;
import com.pelvovex.activity.LoginActivity;
import com.pelvovex.activity.OthersHomeActivity;
import com.pelvovex.activity.ParticularsActivity;
import com.pelvovex.activity.SearchActivity;
import com.pelvovex.activity.ShareActivity;
import com.pelvovex.activity.Video_selectActivity;
import com.pelvovex.activity.Videos_ParticularsActivity;
import com.pelvovex.apiservice.Api;
import com.pelvovex.fragment.VideoFragment;
import com.pelvovex.nicevideoplayer.NiceVideoPlayer;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PreUtils;
import com.pelvovex.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.Store;

/** The Video tab (industries, filters, columns, paging) and the video details. */
public class VideoTest extends AppTest {

    /**
     * The Store behind the stub server that the app talks to; direct changes to its lists here are
     * made while holding its monitor.
     */
    private final Store store = server().store;

    @Before
    public void defaults() {
        // Clears the saved login, so each test starts logged out unless it logs in itself.
        PreUtils.clearUserInfomation(RuntimeEnvironment.getApplication());
        Pass.logintype = "moren";
        // Pass fields are static and outlive a test, so the filter choices and layout are reset; 2
        // is the layout that one tap on the toggle changes to 1.
        Pass.video_one_two = 2;
        Pass.video_select_scope = "recommend";
        Pass.video_select_days = 0;
        Pass.video_select_original = "";
        Pass.video_select_name = "编辑推荐";
        Pass.video_select_name2 = "全部作品";
    }

    @Test
    public void videoTabListsIndustriesFiltersColumnsPagesAndOpensAVideo() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        VideoFragment vf = videoTab(home);
        TabLayout tabs = vf.getView().findViewById(R.id.tab_video_top_title);
        // Four tabs are the fixed recommendation tab plus the three seed industries.
        waitUntil(() -> tabs.getTabCount() == 4);
        List<String> names = Arrays.asList("推荐", "平面设计", "插画", "摄影");
        assertEquals(names, tabTexts(tabs));
        // The same names are cached under "video_name", which the last part of this test
        // overwrites to show that later starts read that cache.
        assertEquals(names, SpUtil.getList(home, "video_name"));
        RecyclerView list = list(home, vf);
        // The list is filled asynchronously, so the test waits for both a layout pass and an
        // adapter.
        waitUntil(() -> layout(home) && list.getAdapter() != null);
        // The seed data has two recommended videos.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(list).containsAll(Arrays.asList("品牌宣传片", "插画直播回放")));

        // five more recommended videos: refresh shows the first page, pull up the next one
        List<Store.Work> extra = new ArrayList<>();
        // Five extra recommended works bring the total to seven, so a refresh shows a first page
        // of 6 and a pull up adds the remaining 1.
        for (int i = 0; i < 5; i++) {
            Store.Work w = new Store.Work();
            w.id = 100000 + i;
            w.slug = "clip-" + i;
            w.type = "video";
            w.name = "短片" + i;
            w.user_id = 3;
            w.industry_id = 4;
            w.original = 1;
            w.status = 1;
            w.recommend = true;
            w.cover = "/files/blue.png";
            w.tags = new ArrayList<>();
            extra.add(w);
        }
        synchronized (store) {
            store.works.addAll(extra);
        }
        // Runs in finally so a failed wait still removes the extra works, and later counts see
        // only seed data.
        try {
            ViewGroup refresh = (ViewGroup) list.getParent();
            // A positive distance drags down to refresh; the negative one after scrolling to the
            // end drags up to load the next page.
            pull(refresh, 200);
            waitUntil(() -> list.getAdapter().getItemCount() == 6);
            layout(home);
            // Scrolls far past the end so the pull-up is taken as a load-more gesture rather than
            // a plain scroll.
            list.scrollBy(0, 100000);
            pull(refresh, -200);
            waitUntil(() -> list.getAdapter().getItemCount() == 7);
        } finally {
            synchronized (store) {
                store.works.removeAll(extra);
            }
        }

        pick(home, vf, R.id.ly_video_select_conditions, R.id.rc_video_select_Scope, "最新发布", list);
        assertEquals("最新发布", text(vf.getView(), R.id.tx_video_conditions1_name));
        // With scope "latest" and only reposted works, one seed video matches.
        pick(home, vf, R.id.ly_video_select_conditions2, R.id.rc_video_select_original, "转载作品", list);
        assertEquals("转载作品", text(vf.getView(), R.id.tx_video_conditions2_name));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("插画直播回放"));
        // The one reposted video lies outside the last week, so this filter empties the list and
        // "all time" brings it back.
        pick(home, vf, R.id.ly_video_select_conditions, R.id.rc_video_select_date, "一周内", list);
        assertEquals(0, list.getAdapter().getItemCount());
        pick(home, vf, R.id.ly_video_select_conditions, R.id.rc_video_select_date, "全部时间", list);
        assertEquals(1, list.getAdapter().getItemCount());

        // The toggle flips Pass.video_one_two from 2 to 1, giving single-column rows that show the
        // author's name.
        vf.getView().findViewById(R.id.ly_videos_one_or_two).performClick();
        assertEquals(1, Pass.video_one_two);
        layout(home);
        View row = list.getChildAt(0);
        assertEquals("周二插画", text(row, R.id.one_home_tx_user_name));
        row.findViewById(R.id.one_home_img_cover).performClick();
        // Tapping a cover starts the details screen, passing the work's slug as the "Slug" extra.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Videos_ParticularsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("drawing-replay", open.getStringExtra("Slug"));

        // later starts build the tabs from the cached lists
        List<String> cached = Arrays.asList("推荐", "平面设计", "插画", "摄影作品");
        // The last cached name differs from the server's, and the tabs are read without waiting,
        // which shows a new HomeActivity builds them from the cache at once.
        SpUtil.putList(home, "video_name", cached);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs2 = videoTab(again).getView().findViewById(R.id.tab_video_top_title);
        assertEquals(cached, tabTexts(tabs2));
    }

    @Test
    public void nativePlayerPlaysTheChosenClarityAndIsReleasedOnLeaving() {
        Store.Work w = store.work("brand-film");
        // The view count is read before opening, because loading the details raises it by one and
        // the screen shows pv + 1.
        int pv = w.pv;
        ActivityController<Videos_ParticularsActivity> c = Robolectric.buildActivity(Videos_ParticularsActivity.class,
                new Intent().putExtra("Slug", "brand-film")).setup();
        Videos_ParticularsActivity v = c.get();
        loaded(v);
        assertEquals(w.name, text(v, R.id.tx_videos_name_top));
        assertEquals(w.description, text(v, R.id.tx_videos_details));
        assertEquals("平面设计", text(v, R.id.tx_videos_industry));
        assertEquals("" + (pv + 1), text(v, R.id.tx_videos_pv_total));
        assertEquals("林一设计", text(v, R.id.tx_videos_user_name));
        // No one is logged in, so the follow button asks the user to log in instead.
        assertEquals("登录后关注", text(v, R.id.tx_video_particulars_isFollow));
        assertTrue(v.findViewById(R.id.tx_videos_original).isShown());
        assertTrue(texts(v).containsAll(w.tags));

        // The hide toggle flips the description's visibility on each tap.
        v.findViewById(R.id.img_video_hidden).performClick();
        assertFalse(v.findViewById(R.id.tx_videos_details).isShown());
        v.findViewById(R.id.img_video_hidden).performClick();
        assertTrue(v.findViewById(R.id.tx_videos_details).isShown());

        NiceVideoPlayer player = v.findViewById(R.id.nice_video_player);
        assertTrue(player.isShown());
        // This work's type plays in the native player, so the web player stays hidden.
        assertFalse(v.findViewById(R.id.web_web_player).isShown());
        // Child 1 of the player is its controller, which holds the title, clarity and play views.
        ViewGroup controller = (ViewGroup) player.getChildAt(1);
        assertTrue(texts(controller).containsAll(Arrays.asList(w.name, "标清", "播放")));
        DataSource hd = DataSource.toDataSource(Api.BASE + "files/video_hd.mp4");
        // Registers the HD URL with ShadowMediaPlayer (60000 ms long, no preparation delay) so
        // preparing that source succeeds.
        ShadowMediaPlayer.addMediaInfo(hd, new ShadowMediaPlayer.MediaInfo(60000, 0));
        withText(controller, "标清").performClick();
        // Item 1 of the clarity dialog is the HD source that the controller then labels "超清".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(texts(controller).contains("超清"));
        withText(controller, "播放").performClick();
        waitUntil(player::isPlaying);
        // The player keeps its MediaPlayer in a private field, read by reflection to check which
        // source was played.
        MediaPlayer mp = ReflectionHelpers.getField(player, "mMediaPlayer");
        assertEquals(hd, shadowOf(mp).getDataSource());

        // Pausing and stopping the activity must release playback: the player goes idle and the
        // MediaPlayer reaches END.
        c.pause().stop();
        assertEquals(NiceVideoPlayer.STATE_IDLE, player.getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());

        // After a restart, play works again; pressing back then releases the player and finishes
        // the activity.
        c.restart().resume();
        withText(controller, "播放").performClick();
        waitUntil(player::isPlaying);
        v.onBackPressed();
        assertEquals(NiceVideoPlayer.STATE_IDLE, player.getState());
        assertTrue(v.isFinishing());
    }

    @Test
    public void otherTypesPlayInTheWebPlayer() {
        Videos_ParticularsActivity v = open("drawing-replay");
        WebView web = v.findViewById(R.id.web_web_player);
        assertTrue(web.isShown());
        assertFalse(v.findViewById(R.id.nice_video_player).isShown());
        // Other types load the server's web player page in the WebView, and these works show no
        // original badge.
        assertEquals(Api.BASE + "web/player", shadowOf(web).getLastLoadedUrl());
        assertFalse(v.findViewById(R.id.tx_videos_original).isShown());
    }

    @Test
    public void likeFavouriteFollowAndTheMutualLabel() {
        Store.User me = freshUser("观众");
        Videos_ParticularsActivity v = open("brand-film");
        ImageView like = v.findViewById(R.id.img_videos_give_like);
        like.performClick();
        // The like icon changes only after the server confirms, and the like is stored for this
        // user against work 11 (brand-film).
        waitUntil(() -> drawableRes(like) == R.drawable.zan_select);
        assertTrue(has(store.likes, me.id, 11));

        ImageView collect = v.findViewById(R.id.imgbtn_video_particulars_collect);
        collect.performClick();
        waitForToast("收藏成功");
        assertEquals(R.drawable.img_collect, drawableRes(collect));
        assertTrue(has(store.favorites, me.id, 11));
        collect.performClick();
        waitForToast("取消收藏");
        assertEquals(R.drawable.img_collect_select, drawableRes(collect));
        assertFalse(has(store.favorites, me.id, 11));

        TextView follow = v.findViewById(R.id.tx_video_particulars_isFollow);
        assertEquals("关注", follow.getText().toString());
        // A refused tap comes first; the state must change only on the accepted tap after it.
        tapRefused(follow);
        follow.performClick();
        waitUntil(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(has(store.follows, me.id, 1));
        // A freshly opened screen reads the follow state from the server and so shows the saved
        // follow.
        TextView follow2 = open("brand-film").findViewById(R.id.tx_video_particulars_isFollow);
        assertEquals("已关注", follow2.getText().toString());
        tapRefused(follow2);
        follow2.performClick();
        waitUntil(() -> "关注".equals(follow2.getText().toString()));
        assertFalse(has(store.follows, me.id, 1));

        // seed users 1 and 2 follow each other
        post(Api.FOLLOW_API, token("13800000002"), "user_id", "1", "type", "follow");
        post(Api.FOLLOW_API, token("13800000001"), "user_id", "2", "type", "follow");
        login("13800000002");
        assertEquals("互相关注", text(open("brand-film"), R.id.tx_video_particulars_isFollow));
    }

    @Test
    public void shareTagAuthorRecentLoginAndBack() {
        Videos_ParticularsActivity v = open("brand-film");
        v.findViewById(R.id.ly_videos_sharing).performClick();
        Intent share = shadowOf(v).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://www.gallery.example/galleries/brand-film", share.getStringExtra("url"));
        assertEquals("品牌宣传片", share.getStringExtra("title"));
        // The share screen receives the work's page URL, title and numeric id, which is 11 for
        // brand-film.
        assertEquals(11, share.getIntExtra("id", 0));

        ((ViewGroup) v.findViewById(R.id.particulars_flow_layout)).getChildAt(0).performClick();
        SearchActivity search = next(v);
        assertEquals("品牌", search.getIntent().getStringExtra("tagname"));
        RecyclerView found = search.findViewById(R.id.rc_search);
        waitUntil(() -> layout(search) && found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(texts(found).contains("品牌宣传片"));

        // Reset so the assertion shows that the avatar tap set the author's id, which is 1.
        Pass.others_id = 0;
        v.findViewById(R.id.img_videos_avatar).performClick();
        assertEquals(OthersHomeActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Pass.others_id);

        RecyclerView recent = v.findViewById(R.id.rc_videos_recent);
        // The first of the author's recent works is a gallery, so it opens ParticularsActivity
        // rather than the video screen.
        recent.getChildAt(0).findViewById(R.id.img_recent).performClick();
        Intent gallery = shadowOf(v).getNextStartedActivity();
        assertEquals(ParticularsActivity.class.getName(), gallery.getComponent().getClassName());
        Store.Work w = store.work(gallery.getStringExtra("Slug"));
        assertEquals("gallery", w.type);
        assertEquals(1, w.user_id);

        // Liking while logged out opens login and records in Pass where to return: this video's
        // slug.
        v.findViewById(R.id.img_videos_give_like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        assertEquals("videos_particulars", Pass.logintype);
        assertEquals("brand-film", Pass.loginslug);

        v.findViewById(R.id.ly_videos_partliculars_back).performClick();
        assertTrue(v.isFinishing());
    }

    @Test
    public void commentsLoadMoreReplyAndNamesInRepliesOpenThatUser() {
        Store.User me = freshUser("观众");
        String token = token(me.phone);
        // Seven new top-level comments, added to the seed ones, make the total exceed one page.
        for (int i = 0; i < 7; i++) {
            post(Api.COMMENT_NEW_API + "brand-film/comment/new", token, "comment", "第" + i + "条");
        }
        int total = topComments();
        Videos_ParticularsActivity v = open("brand-film");
        RecyclerView rc = v.findViewById(R.id.rc_video_particulars_comment);
        // The first page shows 6 comments; one pull-up loads a second page, up to 12 in all.
        assertEquals(6, rc.getChildCount());
        pullUpComments(v);
        waitUntil(() -> rc.getAdapter().getItemCount() > 6);
        assertEquals(Math.min(total, 12), rc.getAdapter().getItemCount());

        EditText box = v.findViewById(R.id.et_video_new_comment);
        // A whitespace-only comment is submitted first; afterwards only the real text appears at
        // the top and in the store.
        box.setText(" ");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        box.setText("节奏很好");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForToast("评论成功");
        // A successful send clears the input box.
        assertEquals("", box.getText().toString());
        layout(v);
        View row = rc.getChildAt(0);
        assertEquals("节奏很好", text(row, R.id.tx_comment_content));
        Store.Comment top = lastComment(11);
        assertEquals(0, top.parent_id);

        // Tapping reply points the box at that comment, and the hint names its author; the empty
        // send before the real one adds no reply.
        row.findViewById(R.id.tx_comment_huifu).performClick();
        assertEquals("回复" + me.name + ":", box.getHint().toString());
        box.setText("");
        v.findViewById(R.id.tx_fasong).performClick();
        box.setText("补充说明");
        v.findViewById(R.id.tx_fasong).performClick();
        waitUntil(() -> layout(v) && ((RecyclerView) rc.getChildAt(0).findViewById(R.id.rc_child)).getChildCount() > 0);
        // The stored reply's parent is the top comment, and it appears first in that comment's
        // nested list.
        assertEquals(top.id, lastComment(11).parent_id);
        RecyclerView child = rc.getChildAt(0).findViewById(R.id.rc_child);
        assertEquals(me.name + ":补充说明", text(child.getChildAt(0), R.id.tx_child_comment));

        // seed user 3 answers the reply; its row names both users
        post(Api.COMMENT_NEW_API + "brand-film/comment/new", token("13800000003"), "comment", "收到",
                "parentId", "" + lastComment(11).id);
        Videos_ParticularsActivity again = open("brand-film");
        RecyclerView child2 = ((RecyclerView) again.findViewById(R.id.rc_video_particulars_comment)).getChildAt(0)
                .findViewById(R.id.rc_child);
        TextView reply = child2.getChildAt(1).findViewById(R.id.tx_child_comment);
        assertEquals("陈三摄影回复" + me.name + ":收到", reply.getText().toString());
        Spanned spanned = (Spanned) reply.getText();
        // Each clickable name opens that user's home: the span at index 0 is the replier (user 3),
        // and the other is the user replied to.
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            Pass.others_id = 0;
            span.onClick(reply);
            assertEquals(OthersHomeActivity.class.getName(),
                    shadowOf(again).getNextStartedActivity().getComponent().getClassName());
            assertEquals(spanned.getSpanStart(span) == 0 ? 3 : me.id, Pass.others_id);
        }
    }

    @Test
    public void commentsLoadAfterAFailedPageAndRefusedSendsShowTheServerMessage() {
        String token = token(freshUser("观众").phone);
        for (int i = 0; i < 7; i++) {
            post(Api.COMMENT_NEW_API + "brand-film/comment/new", token, "comment", "第" + i + "条");
        }
        int total = topComments();
        // failNext makes the next request for the first comment page fail; the flag turns true
        // once that failure has happened.
        AtomicBoolean failed = failNext("brand-film/comment?page=1");
        Videos_ParticularsActivity v = Robolectric.buildActivity(Videos_ParticularsActivity.class,
                new Intent().putExtra("Slug", "brand-film")).setup().get();
        waitUntil(failed::get);
        // Pulls up repeatedly, through the failed page, until all top comments up to the page
        // limit are loaded.
        pullUpCommentsThroughFailures(v, R.id.rc_video_particulars_comment, total);

        // An invalid token makes the server refuse sends, and its message is shown as a toast.
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", "expired");
        EditText box = v.findViewById(R.id.et_video_new_comment);
        box.setText("被拒");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForToast("请先登录");
        RecyclerView rc = v.findViewById(R.id.rc_video_particulars_comment);
        rc.getChildAt(0).findViewById(R.id.tx_comment_huifu).performClick();
        // The toast is reset so the next wait sees the refusal of the reply, not the earlier one.
        ShadowToast.reset();
        box.setText("被拒的回复");
        v.findViewById(R.id.tx_fasong).performClick();
        waitForToast("请先登录");
        layout(v);
        // Neither refused send changed the list, and no nested reply appeared.
        assertEquals(Math.min(total, 12), rc.getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) rc.getChildAt(0).findViewById(R.id.rc_child)).getChildCount());
    }

    // ---- helpers

    private static VideoFragment videoTab(HomeActivity home) {
        home.findViewById(R.id.tab_video).performClick();
        // Idling the main looper commits the fragment transaction the tab click started, so the
        // fragment is listed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) {
                return (VideoFragment) f;
            }
        }
        throw new AssertionError("no video tab");
    }

    /** The list of the video tab's shown page. */
    private static RecyclerView list(HomeActivity home, VideoFragment vf) {
        waitUntil(() -> layout(home) && !vf.getChildFragmentManager().getFragments().isEmpty());
        for (Fragment f : vf.getChildFragmentManager().getFragments()) {
            // The page the ViewPager shows is the child fragment whose user-visible hint is true.
            if (f.getUserVisibleHint()) {
                return f.getView().findViewById(R.id.rc_galleries_show);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Opens the filter screen from a header of the video tab and picks a cell; waits for the new list. */
    private static void pick(HomeActivity home, VideoFragment vf, int header, int grid, String name, RecyclerView list) {
        // The fragment sets a new adapter after reloading, so a change of adapter identity shows
        // that the filtered data has arrived.
        RecyclerView.Adapter<?> before = list.getAdapter();
        vf.getView().findViewById(header).performClick();
        Video_selectActivity select = next(home);
        RecyclerView cells = select.findViewById(grid);
        waitUntil(() -> layout(select) && cells.getChildCount() > 0);
        // Every cell whose label matches is clicked; a pick finishes the filter screen, which is
        // asserted next.
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (name.equals(text(cells.getChildAt(i), R.id.tx_class))) {
                cells.getChildAt(i).performClick();
            }
        }
        assertTrue(select.isFinishing());
        waitUntil(() -> list.getAdapter() != before && layout(home));
    }

    private static Videos_ParticularsActivity open(String slug) {
        Videos_ParticularsActivity v = Robolectric.buildActivity(Videos_ParticularsActivity.class,
                new Intent().putExtra("Slug", slug)).setup().get();
        loaded(v);
        return v;
    }

    private static void loaded(Videos_ParticularsActivity v) {
        TextView name = v.findViewById(R.id.tx_videos_name);
        RecyclerView comments = v.findViewById(R.id.rc_video_particulars_comment);
        // The title text and the comments adapter come from separate responses, so both are
        // awaited before asserting.
        waitUntil(() -> name.length() > 0 && comments.getAdapter() != null);
        layout(v);
    }

    private static View withText(ViewGroup group, String text) {
        // Only direct children are searched, so the labelled view must sit directly in the group.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no " + text);
    }

    private int topComments() {
        // Counts top-level comments on work 11 while holding the store's monitor, as the other
        // direct store accesses here do.
        synchronized (store) {
            return (int) store.comments.stream().filter(c -> c.gallery_id == 11 && c.parent_id == 0).count();
        }
    }
}
