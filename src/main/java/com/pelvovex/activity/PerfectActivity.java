/*
 * Finishes a QQ or WeChat login by binding a phone number checked with an SMS code. The social
 * identity (openid, unionid, name, gender, avatar) and the qq_wx switch arrive as intent extras.
 * The send control checks for an 11-character number, starts a 60-second countdown and asks the
 * server to text a code; the submit button posts phone, code and identity to the QQ or WeChat
 * login endpoint. On success the stored user info is cleared and replaced with the new id, phone
 * and token, then the user is sent onward: QQ always to HomeActivity, WeChat to wherever
 * Pass.logintype names. Touches outside the focused text field also hide the keyboard.
 */
package com.pelvovex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvovex.R;
import com.pelvovex.apiservice.Api;
import com.pelvovex.model.LoginModel;
import com.pelvovex.model.ResultModel;
import com.pelvovex.utils.CountDownTimerUtils;
import com.pelvovex.utils.FirstEvent;
import com.pelvovex.utils.Pass;
import com.pelvovex.utils.PreUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class PerfectActivity extends AppCompatActivity implements View.OnClickListener {
    private PreUtils sp;
    private EditText et_perfect_phone, et_perfect_validation;
    private CountDownTimerUtils countDownTimerUtils;
    private TextView tx_perfect_send;
    private Button btn_go_perfect;
    private Gson gson;
    private ResultModel resultModel;
    private LoginModel loginuser;
    /**
     * qq_wx equal to "qq" selects the QQ endpoint; any other value selects WeChat, the only path
     * that sends unionid.
     */
    private String qq_wx, unionid, openid, name, gender, avatar;
    private LinearLayout ly_perfecte_back;
    private Intent intent;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect);
        et_perfect_phone = (EditText) findViewById(R.id.et_perfect_phone);
        et_perfect_validation = (EditText) findViewById(R.id.et_perfect_validation);
        tx_perfect_send = (TextView) findViewById(R.id.tx_perfect_send);
        btn_go_perfect = (Button) findViewById(R.id.btn_go_perfect);
        ly_perfecte_back = (LinearLayout) findViewById(R.id.ly_perfecte_back);
        // 60000 ms in steps of 1000 ms: the send control counts down sixty ticks.
        countDownTimerUtils = new CountDownTimerUtils(tx_perfect_send, 60000, 1000);
        intent=getIntent();
        // The launching intent must carry these extras; every field read below comes from this
        // bundle.
        bundle=intent.getExtras();
        unionid = bundle.getString("unionid");
        openid = bundle.getString("openid");
        name = bundle.getString("name");
        gender = bundle.getString("gender");
        avatar = bundle.getString("avatar");
        qq_wx=bundle.getString("qq_wx");
        tx_perfect_send.setOnClickListener(this);
        btn_go_perfect.setOnClickListener(this);
        ly_perfecte_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_perfect_send:
                // Only the trimmed length is checked: "13800000000" passes, while a ten-digit
                // number fails with a toast and no request.
                if (et_perfect_phone.getText().toString().trim().length() !=11) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown starts before the request is answered, so it runs even when
                    // the server refuses to send.
                    countDownTimerUtils.start();
                    Validation();
                }
                break;
            case R.id.btn_go_perfect:
                // Only an empty code is refused here; whether the code is right is judged by the
                // login endpoint.
                if (et_perfect_validation.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    if(qq_wx.equals("qq")) {
                        QQLogin(et_perfect_phone.getText().toString(), et_perfect_validation.getText().toString(), openid, name, gender, avatar);
                    }else {
                        WXLogin(et_perfect_phone.getText().toString(), et_perfect_validation.getText().toString(), unionid, openid, name, gender, avatar);
                    }
                }
                break;
            case R.id.ly_perfecte_back:
                finish();
                break;

        }
    }

    private void Validation() {
        OkGo.<String>post(Api.SMS_SEND_API)
                .params("phone", et_perfect_phone.getText().toString())
                .params("action", "login")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        // Status 0 means the code was sent; otherwise the server's message is
                        // shown as is.
                        if (resultModel.getStatus() == 0) {
                            Toast.makeText(PerfectActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PerfectActivity.this, "" + resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    private void QQLogin(String phone, String smsCode, String openid, String name, String gender, String avatar){
        OkGo.<String>post(Api.QQ_LOGIN_API)
                .params("phone", phone)
                .params("smsCode", smsCode)
                .params("openid", openid)
                .params("name", name)
                .params("gender", gender)
                .params("avatar", avatar)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        // The body is parsed twice: first as ResultModel for status and message,
                        // then as LoginModel for the user and token.
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            //拿到返回数据根据逻辑处理
                            loginuser = gson.fromJson(response.body(), LoginModel.class);
                            //判断返回结果成功，跳转界面，失败提示
                            if (loginuser.getStatus() == 0) {
                                // Old stored values are cleared first so nothing from a previous
                                // account survives next to the new token.
                                sp.clearUserInfomation(PerfectActivity.this);
                                sp.setParam(PerfectActivity.this, "uuid", loginuser.getData().getUser().getId());
                                sp.setParam(PerfectActivity.this, "phone", loginuser.getData().getUser().getPhone());
                                sp.setParam(PerfectActivity.this, "token", loginuser.getData().getToken());
                                Toast.makeText(PerfectActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                // The QQ path ignores Pass.logintype: it always opens HomeActivity
                                // and closes the login screen.
                                startActivity(new Intent(PerfectActivity.this, HomeActivity.class));
                                LoginActivity.instance.finish();
                            }
                        } else {
                            Toast.makeText(PerfectActivity.this, "" + resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void WXLogin(String phone, String smsCode, String unionid, String openid, String name, String gender, String avatar) {
        OkGo.<String>post(Api.WX_LOGIN_API)
                .params("phone", phone)
                .params("smsCode", smsCode)
                .params("unionid", unionid)
                .params("openid", openid)
                .params("name", name)
                .params("gender", gender)
                .params("avatar", avatar)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            //拿到返回数据根据逻辑处理
                            loginuser = gson.fromJson(response.body(), LoginModel.class);
                            //判断返回结果成功，跳转界面，失败提示
                            if (loginuser.getStatus() == 0) {
                                sp.clearUserInfomation(PerfectActivity.this);
                                sp.setParam(PerfectActivity.this, "uuid", loginuser.getData().getUser().getId());
                                sp.setParam(PerfectActivity.this, "phone", loginuser.getData().getUser().getPhone());
                                sp.setParam(PerfectActivity.this, "token", loginuser.getData().getToken());
                                // Unlike the QQ path, WeChat hands routing to login_go, which also
                                // closes both login screens.
                                login_go();
                                Toast.makeText(PerfectActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PerfectActivity.this, "" + resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // 按下时若点击位置不在当前获得焦点的输入框内，则隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press decides whether to hide the keyboard; the press itself is still dispatched
        // normally.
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
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Edges count as outside because the comparisons are strict. Example: a field at left 100,
        // width 200 covers x 101 to 299; a tap at x 300 hides the keyboard, one at x 150 keeps it.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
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
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;

    }
    /**
     * Routes the user back to where login began, keyed by Pass.logintype: the two detail pages are
     * reopened with Pass.loginslug as "Slug", "designers" and "mine" post those strings on
     * EventBus, "posted" posts FirstEvent(0), "others" reopens OthersHomeActivity with an empty
     * bundle, and any other value opens HomeActivity.
     */
    private void login_go() {
        intent=new Intent();
        bundle=new Bundle();
        if(Pass.logintype.equals("particulars")){
            intent.setClass(this,ParticularsActivity.class);
            bundle.putString("Slug",Pass.loginslug);
            intent.putExtras(bundle);
            startActivity(intent);
        }else if(Pass.logintype.equals("videos_particulars")){
            intent.setClass(this,Videos_ParticularsActivity.class);
            bundle.putString("Slug",Pass.loginslug);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if(Pass.logintype.equals("designers")){
            EventBus.getDefault().post("designers");
        }else if(Pass.logintype.equals("mine")) {
            EventBus.getDefault().post("mine");
        }else if(Pass.logintype.equals("posted")){
            EventBus.getDefault().post(new FirstEvent(0));
        }else if(Pass.logintype.equals("others")){
            intent.setClass(this,OthersHomeActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }else{

            startActivity(new Intent(this,HomeActivity.class));
        }
        // Both the login screen and this one are closed whichever branch ran, so Back does not
        // return to either.
        LoginActivity.instance.finish();
        finish();

    }

}
