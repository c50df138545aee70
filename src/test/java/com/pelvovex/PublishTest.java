/*
 * Exercises photo upload, gallery publishing and gallery editing. Helpers upload through the photo
 * API with the saved token, copy test PNGs into the cache, answer the album, camera and crop
 * requests a screen started, and read back what server().store holds. A test usually adds pictures
 * on the Publish tab or in EditActivity, crops a cover, drags rows to reorder them and describes a
 * photo. It then moves to the form screen, where a missing field, a failed request and an expired
 * token are each checked by their toasts before the real save. The stored work's photos, order,
 * fields and served cover bytes are then compared with what the test did.
 */
package com.pelvovex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvovex.activity.EditActivity;
import com.pelvovex.activity.Edit_fabuActivity;
import com.pelvovex.activity.HomeActivity;
import com.pelvovex.activity.LoginActivity;
import com.pelvovex.activity.ParticularsActivity;
import com.pelvovex.activity.PostedActivity;
import com.pelvovex.activity.UcropActivity;
import com.pelvovex.apiservice.Api;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PreUtils;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import stubserver.Store;

/** Upload photos on the Publish tab, publish a gallery, edit a gallery. */
public class PublishTest extends AppTest {

    /**
     * Reads the saved token, or an empty string if there is none. Helpers post as whoever is
     * saved, so freshUser or a login has to come first.
     */
    private static String loggedInToken() {
        return (String) PreUtils.getParam(RuntimeEnvironment.getApplication(), "token", "");
    }

    /** Uploads a picture for the logged-in user and returns its photo id. */
    private static int upload(String colour) throws Exception {
        // Sends one file in the photos[] multipart field and returns the id of the first element
        // of data. The file comes from png, so each upload sends a new copy.
        File file = new File(png(colour).getPath());
        return post(Api.PHOTO_UPLOAD_API, loggedInToken(), new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("photos[]", file.getName(), RequestBody.create(MediaType.parse("image/png"), file)).build())
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
    }

