/*
 * Shows one user's personal zone: a header with avatar, counts, level, team or agent sign, and
 * auth, badge and grade rows, above a staggered grid of that user's works. onCreate reads the
 * target user from the intent and requests zone data (221). bindZoneData fills the header and
 * fetches works (245), which bindMineList pages into mineList using the start and limit each reply
 * returns. All replies arrive in onTaskResult by request code. Touch and scroll listeners stretch
 * the background on pull-down and fade in the title bar. Changing the background runs pick, crop
 * (100), upload token (116), upload and profile update (57).
 */
package cc.ralnedor.gcw.activity.me;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.adapter.ZoneBadgeAdapter;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.clipimage.ClipImageActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.listeners.PhotoPickListener;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.AttentionFriendListParam;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.param.ShowListParam;
import cc.ralnedor.gcw.param.ShowUploadImgTokenParam;
import cc.ralnedor.gcw.param.UserFollowParam;
import cc.ralnedor.gcw.param.UserInfoModifyParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.result.ShowDeleteResult;
import cc.ralnedor.gcw.result.ShowUploadImgTokenResult;
import cc.ralnedor.gcw.result.UserFollowResult;
import cc.ralnedor.gcw.result.UserInfoModifyResult;
import cc.ralnedor.gcw.result.UserZoneResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AuthImageUrls;
import cc.ralnedor.gcw.utils.BitmapUtil;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.AdSdkCustomView;
import cc.ralnedor.gcw.views.ListDialog;
import cc.ralnedor.gcw.views.NonScrollListView;
import cc.ralnedor.gcw.views.UserNicknameView;
import cc.ralnedor.gcw.views.dialog.FullscreenHeadDialog;
import cc.ralnedor.gcw.views.dialog.VideoMoreDialog;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on BaseActivity for sendRequest, showToast, openActivity and the onTaskResult and
 * onRequestFailed callbacks overridden here. The activity itself is the click listener for every
 * view registered in initViews.
 */
public class ZoneActivity extends BaseActivity {
    private RelativeLayout headerView;
    private ImageButton backBtn;
    private ImageView backgroundImg, shadowImg, headImg, levelImg, signImg, authImg, attentionImg, authArrow, badgeArrow, gradeArrow, richArrow;
    private ImageView conditionImg, authIcon;
    private TextView titleText, videoText, photoText, pictureText, captureText, likeText, moreBtn, coinText, flowerText, attentionText, visitorText, followCountText, fansText, conditionText, badgeText, authText, gradeText, worksCountText;
    private UserNicknameView nicknameView;
    private RelativeLayout totalLayout, loadingLayout, badgeLayout, authLayout, gradeLayout, richLayout, tabsAreaLayout;
    private LinearLayout videoLayout, photoLayout, pictureLayout, captureLayout, noLayout, attentionLayout, fansLayout, conditionLayout, sendMsgBtn, modifyBtn, visitorLayout, optionLayout;
    private LinearLayout attentionBtn;
    private RelativeLayout titleBar;
    private ProgressBar progressBar;
    private Button refreshBtn;
    private View statusBarView;
    private View fotter, emptyFooter;
    /**
     * userId starts as the intent extra and is replaced by the server's id in bindZoneData. start
     * and limit are the paging cursor the server echoes back after each works page; they are reset
     * to 0 to reload from the top. tabsTopLimit is the status bar height at which the floating
     * filter panel is hidden.
     */
    private int userId, refer, start, limit, tabsTopLimit;
    /**
     * likeLabel is the caption of the fourth works tab. bindZoneData picks it from ownership and
     * gender, and openShowList reuses it. When zoneBgAuth is not blank, it is shown as a message
     * instead of letting the user change the background.
     */
    private String sign, likeLabel = "Ta喜欢", uToken, authFlag, zoneBgAuth;
    /**
     * headerScrollable is true only while the list sits at its very top; the touch listener checks
     * it so the background stretch happens only there. hasMore is cleared when a later page comes
     * back empty and set again by a non-empty first page.
     */
    private boolean isLogin, hasMore = true, headerScrollable = true;
    private User user;
    private int mineType;
    private String authDetailUrl, badgeDetailUrl, wealthDetailUrl, gradeUrl;
    private PullToRereshStaggeredGridView listView;
    private ShowMineAdapter mineAdapter;
    private NonScrollListView conditionListView = null;
    /**
     * Backing list for mineAdapter. The grid's header takes position 0, so grid position n maps to
     * mineList index n-1.
     */
    private ArrayList<Mine> mineList = new ArrayList<Mine>();
    /**
     * Set to 1 only when the intent's autoJump extra is exactly "video"; bindZoneData resets it to
     * 0 on each bind.
     */
    private int autoJumpType = 0;// 用于做自动跳转标志
    private DisplayMetrics dm;
    private GridView badgeGridView;
    private ZoneBadgeAdapter adapter;
    /**
     * Icon urls for the badge grid; bindZoneData refills this list in place and then notifies the
     * adapter.
     */
    private ArrayList<String> badgeIcons = new ArrayList<String>();
    private VideoMoreDialog moreDialog;
    /**
     * One upload manager is reused for every background upload.
     */
    private UploadManager uploadManager = new UploadManager();
    /**
     * touchStartY is the finger position where a stretch drag began. dragging marks a stretch in
     * progress so that touchStartY is not retaken on every move event.
     */
    private float touchStartY = 0.0F;
    private Boolean dragging = false;

