/*
 * Sends a complaint about a gallery item, using the id from the launching intent's "id" extra and
 * the reason typed into the text field. The submit click rejects blank input; reason() then POSTs
 * with a bearer token and finishes the screen when the response status is 0. dispatchTouchEvent
 * hides the soft keyboard when a touch-down lands outside the focused EditText.
 */
package com.pelvovex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import com.pelvovex.model.ResultModel;
import com.pelvovex.utils.PreUtils;
import com.umeng.analytics.MobclickAgent;

public class ReportActivity extends Activity implements View.OnClickListener {
    //返回
    private LinearLayout ly_report_back;
    //提交
    private TextView tx_report_tijiao;
    //输入框
    private EditText et_report;

    private Intent intent;
    /**
     * Extras of the launching intent; onClick reads the int "id" from it when submitting.
     */
    private Bundle bundle;
    //gson
    private Gson gson;
    //返回值
    private ResultModel resultModel;
    //键
    private PreUtils preUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_report);
        //输入框
        et_report = findViewById(R.id.et_report);
        //提交
        tx_report_tijiao = findViewById(R.id.tx_report_tijiao);
        //返回
        ly_report_back = findViewById(R.id.ly_report_back);

        intent = getIntent();
        bundle = intent.getExtras();

        tx_report_tijiao.setOnClickListener(this);
        //返回
        ly_report_back.setOnClickListener(this);
    }

    //图片举报
    private void reason(int id, String s) {
        // The id is appended straight to the endpoint; for example id 42 gives
        // COMPLAIN_GALLERY_API + "42".
        OkGo.<String>post(Api.COMPLAIN_GALLERY_API + id)
                .headers("Authorization", "Bearer " + preUtils.getParam(this, "token", ""))
                .params("reason", s)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        // Status 0 shows a success toast and closes the screen. Any other status
                        // shows the server message; appending "" turns a null message into the
                        // text "null".
                        if (resultModel.getStatus() == 0) {
                            Toast.makeText(ReportActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ReportActivity.this, resultModel.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.ly_report_back:
                finish();
                break;
            //提交
            case R.id.tx_report_tijiao:
                // The blank check uses trimmed text, but the text is sent to reason() untrimmed.
                if (et_report.getText().toString().trim().equals("")) {
                    Toast.makeText(ReportActivity.this, "请输入举报理由", Toast.LENGTH_SHORT).show();
                } else {
                    reason(bundle.getInt("id"), et_report.getText().toString());
                }
                break;
            default:
                break;
        }
    }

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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down may first hide the keyboard and is then dispatched normally, so the tapped
        // view still gets the event.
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
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. Edges count as outside; for example a box at (20,100) of size 300x50 keeps the
     * keyboard only for 20<x<320 and 100<y<150.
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
        // With no focused view, or when the focus is not an EditText, the keyboard is left alone.
        return false;
    }
}
