/*
 * Lets the user pick at most two hot labels from a recommended grid and returns the picks to the
 * caller. The caller's current picks arrive in the "hotLabels" extra. After the recommendation
 * request (code 235) succeeds, the labels are appended to the grid and any whose names match a
 * current pick are checked. Leaving by the back button or the back key packs the checked labels
 * into a "hotLabels" result with RESULT_OK. Checked positions are read from the grid's own
 * multiple-choice state and index the labels list directly.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.LabelHotAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.gcw.param.LabelRecommendParam;
import cc.ralnedor.gcw.result.LabelRecommendResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;

import java.util.ArrayList;

public class LabelHotActivity extends BaseActivity {

    private PullToRefreshGridView labelList;
    private ArrayList<Label> labels = new ArrayList<Label>();
    /**
     * Null when the extra is absent. It is only read to pre-check items after loading.
     */
    private ArrayList<Label> selectedLabels;//已选择的热门标签
    private LabelHotAdapter labelAdapter;
    private ImageButton backButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.label_hot);

        if (getIntent() != null) {
            selectedLabels = (ArrayList<Label>) getIntent().getSerializableExtra("hotLabels");
        }
        initViews();
        loadRecommendLabels();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        // Multiple choice mode makes the grid itself track which positions are checked. No
        // separate selection list is kept.
        labelList = (PullToRefreshGridView) findViewById(R.id.label_listView);
        ((GridView) labelList.getRefreshableView()).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        labelAdapter = new LabelHotAdapter(LabelHotActivity.this, labels);
        labelList.setAdapter(labelAdapter);
        labelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click has already toggled the item, so picking a third label gives three
                // checked positions and the new one is unchecked again, keeping at most two.
                if (getCheckedIds((GridView) labelList.getRefreshableView()).length > 2) {
                    ((GridView) labelList.getRefreshableView()).setItemChecked(i, false);
                    showToast("最多只能选择2个哦");
                }
            }
        });
    }

    private void loadRecommendLabels() {
        LabelRecommendParam param = new LabelRecommendParam();
        param.setType(2);
        sendRequest(param.toJson().toString(), 235, "label/getrecommendlabels.json");
    }

    /**
     * Returns the positions of checked items in ascending order, not adapter ids. For example,
     * with 5 items and positions 1 and 3 checked, ids becomes [1,3,0,0,0] and the copy returns
     * [1,3]. When every item is checked, or the grid is empty, the full array is returned without
     * copying.
     */
    protected long[] getCheckedIds(GridView gridView) {
        long[] ids = new long[gridView.getCount()];
        int itemNum = 0;
        for (int i = 0; i < gridView.getCount(); i++) {
            if (gridView.isItemChecked(i)) {
                ids[itemNum] = i;
                itemNum++;
            }
        }
        if (itemNum == gridView.getCount()) {
            return ids;
        }
        long[] checkIds = new long[itemNum];
        System.arraycopy(ids, 0, checkIds, 0, itemNum);
        return checkIds;
    }

    @Override
    protected void onTaskResult(NetTask task) {
        if (task.result == null) {
            return;
        }
        int op = task.requestCode;
        switch (op) {
            case 235:
                LabelRecommendResult recommendResult = (LabelRecommendResult) task.result;
                // Replies with a nonzero status are dropped without any message.
                if (recommendResult.bStatus.code == 0) {
                    onRecommendLoaded(recommendResult);
                }
                break;
        }
    }

    /**
     * New labels are appended to what is already there, not swapped in. Matching is by label name,
     * so one preselected label checks every grid item that has the same name.
     */
    private void onRecommendLoaded(LabelRecommendResult result) {
        if (result.labels.size() > 0) {
            labels.addAll(result.labels);
            labelAdapter.notifyDataSetChanged();
            if (selectedLabels != null && selectedLabels.size() > 0) {
                for (int i = 0; i < labels.size(); i++) {
                    for (int j = 0; j < selectedLabels.size(); j++) {
                        if (labels.get(i).getLabelName().equals(selectedLabels.get(j).getLabelName())) {
                            ((GridView) labelList.getRefreshableView()).setItemChecked(i, true);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            // Back always returns RESULT_OK, even when nothing changed. With nothing checked, an
            // empty list is returned.
            long[] ids = getCheckedIds((GridView) labelList.getRefreshableView());
            ArrayList<Label> labelArrayList = new ArrayList<Label>();
            for (int i = 0; i < ids.length; i++) {
                labelArrayList.add(labels.get((int) ids[i]));
            }
            Intent intent = new Intent();
            intent.putExtra("hotLabels", labelArrayList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path, so the selection is returned either way.
        backButton.performClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }
}
