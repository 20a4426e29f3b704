/*
 * Shows the dance teams matching the keyword passed in the "keyword" extra. It reuses the join
 * screen's layout with the search bar hidden and the title set to the keyword. onCreate reads the
 * keyword, sets up the views and sends the first search at once, and later pages are requested by
 * pulling up. Replies arrive in onTaskResult under request code 172 and are merged into the
 * departments list by showSearchResult, which also advances the start and limit cursor from the
 * server's reply.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.DanceTeamJoinAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.danceteam.Department;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.SearchVideoParam;
import cc.ralnedor.gcw.result.DanceTeamSearchResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;

public class MyDanceTeamJoinSearchListActivity extends BaseActivity
{
    private ImageButton backButton;

    private PullToRefreshListView listView;

    private DanceTeamJoinAdapter adapter;

    /**
     * Passed to the adapter and changed in place, with each change followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Department> departments = new ArrayList<>();

    private String keyword;

    private TextView titleView;

    /**
     * Paging cursor; while it is 0 the next reply is treated as a first page, and afterwards it
     * holds result.start.
     */
    private int start;

    private int limit;

    private LinearLayout searchLayout;

    private LinearLayout noLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Same layout as the nearby list; initViews hides the search bar and retitles the screen.
        setContentView(R.layout.me_danceteam_join);
        Intent intent = getIntent();
        // The keyword must be set before initViews, which writes it into the title, and before
        // searchTeams, which sends it.
        if (intent != null) keyword = intent.getStringExtra("keyword");
        initViews();
        searchTeams();
    }

    private void initViews()
    {
        backButton = (ImageButton)findViewById(R.id.back);
        searchLayout = (LinearLayout)findViewById(R.id.danceJoin_searchLayout);
        // This screen only shows results for the keyword it was given, so the layout's search bar
        // is hidden.
        searchLayout.setVisibility(View.GONE);
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText("“" + keyword + "”" + "的搜索结果");
        noLayout = (LinearLayout)findViewById(R.id.no_layout);
        listView = (PullToRefreshListView)findViewById(R.id.danceTeam_listView);

        // Pull-up only, and each pull fetches the next page with the current cursor.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new DanceTeamJoinAdapter(this, departments);
        listView.setAdapter(adapter);

        backButton.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                searchTeams();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position is shifted down by one to index departments, and position 0 has no
                // team. Unlike the nearby list, only departmentId is passed, with no title.
                position--;
                if (position < 0) return;
                Intent intent = new Intent(MyDanceTeamJoinSearchListActivity.this, MyDanceTeamJoinDetailActivity.class);
                intent.putExtra("departmentId", departments.get(position).getId());
                startActivity(intent);

            }
        });
    }

    /**
     * Builds the search request from the cursor, the session user id and the keyword; 172 routes
     * the reply in onTaskResult.
     */
    private void searchTeams()
    {
        SearchVideoParam param = new SearchVideoParam();
        param.setStart(start);
        param.setLimit(limit);
        param.setUserId(UserSession.getInstance().getUserId());
        param.setKeyword(keyword);
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 172);
    }

    private void sendRequest(String param, int requestCode)
    {
        NetTask task = null;
        switch (requestCode)
        {
            case 172:
            {
                // Code 172 targets the team-search endpoint with no loading indicator.
                task = new NetTask(handler);
                task.url = "danceteam/searchdanceteam.json";
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                task.showLoading = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            }
            default:
                break;
        }
        task.requestCode = requestCode;
        task.params = param;
        executeTask(task);
    }

    @Override
    protected void onTaskResult(NetTask response)
    {
        // With no parsed result, only the pull-up indicator is stopped.
        if (response.result == null)
        {
            if (listView.isRefreshing())
            {
                listView.onRefreshComplete();
            }
            return;
        }
        switch (response.requestCode)
        {
            case 172:
            {
                showSearchResult((DanceTeamSearchResult)response.result);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, int errorNo)
    {
        if (listView.isRefreshing())
        {
            listView.onRefreshComplete();
        }
    }

    /**
     * A first page with rows replaces the list and hides the empty view, and a later page with
     * rows appends. A first page with no rows shows the empty view and leaves the list as it is,
     * while an empty later page only ends the refresh.
     */
    private void showSearchResult(DanceTeamSearchResult result)
    {
        if (result == null) return;
        if (start == 0 && result.departments.size() > 0)
        {
            departments.clear();
            departments.addAll(result.departments);
            adapter.notifyDataSetChanged();
            // Clears an empty view that an earlier empty first page may have shown.
            if (noLayout.isShown()) noLayout.setVisibility(View.GONE);
        }

        if (start > 0 && result.departments.size() > 0)
        {
            departments.addAll(result.departments);
            adapter.notifyDataSetChanged();
        }

        if (start == 0 && result.departments.size() <= 0)
        {
            noLayout.setVisibility(View.VISIBLE);
        }
        if (listView.isRefreshing())
        {
            listView.onRefreshComplete();
        }
        // The next pull-up requests from the server-returned position; a reply with start 10 makes
        // the next search send start 10.
        start = result.start;
        limit = result.limit;

    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
            {
                finish();
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Page tracking keyed by the simple class name, paired with onPageEnd in onPause.
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }

}
