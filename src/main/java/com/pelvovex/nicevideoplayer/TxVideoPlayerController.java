/*
 * Builds the overlay views in code and turns taps into player calls. A tap on the start text
 * starts playback, a tap on the clarity text opens a list of grades, and a tap anywhere else
 * pauses a playing video. The chosen clarity's URL reaches the player through setClarity or
 * setNiceVideoPlayer, whichever runs last, and changing clarity restarts playback at the same
 * position. The player calls onPlayStateChanged on every state change to show or hide the cover,
 * the start text and the message.
 */
package com.pelvovex.nicevideoplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The views over the player: cover, title, start button, clarity choice and a status text.
 */
public class TxVideoPlayerController extends FrameLayout implements View.OnClickListener {
    private NiceVideoPlayer mNiceVideoPlayer;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mStart;
    private TextView mClarity;
    private TextView mMessage;
    private List<Clarity> mClarities;
    /**
     * Must be a valid index into a non-empty mClarities, or the get calls throw.
     */
    private int mClarityIndex;

    public TxVideoPlayerController(Context context) {
        super(context);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitle = addText(Gravity.TOP | Gravity.START);
        mStart = addText(Gravity.CENTER);
        mStart.setText("播放");
        mStart.setTextSize(18);
        mStart.setBackgroundColor(0x80000000);
        mClarity = addText(Gravity.BOTTOM | Gravity.END);
        mClarity.setVisibility(GONE);
        mMessage = addText(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mMessage.setVisibility(GONE);
        mStart.setOnClickListener(this);
        mClarity.setOnClickListener(this);
        // The whole overlay also listens, so a tap outside the two texts reaches onClick as the
        // pause case.
        setOnClickListener(this);
    }

    private TextView addText(int gravity) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        // Converts 8dp to pixels, for example 24 px at a density of 3.0.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return textView;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public ImageView imageView() {
        return mImage;
    }

    public void setClarity(List<Clarity> clarities, int defaultIndex) {
        mClarities = clarities;
        mClarityIndex = defaultIndex;
        // An empty list leaves the clarity text hidden and the player's URL unchanged.
        if (!clarities.isEmpty()) {
            mClarity.setText(clarities.get(defaultIndex).grade);
            mClarity.setVisibility(VISIBLE);
            // If no player is attached yet, setNiceVideoPlayer applies the URL later.
            if (mNiceVideoPlayer != null) {
                mNiceVideoPlayer.setUp(clarities.get(defaultIndex).videoUrl, null);
            }
        }
    }

    void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
        // Covers the case where setClarity ran before the player was attached.
        if (mClarities != null && !mClarities.isEmpty()) {
            niceVideoPlayer.setUp(mClarities.get(mClarityIndex).videoUrl, null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mStart) {
            // mNiceVideoPlayer must have been attached through NiceVideoPlayer.setController
            // before any tap.
            mNiceVideoPlayer.start();
        } else if (v == mClarity) {
            // The clarity text is visible only after a non-empty setClarity, and a GONE view gets
            // no clicks, so mClarities is set at this point.
            String[] grades = new String[mClarities.size()];
            for (int i = 0; i < grades.length; i++) {
                grades[i] = mClarities.get(i).grade;
            }
            new AlertDialog.Builder(getContext())
                    .setItems(grades, (dialog, which) -> changeClarity(which))
                    .show();
        } else if (mNiceVideoPlayer.isPlaying()) {
            mNiceVideoPlayer.pause();
        }
    }

    private void changeClarity(int index) {
        mClarityIndex = index;
        mClarity.setText(mClarities.get(index).grade);
        // State and position are read before release, because release resets the state to IDLE,
        // after which getCurrentPosition reports 0.
        int state = mNiceVideoPlayer.getState();
        int position = mNiceVideoPlayer.getCurrentPosition();
        if (state != NiceVideoPlayer.STATE_IDLE) {
            mNiceVideoPlayer.release();
        }
        mNiceVideoPlayer.setUp(mClarities.get(index).videoUrl, null);
        // An idle player only gets the new URL, while a started one restarts at the saved
        // position, for example start(30000) when it was 30 s in.
        if (state != NiceVideoPlayer.STATE_IDLE) {
            mNiceVideoPlayer.start(position);
        }
    }

    void onPlayStateChanged(int state) {
        // The cover shows only when idle, and the start text hides while preparing or playing, so
        // it shows when idle, paused, completed or in error.
        mImage.setVisibility(state == NiceVideoPlayer.STATE_IDLE ? VISIBLE : GONE);
        mStart.setVisibility(state == NiceVideoPlayer.STATE_PREPARING
                || state == NiceVideoPlayer.STATE_PLAYING ? GONE : VISIBLE);
        if (state == NiceVideoPlayer.STATE_PREPARING) {
            mMessage.setText("正在加载");
        } else if (state == NiceVideoPlayer.STATE_ERROR) {
            mMessage.setText("播放出错，请重试");
        }
        // The message shows only in PREPARING and ERROR; other states keep the last text but hide
        // it.
        mMessage.setVisibility(state == NiceVideoPlayer.STATE_PREPARING
                || state == NiceVideoPlayer.STATE_ERROR ? VISIBLE : GONE);
    }
}
