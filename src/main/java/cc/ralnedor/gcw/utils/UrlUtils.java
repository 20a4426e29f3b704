package cc.ralnedor.gcw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cc.ralnedor.gcw.activity.home.WebActivity;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {

	public static String decodeUrl(String urlString) {
		return decodeUrlWithCharset(urlString, "utf-8");
	}

	/**
	 * Any exception, such as an unknown charset or a malformed % escape, is printed and the
	 * undecoded input is returned.
	 */
	public static String decodeUrlWithCharset(String urlString, String encode) {
		try {
			return URLDecoder.decode(urlString, encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urlString;
	}
	
	/**
	 * 打开网页
	 * */
	public static void openUrl(Context ctx, String url, int ifShare) {
		if(url == null || url.equals("")){
			return;
		}
		// A null intent from SchemeUtil drops the link silently. Here NEW_TASK is added whatever
		// kind of context ctx is.
		if(url.startsWith("lwt://")){
			Uri uri = Uri.parse(url);
			Intent intent = SchemeUtil.parseSchemeIntent(ctx, uri);
			if(intent == null){
				return;
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}else{
			// Inside WebActivity with urlTarget set, the URL goes to urlTarget and no new activity starts.
			if(ctx instanceof WebActivity && WebActivity.urlTarget != null){
				WebActivity.urlTarget.loadUrl(url);
				return;
			}
			// The URL and share flag travel in a nested Bundle under the extra key "bundle".
			Bundle bundle = new Bundle();
			bundle.putString("toOpenUrl", url);
			bundle.putInt("ifShare", ifShare);
			Intent intent = new Intent(ctx, WebActivity.class);
			intent.putExtra("bundle", bundle);
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
			// otherwise Android throws.
			if(!(ctx instanceof Activity)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * 打开网页
	 * */
	public static void openUrlForResult(Activity ctx, String url, int ifShare, int requestCode) {
		// Routes like openUrl, but the result returns to ctx with requestCode. It skips the
		// urlTarget shortcut and adds no NEW_TASK flag, since ctx is an Activity.
		if(url == null || url.equals("")){
			return;
		}
		if(url.startsWith("lwt://")){
			Uri uri = Uri.parse(url);
			Intent intent = SchemeUtil.parseSchemeIntent(ctx, uri);
			if(intent == null){
				return;
			}
			ctx.startActivityForResult(intent, requestCode);
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("toOpenUrl", url);
			bundle.putInt("ifShare", ifShare);
			Intent intent = new Intent(ctx, WebActivity.class);
			intent.putExtra("bundle", bundle);
			ctx.startActivityForResult(intent, requestCode);
		}
	}
	
	/**
	 * 打开小程序
	 * */
	public static void launchMiniProgram(Activity activity, String wxAppId, String originalId, String path){
		// Without an original id there is nothing to launch. A blank app id falls back to the
		// built-in WeChat id.
		if(StringUtils.isBlank(originalId)){
			return;
		}
		if(StringUtils.isBlank(wxAppId)){
			wxAppId = "YOUR_WECHAT_APP_ID";
		}
		IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId);
		
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = originalId; // 填小程序原始id
		if(StringUtils.isNotBlank(path)){
			req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
		}
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}
}
