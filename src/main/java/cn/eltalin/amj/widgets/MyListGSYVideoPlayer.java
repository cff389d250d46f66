/*
 * Extends the GSY list player with a custom layout that carries VIP tips, a pay layer, episode
 * buttons and a full-screen episode grid. init binds these views after the superclass has inflated
 * getLayoutId(). Taps on the previous, next and pay buttons and on grid items go out as broadcasts
 * with ACTION and a "data" extra naming the source, for the page to act on. When the library
 * copies the player, cloneParams carries this state across. playNext and backFromFull report
 * automatic next plays and leaving full screen.
 */
package cn.eltalin.amj.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;

import java.util.List;

import cn.eltalin.amj.R;
import cn.eltalin.amj.adapter.main.JiAdapter;
import cn.eltalin.amj.bean.VodShowBean;

/**
 * 播放器：试看提示、支付层、上一集/暂停/下一集和全屏时的选集。
 * 小窗口的按钮由页面绑定；全屏副本的按钮和选集用广播 cn.eltalin.amj.broadcast.action 通知页面
 */
public class MyListGSYVideoPlayer extends ListGSYVideoPlayer {

    public static final String ACTION = "cn.eltalin.amj.broadcast.action";

    private TextView mTvVodVipTips;
    private View mRlPayView;
    private TextView mTvPayTips;
    private TextView mTvPayBtnCion;
    private TextView mTvPayBtnVip;
    private View mLlJiBtn;
    private ImageView mPlayerPause;
    private ImageView mIvVideoInfoFav2;
    private GridView mFullJiList;
    /**
     * Kept together with mFullJiPosition so that cloneParams can rebuild the grid in the other
     * copy.
     */
    private List<VodShowBean.DataBean.ZuBean.JiBean> mFullJi;
    private int mFullJiPosition;
    /**
     * Told after an automatic move to the next episode, and passed to the copy through
     * cloneParams.
     */
    private onNextVideoAutoPlayListener mOnNextVideoPlayListener;

    public interface onNextVideoAutoPlayListener {
        /**
         * 一集播完，自动播放了 position 集
         */
        void onNextVideoAutoPlayed(int position);
    }

    public MyListGSYVideoPlayer(Context context) {
        super(context);
        init();
    }

    public MyListGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from both constructors after super, which has already inflated the layout. Every id
     * looked up here must exist in my_list_video_player, or the listener calls throw
     * NullPointerException.
     */
    private void init() {
        mTvVodVipTips = findViewById(R.id.tv_vod_vip_tips);
        mRlPayView = findViewById(R.id.rl_pay_view);
        mTvPayTips = findViewById(R.id.tv_pay_tips);
        mTvPayBtnCion = findViewById(R.id.tv_pay_btn_cion);
        mTvPayBtnVip = findViewById(R.id.tv_pay_btn_vip);
        mLlJiBtn = findViewById(R.id.ll_ji_btn);
        mPlayerPause = findViewById(R.id.player_pause);
        mIvVideoInfoFav2 = findViewById(R.id.iv_video_info_fav2);
        mFullJiList = findViewById(R.id.full_ji_list);
        sendOnClick(R.id.ji_prev, "ji_prev");
        sendOnClick(R.id.ji_next, "ji_next");
        sendOnClick(R.id.tv_pay_btn_cion, "payCion");
        sendOnClick(R.id.tv_pay_btn_vip, "payVip");
        // Forwards to the library's start button so that pause and resume use its own state
        // toggle.
        mPlayerPause.setOnClickListener(v -> getStartButton().callOnClick());
        findViewById(R.id.iv_pay_top_bar_back).setOnClickListener(v -> backFromFull());
        mFullJiList.setOnItemClickListener((parent, view, position, id) -> {
            // Plays the chosen episode here first, then tells the page which index was picked
            // through the "ji" extra.
            playPosition(position);
            getContext().sendBroadcast(new Intent(ACTION).putExtra("data", "ji_click").putExtra("ji", position));
        });
    }

