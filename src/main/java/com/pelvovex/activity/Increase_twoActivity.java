/*
 * Completes registration by sending the phone number from the first step, a password and a
 * nickname to Api.REGISTER_API. onCreate reads the number from the launching intent's extras.
 * onClick handles back, the password visibility toggle, the user agreement link and submission.
 * Submission is refused while either field is blank after trimming. On a reply with status 0, the
 * existing login screen is finished and a new LoginActivity is started before this screen closes.
 * The same touch-dispatch logic as step one hides the keyboard when a press lands outside the
 * focused EditText.
 */
package com.pelvovex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.pelvovex.R;
import com.pelvovex.apiservice.Api;
import com.pelvovex.model.ResultModel;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册第二步
 */
public class Increase_twoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set only in onCreate, from the "phone" extra that Increase_oneActivity puts there.
     */
    private String phone;
    private Button btn_increase_go;
    private TextView et_increase_pwd, et_increase_name, tx_xhxy;
    private LinearLayout ly_increase_two_back;
    private ImageView img_pwd;
    private Gson gson;
    private ResultModel resultModel;
    private Intent intent;
    private Bundle bundle;
    /**
     * Password visibility flag: 0 means masked and 1 means shown, and each tap on img_pwd flips
     * it.
     */
    private int hide = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_two);
        btn_increase_go = (Button) findViewById(R.id.btn_increase_go);
        et_increase_pwd = (TextView) findViewById(R.id.et_increase_pwd);
        et_increase_name = (TextView) findViewById(R.id.et_increase_name);
        ly_increase_two_back = (LinearLayout) findViewById(R.id.ly_increase_two_back);
        tx_xhxy = (TextView) findViewById(R.id.tx_yhxy);
        img_pwd = (ImageView) findViewById(R.id.img_pwd);
        btn_increase_go.setOnClickListener(this);
        ly_increase_two_back.setOnClickListener(this);
        tx_xhxy.setOnClickListener(this);
        img_pwd.setOnClickListener(this);
        intent = getIntent();
        // The activity must be started with extras holding "phone"; without extras, bundle is null
        // and the next line throws.
        bundle = intent.getExtras();
        phone = bundle.getString("phone");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_increase_two_back://返回
                finish();
                break;
            case R.id.img_pwd://回显密码
                if (hide == 0) {
                    img_pwd.setImageResource(R.drawable.img_pwd_cipher_select);
                    // HideReturnsTransformationMethod shows the characters as typed, and
                    // PasswordTransformationMethod in the other branch masks them again.
                    et_increase_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    hide++;
                } else {
                    img_pwd.setImageResource(R.drawable.img_pwd_cipher);
                    //隐藏密码
                    et_increase_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    hide--;
                }
                break;
            case R.id.btn_increase_go:
                // The blank checks use trimmed text, but registration sends the untrimmed text, so
                // leading or trailing spaces stay in the password and the name.
                if (et_increase_pwd.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (et_increase_name.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    registration();
                }
                break;
            case R.id.tx_yhxy://用户须知
                intent = new Intent();
                intent.setClass(this, WebActivity.class);
                bundle = new Bundle();
                bundle.putString("url", Api.WEB_USERXY);//传递网址
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 注册
     */
    private void registration() {
        OkGo.<String>post(Api.REGISTER_API)
                .params("phone", phone)//手机号
                .params("password", et_increase_pwd.getText().toString())//密码
                .params("name", et_increase_name.getText().toString())//昵称
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        if (resultModel.getStatus() == 0) {
                            // Relies on the static LoginActivity.instance being non-null here;
                            // that screen is finished, a new LoginActivity is started, and then
                            // this screen closes.
                            LoginActivity.instance.finish();
                            startActivity(new Intent(Increase_twoActivity.this, LoginActivity.class));
                            Increase_twoActivity.this.finish();
                        } else {
                            // On a non-zero status, the server message is shown and the entered
                            // fields stay for correction.
                            Toast.makeText(Increase_twoActivity.this, "" + resultModel.getMessage(), Toast.LENGTH_SHORT).show();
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
        // moves and releases still reach the views.
        return onTouchEvent(ev);
    }


    /**
     * Same rule as step one: true only when the focused view is an EditText and the press falls
     * strictly outside its window rectangle.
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
