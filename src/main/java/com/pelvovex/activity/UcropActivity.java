/*
 * Has no layout of its own. onCreate hands the "uri" photo straight to UCrop, with cover.jpg in
 * the app cache directory as the destination. onActivityResult receives the crop, and only a
 * successful crop updates Pass.cover and posts a FirstEvent carrying the row index.
 */
package com.pelvovex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelvovex.utils.FirstEvent;
import com.pelvovex.utils.Pass;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Crops the "uri" photo into the cover file, sets Pass.cover to its path and tells PostedFragment
 * which row ("selPosition") is now the cover.
 */
public class UcropActivity extends AppCompatActivity {
    private int selPosition;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getIntent().getExtras();
        selPosition = bundle.getInt("selPosition");
        // The destination is fixed, so every crop targets the same cover.jpg path.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cover.jpg"));
        // The same 612:486 frame as EditActivity's cover crop.
        UCrop.of(Uri.parse(bundle.getString("uri")), destinationUri)
                .withAspectRatio(612, 486)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UCrop reports back through this callback with REQUEST_CROP, and RESULT_OK separates a
        // finished crop from a cancelled or failed one.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Pass.cover = UCrop.getOutput(data).getPath();
            EventBus.getDefault().post(new FirstEvent(selPosition));
        }
        // finish sits outside the check, so the screen closes on every result, successful or not.
        finish();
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
