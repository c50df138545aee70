/*
 * Fills the profile screen from two sources. The phone number comes from stored preferences
 * straight away, masked by RxDataTool. Avatar, name, industry and region come from a GET to the
 * user-info endpoint for the stored uuid, sent with the stored token as a Bearer Authorization
 * header. The reply is parsed first as ResultModel to read the status and then as MineModel for
 * the data. The message-settings row opens Message_settingActivity.
 */
package com.pelvovex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvovex.R;
import com.pelvovex.apiservice.Api;
import com.pelvovex.model.MineModel;
import com.pelvovex.model.ResultModel;
import com.pelvovex.utils.PicassoUtils;
import com.pelvovex.utils.PreUtils;
import com.umeng.analytics.MobclickAgent;
import com.vondear.rxtools.RxDataTool;

/**
 * The logged-in user's own profile (avatar, name, phone, industry, region) and the entry to the
 * message settings.
 */
public class Setting_MineActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ly_setting_mine_back;
    private RelativeLayout re_mine_message_setting;
    private ImageView img_setting_mine_icon;
    private TextView tx_setting_mine_name, tx_setting_mine_phone, tx_setting_mine_industry, tx_setting_mine_region;
    private Gson gson;
    private ResultModel resultModel;
    private MineModel mineModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_mine);
        ly_setting_mine_back = (LinearLayout) findViewById(R.id.ly_setting_mine_back);
        re_mine_message_setting = (RelativeLayout) findViewById(R.id.re_mine_message_setting);
        img_setting_mine_icon = (ImageView) findViewById(R.id.img_setting_mine_icon);
        tx_setting_mine_name = (TextView) findViewById(R.id.tx_setting_mine_name);
        tx_setting_mine_phone = (TextView) findViewById(R.id.tx_setting_mine_phone);
        tx_setting_mine_industry = (TextView) findViewById(R.id.tx_setting_mine_industry);
        tx_setting_mine_region = (TextView) findViewById(R.id.tx_setting_mine_region);
        ly_setting_mine_back.setOnClickListener(this);
        re_mine_message_setting.setOnClickListener(this);
        //手机号中间四位隐藏
        tx_setting_mine_phone.setText(RxDataTool.hideMobilePhone4(PreUtils.getParam(this, "phone", "") + ""));
        // The stored uuid is turned into text and parsed back as an int, which accepts either an
        // Integer or a string of digits. A non-numeric value throws NumberFormatException, and the
        // default 0 requests user 0.
        getmineUser(Integer.parseInt(String.valueOf(PreUtils.getParam(this, "uuid", 0))));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_setting_mine_back:
                finish();
                break;
            //消息设置
            case R.id.re_mine_message_setting:
                startActivity(new Intent(this, Message_settingActivity.class));
                break;
        }
    }

    private void getmineUser(int id) {
        // USERS_INFO_API already ends in "/", so id 42 gives "api/users/42/info" under the base
        // URL.
        OkGo.<String>get(Api.USERS_INFO_API + id + "/info")
                .headers("Authorization", "Bearer " + PreUtils.getParam(this, "token", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        gson = new Gson();
                        resultModel = gson.fromJson(response.body(), ResultModel.class);
                        // Only status 0 touches the views. Any other status leaves the fields as
                        // the layout set them and shows no message.
                        if (resultModel.getStatus() == 0) {
                            // The same body is parsed a second time, into MineModel, to reach its
                            // data section.
                            mineModel = gson.fromJson(response.body(), MineModel.class);
                            PicassoUtils.loadImageViewHolder(Setting_MineActivity.this, mineModel.getData().getAvatar(), img_setting_mine_icon);
                            tx_setting_mine_name.setText(mineModel.getData().getName());
                            tx_setting_mine_industry.setText(mineModel.getData().getIndustry_name());
                            tx_setting_mine_region.setText(mineModel.getData().getRegion());
                        }
                    }
                });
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
}
