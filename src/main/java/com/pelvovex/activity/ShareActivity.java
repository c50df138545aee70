/*
 * Shows a share panel for one item whose id, url, title and image url arrive as intent extras.
 * Each of four icons hands those extras to ShareUtils.shareWeb with a different SHARE_MEDIA
 * target, and the close icon finishes the panel. The report link opens ReportActivity with the
 * item id, or LoginActivity, depending on the stored token. Results coming back from the sharing
 * SDK are forwarded in onActivityResult, and the panel finishes itself when restarted, so it is
 * gone once the user returns from another screen.
 */
package com.pelvovex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovex.R;
import com.pelvovex.utils.PreUtils;
import com.pelvovex.utils.ShareUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareActivity extends Activity implements View.OnClickListener {
    private ImageView img_share_pyq,img_share_weixin,img_share_zone,img_share_xinlang,ing_share_close;
    private TextView tx_share_report;
    private Intent intent;
    private Bundle bundle;
    /**
     * Item id read once in onCreate and passed on only to the report screen; the intent and bundle
     * fields are reused and overwritten in onClick.
     */
    private int id;

    private PreUtils preUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android refuses window features once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);

        intent = getIntent();
        // The starting intent must carry extras: with none, bundle is null and the next line
        // throws.
        bundle = intent.getExtras();

        // Falls back to 0 when the "id" key is absent.
        id = bundle.getInt("id");

        img_share_pyq = findViewById(R.id.img_share_pyq);
        img_share_weixin = findViewById(R.id.img_share_weixin);
        img_share_zone = findViewById(R.id.img_share_zone);
        img_share_xinlang = findViewById(R.id.img_share_xinlang);
        ing_share_close = findViewById(R.id.ing_share_close);
        tx_share_report = findViewById(R.id.tx_share_report);
        img_share_pyq.setOnClickListener(this);
        img_share_weixin.setOnClickListener(this);
        img_share_zone.setOnClickListener(this);
        img_share_xinlang.setOnClickListener(this);
        ing_share_close.setOnClickListener(this);
        tx_share_report.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_share_pyq:
                // All four share cases differ only in the SHARE_MEDIA target; url, title and image
                // url are read from the bundle at click time and are null if missing.
                ShareUtils.shareWeb(this, bundle.getString("url"), bundle.getString("title"), "让好设计发光", bundle.getString("imageurl"), R.drawable.app_icon, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.img_share_weixin:
                ShareUtils.shareWeb(this, bundle.getString("url"), bundle.getString("title"), "让好设计发光", bundle.getString("imageurl"), R.drawable.app_icon, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.img_share_zone:
                ShareUtils.shareWeb(this, bundle.getString("url"), bundle.getString("title"), "让好设计发光", bundle.getString("imageurl"), R.drawable.app_icon, SHARE_MEDIA.QZONE);
                break;
            case R.id.img_share_xinlang:
                ShareUtils.shareWeb(this, bundle.getString("url"), bundle.getString("title"), "让好设计发光", bundle.getString("imageurl"), R.drawable.app_icon, SHARE_MEDIA.SINA);
                break;
            case R.id.ing_share_close:
                finish();
                break;
            case R.id.tx_share_report:
                // The stored token decides the path: report screen with the item id, or the login
                // screen.
                if (PreUtils.getParam(ShareActivity.this, "token", "") != "") {
                    intent = new Intent();
                    intent.setClass(this,ReportActivity.class);
                    // Replaces the share extras held in the bundle field, which is harmless only
                    // because finish() follows.
                    bundle = new Bundle();
                    bundle.putInt("id",id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                else {
                    // The panel stays open under the login screen; onRestart closes it when the
                    // user comes back.
                    startActivity(new Intent(ShareActivity.this, LoginActivity.class));
                }
                break;
        }
    }

    // Close the share panel when the user comes back to it
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so the sharing SDK receives what the target app
        // returned.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause below so the analytics library can count time spent on
        // this screen.
        MobclickAgent.onResume(ShareActivity.this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(ShareActivity.this);
    }
}
