/*
 * Pages through the photo URL array from the "Photos" extra in a ViewPager, starting at the page
 * given by the "index" extra. A label above the pager shows the position as "n/total".
 * PhotoAdapter builds a plain ImageView for each page, loads it with Picasso and attaches the
 * click that finishes the activity.
 */
package com.pelvovex.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovex.R;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

/**
 * Full-screen viewer of the "Photos" URLs, opened at "index". A tap on a photo closes it.
 */
public class ImgPhotoActivity extends AppCompatActivity {
    private ViewPager vp_img_photo;
    private TextView tx_img_photo_index;
    private String[] Photos;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_photo);
        vp_img_photo = (ViewPager) findViewById(R.id.vp_img_photo);
        tx_img_photo_index = (TextView) findViewById(R.id.tx_img_photo_index);
        bundle = getIntent().getExtras();
        Photos = bundle.getStringArray("Photos");
        // The adapter is set before setCurrentItem, because the pager clamps the requested item to
        // the adapter's count.
        vp_img_photo.setAdapter(new PhotoAdapter());
        vp_img_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so 1 is added: position 0 of 4 photos reads "1/4".
                tx_img_photo_index.setText((position + 1) + "/" + Photos.length);
            }
        });
        vp_img_photo.setCurrentItem(bundle.getInt("index"));
        // Selecting the page already shown fires no page-selected callback, so the label is
        // written here as well; for example, index 2 of 5 photos shows "3/5".
        tx_img_photo_index.setText((vp_img_photo.getCurrentItem() + 1) + "/" + Photos.length);
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Photos.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, so matching is by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImgPhotoActivity.this);
            Picasso.with(ImgPhotoActivity.this).load(Photos[position]).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The view is added here and removed in destroyItem. The pager keeps only pages near
            // the current one, so a distant page is rebuilt and loaded again by Picasso when the
            // user returns to it.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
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
}
