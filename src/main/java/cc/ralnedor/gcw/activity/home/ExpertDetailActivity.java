/*
 * Shows one expert certification type: its name, description, banner, required conditions and
 * privileges, plus one action button. The button's text, color and click action depend on the
 * server's applyStatus. The type is chosen by authFlag and masterUserId from the launching intent;
 * loadDetail sends code 258, and showDetail renders the reply. A button click can send an apply
 * request (259), whose reply always triggers a reload, or a share-info request (216), whose reply
 * is passed to ShareHelper2. onActivityResult also reloads for request code 1, the value passed to
 * promptLogin.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.ExpertConditionAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.entity.expert.ExpertCondition;
import cc.ralnedor.gcw.entity.expert.ExpertType;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.param.ExpertListParam;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.result.ExpertAuthDetailResult;
import cc.ralnedor.gcw.result.PushCidTokenResult;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AuthImageUrls;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.NonScrollListView;
import cc.ralnedor.gcw.views.UserHeadView;
import cc.ralnedor.gcw.views.dialog.ReasonDialog;

import java.util.ArrayList;

/**
 * 达人口袋认证详情页
 */
public class ExpertDetailActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleText, moreText;
    private ImageView backgroundImage, logoImage;
    private UserHeadView headView;
    private TextView nameText, descText, shareText, remarkText;
    private NonScrollListView conditionList, powerList;
    private ExpertConditionAdapter conditionAdapter, powerAdapter;

    private ArrayList<ExpertCondition> conditions = new ArrayList<>();
    private ArrayList<ExpertCondition> powers = new ArrayList<>();


    /**
     * User id sent with the detail and share requests. It is 0 when the intent lacks it, and is
     * replaced by the id of the master user returned in each detail reply.
     */
    private int masterUserId;
    private String authFlag;
    private int fromAuthList;
    private ExpertType expert;
    private User masterUser;
    /**
     * Last status from the server. It picks the button's look in showDetail and its action in
     * onClick, so the two if-chains must stay in step. A click before any reply behaves as status
     * 0.
     */
    private int applyStatus;
    private String refuseReason;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.expert_detail);
        // Missing extras fall back to 0 for the user id and the from-list flag, and to null for
        // authFlag.
        if (getIntent() != null) {
            masterUserId = getIntent().getIntExtra("masterUserId", 0);
            authFlag = getIntent().getStringExtra("authFlag");
            fromAuthList = getIntent().getIntExtra("isFromAuthList", 0);
        }
        initViews();
        loadDetail();
    }

    private void initViews() {

        backButton = (ImageButton) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.text_title);
        moreText = (TextView) findViewById(R.id.text_more);
        backgroundImage = (ImageView) findViewById(R.id.img_background);
        headView = (UserHeadView) findViewById(R.id.view_headView);
        logoImage = (ImageView) findViewById(R.id.img_logo);

        nameText = (TextView) findViewById(R.id.text_name);
        descText = (TextView) findViewById(R.id.text_desc);
        shareText = (TextView) findViewById(R.id.text_share);
        remarkText = (TextView) findViewById(R.id.text_remark);
        conditionList = (NonScrollListView) findViewById(R.id.listview_condition);
        powerList = (NonScrollListView) findViewById(R.id.listview_power);

        backButton.setOnClickListener(this);
        moreText.setOnClickListener(this);
        shareText.setOnClickListener(this);

        // Both adapters are built with the masterUserId from the intent and bound to lists that
        // showDetail fills later.
        conditionAdapter = new ExpertConditionAdapter(this, conditions, masterUserId);
        conditionList.setAdapter(conditionAdapter);

        powerAdapter = new ExpertConditionAdapter(this, powers, masterUserId);
        powerList.setAdapter(powerAdapter);

        // When opened from the auth list (flag 1), the link that would open that list again is
        // hidden.
        if (fromAuthList == 1) {
            moreText.setVisibility(View.GONE);
        }
    }



    /**
     * The detail request carries both the auth flag and the master user id; the apply request in
     * applyAuth carries only the flag.
     */
    private void loadDetail() {
        ExpertListParam param = new ExpertListParam();
        param.setAuthenticationFlag(authFlag);
        param.setMasterUserId(masterUserId);
        String jsonString = param.toJson().toString();
        sendRequest(jsonString, 258, "auth/authenticationdetail.json");
    }

    private void applyAuth() {
        ExpertListParam param = new ExpertListParam();
        param.setAuthenticationFlag(authFlag);
        String jsonString = param.toJson().toString();
        sendRequest(jsonString, 259, "auth/authenticationapply.json");
    }

    /**
     * shareType and shareResourcePosition are passed through unchanged, and the reply arrives in
     * onTaskResult under code 216. The toast appears at once, before the reply.
     */
    private void shareExpert(int shareType, int shareResourcePosition, int expertId) {
        ShareParam param = new ShareParam();
        param.setUserId(masterUserId);
        param.setResourceId(expertId);
        param.setResourceType(shareType);
        param.setResourcePosition(shareResourcePosition);
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 216, "common/getshareinfo.json");
        showToast("正在获取分享信息，请稍后...");
    }

    @Override
    protected void onTaskResult(NetTask t) {
        if (t.result == null)
            return;
        switch (t.requestCode) {
            case 259:
                //申请认证
                PushCidTokenResult addressResult = (PushCidTokenResult) t.result;
                // The server's description is shown whether or not the apply succeeded. The detail
                // is reloaded either way so the button reflects the new status.
                if (addressResult.bStatus.code == 0) {
                    showToast(addressResult.bStatus.desc);
                } else {
                    showToast(addressResult.bStatus.desc);
                }
                loadDetail();
                break;
            case 258: {
                //认证详情
                ExpertAuthDetailResult result = (ExpertAuthDetailResult) t.result;
                if (result.bStatus.code == 0) {
                    showDetail(result);
                } else {
                    Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 216: {
                //达人口袋分享
                ShareResult result = (ShareResult) t.result;
                // With share data present, the reply is handed straight to ShareHelper2; otherwise
                // the status description is shown.
                if (result.showShare != null) {
                    ShareHelper2.share(result.showShare, this);
                } else {
                    showToast(result.bStatus.desc);
                }
                break;
            }
        }
    }

    /**
     * 初始化控件
     */
    private void showDetail(ExpertAuthDetailResult result) {
        // Returns without changes when the reply has no expert, leaving the previous screen state.
        if (result == null || result.expert == null)
            return;

        masterUser = result.masterUser;

        // masterUserId is updated from the reply, so later share requests use the returned user
        // id.
        if (masterUser != null) {
            masterUserId = masterUser.getUserId();

            headView.setData(masterUser.getFigureurl(), authFlag);
        }

        expert = result.expert;

        // The type's main color is handed to both adapters as their keyword.
        conditionAdapter.setKeyword(expert.getMainColor());
        powerAdapter.setKeyword(expert.getMainColor());

        titleText.setText(expert.getName());
        nameText.setText(expert.getName());
        descText.setText(expert.getAuthenticationDesc());

        if (StringUtils.isNotBlank(expert.getApplyConditionDesc())) {
            remarkText.setText(expert.getApplyConditionDesc());
            remarkText.setVisibility(View.VISIBLE);
        } else {
            remarkText.setVisibility(View.GONE);
        }


        // Banner and logo URLs are looked up by the returned type's auth flag; each view's current
        // drawable is passed as the third argument.
        ImageLoader.displayImage(AuthImageUrls.getInstance().getAuthDetailBgUrl(expert.getAuthenticationFlag()), backgroundImage, backgroundImage.getDrawable());
        ImageLoader.displayImage(AuthImageUrls.getInstance().getAuthDetailPointUrl(expert.getAuthenticationFlag()), logoImage, logoImage.getDrawable());

        // The button background must be a GradientDrawable; its fill color is changed below for
        // each status.
        GradientDrawable drawable = (GradientDrawable) shareText.getBackground();

        shareText.setVisibility(View.VISIBLE);
        // An empty conditions or powers list leaves the previous rows; a non-empty one replaces
        // them in place.
        if (result.expertConditions.size() > 0) {
            conditions.clear();
            conditions.addAll(result.expertConditions);
            conditionAdapter.notifyDataSetChanged();
        }

        if (result.powers.size() > 0) {
            powers.clear();
            powers.addAll(result.powers);
            powerAdapter.notifyDataSetChanged();
        }

        applyStatus = result.applyStatus;
        refuseReason = result.refuseReason;

        // The default layout shows the logo and hides the avatar; statuses 2 and 5 swap them.
        headView.setVisibility(View.GONE);
        logoImage.setVisibility(View.VISIBLE);
        // Statuses 0 and 6 use the common gray, and the others use the type's main color. That
        // color must be a hex string without "#": e.g. "FF5A5A" is parsed as "#FF5A5A". Any status
        // outside 0 to 6 hides the button.
        if (applyStatus == 0) {
            //条件未达到
            drawable.setColor(getResources().getColor(R.color.color_common_gray));
            shareText.setText("立即申请");
        } else if (applyStatus == 1) {
            //可申请
            drawable.setColor(Color.parseColor("#" + expert.getMainColor()));
            shareText.setText("立即申请");
        } else if (applyStatus == 2) {
            drawable.setColor(Color.parseColor("#" + expert.getMainColor()));
            shareText.setText("给好友炫耀一下");
            // Shows the master user's avatar from this same reply in place of the logo.
            headView.setData(masterUser.getFigureurl(), authFlag);

            headView.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.GONE);
        } else if (applyStatus == 3) {
            //评估中
            drawable.setColor(Color.parseColor("#" + expert.getMainColor()));
            shareText.setText("认证中,请耐心等待");
        } else if (applyStatus == 4) {
            //申请拒绝
            drawable.setColor(Color.parseColor("#" + expert.getMainColor()));
            shareText.setText("重新认证");
            // The refusal dialog opens only when the server sent a non-blank reason, once for each
            // detail load with status 4.
            if (StringUtils.isNotBlank(refuseReason)) {
                ReasonDialog dialog = new ReasonDialog(this, R.style.FlowerWindowDialog, 2, refuseReason);
                dialog.show();
            }
        } else if (applyStatus == 5) {
            drawable.setColor(Color.parseColor("#" + expert.getMainColor()));
            shareText.setText("我要成为达人");
            headView.setData(masterUser.getFigureurl(), authFlag);

            headView.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.GONE);

        } else if (applyStatus == 6) {
            //即将开始
            drawable.setColor(getResources().getColor(R.color.color_common_gray));
            shareText.setText("暂未开启");
        } else {
            shareText.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.searchLayout:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.text_more:
                openActivity(ExpertAuthListActivity.class);
                break;
            case R.id.text_share:
                // Click actions follow showDetail's statuses: 0 shows a toast, 1 applies after a
                // login check, 2 requests share info, 3 and 6 do nothing, 4 applies again, 5 opens
                // the auth list.
                if (applyStatus == 0) {
                    //条件未达到
                    showToast("条件未满足");
                } else if (applyStatus == 1) {
                    //可申请
                    if (!UserSession.getInstance().isLoggedIn()) {
                        //未登录
                        UserSession.getInstance().promptLogin(this, "", 1);
                        // A logged-out user is sent to login with request code 1 instead of
                        // applying.
                        return;
                    }
                    applyAuth();
                } else if (applyStatus == 2) {
                    // Shares this type, using its id as the resource id.
                    shareExpert(16, 12, expert.getId());
                } else if (applyStatus == 3) {
                    //评估中
                    return;
                } else if (applyStatus == 4) {
                    //申请拒绝
                    applyAuth();
                } else if (applyStatus == 5) {
                    openActivity(ExpertAuthListActivity.class);
                } else if (applyStatus == 6) {
                    //即将开始
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the value passed to promptLogin in onClick. Reloading refreshes
        // the status once that screen returns, whatever the result code.
        switch (requestCode) {
            case 1:
                loadDetail();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }
}
