/*
 * Builds the draft list from the movies folder each time the screen resumes, so drafts added or
 * removed elsewhere show up on return. A file counts as a draft only when its name ends in .mp4
 * and the resource store has a type-2 record for the name without that suffix. Both the row text
 * and the reopen extras come from parsing that record's description as CaptureInfo.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.show.CaptureCompleteActivity;
import cc.ralnedor.gcw.activity.show.PhotographCompleteActivity;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.capture.CaptureInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The draft box: videos kept with "save as draft" (records of file type 2 whose file sits in
 * movies/ under its file key, with the CaptureInfo JSON as description). A draft reopens the
 * completion screen it came from: type 4 (photo album) PhotographCompleteActivity, else
 * CaptureCompleteActivity.
 */
public class VideoDraftsActivity extends BaseActivity {

	/**
	 * Parallel to the adapter rows; both are cleared and refilled in loadDrafts.
	 */
	private List<DownloadResource> drafts = new ArrayList<DownloadResource>();
	private ArrayAdapter<String> adapter;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_list);
		((TextView) findViewById(R.id.simple_title)).setText("草稿箱");
		findViewById(R.id.simple_back).setOnClickListener(this);
		emptyText = (TextView) findViewById(R.id.simple_empty);
		emptyText.setText("草稿箱里还没有视频");
		ListView listView = (ListView) findViewById(R.id.simple_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDraft(drafts.get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded here rather than in onCreate, so changes made while another screen was in front
		// are reflected.
		loadDrafts();
	}

	private void loadDrafts() {
		drafts.clear();
		adapter.clear();
		// listFiles gives null when the folder is missing or cannot be read; that case leaves the
		// list empty and shows the empty text.
		File[] files = new File(MainConstants.rootDirPath + "movies/").listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if (!name.endsWith(".mp4")) {
					continue;
				}
				// The key is the file name without its four-character ".mp4" suffix; for example,
				// "abc123.mp4" looks up "abc123".
				DownloadResource resource = MediaResourceStore.getInstance().findByFileKey(name.substring(0, name.length() - 4));
				// An mp4 with no record, or with a record of another file type, is skipped.
				if (resource != null && resource.getFileType() == 2) {
					drafts.add(resource);
					adapter.add(readInfo(resource).getDescription());
				}
			}
		}
		emptyText.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * If the description does not parse, the error is printed and a default CaptureInfo is
	 * returned, so the row still appears.
	 */
	private CaptureInfo readInfo(DownloadResource resource) {
		CaptureInfo info = new CaptureInfo();
		try {
			info.readFromJson(new JSONObject(resource.getDescription()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	private void openDraft(DownloadResource resource) {
		CaptureInfo info = readInfo(resource);
		// Topic extras are added only for a positive topic id. The whole CaptureInfo also goes
		// along as "captureInfo", and the record's url as "clipsPath".
		Intent intent = new Intent(this, info.getType() == 4 ? PhotographCompleteActivity.class : CaptureCompleteActivity.class);
		intent.putExtra("clipsPath", resource.getUrl());
		intent.putExtra("type", info.getType());
		intent.putExtra("actId", info.getActivityId());
		intent.putExtra("courseTaskId", info.getCourseTaskId());
		if (info.getTopicId() > 0) {
			intent.putExtra("topicId", info.getTopicId());
			intent.putExtra("topicName", info.getTopicName());
		}
		intent.putExtra("captureInfo", info);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.simple_back) {
			finish();
		}
	}
}
