/*
 * Shows a dance team's profile (cover image, name, place, level stars, club name and club level)
 * from the Department and Club objects passed in the intent. It lets a leader (isTeamLeader == 1)
 * edit the cover, name and place. A new name or place comes from MyNickNameSetActivity under codes
 * 101 and 102; it is sent with modifyInfo and shown at once. A new cover goes from a camera or
 * album pick (codes 2 and 4) to ClipImageActivity (code 100), then to an upload token request
 * (116), a compressed upload through the Qiniu UploadManager, and finally modifyInfo type 1 (229).
 * The shared uploadDialog stays open across those steps and is dismissed on any failure or on the
 * 229 reply.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.danceteam.Club;
import cc.ralnedor.gcw.entity.danceteam.Department;
import cc.ralnedor.gcw.library.clipimage.ClipImageActivity;
import cc.ralnedor.gcw.listeners.PhotoPickListener;
import cc.ralnedor.gcw.param.DanceTeamModifyParam;
import cc.ralnedor.gcw.param.ShowUploadImgTokenParam;
import cc.ralnedor.gcw.result.PushCidTokenResult;
import cc.ralnedor.gcw.result.ShowUploadImgTokenResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.BitmapUtil;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.ListDialog;
import cc.ralnedor.gcw.views.RoundImageView;
import cc.ralnedor.gcw.views.dialog.LoadingDialog2;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 舞队基本资料
 */

public class MyDanceTeamInfoActivity extends BaseActivity
{


	private ImageButton backButton;
	private RelativeLayout headLayout;
	private RelativeLayout nicknameLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout clubLayout;
	private RelativeLayout clubLevelLayout;
	private RoundImageView headImage;
	private TextView nicknameText;
	private TextView addressText;
	private TextView clubText;
	private ImageView headArrow;
	private ImageView nicknameArrow;
	private ImageView addressArrow;

	/**
	 * Set when a cropped image is accepted in onActivityResult, and read later by uploadImage once
	 * the token reply arrives.
	 */
	private String imagePath;
	private Department department;
	private Club club;

	/**
	 * A value of 1 enables editing; any other value, including the default 0 when the extra is
	 * missing, makes the screen read-only.
	 */
	private int isTeamLeader;

	//上传头像
	private UploadManager uploadManager = new UploadManager();
	/**
	 * Created once per accepted crop. It is dismissed by onUploadTokenFailed, by a failed upload,
	 * or by the 229 reply.
	 */
	private LoadingDialog2 uploadDialog;

	//舞队实力水平
	private ImageView[] levelImages = new ImageView[5];
	/**
	 * Star views in display order. Star i is shown when i is below the level.
	 */
	private int[] levelImageIds = new int[]{R.id.danceTeam_level_Img1, R.id.danceTeam_level_Img2,
		R.id.danceTeam_level_Img3, R.id.danceTeam_level_Img4, R.id.danceTeam_level_Img5};

