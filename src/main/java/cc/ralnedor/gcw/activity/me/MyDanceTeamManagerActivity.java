/*
 * Lets a team manager view the members of one department and remove selected members. The
 * department comes from the "departmentId" extra, and members load in pages under request code
 * 159, with start and limit taken from each reply. Tapping the manage text toggles selectMode,
 * which the adapter uses for its display. Checked rows are read back from the ListView's own
 * checked state, and each row tap updates the delete button's count. Confirming deletion sends the
 * chosen user ids under code 178; the reply removes those members locally, clears all checks and
 * reloads from the start if nothing is left.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.DanceTeamManageSelectAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.danceteam.DanceTeam;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.DanceTeamListParam;
import cc.ralnedor.gcw.param.DanceTeamMemberDeleteParam;
import cc.ralnedor.gcw.result.DanceTeamListResult;
import cc.ralnedor.gcw.result.DanceTeamMemberDeleteResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;

public class MyDanceTeamManagerActivity extends BaseActivity
{

    private ImageButton backButton;

    private PullToRefreshListView listView;

    private DanceTeamManageSelectAdapter adapter;

    /**
     * Backing list for the adapter, changed in place and followed by notifyDataSetChanged.
     */
    private ArrayList<DanceTeam> members = new ArrayList<>();

    private TextView manageText;

    private Button dealButton;

    private int departmentId;

    private LinearLayout emptyLayout;

    /**
     * Toggled in onClick and pushed to the adapter with setStatus; the delete button is hidden
     * whenever it returns to 0.
     */
    private int selectMode = 0;// 0:普通模式，1:选择模式

    private int limit;

    private int start;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.me_danceteam_manager);
        Intent intent = getIntent();
        // Falls back to -1 when the extra is missing, and the value is sent unchanged as the
        // department id in every request.
        if (intent != null) departmentId = intent.getIntExtra("departmentId", -1);
        initViews();
        loadMembers();
    }

    private void initViews()
    {
        backButton = (ImageButton)findViewById(R.id.back);
        manageText = (TextView)findViewById(R.id.manager_text);
        dealButton = (Button)findViewById(R.id.danceTeam_manager_dealBtn);
        emptyLayout = (LinearLayout)findViewById(R.id.history_no_layout);
        backButton.setOnClickListener(this);
        manageText.setOnClickListener(this);
        dealButton.setOnClickListener(this);

        listView = (PullToRefreshListView)findViewById(R.id.danceTeam_manager_listView);
        // The adapter starts in the current selectMode, and the next statement puts the ListView
        // in multiple-choice mode so it records which rows are checked for getCheckedItemIds.
        adapter = new DanceTeamManageSelectAdapter(this, selectMode, members);

        ((ListView)listView.getRefreshableView()).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        listView.setAdapter(adapter);
        // Starts with pull-up only; the pull-down handler widens this to BOTH.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Resetting start and limit makes showMembers treat the reply as a first page and
                // replace the list.
                start = 0;
                limit = 0;
                loadMembers();
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                loadMembers();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Each tap recounts the checked rows; with three rows checked the button reads
                // 删除(3) and is shown, and with none it is hidden.
                ListView lv = listView.getRefreshableView();
                long[] checkedId = getCheckedItemIds(lv);
                if (checkedId.length > 0)
                {
                    dealButton.setText("删除(" + checkedId.length + ")");
                    dealButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    dealButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Requests one page of departmentId's members from the current cursor, and the reply comes
     * back as code 159.
     */
    private void loadMembers()
    {
        DanceTeamListParam param = new DanceTeamListParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setDeptId(departmentId);
        param.setStart(start);
        param.setLimit(limit);
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), 159);
    }

    /**
     * Codes 159 (member list) and 178 (member removal) choose the endpoint; the task then goes
     * through TaskDispatcher.prepare and is queued on TaskManager.
     */
    private void sendRequest(String param, int requestCode)
    {
        NetTask task = null;
        switch (requestCode)
        {
            case 159:
            {
                task = new NetTask(handler);
                task.url = "danceteam/teammemberlist.json";
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                task.showLoading = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            }
            case 178:
            {
                task = new NetTask(handler);
                task.url = "danceteam/delfromteam.json";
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
        TaskDispatcher.prepare(task);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    protected void onTaskResult(NetTask response)
    {
        // With no parsed result, only the refresh indicator is stopped.
        if (response.result == null)
        {
            if (listView.isRefreshing()) listView.onRefreshComplete();
            return;
        }
        switch (response.requestCode)
        {
            case 159:
            {
                DanceTeamListResult result = (DanceTeamListResult)response.result;
                // A bStatus.code of 0 counts as success; any other code ends the refresh and shows
                // the server's desc text as a toast.
                if (result.bStatus.code == 0)
                {
                    showMembers(result);
                }
                else
                {
                    if (listView.isRefreshing()) listView.onRefreshComplete();
                    Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 178:
            {
                // A rejected removal leaves the list and the checks untouched and only shows the
                // server message.
                DanceTeamMemberDeleteResult result = (DanceTeamMemberDeleteResult)response.result;
                if (result.bStatus.code == 0)
                {
                    removeDeletedMembers(result);
                }
                else
                {
                    Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Splits on first page versus later page like the other lists, except that an empty first page
     * also clears members already shown.
     */
    private void showMembers(DanceTeamListResult result)
    {
        if (result == null) return;
        if (result.teamMembers.size() > 0 && start == 0)
        {
            emptyLayout.setVisibility(View.GONE);
            members.clear();
            members.addAll(result.teamMembers);
            adapter.notifyDataSetChanged();
        }

        // Empty first page: stale rows are cleared and the empty view shown, as after the last
        // member is removed and the reload returns nothing.
        if (result.teamMembers.size() <= 0 && start == 0)
        {
            emptyLayout.setVisibility(View.VISIBLE);
            members.clear();
            adapter.notifyDataSetChanged();
        }

        if (result.teamMembers.size() > 0 && start > 0)
        {
            members.addAll(result.teamMembers);
            adapter.notifyDataSetChanged();
        }

        if (listView.isRefreshing())
        {
            listView.onRefreshComplete();
        }

        // The server's values become the cursor for the next pull-up.
        start = result.start;
        limit = result.limit;

    }

    /**
     * Removes each local member whose user id appears in succDelUserIds, refreshes the adapter,
     * unchecks every checked row and hides the delete button. If no members remain, the cursor is
     * reset and the first page is requested again.
     */
    private void removeDeletedMembers(DanceTeamMemberDeleteResult result)
    {
        if (result == null) return;
        if (result.succDelUserIds.size() > 0)
        {
            ArrayList<Integer> userIds = result.succDelUserIds;
            for (int i = 0; i < userIds.size(); i++)
            {
                for (int j = 0; j < members.size(); j++)
                {
                    if (members.get(j).getUserId() == userIds.get(i)) members.remove(j);
                }
            }
            adapter.notifyDataSetChanged();
            // Checks are held per ListView position, so they are cleared once the rows have
            // changed.
            long[] checkedIds = getCheckedItemIds((ListView)listView.getRefreshableView());
            for (int i = 0; i < checkedIds.length; i++)
            {
                ((ListView)listView.getRefreshableView()).setItemChecked((int)checkedIds[i], false);
            }
            dealButton.setVisibility(View.GONE);
        }
        // Runs whether or not anything was removed, so an already empty list is also reloaded.
        if (members.size() <= 0)
        {
            start = 0;
            limit = 0;
            loadMembers();
        }

    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
            {
                // RESULT_OK is set on every exit through this button, including the hardware back
                // key routed through onKeyDown.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            }
            case R.id.manager_text:
            {
                // Entering selection mode only relabels the toggle and switches the adapter; no
                // rows are checked yet.
                if (selectMode == 0)
                {
                    manageText.setText("取消");
                    selectMode = 1;
                    adapter.setStatus(selectMode);
                }
                else if (selectMode == 1)
                {
                    manageText.setText("选择");
                    selectMode = 0;
                    // Leaving selection mode unchecks every checked row, so no selection carries
                    // over to the next time.
                    long[] checkedId = getCheckedItemIds((ListView)listView.getRefreshableView());
                    for (int i = 0; i < checkedId.length; i++)
                    {
                        ((ListView)listView.getRefreshableView()).setItemChecked((int)checkedId[i], false);
                    }
                    adapter.setStatus(selectMode);
                    dealButton.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.danceTeam_manager_dealBtn:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定删除您选择的队员吗？");
                builder.setTitle("提示信息");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // Checked values are ListView positions, one ahead of the members index;
                        // position 2 maps to members.get(1). A checked position 0 makes the
                        // handler return before any request is sent.
                        long[] checkedId = getCheckedItemIds((ListView)listView.getRefreshableView());
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < checkedId.length; i++)
                        {
                            if (checkedId[i] - 1 < 0) return;
                            array.put(members.get((int)checkedId[i] - 1).getUserId());
                            Log.d("test", "userid=" + members.get((int)checkedId[i] - 1).getUserId());
                        }
                        DanceTeamMemberDeleteParam param = new DanceTeamMemberDeleteParam();
                        param.setUserId(UserSession.getInstance().getUserId());
                        param.setDepartmentId(departmentId);
                        // The ids go as a JSON array string, such as [12,7] for two selected
                        // members.
                        param.setDelUserIds(array.toString());
                        Log.d("test", param.toJson().toString());
                        sendRequest(param.toJson().toString(), 178);

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            }
            default:
                break;
        }

    }

    /**
     * Scans every row and returns the positions of checked rows in ascending order; these are
     * positions, not adapter ids. With five rows and rows 1 and 3 checked it returns [1, 3]. When
     * every row is checked the scratch array is already full and is returned without copying.
     */
    protected long[] getCheckedItemIds(ListView listView)
    {
        long[] arrLongTmp = new long[listView.getCount()];
        int num = 0;
        for (int i = 0; i < listView.getCount(); i++)
        {
            if (listView.isItemChecked(i))
            {
                arrLongTmp[num] = i;
                num++;
            }
        }
        if (num == listView.getCount())
        {
            return arrLongTmp;
        }
        long[] arrLong = new long[num];
        System.arraycopy(arrLongTmp, 0, arrLong, 0, num);
        return arrLong;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                // Only the first key-down is acted on, so holding the key does not repeat the
                // click, and the key takes the same exit path as the on-screen back button.
                if (event.getRepeatCount() == 0)
                {
                    backButton.performClick();
                }
                break;
            }
            default:
                break;
        }

        return false;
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
