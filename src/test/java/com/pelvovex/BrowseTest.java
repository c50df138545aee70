/*
 * Drives the app's Home and Video tabs under Robolectric against a stub server's in-memory store.
 * It covers the gallery and video lists with their filter pickers, the all-categories screen with
 * its drag-and-tap tab editor, and keyword, industry, filter and tag searches. Small view helpers
 * find a shown TextView by its exact text, climb to a clickable ancestor to tap it, or climb to
 * the list's direct child to get a row. Filter choices live in static Pass fields, so resetFilters
 * restores them before every test. The one test that adds a work to the store takes the store's
 * lock for it and removes the work again in finally.
 */
package com.pelvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvovex.activity.HomeActivity;
import com.pelvovex.activity.OthersHomeActivity;
import com.pelvovex.activity.ParticularsActivity;
import com.pelvovex.activity.SearchActivity;
import com.pelvovex.activity.Videos_ParticularsActivity;
import com.pelvovex.utils.Pass;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

import java.util.ArrayList;
import java.util.List;

/** The Home tab's galleries, all categories and tab management, search. */
public class BrowseTest extends AppTest {

    /**
     * Pass fields are static and read by every activity, so a choice picked in one test would
     * otherwise carry into the next; these are the starting values the assertions below rely on.
     */
    @Before
    public void resetFilters() {
        Pass.galleries_scope = "recommend";
        Pass.galleries_days = 0;
        Pass.galleries_original = "";
        Pass.galleries_one_two = 2;
        Pass.galleries_select_name = "编辑推荐";
        Pass.galleries_select_name2 = "全部作品";
        Pass.video_select_scope = "recommend";
        Pass.video_select_days = 0;
        Pass.video_select_original = "";
        Pass.video_one_two = 2;
    }

    /** Lays a list out in a tall box (no frames run while idling) and gives its rows' texts. */
    private static List<String> rows(RecyclerView list) {
        // The 1080 by 10000 box lets rows far below a phone-sized screen be bound and counted as
        // well.
        return texts(layout(list, 1080, 10000));
    }