	//舞会倡导等级
	private ImageView[] clubLevelImages = new ImageView[5];
	private int[] clubLevelImageIds = new int[]{R.id.danceTeam_club_level_Img1, R.id.danceTeam_club_level_Img2,
		R.id.danceTeam_club_level_Img3, R.id.danceTeam_club_level_Img4, R.id.danceTeam_club_level_Img5};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_danceteam_info);
		// Either extra may be absent. The views are filled only when a department is present, and
		// fillDepartment handles a null club itself.
		department = (Department) getIntent().getSerializableExtra("department");
		club = (Club) getIntent().getSerializableExtra("club");
		isTeamLeader = getIntent().getIntExtra("isTeamLeader", 0);
		initViews();
		if (department != null)
		{
			fillDepartment();
		}

		// setOnClickListener in initViews makes the rows clickable, so this branch must run after
		// initViews to turn them back off for non-leaders.
		if (isTeamLeader == 1)
		{
			showEditable();
		}
		else
		{
			hideEditable();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true stops default back handling, so the screen closes only through
		// finishWithResult.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finishWithResult();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	private void finishWithResult()
	{
		// No data is attached; edits have already been sent to the server by modifyInfo, so the
		// caller only learns that the screen closed.
		setResult(RESULT_OK);
		finish();
	}

	private void initViews()
	{
		backButton = (ImageButton) findViewById(R.id.btn_back);
		headLayout = (RelativeLayout) findViewById(R.id.danceTeam_head_layout);
		headImage = (RoundImageView) findViewById(R.id.danceTeam_head_img);
		nicknameLayout = (RelativeLayout) findViewById(R.id.danceTeam_nickname_layout);
		nicknameText = (TextView) findViewById(R.id.danceTeam_nickname_text);
		addressLayout = (RelativeLayout) findViewById(R.id.danceTeam_address_layout);
		addressText = (TextView) findViewById(R.id.danceTeam_address_text);
		clubLayout = (RelativeLayout) findViewById(R.id.danceTeam_club_layout);
		clubText = (TextView) findViewById(R.id.danceTeam_club_text);
		headArrow = (ImageView) findViewById(R.id.danceTeam_head_arrow);
		nicknameArrow = (ImageView) findViewById(R.id.danceTeam_nickname_arrow);
		addressArrow = (ImageView) findViewById(R.id.danceTeam_address_arrow);
		clubLevelLayout = (RelativeLayout) findViewById(R.id.danceTeam_club_level_layout);
		//舞队级别
		for (int i = 0; i < 5; i++)
		{
			levelImages[i] = (ImageView) findViewById(levelImageIds[i]);
		}

		//舞会倡导级别
		for (int j = 0; j < 5; j++)
		{
			clubLevelImages[j] = (ImageView) findViewById(clubLevelImageIds[j]);
		}

		backButton.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		clubLayout.setOnClickListener(this);
	}

	/**
	 * 队长，可编辑
	 */
	private void showEditable()
	{
		headArrow.setVisibility(View.VISIBLE);
		nicknameArrow.setVisibility(View.VISIBLE);
		addressArrow.setVisibility(View.VISIBLE);
		headLayout.setClickable(true);
		nicknameLayout.setClickable(true);
		addressLayout.setClickable(true);
	}

	private void hideEditable()
	{
		headArrow.setVisibility(View.GONE);
		nicknameArrow.setVisibility(View.GONE);
		addressArrow.setVisibility(View.GONE);
		headLayout.setClickable(false);
		nicknameLayout.setClickable(false);
		addressLayout.setClickable(false);
	}

	private void fillDepartment()
	{
		// Falls back to the default user icon for the cover.
		ImageLoader.displayImage(department.getCover(), headImage, R.drawable.default_user_icon);
		nicknameText.setText(department.getName());
		addressText.setText(department.getPlace());


		//舞队级别
		int level = department.getLevel();
		for (int i = 0; i < level; i++)
		{
			levelImages[i].setVisibility(View.VISIBLE);
		}

		// The club row appears only when a club exists and its name is not blank.
		if (club != null && !StringUtils.isBlank(club.getName()))
		{
			clubLayout.setVisibility(View.VISIBLE);
			clubText.setText(club.getName());
		}
		else
		{
			clubLayout.setVisibility(View.GONE);
		}

		//舞会倡导级别
		if (club !=null && club.getLevel()>0)
		{
			clubLevelLayout.setVisibility(View.VISIBLE);
			for (int j = 0; j < club.getLevel(); j++)
			{
				clubLevelImages[j].setVisibility(View.VISIBLE);
			}
		}
		else
		{
			clubLevelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求修改舞队信息
	 *
	 * @param type
	 * @param content
	 */
	private void modifyInfo(int type, String content)
	{
		// Judging by the callers, type 1 carries the upload response JSON for the cover, type 2
		// the new name and type 3 the new place. The reply comes back under code 229.
		DanceTeamModifyParam param = new DanceTeamModifyParam();
		param.setDepartmentId(department.getId());
		param.setModifyType(type);
		param.setContent(content);
		sendRequest(param.toJson().toString(), 229, "danceteam/modifydanceteaminfo.json");

	}

	@Override
	protected void onTaskResult(NetTask task)
	{
		if (task.result == null)
		{
			// Only the token request has an open dialog to clean up when no result comes back.
			if (task.requestCode == 116)
			{
				onUploadTokenFailed();
			}
			return;
		}

		switch (task.requestCode)
		{
			case 116:
				// A status code of 0 moves on to the upload itself; any other code ends the cover
				// flow with the failure toast.
				ShowUploadImgTokenResult result = (ShowUploadImgTokenResult) task.result;
				if (result.bStatus.code == 0)
				{
					startUpload(result);
				}
				else
				{
					onUploadTokenFailed();
				}
				break;

			case 229:
				// The server's description is shown whatever the status. Dismissing the dialog
				// here ends the cover flow started after cropping.
				PushCidTokenResult result2 = (PushCidTokenResult) task.result;
				showToast(result2.bStatus.desc);
				if (uploadDialog != null && uploadDialog.isShowing())
				{
					uploadDialog.dismiss();
				}
				break;
		}
	}

	@Override
	protected void onRequestFailed(int requestCode, int errorNo)
	{
		// Covers a transport failure of the token request, as opposed to a bad status in its
		// reply.
		if (requestCode == 116)
		{
			onUploadTokenFailed();
		}
	}

	private void onUploadTokenFailed()
	{
		Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
		if (uploadDialog != null && uploadDialog.isShowing())
		{
			uploadDialog.dismiss();
		}
	}

	/**
	 * 开始上传图片
	 *
	 * @param data
	 */
	private void startUpload(ShowUploadImgTokenResult data)
	{
		if (data == null)
		{
			return;
		}

		String key = data.key;
		String token = data.token;
		// A key made only of whitespace becomes null, so the uploader gets either a real key or
		// null.
		if (key != null)
			if (key.trim().length() == 0)
				key = null;

		uploadImage(key, token);
	}

	/**
	 * 上传图片到七牛服务器
	 *
	 * @param token
	 */
	private void uploadImage(String key, String token)
	{
		//压缩图片
		byte[] datas = BitmapUtil.toBytes(BitmapUtil.decodeScaledBitmap(700, 700, imagePath));
		// The picked image is decoded through decodeScaledBitmap with 700 by 700 and turned into
		// bytes before upload.
		uploadManager.put(datas, key, token, new UpCompletionHandler()
		{
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res)
			{

				Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);

				// Success needs both an OK response and a non-null body. The whole response JSON
				// is then sent as the new cover content.
				if (info.isOK() && res != null)
				{
					modifyInfo(1, res.toString());
				}
				else
				{
					Toast.makeText(MyDanceTeamInfoActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
					if (uploadDialog != null && uploadDialog.isShowing())
					{
						uploadDialog.dismiss();
					}
				}
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler()
		{
			// Progress is not shown, and the cancellation signal always answers false, so this
			// screen never stops an upload in progress.
			@Override
			public void progress(String s, double v)
			{

			}
		}, new UpCancellationSignal()
		{
			@Override
			public boolean isCancelled()
			{
				return false;
			}
		}));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				finishWithResult();
				break;

			case R.id.danceTeam_head_layout:
				// Opens the photo chooser. onActivityResult carries a camera result (code 2) or an
				// album result (code 4) on to cropping.
				new ListDialog(this, new PhotoPickListener(this, 1)).show();
				break;

			case R.id.danceTeam_nickname_layout:
				// Name and place share one edit screen, told apart by type 1 or 2 and by request
				// code 101 or 102.
				Intent intent = new Intent(this, MyNickNameSetActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 101);
				break;

			case R.id.danceTeam_address_layout:
				intent = new Intent(this, MyNickNameSetActivity.class);
				intent.putExtra("type", 2);
				startActivityForResult(intent, 102);
				break;

		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK)
		{
			if (data != null)
			{
				String path = data.getStringExtra("crop_image");
				// The file is decoded once as a check and again for display, so a path that does
				// not decode is ignored and nothing is uploaded.
				if (path != null && path.length() > 0 && BitmapUtil.decodeFile(path) != null)
				{
					headImage.setImageBitmap(BitmapUtil.decodeFile(path));
					imagePath = path;
					//上传图片，获取token，key
					ShowUploadImgTokenParam param = new ShowUploadImgTokenParam();
					param.setUToken(UserSession.getInstance().getToken());
					sendRequest(param.toJson().toString(), 116, "show/uploadimgtoken.json");

					// onCancel does nothing here, so cancelling the dialog stops neither the token
					// request nor the upload.
					uploadDialog = new LoadingDialog2(this, "正在上传图片，请稍后", true, new LoadingDialog2.DialogCallback()
					{
						@Override
						public void onCancel()
						{

						}

						@Override
						public boolean shouldCancel(boolean cancelAble)
						{
							return cancelAble;
						}
					});
					uploadDialog.show();
				}
			}
		}
		else if (requestCode == 101)
		{
			//修改昵称
			if (data == null)
			{
				return;
			}

			String content = data.getStringExtra("content");
			modifyInfo(2, content);
			nicknameText.setText(content);
		}
		else if (requestCode == 102)
		{
			if (data == null)
			{
				return;
			}
			String content = data.getStringExtra("content");
			modifyInfo(3, content);
			addressText.setText(content);
		}
		else if (requestCode == 2)
		{
			if (resultCode == RESULT_OK) // 拍照成功
			{
				String path = PhotoPickListener.getLastPhotoPath();
				if (StringUtils.isNotBlank(path))
				{
					// 通知图库更新
					Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(new File(PhotoPickListener.getLastPhotoPath()));
					scannerIntent.setData(contentUri);
					sendBroadcast(scannerIntent);
					Bundle bundle = new Bundle();
					bundle.putString("path", path);
					openActivityForResult(ClipImageActivity.class, bundle, 100);
				}
			}
		}
		else if (requestCode == 4) // 系统相册
		{
			if (resultCode == RESULT_OK) // 选择图片成功
			{
				// Only the first selected path is cropped.
				ArrayList<String> list = data.getStringArrayListExtra("paths");
				if (list != null && list.size() > 0)
				{
					Bundle bundle = new Bundle();
					bundle.putString("path", list.get(0));
					openActivityForResult(ClipImageActivity.class, bundle, 100);
				}
			}
		}

	}
}
