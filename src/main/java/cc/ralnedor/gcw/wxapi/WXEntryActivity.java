/*
 * Receives callbacks from the WeChat SDK through the inherited sharing callback screen and turns
 * them into in-app navigation. Messages shown from WeChat and mini-program launch results each
 * carry a string that is passed to UrlUtils.openUrl. The screen finishes itself after handling
 * such a message or any response.
 */
package cc.ralnedor.gcw.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.utils.AppRunState;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 分享回调界面
 *
 */
public class WXEntryActivity extends WXCallbackActivity {
    /**
     * onCreate
     *
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the parent setup throws, the screen closes instead of crashing the app.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception err) {
            finish();
        }
    }

    /**
     * 请求
     *
     * @param req 请求
     */
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleShowMessage((ShowMessageFromWX.Req) req);
                break;
            default:
        }
    }

    /**
     * 返回
     *
     * @param resp 返回结果
     */
    @Override
    public void onResp(BaseResp resp) {
        // The parent handles sharing results first; the switch below only adds the mini-program
        // case.
        super.onResp(resp);

        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
                String extraData = launchMiniProgramResp.extMsg;
                UrlUtils.openUrl(this, extraData, 1);
                break;
            default:
                break;
        }
        finish();
    }

    /**
     * 处理展示消息
     *
     * @param req 请求
     */
    private void handleShowMessage(ShowMessageFromWX.Req req) {
        String str = req.message.messageExt;
        boolean isRunning = AppRunState.isRunning((Context) this);
        // MainActivity is started when the app is not running, has no live main instance, or the
        // message text is blank; the text is still passed to openUrl afterwards in every case.
        if (!isRunning || MainActivity.instance == null || !StringUtils.isNotBlank(str)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        UrlUtils.openUrl(this, str, 1);
        finish();
    }
}
