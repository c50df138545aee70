/*
 * Drives the profile screens end to end under Robolectric against the server object returned by
 * server(). Each test registers fresh users with user(), then seeds galleries, likes, favourites,
 * comments and follows through post(). It then opens an activity, taps views, and checks both what
 * is shown and what server().store holds afterwards. Lists are read through rows(), which waits
 * for an exact adapter count and then lays the list out so its children exist. In the paging
 * checks a negative pull distance brings in the next page and a positive one reloads the first, as
 * the expected row counts show. Several tests set Pass statics or the saved token before building
 * a screen, so that screen starts from that state.
 */
package com.pelvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvovex.activity.Designers_select_industryActivity;
import com.pelvovex.activity.EditActivity;
import com.pelvovex.activity.FocusActivity;
import com.pelvovex.activity.HomeActivity;
import com.pelvovex.activity.LoginActivity;
import com.pelvovex.activity.NewsPageActivity;
import com.pelvovex.activity.OthersHomeActivity;
import com.pelvovex.activity.UserFansActivity;
import com.pelvovex.apiservice.Api;
import com.pelvovex.fragment.PostedFragment;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PreUtils;
import com.vondear.rxtools.view.dialog.RxDialogEditSureCancel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** My profile, another user's home, follow lists, messages and the designers list. */
public class ProfileTest extends AppTest {

    /** A fresh registered user with a token of its own. */
    private static class U {
        /**
         * phone comes from register, token is used to post as this user, name is the text the
         * tests expect the app to display, and id is the server's user id.
         */
        String phone, token, name;
        int id;
    }

    /**
     * Registers a new account with the password 123456 and builds the expected display name from
     * the prefix plus the phone from index 7 on; for the phone 13800001234 and the prefix 我 that
     * gives 我1234. The tests compare this name against names the app shows, so it has to agree
     * with how the server names a new user. The token and id can only be looked up once
     * registration has returned the phone.
     */
    private static U user(String prefix) {
        U u = new U();
        u.phone = register(prefix, "123456");
        u.name = prefix + u.phone.substring(7);
        u.token = token(u.phone);
        u.id = server().user(u.phone).id;
        return u;
    }

    /**
     * Posts a gallery in industry 1 as u and returns the slug found under data.slug. An original
     * value of 1 places it in the originals tab and 0 in the reprints tab, which is what the tests
     * reading those tabs expect.
     */
    private static String gallery(U u, String title, int original) {
        return post(Api.POSTGALLERY_API, u.token, "title", title, "industry", "1", "original", "" + original)
                .getAsJsonObject("data").get("slug").getAsString();
    }

    /**
     * Makes from follow the user with id to. No helper here unfollows; the tests unfollow through
     * the app's own buttons instead.
     */
    private static void follow(U from, int to) {
        post(Api.FOLLOW_API, from.token, "user_id", "" + to, "type", "follow");
    }

    private static int workId(String slug) {
        // Looks the work up while holding the store's monitor. work(slug) must find it, otherwise
        // reading .id throws.
        synchronized (server().store) {
            return server().store.work(slug).id;
        }
    }

    /** The list with the given id under root once it holds n rows, laid out so its rows exist. */
    private static RecyclerView rows(View root, int id, int n) {
        // Polls with idle(100) between checks and accepts only an exact count. So n 0 waits for an
        // emptied list, and n 6 is met before any second page arrives. The view is looked up again
        // on each poll, because the list may not exist yet when the wait starts.
        waitUntil(() -> {
            idle(100);
            RecyclerView rv = root.findViewById(id);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == n;
        });
        // Laying the list out at 1080 by 6000 gives it enough height for every row the tests read
        // through getChildAt.
        return layout(root.findViewById(id), 1080, 6000);
    }

    private static RecyclerView rows(Activity activity, int id, int n) {
        // Runs the same wait from the activity's whole window.
        return rows(activity.getWindow().getDecorView(), id, n);
    }