    /**
     * Depth-first search over children in order, returning the first TextView whose whole text
     * equals the string and which isShown; a match inside a hidden ancestor is skipped, so text
     * kept in a gone view does not count.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no shown view matches; tap turns that into an assertion failure that names the
        // missing text.
        return null;
    }

    /** Taps the view showing the text, or the nearest parent that listens for taps. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue(text + " not shown", view != null);
        // Climbs until a clickable ancestor, so a tap on a label whose parent holds the click
        // listener reaches that parent instead of a non-clickable label.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The row (a direct child of the list) that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Called only to lay the list out so the row views exist before the search; the returned
        // texts are ignored.
        rows(list);
        View view = find(list, text);
        // Stops when the parent is the RecyclerView itself, which gives the item view whose child
        // ids (avatar, cover, view count) the tests look up.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The list of the pager page now shown in the Home or Video tab. */
    private static RecyclerView shownList(Activity home) {
        // Only a visible top-level fragment is searched, and within it only the pager page whose
        // user-visible hint is set and whose view exists; a hidden tab yields an empty list, so
        // the inner loop skips it. Home and Video pages share the list id, and this is what keeps
        // the lookup on the tab now shown.
        for (Fragment f : ((HomeActivity) home).getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.isVisible() ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                if (page.getUserVisibleHint() && page.getView() != null) {
                    return page.getView().findViewById(R.id.rc_galleries_show);
                }
            }
        }
        // Thrown while no visible page has a view yet, for example before the tabs have been
        // built.
        throw new AssertionError("no page shown");
    }

    private static List<String> waitRows(Activity home, String name) {
        // The shown list is looked up afresh on each check, because a tab switch or refresh can
        // make a different page the shown one.
        waitUntil(() -> rows(shownList(home)).contains(name));
        return rows(shownList(home));
    }

    /** Opens a filter picker from one of its openers and taps a choice in the given grid. */
    private static void filter(Activity from, int opener, int grid, String choice) {
        // The tap starts the picker, whose grid fills later, so the choice is awaited before it is
        // tapped; the picker must be finishing after the choice.
        from.findViewById(opener).performClick();
        Activity picker = next(from);
        waitUntil(() -> rows(picker.findViewById(grid)).contains(choice));
        tap(picker.findViewById(grid), choice);
        assertTrue(picker.isFinishing());
    }

    /** A long press on one tile of a grid, a drag onto another and the drop. */
    private static void drag(RecyclerView grid, String from, String to) {
        // The short idle lays the grid out so the tiles have positions; each tile is the label's
        // parent, and the gesture starts at the first tile's centre.
        idle(100);
        View a = (View) find(grid, from).getParent(), b = (View) find(grid, to).getParent();
        float x = a.getX() + a.getWidth() / 2f, y = a.getY() + a.getHeight() / 2f;
        // 2 px past the other tile, so the tiles trade places without the grid scrolling
        float dx = b.getX() - a.getX() + 2 * Math.signum(b.getX() - a.getX());
        // For tiles in the same row the y values are equal, signum gives 0 and dy stays 0; with
        // tiles at x 0 and 270, dx is 270 + 2 = 272.
        float dy = b.getY() - a.getY() + 2 * Math.signum(b.getY() - a.getY());
        // timed as on API 28, whose GestureDetector starts the drag 100 ms after the tile's own long click
        long t = SystemClock.uptimeMillis() + 100;
        // Every event shares downTime t, so they form one gesture; the 1000 ms idle after DOWN
        // outlasts the long-press timeout before any move is sent.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(1000);
        // Ten equal steps with 50 ms idles between them; at i = 10 the point is exactly (x + dx, y
        // + dy), the same point the UP is sent at.
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
            idle(50);
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // The last idle lets the drop and any reordering the grid posts finish before the test
        // reads the tiles.
        idle(1000);
    }

    @Test
    public void homeListsRecommendedAndIndustryGalleriesWithFilters() {
        // A recommended gallery with id 990 by user 1 in industry 1; the assertions below expect
        // it to be missing from the first page and to arrive with the pull up.
        Store.Work late = new Store.Work();
        late.id = 990;
        late.slug = "late-pick";
        late.type = "gallery";
        late.name = "旧日推荐";
        late.user_id = 1;
        late.industry_id = 1;
        late.recommend = true;
        late.tags = new ArrayList<>();
        synchronized (server().store) {
            server().store.works.add(late);
        }
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            TabLayout tabs = home.findViewById(R.id.tab_home_top_title);
            // Six tabs means the industry list has arrived and the pager pages exist; shownList
            // throws before that.
            waitUntil(() -> tabs.getTabCount() == 6);
            List<String> recommended = waitRows(home, "城市插画");
            assertTrue(recommended.containsAll(List.of("品牌海报设计", "茶叶包装", "街头光影", "数据面板界面", "咖啡馆空间")));
            assertFalse(recommended.contains("森林童话"));
            assertFalse(recommended.contains("旧日推荐"));
            // The filter bar stays hidden on the recommended tab and appears once an industry tab
            // is chosen.
            assertFalse(home.findViewById(R.id.re_show_galleries).isShown());
            // a pull up brings page 2: the oldest recommended gallery
            pull((SmartRefreshLayout) shownList(home).getParent(), -300);
            waitRows(home, "旧日推荐");
            // Six galleries from page 1 plus the added one make 7.
            assertEquals(7, shownList(home).getAdapter().getItemCount());

            tap(tabs, "插画");
            // The tab sets Pass.galleries_id to that industry's id, 3 here.
            assertEquals(3, Pass.galleries_id);
            assertTrue(home.findViewById(R.id.re_show_galleries).isShown());
            List<String> illustration = waitRows(home, "城市插画");
            assertFalse(illustration.contains("森林童话"));
            assertFalse(illustration.contains("品牌海报设计"));

            // The scope filter reloads the list and writes the choice into the scope label.
            filter(home, R.id.ly_galleries_show_conditions, R.id.rc_select_class_Scope, "最新发布");
            waitRows(home, "森林童话");
            assertEquals("最新发布", text(home, R.id.tx_galleries_show_scope));
            filter(home, R.id.ly_galleries_show_conditions2, R.id.rc_select_class_original, "转载作品");
            // The original filter drops a gallery the scope filter still showed, so the wait is on
            // its absence.
            waitUntil(() -> !rows(shownList(home)).contains("城市插画"));
            assertTrue(rows(shownList(home)).contains("森林童话"));
            assertEquals("转载作品", text(home, R.id.tx_galleries_show_original));

            // one column: the rows show their author
            home.findViewById(R.id.ly_galleries_show_one_or_two).performClick();
            // One column shows as a span count of 1; those rows use the one_home ids checked below
            // instead of the two_home ones.
            assertEquals(1, ((GridLayoutManager) shownList(home).getLayoutManager()).getSpanCount());
            View forest = row(shownList(home), "森林童话");
            assertTrue(texts(forest).contains("周二插画"));
            String views = ((TextView) forest.findViewById(R.id.one_home_tx_pv_total)).getText().toString();
            // Zeroed first, so the assertion after the avatar tap proves the tap set it to author
            // 2.
            Pass.others_id = 0;
            forest.findViewById(R.id.one_home_img_avatar).performClick();
            // getNextStartedActivity removes the avatar tap's intent, so the cover tap's intent is
            // next; peekNextStartedActivity leaves it queued for next(home).
            assertEquals(OthersHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertEquals(2, Pass.others_id);
            forest.findViewById(R.id.one_home_img_cover).performClick();
            Intent details = shadowOf(home).peekNextStartedActivity();
            assertEquals(ParticularsActivity.class.getName(), details.getComponent().getClassName());
            assertEquals("forest-tales", details.getStringExtra("Slug"));

            // a view of the details counts; a pull down shows the new count
            Activity opened = next(home);
            waitUntil(() -> find(opened.getWindow().getDecorView(), "森林童话") != null);
            pull((SmartRefreshLayout) shownList(home).getParent(), 300);
            // The count read before opening, plus one: a row showing 41 must come back showing 42.
            String counted = String.valueOf(Integer.parseInt(views) + 1);
            waitUntil(() -> counted.equals(((TextView) row(shownList(home), "森林童话")
                    .findViewById(R.id.one_home_tx_pv_total)).getText().toString()));

            // A one-week date limit removes the gallery from the list.
            filter(home, R.id.ly_galleries_show_conditions, R.id.rc_select_class_date, "一周内");
            waitUntil(() -> !rows(shownList(home)).contains("森林童话"));
        } finally {
            // Runs even when an assertion fails, so later tests see the store without the added
            // gallery.
            synchronized (server().store) {
                server().store.works.remove(late);
            }
        }
    }

    @Test
    public void allCategoriesReorderMoveAndSaveRebuildTheTabs() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tab_home_top_title);
        // The six tabs are awaited before the categories opener is tapped.
        waitUntil(() -> tabs.getTabCount() == 6);
        home.findViewById(R.id.ly_classification).performClick();
        Activity all = next(home);
        waitUntil(() -> rows(all.findViewById(R.id.rc_class)).size() == 6);
        // The all-categories list starts with the recommend entry, then the five industries.
        assertEquals(List.of("推荐", "平面设计", "UI设计", "插画", "摄影", "室内设计"), rows(all.findViewById(R.id.rc_class)));
        all.findViewById(R.id.tx_classall).performClick();
        Activity manage = next(all);
        // recyle_my holds the tiles in use and recyle_more the removed ones.
        RecyclerView mine = manage.findViewById(R.id.recyle_my), more = manage.findViewById(R.id.recyle_more);

        drag(mine, "平面设计", "UI设计");
        // The drag alone switches the edit button into its done state.
        assertEquals("完成", text(manage, R.id.tv_edit));
        assertEquals(List.of("推荐", "UI设计", "平面设计", "插画", "摄影", "室内设计"), texts(mine));
        // a tap after the drag moves the tile tapped
        tap(mine, "平面设计");
        idle(100);
        tap(mine, "插画");
        idle(100);
        // Each tap in edit mode moves a tile from mine to the end of more, in tap order.
        assertEquals(List.of("平面设计", "插画"), texts(more));
        tap(more, "平面设计");
        idle(100);
        assertEquals(List.of("推荐", "UI设计", "摄影", "室内设计", "平面设计"), texts(mine));
        assertEquals(List.of("插画"), texts(more));
        // The done tap finishes the manager and rebuilds the home tabs in the edited order.
        manage.findViewById(R.id.tv_edit).performClick();
        assertTrue(manage.isFinishing());
        assertEquals(List.of("推荐", "UI设计", "摄影", "室内设计", "平面设计"), tabTexts(tabs));

        // a second start builds the tabs from the saved lists
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tabs are already present here, with no wait, because they come from the saved lists.
        TabLayout cached = again.findViewById(R.id.tab_home_top_title);
        assertEquals(List.of("推荐", "UI设计", "摄影", "室内设计", "平面设计"), tabTexts(cached));
        tap(cached, "摄影");
        // The tab sits third yet sets id 4, so the id follows the industry and not the tab
        // position.
        assertEquals(4, Pass.galleries_id);
        waitRows(again, "街头光影");

        again.findViewById(R.id.tab_video).performClick();
        // idle(0) runs the posted tab switch so the Video tab's views exist before they are looked
        // up.
        idle(0);
        TabLayout videoTabs = again.findViewById(R.id.tab_video_top_title);
        // The video side keeps its own four tabs and category lists, untouched by the Home edits
        // above.
        waitUntil(() -> videoTabs.getTabCount() == 4);
        waitRows(again, "品牌宣传片");
        again.findViewById(R.id.ly_video_sort).performClick();
        Activity videoAll = next(again);
        waitUntil(() -> rows(videoAll.findViewById(R.id.rc_class)).size() == 4);
        assertEquals(List.of("推荐", "平面设计", "插画", "摄影"), rows(videoAll.findViewById(R.id.rc_class)));
        videoAll.findViewById(R.id.tx_classall).performClick();
        Activity videoManage = next(videoAll);
        // a tile dragged a row up goes before the tile it lands on, and the tiles between move along
        drag(videoManage.findViewById(R.id.recyle_my), "摄影", "平面设计");
        assertEquals(List.of("推荐", "摄影", "平面设计", "插画"), texts(videoManage.findViewById(R.id.recyle_my)));
        // The tap moves the tile out of mine, so the video tabs lack it once done is tapped.
        tap(videoManage.findViewById(R.id.recyle_my), "平面设计");
        idle(100);
        videoManage.findViewById(R.id.tv_edit).performClick();
        assertEquals(List.of("推荐", "摄影", "插画"), tabTexts(videoTabs));
        tap(videoTabs, "插画");
        // Pass.videos_id follows the tapped video tab as galleries_id does for Home.
        assertEquals(3, Pass.videos_id);
        assertFalse(waitRows(again, "插画直播回放").contains("品牌宣传片"));
    }

    private static SearchActivity search(Activity from, int opener) {
        // next returns the SearchActivity started by the opener.
        from.findViewById(opener).performClick();
        return next(from);
    }

    private static void waitFor(RecyclerView list, String shown, String gone) {
        // Both conditions are checked in one pass, so a list still holding old results cannot
        // satisfy the wait early.
        waitUntil(() -> rows(list).contains(shown) && !rows(list).contains(gone));
    }

    @Test
    public void searchGalleriesByKeywordWithFiltersColumnsAndLoadMore() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SearchActivity search = search(home, R.id.ly_home_search);
        RecyclerView list = search.findViewById(R.id.rc_search);
        EditText key = search.findViewById(R.id.et_search_text);
        // A pull up made on the empty search first; the keyword search after it must still report
        // one result.
        pull(layout(search.findViewById(R.id.search_refresh), 1080, 6000), -300);
        key.setText("插画");
        // The IME done action runs the search as the keyboard button would.
        key.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> rows(list).contains("城市插画"));
        assertEquals("共1个结果", text(search, R.id.tx_search_count));
        Pass.others_id = 0;
        row(list, "城市插画").findViewById(R.id.two_home_img_avatar).performClick();
        assertEquals(OthersHomeActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, Pass.others_id);
        row(list, "城市插画").findViewById(R.id.two_home_img_cover).performClick();
        assertEquals("city-illustration", shadowOf(search).getNextStartedActivity().getStringExtra("Slug"));

        // every gallery, newest first, page by page to the end
        search.findViewById(R.id.tx_right_qingkong).performClick();
        // Counted straight from the store under its lock, so the total matches whatever galleries
        // the store holds now.
        long total;
        synchronized (server().store) {
            total = server().store.works.stream().filter(w -> w.type.equals("gallery")).count();
        }
        filter(search, R.id.ly_search_conditions, R.id.rc_search_select_Scope, "最新发布");
        waitUntil(() -> text(search, R.id.tx_search_count).equals("共" + total + "个结果"));
        // Only the first page of six is bound once the count arrives.
        assertEquals(6, list.getAdapter().getItemCount());
        // The expected count is min(total, 12): 12 with 15 galleries, 9 with 9.
        pullUpThroughAFailure(search.findViewById(R.id.search_refresh), "page=2", R.id.rc_search, (int) Math.min(total, 12));
        // Each pull must grow the adapter before the next one; rows(list) lays the list out before
        // every pull.
        while (list.getAdapter().getItemCount() < total) {
            int shown = list.getAdapter().getItemCount();
            rows(list);
            pull(search.findViewById(R.id.search_refresh), -300);
            waitUntil(() -> list.getAdapter().getItemCount() > shown);
        }
        assertEquals(total, list.getAdapter().getItemCount());

        // The industry filter narrows the newest-first results; the scope choice stays in force.
        filter(search, R.id.ly_search_industry, R.id.rc_select_industry, "插画");
        waitFor(list, "森林童话", "品牌海报设计");
        assertTrue(rows(list).contains("城市插画"));
        search.findViewById(R.id.ly_search_one_or_two).performClick();
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertTrue(texts(row(list, "森林童话")).contains("周二插画"));
        Pass.others_id = 0;
        row(list, "森林童话").findViewById(R.id.one_home_img_avatar).performClick();
        assertEquals(2, Pass.others_id);

        filter(search, R.id.ly_search_conditions, R.id.rc_search_select_date, "一周内");
        waitFor(list, "城市插画", "森林童话");
        filter(search, R.id.ly_search_conditions2, R.id.rc_search_select_original, "转载作品");
        waitUntil(() -> !rows(list).contains("城市插画"));
        // All three labels show their choices, so the filters add up rather than replace one
        // another.
        assertEquals(List.of("插画", "最新发布", "转载作品"), List.of(text(search, R.id.tx_search_industry),
                text(search, R.id.tx_search_scope), text(search, R.id.tx_search_original)));
    }

    @Test
    public void videoSearchStaysOnVideosAfterAFilter() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_video).performClick();
        // idle(0) lets the Video tab build before its search opener is used.
        idle(0);
        SearchActivity search = search(home, R.id.ly_video_search);
        RecyclerView list = search.findViewById(R.id.rc_search);
        // An empty-keyword search from the video side lists the two videos and no gallery.
        search.findViewById(R.id.tx_left_sousuo).performClick();
        waitFor(list, "插画直播回放", "城市插画");
        assertTrue(rows(list).contains("品牌宣传片"));
        assertEquals("共2个结果", text(search, R.id.tx_search_count));

        search.findViewById(R.id.ly_search_industry).performClick();
        Activity picker = next(search);
        RecyclerView industries = picker.findViewById(R.id.rc_select_industry);
        // The video industry picker offers an all-industries entry plus three industries.
        waitUntil(() -> rows(industries).size() == 4);
        assertEquals(List.of("全部行业", "平面设计", "插画", "摄影"), rows(industries));
        tap(industries, "插画");
        waitFor(list, "插画直播回放", "品牌宣传片");
        assertFalse(rows(list).contains("城市插画"));
        // A video row's cover opens the video details activity rather than ParticularsActivity.
        row(list, "插画直播回放").findViewById(R.id.two_home_img_cover).performClick();
        Intent video = shadowOf(search).getNextStartedActivity();
        assertEquals(Videos_ParticularsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("drawing-replay", video.getStringExtra("Slug"));
    }

    @Test
    public void tagSearchFromGalleryDetailsStaysOnGalleries() {
        // Started directly with a Slug extra, the same extra the home list's cover passes.
        ParticularsActivity details = Robolectric.buildActivity(ParticularsActivity.class,
                new Intent().putExtra("Slug", "forest-tales")).setup().get();
        View tags = details.findViewById(R.id.particulars_flow_layout);
        waitUntil(() -> find(tags, "插画") != null);
        tap(tags, "插画");
        SearchActivity search = next(details);
        RecyclerView list = search.findViewById(R.id.rc_search);
        // A tag search shows the tag label, hides the ly_search_gone block and lists galleries
        // only.
        assertEquals("插画", text(search, R.id.tx_search_tag));
        assertFalse(search.findViewById(R.id.ly_search_gone).isShown());
        waitFor(list, "城市插画", "插画直播回放");
        filter(search, R.id.ly_search_conditions, R.id.rc_search_select_Scope, "最新发布");
        waitFor(list, "森林童话", "插画直播回放");
        assertFalse(rows(list).contains("品牌海报设计"));
    }
}
