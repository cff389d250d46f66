/*
 * Plays one video title in three ways: streamed from the detail that getVodShow returns, played
 * offline from a downloaded file through the local WebServer, or shown in a WebView when a ji's
 * ext is "link". getVideoDetail feeds initVodInfo, which builds one GSYVideoModel playlist per zu
 * and wires the zu and ji grids. getJiInfo picks the play mode, and checkWifiToPlayVideo and
 * playVideo start the player. Selection state is shared across these methods: zui is the zu being
 * played, zuip is the zu shown in the grid, and jii is the ji being played. A progress listener
 * compares playback against the trial time and calls showPayView, which also handles purchases
 * through buyAdd or UserPayActivity. The file also pages recommendations and comments on scroll,
 * queues downloads in DownloadDbHelper, and writes playback history when the activity is
 * destroyed.
 */
package cn.eltalin.amj.activity.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.eltalin.amj.R;
import cn.eltalin.amj.activity.user.UserPayActivity;
import cn.eltalin.amj.adapter.main.CommentExpandAdapter;
import cn.eltalin.amj.adapter.main.JiAdapter;
import cn.eltalin.amj.adapter.main.JiDownLoadAdapter;
import cn.eltalin.amj.adapter.main.KeySearchAdapter;
import cn.eltalin.amj.adapter.main.ZuAdapter;
import cn.eltalin.amj.app.AmjApplication;
import cn.eltalin.amj.bean.BuyAddBean;
import cn.eltalin.amj.bean.FavInitBean;
import cn.eltalin.amj.bean.FavIsBean;
import cn.eltalin.amj.bean.PLIndexBean;
import cn.eltalin.amj.bean.PLZanBean;
import cn.eltalin.amj.bean.VodHitsBean;
import cn.eltalin.amj.bean.VodIndexBean;
import cn.eltalin.amj.bean.VodShowBean;
import cn.eltalin.amj.callback.RecycleItemListener;
import cn.eltalin.amj.common.ServiceApi;
import cn.eltalin.amj.common.exceptions.ApiException;
import cn.eltalin.amj.model.CollectionModel;
import cn.eltalin.amj.sqlite.DownloadVideo;
import cn.eltalin.amj.sqlite.HistoryVideo;
import cn.eltalin.amj.sqlite.helper.DownloadDbHelper;
import cn.eltalin.amj.sqlite.helper.HistoryDbHelper;
import cn.eltalin.amj.sqlite.services.WebServer;
import cn.eltalin.amj.utils.BaseUtils;
import cn.eltalin.amj.utils.Constant;
import cn.eltalin.amj.utils.DisplayUtil;
import cn.eltalin.amj.utils.GlideUtils;
import cn.eltalin.amj.utils.NetWorkUtils;
import cn.eltalin.amj.utils.SharedPreferencesUtil;
import cn.eltalin.amj.utils.ToastUtils;
import cn.eltalin.amj.utils.UserUtils;
import cn.eltalin.amj.widgets.CommentExpandableListView;
import cn.eltalin.amj.widgets.MarginDecoration;
import cn.eltalin.amj.widgets.MyDividerGridItemDecoration;
import cn.eltalin.amj.widgets.MyListGSYVideoPlayer;
import cn.eltalin.amj.widgets.NonScrollGridView;
import cn.eltalin.amj.widgets.PopShareView;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Binds to the detail player base class with MyListGSYVideoPlayer as its player type. onCreate
 * registers this activity as the player's callback, so the overridden onPrepared, onClickStop,
 * onClickResume and similar methods receive every player event and keep video_play_now and the
 * controller button in step.
 */
public class VideoActivity extends GSYBaseActivityDetail<MyListGSYVideoPlayer> {

    private static final String TAG = "VideoActivity";
    /**
     * The inline player from the layout. The player that actually gets controlled comes from its
     * getCurrentPlayer(), which can be a different instance while fullscreen; getCurPlayer and
     * onEnterFullscreen rely on that distinction.
     */
    @BindView(R.id.detail_player)
    MyListGSYVideoPlayer mDetailPlayer;
    @BindView(R.id.tv_vod_info_name)
    TextView mTvVodInfoName;
    @BindView(R.id.tv_vod_info_hits)
    TextView mTvVodInfoHits;
    @BindView(R.id.tv_vod_info_txt)
    TextView tvVodInfoTxt;
    @BindView(R.id.tv_vod_info_pf)
    TextView tvVodInfoPf;
    @BindView(R.id.tv_video_from)
    TextView tvVideoFrom;
    @BindView(R.id.tv_video_addtime)
    TextView tvVideoAddtime;
    @BindView(R.id.comment_nums)
    TextView commentNums;
    @BindView(R.id.comment_menu)
    LinearLayout commentMenu;
    @BindView(R.id.tv_vod_info_curji_name)
    TextView mTvVodInfoCurjiName;
    @BindView(R.id.tv_vod_info_ji_state)
    TextView mTvVodInfoJiState;
    @BindView(R.id.zu_list)
    NonScrollGridView mNonScrollGridViewZuList;
    @BindView(R.id.jiHS)
    HorizontalScrollView mHorizontalScrollViewJiHS;
    @BindView(R.id.ji_list)
    GridView mGridViewJiList;

    /**
     * A second ji grid. updateJiAdapter gives it the same adapter instance as ji_list, and
     * mJiItemClickListener is attached to both, so a selection made in either grid shows up in
     * both.
     */
    @BindView(R.id.ji_list2)
    GridView mGridViewJiList2;
    @BindView(R.id.iv_video_info_zan)
    ImageView ivVideoInfoZan;

    @BindView(R.id.view_hidden)
    FrameLayout viewHidden;

    @BindView(R.id.tv_vod_intro_name)
    TextView mTvVodIntroName;
    @BindView(R.id.tv_vod_intro_type)
    TextView mTvVodIntroType;
    @BindView(R.id.tv_vod_intro_diqu)
    TextView mTvVodIntroDiqu;
    @BindView(R.id.tv_vod_intro_year)
    TextView mTvVodIntroYear;
    @BindView(R.id.tv_vod_intro_daoyan)
    TextView mTvVodIntroDaoyan;
    @BindView(R.id.tv_vod_intro_zhuyan)
    TextView mTvVodIntroZhuyan;
    @BindView(R.id.tv_vod_intro_detail)
    TextView mTvVodIntroDetail;
    @BindView(R.id.tv_vod_intro_hits)
    TextView tvVodIntroHits;
    @BindView(R.id.tv_vod_intro_pf)
    TextView tvVodIntroPf;

    @BindView(R.id.video_player_view)
    View videoPlayerView;

    @BindView(R.id.iv_info_zu_arrow)
    ImageView mIvInfoZuArrow;

    @BindView(R.id.lv_video_recommend_list)
    RecyclerView mLvVideoRecommend;

    @BindView(R.id.lv_vod_pl_list)
    CommentExpandableListView mLvVodPlList;
    //评论
    @BindView(R.id.tv_pl_cancel)
    TextView tvPlCancel;

    @BindView(R.id.tv_pl_button)
    TextView mTvPlButton;

    @BindView(R.id.et_pl_neir)
    EditText mEtPlNeir;

    @BindView(R.id.ll_download_layout)
    LinearLayout llDownloadLayout;

    @BindView(R.id.download_title)
    TextView downloadTitle;

    @BindView(R.id.post_detail_nested_scroll)
    NestedScrollView mNestedScrollViewVideoInfo;

    @BindView(R.id.comment_scroll_view)
    NestedScrollView commentScrollView;
    @BindView(R.id.intro_view)
    LinearLayout mLlIntroView;

    @BindView(R.id.ll_video_intro)
    LinearLayout mLlVideoIntro;

    @BindView(R.id.ll_pl_list_layout)
    LinearLayout mLlPlListLayout;

    @BindView(R.id.ll_xuanji_layout)
    LinearLayout mLlXuanjiLayout;

    @BindView(R.id.ji_download)
    NonScrollGridView jiDownload;

    @BindView(R.id.video_info_layout)
    LinearLayout videoInfoLayout;

    @BindView(R.id.ll_ad_banner_layout)
    LinearLayout mLlAdBannerLayout;

    @BindView(R.id.iv_ad_banner)
    ImageView mIvAdBanner;

    @BindView(R.id.rl_vod_view)
    RelativeLayout mRlVodView;

    @BindView(R.id.rl_web_view)
    RelativeLayout mRlWebView;

    /**
     * Used only for ji whose ext is "link" and for the web branch of showPayView. onDestroy
     * blanks, clears and destroys it.
     */
    @BindView(R.id.web_player)
    WebView mWebPlayer;

    @BindView(R.id.iv_video_info_fav)
    ImageView mIvVideoInfoFav;


    /**
     * Paired with result code 2001 in onActivityResult. Only that exact pair is treated as a
     * completed VIP purchase.
     */
    private final int REQUEST_CODE_BUY_VIP = 1001;
    private BroadcastReceiver broadcastReceiver;
    private Unbinder unbinder;
    private String videoId;
    private VodShowBean.DataBean mDataBean;
    private ZuAdapter mZuAdapter;

    /**
     * Both values are first read when the activity is constructed and read again in onCreate.
     * Every server call uses them, and userNoLogin treats an empty value as logged out. onDestroy
     * sets both to null.
     */
    private String userToken = UserUtils.getUserToken();
    private String userId = UserUtils.getUserId();
    /**
     * zui is the zu whose ji is playing and zuip is the zu shown in the grid. They differ after
     * the user opens another zu in the zu grid but has not yet picked a ji from it.
     */
    private int zui = 0;
    private int zuip = 0;
    /**
     * Index of the playing ji within zui. history restore, playNext, playPrev, the ji click
     * listeners and the "ji_click" broadcast all change it, and onDestroy stores it in the history
     * row.
     */
    private int jii = 0;
    /**
     * Next comment page to request. getComments post-increments it and replyComment resets it to
     * 1. cmt_sum becomes 0 once a page comes back empty, which stops paging after the first page.
     */
    private int pl_page_no = 1;
    private int cmt_sum = 1;
    /**
     * An empty value means the next submission is a new comment. Otherwise it holds the id of the
     * comment being replied to, set by the reply tap in myCommentZanClickListener.
     */
    private String comment_id = "";
    private CommentExpandAdapter mCommentAdapter;
    /**
     * Set true on prepare and resume and false on stop. setControllerStartButton picks the pause
     * or play icon from it.
     */
    private boolean video_play_now = false;
    private LoadingDialog loadingDialog;

