/*
 * Lists the labels the current user follows in a grid and lets several be unfollowed at once. Each
 * onResume resets paging and loads the first page with request 207. showLabels then replaces or
 * extends labelList depending on start and stores the server's next start and limit. The settings
 * text toggles editMode between 1 and 2, clearing grid checks and changing the bottom button. That
 * button either opens label search or, in edit mode, confirms and sends unfollow request 212; a
 * successful 212 reloads the list and leaves edit mode.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.LabelSearchActivity;
import cc.ralnedor.gcw.adapter.LabelAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.gcw.param.LabelFollowBatchParam;
import cc.ralnedor.gcw.param.ShowListParam;
import cc.ralnedor.gcw.result.LabelListResult;
import cc.ralnedor.gcw.result.PushCidTokenResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;

/**
 * 个人中心关注标签页
 */
public class MyLabelActivity extends BaseActivity {
    private RelativeLayout fragmentLayout, progressLayout;
    private ImageButton backBtn;
    private TextView settingText;
    private Button deleteBtn;
    private PullToRefreshGridView labelGridView;
    private LabelAdapter labelAdapter;

    // editMode: 1 为普通模式，2 为编辑模式
    private int editMode = 1, start, limit;

    /**
     * Prevents a second load-more request while one is pending. It is cleared on every 207 reply
     * or failure.
     */
    private boolean loadingMore;

