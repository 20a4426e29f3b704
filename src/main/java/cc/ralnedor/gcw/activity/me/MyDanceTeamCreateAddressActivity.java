/*
 * Lets the user pick a place by drilling down three server-loaded lists (province, then city, then
 * area) and hands the chosen Address objects back to the calling screen. A click on a list sets
 * `level` and `parentId` before requestAreas sends request 177. onTaskResult then passes a
 * successful result to showAreas, which fills the list for the current level and slides it in over
 * the previous one. The back button and back key step up one level, and finish at the top level. A
 * level that comes back empty ends the pick with whatever has been chosen so far.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.danceteam.Address;
import cc.ralnedor.gcw.param.DanceTeamCreateAddressParam;
import cc.ralnedor.gcw.result.DanceTeamCreateAddressResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;

import java.util.ArrayList;

/**
 * 舞队地址选择
 */

public class MyDanceTeamCreateAddressActivity extends BaseActivity
{
	/**
	 * Each level keeps a pair of parallel lists: the names the adapter shows and the Address
	 * objects behind them. The click handlers index the Address list by the row position of the
	 * names list, so both must stay the same length and order.
	 */
	private ListView provinceList;
	private ArrayAdapter provinceAdapter;
	private ArrayList<String> provinceNames = new ArrayList<>();
	private ArrayList<Address> provinces = new ArrayList<>();

	private ListView cityList;
	private ArrayAdapter cityAdapter;
	private ArrayList<String> cityNames = new ArrayList<>();
	private ArrayList<Address> cities = new ArrayList<>();


	private ListView areaList;
	private ArrayAdapter areaAdapter;
	private ArrayList<String> areaNames = new ArrayList<>();
	private ArrayList<Address> areas = new ArrayList<>();

	private ImageButton backButton;

	/**
	 * Parent area id sent with the next request. It starts at 9 for the first, top-level request
	 * and is then replaced by the id of the clicked item.
	 */
	private int parentId = 9;
	private int level = 1; //标识当前的级别：省市县
	/**
	 * Level that was current when the last request was sent. If the user goes back from 2 to 1
	 * before the city list arrives, this is 2 while level is 1, so showAreas drops that stale
	 * response.
	 */
	private int requestedLevel = 1;

