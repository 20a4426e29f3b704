/*
 * Shows the details of a dance team the user may join, and leads on to the join request. On
 * creation it sends request 174 with the departmentId from the intent. showDetail then fills the
 * header (cover, name, place, member count, level stars) and the member list. The join button
 * opens MyDanceTeamNoticeEditActivity with type 2 and the same departmentId.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.DanceTeamAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.danceteam.DanceTeam;
import cc.ralnedor.gcw.param.DanceTeamInviteParam;
import cc.ralnedor.gcw.result.DanceTeamResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.NonScrollListView;

import java.util.ArrayList;

/**
 * 加入舞队详情
 */

public class MyDanceTeamJoinDetailActivity extends BaseActivity
{
	private ImageButton backButton;
	private Button joinButton;
	private TextView titleText;

	//顶部包含的
	private ImageView headImage;
	private TextView nameText;
	private TextView childCountText;
	private TextView placeText;
	private ImageView[] levelImages = new ImageView[5];
	private int[] levelImageIds = new int[]{R.id.danceTeam_header_levelImg1, R.id.danceTeam_header_levelImg2,
		R.id.danceTeam_header_levelImg3, R.id.danceTeam_header_levelImg4, R.id.danceTeam_header_levelImg5};
	private NonScrollListView memberList;
	private DanceTeamAdapter memberAdapter;

	/**
	 * This is -1 when the extra is missing, and the join button ignores any id at or below 0.
	 */
	private int departmentId;
	private ArrayList<DanceTeam> members = new ArrayList<>();
	private String title ="";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_danceteam_apply_detail);
		Intent intent = getIntent();
		if (intent !=null)
		{
			departmentId = intent.getIntExtra("departmentId",-1);
			title = intent.getStringExtra("title");
		}
		initViews();
		requestDetail();
	}

	private void initViews()
	{
		backButton = (ImageButton) findViewById(R.id.back);
		joinButton = (Button) findViewById(R.id.danceteam_apply_detail_join);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(title);
		headImage = (ImageView) findViewById(R.id.danceTeam_apply_detail_Img);
		nameText = (TextView) findViewById(R.id.danceTeam_header_Name);
		childCountText = (TextView) findViewById(R.id.danceTeam_header_childCounts);
		//舞队级别
		for (int i = 0; i < 5; i++)
		{
			levelImages[i] = (ImageView) findViewById(levelImageIds[i]);
		}

		placeText = (TextView) findViewById(R.id.danceTeam_header_place);
		memberList = (NonScrollListView) findViewById(R.id.danceTeam_header_listView);
		// The adapter is bound to the same members list that showDetail refills, so
		// notifyDataSetChanged is enough to redraw it.
		memberAdapter = new DanceTeamAdapter(this, members);
		memberList.setAdapter(memberAdapter);

		backButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
	}

	private void requestDetail()
	{
		DanceTeamInviteParam param = new DanceTeamInviteParam();
		param.setDepartmentId(departmentId);
		// Sends the user's session token along with the team id.
		param.setUToken(UserSession.getInstance().getToken());
		// 174 must match the case in sendRequest and the check in onTaskResult.
		sendRequest(param.toJson().toString(), 174);
	}


	/**
	 * 发送网络请求
	 *
	 * @param data
	 * @param requestCode
	 */
	private void sendRequest(String data, int requestCode)
	{
		NetTask task = null;
		switch (requestCode)
		{
			case 174:
				task = new NetTask(handler);
				// Relative endpoint path; the loading indicator is turned off for this task.
				task.url = "danceteam/getdanceteaminfo.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.showLoading = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}
		// Only code 174 builds a task above, so any new request code needs its own case first.
		task.requestCode = requestCode;
		task.params = data;

		executeTask(task);
	}

	@Override
	protected void onTaskResult(NetTask task)
	{
		if (task.result == null)
		{
			return;
		}

		if (task.requestCode == 174)
		{
			DanceTeamResult result = (DanceTeamResult) task.result;
			// The result is shown whatever its status code; showDetail only checks the parts it
			// reads.
			showDetail(result);
		}
	}

	private void showDetail(DanceTeamResult result)
	{
		if (result == null)
		{
			return;
		}
		// Without a department the header keeps its layout defaults.
		if (result.department != null)
		{
			ImageLoader.displayImage(result.department.getCover(), headImage, R.drawable.default_user_icon);
			nameText.setText(result.department.getName());
			placeText.setText(result.department.getPlace());
			// For example, a team with 12 members shows 成员(12).
			childCountText.setText("成员(" + result.department.getMemberCount() + ")");
			//舞队级别
			int level = result.department.getLevel();
			// The level counts how many of the five star views to reveal.
			for (int i = 0; i < level; i++)
			{
				levelImages[i].setVisibility(View.VISIBLE);
			}
		}
		// Members are replaced only when the reply has some, so an empty reply keeps the current
		// list.
		if (result.leaderMembers.size() > 0)
		{
			members.clear();
			members.addAll(result.leaderMembers);
			memberAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.danceteam_apply_detail_join:
				if (departmentId <= 0)
				{
					return;
				}
				// Type 2 together with the departmentId tells the notice editor which team the
				// join request is for.
				Intent intent = new Intent(this,MyDanceTeamNoticeEditActivity.class);
				intent.putExtra("type",2);
				intent.putExtra("departmentId",departmentId);
				startActivity(intent);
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
}
