/*
 * Drives the gallery details screen under Robolectric against the stub server's store. It covers
 * opening a gallery from the home list or by slug, its photos, tags and author links, likes,
 * favourites and follow labels, nested comment replies and paging, a login round trip, the
 * not-found page, a no-network retry, sharing and reporting. Every test starts from the logged-out
 * state set in loggedOut, and tests that need a user create one with freshUser. open builds the
 * activity with a Slug extra and by default waits in loaded before laying the screen out, so rows
 * can then be read by index. Expected values come from the store's own records.
 */
package com.pelvovex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovex.activity.HomeActivity;
import com.pelvovex.activity.ImgPhotoActivity;
import com.pelvovex.activity.LoginActivity;
import com.pelvovex.activity.OthersHomeActivity;
import com.pelvovex.activity.ParticularsActivity;
import com.pelvovex.activity.ReportActivity;
import com.pelvovex.activity.SearchActivity;
import com.pelvovex.activity.ShareActivity;
import com.pelvovex.apiservice.Api;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PreUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.Store;

/** Gallery details (info, photos, tags, like, favourite, follow, comments, 404), share and report. */
public class GalleryDetailsTest extends AppTest {

    /**
     * The store the stub server answers from; tests read it through its lookups or under its lock.
     */
    private final Store store = server().store;

    @Before
    public void loggedOut() {
        // Clears the saved user and resets Pass.logintype so no login carries over from an earlier
        // test.
        PreUtils.clearUserInfomation(RuntimeEnvironment.getApplication());
        Pass.logintype = "moren";
    }

    @Test
    public void homeOpensGalleryWithItsInfoPhotosTagsAndLinks() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the list's page is made once the industry tabs have arrived
        waitUntil(() -> layout(home) && home.findViewById(R.id.rc_galleries_show) != null
                && ((RecyclerView) home.findViewById(R.id.rc_galleries_show)).getChildCount() > 0);
        // layout(home) runs on every check, before the children are counted.
        RecyclerView list = home.findViewById(R.id.rc_galleries_show);
        list.getChildAt(0).findViewById(R.id.two_home_img_cover).performClick();
        // peek leaves the intent queued so next(home) can build the details activity from it.
        Intent started = shadowOf(home).peekNextStartedActivity();
        String slug = started.getStringExtra("Slug");
        Store.Work w = store.work(slug);
        // The view count before opening; the screen must show it plus one.
        int pv = w.pv;
        ParticularsActivity p = next(home);
        loaded(p);

        Store.User author = store.user(w.user_id);
        assertEquals(w.name, text(p, R.id.tx_particulars_works_name_top));
        assertEquals(w.name, text(p, R.id.tx_particulars_works_name));
        assertEquals(author.name, text(p, R.id.tx_particulars_user_name));
        assertEquals(String.valueOf(pv + 1), text(p, R.id.tx_particulars_pv_total));
        // While logged out, the follow label asks the user to log in first.
        assertEquals("登录后关注", text(p, R.id.tx_particulars_isFollow));
        List<String> texts = texts(p);
        assertTrue(texts.containsAll(w.tags));
        List<Store.Photo> photos = store.photosOf(w.id);
        // Only photos with a non-empty description are expected among the texts.
        for (Store.Photo photo : photos) {
            if (!photo.description.isEmpty()) {
                assertTrue(texts.contains(photo.description));
            }
        }

        // a photo opens the viewer on that photo
        RecyclerView works = p.findViewById(R.id.rc_particulars_works);
        // Child 1 is the second photo, so the viewer index and Photos[1] are checked against a
        // photo other than the first.
        works.getChildAt(1).findViewById(R.id.img_particulars).performClick();
        ImgPhotoActivity viewer = next(p);
        assertEquals(photos.size(), viewer.getIntent().getStringArrayExtra("Photos").length);
        // substring(1) drops the stored path's first character; for a path "/p/1.jpg" the extra
        // must end with "p/1.jpg".
        assertTrue(viewer.getIntent().getStringArrayExtra("Photos")[1].endsWith(photos.get(1).image.substring(1)));
        assertTrue(texts(viewer).contains("2/" + photos.size()));

        // a tag opens the tag search
        ((ViewGroup) p.findViewById(R.id.particulars_flow_layout)).getChildAt(0).performClick();
        // The flow layout's first child is expected to be the gallery's first tag.
        Intent search = shadowOf(p).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(w.tags.get(0), search.getStringExtra("tagname"));
        // Positive, since 0 is the default getIntExtra returns when the extra is absent.
        assertTrue(search.getIntExtra("tagid", 0) > 0);

