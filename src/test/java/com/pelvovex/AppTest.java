package com.pelvovex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvovex.apiservice.Api;
import com.pelvovex.utils.PreUtils;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import stubserver.ApiServer;

/** Base of the app's tests: one API stand-in per JVM, and the waits and steps the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        ApiServer.startOnce();
    }

    protected static ApiServer server() {
        return ApiServer.get();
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
        try {
            String body = new OkHttpClient().newCall(new Request.Builder().url(Api.LOGIN_API)
                    .post(new FormBody.Builder().add("phone", phone).add("password", "123456").build())
                    .build()).execute().body().string();
            JsonObject data = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
            PreUtils.setParam(RuntimeEnvironment.getApplication(), "uuid", data.getAsJsonObject("user").get("id").getAsInt());
            PreUtils.setParam(RuntimeEnvironment.getApplication(), "phone", phone);
            PreUtils.setParam(RuntimeEnvironment.getApplication(), "token", data.get("token").getAsString());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
