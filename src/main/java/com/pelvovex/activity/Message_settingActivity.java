/*
 * Shows three image switches, for review, praise and attention, whose images flip on each click.
 * Each switch keeps its state in an int field that alternates between 0 and 1 inside onClick.
 * Nothing here saves or sends that state, so every flag starts at 0 again whenever the activity is
 * created.
 */
package com.pelvovex.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvovex.R;
import com.umeng.analytics.MobclickAgent;

public class Message_settingActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ly_message_close;

    private ImageView img_message_review, img_message_praise, img_message_attention;

    /**
     * Each flag is 0 until its first click and then alternates 0, 1, 0. A value of 0 means the
     * next click shows img_message_close.
     */
    private int review = 0, praise = 0, attention = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);

        img_message_review = (ImageView) this.findViewById(R.id.img_message_review);
        img_message_praise = (ImageView) this.findViewById(R.id.img_message_praise);
        img_message_attention = (ImageView) this.findViewById(R.id.img_message_attention);

        ly_message_close = (LinearLayout) this.findViewById(R.id.ly_message_close);
        ly_message_close.setOnClickListener(this);
        img_message_review.setOnClickListener(this);
        img_message_praise.setOnClickListener(this);
        img_message_attention.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.ly_message_close:
                finish();
                break;
            //评论
            case R.id.img_message_review:
                // The first click (0) shows the close image and sets 1; the second click restores
                // the select image and sets 0.
                if (review == 0) {
                    img_message_review.setImageResource(R.drawable.img_message_close);
                    review++;
                } else {
                    img_message_review.setImageResource(R.drawable.img_message_select);
                    review--;
                }
                break;
            //点赞
            case R.id.img_message_praise:
                // Same two-state toggle as review, kept in its own flag so the switches stay
                // independent.
                if (praise == 0) {
                    img_message_praise.setImageResource(R.drawable.img_message_close);
                    praise++;
                } else {
                    img_message_praise.setImageResource(R.drawable.img_message_select);
                    praise--;
                }
                break;
            //关注
            case R.id.img_message_attention:
                // Same two-state toggle again, for attention.
                if (attention == 0) {
                    img_message_attention.setImageResource(R.drawable.img_message_close);
                    attention++;
                } else {
                    img_message_attention.setImageResource(R.drawable.img_message_select);
                    attention--;
                }
                break;
        }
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
}
