/*
 * Hosts two flows chosen by the "type" extra. With type 0 it fetches the user's sign-in info
 * (request 165) and shows a SignDialog when the reply's sign list and rule list are both
 * non-empty. Action 1 from that dialog sends the sign-in (request 166); a successful reply shows a
 * reward dialog and saves any returned user. With type 1 it opens the URL from a UrlJump extra,
 * and when the user comes back it returns that UrlJump and the callBackId as RESULT_OK. Network
 * replies come through handler into onTaskResult, which routes them by request code.
 */
package cc.ralnedor.gcw.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.entity.common.UrlJump;
import cc.ralnedor.gcw.entity.user.Sign;
import cc.ralnedor.gcw.param.SignParam;
import cc.ralnedor.gcw.result.SignInfoResult;
import cc.ralnedor.gcw.result.SignResult;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.date.DateUtils2;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.dialog.SignDialog;
import cc.ralnedor.gcw.views.dialog.SignSuccessDialog;

import java.util.ArrayList;
import java.util.Date;

public class SignEmptyActivity extends BaseActivity {

    /**
     * Copies of the last sign-info reply, cleared and refilled together in showSignInfo and handed
     * to SignDialog.
     */
    private ArrayList<Sign> signs = new ArrayList<>();
    private ArrayList<String> ruleList = new ArrayList<>();
    private int isSigned;
    private String coinUrl;
    private int type;
    private SignDialog signDialog;
    private SignSuccessDialog signSuccessDialog;
    private int coin;
    private int flower;
    private int experience;
    private UrlJump urlJump;
    private String jumpUrl;
    private String callBackId;
    private Object jumpParam;
    /**
     * Lets onResume skip the resume that follows onCreate, so only a return from the opened URL
     * ends the type 1 flow.
     */
    private boolean firstResume = true;

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_SUCCESS messages reach onTaskResult; any other message is dropped.
            if (msg.what == TaskManager.MSG_SUCCESS) {
                onTaskResult((NetTask) msg.obj);
            }
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view0);
        // A missing extra means 0, the sign-in flow; values other than 0 and 1 start no flow and
        // leave the activity open on its empty layout.
        type = getIntent().getIntExtra("type", 0);
        dispatchType();
    }

    private void dispatchType() {
        if (type == 0) {
            requestSignInfo();
        } else if (type == 1) {
            urlJump = (UrlJump) getIntent().getSerializableExtra("urlJump");
            // urlJump is used without a null check, so type 1 callers must pass the "urlJump"
            // extra.
            jumpUrl = urlJump.getUrl();
            jumpParam = urlJump.getExt();
            callBackId = getIntent().getStringExtra("callBackId");
            if (StringUtils.isNotBlank(jumpUrl)) {
                // The activity stays underneath the opened page, and onResume finishes it when the
                // user returns.
                UrlUtils.openUrl(this, jumpUrl, 1);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: onCreate, then the first onResume only clears firstResume; the user opens the
        // URL and comes back, and the second onResume sends the result and finishes.
        if (type == 1 && !firstResume) {
            Intent result = new Intent();
            result.putExtra("urlJump", urlJump);
            result.putExtra("callBackId", callBackId);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
        firstResume = false;
    }

    private void requestSignInfo() {
        // Today's formatted date is stored under "todayDataString" before the request is sent,
        // whatever the reply turns out to be.
        AppSettings.getInstance().putString("todayDataString", DateUtils2.formatDate(new Date(System.currentTimeMillis())));
        SignParam param = new SignParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setUToken(UserSession.getInstance().getToken());
        sendRequest(param.toJson().toString(), 165, "coin/getsigninfo.json");

        // Timeout guard: if no SignDialog exists after 3000 ms (late reply, non-zero status or
        // empty lists), the activity closes instead of staying blank.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (signDialog == null)
                    finish();
            }
        }, 3000);
    }

    private void requestSign() {
        SignParam param = new SignParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setUToken(UserSession.getInstance().getToken());
        // The reply comes back to onTaskResult as request code 166.
        sendRequest(param.toJson().toString(), 166, "coin/signin.json");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onTaskResult(NetTask task) {
        if (task.result == null) {
            return;
        }
        switch (task.requestCode) {
            case 165:
                SignInfoResult signInfoResult = (SignInfoResult) task.result;
                if (signInfoResult.bStatus.code == 0) {
                    showSignInfo(signInfoResult);
                }
                break;
            case 166:
                SignResult signResult = (SignResult) task.result;
                // On a non-zero status the sign dialog is closed and the server's description is
                // shown, but the activity itself stays open.
                if (signResult.bStatus.code == 0) {
                    handleSignResult(signResult);
                } else {
                    signDialog.dismiss();
                    showToast(signResult.bStatus.desc);
                }
                break;
            default:
                break;
        }
    }

    private void showSignInfo(SignInfoResult signInfoResult) {
        if (signInfoResult == null) {
            return;
        }
        // Both lists must be non-empty; otherwise nothing is stored and no dialog appears.
        if (signInfoResult.signs.size() > 0 && signInfoResult.ruleLists.size() > 0) {
            signs.clear();
            signs.addAll(signInfoResult.signs);
            isSigned = signInfoResult.isSigned;
            coinUrl = signInfoResult.coinUrl;
            ruleList.clear();
            ruleList.addAll(signInfoResult.ruleLists);
            showSignDialog();
        }
    }

    private void handleSignResult(SignResult signResult) {
        if (signResult == null) {
            return;
        }
        coin = signResult.coin;
        flower = signResult.flower;
        experience = signResult.experence;
        // isSigned == 1 shows the reward dialog with the coin, flower and experience values; any
        // other value only shows the status text as a toast.
        if (signResult.isSigned == 1) {
            signSuccessDialog = new SignSuccessDialog(SignEmptyActivity.this,
                    R.style.FlowerWindowDialog, coin, flower, experience, new SignSuccessDialog.SignSuccessListener() {
                @Override
                public void onAction(int action) {
                    if (action == 1) {
                        signSuccessDialog.dismiss();
                        finish();
                        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom);
                    }
                }
            });
            if (!isFinishing()) {
                signSuccessDialog.show();
            }
        } else {
            showToast(signResult.bStatus.desc);
        }
        // The sign dialog is dismissed in both branches, after the reward dialog has been shown.
        signDialog.dismiss();
        // Returned user data replaces the stored session user.
        if (signResult.user != null) {
            UserSession.getInstance().saveUser(signResult.user);
        }
    }

    public void showSignDialog() {
        // The 3 s guard may already have finished the activity; in that case no dialog is built
        // and signDialog stays null.
        if (isFinishing()) {
            return;
        }
        signDialog = new SignDialog(SignEmptyActivity.this, R.style.FlowerWindowDialog, signs,
                isSigned, coinUrl, ruleList, new SignDialog.OnSignActionListener() {
            @Override
            public void onSignAction(int action) {
                // Action 1 sends the sign-in and leaves the dialog open until the reply; action 3
                // closes the dialog and the activity; other actions are ignored.
                switch (action) {
                    case 1:
                        requestSign();
                        break;
                    case 3:
                        signDialog.dismiss();
                        finish();
                        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom);
                        break;
                    default:
                        break;
                }
            }
        });
        signDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK with no data, unlike the type 1 return in onResume, which
        // attaches urlJump and callBackId.
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom);
    }
}
