/*
 * Runs the settings screen: rows open account screens, or WebActivity with a page address passed
 * under the Bundle key "url". The screen also shows the app version name. On creation it measures
 * the picasso-cache folder in the app cache directory in megabytes, rounded to two decimals.
 * Clearing that cache deletes the folder and sets the shown size to zero. Logging out clears
 * stored user info through PreUtils and then starts HomeActivity.
 */
package com.pelvovex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovex.R;
import com.pelvovex.apiservice.Api;
import com.pelvovex.utils.PreUtils;
import com.umeng.analytics.MobclickAgent;
import com.vondear.rxtools.RxDeviceTool;

import java.io.File;
import java.math.BigDecimal;

/**
 * 设置 界面
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ly_setting_close;// 返回
    private RelativeLayout rl_setting_gomine; //个人
    private RelativeLayout re_setting_goalterpwd; //修改密码
    private RelativeLayout re_privacy_policy;// 隐私政策
    private RelativeLayout re_setting_as; //用户协议
    private RelativeLayout re_setting_affiliation; //分享合作
    private RelativeLayout re_setting_join; //加入我们
    private RelativeLayout re_setting_exitlogin; //退出登陆
    private RelativeLayout re_yijian;
    private RelativeLayout re_size_null;
    private TextView tx_size;
    private TextView tx_versions;

    private PreUtils preUtils;

    /**
     * Shared by every row that opens WebActivity; each click builds a fresh Intent and Bundle
     * before starting it.
     */
    private Bundle bundle;
    private Intent intent;

    /**
     * Cache size in MB measured in onCreate; it is not measured again while the screen stays open.
     */
    private double size;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ly_setting_close = (LinearLayout) findViewById(R.id.ly_setting_close);
        rl_setting_gomine = (RelativeLayout) findViewById(R.id.rl_setting_gomine);
        //修改密码
        re_setting_goalterpwd = (RelativeLayout) findViewById(R.id.re_setting_goalterpwd);
        re_privacy_policy = (RelativeLayout) findViewById(R.id.re_privacy_policy);
        re_setting_as = (RelativeLayout) findViewById(R.id.re_setting_as);
        re_setting_affiliation = (RelativeLayout) findViewById(R.id.re_setting_affiliation);
        re_setting_join = (RelativeLayout) findViewById(R.id.re_setting_join);
        re_setting_exitlogin = (RelativeLayout) findViewById(R.id.re_setting_exitlogin);
        re_yijian = (RelativeLayout) findViewById(R.id.re_yijian);
        tx_size = (TextView) findViewById(R.id.tx_size);
        re_size_null = (RelativeLayout) findViewById(R.id.re_size_null);
        tx_versions = (TextView) findViewById(R.id.tx_versions);

        // Concatenating with "" hands setText a String whatever the version call returns.
        tx_versions.setText("" + RxDeviceTool.getAppVersionName(this));

        re_setting_goalterpwd.setOnClickListener(this);
        re_privacy_policy.setOnClickListener(this);
        ly_setting_close.setOnClickListener(this);
        rl_setting_gomine.setOnClickListener(this);
        re_setting_as.setOnClickListener(this);
        re_setting_affiliation.setOnClickListener(this);
        re_setting_join.setOnClickListener(this);
        re_setting_exitlogin.setOnClickListener(this);
        re_yijian.setOnClickListener(this);
        re_size_null.setOnClickListener(this);

        // Example: a cache holding 1,000,000 bytes gives 1,000,000 / 1,048,576 ≈ 0.9537 MB, which
        // rounds to 0.95 and shows "0.95M". A missing folder gives 0 and shows "0.0M".
        size = round(getDirSize(new File(getCacheDir(), "picasso-cache")), 2);
        tx_size.setText(size + "M");
    }


    /**
     * Builds the BigDecimal from Double.toString so rounding works on the decimal form. For
     * example, 2.345 becomes "2.345" and rounds half-up to 2.35, whereas the exact binary value of
     * 2.345 would round down to 2.34. A null value counts as 0.0, and a negative scale throws.
     */
    public static double round(Double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b = v == null ? new BigDecimal("0.0") : new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        // Dividing by one with a given scale and ROUND_HALF_UP simply rounds the value to that
        // many decimals.
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 取得文件夹的大小（单位 M）
     */
    public static double getDirSize(File f) {
        // Walks the tree recursively, adding each file's length in MB. A path that does not exist
        // prints a message and adds 0.
        double size = 0;
        if (f.exists()) {
            if (f.isDirectory()) {
                File flist[] = f.listFiles();
                for (File file : flist) {
                    size += getDirSize(file);
                }
            } else {
                // Bytes divided by 1024 twice gives megabytes, so each file adds a fraction such
                // as 524,288 bytes → 0.5.
                size = (double) (f.length()) / 1024d / 1024d;
            }
        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
        }
        return size;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_setting_close:
                finish();
                break;

            case R.id.rl_setting_gomine:
                startActivity(new Intent(this, Setting_MineActivity.class));
                break;

            //修改密码
            case R.id.re_setting_goalterpwd:
                startActivity(new Intent(this, AlterpwdActivity.class));
                break;

            case R.id.re_size_null:
                // The cache is deleted before the toast, and the toast still shows the size
                // measured at open time.
                deleteDir();
                // The toast reports the size measured when the screen opened, then both the size
                // and the label go back to zero.
                Toast.makeText(this, "已为您清理" + size + "M", Toast.LENGTH_SHORT).show();
                size = 0;
                tx_size.setText("0.0M");
                break;

            //隐私政策
            case R.id.re_privacy_policy:
                intent = new Intent();
                intent.setClass(this, WebActivity.class);
                bundle = new Bundle();
                bundle.putString("url", Api.WEB_PRIVACY_POLICY);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            //用户协议
            case R.id.re_setting_as:
                intent = new Intent();
                intent.setClass(this, WebActivity.class);
                bundle = new Bundle();
                bundle.putString("url", Api.WEB_AS_URL);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            //分享合作
            case R.id.re_setting_affiliation:
                intent = new Intent();
                intent.setClass(this, WebActivity.class);
                bundle = new Bundle();
                bundle.putString("url", Api.WEB_AFFILIATION_URL);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            //加入我们
            case R.id.re_setting_join:
                intent = new Intent();
                intent.setClass(this, WebActivity.class);
                bundle = new Bundle();
                bundle.putString("url", Api.WEB_JOIN_URL);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.re_yijian:
                intent = new Intent();
                intent.setClass(this, WebActivity.class);
                bundle = new Bundle();
                bundle.putString("url","http://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            //退出登陆
            case R.id.re_setting_exitlogin:
                // Stored user data is cleared before HomeActivity starts. This screen is not
                // finished, so it stays on the back stack.
                PreUtils.clearUserInfomation(SettingActivity.this);
                startActivity(new Intent(this, HomeActivity.class));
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


    /**
     * 删除目录 以及 目录下的文件
     *
     */
    public void deleteDir() {
        // Picasso 图片缓存目录
        File file = new File(getCacheDir(), "picasso-cache");

        // Removes the whole picasso-cache folder, not just its contents. getDirSize reports 0 for
        // it afterwards.
        deleteDirWihtFile(file);
    }

    /**
     * Returns without doing anything for null, a missing path or a plain file. Otherwise it
     * deletes the files, recurses into subfolders, and then deletes the folder itself.
     */
    public void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递归的方式删除文件夹
        }
        // Runs last because File.delete removes a directory only once it is empty. The boolean
        // results are not checked, so a leftover file keeps its folder.
        dir.delete();// 删除目录本身
    }
}
