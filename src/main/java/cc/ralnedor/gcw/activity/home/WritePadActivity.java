/*
 * Hosts a drawing screen: a background view and a drawing view of the same size, stacked in one
 * container, with buttons to leave, undo and confirm. Confirming ends the activity with result
 * code 2 and no data. Back ends it without setting a result.
 */
package cc.ralnedor.gcw.activity.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.views.WritePadBackgroundView;
import cc.ralnedor.gcw.views.WritePadView;

/**
 * 画板类
 *
 */
public class WritePadActivity extends BaseActivity{

	private ImageButton backButton;
	private WritePadView writePadView;
	private WritePadBackgroundView backgroundView;
	
	private Button repealButton;
	private Button okButton;
	
	private RelativeLayout paintContainer;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.writepad);
		ImagePickHelper.init(this);
		int width = ImagePickHelper.getScreenWidth();
		// The pad takes the full screen width and 83% of the screen height, truncated; for
		// example, a screen 1920 pixels high gives 1593.
		int height = (int) (ImagePickHelper.getScreenHeight() * 0.83f);
		paintContainer = (RelativeLayout)findViewById(R.id.paint);
		backButton = (ImageButton) findViewById(R.id.writePad_back);
		repealButton = (Button) findViewById(R.id.write_pad_repeal);
		okButton = (Button) findViewById(R.id.write_pad_ok);
		
		backButton.setOnClickListener(this);
		
		repealButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
		writePadView = new WritePadView(this, width, height);
		backgroundView = new WritePadBackgroundView(this, width, height);
		// The background is added first, so the drawing view added after it is drawn on top and
		// then takes focus.
		paintContainer.addView(backgroundView);
		paintContainer.addView(writePadView);
		writePadView.requestFocus();
	}
	
	/**
	 * Lets other code replace the image shown behind the drawing.
	 */
	public void setPadBackground(Bitmap bitmap){
		backgroundView.setBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.writePad_back:
			this.finish();
			break;
		case R.id.write_pad_repeal:
			// Undo is sent to the background view, not to the drawing view.
			backgroundView.undo();
			break;
		case R.id.write_pad_ok:
			// Result code 2 is used instead of RESULT_OK, so the caller has to check for 2.
			setResult(2);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * This screen starts no network tasks, so there is nothing to handle here.
	 */
	@Override
	protected void onTaskResult(NetTask task) {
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
