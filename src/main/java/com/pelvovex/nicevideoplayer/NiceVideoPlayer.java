/*
 * Plays a single URL on a TextureView and reports each state change to an attached controller.
 * setUp stores the URL and headers, and start builds a new MediaPlayer, prepares it asynchronously
 * and starts it once prepared, seeking first if a position was given. Playback state lives in
 * mState and changes only through setState, which notifies the controller. The surface can arrive
 * before or after the MediaPlayer exists, so both start and onSurfaceTextureAvailable hand it
 * over. Before a fresh start the player registers with NiceVideoPlayerManager, which releases any
 * other current player.
 */
package com.pelvovex.nicevideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Plays one URL with android.media.MediaPlayer on a TextureView, under a controller view.
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int TYPE_NATIVE = 222;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;

    private int mPlayerType = TYPE_NATIVE;
    private int mState = STATE_IDLE;
    private String mUrl;
    private Map<String, String> mHeaders;
    /**
     * The position in ms to seek to once prepared; a value of 0 or less starts from the beginning.
     */
    private int mSeekOnPrepared;
    private MediaPlayer mMediaPlayer;
    /**
     * Null until the TextureView's surface is available and again after it is destroyed.
     */
    private Surface mSurface;
    private TxVideoPlayerController mController;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // The texture view is added first so that a controller added later by setController draws
        // above it.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public void setController(TxVideoPlayerController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        // Links the controller back to this player, and if the controller already has clarities
        // this pushes the chosen URL into setUp.
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only stores the values, which take effect on the next fresh start; a paused player resumes
     * its old source.
     */
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public void start() {
        start(0);
    }

    /**
     * Starts from the given position in ms; resumes if paused or completed.
     */
    public void start(int position) {
        // A paused or completed player keeps its MediaPlayer and resumes it, ignoring position, so
        // start(5000) while paused continues from where it stopped.
        if (mState == STATE_PAUSED || mState == STATE_COMPLETED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
            return;
        }
        // Any other non-idle state (preparing, playing or error) releases the old MediaPlayer
        // before a new one is built.
        if (mState != STATE_IDLE) {
            release();
        }
        // Registering releases whichever other player was current, so only one player plays at a
        // time.
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        LogUtil.d("start type " + mPlayerType + " url " + mUrl);
        mSeekOnPrepared = position;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setSurface(mSurface);
        mMediaPlayer.setOnPreparedListener(mp -> {
            // Seeks before starting so playback begins at the saved position, for example 12000 ms
            // after a clarity change.
            if (mSeekOnPrepared > 0) {
                mp.seekTo(mSeekOnPrepared);
            }
            mp.start();
            setState(STATE_PLAYING);
        });
        mMediaPlayer.setOnCompletionListener(mp -> setState(STATE_COMPLETED));
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            LogUtil.d("onError " + what + ", " + extra);
            setState(STATE_ERROR);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mUrl), mHeaders);
            mMediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            LogUtil.e("cannot open " + mUrl, e);
            // A bad URL or data source ends up here; the state becomes ERROR, so the next start
            // releases this MediaPlayer first.
            setState(STATE_ERROR);
        }
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    /**
     * Works with or without a MediaPlayer and always ends in IDLE, which makes the controller show
     * the cover again.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        setState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public int getState() {
        return mState;
    }

    public int getCurrentPosition() {
        // Every other state reports 0, so a clarity change made while preparing, completed or in
        // error restarts from the beginning.
        return mState == STATE_PLAYING || mState == STATE_PAUSED ? mMediaPlayer.getCurrentPosition() : 0;
    }

    private void setState(int state) {
        mState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Hands the new surface to an existing MediaPlayer, which covers a start that happened
        // before the view was laid out.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            // Detaches the surface from MediaPlayer before the Surface itself is released.
            mMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
