/*
 * Drives the account screens end to end in Robolectric against the test API server: registration,
 * phone and QQ/WeChat login, forgotten and changed passwords, settings and the profile. Tests move
 * between screens by clicking a view and passing the activity it started to next(). They read
 * outcomes from the latest toast, the stored preferences or the server's own records.
 */
package com.pelvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvovex.activity.AlterpwdActivity;
import com.pelvovex.activity.Forget_pwd_oneActivity;
import com.pelvovex.activity.Forget_pwd_twoActivity;
import com.pelvovex.activity.HomeActivity;
import com.pelvovex.activity.Increase_oneActivity;
import com.pelvovex.activity.Increase_twoActivity;
import com.pelvovex.activity.LoginActivity;
import com.pelvovex.activity.Message_settingActivity;
import com.pelvovex.activity.NewPwdActivity;
import com.pelvovex.activity.PerfectActivity;
import com.pelvovex.activity.SettingActivity;
import com.pelvovex.activity.Setting_MineActivity;
import com.pelvovex.activity.WebActivity;
import com.pelvovex.apiservice.Api;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PreUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/** Register, log in, QQ/WeChat, forgot and change password, settings, profile. */
public class AccountTest extends AppTest {

    /**
     * Source of the random device id set in the QQ/WeChat test.
     */
    private static final Random RANDOM = new Random();
    private Application app;

    /**
     * Runs before each test so that no test inherits a session; next(mineTab()) in the tests
     * expects the login screen that a logged-out Mine tab starts.
     */
    @Before
    public void loggedOut() {
        app = RuntimeEnvironment.getApplication();
        PreUtils.clearUserInfomation(app);
        Pass.logintype = "moren";
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the toast that follows. */
    private static String toastOn(Activity a, int id) {
        // Resetting first means only a toast raised by this click counts. The wait is needed
        // because most of these clicks answer after a network round trip rather than within
        // performClick.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills both fields on every call, so one LoginActivity can be reused for several attempts in
     * a row.
     */
    private static String logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, password);
        return toastOn(login, R.id.btn_login);
    }

