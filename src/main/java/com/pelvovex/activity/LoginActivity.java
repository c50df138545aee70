/*
 * Signs a user in, either with a phone number and password or through QQ or WEIXIN authorization,
 * and then routes to the next screen. Clicks in onClick start Login or authorization.
 * authorization gets the platform profile through UMShareAPI and hands it to QQLogin or WXLogin.
 * Each login path posts to a server endpoint and parses the reply with Gson. On status 0 it
 * replaces the stored uuid, phone and token through PreUtils, then calls login_go, which picks the
 * next screen from the static Pass.logintype. The activity also hides the soft keyboard when a
 * press lands outside the focused text field.
 */
package com.pelvovex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pelvovex.R;
import com.pelvovex.apiservice.Api;
import com.pelvovex.model.LoginModel;
import com.pelvovex.model.ResultModel;
import com.pelvovex.utils.FirstEvent;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PreUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handle assigned in onCreate, so it points at the most recently created LoginActivity;
     * nothing in this class clears it.
     */
    public static LoginActivity instance;

    private String TAG = this.getClass().getSimpleName();

    /**
     * Shared by QQLogin, WXLogin and login_go, each of which assigns a fresh Intent before using
     * it, so no earlier value carries over; bundle below is handled the same way.
     */
    private Intent intent;

    //增加账号 ，找回密码，登录
    private TextView tx_login_increase, tx_alterpwd;
    private Button btn_login;
    private EditText et_login_phone, et_login_pwd;
    private ImageView img_wx_login, img_qq_login;

    private PreUtils sp;

    private LinearLayout ly_login_back;

    private Gson gson;
    private Bundle bundle;

    /**
     * Replaced on every response: resultModel is read first for status and message, and loginuser
     * is parsed only once the status is 0.
     */
    private ResultModel resultModel;
    private LoginModel loginuser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        instance = this;

        tx_login_increase = (TextView) this.findViewById(R.id.tx_login_increase);
        btn_login = (Button) this.findViewById(R.id.btn_login);
        et_login_phone = (EditText) this.findViewById(R.id.et_login_phone);
        et_login_pwd = (EditText) this.findViewById(R.id.et_login_pwd);
        tx_alterpwd = (TextView) this.findViewById(R.id.tx_alterpwd);
        ly_login_back = (LinearLayout) this.findViewById(R.id.ly_login_back);
        img_wx_login = (ImageView) this.findViewById(R.id.img_wx_login);
        img_qq_login = (ImageView) this.findViewById(R.id.img_qq_login);

        // One listener serves all six views; onClick dispatches on the view id.
        tx_login_increase.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tx_alterpwd.setOnClickListener(this);
        ly_login_back.setOnClickListener(this);
        img_qq_login.setOnClickListener(this);
        img_wx_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.ly_login_back:
                finish();
                break;
            //注册
            case R.id.tx_login_increase:
                startActivity(new Intent(LoginActivity.this, Increase_oneActivity.class));
                break;
            //找回密码
            case R.id.tx_alterpwd:
                startActivity(new Intent(LoginActivity.this, Forget_pwd_oneActivity.class));
                break;
            //登录
            case R.id.btn_login:
                // Only the character count is checked: exactly 11 characters passes, so a
                // 10-character entry shows the toast and sends no request. The password field is
                // not checked here.
                if (et_login_phone.getText().length() != 11) {
                    Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    Login();
                }
                break;
            case R.id.img_wx_login:
                authorization(SHARE_MEDIA.WEIXIN, "wx");
                break;
            case R.id.img_qq_login:
                authorization(SHARE_MEDIA.QQ, "qq");
                break;
        }
    }

    //正常账号登录
    private void Login() {
        // Sends phone and password as form parameters to Api.LOGIN_API; only onSuccess is handled.
        OkGo.<String>post(Api.LOGIN_API)
                .params("phone", et_login_phone.getText().toString())//手机号
                .params("password", et_login_pwd.getText().toString())//密码
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        gson = new Gson();
                        // The body is parsed twice: first into ResultModel for status and message,
                        // then, on status 0, into LoginModel for the user and token.
                        resultModel = gson.fromJson(response.body(), ResultModel.class);

                        // Status 0 is the only success case; any other status shows the server
                        // message and leaves stored user data as it was.
                        if (resultModel.getStatus() == 0) {

                            //获取model对象
                            loginuser = gson.fromJson(response.body(), LoginModel.class);
                            //清空数据
                            PreUtils.clearUserInfomation(LoginActivity.this);
                            //保存用户信息
                            PreUtils.setParam(LoginActivity.this, "uuid", loginuser.getData().getUser().getId());
                            PreUtils.setParam(LoginActivity.this, "phone", loginuser.getData().getUser().getPhone());
                            PreUtils.setParam(LoginActivity.this, "token", loginuser.getData().getToken());

                            login_go();
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, "" + resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //第三方登录
    private void authorization(SHARE_MEDIA media, final String loginType) {
        // Asks for authorization to happen while fetching the user info. The config is installed
        // on the shared UMShareAPI before getPlatformInfo, so that call uses it.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);

        UMShareAPI.get(this).setShareConfig(config);
        UMShareAPI.get(this).getPlatformInfo(this, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.d(TAG, "onStart 授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.d(TAG, "onComplete 授权完成");

                // The QQ path uses only openid, while the WEIXIN path sends both unionid and
                // openid; any key absent from the map gives null here.
                String openid = map.get("openid");//qq用户的openid
                String unionid = map.get("unionid");//微信用户的unionid
                String name = map.get("name");//名字
                String gender = map.get("gender");//性别
                String iconurl = map.get("iconurl");//头像
                // loginType decides the branch, not share_media: anything other than "qq" goes to
                // WXLogin.
                if (loginType.equals("qq")) {
                    QQLogin(openid, name, gender, iconurl);
                } else {
                    WXLogin(unionid, openid, name, gender, iconurl);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Log.d(TAG, "onError 授权失败");
                // The same message is shown for every error, whatever the throwable, with the
                // platform taken from share_media.
                Toast.makeText(LoginActivity.this, "未安装" + share_media, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.d(TAG, "onCancel 授权取消");
            }
        });
    }

    //qq第三方登录
    private void QQLogin(final String openid, final String name, final String gender, final String avatar) {

        PostRequest request = OkGo.<String>post(Api.QQ_LOGIN_API);
        request.params("openid", openid);
        request.params("name", name);
        request.params("gender", gender);
        request.params("avatar", avatar);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                gson = new Gson();
                resultModel = gson.fromJson(response.body(), ResultModel.class);
                // Status 1011 opens PerfectActivity with the profile fields as extras, where
                // "qq_wx" tells it which platform they came from. Status 0 logs in as Login does
                // but without the toast. Any other status does nothing.
                if (resultModel.getStatus() == 1011) {
                    intent = new Intent();
                    intent.setClass(LoginActivity.this, PerfectActivity.class);
                    bundle = new Bundle();
                    // This path has no unionid, so the literal "qq" is stored under the "unionid"
                    // key.
                    bundle.putString("unionid", "qq");
                    bundle.putString("openid", openid);
                    bundle.putString("name", name);
                    bundle.putString("gender", gender);
                    bundle.putString("avatar", avatar);
                    bundle.putString("qq_wx", "qq");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (resultModel.getStatus() == 0) {
                    //获取model对象
                    loginuser = gson.fromJson(response.body(), LoginModel.class);
                    //清空数据
                    PreUtils.clearUserInfomation(LoginActivity.this);
                    //保存用户信息
                    PreUtils.setParam(LoginActivity.this, "uuid", loginuser.getData().getUser().getId());
                    PreUtils.setParam(LoginActivity.this, "phone", loginuser.getData().getUser().getPhone());
                    PreUtils.setParam(LoginActivity.this, "token", loginuser.getData().getToken());

                    login_go();
                }

            }
        });
    }

    //微信第三方登录
    private void WXLogin(final String unionid, final String openid, final String name, final String gender, final String avatar) {
        PostRequest request = OkGo.<String>post(Api.WX_LOGIN_API);
        request.params("unionid", unionid);
        request.params("openid", openid);
        request.params("name", name);
        request.params("gender", gender);
        request.params("avatar", avatar);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                gson = new Gson();
                resultModel = gson.fromJson(response.body(), ResultModel.class);
                // Same branching as QQLogin, but the real unionid goes into the extras and "wx" is
                // the platform marker.
                if (resultModel.getStatus() == 1011) {
                    intent = new Intent();
                    intent.setClass(LoginActivity.this, PerfectActivity.class);
                    bundle = new Bundle();
                    bundle.putString("unionid", unionid);
                    bundle.putString("openid", openid);
                    bundle.putString("name", name);
                    bundle.putString("gender", gender);
                    bundle.putString("avatar", avatar);
                    bundle.putString("qq_wx", "wx");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (resultModel.getStatus() == 0) {
                    //获取model对象
                    loginuser = gson.fromJson(response.body(), LoginModel.class);
                    //清空数据
                    PreUtils.clearUserInfomation(LoginActivity.this);
                    //保存用户信息
                    PreUtils.setParam(LoginActivity.this, "uuid", loginuser.getData().getUser().getId());
                    PreUtils.setParam(LoginActivity.this, "phone", loginuser.getData().getUser().getPhone());
                    PreUtils.setParam(LoginActivity.this, "token", loginuser.getData().getToken());
                    login_go();
                }

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result of the platform's authorization screen to UMShareAPI, which delivers
        // the outcome to the UMAuthListener set in authorization.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    //友盟统计
    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //点击外部关闭软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press-down is inspected. The keyboard is hidden before normal dispatch, so the
        // touched view still receives the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
        // Falls back to the activity's own onTouchEvent when no view in the window consumed the
        // event.
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the press lies outside its window
     * rectangle. Example: a field at left 40 and top 200, 600 wide and 120 high, spans x 40–640
     * and y 200–320, so a press at (100, 400) fails y < 320 and returns true. The comparisons are
     * strict, so a press exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    //登录成功后跳转
    private void login_go() {
        intent = new Intent();
        bundle = new Bundle();
        // Pass.logintype is static state set by whichever screen opened the login. equals() is
        // called on it, so it must be non-null before any login succeeds.
        if (Pass.logintype.equals("particulars")) {
            //Particulars界面登录
            ParticularsActivity.instance.finish();
            // The existing ParticularsActivity is finished and a new one is started with the saved
            // Pass.loginslug, so a fresh instance opens for the same slug.
            intent.setClass(LoginActivity.this, ParticularsActivity.class);
            bundle.putString("Slug", Pass.loginslug);
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (Pass.logintype.equals("videos_particulars")) {
            //videos_Particulars界面登录
            Videos_ParticularsActivity.instance.finish();
            // Same restart pattern as the particulars branch, applied to
            // Videos_ParticularsActivity.
            intent.setClass(LoginActivity.this, Videos_ParticularsActivity.class);
            bundle.putString("Slug", Pass.loginslug);
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (Pass.logintype.equals("designers")) {
            //designers界面登录，只需关闭本界面


        } else if (Pass.logintype.equals("mine")) {
            //mine界面登录
            EventBus.getDefault().post("mine");

        } else if (Pass.logintype.equals("posted")) {
            //发表主题界面登录
            EventBus.getDefault().post(new FirstEvent(0));

        } else if (Pass.logintype.equals("others")) {
            //他人首页界面登录
            OthersHomeActivity.instance.finish();
            // Restarts OthersHomeActivity like the detail branches, but attaches the still-empty
            // bundle, so no Slug extra is passed.
            intent.setClass(LoginActivity.this, OthersHomeActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

        } else {
            // Any logintype not matched above opens HomeActivity.
            startActivity(new Intent(this, HomeActivity.class));
        }
        // Runs for every branch, so "mine" and "posted" logins post their own event and then the
        // "designers" event.
        finish();
        EventBus.getDefault().post("designers");//更新关注状态
    }
}
