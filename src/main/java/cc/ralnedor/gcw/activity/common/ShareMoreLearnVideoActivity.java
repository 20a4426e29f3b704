/*
 * Asks for the course list once on create and fills a plain string adapter with album names. The
 * Album objects are kept in a parallel list so a tapped position maps back to its course. Only
 * replies tagged 141 with a non-null result are used. A nonzero status shows its description as a
 * toast and leaves the list as it was.
 */
package cc.ralnedor.gcw.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.VideoCourseDetailActivity;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.UserInfoParam;
import cc.ralnedor.gcw.result.CourseListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * "More good courses" from the share panel: the course list (course/courselist.json, 141); a
 * course opens VideoCourseDetailActivity as CourseActivity does.
 */
public class ShareMoreLearnVideoActivity extends BaseActivity {

	/**
	 * Kept in the same order as the adapter's names, and both are cleared and refilled together,
	 * so row i in the ListView is courses.get(i).
	 */
	private List<Album> courses = new ArrayList<Album>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_list);
		((TextView) findViewById(R.id.simple_title)).setText("更多好课");
		findViewById(R.id.simple_back).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.simple_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The course goes along both as its id and, serialized in a nested Bundle under
				// "bundle", as the whole Album.
				Intent intent = new Intent(ShareMoreLearnVideoActivity.this, VideoCourseDetailActivity.class);
				intent.putExtra("courseId", courses.get(position).getId());
				Bundle bundle = new Bundle();
				bundle.putSerializable("course", courses.get(position));
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		sendRequest(new UserInfoParam().toJson().toString(), 141, "course/courselist.json");
	}

	@Override
	protected void onTaskResult(NetTask task) {
		if (task.result == null || task.requestCode != 141) {
			return;
		}
		CourseListResult result = (CourseListResult) task.result;
		if (result.bStatus.code != 0) {
			showToast(result.bStatus.desc);
			return;
		}
		courses.clear();
		courses.addAll(result.courses);
		adapter.clear();
		for (Album course : courses) {
			adapter.add(course.getAlbName());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.simple_back) {
			finish();
		}
	}
}
