/*
 * Translates an app URI into an Intent for the matching screen, dispatching first on the host and
 * then on the path. Most branches read query parameters into extras and return at once. A few fall
 * through to the end, where the shared bundle, which carries isScheme=true, is attached under the
 * extra "bundle". Some routes act directly, by switching to discover, sharing, checking for an
 * upgrade or starting a customer chat, and then yield null. Unmatched hosts or paths also yield
 * null, so callers must handle a null result.
 */
package cc.ralnedor.gcw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.AudioListActivity;
import cc.ralnedor.gcw.activity.home.CourseActivity;
import cc.ralnedor.gcw.activity.home.CourseTaskActivity;
import cc.ralnedor.gcw.activity.home.ExpertActivity;
import cc.ralnedor.gcw.activity.home.ExpertAuthListActivity;
import cc.ralnedor.gcw.activity.home.ExpertDetailActivity;
import cc.ralnedor.gcw.activity.home.HomeHistoryActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.home.RankActivity;
import cc.ralnedor.gcw.activity.home.RankDetailActivity;
import cc.ralnedor.gcw.activity.home.SearchMainActivity;
import cc.ralnedor.gcw.activity.home.VideoClassifyActivity;
import cc.ralnedor.gcw.activity.home.VideoCourseDetailActivity;
import cc.ralnedor.gcw.activity.home.VideoDraftsActivity;
import cc.ralnedor.gcw.activity.home.VideoRankDetailActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.activity.me.DownloadVideoActivity;
import cc.ralnedor.gcw.activity.me.MyDanceTeamActivity;
import cc.ralnedor.gcw.activity.me.MyIdentityActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterDetailActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.me.ZoneActivity;
import cc.ralnedor.gcw.activity.message.MessageOfficialActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.MusicListDetailActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingListActivity;
import cc.ralnedor.gcw.activity.show.NewShowActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.ui.NewShowPhotoWallActivity;
import cc.ralnedor.gcw.result.Upgrade;
import cc.ralnedor.gcw.utils.UserSession;

import cn.xiaoneng.uiapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnMsgUrlClickListener;
import cn.xiaoneng.uiapi.OnClickShowGoodsListener;

import org.json.JSONObject;

public class SchemeUtil {

	private static final String TAG = "SchemeUtil";

