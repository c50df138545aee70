/*
 * First step of password recovery. The user enters a phone number and requests an SMS code with
 * action "find_pwd", then submits the code for checking. When the check returns status 0, the
 * phone number and the check token from the response go to Forget_pwd_twoActivity, and this screen
 * closes. Each accepted send request starts a countdown on the send text, which is cancelled in
 * onDestroy. A touch outside a focused text field hides the keyboard.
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
import com.pelvovex.utils.PreUtils;
import com.umeng.analytics.MobclickAgent;

public class Forget_pwd_oneActivity extends AppCompatActivity implements View.OnClickListener{
    private EditText et_forgetpwd_phone;
    private EditText et_forgetpwd_validation;
    private TextView tx_forget_send;
    private Button btn_go_forgetpwd_two;
    private PreUtils preUtils;
    private LinearLayout forget_pwd_one_back;
    private Gson gson;
    private Intent intent;
    private Bundle bundle;
    private CountDownTimerUtils countDownTimerUtils;
    private ResultModel resultModel;
    private CheckModel checkModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_one);
        et_forgetpwd_phone=(EditText)findViewById(R.id.et_forgetpwd_phone);
        et_forgetpwd_validation=(EditText)findViewById(R.id.et_forgetpwd_validation);
        tx_forget_send=(TextView)findViewById(R.id.tx_forget_send);
        btn_go_forgetpwd_two=(Button)findViewById(R.id.btn_go_forgetpwd_two);
        forget_pwd_one_back=(LinearLayout)findViewById(R.id.forget_pwd_one_back);

        // The countdown runs 60000 ms in total, in steps of 1000 ms, on the send text.
        countDownTimerUtils=new CountDownTimerUtils(tx_forget_send,60000,1000);

        tx_forget_send.setOnClickListener(this);
        btn_go_forgetpwd_two.setOnClickListener(this);
        forget_pwd_one_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.forget_pwd_one_back:
                finish();
                break;
            case R.id.tx_forget_send:
                // Only the length is checked: exactly 11 characters. Example: a 10-digit entry
                // shows the toast and sends no request.
                if (et_forgetpwd_phone.getText().length()!=11){
                    Toast.makeText(Forget_pwd_oneActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                else{
                    // The countdown starts as soon as the request is sent, whatever the reply
                    // turns out to be.
                    countDownTimerUtils.start();
                    Validation();
                }
                break;
            case R.id.btn_go_forgetpwd_two:
                // Here only emptiness is checked, so a phone number of any length can reach the
                // code check.
                if ( et_forgetpwd_phone.getText().toString().equals("")|et_forgetpwd_validation.getText().toString().equals("")){
                    Toast.makeText(Forget_pwd_oneActivity.this, "请输入正确的手机号和验证码", Toast.LENGTH_SHORT).show();
                }
                else {
                    checkValidation();
                }
                break;
        }
    }

    /**
     * Status 0 means the code was sent. Any other status shows the server's message.
     */
    private void Validation() {
        OkGo.<String>post(Api.SMS_SEND_API)
                .params("phone",et_forgetpwd_phone.getText().toString())
                .params("action","find_pwd")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson=new Gson();
                        resultModel=gson.fromJson(response.body(),ResultModel.class);
                        if (resultModel.getStatus()==0) {
                            Toast.makeText(Forget_pwd_oneActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(Forget_pwd_oneActivity.this, resultModel.getMessage()+"", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void checkValidation() {
        OkGo.<String>post(Api.SMS_CHECK_API)
                .params("phone",et_forgetpwd_phone.getText().toString())
                .params("smsCode",et_forgetpwd_validation.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson=new Gson();
                        // The body is parsed twice: once as ResultModel to read the status, and
                        // only on success as CheckModel to get check_token for the next step.
                        resultModel=gson.fromJson(response.body(),ResultModel.class);
                        if (resultModel.getStatus()==0) {
                            checkModel=gson.fromJson(response.body(),CheckModel.class);
                            intent=new Intent();
                            intent.setClass(Forget_pwd_oneActivity.this,Forget_pwd_twoActivity.class);
                            bundle=new Bundle();
                            bundle.putString("phone",et_forgetpwd_phone.getText().toString());
                            bundle.putString("check_token",checkModel.getData().getCheck_token());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Closing this screen removes it from the back stack, so going back
                            // from step two does not return here.
                            finish();
                        }
                        else {
                            Toast.makeText(Forget_pwd_oneActivity.this, resultModel.getMessage()+"", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen.
        countDownTimerUtils.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This onResume call and the matching onPause call below mark the start and end of this
        // screen's session for analytics.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * On ACTION_DOWN, it hides the keyboard when the focused view is a text field and the touch
     * falls outside it, then dispatches normally. Other actions go to the window first, and to
     * onTouchEvent only if nothing in the window consumed them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
     * Compares the touch point with the field's bounds in window coordinates. The comparisons are
     * strict, so a touch on the edge counts as outside. Example: a field with left 40 and width
     * 200 spans 40 to 240, so a touch at x 240 returns true. A null focus or a view that is not an
     * EditText returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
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
        return false;
    }
}
