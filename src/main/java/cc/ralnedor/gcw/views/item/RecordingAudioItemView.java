/*
 * Renders one row of an audio or dance-video list, with name, subtitle, a play indicator, an
 * optional example link and buttons for play, choose and record. The adapter calls setStatus to
 * switch between normal mode (0 or 1) and select mode (2), and calls setData to bind an Audio or,
 * when that is null, a OneMovieBean. Row, play and choose taps go to the OnActionListener as types
 * 1, 2 and 3 with the bound position. The example and record buttons start activities themselves.
 * Checked state is kept in a field and mirrored into the selection RadioButton.
 */
package cc.ralnedor.gcw.views.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.show.MusicListDetailActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingActivity;
import cc.ralnedor.gcw.adapter.RecordingAudioAdapter;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UserSession;

public class RecordingAudioItemView extends RelativeLayout implements
		Checkable {

	private RelativeLayout totalLayout;
	// 音频名字
	private TextView nameText;
	// 作者的名字
	private TextView authorText;
	// 播放按钮所在的Layout
	private LinearLayout playLayout;
	// 小话筒所在的Layout
	private LinearLayout recordingLayout;
	// 选中的按钮
	private RadioButton selectImg;
	// 播放按钮
	private ImageView playImg;
	// 选择样例区域
	private LinearLayout chooseLayout;
	private LinearLayout optionLayout;
	private LinearLayout exampleLayout;
	//查看样例
	private TextView exampleText;
	private CharSequence exampleDefaultText;
	private Context context;
	private boolean checked;
	private static MediaPlayer player;
	//播放动画
	private AnimationDrawable animation;
	// 底下按钮的文字
	private TextView playText;
	// 当前状态
	private int status;
	// 当前的Position
	private int index;

	// 回调
	private OnActionListener listener;

	public RecordingAudioItemView(Context context, int index, OnActionListener listener) {
		super(context);
		this.context = context;
		this.index = index;
		this.listener = listener;
		initViews();
	}

	private void initViews() {
		RecordingAudioItemView.inflate(getContext(),
				R.layout.me_recording_audio_item, this);
		nameText = (TextView) findViewById(R.id.audio_item_name);
		authorText = (TextView) findViewById(R.id.audio_item_author);
		playLayout = (LinearLayout) findViewById(R.id.audio_item_playLayout);
		recordingLayout = (LinearLayout) findViewById(R.id.audio_item_recordingLayout);
		selectImg = (RadioButton) findViewById(R.id.audio_item_select_img);
		playImg = (ImageView) findViewById(R.id.audio_item_playImg);

		optionLayout = (LinearLayout) findViewById(R.id.layout_option);
		exampleLayout = (LinearLayout) findViewById(R.id.layout_example);
		chooseLayout = (LinearLayout) findViewById(R.id.layout_choose);
		totalLayout = (RelativeLayout) findViewById(R.id.layout_total);
		playText = (TextView) findViewById(R.id.audio_item_playText);
		exampleText = (TextView) findViewById(R.id.text_example);
		exampleDefaultText = exampleText.getText();

		// Looping three-frame animation at 150 ms per frame, so one cycle takes 450 ms. It becomes
		// the play image's background and is started by setData when the item is playing.
		animation = new AnimationDrawable();
		animation.addFrame(
				getResources().getDrawable(R.drawable.music_point1), 150);
		animation.addFrame(
				getResources().getDrawable(R.drawable.music_point2), 150);
		animation.addFrame(
				getResources().getDrawable(R.drawable.music_point3), 150);
		animation.setOneShot(false);
		playImg.setBackgroundDrawable(animation);
	}

	/**
	 * Audio takes precedence over bean for the displayed fields. If both are null, only the play
	 * indicator and button listeners are set, with status 0 so the text button shows.
	 */
	public void setData(final int position, final OneMovieBean bean, final Audio audio,
			RecordingAudioAdapter adapter) {
		// Held in a final local so the anonymous listeners can use it. The example and record
		// buttons cast it to Activity, so the view must be built with an Activity context.
		final Context mContext=context;
		int status=0;
		if(audio!=null){
			// A blank music name falls back to the audio name.
			if (StringUtils.isNotBlank(audio.getMusicName())) {
				nameText.setText(audio.getMusicName());
			} else {
				nameText.setText(audio.getAudioName());
			}
			// Duration wins over album name. When both are blank the subtitle keeps whatever text
			// it already had.
			if (StringUtils.isNotBlank(audio.getDurationShow())) {
				authorText.setText(audio.getDurationShow());
			} else {
				if (StringUtils.isNotBlank(audio.getAlbumName())) {
					authorText.setText(audio.getAlbumName());
				}

			}
			status=audio.getPlayStatus();
			// 选择按钮是否显示
			if (audio.getExpand() == 1) {
				optionLayout.setVisibility(View.VISIBLE);
			} else {
				optionLayout.setVisibility(View.GONE);
			}
			// In the audio branch the row always gets a listener, which also makes it clickable
			// whatever mode setStatus chose.
			totalLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					listener.onAction(1, position, "");
				}
			});
			// A positive use count links to the list screen for this audio. Otherwise a positive
			// mineId links to a video player for that id, and with neither the link is hidden.
			if(audio.getUseCount()>0){
				// Restores the layout's original label, since a reused row may still show the
				// video label set below.
				exampleText.setText(exampleDefaultText);
				exampleLayout.setVisibility(View.VISIBLE);
				exampleLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent=new Intent(mContext, MusicListDetailActivity.class);
						intent.putExtra("audioId", audio.getAudioId());
						intent.putExtra("audioName", audio.getMusicName());
						((Activity)mContext).startActivity(intent);
					}
				});
			}else{
				if(audio.getMineId()>0){
					exampleText.setText("查看视频");
					exampleLayout.setVisibility(View.VISIBLE);
					exampleLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							Intent intent=new Intent(mContext, MediaPlayerActivity.class);
							intent.putExtra("videoId", audio.getMineId());
							intent.putExtra("mineType", 1);
							mContext.startActivity(intent);
						}
					});
				}else{
					exampleLayout.setVisibility(View.GONE);
				}
			}
		}else{
			if (bean != null) {
				exampleLayout.setVisibility(View.GONE);
				nameText.setText(bean.getTitle());
				status=bean.getPlayStatus();
				// A null or empty dance-edit string clears the subtitle explicitly.
				if (bean.getDanceEdit() != null && !bean.getDanceEdit().equals("")) {
					authorText.setText(bean.getDanceEdit());
				} else {
					authorText.setText("");
				}
				// 选择按钮是否显示
				if (bean.getExpand() == 1) {
					optionLayout.setVisibility(View.VISIBLE);
				} else {
					optionLayout.setVisibility(View.GONE);
				}
				// Reads the field set by setStatus, not the local status, so setStatus must run
				// before setData; in select mode (2) row taps are then disabled.
				if(this.status==2){
					totalLayout.setClickable(false);
				}else{
					totalLayout.setClickable(true);
					totalLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							listener.onAction(1, position, "");
						}
					});
				}
			}
		}
		
		// Only playStatus 1 counts as playing: it starts the animation and swaps the text button
		// for the animated image. Any other value shows the text.
		if(status==1){
			animation.start();
			playImg.setVisibility(View.VISIBLE);
			playText.setVisibility(View.GONE);
		}else{
			playImg.setVisibility(View.GONE);
			playText.setVisibility(View.VISIBLE);
		}

		playLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				listener.onAction(2, position, "");
			}
		});
		chooseLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing requires a signed-in user. Otherwise the login prompt is shown and no
				// action is sent.
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().promptLogin(context, "", -1);
					return;
				}
				listener.onAction(3, position, "");
			}
		});
		recordingLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// API levels below 19 get an explanatory dialog instead of the recorder.
				if(Build.VERSION.SDK_INT<19){
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("您的系统版本过低,不支持录制功能!");
					builder.setTitle("提示");
					builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else{
					Intent intent=new Intent(mContext, MyRecordingActivity.class);
					// When both are set only the bean is passed. The result comes back to the
					// hosting activity with request code 1.
					if(bean!=null){
						intent.putExtra("oneMovieBean", bean);
					}else if(audio!=null){
						intent.putExtra("audio", audio);
					}
					((Activity)mContext).startActivityForResult(intent, 1);
				}
			}
		});
	}


	/**
	 * 是否进入编辑的状态的回调函数
	 * 
	 * @param status
	 */
	public void setStatus(int status) {
		// Values 0 and 1 show the play and record buttons and hide the selector. 2 does the
		// opposite, and any other value only updates the field.
		this.status = status;
		if(status==1||status==0){
			selectImg.setVisibility(View.GONE);
			playLayout.setVisibility(View.VISIBLE);
			recordingLayout.setVisibility(View.VISIBLE);
		}else if(status==2){
			selectImg.setVisibility(View.VISIBLE);
			playLayout.setVisibility(View.GONE);
			recordingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 按钮的接口回调
	 */
	public interface OnActionListener {
		/**
		 * 回调响应事件
		 * 
		 * @param index
		 *            ——>position
		 * @param type
		 *            ——>点击的事件
		 */
		void onAction(int type, int index, String value);
	}

	@Override
	public void setChecked(boolean checked) {
		// The field is what isChecked returns; the RadioButton only mirrors it.
		this.checked = checked;
		selectImg.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

}
