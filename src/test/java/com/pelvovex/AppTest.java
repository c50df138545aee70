package com.pelvovex;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvovex.apiservice.Api;
import com.pelvovex.utils.PreUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import stubserver.ApiServer;
import stubserver.Store;

/** Base of the app's tests: one API stand-in per JVM, and the waits and steps the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final Random RANDOM = new Random();

    static {
        ApiServer.startOnce();
    }

    protected static ApiServer server() {
        return ApiServer.get();
    }

    @After
    public void serverUp() {
        server().failing = uri -> false;
    }

    /** Makes the stand-in fail (HTTP 500) the next request whose path and query hold the text; true once it has. */
    protected static AtomicBoolean failNext(String part) {
        AtomicBoolean failed = new AtomicBoolean();
        server().failing = uri -> uri.contains(part) && !failed.getAndSet(true);
        return failed;
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Builds and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The visible texts under a view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Logs in as the app stores a login: token, uuid and phone from LOGIN_API. */
    protected static void login(String phone) {
        JsonObject data = post(Api.LOGIN_API, null, "phone", phone, "password", "123456").getAsJsonObject("data");
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "uuid", data.getAsJsonObject("user").get("id").getAsInt());
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "phone", phone);
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", data.get("token").getAsString());
    }

    /** A new login's token, for calls to the API in a user's name. */
    protected static String token(String phone) {
        return post(Api.LOGIN_API, null, "phone", phone, "password", "123456").getAsJsonObject("data").get("token").getAsString();
    }

    /** Posts a form to the stand-in, with the token if not null; the answer must report success. */
    protected static JsonObject post(String url, String token, String... pairs) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        return post(url, token, form.build());
    }

    protected static JsonObject post(String url, String token, RequestBody body) {
        Request.Builder request = new Request.Builder().url(url).post(body);
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try {
            String answer = new OkHttpClient().newCall(request.build()).execute().body().string();
            JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
            assertEquals(answer, 0, json.get("status").getAsInt());
            return json;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static String freshPhone() {
        return "139" + (10000000 + RANDOM.nextInt(90000000));
    }

    /** Registers a new user through the SMS check, named the prefix and the phone's last four digits; returns the phone. */
    protected static String register(String namePrefix, String password) {
        String phone = freshPhone();
        post(Api.SMS_SEND_API, null, "phone", phone, "action", "register");
        post(Api.SMS_CHECK_API, null, "phone", phone, "smsCode", server().lastCode(phone));
        post(Api.REGISTER_API, null, "phone", phone, "password", password, "name", namePrefix + phone.substring(7));
        return phone;
    }

    /** Registers a new user (password 123456) and stores its login as the app does. */
    protected static Store.User freshUser(String namePrefix) {
        String phone = register(namePrefix, "123456");
        login(phone);
        return server().user(phone);
    }

    /** Whether the stand-in holds the user's like, favourite or follow (as the list says) of the target. */
    protected static boolean has(List<Store.Act> acts, int user, int target) {
        synchronized (server().store) {
            return acts.stream().anyMatch(a -> a.user_id == user && a.target_id == target);
        }
    }

    /** The newest comment on a gallery or video. */
    protected static Store.Comment lastComment(int galleryId) {
        synchronized (server().store) {
            Store.Comment last = null;
            for (Store.Comment c : server().store.comments) {
                last = c.gallery_id == galleryId ? c : last;
            }
            return last;
        }
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lays a view out at the given size (no frames run while idling), so lists create their rows. */
    protected static <V extends View> V layout(V view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    /** Lays the activity out on a 480x800 screen; true, for use in waits. */
    protected static boolean layout(Activity activity) {
        layout(activity.getWindow().getDecorView(), 480, 800);
        return true;
    }

    /** Drags on a refresh layout: down (dy > 0) refreshes at the top, up (dy < 0) loads more at the end. */
    protected static void pull(View refresh, int dy) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    /** Pulls up on a refresh layout, laid out tall so that its whole list shows, until the list with the given id holds n rows. */
    protected static void pullUpTo(View refresh, int list, int n) {
        waitUntil(() -> {
            pull(layout(refresh, 1080, 6000), -300);
            idle(100);
            RecyclerView rv = refresh.findViewById(list);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == n;
        });
    }

    /** Pulls up once while the stand-in fails the request that holds the text, then pulls up until the list holds n rows. */
    protected static void pullUpThroughAFailure(View refresh, String part, int list, int n) {
        AtomicBoolean failed = failNext(part);
        pull(layout(refresh, 1080, 6000), -300);
        waitUntil(failed::get);
        pullUpTo(refresh, list, n);
    }

    /** Taps a follow button with an expired token: the server's refusal shows and the label stays. */
    protected static void tapRefused(TextView button) {
        Object token = PreUtils.getParam(RuntimeEnvironment.getApplication(), "token", "");
        String label = button.getText().toString();
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", "expired");
        ShadowToast.reset();
        button.performClick();
        waitForToast("请先登录");
        assertEquals(label, button.getText().toString());
        PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", token);
    }

    /** Scrolls a details screen to its end and pulls up on its comments' refresh layout. */
    protected static void pullUpComments(Activity details) {
        ViewGroup refresh = details.findViewById(R.id.comment_refresh);
        ((NestedScrollView) refresh.getChildAt(0)).fullScroll(View.FOCUS_DOWN);
        pull(refresh, -300);
    }

    /** Pulls up on a details screen's comments until the list with the given id holds n rows. */
    protected static void pullUpCommentsTo(Activity details, int list, int n) {
        waitUntil(() -> {
            layout(details);
            pullUpComments(details);
            idle(100);
            RecyclerView rc = details.findViewById(list);
            return rc.getAdapter() != null && rc.getAdapter().getItemCount() == n;
        });
    }

    /** After a failed first comment load: pulls up to the first page, then through a failed second page to the next. */
    protected static void pullUpCommentsThroughFailures(Activity details, int list, int total) {
        pullUpCommentsTo(details, list, 6);
        AtomicBoolean failed = failNext("comment?page=2");
        pullUpComments(details);
        waitUntil(failed::get);
        pullUpCommentsTo(details, list, Math.min(total, 12));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The resource id the image view's drawable was made from. */
    protected static int drawableRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    protected static List<String> tabTexts(TabLayout tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.add(tabs.getTabAt(i).getText().toString());
        }
        return out;
    }

    /** The view with the id in the popup window shown last. */
    protected static <T extends View> T popupView(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }
}