	/**
	 * 完成选择的对象
	 */
	private Address selectedProvince = new Address();
	/**
	 * These start as empty Address objects, so returnResult puts a non-null value in each extra
	 * even when a level was skipped.
	 */
	private Address selectedCity = new Address();
	private Address selectedArea = new Address();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_danceteam_create_address);
		initViews();
		requestAreas();
	}

	private void initViews()
	{
		backButton = (ImageButton) findViewById(R.id.back);
		provinceList = (ListView) findViewById(R.id.danceTeam_create_addressList);
		cityList = (ListView) findViewById(R.id.danceTeam_create_addressList_city);
		areaList = (ListView) findViewById(R.id.danceTeam_create_addressList_area);
		provinceAdapter = new ArrayAdapter(this, R.layout.me_danceteam_create_address_item, R.id.danceTeam_create_address_name, provinceNames);
		cityAdapter = new ArrayAdapter(this, R.layout.me_danceteam_create_address_item, R.id.danceTeam_create_address_name, cityNames);
		areaAdapter = new ArrayAdapter(this, R.layout.me_danceteam_create_address_item, R.id.danceTeam_create_address_name, areaNames);

		provinceList.setAdapter(provinceAdapter);
		cityList.setAdapter(cityAdapter);
		areaList.setAdapter(areaAdapter);

		backButton.setOnClickListener(this);
		provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Level is set before requestAreas so that requestedLevel records 2. The city is
				// reset so that a city picked under another province is not returned.
				level = 2;
				parentId = provinces.get(position).getId();
				selectedProvince = provinces.get(position);
				selectedCity = new Address();
				requestAreas();
			}
		});

		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				level = 3;
				parentId = cities.get(position).getId();
				selectedCity = cities.get(position);
				requestAreas();
			}
		});
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The area level is the last one, so no request is sent and the pick ends here.
				selectedArea = areas.get(position);
				returnResult();
			}
		});
	}


	/**
	 * 请求地区列表
	 */
	private void requestAreas()
	{
		DanceTeamCreateAddressParam param = new DanceTeamCreateAddressParam();
		param.setParentAreaId(parentId);
		// Snapshot of the level this request belongs to, used by the stale-response check in
		// showAreas.
		requestedLevel = level;
		Log.d("test", param.toJson().toString());
		// 177 must match the case in sendRequest and the check in onTaskResult.
		sendRequest(param.toJson().toString(), 177);
	}

	/**
	 * 返回上个页面
	 */
	private void returnResult()
	{
		// The caller reads the three Address objects back under these keys, with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("provinceAddress", selectedProvince);
		intent.putExtra("cityAddress", selectedCity);
		intent.putExtra("areaAddress", selectedArea);
		setResult(RESULT_OK,intent);
		finish();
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
			case 177:
				task = new NetTask(handler);
				task.url = "common/getarealist.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.showLoading = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}
		// Only code 177 builds a task above, so any other request code must get its own case
		// before reaching these lines.
		task.requestCode = requestCode;
		task.params = data;
		executeTask(task);
	}


	@Override
	protected void onTaskResult(NetTask task)
	{
		/* 校验返回值 nullpoint */
		if (task.result == null)
		{
			// A missing result is dropped without a retry, and the list on screen stays as it was.
			return;
		}

		if (task.requestCode == 177)
		{
			DanceTeamCreateAddressResult result = (DanceTeamCreateAddressResult) task.result;
			// A status code of 0 means success; any other code is ignored silently.
			if (result.bStatus.code == 0)
			{
				showAreas(result);
			}
		}
	}

	private void showAreas(DanceTeamCreateAddressResult result)
	{
		if (result == null || requestedLevel != level)
		{
			return;
		}
		// An empty level returns what has been picked so far. For example, a city with no areas
		// returns that province and city plus an empty area.
		if (result.areaItems.size() <= 0)
		{
			returnResult();
		}
		else
		{
			// The province list is the one visible from the start, so it is only refreshed and not
			// animated.
			if (level == 1)
			{
				provinces.clear();
				provinces.addAll(result.areaItems);

				provinceNames.clear();
				provinceNames.addAll(result.addressStrings);
				provinceAdapter.notifyDataSetChanged();
			}
			else if (level == 2)
			{
				cities.clear();
				cities.addAll(result.areaItems);

				cityNames.clear();
				cityNames.addAll(result.addressStrings);
				cityAdapter.notifyDataSetChanged();

				cityList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
				cityList.setVisibility(View.VISIBLE);
				provinceList.setVisibility(View.GONE);
			}
			else if (level == 3)
			{
				areas.clear();
				areas.addAll(result.areaItems);

				areaNames.clear();
				areaNames.addAll(result.addressStrings);
				areaAdapter.notifyDataSetChanged();

				cityList.setVisibility(View.GONE);
				areaList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
				areaList.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				// At the top level the screen closes without calling setResult, so the caller gets
				// the default cancelled result.
				if (level == 1)
				{
					finish();
				}
				else if(level == 2)
				{
					// The city list's contents are kept, but clicking a province requests them
					// again anyway.
					cityList.setVisibility(View.GONE);
					cityList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_right));
					provinceList.setVisibility(View.VISIBLE);
					level = 1;
				}
				else if(level == 3)
				{
					cityList.setVisibility(View.VISIBLE);
					areaList.setVisibility(View.GONE);
					areaList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_right));
					level = 2;
				}
				else
				{
					finish();
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key goes through the back button, so both behave alike. Checking for a repeat
		// count of 0 means a held key steps up only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			backButton.performClick();
		}
		return false;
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
