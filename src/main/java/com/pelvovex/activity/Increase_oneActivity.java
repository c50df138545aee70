/*
 * Collects a phone number and an SMS code as the first registration step, checking only that the
 * number is 11 characters long before any request. Tapping tx_validation starts the countdown
 * helper and posts the number with action "register" to Api.SMS_SEND_API. The next button posts
 * the number and the typed code to Api.SMS_CHECK_API. Gson parses both replies, a status of 0
 * counts as success, and any other status shows the server message. When the check passes, the
 * number goes to Increase_twoActivity under the key "phone" and this screen finishes. A
 * touch-dispatch override hides the keyboard when a press lands outside the focused EditText.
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
import com.pelvovex.model.CheckModel;
import com.pelvovex.model.ResultModel;
import com.pelvovex.utils.CountDownTimerUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册第一步
 */
public class Increase_oneActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btn_forto_increasetwo;
    private EditText et_increase_phone, et_increase_validation;
    private TextView tx_validation;
    private LinearLayout ly_increase_one_back;
    /**
     * Built once in onCreate with tx_validation, 60000 and 1000, and started on each accepted code
     * request in onClick.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * Overwritten by every response callback, so it holds only the most recent parsed reply.
     */
    private ResultModel resultModel;
    private CheckModel checkModel;
    private Gson gson;
    private Intent intent;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_one);
        et_increase_phone = (EditText) findViewById(R.id.et_increase_phone);
        et_increase_validation = (EditText) findViewById(R.id.et_increase_validation);
        tx_validation = (TextView) findViewById(R.id.tx_validation);
        btn_forto_increasetwo = (Button) findViewById(R.id.btn_forto_increasetwo);
        ly_increase_one_back = (LinearLayout) findViewById(R.id.ly_increase_one_back);
        mCountDownTimerUtils = new CountDownTimerUtils(tx_validation, 60000, 1000);
        tx_validation.setOnClickListener(this);
        btn_forto_increasetwo.setOnClickListener(this);
        ly_increase_one_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_increase_one_back://返回
                finish();
                break;
            case R.id.tx_validation://验证码
                // Only the character count is checked, so any 11 characters pass, while shorter or
                // longer input never reaches the network.
                if (et_increase_phone.length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown starts as soon as the request is issued, before any reply
                    // arrives.
                    mCountDownTimerUtils.start();
                    Validation();
                }
                break;

            case R.id.btn_forto_increasetwo://下一步
                if (et_increase_phone.length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    checkValidation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void Validation() {
        // Posts the phone and the fixed action "register"; the reply is read as a ResultModel
        // whose status 0 leads to the sent notice.
        OkGo.<String>post(Api.SMS_SEND_API)
                .params("phone", et_increase_phone.getText().toString())//手机号
                .params("action", "register")//action
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            Toast.makeText(Increase_oneActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Increase_oneActivity.this, "" + resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 校验验证码
     */
    private void checkValidation() {
        // Sends the phone and the typed code; the code field is not checked locally, so an empty
        // code still goes to the server.
        OkGo.<String>post(Api.SMS_CHECK_API)
                .params("phone", et_increase_phone.getText().toString())//手机号
                .params("smsCode", et_increase_validation.getText().toString())//验证码
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        // The same body is parsed twice, first as ResultModel and then, if that
                        // status is 0, as CheckModel, and both statuses must be 0 before moving
                        // on.
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            checkModel = gson.fromJson(response.body(), CheckModel.class);
                            if (checkModel.getStatus() == 0) {
                                intent = new Intent();
                                intent.setClass(Increase_oneActivity.this, Increase_twoActivity.class);
                                bundle = new Bundle();
                                // Increase_twoActivity reads this value from its extras under the
                                // same "phone" key, so both key names must match.
                                bundle.putString("phone", et_increase_phone.getText().toString());//传递手机号
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Finishing here takes step one off the back stack, so going back
                                // from step two does not return to it.
                                Increase_oneActivity.this.finish();
                            } else {
                                Toast.makeText(Increase_oneActivity.this, "" + checkModel.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Increase_oneActivity.this, "" + resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();//友盟数据统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();//友盟数据统计
        MobclickAgent.onPause(this);
    }

    /**
     * 点击任意地方收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is inspected, and the keyboard is hidden before the event is
        // passed on, so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached only for non-press events that no view consumed; with the window dispatch above,
        // this repeats what Activity.dispatchTouchEvent does, minus onUserInteraction.
        return onTouchEvent(ev);
    }

    /**
     * Returns true when the focused view is an EditText and the touch lies outside its window
     * rectangle; event and view both use window coordinates. Example: an EditText at (40, 200)
     * sized 600 by 100 spans x 40 to 640 and y 200 to 300, so a touch at (100, 250) returns false
     * and one at (100, 350) returns true. The bounds are strict, so a touch exactly on an edge
     * counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }
}
