/*
 * Takes the new password typed on the second recovery screen and posts it, together with the phone
 * number and check token from the launching intent's extras, to the password endpoint. onCreate
 * wires the back row, the eye icon and the confirm button to onClick and keeps the extras bundle.
 * onClick either finishes, flips the field's masking, or calls confirmPwd once the trimmed text is
 * non-blank. A reply with status 0 leads to a fresh login screen and closes this one; any other
 * status shows the server's message and leaves the user here to try again.
 */
package com.pelvovex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvovex.R;
import com.pelvovex.apiservice.Api;
import com.pelvovex.model.ResultModel;
import com.umeng.analytics.MobclickAgent;

/**
 * Second step of password recovery: a new password for the "phone" extra, sent with the
 * "check_token" extra from step one, then back to login.
 */
public class Forget_pwd_twoActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ly_forget_pwd_two_back;
    private EditText et_forgetpwd_newpwd;
    private ImageView img_forgetpwd_hide;
    private Button btn_forgetpwd_ok;
    //是否显示密码的标志位
    private int hide = 0;
    private Gson gson;
    private ResultModel resultModel;
    /**
     * Extras of the launching intent, kept from onCreate; confirmPwd reads "phone" and
     * "check_token" from it at the moment of sending.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_two);
        ly_forget_pwd_two_back = (LinearLayout) findViewById(R.id.ly_forget_pwd_two_back);
        et_forgetpwd_newpwd = (EditText) findViewById(R.id.et_forgetpwd_newpwd);
        img_forgetpwd_hide = (ImageView) findViewById(R.id.img_forgetpwd_hide);
        btn_forgetpwd_ok = (Button) findViewById(R.id.btn_forgetpwd_ok);
        ly_forget_pwd_two_back.setOnClickListener(this);
        img_forgetpwd_hide.setOnClickListener(this);
        btn_forgetpwd_ok.setOnClickListener(this);
        bundle = getIntent().getExtras();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_forget_pwd_two_back:
                finish();
                break;
            case R.id.img_forgetpwd_hide://回显密码
                // At 0 a tap switches the field to plain text and the selected icon, then moves to
                // 1; at 1 it restores the password mask and the plain icon and moves back to 0, so
                // the counter only ever holds 0 or 1.
                if (hide == 0) {
                    img_forgetpwd_hide.setImageResource(R.drawable.img_pwd_cipher_select);
                    et_forgetpwd_newpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    hide++;
                } else {
                    img_forgetpwd_hide.setImageResource(R.drawable.img_pwd_cipher);
                    et_forgetpwd_newpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    hide--;
                }
                break;
            case R.id.btn_forgetpwd_ok:
                // Only this emptiness check uses the trimmed text. The password actually sent is
                // the raw field text, so leading or trailing spaces are kept, while a field of
                // only spaces is stopped here.
                if (et_forgetpwd_newpwd.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    confirmPwd();
                }
                break;
        }
    }

    //设置新密码
    private void confirmPwd() {
        // The request runs asynchronously through OkGo, and the callback overrides only onSuccess,
        // which receives the body as a string.
        OkGo.<String>post(Api.PASSWORD_API)
                .params("phone", bundle.getString("phone"))//手机号
                .params("password", et_forgetpwd_newpwd.getText().toString())//密码
                .params("check_token", bundle.getString("check_token"))//验证码token
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        // Status 0 is treated as success; any other value is a rejection whose
                        // message is shown in a toast.
                        if (resultModel.getStatus() == 0) {
                            Toast.makeText(Forget_pwd_twoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            // The login screen that opened step one is replaced, so only one remains.
                            if (LoginActivity.instance != null) {
                                LoginActivity.instance.finish();
                            }
                            startActivity(new Intent(Forget_pwd_twoActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            // Concatenating with an empty string turns a null message into the
                            // text "null" instead of throwing.
                            Toast.makeText(Forget_pwd_twoActivity.this, "" + resultModel.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen's resume to Umeng analytics, paired with the onPause report below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
