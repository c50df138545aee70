/*
 * Lets the user confirm, by an SMS code sent to the stored phone number, that they may set a new
 * password. onCreate binds the views and shows the stored phone with its middle four digits
 * masked. The send button starts a 60-second countdown and posts a send request. The confirm
 * button posts the typed code to the check endpoint; a status of 0 hands the returned check_token
 * to NewPwdActivity and closes this screen. Both requests read the token and phone from PreUtils
 * storage, and touch dispatching hides the keyboard when a press lands outside the focused
 * EditText.
 */
package com.pelvovex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.pelvovex.model.CheckModel;
import com.pelvovex.model.ResultModel;
import com.pelvovex.utils.CountDownTimerBlue;
import com.pelvovex.utils.PreUtils;
import com.umeng.analytics.MobclickAgent;
import com.vondear.rxtools.RxDataTool;

public class AlterpwdActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ly_alterpwd_back;


    private TextView tx_user_phone;
    private TextView tx_alterpwd_go;
    private TextView tx_alterpwd_send_verify;
    private EditText et_alterpwd_verify;
    private CountDownTimerBlue countDownTimerBlue;
    private ResultModel resultModel;
    private Gson gson;
    private PreUtils preUtils;
    private CheckModel checkModel;
    private Intent intent;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterpwd);
        ly_alterpwd_back = (LinearLayout) findViewById(R.id.ly_alterpwd_back);
        tx_user_phone = (TextView) findViewById(R.id.tx_user_phone);
        et_alterpwd_verify = (EditText) findViewById(R.id.et_alterpwd_verify);
        tx_alterpwd_send_verify = (TextView) findViewById(R.id.tx_alterpwd_send_verify);
        tx_alterpwd_go = (TextView) findViewById(R.id.tx_alterpwd_go);
        //秒数 60秒
        countDownTimerBlue = new CountDownTimerBlue(tx_alterpwd_send_verify, 60000, 1000);
        ly_alterpwd_back.setOnClickListener(this);
        tx_alterpwd_send_verify.setOnClickListener(this);
        tx_alterpwd_go.setOnClickListener(this);
        //手机号中间四位隐藏
        tx_user_phone.setText(RxDataTool.hideMobilePhone4(preUtils.getParam(this, "phone", "") + ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_alterpwd_back:
                finish();
                break;
            // The countdown starts before the request goes out and runs whatever the server
            // replies, so a failed send still leaves the timer running.
            case R.id.tx_alterpwd_send_verify:
                //UI变化
                countDownTimerBlue.start();
                //向后台发送验证码
                Validation();
                break;
            case R.id.tx_alterpwd_go:
                //请求网络，判断验证码是否正确
                checkValidation();
                break;

        }
    }

    //发送验证码通知后台
    private void Validation() {
        // Asynchronous: onSuccess runs later with the raw body, and status 0 means the code was
        // sent; the phone comes from storage, not from anything typed on this screen.
        OkGo.<String>post(Api.SMS_SEND_API)
                .headers("Authorization", "Bearer " + preUtils.getParam(this, "token", ""))
                .params("phone", preUtils.getParam(this, "phone", "") + "")
                .params("action", "find_pwd")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);

                        if (resultModel.getStatus() == 0) {
                            Toast.makeText(AlterpwdActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                        } else {

                            // If the message is absent, the "" prefix makes the toast show the
                            // text "null" rather than throw.
                            Toast.makeText(AlterpwdActivity.this, "" + resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }
                });
    }

    //检验验证码
    private void checkValidation() {
        // The typed code is sent as-is with no local length or empty check, so only the server's
        // status decides success.
        OkGo.<String>post(Api.SMS_CHECK_API)
                .headers("Authorization", "Bearer " + preUtils.getParam(this, "token", ""))
                .params("phone", preUtils.getParam(this, "phone", "") + "")
                .params("smsCode", et_alterpwd_verify.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            // The same body is parsed twice: ResultModel only for the status, then
                            // CheckModel to reach data.check_token.
                            checkModel = gson.fromJson(response.body(), CheckModel.class);
                            intent = new Intent();
                            intent.setClass(AlterpwdActivity.this, NewPwdActivity.class);
                            bundle = new Bundle();
                            bundle.putString("check_token", checkModel.getData().getCheck_token());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing here means pressing back from NewPwdActivity does not
                            // return to the code screen.
                            finish();
                        } else {
                            Toast.makeText(AlterpwdActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen.
        countDownTimerBlue.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only press-down events are checked. A null focus view makes isShouldHideInput return
        // false, so getWindowToken is never called on null.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The press is still delivered normally after the keyboard is hidden.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Tests whether the press falls outside the focused EditText's window rectangle. For a field
     * at (40,300) sized 600×120, the inside range is x 40–640 and y 300–420, both exclusive; a tap
     * at (100,350) keeps the keyboard, while taps at (100,500) or exactly on an edge hide it.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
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
        // When the focus is not an EditText, the keyboard is never hidden.
        return false;
    }
}