        // the author's page, from the avatar and from "more"
        p.findViewById(R.id.tx_particulars_more).performClick();
        // getNextStartedActivity removes the intent, so later checks see only later starts.
        Intent others = shadowOf(p).getNextStartedActivity();
        assertEquals(OthersHomeActivity.class.getName(), others.getComponent().getClassName());
        assertEquals(author.id, others.getIntExtra("userid", 0));
        // The author id goes into the static Pass.others_id as well as the intent.
        assertEquals(author.id, Pass.others_id);

        // a recent work opens its own details
        RecyclerView recent = p.findViewById(R.id.rc_particulars_recent);
        recent.getChildAt(0).findViewById(R.id.img_recent).performClick();
        ParticularsActivity other = next(p);
        String otherSlug = other.getIntent().getStringExtra("Slug");
        assertEquals(author.id, store.work(otherSlug).user_id);
        assertFalse(slug.equals(otherSlug));
        loaded(other);
        assertEquals(store.work(otherSlug).name, text(other, R.id.tx_particulars_works_name_top));
    }

    @Test
    public void likeFavouriteAndFollowLabels() {
        Store.User me = freshUser("访客");
        // seed user 3 follows the new user, so following 3 back is mutual
        post(Api.FOLLOW_API, token("13800000003"), "user_id", "" + me.id, "type", "follow");

        ParticularsActivity p = open("street-light");
        Store.Work w = store.work("street-light");
        ImageView like = p.findViewById(R.id.img_particulars_give_like);
        like.performClick();
        // The like icon changes once the request succeeds; the store then holds a like for this
        // user and gallery.
        waitUntil(() -> drawableRes(like) == R.drawable.zan_select);
        assertTrue(has(store.likes, me.id, w.id));

        ImageView collect = p.findViewById(R.id.imgbtn_particulars_collect);
        collect.performClick();
        waitForToast("收藏成功");
        // The icon and the store's favorites record change together on each tap.
        assertEquals(R.drawable.img_collect, drawableRes(collect));
        assertTrue(has(store.favorites, me.id, w.id));
        collect.performClick();
        waitForToast("取消收藏");
        assertEquals(R.drawable.img_collect_select, drawableRes(collect));
        assertFalse(has(store.favorites, me.id, w.id));

        TextView follow = p.findViewById(R.id.tx_particulars_isFollow);
        assertEquals("关注", follow.getText().toString());
        // tapRefused is used once before the tap the label must answer.
        tapRefused(follow);
        follow.performClick();
        // Mutual, because user 3 already follows the new user.
        waitUntil(() -> "互相关注".equals(follow.getText().toString()));
        assertTrue(has(store.follows, me.id, 3));
        // A fresh open reads the follow state back from the server.
        TextView again = open("street-light").findViewById(R.id.tx_particulars_isFollow);
        assertEquals("互相关注", again.getText().toString());
        tapRefused(again);
        again.performClick();
        waitUntil(() -> "关注".equals(again.getText().toString()));
        assertFalse(has(store.follows, me.id, 3));

        // No follow from this gallery's author to the new user was posted, so the label is the
        // one-way one, and a reopen keeps it.
        TextView follow2 = open("city-illustration").findViewById(R.id.tx_particulars_isFollow);
        follow2.performClick();
        waitUntil(() -> "已关注".equals(follow2.getText().toString()));
        assertEquals("已关注", text(open("city-illustration"), R.id.tx_particulars_isFollow));
    }

    @Test
    public void commentsReplyAndReplyToReplyAndRefusedOne() {
        Store.User me = freshUser("访客");
        ParticularsActivity p = open("icon-set");
        Store.Work w = store.work("icon-set");
        // A gallery with no comments shows the empty placeholder.
        assertTrue(texts(p).contains("暂无评论"));
        EditText box = p.findViewById(R.id.et_particulars_comment);

        box.setText(" ");
        p.findViewById(R.id.tx_fasong).performClick();
        // A comment of only a space is refused with a toast.
        waitForToast("评论内容不能为空");

        // Clears the shown toasts so the next waitForToast can only match a new one.
        ShadowToast.reset();
        box.setText("构图很好");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForToast("评论成功");
        // A sent comment empties the box.
        assertEquals("", box.getText().toString());
        RecyclerView rc = p.findViewById(R.id.rc_particulars_comment);
        layout(p);
        assertFalse(texts(p).contains("暂无评论"));
        View row = rc.getChildAt(0);
        assertEquals("构图很好", ((TextView) row.findViewById(R.id.tx_comment_content)).getText().toString());
        Store.Comment top = lastComment(w.id);
        // A top-level comment is stored with parent_id 0.
        assertEquals(0, top.parent_id);

        row.findViewById(R.id.tx_comment_huifu).performClick();
        // The reply button sets the hint to the commenter's name, and the next send is stored
        // under that comment.
        assertEquals("回复" + me.name + ":", box.getHint().toString());
        ShadowToast.reset();
        box.setText(" ");
        p.findViewById(R.id.tx_fasong).performClick();
        waitForToast("评论内容不能为空");
        ShadowToast.reset();
        box.setText("补充一句");
        p.findViewById(R.id.tx_fasong).performClick();
        waitForToast("评论成功");
        assertEquals(top.id, lastComment(w.id).parent_id);
        layout(p);
        RecyclerView child = rc.getChildAt(0).findViewById(R.id.rc_child);
        TextView reply = child.getChildAt(0).findViewById(R.id.tx_child_comment);
        assertEquals(me.name + ":补充一句", reply.getText().toString());

        // The reply just made; tapping its text makes the next comment a child of it rather than
        // of the top comment.
        Store.Comment second = lastComment(w.id);
        reply.performClick();
        assertEquals("回复" + me.name + ":", box.getHint().toString());
        ShadowToast.reset();
        box.setText("再回一句");
        p.findViewById(R.id.tx_fasong).performClick();
        waitForToast("评论成功");
        assertEquals(second.id, lastComment(w.id).parent_id);
        layout(p);
        child = rc.getChildAt(0).findViewById(R.id.rc_child);
        assertEquals(2, child.getChildCount());
        // A reply to a reply is shown with both names and sits in the same child list under the
        // top comment, now two rows long.
        assertEquals(me.name + "回复" + me.name + ":再回一句",
                ((TextView) child.getChildAt(1).findViewById(R.id.tx_child_comment)).getText().toString());

        // the comments as the server keeps them, on a fresh open
        ParticularsActivity again = open("icon-set");
        RecyclerView rc2 = again.findViewById(R.id.rc_particulars_comment);
        // The reopened screen shows one top-level row holding both replies.
        assertEquals(1, rc2.getChildCount());
        assertEquals(2, ((RecyclerView) rc2.getChildAt(0).findViewById(R.id.rc_child)).getChildCount());

        // after a reply, the next comment is a top-level one again
        assertEquals("写评论", box.getHint().toString());
        ShadowToast.reset();
        box.setText("另起一条");
        p.findViewById(R.id.tx_fasong).performClick();
        waitForToast("评论成功");
        assertEquals(0, lastComment(w.id).parent_id);
    }

    /** Adds seven top-level comments to forest-tales; returns how many it has now. */
    private int sevenMoreComments() {
        // One fresh user posts all seven through the API.
        String token = token(freshUser("访客").phone);
        Store.Work w = store.work("forest-tales");
        for (int i = 0; i < 7; i++) {
            post(Api.COMMENT_NEW_API + "forest-tales/comment/new", token, "comment", "第" + i + "条");
        }
        synchronized (store) {
            // Counts every top-level comment on the gallery, including ones from seed data or
            // earlier tests.
            return (int) store.comments.stream().filter(c -> c.gallery_id == w.id && c.parent_id == 0).count();
        }
    }

    @Test
    public void commentsLoadAfterAFailedFirstOrNextPage() {
        int total = sevenMoreComments();
        // The flag returned by failNext is awaited before paging starts.
        AtomicBoolean failed = failNext("forest-tales/comment");
        ParticularsActivity p = open("forest-tales", false);
        // open was not told to wait, so this wait stands in for loaded here.
        waitUntil(failed::get);
        pullUpCommentsThroughFailures(p, R.id.rc_particulars_comment, total);
    }

    @Test
    public void pullUpLoadsTheNextPageOfComments() {
        int total = sevenMoreComments();
        ParticularsActivity p = open("forest-tales");
        RecyclerView rc = p.findViewById(R.id.rc_particulars_comment);
        // Six comments are bound on open; one pull up brings page 2, giving min(total, 12) rows: 7
        // with 7 comments, 12 with 15.
        assertEquals(6, rc.getChildCount());
        pullUpComments(p);
        waitUntil(() -> rc.getAdapter().getItemCount() > 6);
        layout(p);
        assertEquals(Math.min(total, 12), rc.getChildCount());
    }

    @Test
    public void loggedOutFavouriteOpensLoginAndComesBackToTheSameGallery() {
        String phone = freshUser("访客").phone;
        // Clears the login freshUser left, so the favourite tap meets a logged-out session; the
        // phone is kept for the login form.
        loggedOut();
        ParticularsActivity p = open("tea-packaging");
        p.findViewById(R.id.imgbtn_particulars_collect).performClick();
        LoginActivity login = next(p);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        // Login finishes itself and the details it came from, then starts new details for the same
        // slug.
        assertTrue(p.isFinishing());
        ParticularsActivity back = next(login);
        assertEquals("tea-packaging", back.getIntent().getStringExtra("Slug"));
        loaded(back);
        // Logged in, the follow label is the plain one instead of the log-in prompt.
        assertEquals("关注", text(back, R.id.tx_particulars_isFollow));
    }

    @Test
    public void unknownSlugShowsNotFoundPageWhoseBackCloses() {
        // Opened without the wait; the check is for the 404 layout instead.
        ParticularsActivity p = open("no-such-gallery", false);
        waitUntil(() -> p.findViewById(R.id.ly_particulars_404).isShown());
        assertEquals("抱歉，您访问的页面不见了", text(p, R.id.tx_particulars_works_name_top));
        // The not-found page hides the share button.
        assertFalse(p.findViewById(R.id.ly_particulars_share).isShown());
        p.findViewById(R.id.tx_404_back).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void noNetworkRetryLoadsTheGallery() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved and set to null for the offline part, then restored in
        // finally so a failed assertion cannot leave later tests offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ParticularsActivity p;
        try {
            p = open("cafe-space", false);
            assertTrue(p.findViewById(R.id.re_no_network).isShown());
            p.findViewById(R.id.tx_no_network).performClick();
            // A retry while offline keeps the no-network view.
            assertTrue(p.findViewById(R.id.re_no_network).isShown());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        // Once the network is back, the same retry loads the gallery.
        p.findViewById(R.id.tx_no_network).performClick();
        loaded(p);
        assertFalse(p.findViewById(R.id.re_no_network).isShown());
        assertEquals(store.work("cafe-space").name, text(p, R.id.tx_particulars_works_name_top));
    }

    @Test
    public void shareHandsLinkAndTitleToEachPlatform() {
        ParticularsActivity p = open("app-dashboard");
        Store.Work w = store.work("app-dashboard");
        p.findViewById(R.id.ly_particulars_share).performClick();
        ShareActivity share = next(p);
        // Every one of the four platform buttons must open a chooser that wraps the same
        // ACTION_SEND text.
        int[] platforms = {R.id.img_share_pyq, R.id.img_share_weixin, R.id.img_share_zone, R.id.img_share_xinlang};
        for (int id : platforms) {
            share.findViewById(id).performClick();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The text is the gallery name, one space, then the site link ending in the slug.
            assertEquals(w.name + " http://www.gallery-site.example/galleries/app-dashboard",
                    send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void reportNeedsReasonAndLoginAndIsStored() {
        ParticularsActivity p = open("loft-living");
        Store.Work w = store.work("loft-living");
        p.findViewById(R.id.ly_particulars_share).performClick();
        ShareActivity share = next(p);
        share.findViewById(R.id.tx_share_report).performClick();
        // While logged out, the report tap starts login instead of the report screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        Store.User me = freshUser("访客");
        share.findViewById(R.id.tx_share_report).performClick();
        // Logged in, the share screen finishes and starts the report screen with the gallery id.
        assertTrue(share.isFinishing());
        ReportActivity report = next(share);
        assertEquals(w.id, report.getIntent().getIntExtra("id", 0));
        EditText reason = report.findViewById(R.id.et_report);
        // A reason of only spaces counts as empty.
        reason.setText("  ");
        report.findViewById(R.id.tx_report_tijiao).performClick();
        waitForToast("请输入举报理由");
        reason.setText("盗用他人作品");
        report.findViewById(R.id.tx_report_tijiao).performClick();
        waitForToast("举报成功");
        assertTrue(report.isFinishing());
        synchronized (store) {
            // Each complaint is kept as a string array of gallery id, user id and reason; the last
            // one must be this report.
            String[] last = store.complaints.get(store.complaints.size() - 1);
            assertArrayEquals(new String[]{"" + w.id, "" + me.id, "盗用他人作品"}, last);
        }
    }

    // ---- helpers

    private static ParticularsActivity open(String slug) {
        // Waits for the loaded screen by default.
        return open(slug, true);
    }

    private static ParticularsActivity open(String slug, boolean wait) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticularsActivity.class).putExtra("Slug", slug);
        ParticularsActivity p = Robolectric.buildActivity(ParticularsActivity.class, intent).setup().get();
        if (wait) {
            loaded(p);
        }
        return p;
    }

    /** Waits for the details and the comments, then lays the screen out so the rows exist. */
    private static void loaded(ParticularsActivity p) {
        TextView name = p.findViewById(R.id.tx_particulars_works_name);
        RecyclerView comments = p.findViewById(R.id.rc_particulars_comment);
        // The name and the comment adapter are checked in one condition, so callers see both
        // before reading rows.
        waitUntil(() -> name.length() > 0 && comments.getAdapter() != null);
        // Lays the screen out so the RecyclerViews bind their rows and getChildAt finds them.
        layout(p);
    }
}