    /**
     * Fills the form with u's phone and the shared password, then submits it. Callers treat the
     * login screen finishing as the end of the login before they check the screen underneath.
     */
    private static void loginOn(Activity login, U u) {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(u.phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
    }

    private static HomeActivity home(int tab) {
        // setup() takes the activity through start-up before the tab is tapped, so the tab view
        // can be found and clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(tab).performClick();
        return home;
    }

    /** Logs u in and opens the Mine tab once its header is filled. */
    private static HomeActivity mine(U u) {
        // login saves u's session first, so the Mine tab opens logged in. The wait ends only when
        // the header name equals u.name, which means u's own profile has been loaded into the
        // header.
        login(u.phone);
        HomeActivity home = home(R.id.tab_mine);
        waitUntil(() -> home.findViewById(R.id.tx_mine_username) != null
                && u.name.equals(text(home.getWindow().getDecorView(), R.id.tx_mine_username)));
        return home;
    }

    @Test
    public void mineLoggedOutLogsInThenShowsHeaderCountsAndUnreadFlag() {
        // The fan's like and follow give me one like and one follower, which the header counts and
        // the unread icon should reflect. Clearing the saved user afterwards makes the Mine tab
        // open logged out.
        U me = user("我");
        U fan = user("粉");
        post(Api.GALLERIES_LIKE_API + gallery(me, "我的海报", 1) + "/like", fan.token);
        follow(fan, me.id);
        PreUtils.clearUserInfomation(RuntimeEnvironment.getApplication());

        HomeActivity home = home(R.id.tab_mine);
        // The login panel is checked before it is used. next(home) takes the LoginActivity that
        // the tab started, and Pass.logintype records that the login began from the Mine tab.
        waitUntil(() -> home.findViewById(R.id.re_mine_login) != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.re_mine_login).getVisibility());
        LoginActivity login = next(home);
        assertEquals("mine", Pass.logintype);
        loginOn(login, me);
        // After loginOn the same home instance has to refill its header in place, so the test
        // waits on the name instead of reopening the tab.
        TextView name = home.findViewById(R.id.tx_mine_username);
        waitUntil(() -> name.getText().toString().equals(me.name));
        assertEquals(View.GONE, home.findViewById(R.id.re_mine_login).getVisibility());
        assertEquals("1", text(name.getRootView(), R.id.tx_mine_likes_count_total));
        assertEquals("1", text(name.getRootView(), R.id.tx_mine_followers_count));
        assertEquals("0", text(name.getRootView(), R.id.tx_mine_follow_count));
        // mine_news is the icon shown while there are unread messages; the like and the follow are
        // both still unread here.
        assertEquals(R.drawable.mine_news, drawableRes(home.findViewById(R.id.img_new)));
        TabLayout tabs = home.findViewById(R.id.tab_mine);
        // Tab 3 is the likes tab, the same tab order the paging test relies on.
        assertEquals("点赞", tabs.getTabAt(3).getText().toString());
        rows(home, R.id.rc_mine_original, 1);
        assertTrue(texts(home).contains("我的海报"));
    }

