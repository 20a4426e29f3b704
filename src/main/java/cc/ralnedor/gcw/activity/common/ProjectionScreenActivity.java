/*
 * Fills the device list from the Lelink browse callback. When a row is picked, it writes that
 * device onto the live player screen and then finishes. The browse listener and the adapter share
 * the devices list, which is changed only inside runOnUiThread. onDestroy stops browsing and
 * detaches the listener, so callbacks no longer reach this finished screen.
 */
package cc.ralnedor.gcw.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.me.PLVideoTextureActivity;
import cc.ralnedor.gcw.adapter.TvDeviceAdapter;

import com.hpplay.sdk.source.api.LelinkPlayer;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks for TVs (Lelink browse) to cast the video in extra "path" to. The chosen TV and a player
 * are set on PLVideoTextureActivity.instance, which starts the cast on RESULT_OK.
 */
public class ProjectionScreenActivity extends BaseActivity {

	/**
	 * Backs the adapter directly and is cleared and refilled on each browse callback, so the index
	 * passed to onSelect points into the latest result.
	 */
	private ArrayList<LelinkServiceInfo> devices = new ArrayList<LelinkServiceInfo>();
	private TvDeviceAdapter adapter;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_list);
		((TextView) findViewById(R.id.simple_title)).setText("选择投屏设备");
		findViewById(R.id.simple_back).setOnClickListener(this);
		emptyText = (TextView) findViewById(R.id.simple_empty);
		emptyText.setText("正在搜索设备，请确认电视与手机在同一WiFi下");
		emptyText.setVisibility(View.VISIBLE);
		adapter = new TvDeviceAdapter(this, devices, new TvDeviceAdapter.OnDeviceSelectListener() {
			@Override
			public void onSelect(int index) {
				// The index comes from the adapter over this same list, so it matches the row the
				// user saw.
				selectDevice(devices.get(index));
			}
		});
		((ListView) findViewById(R.id.simple_list)).setAdapter(adapter);
		LelinkServiceManager manager = LelinkServiceManager.getInstance(this);
		manager.setOnBrowseListener(new IBrowseListener() {
			@Override
			public void onBrowse(int resultCode, final List<LelinkServiceInfo> list) {
				// The list change and the notify run together on the UI thread, so the ListView
				// never draws a list that is half replaced.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						devices.clear();
						if (list != null) {
							devices.addAll(list);
						}
						adapter.notifyDataSetChanged();
						// After the first reply, the hint switches from the searching message to
						// the nothing-found message, and it shows only while no device is listed.
						emptyText.setText("没有找到可投屏的设备");
						emptyText.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		});
		manager.browse(0);
	}

	/**
	 * With no player screen alive there is nothing to cast to, so this closes without RESULT_OK.
	 * Otherwise an existing LelinkPlayer is reused, and a new one is made only when none exists,
	 * on the application context rather than this short-lived screen.
	 */
	private void selectDevice(LelinkServiceInfo device) {
		PLVideoTextureActivity player = PLVideoTextureActivity.instance;
		if (player == null) {
			finish();
			return;
		}
		player.projectionInfo = device;
		if (player.lelinkPlayer == null) {
			player.lelinkPlayer = new LelinkPlayer(getApplicationContext());
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LelinkServiceManager.getInstance(this).stopBrowse();
		LelinkServiceManager.getInstance(this).setOnBrowseListener(null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.simple_back) {
			finish();
		}
	}
}