    /**
     * Reads the target user (userId, sign, utoken, refer) from the intent, builds the views and
     * requests zone data at once. requestWindowFeature has to run before setContentView, because
     * Android refuses window features once content has been added.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // From API 23 the layout extends under the status bar and the status bar icons are drawn
        // dark. setStatusBarDarkMode then tries the same through a vendor window flag and simply
        // returns false where that flag is unavailable.
        if (Build.VERSION.SDK_INT >= 23) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setStatusBarDarkMode(this.getWindow(), true);
        setContentView(R.layout.zone);

        Intent intent = getIntent();
        userId = intent.getIntExtra("userId", 0);
        sign = intent.getStringExtra("sign");
        uToken = intent.getStringExtra("utoken");
        refer = intent.getIntExtra("refer", 0);
        // A missing or different autoJump extra leaves the jump flag at 0.
        if (getIntent().getStringExtra("autoJump") != null && getIntent().getStringExtra("autoJump").equals("video")) {
            autoJumpType = 1;
        }
        // The status bar height becomes the top limit in the scroll listener: once the tabs area
        // climbs to it, the floating filter panel is hidden.
        this.tabsTopLimit = ImagePickHelper.getStatusBarHeight(this);

        // Views must exist before the zone request goes out, because its reply is bound straight
        // into them.
        this.initViews();
        requestZoneData();
    }

    // 设置status bar小米的图标为深色
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean setStatusBarDarkMode(Window window, boolean darkmode) {
        // Loads a vendor LayoutParams class by name, reads its static dark-mode flag and calls the
        // window's setExtraFlags(value, mask) through reflection. Passing the flag as both value
        // and mask turns dark icons on; passing 0 with the flag as mask clears them. A null window
        // returns false. Where the class, field or method does not exist, the exception is
        // swallowed and false is returned. True means the call went through.
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }

    private void initViews() {
        // The header is inflated without a parent and later added as the grid's header view. For
        // that reason, header widgets are looked up on headerView, while title bar, option bar and
        // filter panel widgets come from the activity layout.
        headerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.zone_header, null);
        backBtn = (ImageButton) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        statusBarView = findViewById(R.id.view_status);
        moreBtn = (TextView) findViewById(R.id.zone_more);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        progressBar = (ProgressBar) findViewById(R.id.zone_progress);
        conditionLayout = (LinearLayout) findViewById(R.id.label_detail_condition_layout);
        conditionListView = (NonScrollListView) findViewById(R.id.label_detail_condition_listView);
        refreshBtn = (Button) headerView.findViewById(R.id.zone_refresh_btn);

        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
        totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
        // The loading overlay covers the whole content at MATCH_PARENT (-1) size. It stays until a
        // works reply, a zone error or a failed request hides it.
        if (loadingLayout == null) {
            loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        }
        totalLayout.addView(loadingLayout, -1, -1);
        if (noLayout == null) {
            noLayout = (LinearLayout) headerView.findViewById(R.id.no_layout);
        }
        // The empty-works view starts hidden. bindMineList shows it when the first page is empty,
        // and the scroll listener uses its visibility to decide whether pull-to-refresh stays
        // enabled.
        noLayout.setVisibility(View.GONE);

        // 分类筛选更多
        LinearLayout tabsConditionLayout = (LinearLayout) headerView.findViewById(R.id.tabs_conditionLayout);
        // Tapping the tabs filter area toggles the floating filter panel; the toggle is handled in
        // onClick.
        tabsConditionLayout.setOnClickListener(this);

        tabsAreaLayout = (RelativeLayout) headerView.findViewById(R.id.tabs_area_layout);
        conditionText = (TextView) headerView.findViewById(R.id.label_detail_condition_text);
        conditionImg = (ImageView) headerView.findViewById(R.id.label_detail_condition_img);

        headImg = (ImageView) headerView.findViewById(R.id.zone_head_img);
        levelImg = (ImageView) headerView.findViewById(R.id.user_level_view);
        signImg = (ImageView) (this.headerView.findViewById(R.id.login_head_signImg));
        worksCountText = (TextView) headerView.findViewById(R.id.text_worksCount);
        nicknameView = (UserNicknameView) headerView.findViewById(R.id.zone_user_nickName);
        attentionImg = (ImageView) findViewById(R.id.zone_attention_img);
        attentionText = (TextView) findViewById(R.id.zone_attention_text);
        attentionLayout = (LinearLayout) headerView.findViewById(R.id.zone_attention_layout);
        followCountText = (TextView) headerView.findViewById(R.id.zone_attention_text);
        fansLayout = (LinearLayout) headerView.findViewById(R.id.zone_fans_layout);
        fansText = (TextView) headerView.findViewById(R.id.zone_fans_text);
        optionLayout = (LinearLayout) findViewById(R.id.zone_option_layout);
        attentionBtn = (LinearLayout) findViewById(R.id.zone_attention_btn);
        sendMsgBtn = (LinearLayout) findViewById(R.id.zone_send_msg_btn);
        modifyBtn = (LinearLayout) headerView.findViewById(R.id.zone_modify_btn);

        coinText = (TextView) headerView.findViewById(R.id.login_head_coin);
        flowerText = (TextView) headerView.findViewById(R.id.login_head_flower);
        visitorLayout = (LinearLayout) headerView.findViewById(R.id.zone_visitor_Layout);
        visitorText = (TextView) headerView.findViewById(R.id.zone_visitor_text);

        backgroundImg = (ImageView) headerView.findViewById(R.id.zone_backImg);
        shadowImg = (ImageView) headerView.findViewById(R.id.zone_shadowImg);
        authImg = (ImageView) headerView.findViewById(R.id.img_auth);
        authArrow = (ImageView) headerView.findViewById(R.id.zone_auth_arrow);
        authIcon = (ImageView) headerView.findViewById(R.id.zone_auth_img);
        gradeArrow = (ImageView) headerView.findViewById(R.id.zone_grade_arrow);
        badgeArrow = (ImageView) headerView.findViewById(R.id.zone_badge_arrow);
        richArrow = (ImageView) headerView.findViewById(R.id.zone_rich_arrow);
        authText = (TextView) headerView.findViewById(R.id.zone_auth_text);
        badgeText = (TextView) headerView.findViewById(R.id.zone_badge_text);
        authLayout = (RelativeLayout) headerView.findViewById(R.id.zone_auth_layout);
        badgeLayout = (RelativeLayout) headerView.findViewById(R.id.zone_badge_layout);
        richLayout = (RelativeLayout) headerView.findViewById(R.id.zone_rich_layout);
        gradeText = (TextView) headerView.findViewById(R.id.zone_grade_text);
        gradeLayout = (RelativeLayout) headerView.findViewById(R.id.zone_grade_layout);

        videoLayout = (LinearLayout) headerView.findViewById(R.id.layout_video);
        photoLayout = (LinearLayout) headerView.findViewById(R.id.layout_photo);
        pictureLayout = (LinearLayout) headerView.findViewById(R.id.layout_photoGraph);
        captureLayout = (LinearLayout) headerView.findViewById(R.id.layout_capture);
        videoText = (TextView) headerView.findViewById(R.id.text_video);
        photoText = (TextView) headerView.findViewById(R.id.text_photo);
        pictureText = (TextView) headerView.findViewById(R.id.text_photoGraph);
        captureText = (TextView) headerView.findViewById(R.id.text_capture);
        likeText = (TextView) headerView.findViewById(R.id.text_like);

        badgeGridView = (GridView) headerView.findViewById(R.id.zone_badge_gridView);
        adapter = new ZoneBadgeAdapter(this, badgeIcons);
        badgeGridView.setAdapter(adapter);
        //不让点击
        badgeGridView.setClickable(false);
        // The badge grid is made non-clickable, unpressed and disabled so it does not react to
        // taps.
        badgeGridView.setPressed(false);
        badgeGridView.setEnabled(false);

        attentionLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        attentionBtn.setOnClickListener(this);
        sendMsgBtn.setOnClickListener(this);
        modifyBtn.setOnClickListener(this);
        visitorLayout.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        badgeLayout.setOnClickListener(this);
        richLayout.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        headImg.setOnClickListener(this);
        backgroundImg.setOnClickListener(this);

        videoLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        pictureLayout.setOnClickListener(this);
        captureLayout.setOnClickListener(this);

        listView = (PullToRereshStaggeredGridView) findViewById(R.id.zone_listView);
        ((StaggeredGridView) listView.getRefreshableView()).addHeaderView(headerView);
        // Only pulling from the start is allowed. Further pages load through the last-item
        // listener instead of a pull from the end.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        headImg.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Long-pressing the avatar shows the zone owner's numeric id as a toast.
                showToast(userId + "");
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so only positions 1 through mineList.size() map to a
                // work. For example, with three works, position 3 opens mineList.get(2) and
                // position 0 is ignored.
                if (mineList.size() >= position && position - 1 >= 0) {
                    Mine mine = (Mine) mineList.get(position - 1);
                    // Type 1 opens the video player, types 2 and 3 the capture player, and type 4
                    // the show detail page; other types do nothing. Each is started with request
                    // code 1 so that onActivityResult can drop a work deleted there.
                    if (mine.getMineType() == 1) {
                        Intent myIntent = new Intent(ZoneActivity.this, MediaPlayerActivity.class);
                        myIntent.putExtra("mine", mine);
                        startActivityForResult(myIntent, 1);

                    } else if (mine.getMineType() == 2 || mine.getMineType() == 3) {
                        Intent myIntent = new Intent(ZoneActivity.this, MediaPlayerCaptureActivity.class);
                        myIntent.putExtra("mine", mine);
                        startActivityForResult(myIntent, 1);

                    } else if (mine.getMineType() == 4) {
                        // The detail page receives a Show built from the work's id and module page
                        // name, put in a bundle stored under "bundle".
                        Show show = new Show();
                        show.setId(mine.getMineId());
                        show.setModulePageName(mine.getModulePageName());
                        Intent showIntent = new Intent(ZoneActivity.this, ShowDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("show", show);
                        showIntent.putExtra("bundle", bundle);
                        startActivityForResult(showIntent, 1);
                    }
                }
            }
        });
        // Every change to mineList in this class is followed by notifyDataSetChanged on this
        // adapter.
        mineAdapter = new ShowMineAdapter((List) mineList, 2, this, new ShowMineItemView.OnMineActionListener() {
        });
        listView.setAdapter(mineAdapter);

        // The display metrics give the default background size: full screen width by a 16:9
        // height, for example 1080 by 607.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 下拉时拉伸背景图，松手后恢复
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stretches the background image while the list is at its top and the finger drags
                // down, and restores it on release. fullHeight is two thirds of the screen height,
                // for example 1280 px on a 1920 px screen; releasing beyond it reloads the zone.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundImg.getLayoutParams();
                int fullHeight = ImagePickHelper.getScreenHeight() * 2 / 3;// backgroundHeightWhenFull
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // After the list has scrolled, headerScrollable is false and the move is
                        // left to the list.
                        if (!headerScrollable) {
                            return false;
                        }

                        if (!dragging) {
                            // 限制获取startY的时机。只有在listView也无法滚动的时候才能获取startY
                            if (((StaggeredGridView) listView.getRefreshableView()).getFirstVisiblePosition() != 0) {
                                // A stretch can only start while the header row is the first
                                // visible position; otherwise the event falls through to the list.
                                break;
                            }

                            // The start point is taken on the first qualifying move and kept for
                            // as long as dragging stays true.
                            touchStartY = event.getY();
                        }
                        // The drag distance is damped to 90 percent. Example: on a 1080 px wide
                        // screen, a finger 100 px below the start gives offset 90, width 1170, and
                        // height 1170*9/16 = 658 in integer math.
                        double yy = (event.getY() - touchStartY) * 0.9;
                        int offset = (int) yy;
                        // An upward drag leaves the image alone and reaches return false, so the
                        // list scrolls normally.
                        if (offset < 0) {// 向上动
                            break;
                        }

                        dragging = true;
                        params.width = dm.widthPixels + offset;
                        params.height = (dm.widthPixels + offset) * 9 / 16;
                        backgroundImg.setLayoutParams(params);
                        // Returning true consumes the move, so the list does not scroll while the
                        // image stretches.
                        return true;

                    case MotionEvent.ACTION_UP:
                        if (!headerScrollable) {
                            return false;// false：继续响应，通知listView去完成ItemClick等动作
                        }

                        // Release ends the stretch, so the next drag takes a fresh touchStartY.
                        dragging = false;
                        Log.d("test", "backgroundImg.getHeight()=" + backgroundImg.getHeight());
                        // Below two thirds of the screen height, the image just springs back. At
                        // or above it, the progress bar is shown, paging resets to 0 and zone data
                        // reloads. bindZoneData then refetches works because the progress bar is
                        // visible.
                        if (backgroundImg.getHeight() < fullHeight) {
                            this.animateBackgroundHeight();
                        } else {
                            if (progressBar.getVisibility() == View.GONE) {
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            // Zeroing start makes the next works reply replace the list instead of
                            // appending to it.
                            start = 0;
                            limit = 0;
                            requestZoneData();
                            this.animateBackgroundHeight();
                        }

                        break;
                }
                // Other events, including ACTION_DOWN, are not consumed, so item clicks and list
                // scrolling keep working.
                return false;
            }

            /**
             * 执行背景图恢复原始大小的动画，时长0.2秒
             */
            private void animateBackgroundHeight() {
                // Runs a fraction from 0 to 1 and interpolates linearly from the current size back
                // to the default size. Example: going from width 1170 toward 1080, fraction 0.5
                // gives 1170 - 90*0.5 = 1125.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundImg.getLayoutParams();
                final float headerWidth = backgroundImg.getLayoutParams().width;
                final float headerHeight = backgroundImg.getLayoutParams().height;
                final float defaultWidth = dm.widthPixels;
                // The default height is computed in int before widening, so 1080*9/16 gives 607,
                // which matches the integer stretch formula.
                final float defaultHeight = dm.widthPixels * 9 / 16;
                ValueAnimator va = ObjectAnimator.ofFloat(new float[]{0.0F, 1.0F}).setDuration(200L);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = (Float) animation.getAnimatedValue();
                        params.width = (int) (headerWidth - (headerWidth - defaultWidth) * fraction);
                        params.height = (int) (headerHeight - (headerHeight - defaultHeight) * fraction);
                        backgroundImg.setLayoutParams(params);
                    }
                });
                va.start();
            }
        });

        // Reaching the last item asks for the next page using the start and limit stored from the
        // previous reply.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                requestMineList();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Caches the height and top of each row seen as the first visible one, keyed by
            // adapter position. This lets the total scroll distance be rebuilt from rows that are
            // no longer on screen.
            private SparseArray itemInfoCache = new SparseArray(0);
            private int firstVisibleItem = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the filter panel is open, it follows the tabs area as the list moves,
                // placed 48/640 of the screen width below it (81 px on a 1080 px screen). It is
                // hidden once the tabs area reaches the status bar height.
                if (conditionLayout.getVisibility() == View.VISIBLE) {
                    int[] location1 = new int[2];
                    tabsAreaLayout.getLocationInWindow(location1);
                    int dd = (int) ((ImagePickHelper.getScreenWidth() / 640f) * 48);
                    int offset = location1[1] + dd;
                    if (location1[1] <= tabsTopLimit) {
                        conditionLayout.setVisibility(View.GONE);
                    } else {// 同步筛选布局上移
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) conditionLayout.getLayoutParams();
                        params.setMargins(0, offset, 0, 0);
                        conditionLayout.setLayoutParams(params);
                    }
                }

                // Stored for computeScrollOffset, which sums the cached rows above this position.
                this.firstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    // A row's entry is refreshed each time it is the first visible row, so a
                    // changed height is picked up.
                    ItemInfo item = (ItemInfo) this.itemInfoCache.get(firstVisibleItem);
                    if (item == null) {
                        item = new ItemInfo();
                    }

                    item.height = firstView.getHeight();
                    item.top = firstView.getTop();
                    this.itemInfoCache.append(firstVisibleItem, item);
                    int position = computeScrollOffset();// 滑动的位置
                    // At zero or less, the stretch is allowed again and the white back icon and
                    // white text are used. Otherwise the stretch is blocked and the darker
                    // variants take over. Pull-to-refresh is switched off while scrolled only when
                    // the empty-works view is showing.
                    if (position <= 0) {// position<=0的时候恢复界面
                        headerScrollable = true;

                        if (noLayout.getVisibility() == View.VISIBLE) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        backBtn.setImageResource(R.drawable.back_white);
                        moreBtn.setTextColor(getResources().getColor(R.color.color_common_white));
                    } else {
                        headerScrollable = false;// 拦截背景图拉伸事件

                        if (noLayout.getVisibility() == View.VISIBLE) {
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        backBtn.setImageResource(R.drawable.back);
                        moreBtn.setTextColor(getResources().getColor(R.color.color_main_red));
                    }

                    // Between 200 and 450 px, the title bar and status bar view fade in as
                    // (position - 200) / 280; for example, 340 gives 0.5. Past 450 they stay at
                    // 250/280, about 0.89, and the title text appears. At 200 or less they are
                    // fully transparent.
                    if (position > 200) {// 200~450之间titleBar透明度渐变
                        if (position <= 450) {
                            int alpha = position - 200;
                            if (titleText.getVisibility() == View.VISIBLE) {
                                // The title stays hidden during the fade and is shown only once
                                // the list is past 450.
                                titleText.setVisibility(View.GONE);
                            }
                            // setAlpha exists from API 11, so older devices skip the fade.
                            if (Build.VERSION.SDK_INT >= 11) {
                                titleBar.setAlpha(alpha / 280f);
                                statusBarView.setAlpha(alpha / 280f);
                            }
                        } else {
                            // 450之后显示“xx的空间”
                            if (userId != UserSession.getInstance().getUserId()) {
                                // Another user's zone shows the nickname followed by "的空间", and
                                // the viewer's own zone shows "我的空间". The text is set only when
                                // the title switches from hidden to shown.
                                if (titleText.getVisibility() == View.GONE) {
                                    titleText.setVisibility(View.VISIBLE);
                                    titleText.setText(user.getNickname() + "的空间");
                                }
                            } else {
                                if (titleText.getVisibility() == View.GONE) {
                                    titleText.setVisibility(View.VISIBLE);
                                    titleText.setText("我的空间");
                                }
                            }
                            if (Build.VERSION.SDK_INT >= 11) {
                                titleBar.setAlpha(250 / 280f);
                                statusBarView.setAlpha(250 / 280f);
                            }
                            return;
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 11) {
                            titleBar.setAlpha(0.0F);
                            statusBarView.setAlpha(0.0F);
                        }
                    }
                    return;
                }
            }

            /**
             * 计算列表的滚动距离
             */
            private int computeScrollOffset() {
                // Adds the cached heights of all rows above the first visible one and subtracts
                // that row's top. Example: cached heights 600 and 300 with row 2 at top -50 give
                // 600 + 300 + 50 = 950. Rows never cached count as 0 height, and a missing entry
                // for the first visible row counts its top as 0.
                int offset = 0;
                int i = 0;
                while (i < this.firstVisibleItem) {
                    ItemInfo item = (ItemInfo) this.itemInfoCache.get(i);
                    if (item != null) {
                        offset += item.height;
                    }
                    i++;
                }
                ItemInfo item = (ItemInfo) this.itemInfoCache.get(this.firstVisibleItem);
                if (item == null) {
                    item = new ItemInfo();
                }
                return offset - item.top;
            }

            // Height and top of one row in pixels, as last measured while it was the first visible
            // row.
            class ItemInfo {
                int height = 0;
                int top = 0;
            }
        });

        ((AdSdkCustomView) headerView.findViewById(R.id.adSdkView)).setData(this, 9);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Request 221 asks for the zone of userId, with sign, utoken and refer from the intent; the
     * reply goes to bindZoneData. It is sent on create, on resume after the first bind, on a
     * stretch release past the threshold, and after a follow change.
     */
    private void requestZoneData() {
        AttentionFriendListParam param = new AttentionFriendListParam();
        param.setUserId(userId);
        param.setSign(sign);
        param.setUToken(uToken);
        param.setRefer(refer);
        sendRequest(param.toJson().toString(), 221, "uc/zone.json");
    }

    /**
     * Request code 245; the reply is routed to bindMineList by onTaskResult.
     */
    private void requestMineList() {
        // A start of 0 makes bindMineList replace the list; a larger start makes it append.
        ShowListParam param = new ShowListParam();
        param.setUserId(userId);
        param.setStart(start);
        param.setLimit(limit);
        param.setMineType(mineType);
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 245, "mine/getlistbyuser.json");
    }

    /**
     * 关注
     */
    private void requestFollow(int resourceId, int userId, int type) {
        // The requester is the logged-in user from the session. The parameter userId, which
        // shadows the field, is the user being followed. The reply (56) goes to
        // handleFollowResult.
        UserFollowParam requestParam = new UserFollowParam();
        requestParam.setResourceId(resourceId);
        requestParam.setUserId(UserSession.getInstance().getUserId());
        requestParam.setFollowUserId(userId);
        requestParam.setFollowType(type);
        sendRequest(requestParam.toJson().toString(), 56, "uc/follow.json");
    }

    private void requestShare(int resourceType, int resourcePosition, int resourceId) {
        // Request 216 asks the server for share content. The toast shows right away; onTaskResult
        // later hands the reply to ShareHelper2 or shows its error text.
        ShareParam param = new ShareParam();
        param.setUserId(UserSession.getInstance().getUserId());// userId
        param.setResourceId(resourceId);// 分享的资源id
        param.setResourceType(resourceType);
        param.setResourcePosition(resourcePosition);// 在个人中心的位置
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 216, "common/getshareinfo.json");
        showToast("正在获取分享信息，请稍后...");
    }

    private void openShowList(int index) {
        // typeLists and videoTypes are parallel lists. Index 0 is type 1 with the video label, 1
        // is type 4 with photos, 2 is type 3 with albums, and 3 is type 0 with likeLabel, so the
        // fourth tab carries the gender-based caption. index is passed as "position" along with
        // the zone owner's id.
        ArrayList<Integer> typeLists = new ArrayList<Integer>();
        typeLists.add(1);
        typeLists.add(4);
        typeLists.add(3);
        typeLists.add(0);

        ArrayList<String> videoTypes = new ArrayList<String>();
        videoTypes.add("视频");
        videoTypes.add("照片");
        videoTypes.add("影集");
        videoTypes.add(likeLabel);

        Intent showIntent = new Intent(this, ZoneShowListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("typeLists", typeLists);
        bundle.putStringArrayList("videoType", videoTypes);
        bundle.putInt("position", index);
        bundle.putInt("userId", userId);
        showIntent.putExtra("bundle", bundle);
        startActivity(showIntent);
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // A reply without a parsed result is ignored. Each case casts to the result type of its
        // own request code, so a new request needs its own code and its own case here.
        if (task.result == null) {
            return;
        }
        switch (task.requestCode) {
            case 221:
                UserZoneResult result = (UserZoneResult) task.result;
                // A zone error shows the server's text and hides the loading overlay, since no
                // works request follows to hide it.
                if (result.bStatus.code == 0) {
                    this.bindZoneData(result);
                } else {
                    showToast(result.bStatus.desc);
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
                break;

            case 245:
                MineListResult nextMineListResult = (MineListResult) task.result;
                if (nextMineListResult.bStatus.code == 0) {
                    this.bindMineList(nextMineListResult);
                } else {
                    showToast(nextMineListResult.bStatus.desc);
                }
                // The works reply is where the first-load overlay and the refresh progress bar go
                // away, whether or not it succeeded.
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (this.progressBar.getVisibility() == View.VISIBLE) {
                    this.progressBar.setVisibility(View.GONE);
                }
                break;

            case 56:
                UserFollowResult followResult = (UserFollowResult) task.result;
                this.handleFollowResult(followResult);
                break;

            case 216:
                ShareResult shareResult = (ShareResult) task.result;
                // Share content in the reply is passed to ShareHelper2 with this activity; without
                // it, the server's text is shown.
                if (shareResult.showShare != null) {
                    ShareHelper2.share(shareResult.showShare, this);
                } else {
                    showToast(shareResult.bStatus.desc);
                }
                break;
            case 57:
                UserInfoModifyResult userInfoModifyRequestResut = (UserInfoModifyResult) task.result;
                this.handleModifyResult(userInfoModifyRequestResut);
                break;
            case 122:
                ShowDeleteResult showDeleteResult = (ShowDeleteResult) task.result;
                this.handleDeleteResult(showDeleteResult);
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }
                break;
            case 116:
                ShowUploadImgTokenResult showUploadImgTokenResult = (ShowUploadImgTokenResult) task.result;
                // Only a successful token reply starts the upload; a failed one ends the
                // background change without a message.
                if (showUploadImgTokenResult.bStatus.code == 0) {
                    this.uploadBackground(showUploadImgTokenResult);
                }
                break;
        }
    }

    @Override
    protected void onRequestFailed(int reqCode, int errCode) {
        // A failed request of any code clears both indicators and shows a toast before the base
        // class handles the failure.
        if (loadingLayout.isShown()) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (this.progressBar.getVisibility() == View.VISIBLE) {
            this.progressBar.setVisibility(View.GONE);
        }

        showToast("请求数据失败!");
        super.onRequestFailed(reqCode, errCode);
    }

    /**
     * 个人展示数据
     *
     * @param result
     */
    private void bindZoneData(UserZoneResult result) {
        // Returns without changing anything when the reply or its user is null.
        if (result == null) {
            return;
        }
        if (result.user == null) {
            return;
        }

        // The background is set only on the first bind, so later reloads leave a locally set
        // cropped image in place.
        if (this.user == null) {// 初始化
            if (StringUtils.isNotBlank(result.zoneBgUrl)) {
                ImageLoader.displayImage(result.zoneBgUrl, backgroundImg);
            } else {
                backgroundImg.setImageResource(R.drawable.zone_background);
            }
        }
        backgroundImg.setClickable(true);

        // The server's id replaces the intent's id, and all later requests and ownership checks
        // use it.
        userId = result.user.getUserId();
        moreBtn.setVisibility(View.VISIBLE);

        // Works are fetched on the first bind, after a stretch-release refresh (progress bar
        // visible), or while the list is empty; a plain resume with works loaded keeps them. The
        // check runs before user is assigned, so the first-bind test still sees null.
        if (this.user == null || this.progressBar.getVisibility() == View.VISIBLE || mineList.size() <= 0) {
            this.requestMineList();
        }

        this.user = result.user;
        this.authFlag = result.authFlag;
        // On another user's zone, the follow button mirrors ifFollow (1 means followed) and the
        // follow and message bar is shown. On the viewer's own zone, the modify button is shown
        // and that bar is hidden.
        if (userId != UserSession.getInstance().getUserId()) {
            if (result.user.getIfFollow() == 1) {
                attentionImg.setImageResource(R.drawable.zone_attention_ok);
                attentionText.setTextColor(getResources().getColor(R.color.color_common_grayLightNew));
                attentionText.setText("已关注");
            } else {
                attentionImg.setImageResource(R.drawable.zone_attention_no);
                attentionText.setTextColor(getResources().getColor(R.color.color_main_red));
                attentionText.setText("关注");
            }
            sendMsgBtn.setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.VISIBLE);
        } else {
            modifyBtn.setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.GONE);
        }

        ImageLoader.displayImage(result.user.getFigureurl(), headImg, R.drawable.default_user_icon);
        headImg.setTag(result.user.getFigureurl());
        // Grades "1" to "16" pick the matching level icon; any other value hides the level icon.
        if (result.user.getGrade().equals("1")) {// 用户等级
            levelImg.setImageResource(R.drawable.lv1);
        } else if (result.user.getGrade().equals("2")) {
            levelImg.setImageResource(R.drawable.lv2);
        } else if (result.user.getGrade().equals("3")) {
            levelImg.setImageResource(R.drawable.lv3);
        } else if (result.user.getGrade().equals("4")) {
            levelImg.setImageResource(R.drawable.lv4);
        } else if (result.user.getGrade().equals("5")) {
            levelImg.setImageResource(R.drawable.lv5);
        } else if (result.user.getGrade().equals("6")) {
            levelImg.setImageResource(R.drawable.lv6);
        } else if (result.user.getGrade().equals("7")) {
            levelImg.setImageResource(R.drawable.lv7);
        } else if (result.user.getGrade().equals("8")) {
            levelImg.setImageResource(R.drawable.lv8);
        } else if (result.user.getGrade().equals("9")) {
            levelImg.setImageResource(R.drawable.lv9);
        } else if (result.user.getGrade().equals("10")) {
            levelImg.setImageResource(R.drawable.lv10);
        } else if (result.user.getGrade().equals("11")) {
            levelImg.setImageResource(R.drawable.lv11);
        } else if (result.user.getGrade().equals("12")) {
            levelImg.setImageResource(R.drawable.lv12);
        } else if (result.user.getGrade().equals("13")) {
            levelImg.setImageResource(R.drawable.lv13);
        } else if (result.user.getGrade().equals("14")) {
            levelImg.setImageResource(R.drawable.lv14);
        } else if (result.user.getGrade().equals("15")) {
            levelImg.setImageResource(R.drawable.lv15);
        } else if (result.user.getGrade().equals("16")) {
            levelImg.setImageResource(R.drawable.lv16);
        } else {
            levelImg.setVisibility(View.GONE);
        }
        // The team leader sign takes precedence over the agent sign. Levels 2 to 5 have their own
        // icons, and any other level uses the level 1 icon.
        if (result.isTeamLeader == 1) {//团队长标识
            signImg.setVisibility(View.VISIBLE);
            if (result.teamLevel == 2) {
                signImg.setImageResource(R.drawable.teamleader_2);
            } else if (result.teamLevel == 3) {
                signImg.setImageResource(R.drawable.teamleader_3);
            } else if (result.teamLevel == 4) {
                signImg.setImageResource(R.drawable.teamleader_4);
            } else if (result.teamLevel == 5) {
                signImg.setImageResource(R.drawable.teamleader_5);
            } else {
                signImg.setImageResource(R.drawable.teamleader_1);
            }
        } else if (result.isAgent == 1) {//商户标识
            signImg.setVisibility(View.VISIBLE);
            if (result.clubLevel == 2) {
                signImg.setImageResource(R.drawable.agent_2);
            } else if (result.clubLevel == 3) {
                signImg.setImageResource(R.drawable.agent_3);
            } else if (result.clubLevel == 4) {
                signImg.setImageResource(R.drawable.agent_4);
            } else if (result.clubLevel == 5) {
                signImg.setImageResource(R.drawable.agent_5);
            } else {
                signImg.setImageResource(R.drawable.agent_1);
            }
        } else {
            signImg.setVisibility(View.GONE);
        }

        nicknameView.setText(user.getNickname());
        nicknameView.setTextColor(user.getNicknameColor());
        followCountText.setText(result.followCount);
        fansText.setText(result.fansCount);
        visitorText.setText(result.visitorCount);
        coinText.setText(result.coinCount + "");
        flowerText.setText(result.flowerCount + "");

        // A non-blank authFlag shows the auth images and hides the auth text; without it, the text
        // is shown instead. The auth row stays visible in both cases.
        if (StringUtils.isNotBlank(authFlag)) {
            ImageLoader.displayImage(AuthImageUrls.getInstance().getAuthHeaderUrl(authFlag), authImg);
            authImg.setVisibility(View.VISIBLE);
            authIcon.setVisibility(View.VISIBLE);
            authText.setVisibility(View.GONE);
            authLayout.setVisibility(View.VISIBLE);
        } else {
            authImg.setVisibility(View.GONE);
            authIcon.setVisibility(View.GONE);
            authText.setVisibility(View.VISIBLE);
            authLayout.setVisibility(View.VISIBLE);
        }

        // With no badge icons, the placeholder text replaces the grid. Otherwise the icon list is
        // refilled in place and the adapter notified.
        if (result.userBadgeGradeIcons.size() <= 0) {
            badgeGridView.setVisibility(View.GONE);
            badgeText.setVisibility(View.VISIBLE);
        } else {
            badgeGridView.setVisibility(View.VISIBLE);
            badgeText.setVisibility(View.GONE);
            badgeIcons.clear();
            badgeIcons.addAll(result.userBadgeGradeIcons);
            adapter.notifyDataSetChanged();
        }

        ImageLoader.displayImage(AuthImageUrls.getInstance().getAuthZoneUrl(authFlag), authIcon);
        authDetailUrl = result.authDetailUrl;
        badgeDetailUrl = result.badgeDetailUrl;
        wealthDetailUrl = result.wealthDetailurl;
        gradeText.setText(result.userGradeNextTip);
        gradeUrl = result.userGradeUrl;

        this.zoneBgAuth = result.zoneBgAuth;
        if (this.autoJumpType == 1) {
            this.autoJumpType = 0;
        }
        // Rows whose link is blank lose their arrow and become unclickable; onClick also returns
        // early on a blank link.
        if (StringUtils.isBlank(authDetailUrl)) {
            authArrow.setVisibility(View.GONE);
            authLayout.setClickable(false);
        }
        if (StringUtils.isBlank(gradeUrl)) {
            gradeArrow.setVisibility(View.GONE);
            gradeLayout.setClickable(false);
        }

        if (StringUtils.isBlank(badgeDetailUrl)) {
            badgeArrow.setVisibility(View.GONE);
            badgeLayout.setClickable(false);
        }

        if (StringUtils.isBlank(wealthDetailUrl)) {
            richArrow.setVisibility(View.GONE);
            richLayout.setClickable(false);
        }

        // The four tab counts arrive as display strings, in the same order as openShowList's tabs:
        // video, photo, album, like.
        this.videoText.setText(result.mineVideoCountShow);
        this.photoText.setText(result.mineShowPhotoCountShow);
        this.pictureText.setText(result.mineGalleryVideoCountShow);
        this.captureText.setText(result.mineLikeCountShow);

        // On another user's zone, gender 0, 1 and 2 give neutral, female and male captions; any
        // other value keeps the previous label.
        if (userId == UserSession.getInstance().getUserId()) {
            modifyBtn.setVisibility(View.VISIBLE);
            likeLabel = "我喜欢";
        } else {
            if (result.gender == 0) {
                likeLabel = "Ta喜欢";
            } else if (result.gender == 1) {
                likeLabel = "她喜欢";
            } else if (result.gender == 2) {
                likeLabel = "他喜欢";
            }
        }
        this.likeText.setText(likeLabel);
    }

    /**
     * Merges one page into mineList based on two facts: whether start was 0 (a first page) and
     * whether the page had items. A first page with items replaces the list, hides the empty view
     * and removes the end footer. A later page with items appends. An empty first page clears the
     * list and shows the empty view. An empty later page marks no more data and adds the end
     * footer once. The server's start and limit then become the cursor.
     */
    private void bindMineList(MineListResult result) {
        if (start == 0 && result.mineList.size() > 0) {
            this.worksCountText.setText("作品（" + result.mineCount + "）");

            mineList.clear();
            this.mineList.addAll(result.mineList);

            noLayout.setVisibility(View.GONE);
            hasMore = true;
            if (((StaggeredGridView) listView.getRefreshableView()).getFooterViewsCount() > 0) {
                ((StaggeredGridView) listView.getRefreshableView()).removeFooterView(fotter);
            }
        } else if (start > 0 && result.mineList.size() > 0) {
            mineList.addAll(result.mineList);
            if (((StaggeredGridView) listView.getRefreshableView()).getFooterViewsCount() > 0) {
                ((StaggeredGridView) listView.getRefreshableView()).removeFooterView(emptyFooter);
            }
        } else if (start == 0 && result.mineList.size() <= 0) {
            this.worksCountText.setText("作品（0）");
            mineList.clear();
            noLayout.setVisibility(View.VISIBLE);
            if (((StaggeredGridView) listView.getRefreshableView()).getFooterViewsCount() > 0) {
                ((StaggeredGridView) listView.getRefreshableView()).removeFooterView(fotter);
            }
        } else if (start > 0 && result.mineList.size() <= 0) {
            if (((StaggeredGridView) listView.getRefreshableView()).getFooterViewsCount() > 0) {
                ((StaggeredGridView) listView.getRefreshableView()).removeFooterView(emptyFooter);
            }
            hasMore = false;
            // The end footer is built lazily the first time the end of the works is reached.
            if (fotter == null) {
                this.initFooterView();
            }
            if (((StaggeredGridView) listView.getRefreshableView()).getFooterViewsCount() <= 0) {
                ((StaggeredGridView) listView.getRefreshableView()).addFooterView(fotter);
            }
        }
        mineAdapter.notifyDataSetChanged();
        // Example: if a reply returns start 20, the next scroll-to-end request sends 20 and its
        // items are appended.
        start = result.start;
        limit = result.limit;
    }

    /**
     * Shows the server's message when it is not blank. Returns at once for a null result.
     */
    private void handleFollowResult(UserFollowResult result) {
        if (result == null) {
            return;
        }
        String msg = result.bStatus.desc;
        if (msg != null && msg.trim().length() > 0) {
            showToast(msg);
        }

        // A followUId above 0 marks a completed change. The button then follows followType, where
        // 1 means now followed.
        int userId = result.followUId;
        if (userId > 0) {
            int followState = 0; // 是否关注
            if (result.followType == 1) {// 已关注
                attentionImg.setImageResource(R.drawable.zone_attention_ok);
                attentionText.setTextColor(getResources().getColor(R.color.color_common_grayLightNew));
                attentionText.setText("已关注");
                followState = 1;
            } else {
                attentionImg.setImageResource(R.drawable.zone_attention_no);
                attentionText.setTextColor(getResources().getColor(R.color.color_main_red));
                attentionText.setText("关注");
            }
            this.updatePraiseState(userId, followState);

            // 更新粉丝个数
            this.requestZoneData();
        }
    }

    // ---------------上传背景图片------------------------
    private String cropImagePath;

    /**
     * Takes the upload key and token from reply 116; a blank key is passed on as null.
     */
    private void uploadBackground(ShowUploadImgTokenResult showUploadImgTokenResult) {
        if (showUploadImgTokenResult == null) {
            return;
        }
        String path = showUploadImgTokenResult.key;
        String token = showUploadImgTokenResult.token;
        if (path != null && path.trim().length() == 0) {
            path = null;
        }

        this.uploadImage(path, token);
    }

    /**
     * Reads the cropped file whose path onActivityResult stored in cropImagePath, decodes it
     * scaled with 700 by 700 as bounds, and uploads the bytes. On success, the upload response
     * JSON is sent as the new zone background in a profile update (57); any failure only shows a
     * toast. The progress handler does nothing and the cancellation signal never cancels.
     */
    private void uploadImage(String file, String token) {
        byte[] imagaeByte = BitmapUtil.toBytes(BitmapUtil.decodeScaledBitmap(700.0F, 700.0F, cropImagePath));
        uploadManager.put(imagaeByte, file, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                // The profile update goes out only when the upload reports OK and returned a JSON
                // body.
                if (info.isOK() && response != null) {
                    UserInfoModifyParam userInfoParam = new UserInfoModifyParam();
                    userInfoParam.setUserInfo(UserSession.getInstance().getUserInfo());
                    userInfoParam.setZoneBgJson(response.toString());
                    sendRequest(userInfoParam.toJson().toString(), 57, "uc/modifyinfo.json");
                } else {
                    Toast.makeText(ZoneActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {

            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        }));
    }

    /**
     * A null result or a non-zero status shows a generic failure toast; success shows the server's
     * message. The background image was already shown locally when the crop returned.
     */
    private void handleModifyResult(UserInfoModifyResult result) {
        if (result == null || result.bStatus.code != 0) {
            Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
    }

    /**
     * 更新关注状态
     */
    private void updatePraiseState(int userId, int state) {

        // Sets the follow flag on every list entry that is a Show or ShowDetailPraise by the given
        // user, then redraws the list once.
        for (Object item : mineList) {
            if (item instanceof Show) {
                Show entity = (Show) item;
                if (entity.getUserId() == userId) {
                    entity.setIfAttention(state);
                }
            } else if (item instanceof ShowDetailPraise) {
                ShowDetailPraise entity = (ShowDetailPraise) item;
                if (entity.getUserId() == userId) {
                    entity.setIfFollow(state);
                }
            }
        }
        mineAdapter.notifyDataSetChanged();
    }

    /**
     * 从列表中删除某一个show
     */
    public void removeShow(Show show) {
        // Removal uses the item's equals; nothing happens when the show is not in the list.
        if (mineList != null && mineList.contains(show)) {
            mineList.remove(show);
            if (mineAdapter != null) {
                mineAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 从列表中删除某一个show
     */
    public void removeShowById(int id) {
        if (mineList != null) {
            // Stepping i back after a removal keeps the loop on the element that slid into index
            // i, so consecutive matches are all removed. The adapter is notified after each
            // removal.
            for (int i = 0; i < mineList.size(); i++) {
                if (id == mineList.get(i).getResourceId()) {
                    mineList.remove(i);
                    i--;
                    if (mineAdapter != null) {
                        mineAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void handleDeleteResult(ShowDeleteResult result) {

    }

    /**
     * Builds the end-of-list footer: the "no more data" text is shown and the other footer view is
     * hidden.
     */
    private void initFooterView() {
        fotter = LayoutInflater.from(this).inflate(R.layout.show_detail_footer, null);
        TextView noMoreDataTextView = (TextView) fotter.findViewById(R.id.show_detail_noMoreData);
        noMoreDataTextView.setText("没有更多数据了");
        noMoreDataTextView.setVisibility(View.VISIBLE);
        View noView = fotter.findViewById(R.id.show_detail_noView);
        noView.setVisibility(View.GONE);
    }

    /**
     * Dispatches taps by view id for the title bar, header rows, tabs and option bar registered in
     * initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tabs_conditionLayout:
                // A visible panel fades out and is hidden 300 ms later, when its arrow icon is
                // also reset. A hidden panel is placed 144 px below the tabs area's top in the
                // window and then fades in.
                if (conditionLayout.getVisibility() == View.VISIBLE) {
                    conditionLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
                    conditionLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            conditionLayout.setVisibility(View.GONE);
                            conditionImg.setImageResource(R.drawable.choose_black);
                        }
                    }, 300);
                } else {
                    int[] location1 = new int[2];
                    tabsAreaLayout.getLocationInWindow(location1);
                    int offset = location1[1] + 144;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) conditionLayout.getLayoutParams();
                    params.setMargins(0, offset, 0, 0);
                    conditionLayout.setLayoutParams(params);
                    conditionLayout.setVisibility(View.VISIBLE);
                    conditionLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                }
                break;
            case R.id.zone_refresh_btn:
                // Resets paging and reloads works from the top, showing the loading overlay until
                // the reply arrives.
                start = 0;
                limit = 0;
                requestMineList();
                loadingLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.zone_attention_btn: /* 关注 */
                // Following requires a login. When the button already reads "已关注", a confirmation
                // dialog must be accepted first; otherwise the request goes straight out.
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().promptLogin(this, "登录才能关注哦", -1);
                    return;
                }
                // 已经关注，取消关注的二次确认
                if (this.attentionText.getText().equals("已关注")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("确定取消关注此人？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestFollow(0, userId, 3);
                        }
                    });
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    this.requestFollow(0, userId, 3);
                }
                break;
            case R.id.zone_send_msg_btn: /* 弹出私信 */
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().promptLogin(this, "登录才能发私信哦", -1);
                    return;
                }

                // Uses the bound user; this button is made visible only in bindZoneData, for
                // another user's zone.
                Intent intent = new Intent(ZoneActivity.this, PrivateLetterDetailActivity.class);
                intent.putExtra("otherUserId", this.user.getUserId());// 用户Id
                intent.putExtra("otherUserFigureUrl", this.user.getFigureurl());
                intent.putExtra("otherUserName", this.user.getNickname());
                intent.putExtra("otherUserZoneUrl", this.user.getZoneUrl());
                startActivity(intent);
                break;
            case R.id.zone_modify_btn:
                AnalyticsManager.getInstance().onEvent(this, "zone_btn_modifyUserInfo");
                openActivity(MyUserInfoActivity.class);
                break;
            case R.id.zone_more:// 弹出
                // The dialog is built on the first tap and reused afterwards. Its mode, 0 for the
                // viewer's own zone and 1 otherwise, is fixed at that moment. Option 0 closes it,
                // 1 requests share info for this zone, 2 opens the photo source dialog, and 3 acts
                // as the modify button.
                if (moreDialog == null) {
                    int mType = UserSession.getInstance().getUserId() == userId ? 0 : 1;
                    moreDialog = new VideoMoreDialog(this, R.style.FlowerWindowDialog, mType, new VideoMoreDialog.MoreDialogListener() {

                        @Override
                        public void onMoreOption(int type) {
                            if (type == 0) {
                                moreDialog.hide();
                            } else if (type == 1) {
                                AnalyticsManager.getInstance().onEvent(ZoneActivity.this, "zone_poppush_share");
                                requestShare(9, 10, userId);
                                moreDialog.hide();
                            } else if (type == 2) {
                                // A non-blank zoneBgAuth is shown as a message and the dialog
                                // stays open.
                                if (StringUtils.isBlank(zoneBgAuth)) {
                                    moreDialog.hide();
                                    AnalyticsManager.getInstance().onEvent(ZoneActivity.this, "zone_poppush_changeBackground");
                                    new ListDialog(ZoneActivity.this, new PhotoPickListener(ZoneActivity.this, 1)).show();
                                } else {
                                    showToast(zoneBgAuth);
                                }
                            } else if (type == 3) {
                                modifyBtn.performClick();
                                moreDialog.hide();
                            }
                        }
                    });
                    moreDialog.show();
                } else {
                    moreDialog.show();
                }
                break;
            // Each of the four detail rows opens its server-provided link and logs an analytics
            // event; a blank link returns early.
            case R.id.zone_badge_layout:
                if (StringUtils.isBlank(badgeDetailUrl)) {
                    return;
                }
                AnalyticsManager.getInstance().onEvent(this, "zone_btn_badge");
                UrlUtils.openUrl(this, badgeDetailUrl, 0);
                break;
            case R.id.zone_auth_layout:
                if (StringUtils.isBlank(authDetailUrl)) {
                    return;
                }
                AnalyticsManager.getInstance().onEvent(this, "zone_btn_auth");
                UrlUtils.openUrl(this, authDetailUrl, 0);
                break;
            case R.id.zone_grade_layout:
                if (StringUtils.isBlank(gradeUrl)) {
                    return;
                }
                AnalyticsManager.getInstance().onEvent(this, "zone_btn_grade");
                UrlUtils.openUrl(this, gradeUrl, 0);
                break;
            case R.id.zone_rich_layout:
                if (StringUtils.isBlank(wealthDetailUrl)) {
                    return;
                }
                AnalyticsManager.getInstance().onEvent(this, "zone_btn_rich");
                UrlUtils.openUrl(this, wealthDetailUrl, 0);
                break;
            case R.id.zone_head_img:
                // Opens the full-screen avatar viewer with the url that bindZoneData stored as the
                // view's tag.
                FullscreenHeadDialog fhDialog = new FullscreenHeadDialog(this, R.style.Dialog_Fullscreen, v.getTag() + "", 1);
                fhDialog.show();
                break;
            case R.id.zone_fans_layout:
                // The follow, fans and visitor lists share one activity, told apart by friendType
                // 1, 2 and 3 and scoped to the zone owner's id.
                Intent myIntent = new Intent(this, AttentionMainActivity.class);
                myIntent.putExtra("friendType", 2);
                myIntent.putExtra("userId", userId);
                startActivity(myIntent);
                break;
            case R.id.zone_visitor_Layout:
                Intent visitorIntent = new Intent(this, AttentionMainActivity.class);
                visitorIntent.putExtra("friendType", 3);
                visitorIntent.putExtra("userId", userId);
                startActivity(visitorIntent);
                break;
            case R.id.zone_attention_layout:
                Intent attentionIntent = new Intent(this, AttentionMainActivity.class);
                attentionIntent.putExtra("friendType", 1);
                attentionIntent.putExtra("userId", userId);
                startActivity(attentionIntent);
                break;
            case R.id.zone_backImg:
                // Tapping the background opens the same more dialog, where the background can be
                // changed.
                moreBtn.performClick();
                break;
            // 视频
            case R.id.layout_video:
                // Tab indexes match the order of openShowList's type and label lists.
                openShowList(0);
                break;
            // 照片
            case R.id.layout_photo:
                openShowList(1);
                break;
            // 影集
            case R.id.layout_photoGraph:
                openShowList(2);
                break;
            // 喜欢
            case R.id.layout_capture:
                openShowList(3);
                break;
        }
    }

    /**
     * Request 1 returns from a work's player or detail page. Requests 4 and 2 bring a picked path
     * list or the last captured photo path, and both go to the cropper as request 100. Request 100
     * returns the cropped file, which is shown at once and then uploaded after a token is fetched
     * (116).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    if (bundle == null) {
                        return;
                    }
                    Show show = null;
                    if (bundle.getSerializable("show") instanceof Show) {
                        show = (Show) bundle.getSerializable("show");
                    }
                    int type = bundle.getInt("btype");
                    // btype 2 means the work is gone, so it is removed by object and then by id;
                    // btype 1 leaves the list unchanged.
                    if (type == 1) {

                    } else if (type == 2) {
                        if (show != null) {
                            removeShow(show);
                        }
                        int vedioId = bundle.getInt("videoId");
                        if (vedioId <= 0) {
                            vedioId = bundle.getInt("videoId");
                        }
                        if (vedioId > 0) {
                            removeShowById(vedioId);
                        }
                    }
                }
                break;
            case 4:
                ArrayList<String> resultList = data == null ? null : data.getStringArrayListExtra("paths");
                if (resultList != null && resultList.size() > 0) {
                    Bundle b = new Bundle();
                    b.putString("path", resultList.get(0));
                    openActivityForResult(ClipImageActivity.class, b, 100);
                }
                break;
            case 2:
                final String path = PhotoPickListener.getLastPhotoPath();
                if (resultCode == RESULT_OK && StringUtils.isNotBlank(path)) {
                    // The new photo is announced to the media scanner so that it appears in the
                    // gallery before cropping.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);// 通知图库更新
                    Uri contentUri = Uri.fromFile(new File(PhotoPickListener.getLastPhotoPath()));
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);

                    Bundle clipBundle = new Bundle();
                    clipBundle.putString("path", path);
                    openActivityForResult(ClipImageActivity.class, clipBundle, 100);
                }
                break;
            case 100:// 剪裁图片返回
                if (data != null) {
                    String cropImgPath = data.getStringExtra("crop_image");
                    if (cropImgPath == null || cropImgPath.length() <= 0) {
                        return;
                    }

                    // The crop is decoded first to check it is readable; only then is it shown and
                    // its path kept for uploadImage.
                    Bitmap bmp = BitmapUtil.decodeFile(cropImgPath);
                    if (bmp != null) {
                        backgroundImg.setImageBitmap(BitmapUtil.decodeFile(cropImgPath));
                        this.cropImagePath = cropImgPath;

                        // 获取token
                        ShowUploadImgTokenParam requestParam = new ShowUploadImgTokenParam();
                        requestParam.setUserId(UserSession.getInstance().getUserId());
                        sendRequest(requestParam.toJson().toString(), 116, "show/uploadimgtoken.json");
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate already requests zone data, so a reload here waits until the first bind has set
        // user. After that, each return refreshes counts and follow state.
        if (user != null) {
            requestZoneData();
        }
        // Page start and resume are paired with the page end and pause calls in onPause.
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reused more dialog is dismissed so its window does not outlive the activity.
        if (this.moreDialog != null) {
            this.moreDialog.dismiss();
        }
    }
}
