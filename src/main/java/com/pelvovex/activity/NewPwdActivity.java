/*
 * Sets a new password after a verification step. onCreate keeps the launching intent's extras, and
 * a click on tx_newpwd_ok calls confirmPwd. confirmPwd sends the stored phone and token, the typed
 * password and the extras' check_token to Api.PASSWORD_API. On status 0 it clears the stored user
 * data and sends the user to LoginActivity; otherwise it shows the server message. A separate
 * click target toggles between masked and plain text, and a press outside the focused field hides
 * the keyboard.
 */
package com.pelvovex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.pelvovex.model.ResultModel;
import com.pelvovex.utils.PreUtils;
import com.umeng.analytics.MobclickAgent;

public class NewPwdActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_pwd_hide;
    private EditText et_newpwd_newpwd;
    private TextView tx_newpwd_ok, tx_pwd_hide;
    //是否显示密码的标志位
    private int hide = 0;
    private LinearLayout ly_newpwd_back;

    private PreUtils preUtils;
    private Intent intent;
    private Gson gson;
    private ResultModel resultModel;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pwd);

        ly_newpwd_back = (LinearLayout) this.findViewById(R.id.ly_newpwd_back);
        tx_newpwd_ok = (TextView) this.findViewById(R.id.tx_newpwd_ok);
        tx_pwd_hide = (TextView) this.findViewById(R.id.tx_pwd_hide);
        et_newpwd_newpwd = (EditText) this.findViewById(R.id.et_newpwd_newpwd);
        img_pwd_hide = (ImageView) this.findViewById(R.id.img_pwd_hide);
        // The extras are kept because confirmPwd reads "check_token" from them; an intent with no
        // extras leaves bundle null.
        intent = getIntent();
        bundle = intent.getExtras();

        tx_newpwd_ok.setOnClickListener(this);
        ly_newpwd_back.setOnClickListener(this);
        // img_pwd_hide gets no listener: tapping tx_pwd_hide toggles the field and updates the
        // image.
        tx_pwd_hide.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_newpwd_back:
                finish();
                break;
            case R.id.tx_pwd_hide:
                // hide 0 means masked. The click reveals the text with
                // HideReturnsTransformationMethod and sets 1; the next click masks it again with
                // PasswordTransformationMethod and sets 0.
                if (hide == 0) {
                    img_pwd_hide.setImageResource(R.drawable.img_pwd_cipher_select);
                    et_newpwd_newpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    hide++;
                } else {
                    img_pwd_hide.setImageResource(R.drawable.img_pwd_cipher);
                    et_newpwd_newpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    hide--;
                }
                break;
            case R.id.tx_newpwd_ok:
                confirmPwd();
                break;
        }
    }

    //设置新密码
    private void confirmPwd() {
        // Authorizes with the stored token as a Bearer header and sends the stored phone, the
        // typed password as entered and the check_token carried in from the previous screen.
        PostRequest forget = OkGo.<String>post(Api.PASSWORD_API)
                .headers("Authorization", "Bearer " + preUtils.getParam(this, "token", ""))
                .params("phone", preUtils.getParam(this, "phone", "")+"")//手机号
                .params("password", et_newpwd_newpwd.getText().toString())//密码
                .params("check_token", bundle.getString("check_token"));//验证码token

        forget.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                gson = new Gson();
                resultModel = gson.fromJson(response.body(), ResultModel.class);

                // On status 0 the stored user data is cleared, which removes the token used above,
                // so the user is sent to LoginActivity to sign in again.
                if (resultModel.getStatus() == 0) {
                    //清空数据
                    PreUtils.clearUserInfomation(NewPwdActivity.this);
                    Toast.makeText(NewPwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

                    // finish() only requests that this activity close, so the startActivity after
                    // it still runs.
                    finish();
                    startActivity(new Intent(NewPwdActivity.this, LoginActivity.class));
                } else {
                    // Any other status shows the server message and keeps the screen open for
                    // another try.
                    Toast.makeText(NewPwdActivity.this, resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //友盟统计
    @Override
    public void onResume() {
        super.onResume();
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
        // Same keyboard handling as the login screen: only a press-down can hide the keyboard, and
        // the event is then dispatched normally.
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
        return onTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the press falls outside its window
     * rectangle; presses exactly on an edge count as outside.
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
}
