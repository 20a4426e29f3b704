/*
 * Lists video categories in a grid of colored tiles and opens a filtered video list when a tile is
 * tapped. loadClassifies sends request code 140 at start and again on each pull-to-refresh. The
 * reply comes back through onTaskResult, which stops the refresh spinner and, on status 0, lets
 * showClassifies replace classifyList and refresh ClassifyAdapter. The adapter reads classifyList
 * directly and colors each tile from a fixed 12-color palette, rotated by a random offset chosen
 * once per screen.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.video.VideoClassify;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshScrollView;
import cc.ralnedor.gcw.param.VideoClassifyParam;
import cc.ralnedor.gcw.result.VideoClassifyResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.views.AdSdkCustomView;
import cc.ralnedor.gcw.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class VideoClassifyActivity extends BaseActivity{
    private ImageButton backButton;
    private MyGridView gridView;
    private PullToRefreshScrollView refreshScrollView;
    private ClassifyAdapter adapter;
    private List<VideoClassify> classifyList = new ArrayList<>();

    /**
     * Palette of 12 ARGB colors; the adapter's wrap-around arithmetic assumes exactly 12 entries.
     */
    private int colors[] = {0xff66ccff, 0xfffcb858, 0xffff8e66, 0xff45dda2, 0xffff6666, 0xffdb7ffe, 0xff8b79fe, 0xff78b0fc, 0xff67cab2, 0xffff8f6c, 0xfffb92e1, 0xfffe6c59};
    private int colorOffset;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_classfy);
        initViews();
        loadClassifies();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        gridView = (MyGridView) findViewById(R.id.video_classify_gridView);
        adapter = new ClassifyAdapter();
        gridView.setAdapter(adapter);
        // Random start index from 0 to 11, so each visit starts the palette at a different color
        // while the tiles keep the same color order.
        colorOffset = (int) (Math.random() * 12);

        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.video_classify_scrollView);
        // Only pulling from the top is enabled; there is no load-more.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                loadClassifies();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(VideoClassifyActivity.this, VideoListActivity.class);
                intent.putExtra("type", 5);
                // The category id is sent as a string keyword with list type 5, and the category
                // name becomes the list title.
                intent.putExtra("keyword", classifyList.get(i).getTypeId() + "");
                intent.putExtra("title", classifyList.get(i).getTypeName());
                VideoClassifyActivity.this.startActivity(intent);
            }
        });

        AdSdkCustomView adSdkCustomView = (AdSdkCustomView) findViewById(R.id.adSdkView);
        adSdkCustomView.setData(this, 13);
    }

    private void loadClassifies() {
        VideoClassifyParam param = new VideoClassifyParam();
        param.setType(1);
        requestData(param.toJson().toString(),140);
    }

    private void requestData(String params, int type) {
        // Only code 140 builds a task here; the fields after the switch are then set on it.
        NetTask task = null;
        switch (type) {
            case 140:
                task = new NetTask(handler);
                task.url = "video/dancetypes.json";
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                // No loading indicator is shown for this request.
                task.showLoading = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            default:
                break;
        }
        task.requestCode = type;
        task.params = params;
        // prepare runs on the task before it is queued with TaskManager.
        TaskDispatcher.prepare(task);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // The spinner is stopped before the null check, so a reply with no result still ends the
        // refresh.
        if (task.requestCode == 140 && refreshScrollView.isRefreshing()) {
            refreshScrollView.onRefreshComplete();
        }
        if (task.result == null) {
            return;
        }
        if(task.requestCode == 140){
            VideoClassifyResult classifyResult = (VideoClassifyResult) task.result;
            // A non-zero status shows the server's description and keeps the current list.
            if(classifyResult.bStatus.code == 0){
                showClassifies(classifyResult);
            }else{
                Toast.makeText(this, classifyResult.bStatus.desc, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showClassifies(VideoClassifyResult classifyResult){
        if(classifyResult == null){
            return;
        }
        // An empty list leaves the previous categories on screen.
        if(classifyResult.videoClassifyList.size() > 0){
            classifyList.clear();
            classifyList.addAll(classifyResult.videoClassifyList);
            adapter.notifyDataSetChanged();
            if (refreshScrollView.isRefreshing()) {
                refreshScrollView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    private class ClassifyAdapter extends BaseAdapter{
        /**
         * Scratch fields reused on every getView call; they hold no state for any one row.
         */
        private ViewHolder holder;
        private GradientDrawable background;
        private ViewGroup.LayoutParams layoutParams;
        @Override
        public int getCount() {
            return classifyList.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId carry no data; the click listener reads classifyList by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if(view == null){
                view = LayoutInflater.from(VideoClassifyActivity.this).inflate(R.layout.video_classfy_item, null);
                holder = new ViewHolder();
                holder.typeText = (TextView) view.findViewById(R.id.video_classify_item_typeText);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            layoutParams = holder.typeText.getLayoutParams();
            // Tile height is 0.3055 of the screen width; on a 1080 px wide screen, 1080 × 0.3055 =
            // 329.94, which the cast turns into 329 px.
            layoutParams.height = (int) (ImagePickHelper.getScreenWidth() * 0.3055);
            holder.typeText.setLayoutParams(layoutParams);

            holder.typeText.setText(classifyList.get(position).getTypeName());
            background = (GradientDrawable) holder.typeText.getBackground();
            // wrap the shifted index around the 12 colors
            if(colorOffset + position >= 12){
                // Works like (colorOffset + position) % 12: with colorOffset 7 and position 9, 16
                // - 16/12*12 = 16 - 12 = 4.
                int offset = colorOffset + position - (colorOffset + position) / 12 * 12;
                background.setColor(colors[offset]);
            }else {
                background.setColor(colors[position + colorOffset]);
            }

            return view;
        }
    }

    private class ViewHolder{
        private TextView typeText;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end are paired in onResume and onPause for analytics page tracking.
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
