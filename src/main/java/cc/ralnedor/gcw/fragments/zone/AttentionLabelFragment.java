/*
 * Shows the labels a user follows in a multiple-choice pull-to-refresh grid loaded from
 * label/userfollowlist.json. On the user's own profile it lets them add labels or delete the
 * checked ones. The mode field drives the single button: in mode 1 it reads as an add button that
 * opens LabelSearchActivity, and in mode 2 it shows a delete count and, after confirmation, sends
 * the checked label ids to label/userfollowbatch.json. onClick picks its action from the button's
 * current text, so every path that changes mode or the checked cells also resets that text. A
 * successful delete reloads from the first page, flips the mode, tells
 * AttentionMainActivity.instance and reapplies the mode through setMode.
 */
package cc.ralnedor.gcw.fragments.zone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.LabelSearchActivity;
import cc.ralnedor.gcw.activity.me.AttentionMainActivity;
import cc.ralnedor.gcw.adapter.LabelAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.gcw.param.LabelFollowBatchParam;
import cc.ralnedor.gcw.param.ShowListParam;
import cc.ralnedor.gcw.result.LabelListResult;
import cc.ralnedor.gcw.result.PushCidTokenResult;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;

public class AttentionLabelFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private Button deleteButton;
    private PullToRefreshGridView gridView;
    private LabelAdapter adapter;
    /**
     * 1 is the add state and 2 the delete-selection state; the same value is passed to
     * LabelAdapter.setMode.
     */
    private int mode = 1;
    private int start;
    private int limit;
    private int userId;
    private ArrayList<Label> labels = new ArrayList<>();
    /**
     * True when the shown user is the logged-in user; otherwise the button is hidden.
     */
    private boolean ownProfile = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.me_label, container, false);
        deleteButton = (Button) rootView.findViewById(R.id.history_delete);
        deleteButton.setOnClickListener(this);
        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.label_listView);
        ((GridView) gridView.getRefreshableView()).setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);

        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new LabelAdapter(getActivity(), labels);
        gridView.setAdapter(adapter);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                // A refresh first unchecks every checked position, because the reloaded list may
                // put different labels at those positions. In mode 2 it also resets the delete
                // count to zero.
                long[] checkLabels = getCheckedItemIds((GridView) gridView.getRefreshableView());
                for (int i = 0; i < checkLabels.length; i++) {
                    ((GridView) gridView.getRefreshableView()).setItemChecked((int) checkLabels[i], false);
                }
                if (mode == 2) {
                    deleteButton.setText("删除(0)");
                    deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                }
                adapter.setMode(mode);
                start = 0;
                limit = 0;
                // The request type sent is 1 for a pull refresh and 2 for loading more.
                loadLabels(1);
            }
        });
        gridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                loadLabels(2);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Selection only matters in mode 2. In multiple-choice mode the grid toggles the
                // cell's checked state before this listener runs, so the count is recomputed from
                // that state; for example, two checked cells give 删除(2) in the main red colour.
                if (mode == 2) {
                    long[] checkLabel = getCheckedItemIds((GridView) gridView.getRefreshableView());
                    if (checkLabel.length > 0) {
                        deleteButton.setText("删除(" + checkLabel.length + ")");
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.setTextColor(getResources().getColor(R.color.color_main_red));
                    } else {
                        deleteButton.setText("删除(0)");
                        deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                    }
                }
            }
        });

        return rootView;
    }

    private void loadLabels(int direction) {
        ShowListParam param = new ShowListParam();
        param.setStart(start);
        param.setLimit(limit);
        param.setUserId(userId);
        param.setRequestType(direction);
        // The reply comes back under request code 207.
        sendRequest(param.toJson().toString(), 207, "label/userfollowlist.json");
    }

    /**
     * delLabelIds is the '#'-joined id string built in onClick; follow type 0 is sent with the
     * current userId.
     */
    private void deleteLabels(String delLabelIds) {
        LabelFollowBatchParam param = new LabelFollowBatchParam();
        param.setUserId(userId);
        param.setLabelIds(delLabelIds);
        param.setFollowType(0);
        sendRequest(param.toJson().toString(), 212, "label/userfollowbatch.json");
    }

    /**
     * Must run after onCreateView, because it uses gridView and deleteButton directly. When no
     * labels are loaded yet, setRefreshing is posted with a 100 ms delay and starts the first
     * load.
     */
    public void setUserAndRefresh(int userId) {
        this.userId = userId;
        if (userId == UserSession.getInstance().getUserId()) {
            ownProfile = true;
        } else {
            ownProfile = false;
        }
        if (labels != null && labels.size() <= 0) {
            gridView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    gridView.setRefreshing();
                }
            }, 100);
        }
        // This only hides the button; the one place in this class that makes it visible again is a
        // mode-2 click with checked cells.
        if (!ownProfile) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the button text, text colour and adapter mode, and unchecks every checked cell so a new
     * mode starts with no selection. The text set here is what onClick compares against, so it
     * must match those literals exactly.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 1) {
            deleteButton.setText("＋ 添加标签");
            deleteButton.setTextColor(getResources().getColor(R.color.color_main_red));
        } else {
            deleteButton.setText("删除(0)");
            deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
        }
        long[] checkLabels = getCheckedItemIds((GridView) gridView.getRefreshableView());
        for (int i = 0; i < checkLabels.length; i++) {
            ((GridView) gridView.getRefreshableView()).setItemChecked((int) checkLabels[i], false);
        }
        adapter.setMode(mode);
    }

    /**
     * 网络响应
     *
     * @param task
     */
    @Override
    protected void onTaskResult(NetTask task) {
        // A missing result for the list request still ends the pull indicator, so the grid does
        // not keep spinning.
        if (task.result == null) {
            if (task.requestCode == 207 && gridView.isRefreshing()) {
                gridView.onRefreshComplete();
            }
            return;
        }
        switch (task.requestCode) {
            case 207:
                LabelListResult labelListResult = (LabelListResult) task.result;
                if (labelListResult.bStatus.code == 0) {
                    handleLabelList(labelListResult);
                } else if (gridView.isRefreshing()) {
                    gridView.onRefreshComplete();
                }
                break;
            case 212:
                // The delete reply is read as a PushCidTokenResult only for its bStatus, and its
                // desc is toasted whether the delete succeeded or not.
                PushCidTokenResult pushCidTokenResult = (PushCidTokenResult) task.result;
                showToast(pushCidTokenResult.bStatus.desc);
                if (pushCidTokenResult.bStatus.code == 0) {
                    start = 0;
                    limit = 0;
                    loadLabels(1);
                    // After a successful delete the mode flips, so a delete made in mode 2 returns
                    // to mode 1 with the add button. The hosting activity is told through its
                    // static instance, and setMode then reapplies the same button text and
                    // unchecks the grid.
                    if (mode == 1) {
                        mode = 2;
                        deleteButton.setText("删除(0)");
                        deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                    } else if (mode == 2) {
                        mode = 1;
                        deleteButton.setText("＋ 添加标签");
                        deleteButton.setTextColor(getResources().getColor(R.color.color_main_red));
                    }
                    AttentionMainActivity.instance.setEditState(mode);
                    setMode(mode);
                }
                break;
        }
    }

    private void handleLabelList(LabelListResult typeResult) {
        // A first page replaces the labels even when it is empty, so a user with no labels ends up
        // with an empty grid; an empty later page changes nothing.
        if (start == 0) {
            labels.clear();
            labels.addAll(typeResult.labelLists);
        } else if (start > 0 && typeResult.labelLists.size() > 0) {
            labels.addAll(typeResult.labelLists);
        }
        // After a successful page the pull indicator is ended here.
        if (gridView.isRefreshing()) {
            gridView.onRefreshComplete();
        }
        adapter.notifyDataSetChanged();
        start = typeResult.start;
        limit = typeResult.limit;
    }

    /**
     * 网络错误响应
     *
     * @param requestCode
     * @param requestId
     */
    @Override
    protected void onRequestFailed(int requestCode, int requestId) {
        // Every failed request shows a toast, but only the list request (207) ends the pull
        // indicator.
        Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
        if (requestCode == 207 && gridView.isRefreshing()) {
            gridView.onRefreshComplete();
        }
        super.onRequestFailed(requestCode, requestId);
    }

    /**
     * Activity回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the LabelSearchActivity started from onClick; when it returns, the
        // grid refreshes whatever the result code is.
        if (requestCode == 1) {
            gridView.setRefreshing();
        }
    }

    /**
     * 懒初始化
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * 当前Fragment对用户不可见
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns checked positions, not adapter ids. The array is sized to the item count, filled
     * with each checked index in order, then trimmed to the number found. Example: 5 cells with
     * cells 1 and 3 checked give [1, 3]; all 5 checked return the full array untrimmed; an empty
     * grid gives a zero-length array.
     */
    protected long[] getCheckedItemIds(GridView listView) {
        long[] checkedItems = new long[listView.getCount()];

        int count = 0;
        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.isItemChecked(i)) {
                checkedItems[count++] = i;
            }
        }
        if (count == listView.getCount()) {
            return checkedItems;
        } else {
            long[] result = new long[count];
            System.arraycopy(checkedItems, 0, result, 0, count);
            return result;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {

        } else if (i == R.id.history_delete) {
            // The action is chosen by comparing the button text with the literals setMode writes.
            // 删除(0) means nothing is selected, so the click does nothing.
            if (deleteButton.getText().equals("＋ 添加标签")) {
                Intent intent = new Intent(getActivity(), LabelSearchActivity.class);
                intent.putExtra("searchType", 1);
                startActivityForResult(intent, 1);
            } else if (deleteButton.getText().equals("删除(0)")) {
                return;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("确定删除您选择的标签吗？");
                builder.setTitle("提示信息");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Positions are read again when the dialog is confirmed and mapped to
                        // label ids through labels. For example, ids 12 and 40 give '12#40#',
                        // ending with a separator.
                        long[] checkLabel = getCheckedItemIds((GridView) gridView.getRefreshableView());
                        String delLabelIds = "";
                        for (int i1 = 0; i1 < checkLabel.length; i1++) {
                            delLabelIds = delLabelIds + String.valueOf(labels.get((int) checkLabel[i1]).getId()) + "#";
                        }
                        deleteLabels(delLabelIds);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }
}
