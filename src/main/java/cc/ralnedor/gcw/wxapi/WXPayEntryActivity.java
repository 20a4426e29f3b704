/*
 * Drives a WeChat Pay payment and hands its result back to the screen that started it. onCreate
 * reads a serialized PayInfo from the "payInfo" extra, creates the API object for that app id,
 * lets it parse the launch intent, then sends the pay request. When WeChat returns, onResp puts
 * the error code in the "payRespCode" extra and finishes. Both the launch intent and later intents
 * delivered to this instance go through handleIntent, which is how onResp gets called.
 */
package cc.ralnedor.gcw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.mall.PayInfo;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调处理
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    private PayInfo payInfo;
    private String appId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_result);
        Intent intent = getIntent();
        if (intent != null) {
            payInfo = (PayInfo) intent.getSerializableExtra("payInfo"); // 获取支付信息
            if (payInfo != null) {
                appId = payInfo.getAppId();
            }
        }
        // appId stays null when the intent or its PayInfo is missing, and the API object is then
        // created without an app id.
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        wxApi.handleIntent(getIntent(), this);

        if (payInfo != null) {
            sendPayRequest(payInfo);
        }
    }

    /**
     * 发送支付的请求
     *
     * @param payInfo 支付信息
     */
    private void sendPayRequest(PayInfo payInfo) {
        try {
            // A second API object does the sending; it is registered with the PayInfo app id just
            // before sendReq.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
            PayReq req = new PayReq();
            req.appId = payInfo.getAppId();
            req.partnerId = payInfo.getPartnerid();
            req.prepayId = payInfo.getPrepayid();
            req.nonceStr = payInfo.getNoncestr();
            req.timeStamp = payInfo.getTimestamp();
            req.packageValue = payInfo.getPackAge();
            req.sign = payInfo.getPaySign();
            msgApi.registerApp(payInfo.getAppId());
            msgApi.sendReq(req);
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(WXPayEntryActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the intent just handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent();
            intent.putExtra("payRespCode", resp.errCode);
            // RESULT_OK is set for every pay response, successful or not; the caller must read
            // payRespCode to tell the outcome.
            this.setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }
}
