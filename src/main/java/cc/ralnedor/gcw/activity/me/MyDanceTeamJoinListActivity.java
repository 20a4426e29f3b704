/*
 * Lists dance teams near the user's stored location and lets the user open one or start a keyword
 * search. On creation it reads token, location and region code from UserSession. If a location is
 * present it sends a nearby-teams request; otherwise it hides the list and shows the hint text.
 * Each request carries the paging fields start and limit. Each reply with results replaces or
 * extends the departments list that backs the adapter, then overwrites start and limit with the
 * values the server returned. Pulling up fetches the next page, and the search button hands the
 * keyword to MyDanceTeamJoinSearchListActivity.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.DanceTeamJoinAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.danceteam.Department;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.DanceTeamJoinListParam;
import cc.ralnedor.gcw.result.DanceTeamSearchResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;

public class MyDanceTeamJoinListActivity extends BaseActivity
{
    private ImageButton backButton;

    private EditText searchEdit;

    private TextView searchButton;

    private PullToRefreshListView listView;

    private DanceTeamJoinAdapter adapter;

    /**
     * Passed to the adapter at construction and changed in place afterwards, with each change
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Department> departments = new ArrayList<>();

    /**
     * Paging cursor sent with each request; 0 marks the first page, and after every handled reply
     * it holds result.start.
     */
    private int start;

    /**
     * Page size sent with each request; it is 0 until the first handled reply sets it from
     * result.limit.
     */
    private int limit;

    private String userToken;

    private String location;

    private String regionCode;

    private TextView searchToast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.me_danceteam_join);
        initViews();
    }

    private void initViews()
    {
        backButton = (ImageButton)findViewById(R.id.back);
        searchButton = (TextView)findViewById(R.id.danceJoin_searchBtn);
        listView = (PullToRefreshListView)findViewById(R.id.danceTeam_listView);
        searchToast = (TextView)findViewById(R.id.danceJoin_search_toast);
        searchEdit = (EditText)findViewById(R.id.danceJoin_searchEdit);

        // Only pull-up is enabled, so onPullUpToRefresh is the callback that loads data.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new DanceTeamJoinAdapter(this, departments);
        listView.setAdapter(adapter);

        // The activity itself receives the clicks, which are dispatched by view id in onClick.
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Asks for the next page using the start and limit left by the previous reply.
                requestNearbyTeams();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Click positions are one ahead of the departments index, so position 0 maps to no
                // team and is ignored; a click at position 3 opens departments.get(2).
                position--;
                if (position < 0) return;
                Intent intent = new Intent(MyDanceTeamJoinListActivity.this, MyDanceTeamJoinDetailActivity.class);
                intent.putExtra("departmentId", departments.get(position).getId());
                intent.putExtra("title", departments.get(position).getName());
                startActivity(intent);

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Any editor action, such as the keyboard's enter key, runs the same blank check
                // and navigation as tapping the search button; returning false leaves the event to
                // default handling.
                searchButton.performClick();
                return false;
            }
        });

        userToken = UserSession.getInstance().getToken();
        location = UserSession.getInstance().getLocation();
        regionCode = UserSession.getInstance().getRegionCode();
        // An empty location leaves nothing to query, so no request is sent and the hint is shown
        // in place of the list.
        if (!location.equals(""))
        {
            requestNearbyTeams();
            searchToast.setVisibility(View.GONE);
        }
        else
        {
            listView.setVisibility(View.GONE);
            searchToast.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the nearby query from the session values cached in initViews plus the current cursor;
     * 171 is the code onTaskResult uses to route the reply.
     */
    private void requestNearbyTeams()
    {
        DanceTeamJoinListParam param = new DanceTeamJoinListParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setUserToken(userToken);
        param.setLocation(location);
        param.setRegionCode(regionCode);
        param.setStart(start);
        param.setLimit(limit);
        sendRequest(param.toJson().toString(), 171);
    }

    /**
     * For code 171 it configures a NetTask for the nearby-team endpoint with no loading indicator,
     * then attaches the JSON params and hands it to executeTask.
     */
    private void sendRequest(String param, int requestCode)
    {
        NetTask task = null;
        switch (requestCode)
        {
            case 171:
            {
                task = new NetTask(handler);
                task.url = "danceteam/getnearbyteam.json";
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
        // A reply without a parsed result must still stop the pull-up indicator, or it would keep
        // spinning.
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
            case 171:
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
        // A failure only ends a running pull-up; the list and cursor stay as they were, so the
        // next pull-up asks for the same page again.
        if (listView.isRefreshing())
        {
            listView.onRefreshComplete();
        }
    }

    /**
     * Chooses by first page (start == 0) and by whether rows came back. A first page with rows
     * replaces the list and a later page with rows appends. A first page with no rows hides the
     * list and shows the no-teams-nearby message, while an empty later page changes nothing on
     * screen.
     */
    private void showSearchResult(DanceTeamSearchResult result)
    {
        if (result == null) return;
        if (start == 0 && result.departments.size() > 0)
        {
            departments.clear();
            departments.addAll(result.departments);
            adapter.notifyDataSetChanged();
        }

        if (start > 0 && result.departments.size() > 0)
        {
            departments.addAll(result.departments);
            adapter.notifyDataSetChanged();
        }

        if (start == 0 && result.departments.size() <= 0)
        {
            listView.setVisibility(View.GONE);
            searchToast.setText("您的附近没有舞队");
            searchToast.setVisibility(View.VISIBLE);
        }
        if (listView.isRefreshing())
        {
            listView.onRefreshComplete();
        }
        // The server's values become the cursor for the next pull-up; if the first reply carries
        // start 20, the next request asks from 20 and its rows are appended.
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
            case R.id.danceJoin_searchBtn:
            {
                // A blank or whitespace-only keyword shows a toast and stops; otherwise the
                // trimmed keyword is passed to the search-results screen.
                if (searchEdit.getText().toString().trim().equals(""))
                {
                    Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(MyDanceTeamJoinListActivity.this, MyDanceTeamJoinSearchListActivity.class);
                intent.putExtra("keyword", searchEdit.getText().toString().trim());
                startActivity(intent);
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
        // Page tracking is keyed by the class's simple name and paired with onPageEnd in onPause.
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
