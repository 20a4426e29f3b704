/*
 * Builds a list whose first row is always "no music" and whose later rows mirror audios, which
 * request 192 fills. A tap on row 0 returns at once; a tap on row n downloads audios[n-1] through
 * a LoadingDialog whose listener hands back the result. A pick from the search screen is passed
 * straight back. Every return goes through returnMusic, which sets RESULT_OK and finishes.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.AudioListParam;
import cc.ralnedor.gcw.result.AudioListResult;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the background music of a capture or album. Lists the short tunes (audio/audiolist.json,
 * 192, type 2) or searches them (MyRecordingSearchListActivity, searchType 2); a picked tune is
 * downloaded through LoadingDialog (audio/shortaudioinfo.json) and handed back as "audioBean";
 * "no music" hands back a null "audioBean".
 */
public class CaptureMusicActivity extends BaseActivity {

	private static final int REQUEST_SEARCH = 1;

	/**
	 * Tunes in list order; index i here is row i+1 of the adapter because of the fixed first row.
	 */
	private List<Audio> audios = new ArrayList<Audio>();
	private ArrayAdapter<String> adapter;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_list);
		((TextView) findViewById(R.id.simple_title)).setText("选择音乐");
		findViewById(R.id.simple_back).setOnClickListener(this);
		TextView searchText = (TextView) findViewById(R.id.simple_right);
		searchText.setText("搜索");
		searchText.setVisibility(View.VISIBLE);
		searchText.setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.simple_list);
		// The adapter holds only names; the tune objects stay in audios, and the two are kept in
		// step by adding to both together.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		adapter.add("不使用音乐");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					returnMusic(null);
				} else {
					// Offset by one for the fixed row: row 3 maps to audios.get(2).
					loadMusic(audios.get(position - 1).getAudioId());
				}
			}
		});
		AudioListParam param = new AudioListParam();
		param.setType(2);
		sendRequest(param.toJson().toString(), 192, "audio/audiolist.json");
	}

	private void loadMusic(int audioId) {
		// The dialog field is reassigned on each tap, and onDismissed dismisses whichever dialog
		// the field holds at that moment.
		loadingDialog = new LoadingDialog(this, "音乐正在加载中...", true, new LoadingDialog.LoadingListener() {
			@Override
			public boolean confirmCancel(boolean cancelled) {
				// Passes the flag through, so a cancel is accepted exactly when it was asked for.
				return cancelled;
			}

			@Override
			public void onDismissed() {
				loadingDialog.dismiss();
			}

			@Override
			public void onResult(int resultCode, OneMovieBean movie) {
				// Result codes 0 and 1 both return the tune; any other code keeps this screen open
				// and asks the user to retry.
				if (resultCode == 0 || resultCode == 1) {
					returnMusic(movie);
				} else {
					showToast("下载失败，请重试");
				}
			}
		});
		loadingDialog.show();
		loadingDialog.requestAudioInfo(audioId, 0);
	}

	private void returnMusic(OneMovieBean movie) {
		Intent data = new Intent();
		// A null movie gives a null "audioBean", which the caller reads as no music.
		data.putExtra("audioBean", movie);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onTaskResult(NetTask task) {
		if (task.result == null || task.requestCode != 192) {
			return;
		}
		AudioListResult result = (AudioListResult) task.result;
		if (result.bStatus.code != 0) {
			showToast(result.bStatus.desc);
			return;
		}
		// Appended, not replaced; the request is sent only from onCreate, so the list is filled
		// once per screen.
		audios.addAll(result.audioArrayList);
		for (Audio audio : result.audioArrayList) {
			adapter.add(audio.getName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
			// The search screen's pick is returned unchanged; if its "audioBean" extra is missing,
			// a null goes back and reads as no music.
			returnMusic((OneMovieBean) data.getSerializableExtra("audioBean"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.simple_back) {
			finish();
		} else if (v.getId() == R.id.simple_right) {
			Intent intent = new Intent(this, MyRecordingSearchListActivity.class);
			intent.putExtra("searchType", 2);
			startActivityForResult(intent, REQUEST_SEARCH);
		}
	}
}