    private static byte[] get(String url) throws Exception {
        // Fetches the bytes at url with a new client and no token; the tests use it to compare the
        // served cover with a local file.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    /**
     * Returns the ids in the order the store gives for the work, which the tests compare with the
     * order the rows were arranged in.
     */
    private static List<Integer> photoIds(Store.Work work) {
        List<Integer> ids = new ArrayList<>();
        synchronized (server().store) {
            for (Store.Photo p : server().store.photosOf(work.id)) {
                ids.add(p.id);
            }
        }
        return ids;
    }

    /**
     * Collects the user's photos, in store order, into a new list while holding the store's lock,
     * so later uses of the list run without the lock.
     */
    private static List<Store.Photo> photos(int userId) {
        List<Store.Photo> out = new ArrayList<>();
        synchronized (server().store) {
            for (Store.Photo p : server().store.photos) {
                if (p.user_id == userId) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    /** A small PNG in the app's cache dir, as a picker would hand it back. */
    private static Uri png(String colour) throws Exception {
        // nanoTime in the name makes each call a separate file, so two pictures of one colour stay
        // distinct. The source file is read relative to the working directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), colour + System.nanoTime() + ".png");
        Files.copy(new File("stubs/server/files/" + colour + ".png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return Uri.fromFile(file);
    }

    /** Answers the album the host started with the given pictures. */
    private static void pickAlbum(Activity host, Uri... pictures) {
        // The host must have started a GET_CONTENT request. The first picture seeds the ClipData
        // and the rest are added after it, so at least one picture must be passed.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        ClipData clip = ClipData.newRawUri("", pictures[0]);
        for (int i = 1; i < pictures.length; i++) {
            clip.addItem(new ClipData.Item(pictures[i]));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, data);
    }

    /** Runs the crop screen the host started and hands its result back. */
    private static void crop(Activity host) {
        ShadowActivity.IntentForResult start = shadowOf(host).getNextStartedActivityForResult();
        // The cropper is built from the very intent the host started, and its own result code and
        // data are passed back to the host, whatever they are.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, start.intent).setup().get();
        waitUntil(cropper::isFinishing);
        shadowOf(host).receiveResult(start.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private static List<View> rows(RecyclerView rv) {
        // Only laid-out children can be read. At 1080 by 1920 the few rows these tests use all
        // fit, and the returned list holds views, not adapter positions.
        layout(rv, 1080, 1920);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    private static int resId(View view) {
        // Returns the drawable resource the background was created from, which lets the tests tell
        // the described and undescribed backgrounds apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static List<String> shown(Activity activity) {
        return texts(layout(activity.getWindow().getDecorView(), 1080, 1920));
    }

    private static RecyclerView openPublishTab(HomeActivity home) {
        // The list only exists once the Publish tab's content is shown, hence the wait.
        home.findViewById(R.id.tab_posted).performClick();
        waitUntil(() -> home.findViewById(R.id.re_posted) != null);
        return home.findViewById(R.id.re_posted);
    }

    private static int coverIcon(View row) {
        return drawableRes(row.findViewById(R.id.img_posted_cover));
    }

    /** Opens the industry popup once the industries have arrived and picks one by name. */
    private static void chooseIndustry(Activity screen, String name) {
        // The popup list has no adapter until the industries have arrived, so the label is tapped
        // again on each poll until it has one.
        waitUntil(() -> {
            screen.findViewById(R.id.tx_posted_hangye).performClick();
            return popupList().getAdapter() != null;
        });
        List<String> names = new ArrayList<>();
        View pick = null;
        // The last row whose label equals name is picked; if none matches, pick stays null and the
        // click throws. 推荐 must not be offered as an industry here.
        for (View row : rows(popupList())) {
            names.add(((TextView) row.findViewById(R.id.tx_class)).getText().toString());
            pick = names.get(names.size() - 1).equals(name) ? row : pick;
        }
        assertFalse(names.contains("推荐"));
        pick.performClick();
        assertEquals(name, ((TextView) screen.findViewById(R.id.tx_posted_hangye)).getText().toString());
    }

    private static RecyclerView popupList() {
        return popupView(R.id.rc_fenlei);
    }

    private static List<String> tags(Activity screen) {
        return texts(screen.findViewById(R.id.container));
    }

    /** Long-presses the first row and drags it just past the second. */
    private static void dragFirstBelowSecond(RecyclerView rv) {
        // Works from the row height h. The press lands at h/2, the 1000 ms idle turns it into a
        // long press, and four moves of 0.35h plus the release carry it 1.4h down. With h 200 that
        // is 100, 170, 240, 310 and 380, which ends inside the second row.
        int h = rows(rv).get(0).getHeight();
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, h / 2f, 0));
        idle(1000);
        for (int step = 1; step <= 4; step++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 50, h / 2f + step * h * 0.35f, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, h / 2f + 1.4f * h, 0));
        // Idling the main looper lets the drop and the updates it triggers finish before the rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void publishTabUploadsDescribesReordersDeletesAndSetsCover() throws Exception {
        // Pass.logintype is static, so it is set to moren to start from a known value.
        Pass.logintype = "moren";
        int me = freshUser("发布").id;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = openPublishTab(home);
        waitUntil(() -> rv.getAdapter() != null);

        home.findViewById(R.id.img_posted_addimg).performClick();
        popupView(R.id.btn_camera_pop_album).performClick();
        // Two album pictures and one camera picture give three rows and three stored photos.
        pickAlbum(home, png("blue"), png("green"));
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        home.findViewById(R.id.img_posted_addimg).performClick();
        popupView(R.id.btn_camera_pop_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names the file to write. The test writes an orange PNG there and
        // answers with no data, so the picture has to be taken from that file.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File(png("orange").getPath()).toPath(), new File(shot.getPath()).toPath());
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        List<Store.Photo> stored = photos(me);
        assertEquals(3, stored.size());

        // Pressing next with no cover chosen is refused with a toast.
        home.findViewById(R.id.tx_posted_next).performClick();
        waitForToast("未设置封面");

        // Choosing a cover on row 1 opens UcropActivity with selPosition 1, and that screen starts
        // the cropper. Afterwards Pass.cover points at a non-empty file and row 1 shows the
        // selected-cover icon.
        rows(rv).get(1).findViewById(R.id.img_posted_cover).performClick();
        UcropActivity cover = next(home);
        assertEquals(1, cover.getIntent().getIntExtra("selPosition", -1));
        crop(cover);
        assertTrue(cover.isFinishing());
        assertTrue(new File(Pass.cover).length() > 0);
        waitUntil(() -> coverIcon(rows(rv).get(1)) == R.drawable.img_select_cover);

        // after the drag, the top row (the cover) is described and keeps the cover mark
        dragFirstBelowSecond(rv);
        // The description is saved on the photo stored second. Its row shows the text on the
        // img_miaoshunull background, while the undescribed row keeps img_addtext.
        rows(rv).get(0).findViewById(R.id.tx_posted_description).performClick();
        assertTrue(home.findViewById(R.id.ly_posted_miaoshu).isShown());
        ((EditText) home.findViewById(R.id.et_posted_description_text)).setText("晨光");
        home.findViewById(R.id.tx_popuwindow_posted_ok).performClick();
        waitUntil(() -> "晨光".equals(stored.get(1).description));
        waitUntil(() -> "晨光".equals(text(rows(rv).get(0), R.id.tx_posted_description)));
        assertEquals(R.drawable.img_miaoshunull, resId(rows(rv).get(0).findViewById(R.id.tx_posted_description)));
        assertEquals(R.drawable.img_addtext, resId(rows(rv).get(1).findViewById(R.id.tx_posted_description)));
        assertEquals(R.drawable.img_select_cover, coverIcon(rows(rv).get(0)));
        assertEquals(R.drawable.img_addcover, coverIcon(rows(rv).get(1)));

        // Row 2 is the camera picture; deleting it removes it from the store as well as from the
        // list.
        rows(rv).get(2).findViewById(R.id.img_posted_item_delete).performClick();
        waitUntil(() -> photos(me).size() == 2);
        assertEquals(2, rv.getAdapter().getItemCount());

        // Next starts PostedActivity with the cover's photo id. Pass.photoid lists the remaining
        // ids in row order after the drag: the cover first, then the first album picture.
        home.findViewById(R.id.tx_posted_next).performClick();
        Intent posted = shadowOf(home).getNextStartedActivity();
        assertEquals(PostedActivity.class.getName(), posted.getComponent().getClassName());
        assertEquals(stored.get(1).id, posted.getIntExtra("coverid", 0));
        assertEquals(Arrays.asList(stored.get(1).id, stored.get(0).id), Pass.photoid);
    }

    @Test
    public void publishTabLoggedOutOpensLoginThenLoadsThePhotos() throws Exception {
        // The photo is uploaded while still logged in, because upload sends the saved token; only
        // then is the session cleared.
        Store.User me = freshUser("发布");
        upload("blue");
        PreUtils.clearUserInfomation(RuntimeEnvironment.getApplication());
        Pass.logintype = "moren";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = openPublishTab(home);
        // The Publish tab sends a logged-out user to login and records posted as the origin. Once
        // login finishes, the tab loads the one photo.
        LoginActivity login = next(home);
        assertEquals("posted", Pass.logintype);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(me.phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void publishChecksTheFormThenPostsTheGalleryToTheUsersTabAndIndustry() throws Exception {
        // Pass.photoid is filled directly with two uploaded ids, green then blue, instead of being
        // picked on the Publish tab. The cover passed to PostedActivity is index 1, blue.
        int me = freshUser("发布").id;
        Pass.photoid = new ArrayList<>(Arrays.asList(upload("green"), upload("blue")));
        ActivityController<HomeActivity> app = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = app.get();
        home.findViewById(R.id.tab_mine).performClick();
        RecyclerView waiting = openPublishTab(home);
        waitUntil(() -> waiting.getAdapter() != null && waiting.getAdapter().getItemCount() == 2);
        // Pass.cover points at an orange PNG, whose bytes the served cover is later compared with.
        String cover = png("orange").getPath();
        Pass.cover = cover;
        PostedActivity posted = Robolectric.buildActivity(PostedActivity.class,
                new Intent().putExtra("coverid", Pass.photoid.get(1))).setup().get();
        EditText title = posted.findViewById(R.id.et_posted_topic);
        EditText tags = posted.findViewById(R.id.et_posted_tags);
        View publish = posted.findViewById(R.id.tx_posted);

        // Each press stops at the first missing field, in the order title, tags, industry,
        // original, and shows that field's toast.
        publish.performClick();
        waitForToast("请添加标题");
        title.setText("晨雾海报");
        publish.performClick();
        waitForToast("请添加至少一个标签");
        // Text ending in a space becomes a tag chip and clears the field, so the second setText
        // adds a second chip; tapping chip 1 removes 多余.
        tags.setText("海报 ");
        tags.setText("多余 ");
        assertEquals(Arrays.asList("海报", "多余"), tags(posted));
        ((android.view.ViewGroup) posted.findViewById(R.id.container)).getChildAt(1).performClick();
        assertEquals(Arrays.asList("海报"), tags(posted));
        publish.performClick();
        waitForToast("请选择行业");
        chooseIndustry(posted, "插画");
        publish.performClick();
        waitForToast("请选择是否原创");
        posted.findViewById(R.id.ly_posted_original).performClick();
        ((EditText) posted.findViewById(R.id.et_posted_url)).setText("http://shop.example/1");
        String token = loggedInToken();
        // One failed post shows the network toast, and an expired token then shows the login
        // toast. Only with the real token restored does the post succeed.
        failNext("galleries/post");
        publish.performClick();
        waitForToast("发布失败，请检查网络");
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", "expired");
        publish.performClick();
        waitForToast("请先登录");
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", token);
        publish.performClick();
        waitForToast("发布成功");

        // HomeActivity is singleTask: the running one comes back with its tabs started afresh
        Intent back = shadowOf(posted).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // newIntent hands the start request to the running home instead of building another one.
        // After that the Publish tab's list is empty.
        app.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = openPublishTab(home);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 0);
        // The newest work in the store is the one just posted. 插画 is stored as industry 3, and
        // original is 1 because the original option was chosen.
        Store.Work work = server().store.works.get(server().store.works.size() - 1);
        assertEquals(me, work.user_id);
        assertEquals(Pass.photoid, photoIds(work));
        assertEquals(Arrays.asList("海报"), work.tags);
        assertEquals("晨雾海报", work.name);
        assertEquals(3, work.industry_id);
        assertEquals(1, work.original);
        assertEquals("http://shop.example/1", work.sale_url);
        assertEquals((int) Pass.photoid.get(1), work.cover_id);
        // The stored cover path, minus its first character, is appended to Api.BASE, and the
        // served bytes must equal the orange file set as Pass.cover.
        assertArrayEquals(Files.readAllBytes(new File(cover).toPath()), get(Api.BASE + work.cover.substring(1)));
        home.findViewById(R.id.tab_mine).performClick();
        waitUntil(() -> shown(home).contains("晨雾海报"));
        // The new work also appears in the public gallery list for industry 3 in the new scope.
        assertTrue(new String(get(Api.GALLERIES_API + "?industry=3&scope=new"), "UTF-8").contains("晨雾海报"));
    }

    @Test
    public void editChangesPhotosCoverAndDetailsThenOpensTheGalleryAndReloadsMyTab() throws Exception {
        int me = freshUser("发布").id;
        int blue = upload("blue");
        int green = upload("green");
        // The gallery is created directly through the API, with blue as cover, photos blue then
        // green, and one tag.
        String slug = post(Api.POSTGALLERY_API, loggedInToken(), "title", "旧标题", "industry", "1", "original", "1",
                "cover_id", "" + blue, "photos_id[]", "" + blue, "photos_id[]", "" + green, "tags[]", "旧标签")
                .getAsJsonObject("data").get("slug").getAsString();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_mine).performClick();
        waitUntil(() -> shown(home).contains("旧标题"));
        // The alter toggle brings out the edit buttons; shown lays the window out again before the
        // edit button is tapped.
        home.findViewById(R.id.img_mine_alter).performClick();
        shown(home);
        home.findViewById(R.id.img_user_redact).performClick();
        EditActivity edit = next(home);
        RecyclerView rv = edit.findViewById(R.id.re_posted);
        waitUntil(() -> rv.getAdapter() != null && rows(rv).size() == 2);
        // The loaded gallery marks its cover, blue, on row 0.
        assertEquals(R.drawable.img_select_cover, coverIcon(rows(rv).get(0)));
        assertEquals(R.drawable.img_addcover, coverIcon(rows(rv).get(1)));

        edit.findViewById(R.id.img_posted_addimg).performClick();
        popupView(R.id.btn_camera_pop_album).performClick();
        // After orange is added the rows are blue, green, orange. Deleting row 1 leaves blue and
        // orange, and choosing row 1 as cover crops orange from EditActivity itself.
        pickAlbum(edit, png("orange"));
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        rows(rv).get(1).findViewById(R.id.img_posted_item_delete).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        rows(rv).get(1).findViewById(R.id.img_posted_cover).performClick();
        crop(edit);
        assertEquals(R.drawable.img_select_cover, coverIcon(rows(rv).get(1)));
        assertEquals(R.drawable.img_addcover, coverIcon(rows(rv).get(0)));
        // The user's last stored photo is orange, read here for the later checks.
        Store.Photo orange = photos(me).get(photos(me).size() - 1);
        // Dragging puts orange first; its description is then set to 封面图, and the cover mark
        // follows it.
        dragFirstBelowSecond(rv);
        rows(rv).get(0).findViewById(R.id.tx_posted_description).performClick();
        ((EditText) edit.findViewById(R.id.et_posted_description_text)).setText("封面图");
        edit.findViewById(R.id.tx_popuwindow_posted_ok).performClick();
        waitUntil(() -> "封面图".equals(text(rows(rv).get(0), R.id.tx_posted_description)));
        assertEquals(R.drawable.img_select_cover, coverIcon(rows(rv).get(0)));
        assertEquals(R.drawable.img_addcover, coverIcon(rows(rv).get(1)));

        // The form screen opens with the old title. Chip 0 is the old tag, removed before the new
        // one is typed with a trailing space.
        edit.findViewById(R.id.tx_posted_next).performClick();
        Edit_fabuActivity fabu = next(edit);
        EditText title = fabu.findViewById(R.id.et_posted_topic);
        assertEquals("旧标题", title.getText().toString());
        title.setText("新标题");
        ((android.view.ViewGroup) fabu.findViewById(R.id.container)).getChildAt(0).performClick();
        ((EditText) fabu.findViewById(R.id.et_posted_tags)).setText("新标签 ");
        assertEquals(Arrays.asList("新标签"), tags(fabu));
        chooseIndustry(fabu, "插画");
        // Choosing reprint is what makes the saved original 0.
        fabu.findViewById(R.id.ly_posted_reprint).performClick();
        String token = loggedInToken();
        // As with publishing, one /edit-post fails, one is refused with an expired token, and the
        // next succeeds with the real token.
        failNext("/edit-post");
        fabu.findViewById(R.id.tx_posted).performClick();
        waitForToast("编辑失败，请检查网络");
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", "expired");
        fabu.findViewById(R.id.tx_posted).performClick();
        waitForToast("请先登录");
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", token);
        fabu.findViewById(R.id.tx_posted).performClick();
        waitForToast("编辑成功");

        // Success opens the gallery's detail screen with its slug and also finishes EditActivity.
        Intent details = shadowOf(fabu).getNextStartedActivity();
        assertEquals(ParticularsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(slug, details.getStringExtra("Slug"));
        assertTrue(edit.isFinishing());
        Store.Work work = server().store.work(slug);
        // The store lists orange then blue, keeps the description on orange and uses orange as
        // cover. The served cover equals uCrop.jpg, the crop output in EditActivity's external
        // cache directory.
        assertEquals(Arrays.asList(orange.id, blue), photoIds(work));
        assertEquals("封面图", orange.description);
        assertEquals("新标题", work.name);
        assertEquals(Arrays.asList("新标签"), work.tags);
        assertEquals(3, work.industry_id);
        assertEquals(0, work.original);
        assertEquals(orange.id, work.cover_id);
        assertArrayEquals(Files.readAllBytes(new File(edit.getExternalCacheDir(), "uCrop.jpg").toPath()),
                get(Api.BASE + work.cover.substring(1)));
        // The Mine tab on the still-running home reloads and shows the new title.
        waitUntil(() -> shown(home).contains("新标题"));
    }

    /** Picks one picture for the screen's add button. */
    private static void add(Activity screen, String colour) throws Exception {
        // ShadowToast.reset forgets earlier toasts, so one left from a previous step is not taken
        // for this pick's result.
        ShadowToast.reset();
        screen.findViewById(R.id.img_posted_addimg).performClick();
        popupView(R.id.btn_camera_pop_album).performClick();
        pickAlbum(screen, png(colour));
    }

    @Test
    public void publishTabShowsFailedAndRefusedRequestsAndLoadsTheListItNeverHad() throws Exception {
        // The Publish tab's first photos/new load fails, shown by a toast, and the progress dialog
        // is no longer showing.
        Pass.logintype = "moren";
        freshUser("发布");
        failNext("photos/new");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = openPublishTab(home);
        waitForToast("加载失败，请检查网络");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed upload also shows a toast and closes the dialog. The next upload, green,
        // succeeds and fills the list that never loaded.
        failNext("photos/upload");
        add(home, "blue");
        waitForToast("上传失败，请检查网络");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        add(home, "green");
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // With an expired token the upload is refused and the list stays at one row.
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", "expired");
        add(home, "blue");
        waitForToast("请先登录");
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void editShowsFailedAndRefusedLoadsUploadsAndDeletes() throws Exception {
        freshUser("编辑");
        String token = loggedInToken();
        int blue = upload("blue");
        int green = upload("green");
        String slug = post(Api.POSTGALLERY_API, token, "title", "编辑", "industry", "1", "original", "1",
                "cover_id", "" + blue, "photos_id[]", "" + blue, "photos_id[]", "" + green, "tags[]", "标签")
                .getAsJsonObject("data").get("slug").getAsString();
        Intent open = new Intent().putExtra("Slug", slug);
        // The first open fails on load. The second, with an expired token, is refused, and with
        // nothing loaded, next asks for a cover.
        failNext("/edit");
        Robolectric.buildActivity(EditActivity.class, open).setup();
        waitForToast("加载失败，请检查网络");
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", "expired");
        EditActivity refused = Robolectric.buildActivity(EditActivity.class, open).setup().get();
        waitForToast("请先登录");
        refused.findViewById(R.id.tx_posted_next).performClick();
        waitForToast("请设置封面");

        // With the real token the screen loads both photos. After that a failed upload, a refused
        // upload and a refused delete each leave the list as it was.
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", token);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, open).setup().get();
        RecyclerView list = edit.findViewById(R.id.re_posted);
        waitUntil(() -> list.getAdapter() != null && rows(list).size() == 2);
        failNext("photos/upload");
        add(edit, "orange");
        waitForToast("上传失败，请检查网络");
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", "expired");
        add(edit, "orange");
        waitForToast("请先登录");
        // Toasts are reset so that the delete's own login toast is awaited, not the one from the
        // upload.
        ShadowToast.reset();
        rows(list).get(0).findViewById(R.id.img_posted_item_delete).performClick();
        waitForToast("请先登录");
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", token);
        // With the token restored, next carries the old cover, blue, and both photo ids as strings
        // in their old order, because no failed or refused action changed them.
        edit.findViewById(R.id.tx_posted_next).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(blue, next.getIntExtra("coverid", 0));
        assertArrayEquals(new String[]{"" + blue, "" + green}, next.getStringArrayExtra("photos"));
    }

    @Test
    public void deletingTheCoverPhotoAsksForANewCover() throws Exception {
        // On the Publish tab, the only photo is cropped as cover and then deleted, so next must
        // report that no cover is set.
        Pass.logintype = "moren";
        freshUser("发布");
        upload("blue");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = openPublishTab(home);
        waitUntil(() -> rv.getAdapter() != null && rows(rv).size() == 1);
        rows(rv).get(0).findViewById(R.id.img_posted_cover).performClick();
        // next(home) is the UcropActivity the cover button started, and crop runs the cropper that
        // screen starts.
        crop(next(home));
        rows(rv).get(0).findViewById(R.id.img_posted_item_delete).performClick();
        home.findViewById(R.id.tx_posted_next).performClick();
        waitForToast("未设置封面");

        // On the edit screen the gallery's cover, green, is row 0. Deleting that row leaves one
        // photo, and next then asks for a new cover.
        int green = upload("green");
        int orange = upload("orange");
        String slug = post(Api.POSTGALLERY_API, loggedInToken(), "title", "封面", "industry", "1", "original", "1",
                "cover_id", "" + green, "photos_id[]", "" + green, "photos_id[]", "" + orange, "tags[]", "标签")
                .getAsJsonObject("data").get("slug").getAsString();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("Slug", slug)).setup().get();
        RecyclerView list = edit.findViewById(R.id.re_posted);
        waitUntil(() -> list.getAdapter() != null && rows(list).size() == 2);
        rows(list).get(0).findViewById(R.id.img_posted_item_delete).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        edit.findViewById(R.id.tx_posted_next).performClick();
        waitForToast("请设置封面");
    }
}
