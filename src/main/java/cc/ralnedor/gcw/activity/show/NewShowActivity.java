/*
 * Composes and publishes a post from text, photos, an optional topic or activity theme, a city and
 * coordinates from AMap location, a dance-team share flag and labels. Submitting with photos first
 * requests an upload token (request code 116). onTaskResult passes the token to startImageUpload,
 * which uploads the photos one at a time through the Qiniu UploadManager and collects each
 * response in uploadResults. After the last upload, publishShow sends the post (117); without
 * photos publishShow is called directly. The 117 result goes to onShowPublished, which either
 * opens sharing or returns the Show to the caller. The volatile uploading flag is shared by the
 * submit dialog, the upload callbacks and the cancellation signal, and clearing it ends the upload
 * chain.
 */
package cc.ralnedor.gcw.activity.show;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.LabelHotActivity;
import cc.ralnedor.gcw.activity.me.PictureSeeActivity;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.constants.StatistEnum;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.picker.ImageLoader;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.listeners.PhotoPickListener;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.NotifyClickParam;
import cc.ralnedor.gcw.param.ShowNewParam;
import cc.ralnedor.gcw.param.ShowUploadImgTokenParam;
import cc.ralnedor.gcw.result.ShowNewResult;
import cc.ralnedor.gcw.result.ShowUploadImgTokenResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.BitmapUtil;
import cc.ralnedor.gcw.utils.EditTextHelper;
import cc.ralnedor.gcw.utils.InputMethodUtil;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.location.LocationManager;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.FacePanel;
import cc.ralnedor.gcw.views.ListDialog;
import cc.ralnedor.gcw.views.dialog.LoadingDialog2;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发动态的界面
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewShowActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Created anew on each submit. The network result handler and the upload callbacks change its
	 * message or dismiss it.
	 */
	private LoadingDialog2 loadingDialog;
	private ImageLoader imageLoader;
	/**
	 * Kept free of duplicates by addPhotos. Its order sets both the upload order and the "n/total"
	 * progress counter.
	 */
	private ArrayList<String> photoPaths;//存图片路径的
	// 控件
	private RelativeLayout rootLayout;
	private LinearLayout topicLayout, cityLayout, imageContainer, submitLayout,labelContainer;// 最下面一层容器
	private LinearLayout danceTeamLayout;// 舞队
	private LinearLayout labelRecommendLayout;//热门标签
	private ImageView danceTeamImage;// 是否加入舞队复选框
	private ImageView recommendImage;//@推荐选中框
	private ImageView faceImage; // 表情图标，切换表情键盘用
	private ImageButton backButton, clearCityButton, selectImageButton;
	private Button submitButton; // 提交并退出
	private TextView lengthText, topicText, cityText;

	private LinearLayout faceContainer; // 表情容器
	private ViewPager faceViewPager; // 表情图标填充的viewpager
	private LinearLayout faceDotsContainer; // 表情图标
	private FacePanel faceKeyboard; // view Pager中的GridView

	private View submitLayoutLine;
	private EditText contentText;
	private int[] labelColors={-10040065,-214952,-29082,-12198494,-39322,-2392066,-7636482,-8867588,-9975118,-28820,-290079,-103335};
	// 数据
	private LocationManagerProxy locationManager;
	private List<JSONObject> uploadResults; // 七牛返回的结果
	/**
	 * Both values are sent to the server as they are; clearing the city resets both to empty
	 * strings.
	 */
	private String locationCoords="", city=""; // 存储：”，”分割的经、纬度
	/**
	 * Set to true when an upload starts. The progress dialog clears it, and the upload callbacks
	 * and cancellation signal read it, partly off the UI thread. showChooseDialog comes from the
	 * launch intent and defaults to true.
	 */
	private volatile boolean uploading = false, showChooseDialog = true;
	/**
	 * actId comes from the launch intent and is sent as the activity id. danceTeamFlag mirrors the
	 * dance-team checkbox as 1 or 0 and starts at 1.
	 */
	private int actId,danceTeamFlag;
	private String actTheme;
	private int topicId = 0; // 话题ID ，如果为0，没有选择话题，
	private String topicTitle="点击给照片设个主题吧";
	private ShowTopic topic;
	/**
	 * One manager is reused for every upload in the sequential chain.
	 */
	private UploadManager uploadManager = new UploadManager();
	/**
	 * The add button is shown only while fewer photos than this are chosen. The picker is asked
	 * for the remaining count, so with 6 photos it may return 3.
	 */
	private int maxImageCount = 9;
	/**
	 * Holds only real labels outside refreshLabels. That method appends a placeholder while
	 * drawing and removes it again before it returns.
	 */
	private ArrayList<Label> labels=new ArrayList<Label>();
	private boolean canPublish=true;
	/**
	 * 位置监听接口
	 */
	private AMapLocationListener locationListener = new AMapLocationListener() {

		// Each fix saves whichever coordinates and place names are present to AppSettings, then
		// fills the city row. An error code of 0 is the only success case.
		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null && location.getAMapException().getErrorCode() == 0) {
				Double geoLat = location.getLatitude();
				Double geoLng = location.getLongitude();
				String city = location.getCity();
				String province = location.getProvince();
				String area = location.getDistrict();
				// 保存经纬度城市信息
				if (geoLat != null && geoLat > 0) {
					AppSettings.getInstance().putString("latitude", "" + geoLat);
				}
				if (geoLng != null && geoLng > 0) {
					AppSettings.getInstance().putString("longitude", "" + geoLng);
				}
				if (city != null && city.trim().length() > 0) {
					AppSettings.getInstance().putString("locCity", city);
				}
				if (province != null && province.trim().length() > 0) {
					AppSettings.getInstance().putString("locProvince", province);
				}
				if (area != null && area.trim().length() > 0) {
					AppSettings.getInstance().putString("locArea", area);
				}
				// A fix without a city name counts as a failure. The method returns here after
				// stopping location, so the stop at the end is not reached.
				if (city == null || city.length() <= 0) {
					// 自动定位失败，可以手动定位
					cityText.setText("定位失败!点击重新获取");
					clearCityButton.setImageResource(R.drawable.close_red);
					stopLocation();
					return;
				} else {
					NewShowActivity.this.city = city;
					if (geoLat != null && geoLng != null) {
						// Longitude comes first. For example, a longitude of 113.26 and a latitude
						// of 23.13 give "113.26,23.13".
						NewShowActivity.this.locationCoords = geoLng + "," + geoLat;
					}
					cityText.setText(city);
					clearCityButton.setImageResource(R.drawable.close_red);

				}
			} else {
				// 自动定位失败
				cityText.setText("定位失败!点击重新获取");
				// The refresh icon marks this state; tapping the city row starts a new lookup.
				clearCityButton.setImageResource(R.drawable.refresh_red);

			}
			// 关闭接口
			stopLocation();
		}

		// This overload and the provider callbacks below are required by the listener interface
		// and do nothing here.
		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the launch extras, sets up views, applies a preset topic or theme, then loads any
		// initial photo paths.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_show);
		Bundle bundle = getIntent().getExtras();
		if (getIntent() != null) {
			showChooseDialog = getIntent().getBooleanExtra("isShowChooseDialog", true);
			actId = getIntent().getIntExtra("actId", 0);
			actTheme = getIntent().getStringExtra("actTheme");
		}
		ImagePickHelper.init(this);
		imageLoader = new ImageLoader(ImagePickHelper.getThreadCount(), ImagePickHelper.getQueueType());
		// init components
		initViews();
		// initViews has already created topicText and topicLayout, so a preset topic can set the
		// text and lock the row.
		if (bundle != null) {
			// 获得话题
			topic = (ShowTopic) bundle.getSerializable("showTopic");
			if (topic != null) {
				// 设置话题ID 和 标题
				topicId = topic.getId();
				topicTitle = topic.getTopicName();
				topicText.setText("我要上 “" + topicTitle + "”");
				// 话题点击事件屏蔽
				topicLayout.setClickable(false);
			}
		}
		// 设置了活动主题
		if (StringUtils.isNotBlank(actTheme)) {
			// An activity theme overwrites the topic text and locks the row. topicId keeps
			// whatever the showTopic extra set, or 0.
			topicText.setText(actTheme);
			topicLayout.setClickable(false);
		}
		
		// Must exist before addPhotos, which both filters against this list and appends to it.
		photoPaths = new ArrayList<String>();
		ArrayList<String> strings = (ArrayList<String>) getIntent().getStringArrayListExtra("paths");
		// 初始化图片数据
		addPhotos(strings);
		// selectImageButton is created by addPhotos through addAddImageButton. With no photos the
		// button is always added (0 < 9), so the automatic picker click must come after addPhotos.
		if (strings == null || strings.size() <= 0) {
			if (showChooseDialog) {
				// 启动直接选择图片
				selectImageButton.performClick();
			}
		}
		
	}

	/**
	 * Looks up every view and wires its listener. It also starts a location lookup at once by
	 * clicking the city row. The checkbox and keyboard states are read back from which drawable
	 * each icon shows, not from separate flags.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.new_show_back);
		topicLayout = (LinearLayout) findViewById(R.id.linear_topic);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmDiscard();
			}
		});
		contentText = (EditText) findViewById(R.id.edittext_new_show);
		lengthText = (TextView) findViewById(R.id.textview_length);
		lengthText.setVisibility(View.GONE);
		cityLayout = (LinearLayout) findViewById(R.id.linear_city);
		cityText = (TextView) findViewById(R.id.text_city);
		topicText = (TextView) findViewById(R.id.text_topic);
		submitButton = (Button) findViewById(R.id.btn_new_show_submit);
		clearCityButton = (ImageButton) findViewById(R.id.btn_clear_city);
		imageContainer = (LinearLayout) findViewById(R.id.linear_new_show_img);
		rootLayout = (RelativeLayout) findViewById(R.id.new_show_layout);
		danceTeamLayout = (LinearLayout) findViewById(R.id.linear_danceteam);
		labelRecommendLayout = (LinearLayout) findViewById(R.id.layout_label_recommend);
		recommendImage = (ImageView) findViewById(R.id.img_recommend_selected);
		danceTeamImage = (ImageView) findViewById(R.id.linear_danceteam_selected);
		danceTeamImage.setImageDrawable(getResources().getDrawable(R.drawable.selected));
		danceTeamFlag=1;
		recommendImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_no));
		labelContainer=(LinearLayout) findViewById(R.id.linear_new_show_label);
		// Not focusable at first, so the soft keyboard does not open on entry; tapping the field
		// makes it focusable.
		contentText.setFocusable(false);
		submitLayout = (LinearLayout) findViewById(R.id.submitLayout);
		faceImage = (ImageView) findViewById(R.id.image_face);
		submitLayoutLine = findViewById(R.id.submitLayout_line);
		// onGlobalLayout runs on every layout pass and shows or hides the submit bar based on
		// where this line sits.
		ViewTreeObserver vto = submitLayoutLine.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(NewShowActivity.this);
		faceImage.setOnClickListener(new View.OnClickListener() {
			// The icon is the state. The red face icon means the text keyboard is active, so a tap
			// switches to the face panel and shows the keyboard icon; any other icon switches
			// back.
			@Override
			public void onClick(View v) {
				// 表情按钮被点击
				if (faceImage.getDrawable().getCurrent().getConstantState()
						.equals(getResources().getDrawable(R.drawable.faceimg_red).getConstantState())) {
					// 表情键盘状态
					// 关闭输入法键盘,弹出表情键盘
					contentText.setFocusable(false);
					InputMethodUtil.hideSoftInput(NewShowActivity.this);
					faceContainer.setVisibility(View.VISIBLE);
					faceImage.setImageDrawable(getResources().getDrawable(R.drawable.keyboardimg));
				} else {
					// 输入法键盘状态
					faceContainer.setVisibility(View.GONE);
					InputMethodUtil.showSoftInput2(contentText);
					faceImage.setImageDrawable(getResources().getDrawable(R.drawable.faceimg_red));
				}
			}
		});

		faceContainer = (LinearLayout) findViewById(R.id.hat_face_container);
		lengthText.setText("还可输入140字");
		// The filter lets one character past 140 through, so afterTextChanged can notice the
		// overflow and trim it with a toast.
		contentText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(141) });
		contentText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = contentText.getText().length();
				// For example, 25 characters gives "还可输入115字". The view is set to GONE in
				// initViews, so the text is kept up to date while hidden.
				lengthText.setText("还可输入" + (140 - length) + "字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String strContent = contentText.getText().toString();
				int slen = strContent.length();
				// For example, 141 characters shows the toast and keeps the first 140, with the
				// cursor at the end. The setText call fires the watcher again with 140 characters,
				// which passes.
				if (slen > 140) {
					Toast.makeText(NewShowActivity.this, "不能超过140字", Toast.LENGTH_SHORT).show();
					Editable e = contentText.getText();
					CharSequence charSequence = e.subSequence(0, slen - 1);
					contentText.setText(charSequence);
					contentText.setSelection(charSequence.length());
					return;
				}
			}
		});

		contentText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出输入法键盘,关闭表情键盘
				contentText.setFocusable(true);
				faceImage.setImageDrawable(getResources().getDrawable(R.drawable.faceimg_red));
				if (faceContainer.getVisibility() == View.VISIBLE) {
					faceContainer.setVisibility(View.GONE);
				}
				InputMethodUtil.showSoftInput2(contentText);
			}
		});

		danceTeamLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox state is taken from the drawable shown. Each tap flips it and keeps
				// danceTeamFlag as 0 or 1 to match.
				if (danceTeamImage.getDrawable().getCurrent().getConstantState()
						.equals(getResources().getDrawable(R.drawable.selected).getConstantState())) {
					danceTeamImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_no));
					danceTeamFlag=0;
				} else {
					danceTeamImage.setImageDrawable(getResources().getDrawable(R.drawable.selected));
					danceTeamFlag=1;
				}
			}
		});
		labelRecommendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If labels are selected, a tap clears them and redraws an empty row. Otherwise it
				// opens the label picker with request code 5, whose result onActivityResult
				// handles.
				if (recommendImage.getDrawable().getCurrent().getConstantState()
						.equals(getResources().getDrawable(R.drawable.selected).getConstantState())) {
					recommendImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_no));
					labels.clear();
					refreshLabels();
				} else {
					openActivityForResult(LabelHotActivity.class, new Bundle(), 5);
				}
				
			}
			
		});

		cityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityText.setText("正在获取位置...");
				clearCityButton.setImageResource(R.drawable.close_red);
				// Any earlier proxy is released first, so only one location request is active at a
				// time.
				stopLocation();
				locationManager = LocationManager.startLocation(NewShowActivity.this, locationListener);
			}
		});
		cityLayout.performClick();
		/**
		 * 发布新鲜事
		 */
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty or whitespace-only text is rejected. With photos at least 2 trimmed
				// characters are needed and the token request starts the upload path. Without
				// photos at least 8 are needed and the post is sent directly.
				Editable editable = contentText.getText();
				if (editable == null || editable.toString().trim().length() == 0) {
					Toast.makeText(NewShowActivity.this, "发布内容不能为空哦……", Toast.LENGTH_SHORT).show();
					InputMethodUtil.showSoftInput2(contentText);
					return;
				}
				// 有图片，需要上传
				if(photoPaths !=null&&photoPaths.size()>0){
					if(editable.toString().trim().length()<2){
						Toast.makeText(NewShowActivity.this, "描述太短，至少两个字", Toast.LENGTH_SHORT).show();
						return ;
					}
					// 1.获取上传令牌
					uploading = true;
					ShowUploadImgTokenParam showUploadImgTokenParam = new ShowUploadImgTokenParam();
					showUploadImgTokenParam.setUserId(UserSession.getInstance().getUserId());
					sendRequest(showUploadImgTokenParam.toJson().toString(), 116);
					// 2.可以上传图片，显示进度对话框
					loadingDialog = new LoadingDialog2(NewShowActivity.this, "正在上传图片", false, new LoadingDialog2.DialogCallback() {

						@Override
						public boolean shouldCancel(boolean forceHide) {
							if (uploading) {
								// 点击两次，不让隐藏
								uploading = false;
								// 拦截返回键按下
								loadingDialog.setMessage("正在取消");
								return false;
							}
							return false;
						}

						@Override
						public void onCancel() {
							// 下次再点击，就退出对话框了
							Toast.makeText(NewShowActivity.this, "取消发布", Toast.LENGTH_SHORT).show();
							uploading = false;
						}
					});
					loadingDialog.show();
					return;
				}
				if(editable.toString().trim().length()<8){
					Toast.makeText(NewShowActivity.this, "内容至少八个字哦……", Toast.LENGTH_SHORT).show();
					return ;
				}
				//没图片，直接发布
				publishShow(null);
				loadingDialog = new LoadingDialog2(NewShowActivity.this, "正在发布...", false, new LoadingDialog2.DialogCallback() {

					@Override
					public boolean shouldCancel(boolean forceHide) {
						// This dialog closes only when the hide is forced.
						return forceHide;
					}

					@Override
					public void onCancel() {
						Toast.makeText(NewShowActivity.this, "取消发布", Toast.LENGTH_SHORT).show();
						uploading = false;
					}
				});
				loadingDialog.show();
			}
		});
		// 关闭按钮动作
		clearCityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityText.setText("不显示位置");
				clearCityButton.setImageResource(R.drawable.refresh_red);
				// Cleared values are sent as empty strings by publishShow. A tap on the city row
				// can fill them again.
				city = "";
				locationCoords = "";
			}
		});

		// 跳转新鲜事话题列表界面
		topicLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the topic list with request code 1; onActivityResult reads the chosen
				// topic from the "topic" extra.
				Intent intent = new Intent(NewShowActivity.this, ShowTopicListActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("mineType", 4);
				startActivityForResult(intent, 1);
			}
		});

		// During onCreate this runs before the showTopic extra is read, so topicId is still 0
		// here.
		if (topicId != 0) {
			// 有话题要显示
			topicText.setText("我要上 “" + topicTitle + "”");
		}

		faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);
		faceViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		// Action 1 inserts the chosen symbol at the cursor and action 2 deletes one step backward;
		// any other action is ignored.
		faceKeyboard = new FacePanel(NewShowActivity.this, faceDotsContainer, faceViewPager, new FacePanel.FaceSelectListener() {
			@Override
			public void onFaceSelected(int actionType, CharSequence faceSymbol) {
				switch (actionType) {
				case 1:
					// 表情键盘按下，插入到输入框
					EditTextHelper.insertText(faceSymbol, contentText);
					break;
				case 2:
					// 删除按钮
					EditTextHelper.deleteBackward(contentText);
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * Rebuilds every label chip from scratch. A "修改" placeholder is appended so the last slot
	 * shows the edit button, then removed at the end.
	 */
	private void refreshLabels() {
		labelContainer.removeAllViews();
		// With no labels the row stays empty and no edit button is shown.
		if (labels.size()<=0) {
			return;
		}
		Label label=new Label();
		label.setLabelName("修改");
		labels.add(label);
		for (int i = 0; i < labels.size(); i++) {
			View labelView=LayoutInflater.from(this).inflate(R.layout.label_newshow_item, null);
			TextView itemText=(TextView) labelView.findViewById(R.id.label_item_text);
			RelativeLayout itemLayout=(RelativeLayout) labelView.findViewById(R.id.label_item_layout);
			RelativeLayout addLayout=(RelativeLayout) labelView.findViewById(R.id.label_item_addLayout);
			itemText.setText(labels.get(i).getLabelName());
			// Only the last item that carries the placeholder name becomes the edit button. A real
			// label with the same name elsewhere in the list is drawn as a normal chip.
			if (labels.get(i).getLabelName().equals("修改")&&(labels.size()-1)==i) {
				itemLayout.setVisibility(View.GONE);
				itemLayout.setBackgroundResource(cc.ralnedor.gcw.R.color.transparent);
				itemText.setTextColor(getResources().getColor(R.color.color_common_grayLightNew)); 
				addLayout.setVisibility(View.VISIBLE);
				addLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(NewShowActivity.this,LabelHotActivity.class);
						// The click happens after the placeholder has been removed, so only real
						// labels are passed to the picker.
						intent.putExtra("hotLabels", labels);
						startActivityForResult(intent, 5);
					}
				});
			}
			labelContainer.addView(labelView);
		}
		// Removes the placeholder so publishShow serializes only the chosen labels.
		if (labels.get(labels.size()-1).getLabelName().equals("修改")) {
			labels.remove(labels.size()-1);
		}
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// Can be called when no request is active; the field simply ends up null.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.destroy();
		}
		locationManager = null;
	}

	/**
	 * 当点击退出时
	 */
	private void confirmDiscard() {
		// "继续编辑" only closes the dialog. "确认放弃" finishes the activity without setting a result.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认放弃编辑这条舞友秀吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("继续编辑", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确认放弃", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();

	}

	/**
	 * 按键事件如果是后退，提示用户确认
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the activity closes only through the confirm
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmDiscard();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 返回结果处理
	 */
	@Override
	protected void onTaskResult(NetTask task) {
		// With no result object the progress dialog is closed and nothing else runs.
		if (task.result == null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			return;
		}
		switch (task.requestCode) {
		case 117:
			// 新鲜事发布结果
			ShowNewResult newShowResult = (ShowNewResult) task.result;
			onShowPublished(newShowResult);
			break;
		case 116:
			// 上传图片令牌返回的
			ShowUploadImgTokenResult showUploadImgTokenResult = (ShowUploadImgTokenResult) task.result;
			// Status code 0 starts the uploads; any other code only closes the dialog.
			if (showUploadImgTokenResult.bStatus.code == 0) {
				// 正式开始上传
				startImageUpload(showUploadImgTokenResult);
			} else {
				loadingDialog.dismiss();
			}
			break;
		}
	}

	/**
	 * 新鲜事发布结果
	 * 
	 * @param clubNewShowResult
	 */
	private void onShowPublished(ShowNewResult clubNewShowResult) {
		// On success the server's status text is shown. A non-null ShowShare opens sharing without
		// finishing here; otherwise the Show is returned under the "bundle" extra with RESULT_OK.
		if (clubNewShowResult.bStatus.code != 0) {
			// 提示失败信息
			Toast.makeText(this, clubNewShowResult.bStatus.desc, Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
			return;
		}
		Show show = clubNewShowResult.show;
		if (show == null) {
			Toast.makeText(this, "发布失败!", Toast.LENGTH_SHORT).show();
			loadingDialog.dismiss();
			return;
		}
		Toast.makeText(this, clubNewShowResult.bStatus.desc, Toast.LENGTH_SHORT).show();
		loadingDialog.dismiss();
		ShowShare showShare = clubNewShowResult.showShare;
		if (showShare != null) {
			// 跳转分享
			ShareHelper2.share(showShare, this);
		} else {
			// 返回发布结果
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("show", show);
			i.putExtra("bundle", b);
			setResult(RESULT_OK, i);
			finish();
		}
	}

	/**
	 * 开始上传
	 * 
	 * @param result
	 */
	private void startImageUpload(ShowUploadImgTokenResult result) {
		// Empties the result list and starts the chain with a count equal to the number of photos.
		if (result == null) {
			return;
		}
		String uploadPath = result.key;
		String upToken = result.token;
		// 空的 key 按 null 处理
		if (uploadPath != null && uploadPath.trim().length() == 0) {
			uploadPath = null;
		}
		uploadResults = new ArrayList<JSONObject>();
		// uploadImage reads index size - count. With 3 photos the counts 3, 2, 1 upload indexes 0,
		// 1, 2, and count 0 publishes.
		int startIndex = photoPaths.size();
		// 开始上传
		uploadImage(uploadPath, upToken, startIndex);
	}

	/**
	 * 上传图片
	 * 
	 * @param uploadPath
	 * @param upToken
	 * @param count
	 */
	private void uploadImage(final String uploadPath, final String upToken, final int count) {
		// Uploads one photo per call. The completion callback calls this method again with count -
		// 1, so uploads run one after another and results are added in photo order.
		if (count <= 0) {
			//上传完成
			loadingDialog.setMessage("正在发布...");
			publishShow(uploadResults);
			return;
		}
		// The photo is decoded through BitmapUtil with 700 by 700 arguments and turned into bytes
		// before upload.
		final Bitmap bitmap = BitmapUtil.decodeScaledBitmap(700.0F, 700.0F, this.photoPaths.get(photoPaths.size()-count));
		byte[] uploadFileBytes = BitmapUtil.toBytes(bitmap);
		uploadManager.put(uploadFileBytes, uploadPath, upToken, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				Log.d("qiniu", key + ",\r\n " + info + ",\r\n " + res);
				// On a failure that was not cancelled, a toast is shown, a statistic request with
				// code 189 is sent and the chain ends. A cancelled upload falls through with
				// uploading already false, so the else branch below closes the dialog.
				if (!info.isOK() || res == null ) {
					loadingDialog.dismiss();
					// 失败了
					if (!info.isCancelled()) {
						showToast("上传图片失败,info="+info);
						NotifyClickParam notifyClickParam = new NotifyClickParam();
						notifyClickParam.setUserId(UserSession.getInstance().getUserId());
						notifyClickParam.setStatisticKey(StatistEnum.S0000003.getCode());
						notifyClickParam.setExt("info="+info);
						Log.d("test",notifyClickParam.toJson().toString());
						sendRequest(notifyClickParam.toJson().toString(),
								189, "common/statistic.json");
						return;
					}
				}
				//成功了或取消了
				uploadResults.add(res);
				if (uploading == true) {
					// Each completed upload starts the next one from inside its own callback, so
					// only one upload is in flight. Once uploading is false, the chain stops here.
					uploadImage(uploadPath, upToken, count - 1);
				} else {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				Log.d("qiniu", key + ": " + percent);
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (uploading) {
							// For example, with 3 photos and count 2 this shows "(2/3)". The
							// update runs on the UI thread because the dialog is changed here.
							loadingDialog.setMessage("正在上传图片(" + (photoPaths.size()-count+1) + "/" + photoPaths.size() + ")");
						}
						
					}
				});
			}
		}, new UpCancellationSignal() {
			@Override
			public boolean isCancelled() {
				// Reports cancelled as soon as the dialog has cleared uploading.
				return !uploading;
			}
		}));
		// The bytes were already taken out before put, so the bitmap is recycled right after the
		// upload is queued.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 发布新鲜事
	 */
	protected void publishShow(List<JSONObject> uploadResults) {
		// Builds the post from the current text, topic, activity, city, coordinates, dance-team
		// flag and labels.
		int clubId = UserSession.getInstance().getUserId();
		int linkBillId = this.topicId;
		String context = contentText.getText().toString();
		String address = this.city;
		String coordinate = this.locationCoords;
		ShowNewParam showNewParam = new ShowNewParam();
		showNewParam.setUserId(clubId);
		showNewParam.setTopicId(linkBillId);
		showNewParam.setActivityId(actId);
		showNewParam.setMsg(context);
		showNewParam.setCity(address);
		showNewParam.setLocation(coordinate);
		//设置广场图片
		if(uploadResults!=null){
			// ArrayList.toString joins each response's JSON text inside brackets, giving a JSON
			// array such as [{...}, {...}].
			showNewParam.setPhotoList(uploadResults.toString());
		}
		showNewParam.setIfShareToDanceTeam(danceTeamFlag);
		// Labels are sent as a JSON array of names, for example ["a","b"], and only when at least
		// one is chosen.
		if (labels.size()>0) {
			JSONArray array=new JSONArray();
			for (int i = 0; i < labels.size(); i++) {
				array.put(labels.get(i).getLabelName());
			}
			showNewParam.setLabelJson(array.toString());
		}
		Log.d("test", showNewParam.toJson().toString());
		sendRequest(showNewParam.toJson().toString(), 117);
	}

	/**
	 * 处理各个界面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 2 adds one photo from the last picked path, 1 sets the topic, 4 adds paths from
		// the multi-select album, and 5 replaces the labels.
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 2 && resultCode == RESULT_OK) {

			ArrayList<String> sb = new ArrayList<String>();
			sb.add(PhotoPickListener.getLastPhotoPath());
			addPhotos(sb);
			Uri localUri1 = Uri.fromFile(new File(PhotoPickListener.getLastPhotoPath()));
			// Tells the media scanner about the new photo file so it appears in the gallery.
			Intent localIntent2 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri1);
			this.sendBroadcast(localIntent2);
		} else if ((requestCode == 1) && (resultCode == RESULT_OK) && intent != null) {
			// 话题返回代码
			ShowTopic topic = (ShowTopic) intent.getSerializableExtra("topic");
			if (topic != null) {
				// 设置话题ID 和 标题
				topicId = topic.getId();
				topicTitle = topic.getTopicName();
				topicText.setText("我要上 “" + topicTitle + "”");
			}
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			// 来自相册多选的图片路径
			addPhotos(intent.getStringArrayListExtra("paths"));
		}else if (requestCode == 5 && resultCode == RESULT_OK) {
			//选择标签
			if (intent!=null) {
				ArrayList<Label> hotLabels=(ArrayList<Label>) intent.getSerializableExtra("hotLabels");
				// An empty list from the picker clears the labels and unchecks the recommend box;
				// a non-empty one replaces them and checks it.
				if (hotLabels!=null) {
					labels.clear();
					if (hotLabels.size()>0) {
						labels.addAll(hotLabels);
						recommendImage.setImageDrawable(getResources().getDrawable(R.drawable.selected));
					}else {
						recommendImage.setImageDrawable(getResources().getDrawable(R.drawable.selected_no));
					}
					refreshLabels();
				}
			}
		}
	}

	/***
	 * 带回图片路径的新 Intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only intents with code 100 carry album paths; any other intent is ignored.
		if (intent.getIntExtra("code", -1) == 100) {
			// 来自相册的调用
			addPhotos(intent.getStringArrayListExtra("paths"));
		}

	}

	/**
	 * 新添加一些图片到容器中 去除容器中已有的图片
	 * 
	 * @param strings
	 *            将图片的路径添加到界面视图中并且保存图片的路径
	 */
	private void addPhotos(ArrayList<String> strings) {

		// A null list counts as empty. Paths already in photoPaths or repeated in the input are
		// skipped; for example, [a,b] plus [b,c,c] adds only c. Every thumbnail is then redrawn,
		// followed by the add button.
		if (strings == null) {
			strings = new ArrayList<String>();
		}
		// 去重
		ArrayList<String> repeate = new ArrayList<String>();
		for (String temp : strings) {
			if (!repeate.contains(temp) && !photoPaths.contains(temp)) {
				repeate.add(temp);
			}
		}
		if (repeate.size() > 0) {
			this.photoPaths.addAll(repeate);
		}

		imageContainer.removeAllViews();
		for (int i = 0; i < this.photoPaths.size(); i++) {
			View view = LayoutInflater.from(NewShowActivity.this).inflate(R.layout.new_show_img_item, null);
			ImageView photo = (ImageView) view.findViewById(R.id.main_gridView_item_photo);
			photo.setTag(this.photoPaths.get(i));
			view.setTag(this.photoPaths.get(i));
			// 关闭按钮
			ImageButton closeButton = (ImageButton) view.findViewById(R.id.main_gridView_item_x);
			// The close button carries its item view, and that view carries the path, so one tap
			// can remove both the view and the path.
			closeButton.setTag(view);

			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					View tag = (View) v.getTag();
					// 确定状态
					imageContainer.removeView(tag);
					photoPaths.remove(tag.getTag());
					// Adds the add button back only when a removal brings the count from the limit
					// down to one below it. At lower counts the button is already shown.
					if (photoPaths.size() == (maxImageCount - 1)) {
						addAddImageButton();
					}
				}
			});
			photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String path = (String) v.getTag();
					// The position is looked up at tap time, so it stays correct after earlier
					// photos are removed.
					int position = photoPaths.indexOf(path);
					Intent intent = new Intent(NewShowActivity.this, PictureSeeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("photoStrings", photoPaths);
					bundle.putInt("position", position);
					bundle.putInt("photoType", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			imageLoader.loadImage(20, photoPaths.get(i), photo);
			imageContainer.addView(view);
		}
		addAddImageButton();
	}

	/**
	 * 添加一个添加图片按钮
	 */
	private void addAddImageButton() {
		// Each call replaces selectImageButton with the newly inflated button.
		if (photoPaths.size() < maxImageCount) {
			View view = LayoutInflater.from(NewShowActivity.this).inflate(R.layout.new_show_add_btn, null);
			selectImageButton = (ImageButton) view.findViewById(R.id.btn_select_image);
			selectImageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new ListDialog(NewShowActivity.this, new PhotoPickListener(NewShowActivity.this, maxImageCount
							- photoPaths.size())).show();
				}
			});
			imageContainer.addView(view);
		}
	}

	/**
	 * 发起一个网络请求
	 * 
	 * @param json
	 * @param taskType
	 */
	private void sendRequest(String json, int taskType) {
		// Both known request codes use the same task settings and differ only in URL. requestCode
		// lets onTaskResult route the reply.
		NetTask task = null;
		switch (taskType) {
		case 117:
			// 发起新鲜事
			task = new NetTask(handler);
			task.url = "show/newshow.json";
			task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			task.showLoading = false;
			task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 116:
			// 获取上传图片令牌
			task = new NetTask(handler);
			task.url = "show/uploadimgtoken.json";
			task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			task.showLoading = false;
			task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		}
		task.requestCode = taskType;
		task.params = json;
		executeTask(task);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
		// A user who is not logged in is prompted each time the screen resumes; the rest of the
		// screen stays open.
		if(!UserSession.getInstance().isLoggedIn()){
			//登录才能发布新鲜事
			UserSession.getInstance().promptLogin(this, "登录才能发布哦", -1);
			return;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
		
	}

	

	@Override
	protected void onDestroy() {
		// Releases any active location request with the activity.
		super.onDestroy();
		stopLocation();
	}

	@Override
	public void onGlobalLayout() {
		// Shows the submit bar only while the line is above three quarters of the screen height.
		// For example, on a 1920-pixel screen the limit is 1440, so a line at 1000 shows the bar
		// and a line at 1600 hides it.
		int[] location = new int[2];
		submitLayoutLine.getLocationInWindow(location);
		if (location[1] < ImagePickHelper.getScreenHeight()*3/4) {
			submitLayout.setVisibility(View.VISIBLE);
		} else {
			submitLayout.setVisibility(View.GONE);

		}
	}

	@Override
	public void onClick(View v) {

	}

	
}
