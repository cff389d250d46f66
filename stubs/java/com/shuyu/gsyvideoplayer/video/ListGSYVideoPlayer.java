/*
 * Keeps a list player's state without decoding anything. setUp picks the list and item, and
 * startPlayLogic and the start button move it between normal, playing, paused and complete. While
 * it plays, a main-thread tick each second advances the position by elapsed uptime and reports
 * progress; at the end it moves to the next item or completes. Full screen builds a second
 * instance by reflection, copies fields over with cloneParams, lays it on the content view and
 * lets it tick, and backFromFull copies them back. Each tick start registers the player with the
 * manager, so releaseAllVideos can stop it.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for GSYVideoPlayer's list player (not served). A player is a renderer and is not rebuilt: this one decodes
 * and shows nothing, but keeps the list, the item that plays, its state (0 normal, 2 playing, 5 paused, 6 complete),
 * a position that moves with the clock while playing, the callbacks, the lock, and full screen as a copy laid over
 * the window's content. Its views come from the subclass's layout by id: back, title, start, fullscreen,
 * lock_screen, surface_container, thumb, current.
 */
public abstract class ListGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    //nothing is decoded, so no real length is known: every item lasts this long (ms)
    public static final int DURATION = 5 * 60 * 1000;

    protected List<GSYVideoModel> mUriList = new ArrayList<>();
    protected int mPlayPosition;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mIfCurrentIsFullscreen;
    protected VideoAllCallBack mVideoAllCallBack;
    private GSYVideoProgressListener mGSYVideoProgressListener;
    private LockClickListener mLockClickListener;
    private ListGSYVideoPlayer mFullPlayer, mSmallPlayer;
    private long mPosition, mSeekOnStart, mTickTime;
    private boolean mNeedLockFull, mLock;
    private int mShrinkImageRes;
    private final ImageView mBackButton, mStartButton, mFullscreenButton, mLockScreen;
    private final TextView mTitleTextView, mCurrentTimeTextView;
    private final ViewGroup mThumbImageViewLayout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::tick;

    public ListGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public ListGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, getLayoutId(), this);
        mBackButton = find("back");
        mStartButton = find("start");
        mFullscreenButton = find("fullscreen");
        mLockScreen = find("lock_screen");
        mTitleTextView = find("title");
        mCurrentTimeTextView = find("current");
        mThumbImageViewLayout = find("thumb");
        //in the full-screen copy back and the full-screen button leave it; the page sets the small player's
        mBackButton.setOnClickListener(v -> backFromFull());
        mFullscreenButton.setOnClickListener(v -> backFromFull());
        mStartButton.setOnClickListener(v -> clickStartIcon());
        mThumbImageViewLayout.setOnClickListener(v -> {
            send(VideoAllCallBack::onClickStartThumb);
            startPlayLogic();
        });
        find("surface_container").setOnClickListener(v -> send(mIfCurrentIsFullscreen ? VideoAllCallBack::onClickBlankFullscreen : VideoAllCallBack::onClickBlank));
        mLockScreen.setOnClickListener(v -> {
            mLock = !mLock;
            mLockScreen.setActivated(mLock);
            int visibility = mLock ? INVISIBLE : VISIBLE;
            mStartButton.setVisibility(visibility);
            mBackButton.setVisibility(visibility);
            mFullscreenButton.setVisibility(visibility);
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLock);
            }
        });
    }

    protected abstract int getLayoutId();

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String id) {
        return (T) findViewById(getResources().getIdentifier(id, "id", getContext().getPackageName()));
    }

    private interface Event {
        void send(VideoAllCallBack callBack, String url, Object... objects);
    }

    private void send(Event event) {
        if (mVideoAllCallBack != null) {
            event.send(mVideoAllCallBack, getPlayUrl(), mTitleTextView.getText(), this);
        }
    }

    public boolean setUp(List<GSYVideoModel> url, boolean cacheWithPlay, int position) {
        stopTick();
        mUriList = url;
        mPlayPosition = position;
        mPosition = 0;
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    //plays the list's current item, from the seek position if one was set
    public void startPlayLogic() {
        stopTick();
        mPosition = mSeekOnStart;
        mSeekOnStart = 0;
        setState(CURRENT_STATE_PLAYING);
        startTick();
        // Here onPrepared fires at once, with no preparing state between start and playing; in
        // GSYVideoPlayer it comes only after the media has been prepared.
        send(VideoAllCallBack::onPrepared);
    }

    protected boolean playNext() {
        if (mPlayPosition + 1 >= mUriList.size()) {
            return false;
        }
        mPlayPosition++;
        startPlayLogic();
        return true;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            stopTick();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setState(CURRENT_STATE_PLAYING);
            startTick();
        }
    }

    public void resetCurrentPlayStateToPause() {
        stopTick();
        setState(CURRENT_STATE_PAUSE);
    }

    public void release() {
        stopTick();
        mPosition = 0;
        setState(CURRENT_STATE_NORMAL);
    }

    private void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            send(mIfCurrentIsFullscreen ? VideoAllCallBack::onClickStopFullscreen : VideoAllCallBack::onClickStop);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
            send(mIfCurrentIsFullscreen ? VideoAllCallBack::onClickResumeFullscreen : VideoAllCallBack::onClickResume);
        } else {
            startPlayLogic();
        }
    }

    private void startTick() {
        GSYVideoManager.setPlayer(this);
        mTickTime = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTick, 1000);
    }

    private void stopTick() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            advance();
        }
        mHandler.removeCallbacks(mTick);
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        mPosition = Math.min(DURATION, mPosition + now - mTickTime);
        mTickTime = now;
        showTime();
    }

    private void tick() {
        advance();
        if (mGSYVideoProgressListener != null) {
            // The second argument is always 0 here, where GSYVideoPlayer passes the buffered
            // percentage. Progress is a whole percent of the fixed length: at 90000 ms it is 90000
            // * 100 / 300000 = 30.
            mGSYVideoProgressListener.onProgress((int) (mPosition * 100 / DURATION), 0, (int) mPosition, DURATION);
        }
        if (mCurrentState != CURRENT_STATE_PLAYING) {
            return;
        }
        if (mPosition < DURATION) {
            mHandler.postDelayed(mTick, 1000);
        } else if (!playNext()) {
            setState(CURRENT_STATE_AUTO_COMPLETE);
            send(VideoAllCallBack::onAutoComplete);
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mThumbImageViewLayout.setVisibility(state == CURRENT_STATE_NORMAL ? VISIBLE : GONE);
        mTitleTextView.setText(mUriList.isEmpty() ? "" : mUriList.get(mPlayPosition).getTitle());
        showTime();
    }

    private void showTime() {
        mCurrentTimeTextView.setText(String.format(Locale.US, "%02d:%02d / %02d:%02d", mPosition / 60000, mPosition / 1000 % 60, DURATION / 60000, DURATION / 1000 % 60));
    }

    //lays a copy of this player over the window's content; it plays on from here until it is left
    public ListGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        ListGSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        stopTick();
        full.mIfCurrentIsFullscreen = true;
        full.mSmallPlayer = this;
        full.mLockScreen.setVisibility(mNeedLockFull ? VISIBLE : GONE);
        full.mFullscreenButton.setImageResource(mShrinkImageRes);
        cloneParams(this, full);
        mFullPlayer = full;
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (full.mCurrentState == CURRENT_STATE_PLAYING) {
            full.startTick();
        }
        full.send(VideoAllCallBack::onEnterFullscreen);
        return full;
    }

    //leaves full screen, the small player playing on from where the copy was; false if it was not open
    public boolean backFromFull() {
        ListGSYVideoPlayer small = mIfCurrentIsFullscreen ? mSmallPlayer : this;
        ListGSYVideoPlayer full = small.mFullPlayer;
        if (full == null) {
            return false;
        }
        full.stopTick();
        small.cloneParams(full, small);
        small.mFullPlayer = null;
        ((ViewGroup) full.getParent()).removeView(full);
        if (small.mCurrentState == CURRENT_STATE_PLAYING) {
            small.startTick();
        }
        small.send(VideoAllCallBack::onQuitFullscreen);
        return true;
    }

    protected void cloneParams(ListGSYVideoPlayer from, ListGSYVideoPlayer to) {
        to.mUriList = from.mUriList;
        to.mPlayPosition = from.mPlayPosition;
        to.mPosition = from.mPosition;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mGSYVideoProgressListener = from.mGSYVideoProgressListener;
        to.mLockClickListener = from.mLockClickListener;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mShrinkImageRes = from.mShrinkImageRes;
        to.setState(from.mCurrentState);
    }

    public ListGSYVideoPlayer getCurrentPlayer() {
        return mFullPlayer != null ? mFullPlayer : this;
    }

    public String getPlayUrl() {
        return mUriList.isEmpty() ? null : mUriList.get(mPlayPosition).getUrl();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener videoProgressListener) {
        mGSYVideoProgressListener = videoProgressListener;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setEnlargeImageRes(int enlargeImageRes) {
        mFullscreenButton.setImageResource(enlargeImageRes);
    }

    public void setShrinkImageRes(int shrinkImageRes) {
        mShrinkImageRes = shrinkImageRes;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view);
    }

    //gestures, rotation, animation and the Wi-Fi tip belong to the renderer and the device: not rebuilt
    public void setIsTouchWiget(boolean on) {
    }

    public void setRotateViewAuto(boolean on) {
    }

    public void setLockLand(boolean on) {
    }

    public void setShowFullAnimation(boolean on) {
    }

    public void setAutoFullWithSize(boolean on) {
    }

    public void setNeedShowWifiTip(boolean on) {
    }
}