    /**
     * 记录是否忽略WiFi使用流量播放
     */
    private boolean playWithoutWifi = SharedPreferencesUtil.getDownloadNoWifi();
    /**
     * Selects the resume path in showPayView(2): 0 resumes the native player and any other value
     * reloads the web player. playVideo resets it to 0.
     */
    private int vod_player_ys = 0;
    /**
     * Downloaded rows for this videoId. onCreate loads them before onResume, and
     * getOfflineVideoDetail checks them. mOfflineZuId and mOfflineJiId default to -1 when the
     * intent omits them.
     */
    private List<DownloadVideo> mDownloadVideos;
    private int mOfflineZuId;
    private int mOfflineJiId;
    /**
     * One playlist per zu, in the same order as mDataBean.getZu(). This lets a zu index pick both
     * the bean list and the player list.
     */
    private List<List<GSYVideoModel>> mZuPlayLists = new ArrayList<>();
    private final ServiceApi mServiceApi;
    private final CollectionModel mCollectionModel;
    private final CompositeDisposable mCompositeDisposable;
    private String shareUrl = null;
    private String shareDescription = null;
    private boolean mPlayOffline = false;
    /**
     * The ji beans listed in the download panel. After initialisation it is the same list object
     * as mDataBean's zu list, so setDownType changes the detail beans themselves.
     */
    private List<VodShowBean.DataBean.ZuBean.JiBean> jiDownList = new ArrayList<>();
    private String INDEX_FILE_DIR = Constant.VIDEO_LOAD_BASE_URL;
    /**
     * Recommendation paging state. 0 means nothing has loaded yet, and the next call resets
     * like_video_list. A positive value is the last page requested. -1 stops further requests.
     */
    private int like_p = 0;
    private List<VodIndexBean.DataBean> like_video_list;
    /**
     * Prevents overlapping recommendation requests when many scroll events arrive before a
     * response comes back.
     */
    private boolean like_loading = false;
    private KeySearchAdapter mCaiLikeAdapter;
    /**
     * Position and duration in milliseconds from the progress listener. onDestroy stores both in
     * the history row, and history_played also serves as the seek target when saved history is
     * restored.
     */
    private int history_played = 0;
    private int history_total = 0;
    //标记是否是第一次，第一次需要检测历史播放记录
    private int history_first = 0;

    /**
     * The service API, the collection model and the disposable container are final fields, so they
     * are created here, before any lifecycle method runs. The service API comes from the
     * application's dependency component.
     */
    public VideoActivity() {
        mServiceApi = AmjApplication.getEltalinApplication().getAppComponent().getServiceApi();
        mCollectionModel = new CollectionModel(mServiceApi);
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Order matters. ButterKnife binds the views before any view or player access, the intent
     * extras are read before onResume uses them, and mDownloadVideos is loaded here because the
     * offline path in onResume reads it. The remaining calls configure the player, register the
     * global broadcast receiver and attach the scroll-to-load listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player3);
        unbinder = ButterKnife.bind(this);
        videoId = getIntent().getStringExtra("video_id");
        mOfflineZuId = getIntent().getIntExtra("zuid", -1);
        mOfflineJiId = getIntent().getIntExtra("jiid", -1);
        mPlayOffline = getIntent().getBooleanExtra("offline", false);
        userToken = UserUtils.getUserToken();
        userId = UserUtils.getUserId();
        loadingDialog = LoadingDialog.getInstance(this);
        // Returns null when video_id is missing. getOfflineVideoDetail checks for both null and
        // empty.
        mDownloadVideos = getOfflineVideos(videoId);
        initVideo();
        getCurPlayer().getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        resolveNormalVideoUI();
        getCurPlayer().setIsTouchWiget(true);
        getCurPlayer().setRotateViewAuto(false);
        getCurPlayer().setLockLand(false);
        getCurPlayer().setShowFullAnimation(false);
        //是否需要全屏锁定屏幕功能
        getCurPlayer().setNeedLockFull(true);
        getCurPlayer().setAutoFullWithSize(true);//设置true，横屏符合的宽高的处理
        // Sends every player event to this activity's overrides. Without it, video_play_now and
        // the pause button would no longer follow the player.
        getCurPlayer().setVideoAllCallBack(this);

        getCurPlayer().setEnlargeImageRes(R.mipmap.full_into);
        getCurPlayer().setShrinkImageRes(R.mipmap.full_exit);
        getCurPlayer().setNeedShowWifiTip(true);