    private void sendOnClick(int id, String data) {
        // Each tap sends a new global broadcast carrying only the data string, for example
        // "ji_prev".
        findViewById(id).setOnClickListener(v -> getContext().sendBroadcast(new Intent(ACTION).putExtra("data", data)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_list_video_player;
    }

    /**
     * 播放列表中的第 position 集
     */
    public void playPosition(int position) {
        // mPlayPosition is the inherited index into the URL list, and startPlayLogic starts that
        // entry.
        mPlayPosition = position;
        startPlayLogic();
    }

    @Override
    protected boolean playNext() {
        boolean next = super.playNext();
        // Reports only when the superclass actually moved on, and passes the index it moved to.
        if (next && mOnNextVideoPlayListener != null) {
            mOnNextVideoPlayListener.onNextVideoAutoPlayed(mPlayPosition);
        }
        return next;
    }

    @Override
    public boolean backFromFull() {
        boolean quit = super.backFromFull();
        // Broadcasts "quitFull" only when the player really left full screen.
        if (quit) {
            getContext().sendBroadcast(new Intent(ACTION).putExtra("data", "quitFull"));
        }
        return quit;
    }

    @Override
    protected void cloneParams(ListGSYVideoPlayer from, ListGSYVideoPlayer to) {
        super.cloneParams(from, to);
        // Both players must be of this class, or the casts throw ClassCastException.
        MyListGSYVideoPlayer f = (MyListGSYVideoPlayer) from;
        MyListGSYVideoPlayer t = (MyListGSYVideoPlayer) to;
        t.mOnNextVideoPlayListener = f.mOnNextVideoPlayListener;
        copy(f.mTvVodVipTips, t.mTvVodVipTips);
        copy(f.mTvPayTips, t.mTvPayTips);
        copy(f.mTvPayBtnCion, t.mTvPayBtnCion);
        copy(f.mTvPayBtnVip, t.mTvPayBtnVip);
        // The pay layer's visibility and the pause icon are copied unchanged, so the copy shows
        // the same state.
        t.mRlPayView.setVisibility(f.mRlPayView.getVisibility());
        t.mPlayerPause.setImageDrawable(f.mPlayerPause.getDrawable());
        if (f.mFullJi != null) {
            // The copy gets a rebuilt grid adapter only when an episode list was set.
            t.setFullJi(f.mFullJi, f.mFullJiPosition);
        }
        // The grid shows only on the full-screen copy, so it is hidden again on the way back to
        // the small player.
        t.mFullJiList.setVisibility(t.isIfCurrentIsFullscreen() ? VISIBLE : GONE);
    }

    private static void copy(TextView from, TextView to) {
        to.setText(from.getText());
        to.setVisibility(from.getVisibility());
    }

    public void setPlayerPauseButton(@DrawableRes int resId) {
        mPlayerPause.setImageResource(resId);
    }

    /**
     * 全屏时的选集列表
     */
    public void setFullJi(List<VodShowBean.DataBean.ZuBean.JiBean> jiList, int ji) {
        mFullJi = jiList;
        mFullJiPosition = ji;
        // Builds a new JiAdapter on each call from the list and the selected index.
        mFullJiList.setAdapter(new JiAdapter(jiList, getContext(), 1, ji));
    }

    public void setJiBtnShowHide() {
        // Toggles between VISIBLE and GONE. An INVISIBLE row becomes VISIBLE.
        mLlJiBtn.setVisibility(mLlJiBtn.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void setOnNextVideoPlayListener(onNextVideoAutoPlayListener onNextVideoPlayListener) {
        mOnNextVideoPlayListener = onNextVideoPlayListener;
    }

    public void setTvVodVipTipsText(String str) {
        mTvVodVipTips.setText(str);
    }

    /**
     * state is a View visibility constant and is passed straight to setVisibility. The other State
     * setters below work the same way.
     */
    public void setTvVodVipTipsState(int state) {
        mTvVodVipTips.setVisibility(state);
    }

    public void setPayViewState(int state) {
        mRlPayView.setVisibility(state);
    }

    public void setTvPayTipsText(String str) {
        mTvPayTips.setText(str);
    }

    public void setTvPayTipsState(int state) {
        mTvPayTips.setVisibility(state);
    }

    public void setTvPayBtnCionText(String str) {
        mTvPayBtnCion.setText(str);
    }

    public void setTvPayBtnCionState(int state) {
        mTvPayBtnCion.setVisibility(state);
    }

    public void setTvPayBtnVipText(String str) {
        mTvPayBtnVip.setText(str);
    }

    public void setTvPayBtnVipState(int state) {
        mTvPayBtnVip.setVisibility(state);
    }

    public void setIvVideoInfoFav2Image(@DrawableRes int resId) {
        mIvVideoInfoFav2.setImageResource(resId);
    }
}