    /**
     * Takes the next started intent off the activity's queue, so a second call sees the one after
     * it; if nothing was started, it throws.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The app from its launcher, on the Mine tab. */
    private static HomeActivity mineTab() {
        // setup() runs the activity through create, start and resume. Clicking the Mine tab while
        // logged out starts LoginActivity for next() to pick up, and idling the looper runs the
        // work the click posted.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        LoginActivity login = next(mineTab());
        login.findViewById(R.id.tx_login_increase).performClick();
        Increase_oneActivity one = next(login);
        // Seven digits, so the number is rejected before any code is sent.
        type(one, R.id.et_increase_phone, "1390000");
        assertEquals("请输入正确的手机号码", toastOn(one, R.id.tx_validation));
        // freshPhone gives 139 plus eight random digits, e.g. 13912345678, which is almost surely
        // unregistered.
        String phone = freshPhone();
        type(one, R.id.et_increase_phone, phone);
        assertEquals("验证码已发送", toastOn(one, R.id.tx_validation));
        type(one, R.id.et_increase_validation, "wrong");
        assertEquals("验证码错误", toastOn(one, R.id.btn_forto_increasetwo));
        // lastCode reads the SMS code the server issued for this phone, so the test needs no real
        // SMS.
        type(one, R.id.et_increase_validation, server().lastCode(phone));
        one.findViewById(R.id.btn_forto_increasetwo).performClick();
        // The code check answers asynchronously and the screen finishes once it passes; only then
        // does next() find the started second step.
        waitUntil(one::isFinishing);

        Increase_twoActivity two = next(one);
        // The agreement link opens a WebActivity that loads Api.WEB_USERXY, while the second step
        // stays underneath and is used again below.
        two.findViewById(R.id.tx_yhxy).performClick();
        WebActivity web = next(two);
        assertEquals(Api.WEB_USERXY, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        type(two, R.id.et_increase_name, "新人");
        // The name is filled but the password is empty, so the empty-password toast shows and
        // nothing is sent.
        assertEquals("密码不能为空", toastOn(two, R.id.btn_increase_go));
        type(two, R.id.et_increase_pwd, "pw1234");
        // Tapping the eye shows the password in clear text and swaps the icon to its selected
        // drawable.
        two.findViewById(R.id.img_pwd).performClick();
        assertTrue(((EditText) two.findViewById(R.id.et_increase_pwd)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.img_pwd_cipher_select, drawableRes(two.findViewById(R.id.img_pwd)));
        two.findViewById(R.id.btn_increase_go).performClick();
        waitUntil(two::isFinishing);
        // Finishing registration also closes the login screen that led to it; the second step then
        // starts a fresh LoginActivity.
        assertTrue(login.isFinishing());

        assertEquals("登录成功", logIn(next(two), phone, "pw1234"));
        assertEquals("新人", server().user(phone).name);
    }

    @Test
    public void phoneLoginStoresTheSessionAndGoesWhereLogintypeSays() {
        HomeActivity home = mineTab();
        // Opening the Mine tab while logged out sets logintype to "mine", which decides where a
        // successful login goes.
        assertEquals("mine", Pass.logintype);
        LoginActivity login = next(home);
        // The attempts run in order: a ten-digit number, a wrong password for existing user
        // 13800000003, an unregistered number, and then the right password.
        assertEquals("请输入正确的手机号码", logIn(login, "1380000000", "123456"));
        assertEquals("密码错误", logIn(login, "13800000003", "bad"));
        assertEquals("手机号未注册", logIn(login, freshPhone(), "123456"));
        assertEquals("登录成功", logIn(login, "13800000003", "123456"));
        // uuid was written as an Integer, so it reads back as Integer 3 and equals the boxed 3
        // here.
        assertEquals(3, PreUtils.getParam(app, "uuid", 0));
        assertEquals("13800000003", PreUtils.getParam(app, "phone", ""));
        assertNotEquals("", PreUtils.getParam(app, "token", ""));
        assertTrue(login.isFinishing());
        TextView name = home.findViewById(R.id.tx_mine_username);
        // With logintype "mine" the login screen finishes, and Home's Mine tab picks up the new
        // session and shows the user's name.
        waitUntil(() -> "陈三摄影".equals(name.getText().toString()));

        // With "moren", a successful login starts HomeActivity instead.
        Pass.logintype = "moren";
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("登录成功", logIn(again, "13800000003", "123456"));
        assertEquals(HomeActivity.class.getName(), started(again));
    }

    @Test
    public void qqAndWechatBindAPhoneTheFirstTimeThenLogInAtOnce() {
        // A random ANDROID_ID for this run, kept for both buttons and both logins in each pass.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev" + RANDOM.nextInt(1000000));
        for (int button : new int[]{R.id.img_qq_login, R.id.img_wx_login}) {
            // The controller is kept so that the same Home can receive the intent the binding
            // screen starts.
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            home.get().findViewById(R.id.tab_mine).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(home.get()).getNextStartedActivity(); // the Mine tab's login screen, left unopened
            Pass.logintype = "moren";
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(button).performClick();
            // The third-party login answers asynchronously; the first time on this device, it
            // starts PerfectActivity to bind a phone.
            waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
            PerfectActivity perfect = next(login);
            String phone = freshPhone();
            type(perfect, R.id.et_perfect_phone, phone);
            assertEquals("验证码已发送", toastOn(perfect, R.id.tx_perfect_send));
            type(perfect, R.id.et_perfect_validation, "wrong");
            assertEquals("验证码错误", toastOn(perfect, R.id.btn_go_perfect));
            type(perfect, R.id.et_perfect_validation, server().lastCode(phone));
            // A correct code binds the phone and logs in; the binding screen then starts
            // HomeActivity, and the login screen behind it finishes.
            assertEquals("登录成功", toastOn(perfect, R.id.btn_go_perfect));
            Intent back = shadowOf(perfect).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
            assertTrue(login.isFinishing());
            assertEquals(phone, PreUtils.getParam(app, "phone", ""));
            // the running Home (singleTask) comes back with a Mine tab for the new user
            home.newIntent(back);
            shadowOf(Looper.getMainLooper()).idle();
            home.get().findViewById(R.id.tab_mine).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The Mine tab must show the name the server holds for the bound phone; waitUntil
            // covers the profile fetch.
            waitUntil(() -> server().user(phone).name.equals(text(home.get(), R.id.tx_mine_username)));

            // Once logged out again, the same button and device id log straight in, with no
            // binding screen, HomeActivity started and the same phone stored.
            PreUtils.clearUserInfomation(app);
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            again.findViewById(button).performClick();
            waitUntil(again::isFinishing);
            assertEquals(HomeActivity.class.getName(), started(again));
            assertEquals(phone, PreUtils.getParam(app, "phone", ""));
        }
    }

    @Test
    public void forgotPasswordReplacesTheOldOne() {
        String phone = register("用户", "old111");
        LoginActivity login = next(mineTab());
        login.findViewById(R.id.tx_alterpwd).performClick();
        Forget_pwd_oneActivity one = next(login);
        // With both fields empty, the button refuses before any code is sent.
        assertEquals("请输入正确的手机号和验证码", toastOn(one, R.id.btn_go_forgetpwd_two));
        type(one, R.id.et_forgetpwd_phone, freshPhone());
        // A reset code is only sent to registered numbers.
        assertEquals("手机号未注册", toastOn(one, R.id.tx_forget_send));
        type(one, R.id.et_forgetpwd_phone, phone);
        assertEquals("验证码已发送", toastOn(one, R.id.tx_forget_send));
        type(one, R.id.et_forgetpwd_validation, server().lastCode(phone));
        one.findViewById(R.id.btn_go_forgetpwd_two).performClick();
        waitUntil(one::isFinishing);

        Forget_pwd_twoActivity two = next(one);
        assertEquals("密码不能为空", toastOn(two, R.id.btn_forgetpwd_ok));
        type(two, R.id.et_forgetpwd_newpwd, "new222");
        // The new password is saved and a LoginActivity is started, where only new222 now works.
        assertEquals("修改成功", toastOn(two, R.id.btn_forgetpwd_ok));
        LoginActivity again = next(two);
        assertEquals("密码错误", logIn(again, phone, "old111"));
        assertEquals("登录成功", logIn(again, phone, "new222"));
    }

    @Test
    public void changePasswordWhileLoggedIn() {
        String phone = register("用户", "old333");
        // Logging in through the login screen stores the session that the settings flow needs.
        assertEquals("登录成功", logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "old333"));
        HomeActivity home = mineTab();
        home.findViewById(R.id.mine_ly_setting).performClick();
        SettingActivity setting = next(home);
        setting.findViewById(R.id.re_setting_goalterpwd).performClick();
        AlterpwdActivity alter = next(setting);
        // Shows the first three and last four digits, e.g. 13912345678 as 139****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(alter, R.id.tx_user_phone));
        assertEquals("验证码已发送", toastOn(alter, R.id.tx_alterpwd_send_verify));
        type(alter, R.id.et_alterpwd_verify, "wrong");
        assertEquals("验证码错误", toastOn(alter, R.id.tx_alterpwd_go));
        type(alter, R.id.et_alterpwd_verify, server().lastCode(phone));
        alter.findViewById(R.id.tx_alterpwd_go).performClick();
        waitUntil(alter::isFinishing);

        NewPwdActivity newPwd = next(alter);
        type(newPwd, R.id.et_newpwd_newpwd, "new444");
        assertEquals("修改成功", toastOn(newPwd, R.id.tx_newpwd_ok));
        // Saving a new password also clears the stored token, so the user must log in again on the
        // LoginActivity this screen starts.
        assertEquals("", PreUtils.getParam(app, "token", ""));
        assertEquals("登录成功", logIn(next(newPwd), phone, "new444"));
    }

    @Test
    public void settingsShowVersionClearCacheOpenWebPagesAndLogOut() throws IOException {
        login("13800000002");
        // A 1,000,000-byte file in the image cache: 1000000 / 1048576 ≈ 0.9537 MB, which the
        // screen shows as 0.95M.
        File cached = new File(app.getCacheDir(), "picasso-cache/img");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1000000]);
        }
        HomeActivity home = mineTab();
        home.findViewById(R.id.mine_ly_setting).performClick();
        SettingActivity setting = next(home);
        assertEquals("1.0", text(setting, R.id.tx_versions));
        assertEquals("0.95M", text(setting, R.id.tx_size));
        // Clearing reports the size it removed, after which the row reads 0.0M and the file is
        // gone; clearing the empty cache reports 0.0M.
        assertEquals("已为您清理0.95M", toastOn(setting, R.id.re_size_null));
        assertEquals("0.0M", text(setting, R.id.tx_size));
        assertFalse(cached.exists());
        assertEquals("已为您清理0.0M", toastOn(setting, R.id.re_size_null));

        // Rows and urls pair up by index. Each click starts a WebActivity carrying its URL in the
        // "url" extra, and each getNextStartedActivity call consumes that click's intent.
        int[] rows = {R.id.re_privacy_policy, R.id.re_setting_as, R.id.re_setting_affiliation, R.id.re_setting_join, R.id.re_yijian};
        String[] urls = {Api.WEB_PRIVACY_POLICY, Api.WEB_AS_URL, Api.WEB_AFFILIATION_URL, Api.WEB_JOIN_URL,
                "http://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID"};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            Intent web = shadowOf(setting).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("url"));
        }

        // Logging out clears the token and starts HomeActivity.
        setting.findViewById(R.id.re_setting_exitlogin).performClick();
        assertEquals("", PreUtils.getParam(app, "token", ""));
        assertEquals(HomeActivity.class.getName(), started(setting));
    }

    @Test
    public void profileShowsTheUserAndMessageSwitchesToggle() {
        login("13800000001");
        HomeActivity home = mineTab();
        home.findViewById(R.id.img_mine_icon).performClick();
        Setting_MineActivity mine = next(home);
        // Waits for the profile request; the phone number is masked the same way as on the
        // password screen.
        waitUntil(() -> "林一设计".equals(text(mine, R.id.tx_setting_mine_name)));
        assertEquals("138****0001", text(mine, R.id.tx_setting_mine_phone));
        assertEquals("平面设计", text(mine, R.id.tx_setting_mine_industry));
        assertEquals("上海", text(mine, R.id.tx_setting_mine_region));

        mine.findViewById(R.id.re_mine_message_setting).performClick();
        Message_settingActivity messages = next(mine);
        // Each switch toggles on its own: review and attention turn off, praise stays on, and a
        // second tap turns review back on.
        messages.findViewById(R.id.img_message_review).performClick();
        messages.findViewById(R.id.img_message_attention).performClick();
        assertEquals(R.drawable.img_message_close, drawableRes(messages.findViewById(R.id.img_message_review)));
        assertEquals(R.drawable.img_message_select, drawableRes(messages.findViewById(R.id.img_message_praise)));
        assertEquals(R.drawable.img_message_close, drawableRes(messages.findViewById(R.id.img_message_attention)));
        messages.findViewById(R.id.img_message_review).performClick();
        assertEquals(R.drawable.img_message_select, drawableRes(messages.findViewById(R.id.img_message_review)));
    }
}