        // While the fullscreen lock is on, automatic orientation handling is disabled so that
        // rotation cannot unlock the screen.
        getCurPlayer().setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        });

        initBroadcastReceiver();

        initScrollListener();
    }

    /**
     * Listens for the app-wide "cn.eltalin.amj.broadcast.action" action, which lets the player's
     * own controls call back into this activity. Each intent must carry extras with a "data"
     * entry, because the value is dereferenced directly. onDestroy unregisters the receiver.
     */
    public void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                String state = bundle.get("data").toString();
                Log.e(TAG, "onReceive: " + state);
                switch (state) {
                    case "quitFull":
                        mNestedScrollViewVideoInfo.scrollTo(0, 0);
                        break;
                    case "payCion":
                        buyVideo();
                        break;
                    case "payVip":
                        buyVip();
                        break;
                    case "ji_prev":
                        playPrev();
                        break;
                    case "ji_next":
                        playNext();
                        break;
                    // Records the ji index from the broadcast and redraws both ji grids with that
                    // index marked as playing.
                    case "ji_click":
                        jii = bundle.getInt("ji");
                        updateJiAdapter(1, jii);
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter("cn.eltalin.amj.broadcast.action");
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Loads more content when a scroll view comes within 200 px of its computed bottom. For
     * example, with a 1920 px screen, a 3000 px info layout and a 600 px player view, mH is 1680,
     * so scrollY 1500 leaves 180 px and triggers a load. The listener fires on every scroll event
     * inside that zone, so the callees must cope with repeated calls.
     */
    public void initScrollListener() {
        int dH = getResources().getDisplayMetrics().heightPixels;
        mNestedScrollViewVideoInfo.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int mH = videoInfoLayout.getMeasuredHeight() - dH + videoPlayerView.getMeasuredHeight();
                if (mH - scrollY < 200) {
                    //加载更多
                    getRecommendList();
                }
            }
        });
        // Same 200 px rule for the comment pane, using the measured height of the comment list.
        // The loading dialog is shown here, and getComments hides it on every outcome, including
        // when there is nothing more to load.
        commentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int mH = mLvVodPlList.getMeasuredHeight() - dH + videoPlayerView.getMeasuredHeight();
                if (mH - scrollY < 200) {
                    //加载更多
                    loadingDialog.show();
                    getComments();
                }
            }
        });
    }

    /**
     * Makes the detail, favourite, like and comment loads in onResume run once per activity, so
     * returning from UserPayActivity or from the background does not reload them.
     */
    boolean initVideoDetail = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!initVideoDetail) {
            getFavIndex();
            getZanIndex();
            // Offline mode skips the network detail entirely. The info scroll view is hidden
            // because the offline path never fills mDataBean.
            if (!mPlayOffline) {
                getVideoDetail();
            } else {
                //设置离线视频的播放地址，不显示其他的布局
                getOfflineVideoDetail();
                //离线播放的时候，隐藏用不到的布局
                mNestedScrollViewVideoInfo.setVisibility(View.GONE);
            }
            getComments();
            initVideoDetail = true;
        }
        // Analytics session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * One dispatcher for every bound click target. Most cases only toggle panel visibility, while
     * the buy, play, comment and download cases forward to the methods below.
     */
    @OnClick({R.id.comment_menu, R.id.ll_hide_download, R.id.download_select_all, R.id.download_goto, R.id.ll_video_intro, R.id.iv_video_info_zan, R.id.iv_video_info_fav, R.id.iv_video_info_download, R.id.iv_video_info_share, R.id.ll_zu_list, R.id.ll_show_xuanji, R.id.ll_hide_intro, R.id.ll_hide_xuanji, R.id.ll_hide_comment, R.id.tv_pl_button, R.id.tv_pl_cancel, R.id.ji_prev, R.id.player_pause, R.id.ji_next, R.id.iv_pay_top_bar_back, R.id.tv_pay_btn_cion, R.id.tv_pay_btn_vip})
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.comment_menu:
                mLlPlListLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_hide_download:
                llDownloadLayout.setVisibility(View.GONE);
                break;
            case R.id.download_select_all:
                // -2 tells updateDownloadAdapter to mark every unselected ji for download.
                updateDownloadAdapter(-2);
                break;
            case R.id.download_goto:
                goto_download();
                break;
            case R.id.ll_video_intro:
                if (mLlIntroView.getVisibility() == View.VISIBLE) {
                    mLlIntroView.setVisibility(View.GONE);
                } else {
                    mLlIntroView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_video_info_zan:
                zanVideo();
                break;
            case R.id.iv_video_info_fav:
                favVideo();
                break;
            case R.id.iv_video_info_download:
                // The download panel opens only for online playback and only when
                // checkDownLoadPermission confirms a logged-in VIP. That check is also what shows
                // the relevant toasts.
                if (!mPlayOffline && checkDownLoadPermission()) {
                    setDownloadView();
                    llDownloadLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_video_info_share:
                shareWechat();
                break;
            case R.id.ll_zu_list:
                if (mNonScrollGridViewZuList.getVisibility() == View.VISIBLE) {
                    mNonScrollGridViewZuList.setVisibility(View.GONE);
                    mIvInfoZuArrow.setImageResource(R.mipmap.right_small);
                } else {
                    mNonScrollGridViewZuList.setVisibility(View.VISIBLE);
                    mIvInfoZuArrow.setImageResource(R.mipmap.back);
                }
                break;
            case R.id.ll_show_xuanji:
                if (mLlXuanjiLayout.getVisibility() == View.VISIBLE) {
                    mLlXuanjiLayout.setVisibility(View.GONE);
                } else {
                    mLlXuanjiLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_hide_intro:
                mLlIntroView.setVisibility(View.GONE);
                break;
            case R.id.ll_hide_xuanji:
                mLlXuanjiLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_hide_comment:
                mLlPlListLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_pl_button:
                submitComment();
                break;
            case R.id.tv_pl_cancel:
                // Cancels a pending reply: clears the reply target, restores the default hint and
                // hides the keyboard, so the next submission is a top-level comment.
                comment_id = "";
                mEtPlNeir.setHint("\u6765\u8bc4\u4e00\u628a\uff1f");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                tvPlCancel.setVisibility(View.GONE);
                break;
            case R.id.ji_prev://上一集
                playPrev();
                break;
            case R.id.player_pause:
                // Reuses the player's own start button, which toggles between pause and play
                // according to the current player state.
                getCurPlayer().getStartButton().callOnClick();
                break;
            case R.id.ji_next:
                playNext();
                break;
            case R.id.iv_pay_top_bar_back:
                onBackPressed();
                break;
            case R.id.tv_pay_btn_cion:
                buyVideo();
                break;
            case R.id.tv_pay_btn_vip:
                buyVip();
                break;
        }
    }

    /**
     * Called from each player callback after video_play_now changes, so the custom pause button
     * always reflects the last prepare, stop or resume event.
     */
    private void setControllerStartButton() {
        if (video_play_now) {
            getCurPlayer().setPlayerPauseButton(R.mipmap.player_pause_normal);
        } else {
            getCurPlayer().setPlayerPauseButton(R.mipmap.player_play_normal);
        }
    }

    protected void playerPauseListener(boolean isPause) {
    }

    /**
     * Returns true only for a logged-in VIP user. It returns false after userNoLogin's toast,
     * after its own toast for non-VIP users, and when any exception is thrown while checking.
     */
    private boolean checkDownLoadPermission() {
        boolean canDownload = false;
        try {
            if (userNoLogin()) {
                canDownload = false;
            } else {
                if (!UserUtils.isVIP()) {
                    ToastUtils.showShort(VideoActivity.this, "\u60a8\u53ef\u6210\u4e3aVIP,\u4eab\u53d7\u4f1a\u5458\u6743\u9650");
                    canDownload = false;
                } else {
                    canDownload = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canDownload;
    }

    /**
     * Opens the payment screen only for logged-in users. The result comes back through
     * onActivityResult, which unlocks playback when the result code is 2001.
     */
    private void buyVip() {
        if (!userNoLogin()) {
            startActivityForResult(new Intent(VideoActivity.this, UserPayActivity.class), REQUEST_CODE_BUY_VIP);
        }
    }

    /**
     * Buys the current video with coins. A response code of 0 unlocks playback through
     * showPayView(2). Any other code is sent to onError with the server message, or a fixed
     * fallback when that message is empty, so every failure ends in a toast.
     */
    private void buyVideo() {
        if (!userNoLogin()) {
            Disposable disposable = mServiceApi.buyAdd(userId, userToken, videoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<BuyAddBean>() {
                        @Override
                        public void onNext(BuyAddBean buyAddBean) {
                            if (buyAddBean.getCode() == 0) {
                                ToastUtils.showShort(VideoActivity.this, buyAddBean.getMsg());
                                showPayView(2);
                            } else {
                                String msg = buyAddBean.getMsg();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "\u8d2d\u4e70\u5931\u8d25\uff0c\u7f51\u7edc\u4e0d\u4f73";
                                }
                                //操作错误
                                onError(new ApiException(buyAddBean.getCode(), msg));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(VideoActivity.this, e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            mCompositeDisposable.add(disposable);
        }

    }

    /**
     * Toggles the favourite state on the server through CollectionModel, which receives
     * mCompositeDisposable and so is cleared with the rest. A returned sign of 1 means favourited
     * (blue icon) and anything else means not favourited (grey icon). Error text comes from
     * data.msgX, falling back to the top-level msg.
     */
    private void favVideo() {
        if (!userNoLogin()) {
            if (TextUtils.isEmpty(videoId)) {
                ToastUtils.showShort(this, "\u89c6\u9891id\u4e3a\u7a7a");
            } else {
                mCollectionModel.initFav(userId, userToken, videoId, mCompositeDisposable, new DisposableObserver<FavInitBean>() {
                    @Override
                    public void onNext(FavInitBean favInitBean) {
                        if (favInitBean.getCode() == 0) {
                            ToastUtils.showShort(getApplicationContext(), favInitBean.getData().getMsgX());
                            if (favInitBean.getData().getSign() == 1) {
                                mIvVideoInfoFav.setImageResource(R.mipmap.favorite_blue);
                            } else {
                                mIvVideoInfoFav.setImageResource(R.mipmap.favorite_gary);
                            }
                        } else {
                            String str = favInitBean.getData().getMsgX();
                            int code = favInitBean.getCode();
                            if (TextUtils.isEmpty(str)) {
                                str = favInitBean.getMsg();
                            }
                            onError(new ApiException(code, str));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(getApplicationContext(), e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        }
    }

    /**
     * Toggles the like on the video. Unlike favVideo, it does not check the response code: it
     * shows data.msgX and sets the icon from sign, and network errors are ignored silently.
     */
    private void zanVideo() {
        if (!userNoLogin()) {
            if (TextUtils.isEmpty(videoId)) {
                ToastUtils.showShort(this, "\u89c6\u9891id\u4e3a\u7a7a");
            } else {
                Disposable disposable = mServiceApi.initZan(userId, userToken, videoId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<FavInitBean>() {
                            @Override
                            public void onNext(FavInitBean favInitBean) {
                                ToastUtils.showShort(getApplicationContext(), favInitBean.getData().getMsgX());
                                if (favInitBean.getData().getSign() == 1) {
                                    ivVideoInfoZan.setImageResource(R.mipmap.like_blue);
                                } else {
                                    ivVideoInfoZan.setImageResource(R.mipmap.like_gary);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                mCompositeDisposable.add(disposable);
            }
        }
    }

    /**
     * Returns true and shows a centred toast when either the user id or the token is empty.
     * Callers rely on this toast and show nothing of their own in that case.
     */
    private boolean userNoLogin() {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userToken)) {
            ToastUtils.showShortInCenter(this, "\u8bf7\u5148\u767b\u5f55");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Saves playback progress into the existing history row before videoId is cleared, because the
     * lookup needs it. Offline sessions and titles without a row are skipped. It then stops the
     * local server used for offline files, cancels pending requests before releasing the players,
     * and blanks the WebView before destroying it. The receiver registered in onCreate is
     * unregistered last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
        //记录播放历史
        HistoryVideo historyVideo = HistoryDbHelper.select(videoId);
        //离线播放类型，不用更新观看历史
        if (historyVideo != null && !mPlayOffline) {
            // jii, history_played and history_total hold the last values set by navigation and the
            // progress listener, so reopening the title resumes at this ji and position.
            historyVideo.setVideoJiId(jii);
            historyVideo.setPlayed(history_played);
            historyVideo.setTotal(history_total);
            HistoryDbHelper.update(historyVideo);
        }
        WebServer.finish();
        mCompositeDisposable.clear();
        GSYVideoManager.releaseAllVideos();
        mWebPlayer.loadUrl("_blank");
        mWebPlayer.clearHistory();
        mWebPlayer.clearCache(true);
        mWebPlayer.destroy();

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        userToken = null;
        userId = null;
        mDataBean = null;
        videoId = null;
        mZuAdapter = null;
        comment_id = null;
        mCommentAdapter = null;
        if (mZuPlayLists != null) {
            mZuPlayLists.clear();
            mZuPlayLists = null;
        }
        if (mDownloadVideos != null) {
            mDownloadVideos.clear();
            mDownloadVideos = null;
        }
        shareUrl = null;
        shareDescription = null;
        mJiItemClickListener = null;
        myCommentZanClickListener = null;
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Result code 2001 from UserPayActivity counts as a successful VIP purchase. showPayView(2)
     * removes the trial limit and resumes or restarts playback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BUY_VIP && resultCode == 2001) {
            showPayView(2);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the initial favourite icon with the same sign convention as favVideo. It also runs when
     * the user is logged out or offline. Failures, including non-zero codes routed to onError,
     * leave the icon unchanged.
     */
    private void getFavIndex() {
        Disposable disposable = mServiceApi.getFavIs(userId, userToken, videoId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<FavIsBean>() {
                    @Override
                    public void onNext(FavIsBean favIsBean) {
                        if (favIsBean.getCode() == 0) {
                            if (favIsBean.getData().getSign() == 1) {
                                mIvVideoInfoFav.setImageResource(R.mipmap.favorite_blue);
                            } else {
                                mIvVideoInfoFav.setImageResource(R.mipmap.favorite_gary);
                            }
                        } else {
                            onError(new ApiException(favIsBean.getCode(), favIsBean.getMsg()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Sets the initial like icon from the server's sign. Errors are ignored, so the icon keeps its
     * layout default.
     */
    private void getZanIndex() {
        Disposable disposable = mServiceApi.getZanIs(userId, userToken, videoId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<FavIsBean>() {
                    @Override
                    public void onNext(FavIsBean favIsBean) {
                        if (favIsBean.getCode() == 0) {
                            if (favIsBean.getData().getSign() == 1) {
                                ivVideoInfoZan.setImageResource(R.mipmap.like_blue);
                            } else {
                                ivVideoInfoZan.setImageResource(R.mipmap.like_gary);
                            }
                        } else {
                            onError(new ApiException(favIsBean.getCode(), favIsBean.getMsg()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Fetches the full detail. On code 0, initVodInfo builds the playlists and starts playback.
     * Non-zero codes and network failures both end in onError, which shows a toast and hides the
     * loading dialog. onComplete hides the dialog on success.
     */
    private void getVideoDetail() {
        if (TextUtils.isEmpty(videoId)) {
            ToastUtils.showShort(this, "\u89c6\u9891id\u4e3a\u7a7a");
        } else {
            loadingDialog.show();
            Disposable disposable = mServiceApi.getVodShow(userId, userToken, videoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<VodShowBean>() {
                        @Override
                        public void onNext(VodShowBean vodShowBean) {
                            if (vodShowBean.getCode() == 0) {
                                initVodInfo(vodShowBean.getData());
                            } else {
                                onError(new ApiException(vodShowBean.getCode(), vodShowBean.getMsg()));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(VideoActivity.this, "\u7f51\u7edc\u4e0d\u4f73\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                            if (loadingDialog != null) {
                                loadingDialog.hide();
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (loadingDialog != null) {
                                loadingDialog.hide();
                            }
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    private void getOfflineVideoDetail() {
        if (TextUtils.isEmpty(videoId)) {
            ToastUtils.showShort(this, "\u89c6\u9891id\u4e3a\u7a7a");
        } else {
            if (mDownloadVideos == null) {
                ToastUtils.showShort(this, "\u79bb\u7ebf\u89c6\u9891\u5217\u8868\u4e3a\u7a7a");
            } else if (mDownloadVideos.size() == 0) {
                ToastUtils.showShort(this, "\u79bb\u7ebf\u89c6\u9891\u5217\u8868\u4e3a\u7a7a");
            } else {
                DownloadVideo downloadVideo = getOfflineVideo(videoId, mOfflineZuId, mOfflineJiId);
                String offlineUrl = Constant.VIDEO_LOAD_BASE_URL + downloadVideo.getDownloadId() + "/index." + downloadVideo.getVideoType();
                WebServer.execute();
                offlineUrl = String.format("http://127.0.0.1:%d/%s", 8081, offlineUrl);
                Log.e(TAG, "getOfflineVideoDetail: " + offlineUrl);
                //设置视频名称
                mTvVodInfoName.setText(downloadVideo.getVideoName());
                List<GSYVideoModel> modelList = new ArrayList<>();
                // The single-item playlist is titled with the video name followed by the
                // downloaded ji's name. No zu or ji grids are built, which is why playNext and
                // playPrev do nothing offline.
                modelList.add(new GSYVideoModel(offlineUrl, downloadVideo.getVideoName() + downloadVideo.getDownloadSelect()));
                getCurPlayer().setUp(modelList, true, 0);
                getCurPlayer().startPlayLogic();
            }
        }
    }

    /**
     * Turns the detail into player state. It stores the bean, builds one playlist per zu, fills
     * the info and intro texts, wires the zu and ji grids, restores history, and starts the chosen
     * ji through getJiInfo. Finally it installs the trial-time progress listener, starts
     * recommendation loading and reports a hit. It assumes at least one zu, because it reads
     * zuBeans.get(0) unconditionally.
     */
    private void initVodInfo(VodShowBean.DataBean dataBean) {
        mDataBean = dataBean;
        //设置播放列表,如果有history记录，就是从history记录开始播放
        List<VodShowBean.DataBean.ZuBean> zuBeans = dataBean.getZu();
        shareUrl = dataBean.getShareurl();
        shareDescription = dataBean.getName();
        int size = zuBeans.size();
        for (int zu = 0; zu < size; zu++) {
            List<VodShowBean.DataBean.ZuBean.JiBean> jiBeanList = zuBeans.get(zu).getJi();
            List<GSYVideoModel> modelList = new ArrayList<>(jiBeanList.size());
            for (int ji = 0; ji < jiBeanList.size(); ji++) {
                VodShowBean.DataBean.ZuBean.JiBean jiBean = jiBeanList.get(ji);
                //添加每一集视频
                modelList.add(new GSYVideoModel(jiBean.getPurl(), dataBean.getName() + "-" + jiBean.getName()));
            }
            //添加到播放列表
            mZuPlayLists.add(modelList);
        }
        if (mZuPlayLists.size() > 0) {
            //设置播放组
            getCurPlayer().setUp(mZuPlayLists.get(0), true, 0);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            GlideUtils.loadImageView(this, mDataBean.getPic(), imageView);
            getCurPlayer().setThumbImageView(imageView);
        }

        String cname = dataBean.getCname();
        //设置视频名称
        mTvVodInfoName.setText(dataBean.getName());
        mTvVodInfoHits.setText("\u64ad\u653e\uff1a" + dataBean.getHits());
        tvVodInfoTxt.setText(dataBean.getText());
        tvVodInfoPf.setText("\u8c46\u74e3\u8bc4\u5206" + dataBean.getPf());
        tvVideoFrom.setText("\u6765\u6e90:\u7f51\u7edc");
        tvVideoAddtime.setText("\u53d1\u5e03\u65f6\u95f4\uff1a" + dataBean.getAddtime());
        commentMenu.setVisibility(View.VISIBLE);
        commentNums.setText(dataBean.getComment_count());
        mTvVodInfoCurjiName.setText(zuBeans.get(0).getName());
        mTvVodInfoJiState.setText(dataBean.getState());

        mZuAdapter = new ZuAdapter(zuBeans, this);
        mNonScrollGridViewZuList.setAdapter(mZuAdapter);
        // Selecting a zu reloads the player with that zu's playlist at index 0 and resizes the ji
        // grid. The grid marks jii as playing (playing = 1) only when the shown zu zuip equals the
        // playing zu zui; otherwise no ji is highlighted.
        mNonScrollGridViewZuList.setOnItemClickListener((parent, view, position, id) -> {
            zuip = position;
            mTvVodInfoCurjiName.setText(mDataBean.getZu().get(position).getName());
            mZuAdapter.setCurrentSelect(position);
            setPlayZu(position);
            int playing = 0;
            if (zui == zuip) {
                playing = 1;
            }
            List<VodShowBean.DataBean.ZuBean.JiBean> jiBeans = zuBeans.get(position).getJi();
            changeGridView(this, mGridViewJiList, jiBeans.size(), 40, 10);
            jiScroll(playing);
            updateJiAdapter(playing, jii);
        });
        // Sizes the ji grid to fit every ji of the playing zu side by side, so the grid scrolls
        // horizontally.
        changeGridView(this, mGridViewJiList, zuBeans.get(zui).getJi().size(), 40, 10);
        HistoryVideo historyVideo = HistoryDbHelper.select(mDataBean.getId());
        // Restores the last position from saved history. The zu is reset to 0, and jii and
        // history_played are taken from the row, so the first playVideo seeks to the saved
        // position.
        if (historyVideo != null) {
            zui = 0;
            jii = historyVideo.getVideoJiId();
            history_played = historyVideo.getPlayed();
        }
        //第一次完成，就是模拟用户点击列表
        history_first = 1;
        getJiInfo();

        updateJiAdapter(1, jii);
        mGridViewJiList.setOnItemClickListener(mJiItemClickListener);
        mGridViewJiList2.setOnItemClickListener(mJiItemClickListener);
        // When the player auto-advances, the shown zu becomes the playing zu and the grids
        // highlight the new ji. Positions equal to jii are ignored to avoid a redundant redraw.
        setOnNextVideoPlayListener(position -> {
            if (jii != position) {
                zui = zuip;
                jii = position;
                Logger.e("onNextVideoAutoPlayed#jii=" + jii);
                jiScroll(1);
                updateJiAdapter(1, jii);
            }
        });

        mTvVodIntroName.setText(dataBean.getName());
        mTvVodIntroType.setText(cname);
        mTvVodIntroDiqu.setText(dataBean.getDiqu());
        mTvVodIntroYear.setText(dataBean.getYear());
        mTvVodIntroDaoyan.setText(dataBean.getDaoyan());
        mTvVodIntroZhuyan.setText(dataBean.getZhuyan());
        mTvVodIntroDetail.setText(dataBean.getText());
        tvVodIntroHits.setText("\u64ad\u653e\uff1a" + dataBean.getHits());
        tvVodIntroPf.setText("\u8c46\u74e3\u8bc4\u5206" + dataBean.getPf());

        // Records progress for history and enforces the trial limit. looktime is in seconds and
        // currentPosition in milliseconds: with looktime 300, the pay view appears once the
        // position passes 300000 ms while the player is in a playing state. A looktime of 0 or -1
        // disables the check.
        setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                try {
                    history_played = currentPosition;
                    history_total = duration;

                    //试看时间到了就显示支付
                    if (getCurPlayer().isInPlayingState()
                            && mDataBean.getLooktime() > 0
                            && currentPosition > mDataBean.getLooktime() * 1000) {
                        showPayView(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Loads the first recommendation page now that mDataBean and its cid are available.
        // Earlier scroll-triggered calls returned early because mDataBean was null.
        getRecommendList();

        getHitsAdd();
    }

    /**
     * Pages recommendations of the same cid ordered by "rhits", 10 per request. like_p is
     * incremented before the request, so the guard lets pages 1 through 11 load before like_p > 10
     * stops it. A short page, a non-zero code or a network error sets like_p to -1, which stops
     * all further requests. The like_p == 0 reset runs before the loading check, so the list is
     * only recreated before the first request.
     */
    private void getRecommendList() {
        if (like_p == 0) {
            like_video_list = new ArrayList<>();
        }
        if (like_loading) {
            return;
        }
        if (like_p == -1 || like_p > 10) {
            return;
        }
        if (mDataBean == null) {
            return;
        }
        if (mDataBean.getCid() == null) {
            return;
        }
        like_p = like_p + 1;
        like_loading = true;
        Disposable disposable = mServiceApi.getLikeVod(10, like_p, mDataBean.getCid(), "rhits")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<VodIndexBean>() {
                    @Override
                    public void onNext(VodIndexBean vodIndexBean) {
                        Log.e(TAG, "onNext: " + vodIndexBean.getData().size());
                        if (vodIndexBean.getCode() == 0) {
                            like_video_list.addAll(vodIndexBean.getData());
                            Log.e(TAG, "onNext---: " + like_video_list.size());
                            initRecycleView(like_video_list);
                            // A page with fewer than 10 items is treated as the last page.
                            if (vodIndexBean.getData().size() < 10) {
                                like_p = -1;
                            }
                        } else {
                            like_p = -1;//数据错误，直接终端获取数据
                            onError(new ApiException(vodIndexBean.getCode(), vodIndexBean.getMsg()));
                        }
                        like_loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        like_loading = false;
                        like_p = -1;
                    }

                    @Override
                    public void onComplete() {
                        like_loading = false;
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Recreates the adapter with the whole accumulated list after each page. Decorations are added
     * only when none exist yet, so repeated calls do not stack margins. Tapping a different video
     * opens a new VideoActivity and finishes this one; tapping the current video only shows a
     * toast.
     */
    private void initRecycleView(List<VodIndexBean.DataBean> videoList) {
        if (mLvVideoRecommend != null) {
            mLvVideoRecommend.setNestedScrollingEnabled(false);
        }
        mCaiLikeAdapter = new KeySearchAdapter(this, videoList);
        if (mLvVideoRecommend.getItemDecorationCount() == 0) {
            mLvVideoRecommend.addItemDecoration(new MarginDecoration(this));
            mLvVideoRecommend.addItemDecoration(new MyDividerGridItemDecoration(0, 0));
        }
        mLvVideoRecommend.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        mLvVideoRecommend.setLayoutManager(manager);
        mCaiLikeAdapter.setRecycleItemListener(new RecycleItemListener() {
            @Override
            public void onItemClick(View view) {
                Intent intent = new Intent(VideoActivity.this, VideoActivity.class);
                int position = mLvVideoRecommend.getChildAdapterPosition(view);//获得position
                String vId = videoList.get(position).getId();
                if (videoId.equals(vId)) {
                    ToastUtils.showShort(VideoActivity.this, "\u6b63\u5728\u64ad\u653e...");
                } else {
                    intent.putExtra("video_id", vId);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onItemLongClick(View view) {

            }
        });
        mLvVideoRecommend.setAdapter(mCaiLikeAdapter);
    }

    /**
     * Builds the ji adapter from the shown zu (zuip). p_playing 1 marks p_jii as playing, and 0
     * marks nothing. The same ji list and index go to the player so that its fullscreen ji
     * controls stay in step.
     */
    private void updateJiAdapter(int p_playing, int p_jii) {
        JiAdapter jiAdapter = new JiAdapter(mDataBean.getZu().get(zuip).getJi(), this, p_playing, p_jii);
        mGridViewJiList.setAdapter(jiAdapter);
        mGridViewJiList2.setAdapter(jiAdapter);
        getCurPlayer().setFullJi(mDataBean.getZu().get(zuip).getJi(), p_jii);
    }

    /**
     * Pauses the current video and loads the chosen zu's playlist at index 0. Out-of-range
     * positions are ignored.
     */
    private void setPlayZu(int position) {
        if (mZuPlayLists.size() > position) {
            //切换到正在播放第几组
            getCurPlayer().onVideoPause();
            getCurPlayer().setUp(mZuPlayLists.get(position), true, 0);
        }
    }

    /**
     * Picks how to play zu zui, ji jii. look 0 blocks playback with a toast. ext "link" goes to
     * the WebView. Otherwise the player starts when looktime is -1 (unlocked), when vip is "0", or
     * when looktime is positive (trial). For example, looktime 0 with vip "3" matches no branch,
     * and nothing is played.
     */
    private void getJiInfo() {
        VodShowBean.DataBean.ZuBean.JiBean jiBean = mDataBean.getZu().get(zui).getJi().get(jii);
        String ext = jiBean.getExt();
        String vip = mDataBean.getVip();
        String purl = jiBean.getPurl();

        if (mDataBean.getLook() == 0) {
            ToastUtils.showShort(this, "\u5f53\u524d\u89c6\u9891\u4e0d\u53ef\u89c2\u770b:look=0");
        } else if ("link".equals(ext)) {
            playWeb(purl);
        } else if (mDataBean.getLooktime() == -1 || "0".equals(vip) || mDataBean.getLooktime() > 0) {
            checkWifiToPlayVideo(purl);
        }
    }

    /**
     * Switches to the WebView player for "link" ji. JavaScript, DOM storage and autoplay without a
     * gesture are enabled, and JSContract is exposed to the page as "contact". Returning false
     * from shouldOverrideUrlLoading keeps navigation inside this WebView. After each page load, a
     * script calls play() on every video element in the page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void playWeb(String purl) {
        //网页
        mRlVodView.setVisibility(View.GONE);
        mRlWebView.setVisibility(View.VISIBLE);
        WebSettings ws = mWebPlayer.getSettings();
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
        ws.setBuiltInZoomControls(true);
        ws.setGeolocationEnabled(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setMediaPlaybackRequiresUserGesture(false);
        mWebPlayer.addJavascriptInterface(new JSContract(), "contact");
        mWebPlayer.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebPlayer.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
            }
        });
        mWebPlayer.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mWebPlayer.loadUrl(purl);
    }

    /**
     * Advances within the playing zu. Size stays 0 if the detail is missing, and that case shows
     * the same "no more" toast as reaching the last ji. The grids are redrawn only when the shown
     * zu is the playing zu, because updateJiAdapter reads zuip. Offline playback ignores the call.
     */
    private void playNext() {
        if (!mPlayOffline) {
            int size = 0;
            try {
                size = mDataBean.getZu().get(zui).getJi().size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jii + 1 < size) {
                jii = jii + 1;
                getJiInfo();
                if (zui == zuip) {
                    updateJiAdapter(1, jii);
                    jiScroll(1);
                }
            } else {
                ToastUtils.showShort(getApplicationContext(), "\u6ca1\u6709\u4e0b\u4e00\u96c6\u4e86");
            }
        }
    }

    /**
     * Mirror of playNext: steps jii back by one, and at index 0 only shows a toast. Offline
     * playback ignores the call.
     */
    private void playPrev() {
        if (!mPlayOffline) {
            if (jii > 0) {
                jii = jii - 1;
                getJiInfo();
                if (zui == zuip) {
                    updateJiAdapter(1, jii);
                    jiScroll(1);
                }
            } else {
                ToastUtils.showShort(getApplicationContext(), "\u6ca1\u6709\u4e0a\u4e00\u96c6\u4e86");
            }
        }
    }

    private void jiScroll(int sign) {
    }

    /**
     * sign 2 means the purchase succeeded. It sets looktime to -1, which turns off the trial check
     * and satisfies getJiInfo's unlock branch, hides the pay overlay and resumes playback. Any
     * other sign shows the overlay, pauses both players and builds the price text from the
     * detail's vip level. The cion value must parse as an integer, or Integer.valueOf throws.
     */
    private void showPayView(int sign) {
        String jiPUrl = mDataBean.getZu().get(zui).getJi().get(jii).getPurl();
        boolean isVip = UserUtils.isVIP();
        if (sign == 2) {//支付成功
            //更换播放地址
            mDataBean.setLooktime(-1);
            setRlPayViewState(View.GONE);

            if (vod_player_ys == 0) {
                mRlVodView.setVisibility(View.VISIBLE);
                // A paused native player just resumes. Otherwise the ji is started again through
                // the mobile-data check.
                if (getCurPlayer().getCurrentState() == MyListGSYVideoPlayer.CURRENT_STATE_PAUSE) {
                    getCurPlayer().onVideoResume();
                } else {
                    checkWifiToPlayVideo(jiPUrl);
                }
            } else {
                mRlWebView.setVisibility(View.VISIBLE);
                mWebPlayer.loadUrl(jiPUrl);
                vod_player_ys = 1;
            }
        } else {//初始化
            setRlPayViewState(View.VISIBLE);
            mRlWebView.setVisibility(View.GONE);
            mWebPlayer.loadUrl("_blank");
            getCurPlayer().onVideoPause();
            String tips = "";
            int payCion = Integer.valueOf(mDataBean.getCion());
            // sign 1 comes from the progress listener when the trial time runs out. It adds a
            // trial-ended prefix to the tip text.
            if (sign == 1) {
                tips = "\u8bd5\u770b\u7ed3\u675f\uff0c";
            }
            String vip = mDataBean.getVip();
            switch (vip) {
                case "4":
                    tips += "VIP\u4f1a\u5458\u53ef\u514d\u8d39,\u666e\u901a\u4f1a\u5458\u9700\u4ed8\u8d39" + payCion + "\u91d1\u5e01\uff01";
                    setTvPayBtnVipState(View.VISIBLE);
                    setTvPayBtnCionState(View.VISIBLE);
                    break;
                case "3":
                    tips += "VIP\u4f1a\u5458\u4e13\u4eab\u89c6\u9891\uff01";
                    setTvPayBtnVipState(View.VISIBLE);
                    setTvPayBtnCionState(View.GONE);
                    break;
                case "2":
                    tips += "\u666e\u901a\u4f1a\u5458\u9700\u652f\u4ed8" + payCion + "\u91d1\u5e01\uff0cVIP\u4f1a\u54585\u6298\u4f18\u60e0";
                    setTvPayBtnVipState(View.VISIBLE);
                    setTvPayBtnCionState(View.VISIBLE);
                    // For vip level "2", VIP users see half the coin price rounded to the nearest
                    // coin: 15 coins becomes Math.round(7.5f) = 8.
                    if (isVip) {
                        payCion = Math.round(payCion / 2f);
                    }
                    break;
                case "1":
                // Level "1" and any unknown level offer the coin purchase only, with the VIP
                // button hidden.
                default:
                    tips += "\u70b9\u64ad\u89c6\u9891\uff0c\u89c2\u770b\u9700\u652f\u4ed8" + payCion + "\u91d1\u5e01";
                    setTvPayBtnVipState(View.GONE);
                    setTvPayBtnCionState(View.VISIBLE);
                    break;
            }
            setTvPayTipsText(tips);
            setTvPayBtnCionText(String.format(Locale.CHINA, "%d\u91d1\u5e01\u8d2d\u4e70", payCion));
        }
    }

    /**
     * 检查是否已经使用流量播放，每次播放之前检查一次
     *
     * @param url 播放的url
     */
    private void checkWifiToPlayVideo(String url) {
        // Shows the mobile-data dialog only when the user has not already accepted mobile
        // playback, WiFi is off, and the URL does not start with "file". Local files and WiFi
        // playback go straight to playVideo. Choosing to stop leaves the player paused.
        if (!playWithoutWifi) {
            if (!NetWorkUtils.isWifiConnected(this) && !url.startsWith("file")) {
                getCurPlayer().onVideoPause();
                new AlertDialog.Builder(this)
                        .setTitle("\u6e29\u99a8\u63d0\u793a")
                        .setMessage("\u6ce8\u610f\uff1a\u5f53\u524d\u4f7f\u7528\u7684\u662f\u79fb\u52a8\u7f51\u7edc\uff0c\u975eWIFI\u72b6\u6001\u4e0b\u662f\u5426\u7ee7\u7eed\u89c2\u770b\uff1f")
                        .setPositiveButton("\u7ee7\u7eed\u89c2\u770b", (dialog, which) -> {
                            playWithoutWifi = true;
                            playVideo(url);
                            dialog.dismiss();
                        })
                        .setNegativeButton("\u505c\u6b62\u89c2\u770b", (dialog, which) -> {
                            playWithoutWifi = false;
                            dialog.dismiss();
                        })
                        .show();
            } else {
                playVideo(url);
            }
        } else {
            playVideo(url);
        }
    }

    /**
     * Finds the ji's position in zui's playlist by exact URL match and plays that index. When no
     * URL matches, it passes -1 so the player starts its current item instead. The saved seek
     * position is used only on the first call after history restore.
     */
    private void playVideo(String url) {
        vod_player_ys = 0;
        //history_first==1,就可以取出历史记录的播放产量
        int seek = 0;
        if (history_first == 1) {
            history_first = 2;
            seek = history_played;
        }

        List<GSYVideoModel> modelList = mZuPlayLists.get(zui);
        for (int i = 0; i < modelList.size(); i++) {
            if (url.equals(modelList.get(i).getUrl())) {
                playVideo(i, seek);
                return;
            }
        }
        playVideo(-1, seek);
    }

    /**
     * Switches back to the native player and blanks the WebView. It then sets the trial tip:
     * looktime is in seconds and is shown in whole minutes by integer division, so 90 seconds
     * appears as 1. The tip is visible only while a trial limit exists. The seek must be set
     * before playback starts.
     */
    private void playVideo(int position, long seek) {
        mRlWebView.setVisibility(View.GONE);
        mRlVodView.setVisibility(View.VISIBLE);
        Log.e(TAG, "playVideo: seek:" + seek);
        mWebPlayer.loadUrl("_blank");
        String vod_tips;
        String vip = mDataBean.getVip();
        switch (vip) {
            case "4":
                vod_tips = "\u8bd5\u770b" + mDataBean.getLooktime() / 60 + "\u5206\u949f\uff0c\u89c2\u770b\u5b8c\u6574\u7248\u8bf7\u5f00\u901aVIP";
                break;
            case "3":
                vod_tips = "\u8bd5\u770b" + mDataBean.getLooktime() / 60 + "\u5206\u949f\uff0c\u89c2\u770b\u5b8c\u6574\u7248\u8bf7\u5f00\u901aVIP";
                break;
            case "2":
                vod_tips = "\u8bd5\u770b" + mDataBean.getLooktime() / 60 + "\u5206\u949f\uff0c\u89c2\u770b\u5b8c\u6574\u7248\u9700\u652f\u4ed8" + mDataBean.getCion() + "\u91d1\u5e01\uff0cvip\u4f1a\u54585\u6298";
                break;
            default:
                vod_tips = "\u8bd5\u770b" + mDataBean.getLooktime() / 60 + "\u5206\u949f\uff0c\u89c2\u770b\u5b8c\u6574\u7248\u9700\u652f\u4ed8" + mDataBean.getCion() + "\u91d1\u5e01";
                break;
        }
        setTvVodVipTipsText(vod_tips);

        if (mDataBean.getLooktime() > 0) {
            setTvVodVipTipsState(View.VISIBLE);
        } else {
            setTvVodVipTipsState(View.GONE);
        }
        if (seek > 0) {
            getCurPlayer().setSeekOnStart(seek);
        }
        if (-1 == position) {
            getCurPlayer().startPlayLogic();
        } else {
            getCurPlayer().playPosition(position);
        }
    }

    /**
     * 集列表的click监听
     */
    AdapterView.OnItemClickListener mJiItemClickListener = (parent, view, position, id) -> {
        if (jii != position) {
            zui = zuip;
            jii = position;
            Logger.e("mJiItemClickListener#jii=" + jii);
            jiScroll(1);
            getJiInfo();
            updateJiAdapter(1, jii);
        }
    };

    /**
     * Keeps the title and back button visible in the inline, non-fullscreen player.
     */
    private void resolveNormalVideoUI() {
        getCurPlayer().getTitleTextView().setVisibility(View.VISIBLE);
        getCurPlayer().getBackButton().setVisibility(View.VISIBLE);
    }

    @Override
    public MyListGSYVideoPlayer getGSYVideoPlayer() {
        return getCurPlayer();
    }

    /**
     * Returns null because the player is configured directly in onCreate rather than through an
     * option builder.
     */
    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        return null;
    }

    @Override
    public void clickForFullScreen() {

    }

    /**
     * 是否启动旋转横屏，true表示启动
     */
    @Override
    public boolean getDetailOrientationRotateAuto() {
        return true;
    }


    /**
     * When fullscreen uses a separate player instance, the inline player is moved to its pause
     * state if it is still in a playing state.
     */
    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        super.onEnterFullscreen(url, objects);
        if (mDetailPlayer != null && getCurPlayer().isIfCurrentIsFullscreen()) {
            if (mDetailPlayer != getCurPlayer()) {
                if (mDetailPlayer.isInPlayingState()) {
                    mDetailPlayer.resetCurrentPlayStateToPause();
                }
            }
        }
    }

    /**
     * The remaining player callbacks only record whether the video is playing and refresh the
     * custom pause button.
     */
    @Override
    public void onPrepared(String url, Object... objects) {
        super.onPrepared(url, objects);
        video_play_now = true;
        setControllerStartButton();
    }

    @Override
    public void onClickStop(String url, Object... objects) {
        super.onClickStop(url, objects);
        video_play_now = false;
        setControllerStartButton();
    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {
        super.onClickStopFullscreen(url, objects);
        video_play_now = false;
        setControllerStartButton();
    }

    @Override
    public void onClickResume(String url, Object... objects) {
        super.onClickResume(url, objects);
        video_play_now = true;
        setControllerStartButton();
    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {
        super.onClickResumeFullscreen(url, objects);
        video_play_now = true;
        setControllerStartButton();
    }

    /**
     * 动态设置GridView的列宽，保证它的item永远不变，item宽，因这里均使用dp，而非px。
     *
     * @param context       上下文
     * @param contentGv     GridView
     * @param size          表项个数
     * @param itemWidth     表项宽度,单位dp
     * @param itemPaddingH  表项间隔,单位dp
     */
    public void changeGridView(Context context, GridView contentGv, int size, int itemWidth, int itemPaddingH) {
        itemWidth = DisplayUtil.dip2px(context, itemWidth);
        itemPaddingH = DisplayUtil.dip2px(context, itemPaddingH);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (itemWidth + itemPaddingH) * size,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentGv.setLayoutParams(params);
        contentGv.setColumnWidth(itemWidth);
        contentGv.setHorizontalSpacing(itemPaddingH);
        contentGv.setStretchMode(GridView.NO_STRETCH);
    }


    @Override
    public void onClickStartThumb(String url, Object... objects) {
        super.onClickStartThumb(url, objects);

    }

    /**
     * Tapping empty space on the player toggles its ji buttons, both inline and fullscreen.
     */
    @Override
    public void onClickBlank(String url, Object... objects) {
        super.onClickBlank(url, objects);
        getCurPlayer().setJiBtnShowHide();
    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {
        super.onClickBlankFullscreen(url, objects);
        getCurPlayer().setJiBtnShowHide();
    }

    /**
     * Reads objects[1], so the player must pass at least two extra arguments with this event.
     */
    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {
        super.onTouchScreenSeekPosition(url, objects);
        Log.e(TAG, "onTouchScreenSeekPosition: +++" + url);
        Log.e(TAG, "onTouchScreenSeekPosition: " + objects.length);
        Log.e(TAG, "onTouchScreenSeekPosition: ==" + objects[1]);
    }

    /**
     * Toggles a single ji in the download panel. updateDownloadAdapter refuses to change a ji that
     * is already downloading.
     */
    AdapterView.OnItemClickListener mJiDownLoadClickListener = (parent, view, position, id) -> {
        updateDownloadAdapter(position);
    };

    /**
     * Returns null without querying when the id is empty.
     */
    private List<DownloadVideo> getOfflineVideos(String videoId) {
        List<DownloadVideo> downloadVideos = null;
        if (!TextUtils.isEmpty(videoId)) {
            downloadVideos = DownloadDbHelper.getDownloadVideosByVideoId(videoId);
        }
        return downloadVideos;
    }

    /**
     * Looks up one downloaded row by video id, zu id and ji id, the same three keys that
     * init_download stores. Returns null without querying when the id is empty.
     */
    private DownloadVideo getOfflineVideo(String videoId, int offlineZuId, int offlineJiId) {
        DownloadVideo downloadVideo = null;
        if (!TextUtils.isEmpty(videoId)) {
            downloadVideo = DownloadDbHelper.select(videoId, offlineZuId, offlineJiId);
        }
        return downloadVideo;
    }

    /**
     * Handles both actions on a comment row. View tags carry the action (tag_first 0 means like,
     * any other value means reply), the group position (tag_second) and the count and icon views
     * to update. A successful like adds 1 to the displayed count, which must be numeric text. A
     * reply stores the comment id and opens the keyboard on the input field.
     */
    private View.OnClickListener myCommentZanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!UserUtils.getUserLogin() || TextUtils.isEmpty(userId) || TextUtils.isEmpty(userToken)) {
                ToastUtils.showShort(VideoActivity.this, "\u8bf7\u5148\u767b\u5f55");
            } else if (TextUtils.isEmpty(videoId)) {
                ToastUtils.showShort(VideoActivity.this, "\u89c6\u9891id\u4e3a\u7a7a");
            } else {
                int fTag = (int) v.getTag(R.id.tag_first);
                int position = (int) v.getTag(R.id.tag_second);
                PLIndexBean.DataBean item = (PLIndexBean.DataBean) mCommentAdapter.getGroup(position);
                if (item == null) {
                    ToastUtils.showShort(VideoActivity.this, "\u8bc4\u8bba\u4e0d\u5b58\u5728\uff01" + position);
                } else {
                    if (fTag == 0) {
                        Disposable disposable = mServiceApi.PLZan(userId, userToken, item.getId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableObserver<PLZanBean>() {
                                    @Override
                                    public void onNext(PLZanBean plZanBean) {
                                        if (plZanBean.getCode() == 0) {
                                            TextView textView = (TextView) v.getTag(R.id.pl_zan_num);
                                            ImageView imageView = (ImageView) v.getTag(R.id.pl_zan_icon);
                                            int num = Integer.valueOf(textView.getText().toString());
                                            textView.setText(String.valueOf(num + 1));
                                            imageView.setImageResource(R.mipmap.like_blue_small);
                                            ToastUtils.showShortInCenter(VideoActivity.this, plZanBean.getMsg());
                                        } else {
                                            onError(new ApiException(plZanBean.getCode(), plZanBean.getMsg()));
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtils.showShort(VideoActivity.this, "\u70b9\u8d5e\u5931\u8d25\uff1a" + e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                        mCompositeDisposable.add(disposable);
                    } else {
                        tvPlCancel.setVisibility(View.VISIBLE);
                        mEtPlNeir.setHint("@" + item.getUnichen());
                        // submitComment reads this id to decide between a new comment and a reply,
                        // and replyComment sends it as the reply target.
                        comment_id = item.getId();
                        mEtPlNeir.setFocusable(true);
                        mEtPlNeir.setFocusableInTouchMode(true);
                        mEtPlNeir.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            }
        }
    };

    /**
     * These setters forward to the current player, which draws the trial tip and the pay overlay
     * inside its own layout.
     */
    private void setTvVodVipTipsText(String str) {
        getCurPlayer().setTvVodVipTipsText(str);
    }

    private void setTvVodVipTipsState(int state) {
        getCurPlayer().setTvVodVipTipsState(state);
    }

    private void setRlPayViewState(int state) {
        getCurPlayer().setPayViewState(state);
    }

    private void setTvPayTipsText(String str) {
        getCurPlayer().setTvPayTipsText(str);
    }

    private void setTvPayTipsState(int state) {
        getCurPlayer().setTvPayTipsState(state);
    }

    private void setTvPayBtnCionState(int state) {
        getCurPlayer().setTvPayBtnCionState(state);
    }

    private void setTvPayBtnCionText(String str) {
        getCurPlayer().setTvPayBtnCionText(str);
    }

    private void setTvPayBtnVipText(String str) {
        getCurPlayer().setTvPayBtnVipText(str);
    }

    private void setTvPayBtnVipState(int state) {
        getCurPlayer().setTvPayBtnVipState(state);
    }

    private void setOnNextVideoPlayListener(MyListGSYVideoPlayer.onNextVideoAutoPlayListener onNextVideoPlayListener) {
        getCurPlayer().setOnNextVideoPlayListener(onNextVideoPlayListener);
    }

    private void setIvVideoInfoFav2Image(@DrawableRes int resId) {
        getCurPlayer().setIvVideoInfoFav2Image(resId);
    }

    /**
     * Reads mDetailPlayer.getCurrentPlayer() directly rather than through getCurPlayer, so there
     * is no null check or finish here.
     */
    private void setGSYVideoProgressListener(GSYVideoProgressListener videoProgressListener) {
        mDetailPlayer.getCurrentPlayer().setGSYVideoProgressListener(videoProgressListener);
    }

    /**
     * Every player call goes through here so that it reaches the fullscreen instance when that is
     * active. If there is no current player, it shows a toast, finishes the activity and still
     * returns the null value.
     */
    private MyListGSYVideoPlayer getCurPlayer() {
        if (mDetailPlayer.getCurrentPlayer() == null) {
            ToastUtils.showShortInCenter(this, "\u89c6\u9891\u8d44\u6e90\u8bfb\u53d6\u5931\u8d25");
            finish();
        }
        return (MyListGSYVideoPlayer) mDetailPlayer.getCurrentPlayer();
    }

    /**
     * Does nothing until initVodInfo has set both the share URL and the description, so sharing is
     * inactive offline and before the detail loads.
     */
    private void shareWechat() {
        if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareDescription)) {
            String title = getString(R.string.app_name);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_desktop_icon);
            PopShareView popShareView = new PopShareView(this).setParams(shareUrl, title, shareDescription, bitmap);
            popShareView.showPopupWindow(mDetailPlayer);
        }
    }

    /**
     * Requests page pl_page_no and then advances it, so the value is captured before the request
     * (page 3 is requested and the field becomes 4). Once an empty page has set cmt_sum to 0,
     * requests after the first page stop. The loading dialog is hidden on every path, including
     * skipped requests.
     */
    private void getComments() {
        mEtPlNeir.clearFocus();
        if (TextUtils.isEmpty(videoId)) {
            if (loadingDialog != null) {
                loadingDialog.hide();
            }
        } else {
            if (pl_page_no > 1 && cmt_sum == 0) {
                if (loadingDialog != null) {
                    loadingDialog.hide();
                }
            } else {
                int page = pl_page_no++;
                Disposable disposable = mServiceApi.PLIndex(videoId, page)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<PLIndexBean>() {
                            @Override
                            public void onNext(PLIndexBean plIndexBean) {
                                if (plIndexBean.getCode() == 0) {
                                    initComments(plIndexBean, page);
                                } else {
                                    onError(new ApiException(plIndexBean.getCode(), plIndexBean.getMsg()));
                                }
                                if (loadingDialog != null) {
                                    loadingDialog.hide();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (loadingDialog != null) {
                                    loadingDialog.hide();
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (loadingDialog != null) {
                                    loadingDialog.hide();
                                }
                            }
                        });
                mCompositeDisposable.add(disposable);
            }
        }
    }

    /**
     * An empty or null page sets cmt_sum to 0, which stops further paging. Page 1 creates a fresh
     * adapter and listeners, and later pages are appended. Group clicks are consumed so groups
     * cannot collapse, and every group is expanded after each load so that replies always show.
     */
    private void initComments(PLIndexBean plIndexBean, int page) {
        if (plIndexBean != null) {
            mLvVodPlList.setGroupIndicator(null);
            List<PLIndexBean.DataBean> indexBeanData = plIndexBean.getData();
            if (indexBeanData == null || indexBeanData.size() == 0) {
                cmt_sum = 0;
            } else {
                if (page == 1) {
                    mCommentAdapter = new CommentExpandAdapter(this, indexBeanData).setOnContentClickListener(myCommentZanClickListener);
                    mLvVodPlList.setAdapter(mCommentAdapter);
                    mLvVodPlList.setOnGroupClickListener((parent, v, groupPosition, id) -> true);

                    mLvVodPlList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                        //取消item点击事件
                        return false;
                    });
                    mLvVodPlList.setOnGroupExpandListener(groupPosition -> {
                    });
                    mLvVodPlList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            return false;
                        }
                    });
                } else if (page > 1) {
                    //追加数据
                    mCommentAdapter.appendDatas(indexBeanData);
                }
                for (int i = 0; i < mCommentAdapter.getGroupCount(); i++) {
                    mLvVodPlList.expandGroup(i);
                }
            }
        }
    }

    /**
     * Captures the reply target and clears the input, hint and reply state before sending, so the
     * form is reset even if the request fails. On success, comments reload from page 1, so the new
     * comment appears in the refreshed list. sign only selects which success toast is shown.
     */
    private void replyComment(int sign) {
        String contentStr = mEtPlNeir.getText().toString();
        if (TextUtils.isEmpty(contentStr)) {
            ToastUtils.showShort(this, "\u8bf7\u8bf4\u70b9\u4ec0\u4e48\u5427\uff01");
        } else {
            String replyId = comment_id;
            mEtPlNeir.setText("");
            mEtPlNeir.setHint("\u6765\u8bc4\u4e00\u628a\uff1f");
            comment_id = "";
            tvPlCancel.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            Disposable disposable = mServiceApi.PLAdd(userId, userToken, videoId, contentStr, replyId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<PLZanBean>() {
                        @Override
                        public void onNext(PLZanBean plZanBean) {
                            if (plZanBean.getCode() == 0) {
                                String s = "\u606d\u559c\u60a8\uff0c\u8bc4\u8bba\u6210\u529f\uff01";
                                if (sign != 0) {
                                    s = "\u606d\u559c\u60a8\uff0c\u56de\u590d\u6210\u529f\uff01";
                                }
                                ToastUtils.showShort(VideoActivity.this, s);
                                pl_page_no = 1;//从第一页加载
                                getComments();
                            } else {
                                onError(new ApiException(plZanBean.getCode(), plZanBean.getMsg()));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(VideoActivity.this, e.getMessage());
                            comment_id = "";
                        }

                        @Override
                        public void onComplete() {
                            comment_id = "";
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Requires a login flag, a user id, a token and a video id. sign is 1 when a reply target is
     * set.
     */
    private void submitComment() {
        if (!UserUtils.getUserLogin() || TextUtils.isEmpty(userId) || TextUtils.isEmpty(userToken)) {
            ToastUtils.showShort(this, "\u8bf7\u5148\u767b\u5f55");
        } else if (TextUtils.isEmpty(videoId)) {
            ToastUtils.showShort(this, "\u89c6\u9891id\u4e3a\u7a7a");
        } else {
            int sign = 0;//先评论
            if (!TextUtils.isEmpty(comment_id)) {
                sign = 1;
            }
            replyComment(sign);
        }
    }

    /**
     * Methods the web page can call through the "contact" object. getplay advances to the next ji,
     * and getpay opens the VIP purchase when cid is 1 and the coin purchase for any other value.
     */
    public class JSContract {

        @JavascriptInterface
        public void getplay() {
            playNext();
        }

        @JavascriptInterface
        public void getpay(int cid) {
            Logger.e("getpay:cid= %s", cid);
            if (cid == 1) {
                buyVip();
            } else {
                buyVideo();
            }
        }
    }

    /**
     * Reports the failure with a toast and logs the URL. Playback state is left to the base class.
     */
    @Override
    public void onPlayError(String url, Object... objects) {
        super.onPlayError(url, objects);
        ToastUtils.showShort(this, "\u64ad\u653e\u5730\u5740\u51fa\u9519!");
        Log.e(TAG, "onPlayError: " + url);
    }


    /**
     * Opens the banner's URL with ACTION_VIEW when the image's tag_first holds a non-empty string.
     * Otherwise the tap does nothing.
     */
    @OnClick({R.id.iv_ad_banner, R.id.ll_ad_banner_layout})
    protected void onAdBannerClicked() {
        String url = (String) mIvAdBanner.getTag(R.id.tag_first);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }
    }

    //add hits
    public void getHitsAdd() {
        Disposable disposable = mServiceApi.getVodHits(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<VodHitsBean>() {
                    @Override
                    public void onNext(VodHitsBean vodHitsBean) {
                        Log.e(TAG, "video-onNext: " + vodHitsBean.getCode());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        new CompositeDisposable(disposable);
        //添加到历史
        initHistory(0, 6000000);
    }

    /**
     * The storage preference selects the SD card or internal storage. The title shows available
     * and total GB for the SD card, and only available GB for internal storage. The grid is then
     * rebuilt from the playing zu.
     */
    public void setDownloadView() {
        if (SharedPreferencesUtil.getDownloadStorage()) {
            String sdAvail = BaseUtils.readSDCard(getApplication(), true, false);
            String sdTotal = BaseUtils.readSDCard(getApplication(), true, true);
            downloadTitle.setText("\u7f13\u5b58\u9009\u62e9\uff08SD\u5361\u5269\u4f59\uff1a" + String.format(Locale.CHINA, "%sGB / %sGB", sdAvail, sdTotal) + "\uff09");
        } else {
            String romAvail = BaseUtils.readSDCard(getApplication(), false, false);
            BaseUtils.readSDCard(getApplication(), false, true);
            downloadTitle.setText("\u7f13\u5b58\u9009\u62e9\uff08\u624b\u673a\u5269\u4f59\uff1a" + String.format(Locale.CHINA, "%sGB", romAvail) + "\uff09");
        }
        updateDownloadAdapter(-1);
    }

    /**
     * Download panel states per ji: 0 is unselected, 1 is selected for download, 2 is already
     * downloading and cannot be changed. -2 selects every unselected ji. A non-negative position
     * toggles between 0 and 1. -1 rebuilds the list from the playing zu and marks ji that
     * DownloadDbHelper reports as loading.
     */
    private void updateDownloadAdapter(int position) {
        if (position == -2) {
            //下载全部
            int size = jiDownList.size();
            for (int i = 0; i < size; i++) {
                if (jiDownList.get(i).getDownType() == 0) {
                    jiDownList.get(i).setDownType(1);
                }
            }
        } else if (position > -1) {
            if (jiDownList.get(position).getDownType() == 2) {
                ToastUtils.showShortInCenter(this, "\u6b63\u5728\u7f13\u5b58\uff0c\u65e0\u6cd5\u53d6\u6d88");
                return;
            } else if (jiDownList.get(position).getDownType() == 1) {
                jiDownList.get(position).setDownType(0);
            } else {
                jiDownList.get(position).setDownType(1);
            }
        } else {
            //初始化
            jiDownList = mDataBean.getZu().get(zui).getJi();
            int size = jiDownList.size();
            for (int i = 0; i < size; i++) {
                if (DownloadDbHelper.isLoading(videoId, zui, jiDownList.get(i).getId())) {
                    jiDownList.get(i).setDownType(2);
                } else {
                    jiDownList.get(i).setDownType(0);
                }
            }
        }
        // A new adapter is attached after every change, so the grid always reflects the current
        // states.
        JiDownLoadAdapter jiDownLoadAdapter = new JiDownLoadAdapter(jiDownList, this, zui);
        jiDownload.setAdapter(jiDownLoadAdapter);
        jiDownload.setOnItemClickListener(mJiDownLoadClickListener);
    }

    /**
     * Queues every ji in state 1, counting only those that init_download inserted successfully,
     * and shows the count when it is non-zero. It always opens the download list screen
     * afterwards, even when nothing was queued.
     */
    private void goto_download() {
        int size = jiDownList.size();
        int d_num = 0;
        for (int i = 0; i < size; i++) {
            if (jiDownList.get(i).getDownType() == 1) {
                if (init_download(i) != -1) {
                    d_num++;
                }
            }
        }
        if (d_num > 0) {
            ToastUtils.showShortInCenter(this, d_num + "\u4e2a\u89c6\u9891\u5df2\u6dfb\u52a0\u7f13\u5b58");
        }
        Intent cateIntent = new Intent(this, ListActivity.class);
        cateIntent.putExtra("fragment", "download");
        startActivity(cateIntent);
    }

    /**
     * Returns -1 for "link" ji, which cannot be downloaded, and otherwise returns the database
     * insert result. The file path is INDEX_FILE_DIR + video name + ji name + ".ts", and the
     * download id is derived from the URL and that path, so the same ji always gets the same id.
     * The stored zu and ji ids are the keys that getOfflineVideo uses later.
     */
    private long init_download(int position) {
        long state;
        if ("link".equals(jiDownList.get(position).getExt())) {
            ToastUtils.showShort(this, "Web\u89c6\u9891\u4e0d\u652f\u6301\u4e0b\u8f7d");
            state = -1;
        } else {
            DownloadVideo video = new DownloadVideo();
            video.setVideoZuId(zui);
            video.setVideoJiId(position);
            video.setVideoId(videoId);
            video.setVideoName(mDataBean.getName());
            video.setVideoPicUrl(mDataBean.getPic());

            video.setVideoType(jiDownList.get(position).getExt());
            video.setVideoSize("\u5927\u5c0f\uff1a\u672a\u77e5");

            String path = INDEX_FILE_DIR + mDataBean.getName() + jiDownList.get(position).getName() + ".ts";
            String url = jiDownList.get(position).getPurl();
            int id = FileDownloadUtils.generateId(url, path);
            video.setDownloadId(id);
            video.setDownloadFilePath(path);
            //集数名称
            video.setDownloadSelect(jiDownList.get(position).getName());
            video.setDownloadUrl(jiDownList.get(position).getPurl());
            video.setDownloadState(0);
            video.setDownloadProgress(0);
            video.setDownloadTime(String.valueOf(System.currentTimeMillis()));

            //存入数据库
            state = DownloadDbHelper.insert(video);
            // Only a successfully inserted row is announced to the download task listener.
            if (state != -1) {
                sendBroadcast(video.getDownloadId());
            }
        }
        return state;
    }

    /**
     * Sends the new task id inside the app's process as "add_down_load_task" with a "load_id"
     * extra. Any receiver must register for that exact action.
     */
    private void sendBroadcast(int loadId) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);  //实例化本地广播
        Intent intentFragment = new Intent("add_down_load_task");  //创建意图
        intentFragment.putExtra("load_id", loadId);//存入下载任务id
        localBroadcastManager.sendBroadcast(intentFragment);//发送自定义广播
    }

    /**
     * Inserts a history row with the title's id, name, picture and state text and the current zu
     * and ji. onDestroy later updates this row with the final position and duration.
     */
    private void initHistory(int played, int total) {
        HistoryVideo hvideo = new HistoryVideo();
        hvideo.setVideoId(mDataBean.getId());
        hvideo.setVideoName(mDataBean.getName());
        hvideo.setVideoZuId(zui);
        hvideo.setState(false);
        hvideo.setVideoJiId(jii);
        hvideo.setVideoInfo(mDataBean.getState());
        hvideo.setVideoPicUrl(mDataBean.getPic());
        long state = HistoryDbHelper.insert(hvideo);
        Log.e(TAG, "initHistory: state:" + state);
    }
}