	public static Intent parseSchemeIntent(Context ctx,Uri uri){
		if(ctx == null){
			return null;
		}
		if(uri == null){
			return null;
		}

		Intent intent = null;
		// Only intents that reach the end of the method get this bundle. Every branch that returns
		// early puts its extras straight on the intent, with no isScheme flag, so the show detail
		// and topic screens must read their entries from the nested "bundle" extra.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isScheme", true);

		String host = uri.getHost();
		String path = uri.getPath();
		uri.getPathSegments();

		Log.d(TAG, "host:" + host);
		Log.d(TAG, "path:" + path);

		// A missing or empty host is handled like web. For example, u=<encoded url>&ifShare=1
		// stores the decoded URL, ifShare 1 and ifFull 0 in the shared bundle.
		if(host == null || "".equals(host) || "web".equals(host)){
			// web 页面
			intent = new Intent(ctx, WebActivity.class);

			String url = uri.getQueryParameter("u");
			// 0 is passed as the second argument for these optional flags, and it is the value
			// stored when the parameter is absent.
			int ifShare = IntParser.parseInt(uri.getQueryParameter("ifShare"), 0);
			int ifFull = IntParser.parseInt(uri.getQueryParameter("ifFull"), 0);

			if(url != null && url.trim().length() > 0){
				bundle.putString("toOpenUrl", UrlUtils.decodeUrl(url));
				bundle.putInt("ifShare", ifShare);
				bundle.putInt("ifFull", ifFull);
			}else{
				// A blank or absent u discards the intent, so the method returns null instead of
				// opening an empty web page.
				intent = null;
			}
		}else if("discover".equals(host)){
			// 首页 发现中心
			int categoryId = IntParser.parseInt(uri.getQueryParameter("categoryId"));

			// No intent is built here; the discover screen is switched through the static
			// MainActivity instance, and the method returns null.
			MainActivity.instance.gotoDiscover(categoryId);
		}else if("expert".equals(host)){
			if("/list".equals(path)){
				// 专家列表
				intent =  new Intent(ctx, ExpertActivity.class);
				return intent;
			}
		}else if("ranklist".equals(host)){
			if("/list".equals(path)){
				// 排行榜列表
				intent =  new Intent(ctx, RankActivity.class);
				return intent;
			}else if("/detail".equals(path)){
				// 排行榜详情
				int ranklistType = IntParser.parseInt(uri.getQueryParameter("ranklistType"));
				// Type 1 selects the video ranking screen and type 2 the general ranking detail.
				// Any other value leaves intent null, so control falls through and null is
				// returned.
				if(ranklistType == 1){
					intent =  new Intent(ctx, VideoRankDetailActivity.class);
				}else if(ranklistType == 2){
					intent =  new Intent(ctx, RankDetailActivity.class);
				}

				if(intent != null){
					int ranklistId = IntParser.parseInt(uri.getQueryParameter("ranklistId"));
					// The query names ranklistId and ranklistType become the extras rankId and
					// rankType.
					intent.putExtra("rankId", ranklistId);
					intent.putExtra("rankType", ranklistType);
					return intent;
				}
			}
		}else if("audio".equals(host)){
			if("/list".equals(path)){
				// 音频列表
				intent =  new Intent(ctx, AudioListActivity.class);
				return intent;
			}
		}else if("course".equals(host)){
			if("/list".equals(path)){
				//课程列表
				intent =  new Intent(ctx, CourseActivity.class);
				return intent;
			}else if("/detail".equals(path)){
				//课程详情
				intent =  new Intent(ctx, VideoCourseDetailActivity.class);

				int courseId = IntParser.parseInt(uri.getQueryParameter("courseId"));
				intent.putExtra("courseId", courseId);
				return intent;

			}else if("/task".equals(path)){
				//课程任务
				intent =  new Intent(ctx, CourseTaskActivity.class);

				int courseTaskId = IntParser.parseInt(uri.getQueryParameter("courseTaskId"));
				int audioId = IntParser.parseInt(uri.getQueryParameter("audioId"));
				intent.putExtra("audioId", audioId);
				intent.putExtra("courseTaskId", courseTaskId);
				return intent;
			}
		}else if("uc".equals(host)){
			if("/login".equals(path)){
				//用户登录
				int loginType = IntParser.parseInt(uri.getQueryParameter("loginType"));

				// The parsed loginType is forwarded unchanged.
				intent =  new Intent(ctx, UserLoginActivity.class);
				intent.putExtra("loginType", loginType);
				return intent;
			}else if("/identity".equals(path)){
				//我的身份
				intent =  new Intent(ctx, MyIdentityActivity.class);
				return intent;
			}else if("/zone".equals(path)){
				//空间
				int userId = IntParser.parseInt(uri.getQueryParameter("userId"));
				int refer = IntParser.parseInt(uri.getQueryParameter("refer"));
				String sign = uri.getQueryParameter("sign");
				String utoken = uri.getQueryParameter("utoken");
				String autoJump = uri.getQueryParameter("autoJump");

				// Sign, token and autoJump are passed as raw query strings and may be null when
				// absent.
				intent =  new Intent(ctx, ZoneActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("sign", sign);
				intent.putExtra("utoken", utoken);
				intent.putExtra("refer", refer);
				intent.putExtra("autoJump", autoJump);
				return intent;
			}else if("/myzone".equals(path)){
				//我的空间
				int userId = UserSession.getInstance().getUserId();
				int refer = IntParser.parseInt(uri.getQueryParameter("refer"));
				String sign = uri.getQueryParameter("sign");
				String utoken = UserSession.getInstance().getToken();
				String autoJump = uri.getQueryParameter("autoJump");

				intent =  new Intent(ctx, ZoneActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("sign", sign);
				intent.putExtra("utoken", utoken);
				intent.putExtra("refer", refer);
				intent.putExtra("autoJump", autoJump);
				return intent;
			}
		}else if("chat".equals(host)){
			if("/messageList".equals(path)){
				//私信对话
				intent =  new Intent(ctx, PrivateLetterDetailActivity.class);

				int otherUserId = IntParser.parseInt(uri.getQueryParameter("otherUserId"));
				String sessionId = uri.getQueryParameter("sessionId");
				intent.putExtra("otherUserId", otherUserId);
				intent.putExtra("sessionId", sessionId);
				return intent;
			}else if("/sessionList".equals(path)){
				//所有对话
				intent =  new Intent(ctx, PrivateLetterActivity.class);
				return intent;
			}
		}else if("dt".equals(host)){
			if("/unjoin".equals(path)){
				//还没参加舞蹈队
				intent =  new Intent(ctx, MyDanceTeamActivity.class);
				return intent;
			}
		}else if("show".equals(host)){
			if("/detail".equals(path)){
				intent =  new Intent(ctx, ShowDetailActivity.class);

				int showId = 0;
				// mineId takes precedence; showId is read only when mineId is blank.
				if(StringUtils.isNotBlank(uri.getQueryParameter("mineId"))){
					showId = IntParser.parseInt(uri.getQueryParameter("mineId"));
				}else{
					showId = IntParser.parseInt(uri.getQueryParameter("showId"));
				}

				// Only the id is set, so the detail screen receives a Show holding just that id
				// through the shared bundle.
				Show show = new Show();
				show.setId(showId);
				bundle.putSerializable("show", show);
				String replyerName = uri.getQueryParameter("replyerName");
				int replyerId = IntParser.parseInt(uri.getQueryParameter("replyerId"));
				int commentId = IntParser.parseInt(uri.getQueryParameter("commentId"));
				// Reply context is added only when all three values are usable. For example,
				// replyerName=abc&replyerId=5&commentId=9 sets type 3, while commentId=0 adds none
				// of these entries.
				if(StringUtils.isNotBlank(replyerName) && replyerId > 0 && commentId > 0){
					bundle.putString("beCommentNickname",replyerName);
					bundle.putInt("beCommentUserId",replyerId);
					bundle.putInt("beCommentId",commentId);
					bundle.putInt("type",3);
				}
			}else if("/topic".equals(path)){
				intent =  new Intent(ctx, ShowTopicDetailActivity.class);

				int topicId = IntParser.parseInt(uri.getQueryParameter("topicId"));

				ShowTopic showTopic = new ShowTopic();
				showTopic.setId(topicId);
				// The topic is likewise a ShowTopic holding only the id, delivered through the
				// shared bundle.
				bundle.putSerializable("showTopic", showTopic);
			}else if("/newshow".equals(path)){
				intent =  new Intent(ctx, NewShowActivity.class);

				int topicId = IntParser.parseInt(uri.getQueryParameter("topicId"));
				int actId = IntParser.parseInt(uri.getQueryParameter("activityId"));
				String actTheme = uri.getQueryParameter("activityTheme");
				// Note that activityId and activityTheme from the query become the extras actId
				// and actTheme.
				intent.putExtra("actId", actId);
				intent.putExtra("actTheme", actTheme);

				String topicName = uri.getQueryParameter("topicName");
				ShowTopic showTopic = new ShowTopic();
				showTopic.setId(topicId);
				showTopic.setTopicName(topicName);
				// A separate bundle is merged into the top-level extras because this branch
				// returns before the shared bundle is attached.
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("showTopic", showTopic);
				intent.putExtras(bundle2);

				return intent;
			}else if("/draftbox".equals(path)){
				// No return here, so the drafts screen receives only the shared bundle with
				// isScheme.
				intent =  new Intent(ctx, VideoDraftsActivity.class);
			}
		}else if("video".equals(host)){
			if("/detail".equals(path)){
				// mineType defaults to 1 when absent; 2 or 3 open the capture player and anything
				// else opens the regular player. For example, mineType=3&videoId=42 gives
				// MediaPlayerCaptureActivity with videoId 42 and mineType 3.
				int mineType = 1;
				if(StringUtils.isNotBlank(uri.getQueryParameter("mineType"))){
					mineType = IntParser.parseInt(uri.getQueryParameter("mineType"));
				}
				if(mineType == 2 || mineType == 3){
					intent =  new Intent(ctx, MediaPlayerCaptureActivity.class);
				}else{
					intent =  new Intent(ctx, MediaPlayerActivity.class);
				}

				// mineId wins over videoId; if both are blank, no videoId extra is set at all.
				if(StringUtils.isNotBlank(uri.getQueryParameter("mineId"))){
					int videoId = IntParser.parseInt(uri.getQueryParameter("mineId"));
					intent.putExtra("videoId", videoId);
				}else if(StringUtils.isNotBlank(uri.getQueryParameter("videoId"))){
					int videoId = IntParser.parseInt(uri.getQueryParameter("videoId"));
					intent.putExtra("videoId", videoId);
				}

				intent.putExtra("mineType", mineType);
				String replyerName = uri.getQueryParameter("replyerName");
				int replyerId = IntParser.parseInt(uri.getQueryParameter("replyerId"));
				int commentId = IntParser.parseInt(uri.getQueryParameter("commentId"));
				// The same all-three rule as for show detail applies here, but these entries go
				// directly on the intent instead of into the shared bundle.
				if(StringUtils.isNotBlank(replyerName) && replyerId > 0 && commentId > 0){
					intent.putExtra("beCommentNickname",replyerName);
					intent.putExtra("beCommentUserId",replyerId);
					intent.putExtra("beCommentId",commentId);
					intent.putExtra("type",3);
				}

				String refType = uri.getQueryParameter("refType");

				// refType is forwarded under the name modulePageName and may be null.
				intent.putExtra("modulePageName",refType);
				return intent;
			}else if("/download".equals(path)){
				//我的下载
				intent = new Intent(ctx,DownloadVideoActivity.class);
				return intent;
			}else if("/collection".equals(path)){
				//我的收藏
				intent = new Intent(ctx,HomeHistoryActivity.class);
				// Collections and watch history open the same screen, told apart by the type extra
				// (1 or 2) and the title.
				intent.putExtra("title","我的收藏");
				intent.putExtra("type", 1);
				return intent;
			}else if("/watchHistory".equals(path)){
				//观看历史
				intent = new Intent(ctx,HomeHistoryActivity.class);
				intent.putExtra("title","观看历史");
				intent.putExtra("type", 2);
				return intent;
			}else if("/recordAudioList".equals(path)){
				//录音列表
				intent = new Intent(ctx,MyRecordingListActivity.class);
				return intent;
			}else if("/uplocal".equals(path)){
				//本地上传
				int actId = IntParser.parseInt(uri.getQueryParameter("actId"));
				String actName = uri.getQueryParameter("actName");

				intent = new Intent(ctx,NewShowPhotoWallActivity.class);
				// The picker is opened with a limit of one item and type 1, and it carries the
				// activity id and name.
				intent.putExtra("maxCount", 1);
				intent.putExtra("type", 1);

				intent.putExtra("actId", actId);
				intent.putExtra("actName", actName);
				return intent;
			}else if("/classify".equals(path)){
				//加载分类列表
				intent = new Intent(ctx,VideoClassifyActivity.class);
				return intent;
			}else if("/audioentry".equals(path)){
				//音乐详情
				int audioId = IntParser.parseInt(uri.getQueryParameter("audioId"));
				String audioName = uri.getQueryParameter("audioName");
				intent = new Intent(ctx,MusicListDetailActivity.class);
				// audioId is parsed as an int, while audioName is passed as the raw query string.
				intent.putExtra("audioId", audioId);
				intent.putExtra("audioName",audioName);
				return intent;
			}
		}else if("share".equals(host)){
			String title = uri.getQueryParameter("title");
			String imageUrl = uri.getQueryParameter("imageUrl");
			String content = uri.getQueryParameter("content");
			String targetUrl = uri.getQueryParameter("targetUrl");

			ShowShare showShare = new ShowShare();
			showShare.setTitle(title);
			showShare.setImg(imageUrl);
			showShare.setContent(content);
			showShare.setUrl(targetUrl);

			// The share sheet opens directly and no intent is returned. ctx must be an Activity
			// here, or the cast throws ClassCastException.
			ShareHelper2.share(showShare, (Activity)ctx);
		}else if("label".equals(host)){

		}else if("search".equals(host)){
			if("/list".equals(path)){
				//搜索列表
				String keyword =  uri.getQueryParameter("keyword");
				int searchType =  IntParser.parseInt(uri.getQueryParameter("searchType"));
				intent = new Intent(ctx,SearchMainActivity.class);
				intent.putExtra("keyword",keyword);
				intent.putExtra("searchType",searchType);
				return intent;
			}
		}else if("common".equals(host)){
			if("/mymsglist".equals(path)){
				int type =  IntParser.parseInt(uri.getQueryParameter("type"));
				// Only type 0, platform notifications, is handled; any other type falls through to
				// a null result.
				if(type == 0){
					//平台通知
					intent = new Intent(ctx,MessageOfficialActivity.class);
					return intent;
				}
			}else if("/checkUpdate".equals(path)){
				// Reads an upgrade message saved earlier as JSON; an empty value means there is no
				// pending upgrade, and the up-to-date toast is shown instead.
				String updateMsg = AppSettings.getInstance().getString("upgrade_msg", "");
				Log.d("test",updateMsg);
				if(!TextUtils.isEmpty(updateMsg)){
					try {
						Upgrade upgrade = new Upgrade();
						JSONObject json = new JSONObject(updateMsg);
						upgrade.parseJson(json);
						ApkInstaller.handleUpgrade(ctx, upgrade,true);
					} catch (Exception e) {
						// Any failure while parsing or handling the stored JSON is reported as up
						// to date, and the stored message is cleared, so the same bad value is not
						// tried again on the next check.
						Toast.makeText(ctx, "您使用的已经是最新版本啦！", Toast.LENGTH_SHORT).show();
						AppSettings.getInstance().putString("upgrade_msg","");
					}
				}else{
					Toast.makeText(ctx, "您使用的已经是最新版本啦！", Toast.LENGTH_SHORT).show();
				}
			}else if("/myCustomerService".equals(path)){
				// 已登录时，将用户信息传给客服系统
				if(UserSession.getInstance().isLoggedIn()){
					// Only a signed-in user is logged into the chat service, with the numeric
					// session user id converted to text and the nickname.
					Ntalker.getBaseInstance().login("" + UserSession.getInstance().getUserId(), UserSession.getInstance().getNickname(), 0);
				}

				String erpParam = uri.getQueryParameter("erpParam");
				String productId = uri.getQueryParameter("productId");
				String itemparam = uri.getQueryParameter("itemparam");
				String settingId = uri.getQueryParameter("settingId");

				ChatParamsBody chatParams = new ChatParamsBody();
				// The chat parameters carry the session head image, the erp and product values
				// from the query, and fixed flag values of 1.
				chatParams.f = UserSession.getInstance().getHeadImageUrl();
				chatParams.itemParams.a = 1;
				chatParams.itemParams.b = 1;
				chatParams.erpParam = erpParam;
				chatParams.itemParams.goodsId = productId;
				chatParams.itemParams.itemParam = itemparam;
				chatParams.itemParams.c = 1;
				chatParams.h = 1;

				// Product clicks inside the chat open specialUrl through UrlUtils in mode 1, using
				// the captured ctx.
				Ntalker.getExtendInstance().message().setOnClickShowGoodsListener(new OnClickShowGoodsListener(){
					@Override
					public void onClickShowGoods(int siteId, int itemId, String name, String price, String itemUrl,
												 String imgUrl, String specialUrl, String itemparam) {
						UrlUtils.openUrl(ctx,specialUrl,1);
					}
				});

				Ntalker.getExtendInstance().message().setOnMsgUrlClickListener(new OnMsgUrlClickListener(){
					@Override
					public void onClickUrlorEmailorNumber(int type, String content) {
						// Only content of type 1 is opened as a URL; other content types are
						// ignored.
						if(type == 1){
							UrlUtils.openUrl(ctx,content,1);
						}
					}
				});


				// A blank settingId from the query falls back to this fixed id. The chat is then
				// started, and the method returns null because no intent was built.
				if(StringUtils.isBlank(settingId)){
					settingId = "YOUR_XIAONENG_SETTING_ID";
				}
				Ntalker.getBaseInstance().startChat(ctx, settingId, "小店客服", chatParams);
			}
		}else if("auth".equals(host)){
			if("/index".equals(path)){
				//认证合作
				intent = new Intent(ctx,ExpertAuthListActivity.class);
				return intent;
			}else if("/detail".equals(path)){
				//专家详情
				String authFlag = uri.getQueryParameter("authFlag");
				// authFlag stays a raw string, while masterUserId is parsed to an int.
				int masterUserId = IntParser.parseInt(uri.getQueryParameter("masterUserId"));

				intent =  new Intent(ctx, ExpertDetailActivity.class);
				intent.putExtra("masterUserId", masterUserId);
				intent.putExtra("authFlag", authFlag);
				return intent;
			}
		}

		// Reached only by routes that did not return early: web, show detail, topic and draft box.
		// It is also reached by the null results of action-only routes and unmatched routes, which
		// get nothing attached.
		if(intent != null){
			intent.putExtra("bundle", bundle);
		}

		return intent;
	}
}