    private ArrayList<Label> labelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.me_label);
        initViews();
    }

    private void initViews() {
        fragmentLayout = (RelativeLayout) findViewById(R.id.linear_fragment);
        if (progressLayout == null) progressLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        fragmentLayout.addView(progressLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressLayout.setVisibility(View.VISIBLE);
        backBtn = (ImageButton) findViewById(R.id.back);
        settingText = (TextView) findViewById(R.id.setting);
        deleteBtn = (Button) findViewById(R.id.history_delete);

        backBtn.setOnClickListener(this);
        settingText.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        labelGridView = (PullToRefreshGridView) findViewById(R.id.label_listView);
        ((GridView) labelGridView.getRefreshableView()).setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        // Pulling is disabled; loading is driven by onResume and the last-item listener.
        labelGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        labelAdapter = new LabelAdapter(this, labelList);
        labelGridView.setAdapter(labelAdapter);
        labelGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                start = 0;
                limit = 0;
                loadLabels(1);
            }
        });
        labelGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the end again while a page is loading does nothing.
                if (loadingMore) return;
                loadingMore = true;
                loadLabels(2);
            }
        });
        labelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only edit mode reacts to checks. The button shows the checked count, red above
                // zero and grey at zero, and the delete branch of onClick tests for the text
                // "删除(0)".
                if (editMode == 2) {
                    long[] checkedIds = getCheckedIds((GridView) labelGridView.getRefreshableView());
                    if (checkedIds.length > 0) {
                        deleteBtn.setText("删除(" + checkedIds.length + ")");
                        deleteBtn.setVisibility(View.VISIBLE);
                        deleteBtn.setTextColor(getResources().getColor(R.color.color_main_red));
                    } else {
                        deleteBtn.setText("删除(0)");
                        deleteBtn.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                    }
                }
            }
        });
    }

    private void loadLabels(int requestType) {
        ShowListParam param = new ShowListParam();
        param.setStart(start);
        param.setLimit(limit);
        param.setUserId(UserSession.getInstance().getUserId());
        param.setRequestType(requestType);
        // onResume, onRefresh and the post-delete reload pass type 1; the last-item listener
        // passes type 2.
        sendRequest(param.toJson().toString(), 207, "label/userfollowlist.json");
    }

    /**
     * labelIds is a '#'-terminated list of ids, sent with follow type 0.
     */
    private void deleteLabels(String labelIds) {
        LabelFollowBatchParam param = new LabelFollowBatchParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setLabelIds(labelIds);
        param.setFollowType(0);
        sendRequest(param.toJson().toString(), 212, "label/userfollowbatch.json");
    }

    @Override
    protected void onTaskResult(NetTask result) {
        // Cleared before the null check so that an empty reply does not block later load-more
        // requests.
        if (result.requestCode == 207) loadingMore = false;
        if (result.result == null) return;
        switch (result.requestCode) {
            case 207:
                if (progressLayout.getVisibility() == View.VISIBLE) progressLayout.setVisibility(View.GONE);
                LabelListResult listResult = (LabelListResult) result.result;
                if (listResult.bStatus.code == 0) {
                    showLabels(listResult);
                }
                break;
            case 212:
                PushCidTokenResult baseResult = (PushCidTokenResult) result.result;
                showToast(baseResult.bStatus.desc);
                if (baseResult.bStatus.code == 0) {
                    // Resets paging and reloads. Clicking the settings text while editMode is 2
                    // switches back to normal mode and clears all checks.
                    start = 0;
                    limit = 0;
                    loadLabels(1);// 重新加载标签列表
                    settingText.performClick();// 模拟点击"取消"编辑
                }
                break;
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, int errorNo) {
        // A failed list request also frees the load-more guard.
        if (requestCode == 207) loadingMore = false;
    }

    /**
     * start still holds the value sent with the request: 0 replaces the list, and a positive value
     * appends non-empty pages only. The cursor then moves to the reply's start and limit. Example:
     * a first page replying with start 20 makes the next load-more send 20 and append.
     */
    private void showLabels(LabelListResult result) {
        if (start == 0) {
            labelList.clear();
            labelList.addAll(result.labelLists);
        } else if (start > 0 && result.labelLists.size() > 0) {
            labelList.addAll(result.labelLists);
        }

        if (labelGridView.isRefreshing()) {
            labelGridView.onRefreshComplete();
        }

        labelAdapter.notifyDataSetChanged();

        start = result.start;
        limit = result.limit;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setting:
                // Switching modes changes both texts. The bottom button's text is what its click
                // handler later checks to choose between adding and deleting.
                if (editMode == 1) {
                    editMode = 2;
                    settingText.setText("取消");
                    deleteBtn.setText("删除(0)");
                    deleteBtn.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                } else if (editMode == 2) {
                    editMode = 1;
                    settingText.setText("删除");
                    deleteBtn.setText("＋ 添加标签");
                    deleteBtn.setTextColor(getResources().getColor(R.color.color_main_red));
                }
                // Every check is cleared in both directions, so each mode starts with nothing
                // selected.
                long[] checkedIds = getCheckedIds((GridView) labelGridView.getRefreshableView());
                for (int i = 0; i < checkedIds.length; i++) {
                    ((GridView) labelGridView.getRefreshableView()).setItemChecked((int) checkedIds[i], false);
                }
                labelAdapter.setMode(editMode);
                break;
            case R.id.history_delete:
                // In normal mode the button reads "＋ 添加标签" and opens LabelSearchActivity with
                // searchType 1 instead of deleting.
                if (deleteBtn.getText().equals("＋ 添加标签")) {
                    Intent intent = new Intent(MyLabelActivity.this, LabelSearchActivity.class);
                    intent.putExtra("searchType", 1);
                    startActivityForResult(intent, 1);
                    return;
                }
                // With nothing checked, no dialog is shown.
                if (deleteBtn.getText().equals("删除(0)")) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(MyLabelActivity.this);
                builder.setMessage("确定删除您选择的标签吗？");
                builder.setTitle("提示信息");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Checked positions are read when the user confirms and mapped to
                        // labelList ids, each followed by '#'.
                        long[] checkedIds = getCheckedIds((GridView) labelGridView.getRefreshableView());
                        String labelIds = "";
                        for (int i = 0; i < checkedIds.length; i++) {
                            labelIds += labelList.get((int)checkedIds[i]).getId() + "#";
                        }
                        deleteLabels(labelIds);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    /**
     * Returns checked positions in ascending order, trimmed to the number checked. Example: 4
     * items with 0 and 2 checked give [0, 2].
     */
    protected long[] getCheckedIds(GridView gridView) {
        long[] checkedIndexes = new long[gridView.getCount()];
        int j = 0;

        for (int i = 0; i < gridView.getCount(); i++) {
            if (gridView.isItemChecked(i)) {
                checkedIndexes[j] = i;
                j += 1;
            }
        }

        if (j == gridView.getCount()) {
            return checkedIndexes;
        }

        long[] tmp = new long[j];
        System.arraycopy(checkedIndexes, 0, tmp, 0, j);
        return tmp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, including the return from label search, so
        // newly followed labels appear.
        start = 0;
        limit = 0;
        loadLabels(1);
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics page span opened in onResume.
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }
}
