/*
 * Shows the list of expert certification types below a header row, and opens a type's detail
 * screen when a row is tapped. onCreate builds the list, then sends the list request with task
 * code 257. onTaskResult passes a successful reply to showList, which replaces the contents of
 * expertTypes, the list shared with the adapter. Pull-to-refresh is switched off, so the list
 * loads once each time the screen is created.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.ExpertTypeAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.expert.ExpertType;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.ExpertListParam;
import cc.ralnedor.gcw.result.ExpertAuthListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;

import java.util.ArrayList;

/**
 * 达人口袋认证列表页
 */
public class ExpertAuthListActivity extends BaseActivity {

    private ImageButton backButton;
    private PullToRefreshListView listView;

    private View headerView;
    private ArrayList<ExpertType> expertTypes = new ArrayList<>();
    private ExpertTypeAdapter expertAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.expert_auth);
        initViews();
        loadList();
    }

    private void initViews() {

        backButton = (ImageButton) findViewById(R.id.back);
        listView = (PullToRefreshListView) findViewById(R.id.listview);

        backButton.setOnClickListener(this);

        headerView = LayoutInflater.from(this).inflate(R.layout.expert_auth_header, null);
        // Pull gestures are disabled, so the view works as a plain list with one added header.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().addHeaderView(headerView);
        expertAdapter = new ExpertTypeAdapter(this, expertTypes);
        listView.setAdapter(expertAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two positions are treated as non-data rows. Position 2 maps to
                // expertTypes index 0, and positions 0 and 1 return early.
                int pos = position - 2;
                if (pos < 0) return;

                Intent intent = new Intent(ExpertAuthListActivity.this, ExpertDetailActivity.class);
                // The detail screen gets the type's auth flag; isFromAuthList set to 1 makes it
                // hide its link back to this list.
                intent.putExtra("authFlag", expertTypes.get(pos).getAuthenticationFlag());
                intent.putExtra("isFromAuthList", 1);
                startActivity(intent);
            }
        });

    }



    private void loadList() {
        // The request body comes from a default ExpertListParam with no fields set here.
        String jsonString = new ExpertListParam().toJson().toString();
        // Task code 257 routes the response to the matching case in onTaskResult.
        sendRequest(jsonString, 257, "auth/authenticationlist.json");
    }


    @Override
    protected void onTaskResult(NetTask t) {
        if (t.result == null) return;
        switch (t.requestCode) {
            case 257: {
                //认证列表
                ExpertAuthListResult result = (ExpertAuthListResult) t.result;
                // Status code 0 fills the list; any other code shows the server's description as a
                // toast.
                if (result.bStatus.code == 0) {
                    showList(result);
                } else {
                    Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    private void showList(ExpertAuthListResult result) {
        if (result == null) return;
        // An empty result keeps the rows already shown. A non-empty one replaces them in place, so
        // the adapter keeps the same list object.
        if (result.expertTypes.size() > 0) {
            expertTypes.clear();
            expertTypes.addAll(result.expertTypes);
            expertAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.searchLayout:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page name is the plain class name; it is started on resume and ended on
        // pause.
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }
}
