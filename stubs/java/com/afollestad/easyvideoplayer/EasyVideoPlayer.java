// Stands in for com.afollestad:easyvideoplayer's EasyVideoPlayer: a view that plays a Uri with
// Android's MediaPlayer on a SurfaceView and reports to its EasyVideoCallback. No controls.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Plays one Uri with a MediaPlayer on a child SurfaceView and reports preparing, prepared, start,
 * pause, completion and errors to the callback. Playback starts only through autoplay once
 * prepared, because start is private here, whereas the library's player also lets callers start,
 * stop and seek.
 */
public class EasyVideoPlayer extends FrameLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private final MediaPlayer mPlayer = new MediaPlayer();
    private EasyVideoCallback mCallback;
    private boolean mAutoPlay;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
    }

    public void setCallback(EasyVideoCallback callback) {
        mCallback = callback;
    }

    /** Starts preparing the source; it plays once prepared if autoplay is on. */
    public void setSource(Uri source) {
        try {
            mPlayer.setDataSource(getContext(), source);
            mCallback.onPreparing(this);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            mCallback.onError(this, e);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    /** Kept for the callers; this stand-in shows no controls. */
    public void setHideControlsOnPlay(boolean hide) {
    }

    private void start() {
        mPlayer.start();
        mCallback.onStarted(this);
    }

    public void pause() {
        if (!mPlayer.isPlaying()) {
            return;
        }
        mPlayer.pause();
        mCallback.onPaused(this);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mCallback.onPrepared(this);
        if (mAutoPlay) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mCallback.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mCallback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mPlayer.setDisplay(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPlayer.release();
    }
}