    @Test
    public void mineOriginalTabLoadsMoreEditsDeletesAndEmptyStateOpensPublish() {
        // Seven galleries make one full first page of six plus one more. newest keeps the slug of
        // 作品7, which is posted last and which the list shows first.
        U me = user("原");
        String newest = null;
        for (int i = 1; i <= 7; i++) {
            newest = gallery(me, "作品" + i, 1);
        }
        HomeActivity home = mine(me);
        RecyclerView list = rows(home, R.id.rc_mine_original, 6);
        // The refresh layout is the list's parent. Pulling it up by 300 loads page two, taking the
        // count from 6 to 7.
        pull((View) list.getParent(), -300);
        list = rows(home, R.id.rc_mine_original, 7);

        View row = list.getChildAt(0);
        assertEquals("作品7", text(row, R.id.tx_mine_name));
        // img_mine_alter switches the rows to their edit controls. Row 0 is then read afresh
        // instead of reusing the earlier view.
        row.findViewById(R.id.img_mine_alter).performClick();
        list = rows(home, R.id.rc_mine_original, 7);
        row = list.getChildAt(0);
        row.findViewById(R.id.img_user_redact).performClick();
        // The edit button starts EditActivity and passes the gallery's slug under the Slug extra.
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(newest, edit.getStringExtra("Slug"));

        // Deleting asks for confirmation in a popup. The work is gone from the store only after
        // its OK button is pressed and the success toast appears.
        row.findViewById(R.id.img_mine_delete_original).performClick();
        popupView(R.id.mine_delete_ok).performClick();
        waitForToast("删除成功！！！");
        synchronized (server().store) {
            assertEquals(null, server().store.work(newest));
        }
        // A new gallery plus a pull down of 300 reloads page one. The count returns to 6 and 作品8
        // becomes row 0, so the refresh replaced the list instead of appending to it.
        gallery(me, "作品8", 1);
        pull((View) rows(home, R.id.rc_mine_original, 6).getParent(), 300);
        waitUntil(() -> text(rows(home, R.id.rc_mine_original, 6).getChildAt(0), R.id.tx_mine_name).equals("作品8"));

        // The reprint list is empty, so its grandparent page shows the empty-state layout. The
        // publish link in that layout switches home to a visible PostedFragment.
        View reprints = (View) rows(home, R.id.rc_mine_reprint, 0).getParent().getParent();
        assertEquals(View.VISIBLE, reprints.findViewById(R.id.ly_mine_galleries_null).getVisibility());
        reprints.findViewById(R.id.ly_mine_fabu).performClick();
        waitUntil(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PostedFragment && f.isVisible()));
    }

    @Test
    public void mineFavouritesAndLikesRemoveTheirItems() {
        // author posts both galleries, so they appear in me's favourites and likes tabs and not in
        // me's own tabs. The liked one is marked not original.
        U me = user("藏");
        U author = user("作");
        String fav = gallery(author, "收藏的作品", 1);
        String liked = gallery(author, "点赞的作品", 0);
        post(Api.GALLERIES_FAVORITE_API + fav + "/favorite", me.token);
        post(Api.GALLERIES_LIKE_API + liked + "/like", me.token);
        HomeActivity home = mine(me);
        TabLayout tabs = home.findViewById(R.id.tab_mine);

        // Tab 2 is favourites. Tapping a row's avatar opens the author's home, and the author is
        // named through Pass.others_id.
        tabs.getTabAt(2).select();
        View row = rows(home, R.id.rc_collect_reprint, 1).getChildAt(0);
        assertEquals("收藏的作品", text(row, R.id.tx_mine_name));
        row.findViewById(R.id.img_avatar).performClick();
        assertEquals(OthersHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(author.id, Pass.others_id);
        // Removal goes through the same confirm popup. Afterwards the store holds no favourite,
        // and the emptied list shows the empty-state layout.
        row.findViewById(R.id.img_mine_remove).performClick();
        popupView(R.id.mine_delete_ok).performClick();
        waitForToast("删除成功");
        assertFalse(has(server().store.favorites, me.id, workId(fav)));
        View page = (View) rows(home, R.id.rc_collect_reprint, 0).getParent().getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ly_mine_galleries_null).getVisibility());

        tabs.getTabAt(3).select();
        row = rows(home, R.id.rc_mine_like, 1).getChildAt(0);
        assertEquals("点赞的作品", text(row, R.id.tx_mine_name));
        // Cancelling the popup must leave the like in place. A second remove confirmed with OK
        // drops both the row and the stored like.
        row.findViewById(R.id.img_mine_remove).performClick();
        popupView(R.id.mine_delete_no).performClick();
        assertTrue(has(server().store.likes, me.id, workId(liked)));
        row.findViewById(R.id.img_mine_remove).performClick();
        popupView(R.id.mine_delete_ok).performClick();
        rows(home, R.id.rc_mine_like, 0);
        assertFalse(has(server().store.likes, me.id, workId(liked)));
    }

    @Test
    public void mineTabsLoadAfterAFailedFirstOrNextPage() {
        // Seven galleries of each kind give each of the four tabs a first page of six and a second
        // page with one more row.
        U me = user("翻");
        U author = user("源");
        for (int i = 0; i < 7; i++) {
            gallery(me, "原" + i, 1);
            gallery(me, "转" + i, 0);
            String slug = gallery(author, "藏" + i, 1);
            post(Api.GALLERIES_FAVORITE_API + slug + "/favorite", me.token);
            post(Api.GALLERIES_LIKE_API + slug + "/like", me.token);
        }
        // The query fragments are listed in tab order, matching lists. A key such as
        // original=true&page=1 only matches if the request URI carries the filter directly before
        // page.
        String[] tabs = {"original=true", "original=false", "favorite=true", "like=true"};
        int[] lists = {R.id.rc_mine_original, R.id.rc_mine_reprint, R.id.rc_collect_reprint, R.id.rc_mine_like};
        // each tab's first page fails once, and later its second page
        Set<String> failing = ConcurrentHashMap.newKeySet();
        for (String tab : tabs) {
            failing.add(tab + "&page=1");
        }
        // removeIf returns true only when it removed a key contained in the URI. So each key fails
        // exactly one matching request and is used up by it, and an empty set lets every request
        // through.
        server().failing = uri -> failing.removeIf(uri::contains);
        HomeActivity home = mine(me);
        for (int i = 0; i < 4; i++) {
            ((TabLayout) home.findViewById(R.id.tab_mine)).getTabAt(i).select();
            String tab = tabs[i];
            int list = lists[i];
            // A consumed page=1 key means that tab's first request was made and failed. The list
            // view is also waited for, because it may only exist once the tab has been shown.
            waitUntil(() -> {
                idle(100);
                return !failing.contains(tab + "&page=1") && home.findViewById(list) != null;
            });
            View refresh = (View) home.findViewById(list).getParent();
            // The failed first page must not leave the tab stuck: pulling up still brings it to
            // six rows.
            pullUpTo(refresh, list, 6);
            // The page=2 key is added only now, so it cannot catch an earlier request. The pull up
            // then fails once, and the following pullUpTo must still reach seven rows.
            failing.add(tab + "&page=2");
            pull(layout(refresh, 1080, 6000), -300);
            waitUntil(() -> !failing.contains(tab + "&page=2"));
            pullUpTo(refresh, list, 7);
        }
    }

    private static OthersHomeActivity others(U u) {
        // Pass.others_id is set before the activity is built because it names whose home is shown.
        // The title check then waits for that user's name.
        Pass.others_id = u.id;
        OthersHomeActivity home = Robolectric.buildActivity(OthersHomeActivity.class).setup().get();
        waitUntil(() -> text(home.getWindow().getDecorView(), R.id.tx_others_title)
                .equals(u.name + "的主页"));
        return home;
    }

    @Test
    public void othersHomeFollowsUnfollowsAndShowsItsFourTabs() {
        U me = user("看");
        U other = user("他");
        U fan = user("随");
        gallery(other, "他的原创", 1);
        gallery(other, "他的转载", 0);
        // fan already follows me, so when me follows fan back it should read as mutual.
        follow(fan, me.id);
        login(me.phone);

        OthersHomeActivity home = others(other);
        TextView button = home.findViewById(R.id.tx_home_isFollow);
        assertEquals("+关注", button.getText().toString());
        // Each tap flips both the label and the stored follow: +关注 becomes 已关注 on follow, and
        // changes back on unfollow.
        button.performClick();
        waitUntil(() -> button.getText().toString().equals("已关注"));
        assertTrue(has(server().store.follows, me.id, other.id));
        button.performClick();
        waitUntil(() -> button.getText().toString().equals("+关注"));
        assertFalse(has(server().store.follows, me.id, other.id));

        // The first tab lists originals. Selecting tab 1 sets Pass.others_conditions to the
        // reprint filter, and the list reloads with the reprint.
        assertTrue(texts(rows(home, R.id.rc_others, 1)).contains("他的原创"));
        ((TabLayout) home.findViewById(R.id.tab_others)).getTabAt(1).select();
        assertEquals("?original=false", Pass.others_conditions);
        waitUntil(() -> {
            idle(100);
            return texts(home).contains("他的转载");
        });

        // Following someone who already follows me shows 互相关注 instead of 已关注.
        OthersHomeActivity fanHome = others(fan);
        TextView back = fanHome.findViewById(R.id.tx_home_isFollow);
        back.performClick();
        waitUntil(() -> back.getText().toString().equals("互相关注"));
        assertTrue(has(server().store.follows, me.id, fan.id));

        // On me's own home the follow button is hidden.
        assertEquals(View.GONE, others(me).findViewById(R.id.tx_home_isFollow).getVisibility());
    }

    @Test
    public void othersHomeIgnoresAnEarlyTapShowsARefusalAndReloadsAFailedPage() {
        // Seven originals make a first page of six and a seventh row on page two.
        U me = user("早");
        U other = user("晚");
        for (int i = 1; i <= 7; i++) {
            gallery(other, "原创" + i, 1);
        }
        login(me.phone);
        Pass.others_id = other.id;
        // The first /info load is made to fail, and the tap on the early screen comes only after
        // that failure. The test asserts nothing about that tap except that the test carries on
        // afterwards.
        AtomicBoolean failed = failNext("/info");
        OthersHomeActivity early = Robolectric.buildActivity(OthersHomeActivity.class).setup().get();
        waitUntil(failed::get);
        idle(100);
        early.findViewById(R.id.tx_home_isFollow).performClick();
        OthersHomeActivity home = others(other);
        TextView button = home.findViewById(R.id.tx_home_isFollow);
        // With the saved token replaced by expired, the follow request is refused. The login toast
        // appears and the label stays +关注.
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", "expired");
        button.performClick();
        waitForToast("请先登录");
        assertEquals("+关注", button.getText().toString());

        // Page two fails once and must still load, taking the list from six rows to seven.
        pullUpThroughAFailure((View) rows(home, R.id.rc_others, 6).getParent(), "page=2", R.id.rc_others, 7);
    }

    @Test
    public void othersHomeLoggedOutFollowLogsInAndReturnsToThatUser() {
        // The saved user is cleared, so the follow tap has to go through login first.
        U me = user("登");
        U other = user("主");
        PreUtils.clearUserInfomation(RuntimeEnvironment.getApplication());
        OthersHomeActivity home = others(other);
        home.findViewById(R.id.tx_home_isFollow).performClick();
        assertEquals("others", Pass.logintype);
        LoginActivity login = next(home);
        // After login the old home has finished, and the login screen starts a new
        // OthersHomeActivity for the same user. The follow made there reaches the store.
        loginOn(login, me);
        assertTrue(home.isFinishing());
        OthersHomeActivity again = next(login);
        waitUntil(() -> texts(again).contains(other.name + "的主页"));
        again.findViewById(R.id.tx_home_isFollow).performClick();
        waitUntil(() -> has(server().store.follows, me.id, other.id));
    }

    @Test
    public void followListsFollowFromARowAndOpenAUser() {
        U me = user("列");
        U idol = user("偶");
        U fan = user("迷");
        // me follows idol and fan follows me, so each of the two lists has exactly one row.
        follow(me, idol.id);
        follow(fan, me.id);
        HomeActivity home = mine(me);

        // tx_guanzhu opens FocusActivity, the list of users me follows.
        home.findViewById(R.id.tx_guanzhu).performClick();
        FocusActivity focus = next(home);
        View row = rows(focus, R.id.re_user_fans, 1).getChildAt(0);
        assertEquals(idol.name, text(row, R.id.img_fans_name));
        TextView button = row.findViewById(R.id.fans_isFollow);
        assertEquals("已关注", button.getText().toString());
        // The label changes to 关注 as soon as the button is tapped, before the store changes, so
        // the store is waited on separately.
        button.performClick();
        assertEquals("关注", button.getText().toString());
        waitUntil(() -> !has(server().store.follows, me.id, idol.id));
        row.findViewById(R.id.img_fans_avatar).performClick();
        assertEquals(OthersHomeActivity.class.getName(), shadowOf(focus).getNextStartedActivity().getComponent().getClassName());
        assertEquals(idol.id, Pass.others_id);

        // The fans list offers to follow back: the label changes from 关注 to 互相关注 on tap.
        home.findViewById(R.id.tx_mine_fans).performClick();
        UserFansActivity fans = next(home);
        row = rows(fans, R.id.re_user_fans, 1).getChildAt(0);
        assertEquals(fan.name, text(row, R.id.img_fans_name));
        TextView followBack = row.findViewById(R.id.fans_isFollow);
        assertEquals("关注", followBack.getText().toString());
        followBack.performClick();
        assertEquals("互相关注", followBack.getText().toString());
        waitUntil(() -> has(server().store.follows, me.id, fan.id));
    }

    @Test
    public void messagesShowLikesCommentsWithReplyAndFollowersThenClearTheUnreadFlag() {
        U me = user("信");
        U fan = user("客");
        // One like, one top-level comment (parentId 0) and one follow give one row in each of the
        // three message tabs. The comment id is kept so the reply can be found later.
        String slug = gallery(me, "消息作品", 1);
        post(Api.GALLERIES_LIKE_API + slug + "/like", fan.token);
        int comment = post(Api.COMMENT_NEW_API + slug + "/comment/new", fan.token, "parentId", "0", "comment", "好看")
                .getAsJsonObject("data").get("id").getAsInt();
        follow(fan, me.id);
        HomeActivity home = mine(me);
        assertEquals(R.drawable.mine_news, drawableRes(home.findViewById(R.id.img_new)));

        // The news screen is built from the intent home started, through a controller kept so the
        // screen can be taken down at the end.
        home.findViewById(R.id.ly_mine_news).performClick();
        ActivityController<NewsPageActivity> controller = Robolectric.buildActivity(NewsPageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        NewsPageActivity news = controller.get();
        assertTrue(texts(rows(news, R.id.rc_get_likes, 1)).containsAll(Arrays.asList(fan.name, "赞了你的作品")));

        TabLayout tabs = news.findViewById(R.id.tab_news_page);
        tabs.getTabAt(1).select();
        TextView content = rows(news, R.id.rc_get_comments, 1).getChildAt(0).findViewById(R.id.tx_get_comments_content);
        // The content is the comment, a tab and the 回复 link, which is the first ClickableSpan.
        // Calling its onClick directly does what a tap on that text would do.
        assertEquals("好看\t回复", content.getText().toString());
        ClickableSpan reply = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0];
        // Confirming the reply dialog with no text is rejected with a toast. A second dialog with
        // 谢谢 posts a reply whose parent is the fan's comment.
        reply.onClick(content);
        ((RxDialogEditSureCancel) ShadowDialog.getLatestDialog()).getSureView().performClick();
        waitForToast("评论内容不能为空");
        reply.onClick(content);
        RxDialogEditSureCancel dialog = (RxDialogEditSureCancel) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText("谢谢");
        dialog.getSureView().performClick();
        waitForToast("回复成功");
        synchronized (server().store) {
            assertTrue(server().store.comments.stream()
                    .anyMatch(c -> c.user_id == me.id && c.parent_id == comment && c.content.equals("谢谢")));
        }

        // On the follows tab, following back flips the label to 互相关注 immediately.
        tabs.getTabAt(2).select();
        TextView button = rows(news, R.id.rc_get_follows, 1).getChildAt(0).findViewById(R.id.tx_get_follows_isFollow);
        assertEquals("关注", button.getText().toString());
        button.performClick();
        assertEquals("互相关注", button.getText().toString());
        waitUntil(() -> has(server().store.follows, me.id, fan.id));

        // The back button only finishes the screen. The controller then pauses, stops and destroys
        // it, after which home's unread icon switches to img_mine_no_new.
        news.findViewById(R.id.ly_news_page_back).performClick();
        assertTrue(news.isFinishing());
        controller.pause().stop().destroy();
        waitUntil(() -> drawableRes(home.findViewById(R.id.img_new)) == R.drawable.img_mine_no_new);
    }

    @Test
    public void followListsLoadAfterAFailedFirstOrNextPage() {
        U me = user("断");
        // Seven mutual follows fill both lists with six rows on page one and seven after page two.
        for (int i = 0; i < 7; i++) {
            U other = user("连");
            follow(me, other.id);
            follow(other, me.id);
        }
        login(me.phone);
        for (Class<? extends Activity> screen : Arrays.asList(FocusActivity.class, UserFansActivity.class)) {
            // The ?page= suffix keeps the /follow key from matching /followed requests, because
            // /follow?page=1 does not occur inside /followed?page=1.
            String path = screen == FocusActivity.class ? "/follow" : "/followed";
            AtomicBoolean failed = failNext(path + "?page=1");
            // Both screens take the user whose list they show from the id extra.
            Activity list = Robolectric.buildActivity(screen,
                    new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", me.id)).setup().get();
            waitUntil(failed::get);
            View refresh = list.findViewById(R.id.fans_refresh);
            pullUpTo(refresh, R.id.re_user_fans, 6);
            pullUpThroughAFailure(refresh, path + "?page=2", R.id.re_user_fans, 7);
        }
    }

    @Test
    public void messageTabsRecoverFromRefusedAndFailedPages() {
        // Each round adds one gallery that fan likes and comments on, plus one new follower, so
        // all three tabs reach seven rows.
        U me = user("页");
        U fan = user("访");
        for (int i = 0; i < 7; i++) {
            String slug = gallery(me, "页作品" + i, 1);
            post(Api.GALLERIES_LIKE_API + slug + "/like", fan.token);
            post(Api.COMMENT_NEW_API + slug + "/comment/new", fan.token, "parentId", "0", "comment", "评" + i);
            follow(user("随"), me.id);
        }
        PreUtils.clearUserInfomation(RuntimeEnvironment.getApplication());
        NewsPageActivity news = Robolectric.buildActivity(NewsPageActivity.class).setup().get();
        int[][] tabs = {{R.id.get_likes_refresh, R.id.rc_get_likes}, {R.id.get_comment_refresh, R.id.rc_get_comments},
                {R.id.get_follows_refresh, R.id.rc_get_follows}};
        String[] paths = {"likes", "comments", "follows"};
        for (int i = 0; i < 3; i++) {
            // The saved user is cleared before each tab, so the tab's first refresh is refused. A
            // new toast, counted instead of matched by text, shows that the refusal arrived.
            PreUtils.clearUserInfomation(RuntimeEnvironment.getApplication());
            ((TabLayout) news.findViewById(R.id.tab_news_page)).getTabAt(i).select();
            idle(100);
            View refresh = news.findViewById(tabs[i][0]);
            int list = tabs[i][1];
            int shown = ShadowToast.shownToastCount();
            pull(refresh, 300);
            waitUntil(() -> ShadowToast.shownToastCount() > shown);
            // After logging in, the tab recovers to six rows; page two then fails once and still
            // loads.
            login(me.phone);
            pullUpTo(refresh, list, 6);

            pullUpThroughAFailure(refresh, paths[i] + "?page=2", list, 7);

            ((RecyclerView) refresh.findViewById(list)).scrollToPosition(0);
            // Scrolling to the top and pulling down reloads page one, which drops the count back
            // to 6.
            pull(layout(refresh, 1080, 6000), 300);
            waitUntil(() -> ((RecyclerView) refresh.findViewById(list)).getAdapter().getItemCount() == 6);
            // An expired token makes the next load-more request refused, shown by a new toast.
            // After a fresh login the same pull reaches seven rows.
            PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", "expired");
            int refused = ShadowToast.shownToastCount();
            pull(layout(refresh, 1080, 6000), -300);
            waitUntil(() -> ShadowToast.shownToastCount() > refused);
            login(me.phone);
            pullUpTo(refresh, list, 7);
        }
    }

    @Test
    public void messagesLoggedOutShowTheServerMessage() {
        // With no saved user, the news screen's first load is refused and the login toast appears.
        PreUtils.clearUserInfomation(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(NewsPageActivity.class).setup();
        waitForToast("请先登录");
    }

    @Test
    public void designersListFiltersFollowsAfterLoginAndOpensADesigner() {
        // These Pass statics hold the designers filter and outlive a test, so they are reset to
        // all industries and the recommended scope before home is built.
        Pass.describe_industry = "全部行业";
        Pass.describe_industry_id = 0;
        Pass.describe_scope = "recommend";
        Pass.describe_scope_name = "编辑推荐";
        U me = user("设");
        // me follows user 2, the designer later found by industry, so that row reads 已关注 once me
        // logs in. newest is registered last and so leads the newest scope.
        follow(me, 2);
        U newest = user("新");
        // The saved user is cleared, so the designers tab opens logged out.
        PreUtils.clearUserInfomation(RuntimeEnvironment.getApplication());
        HomeActivity home = home(R.id.tab_designers);
        rows(home, R.id.rc_designers, 2);
        assertTrue(texts(home).containsAll(Arrays.asList("全部行业", "编辑推荐", "林一设计", "周二插画")));

        // The scope label opens the selection screen with its scope panel visible. Row 1 of the
        // three scopes picks 最新入驻 and closes that screen.
        home.findViewById(R.id.tx_designers_scope).performClick();
        Designers_select_industryActivity select = next(home);
        assertEquals(View.VISIBLE, select.findViewById(R.id.ly_designers_select_ly).getVisibility());
        RecyclerView scopes = rows(select, R.id.rc_designers_select_scope, 3);
        scopes.getChildAt(1).performClick();
        assertTrue(select.isFinishing());
        waitUntil(() -> texts(home).contains("最新入驻"));
        // Under the newest scope, the first of six rows is newest, the last user registered.
        View first = rows(home, R.id.rc_designers, 6).getChildAt(0);
        assertEquals(newest.name, text(first, R.id.img_fans_name));

        // The industry label opens the same selection screen with the industry list visible. Row 3
        // is 插画, which leaves a single designer.
        home.findViewById(R.id.tx_designers_industry).performClick();
        select = next(home);
        assertEquals(View.VISIBLE, select.findViewById(R.id.rc_designers_industry).getVisibility());
        rows(select, R.id.rc_designers_industry, 6).getChildAt(3).performClick();
        waitUntil(() -> texts(home).contains("插画"));
        View row = rows(home, R.id.rc_designers, 1).getChildAt(0);
        assertEquals("周二插画", text(row, R.id.img_fans_name));

        // Tapping follow while logged out goes through login, with Pass.logintype set to
        // designers. After login the row reloads as 已关注, because me already follows that designer.
        row.findViewById(R.id.fans_isFollow).performClick();
        assertEquals("designers", Pass.logintype);
        loginOn(next(home), me);
        waitUntil(() -> {
            View r = rows(home, R.id.rc_designers, 1).getChildAt(0);
            return text(r, R.id.fans_isFollow).equals("已关注");
        });
        row = rows(home, R.id.rc_designers, 1).getChildAt(0);
        // This tap unfollows: the label reads 关注 at once and the stored follow is removed
        // afterwards. Tapping the row itself opens that designer's home with Pass.others_id 2.
        row.findViewById(R.id.fans_isFollow).performClick();
        assertEquals("关注", text(row, R.id.fans_isFollow));
        waitUntil(() -> !has(server().store.follows, me.id, 2));
        row.performClick();
        assertEquals(OthersHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, Pass.others_id);
    }
}
