/*
 * Runs a two-step request chain. On create, the cashier data (187) is loaded from the intent's
 * extras, and its success enables the pay button. The button's request (188) reuses the same param
 * object, which by then holds the order line and the vendor id. The 188 reply launches WeChat
 * payment for a result, and this screen ends only when that result reports code 0; otherwise it
 * stays open for another try.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.MallCheckstandParam;
import cc.ralnedor.gcw.result.MallCheckstandResult;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.wxapi.WXPayEntryActivity;

/**
 * The mall cashier opened by the H5 shop with extras "token", "merchantCode", "ext" and "fkey".
 * mall/checkstand.json (187) gives the order line, mall/topay.json (188) the WeChat pay info,
 * which WXPayEntryActivity sends. A finished payment returns "result" = "success" with RESULT_OK.
 */
public class MallCheckstandActivity extends BaseActivity {

	/**
	 * Vendor id sent with request 188 to choose WeChat pay.
	 */
	private static final int VENDER_WECHAT = 1;
	/**
	 * Request code for the WeChat pay screen, matched in onActivityResult.
	 */
	private static final int REQUEST_PAY = 1;

	/**
	 * One param object spans both requests: the fields set on create stay, and 187's order line
	 * and the vendor id are added before 188 goes out.
	 */
	private MallCheckstandParam param = new MallCheckstandParam();
	private TextView infoText;
	private Button payButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_form);
		((TextView) findViewById(R.id.form_title)).setText("收银台");
		findViewById(R.id.form_back).setOnClickListener(this);
		findViewById(R.id.form_edit1).setVisibility(View.GONE);
		findViewById(R.id.form_edit2).setVisibility(View.GONE);
		findViewById(R.id.form_button2).setVisibility(View.GONE);
		infoText = (TextView) findViewById(R.id.form_text);
		payButton = (Button) findViewById(R.id.form_button1);
		payButton.setText("微信支付");
		// Disabled until 187 succeeds, so 188 cannot be sent without an order line.
		payButton.setEnabled(false);
		payButton.setOnClickListener(this);
		Intent intent = getIntent();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setToken(intent.getStringExtra("token"));
		param.setMerchantCode(intent.getStringExtra("merchantCode"));
		param.setExt(intent.getStringExtra("ext"));
		param.setFkey(intent.getStringExtra("fkey"));
		sendRequest(param.toJson().toString(), 187, "mall/checkstand.json");
	}

	@Override
	protected void onTaskResult(NetTask task) {
		if (task.result == null) {
			return;
		}
		MallCheckstandResult result = (MallCheckstandResult) task.result;
		// Both replies are read as MallCheckstandResult and the status is checked first, so a
		// failing 188 shows its toast and no pay screen opens.
		if (result.bStatus.code != 0) {
			showToast(result.bStatus.desc);
			return;
		}
		if (task.requestCode == 187) {
			param.setOrderline(result.orderline);
			infoText.setText(result.orderline);
			payButton.setEnabled(true);
		} else if (task.requestCode == 188 && result.payInfo != null) {
			Intent intent = new Intent(this, WXPayEntryActivity.class);
			intent.putExtra("payInfo", result.payInfo);
			startActivityForResult(intent, REQUEST_PAY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PAY) {
			return;
		}
		// WeChat's errCode 0 is a finished payment; anything else leaves the order unpaid.
		if (data != null && data.getIntExtra("payRespCode", -1) == 0) {
			Intent result = new Intent();
			result.putExtra("result", "success");
			setResult(RESULT_OK, result);
			finish();
		} else {
			// Any other outcome, including a missing result intent, keeps the cashier open with a
			// notice.
			showToast("支付未完成");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.form_back) {
			finish();
		} else if (v.getId() == R.id.form_button1) {
			param.setVenderId(VENDER_WECHAT);
			sendRequest(param.toJson().toString(), 188, "mall/topay.json");
		}
	}
}
