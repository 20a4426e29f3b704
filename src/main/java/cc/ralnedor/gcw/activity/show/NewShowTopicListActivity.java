/*
 * Lets the user pick one show topic, or none, and returns the choice. onCreate adds a progress
 * overlay and issues a single topic-list request with request code 126. onTaskResult hides the
 * overlay and appends any returned topics to the list. The selection lives in topicId and
 * topicName: row taps and the "none" row change it, and updateEmptyView then refreshes the "none"
 * marker and the adapter. getView compares each row's topic id against topicId to show its check
 * image. Confirm returns both values as extras; cancel finishes without setting a result.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.param.ShowTopicListParam;
import cc.ralnedor.gcw.result.ShowTopicListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.views.NonScrollListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** 
 * 用来选择话题的Activity 
 */
public class NewShowTopicListActivity extends BaseActivity {

    private NonScrollListView listView;
    private RelativeLayout processLayout;
    private Button cancelBtn;
    private Button confirmBtn;
    private LinkedList<ShowTopic> topics;
    private ShowTopicAdapter adapter;
    private int start;
    private int limit;
    /**
     * Currently selected topic id; 0 means no topic, and the "none" marker is shown.
     */
    private int topicId;
    private String topicName;
    private ImageView emptyImage;
    private LinearLayout emptyLayout;
    /**
     * Row views cached by topic id, so each topic keeps one view and convertView is never reused.
     */
    private Map<Integer, View> viewCache = new HashMap<Integer, View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_show_topic_list);

        // 获取页面传递上来的参数
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // A missing key defaults to 0, so the screen starts with no topic selected.
            topicId = bundle.getInt("topicId", 0);
            topicName = bundle.getString("topicName");
        }

        ImagePickHelper.init(NewShowTopicListActivity.this);
        if (null == processLayout) {
            processLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.web_brower_progress_bar, null);
        }
        // The overlay is laid over the content at full width and height (-1 is match-parent) and
        // stays visible until the first task result arrives.
        this.addContentView(processLayout, new RelativeLayout.LayoutParams(
                -1, -1));
        listView = (NonScrollListView) findViewById(R.id.new_show_topic_list);
        topics = new LinkedList<ShowTopic>();
        adapter = new ShowTopicAdapter(topics, NewShowTopicListActivity.this);
        listView.setAdapter(adapter);

        initViews();

        // 查询所有话题
        ShowTopicListParam param = new ShowTopicListParam();
        // Requests one page of up to 100 topics; start is still 0 here, so the list is fetched
        // from the beginning.
        param.setLimit(100);
        param.setStart(start);
        // 126 is the request code that onTaskResult matches to route the response back to
        // onTopicListResult.
        requestTopicList(param.toJson().toString(), 126);

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tag is the holder set in getView, which carries the topic bound to that row.
                ShowTopicHolder holder = (ShowTopicHolder) view.getTag();
                ShowTopic topic = holder.topic;
                topicId = topic.getId();
                topicName = topic.getTopicName();
                // Refreshing moves the check image to the tapped row and hides the "none" marker.
                updateEmptyView(topicId);
            }
        });
        // Shows the initial selection before any topics have loaded.
        updateEmptyView(topicId);
    }

    private void initViews() {
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        confirmBtn = (Button) findViewById(R.id.btn_confirm);
        emptyImage = (ImageView) findViewById(R.id.image_new_show_topic_none);
        emptyLayout = (LinearLayout) findViewById(R.id.linear_new_show_topic_none);

        // 取消选择，直接返回上一页
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 确认被选择的话题，并返回上一页
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("topicId", topicId);
                intent.putExtra("topicName", topicName);
                NewShowTopicListActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 将选中话题改为无
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateEmptyView also clears topicName, so confirming now returns id 0 with a
                // null name.
                topicId = 0;
                updateEmptyView(topicId);
            }
        });
    }

    /**
     * Id 0 shows the "none" marker and drops the selected name; any other id hides the marker. The
     * adapter is always notified so each row's check image follows topicId.
     */
    private void updateEmptyView(int id) {
        if (id == 0) {
            emptyImage.setVisibility(View.VISIBLE);
            topicName = null;
        } else {
            emptyImage.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // The overlay is hidden on any result, including one with a null payload.
        if (processLayout.getVisibility() == View.VISIBLE) {
            processLayout.setVisibility(View.GONE);
        }
        if (task.result == null) {
            return;
        }

        switch (task.requestCode) {
            case 126:
                onTopicListResult((ShowTopicListResult) task.result);
                break;
        }
    }

    private void onTopicListResult(ShowTopicListResult result) {
        if (result == null) {
            return;
        }
        // A nonzero status code or an empty list leaves the displayed topics unchanged.
        if (result.bStatus.code != 0 || result.showTopicList == null
                || result.showTopicList.size() <= 0) {
            return;
        }
        // The paging values are copied from the response; the next request would start from this
        // start value.
        limit = result.limit;
        start = result.start;
        // Topics are appended, so repeated results would add to the list rather than replace it.
        topics.addAll(result.showTopicList);
        // 适配器更新
        adapter.notifyDataSetChanged();
        updateEmptyView(topicId);
    }

    /**
     * 请求话题列表
     *
     * @param content 请求参数
     * @param reqCode 请求码
     */
    private void requestTopicList(String content, int reqCode) {
        NetTask task = null;
        switch (reqCode) {
            // Code 126 targets the selectable topic-list endpoint with caching off and the
            // insert-to-head add mode.
            case 126:
                task = new NetTask(handler);
                task.url = "show/listselectshowtopic.json";
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            default:
                break;
        }
        // The request code and JSON params are attached, the task is prepared and then queued, and
        // its result comes back through the handler given to NetTask.
        task.requestCode = reqCode;
        task.params = content;
        TaskDispatcher.prepare(task);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * 列表适配器
     */
    class ShowTopicAdapter extends BaseAdapter {
        private List<ShowTopic> topics;
        Context context;

        @Override
        public Object getItem(int position) {
            return getTopic(position);
        }

        public ShowTopicAdapter(List<ShowTopic> topics, Context context) {
            super();
            this.topics = topics;
            this.context = context;
        }

        @Override
        public int getCount() {
            return this.topics.size();
        }

        public ShowTopic getTopic(int position) {
            return topics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ShowTopicHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(NewShowTopicListActivity.this);
            // A null entry renders the empty-list placeholder instead of a topic row.
            if (null == topics.get(index)) {
                return inflater.inflate(R.layout.show_list_empty, null);
            } else {
                ShowTopic topic = topics.get(index);
                // The cache lookup is by topic id, so two topics sharing an id would share one
                // view and one holder.
                View view = viewCache.get(topic.getId());
                if (view == null) {
                    holder = new ShowTopicHolder();
                    view = inflater.inflate(R.layout.new_show_topic_item, null);
                    holder.text = (TextView) view.findViewById(R.id.image_new_show_topic_item_text);
                    holder.image = (ImageView) view.findViewById(R.id.image_new_show_topic_img);
                    holder.topic = topic;
                    view.setTag(holder);
                    viewCache.put(topic.getId(), view);
                } else {
                    holder = (ShowTopicHolder) view.getTag();
                }
                // Only the row whose id equals topicId shows its check image; with topicId 0, no
                // row does.
                if (topicId == topic.getId()) {
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }
                holder.text.setText(topic.getTopicName());
                return view;
            }
        }
    }

    /**
     * Per-row state stored in the view tag: the bound topic and the two child views updated on
     * each getView.
     */
    static class ShowTopicHolder {
        /**
         * 话题实体
         */
        private ShowTopic topic;
        /**
         * 话题文字描述
         */
        private TextView text;
        /**
         * 话题标志图片
         */
        private ImageView image;
    }

    @Override
    public void onClick(View arg0) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-start tracking here pairs with the page-end call in onPause.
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
