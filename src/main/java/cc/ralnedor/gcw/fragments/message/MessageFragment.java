/*
 * Shows a pull-to-refresh page with a list of message categories and a list of recommended topics.
 * It first fills the message rows from a JSON result cached in app settings. On each resume, lazy
 * load or pull, it requests topics (request code 228). Both the topic response and a failed topic
 * request go through showTopics, which then requests the messages (request code 143), so messages
 * are reloaded after every topic request ends. A progress overlay added over the message layout is
 * hidden once the message request ends. Topic paging state is taken from each successful topic
 * response.
 */
package cc.ralnedor.gcw.fragments.message;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.adapter.VideoTopicAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.home.HomeMessage;
import cc.ralnedor.gcw.entity.video.VideoTopic;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshScrollView;
import cc.ralnedor.gcw.param.HomeParam;
import cc.ralnedor.gcw.param.ShowTopicListParam;
import cc.ralnedor.gcw.result.MessageListResult;
import cc.ralnedor.gcw.result.ShowTopicListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.JsonParser;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.AdSdkCustomView;
import cc.ralnedor.gcw.views.NonScrollListView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 主界面的消息页卡，包括消息列表和推荐话题列表。{@link cc.ralnedor.gcw.fragments.BaseFragment}
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private PullToRefreshScrollView refreshScrollView;
    /**
     * messageList holds the topic rows through topicAdapter. headerList holds the message rows
     * through messageAdapter, and it gets that adapter only when the first non-empty message
     * result arrives.
     */
    private NonScrollListView messageList, headerList;
    private MessageAdapter messageAdapter;
    private RelativeLayout progressBar;
    private VideoTopicAdapter topicAdapter;
    /**
     * This field is set only from the cache in onCreateView; onTaskResult uses a local variable
     * with the same name.
     */
    private MessageListResult messageResult = null;
    /**
     * Shared backing list for MessageAdapter and its click listeners; showMessages replaces its
     * contents only with a non-empty result.
     */
    private ArrayList<HomeMessage> messages = new ArrayList<HomeMessage>();
    /**
     * The same list instance is handed to VideoTopicAdapter, so it must be changed in place and
     * followed by notifyDataSetChanged.
     */
    private LinkedList<VideoTopic> topics = new LinkedList<>();
    /**
     * Both start at 0 and are overwritten from each successful topic response; topicStart of 0
     * makes the next result replace the topics, a larger value makes it append.
     */
    private int topicStart, topicLimit;
    private RelativeLayout messageLayout;
    private LinearLayout recommendLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_tab_message, container, false);
        initViews();
        // An empty string stands for no cache, and the rows are then first filled by the network
        // response.
        String messageCache = AppSettings.getInstance().getString(MainConstants.messageCacheKey, "");
        if (!messageCache.equals("")) {
            JSONObject jsonObject = JsonParser.getInstance().parse(messageCache);
            messageResult = new MessageListResult();
            // A cache that fails to parse is only logged; the view is still returned and the
            // network request fills the list later.
            try {
                messageResult.parseJson(jsonObject);
                // A cached result with no messages leaves headerList without an adapter until a
                // non-empty response arrives.
                if (messageResult.messages.size() > 0) {
                    showMessages(messageResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the topic request, which then leads to the message request.
        loadTopics();
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(getActivity());
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Repeats the onResume work: topic request plus analytics page start.
        loadTopics();
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(getActivity());
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(getActivity());
    }

    private void initViews() {
        messageLayout = (RelativeLayout) rootView.findViewById(R.id.message_layout);
        // The progress overlay survives view recreation; a View can have only one parent, so it is
        // detached from the old layout before addView, which would otherwise throw
        // IllegalStateException.
        if (progressBar == null) {
            progressBar = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.web_brower_progress_bar, null);
        } else if (progressBar.getParent() != null) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        }
        messageLayout.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        headerList = (NonScrollListView) rootView.findViewById(R.id.message_header_list);
        recommendLayout = (LinearLayout) rootView.findViewById(R.id.layout_message_recommend);
        messageAdapter = new MessageAdapter(getActivity());
        refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pulltoscrollView);
        messageList = (NonScrollListView) rootView.findViewById(R.id.message_list);
        // Only pulling down from the top triggers onRefresh.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        topicAdapter = new VideoTopicAdapter(topics, getActivity());
        messageList.setAdapter(topicAdapter);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The progress bar shown here is hidden again when the message request ends.
                if (!progressBar.isShown()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                loadTopics();
            }
        });
        // The position is used as a direct index into topics, which matches as long as the list
        // has no header views.
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UrlUtils.openUrl(getActivity(), topics.get(position).getJumpUrl(), 0);
            }
        });
        ((AdSdkCustomView) rootView.findViewById(R.id.adSdkView)).setData(getActivity(), 4);
    }

    /**
     * 拉取消息列表数据{@link cc.ralnedor.gcw.result.MessageListResult}
     */
    private void loadMessages() {
        // The user id and the two last-read times go into the message request; the article time is
        // updated when the user opens one message row.
        HomeParam param = new HomeParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setLastOfficialMsgTime(AppSettings.getInstance().getOfficialMsgLasttime());
        param.setLastArticleTime(AppSettings.getInstance().getArticleLasttime());
        // Request code 143 is how onTaskResult and onRequestFailed tell the message response apart
        // from the topic one.
        sendRequest(param.toJson().toString(), 143, "common/mymsg.json");
    }

    /**
     * 拉取推荐话题数据{@link cc.ralnedor.gcw.result.ShowTopicListResult}
     */
    private void loadTopics() {
        ShowTopicListParam param = new ShowTopicListParam();
        // Sends the paging values copied from the previous topic response, or 0 and 0 before the
        // first one succeeds.
        param.setLimit(topicLimit);
        param.setStart(topicStart);
        param.setPosType(1);
        // Request code 228 marks the topic request.
        sendRequest(param.toJson().toString(), 228, "common/auslesetopics.json");
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // Message responses without a result only hide the progress bar. Topic responses without a
        // result still reach showTopics() and complete the refresh.
        if (task.result == null && task.requestCode != 228) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        switch (task.requestCode) {
            case 228:
                // The pull-to-refresh indicator is completed here, after the topics are shown, and
                // in onRequestFailed.
                showTopics((ShowTopicListResult) task.result);
                refreshScrollView.onRefreshComplete();
                break;
            case 143:
                MessageListResult messageResult = (MessageListResult) task.result;
                // A status code of 0 means success; any other code shows the server's description
                // and hides the overlay.
                if (messageResult.bStatus.code == 0) {
                    showMessages(messageResult);
                } else {
                    Toast.makeText(getActivity(), messageResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, int errorNo) {
        // A failed topic request still reloads the messages and completes the refresh. A failed
        // message request hides the progress bar.
        if (requestCode == 228) {
            showTopics(null);
            refreshScrollView.onRefreshComplete();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 展示消息列表，先拉取数据{@link #loadMessages()}，后回调{@link #showMessages(MessageListResult messageResult)}来展示列表。
     */
    private void showMessages(MessageListResult messageResult) {
        // Every result hides the progress bar. An empty or null message list leaves the current
        // rows as they are. Only a non-empty result replaces them.
        //隐藏进度条
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (messageResult == null) return;
        if (messageResult.messages != null && messageResult.messages.size() > 0) {
            messages.clear();
            messages.addAll(messageResult.messages);
            if (headerList.getAdapter() == null) {
                headerList.setAdapter(messageAdapter);
                headerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showToast("dff");
                    }
                });
            } else {
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 展示推荐话题列表。
     */
    private void showTopics(ShowTopicListResult topicResult) {
        // Called before the null check so the messages are reloaded even after a failed or empty
        // topic request.
        loadMessages();
        if (topicResult == null) return;
        if (topicResult.bStatus.code == 0 && topicResult.videoTopicInfos != null && topicResult.videoTopicInfos.size() > 0) {
            // topicStart still holds the value sent with this request. For example, the first load
            // sends start 0 and replaces the list. If that response returns start 20, the next
            // request sends 20 and its rows are appended.
            if (topicResult.videoTopicInfos.size() > 0 && topicStart == 0) {
                // The recommendation section is made visible only on a first-page result with
                // rows.
                recommendLayout.setVisibility(View.VISIBLE);
                topics.clear();
                topics.addAll(topicResult.videoTopicInfos);
                ((ScrollView) refreshScrollView.getRefreshableView()).smoothScrollTo(0, 0);
            } else if (topicResult.videoTopicInfos.size() > 0 && topicStart > 0) {
                topics.addAll(topicResult.videoTopicInfos);
            }
            // Paging state is updated only for a successful, non-empty result, so an empty page
            // keeps the old start and limit.
            topicLimit = topicResult.limit;
            topicStart = topicResult.start;
            topicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // No view is registered for this listener in the code shown here, so every id falls to the
        // default.
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 消息列表适配器，只有ListView组件用到
     */
    private class MessageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * One holder field is reused by every getView call and reassigned each time; it never
         * holds state between calls.
         */
        private ItemHolder holder;

        private MessageAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        /**
         * Items and ids are not exposed; the row click listener reads messages by position
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // View holder pattern: child views are looked up once per inflated row and cached in
            // its tag for recycled rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.home_message_item, null);
                holder = new ItemHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.message_item_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.message_item_name);
                holder.countView = (TextView) convertView.findViewById(R.id.message_item_messageCount);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.layout_total);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.nameView.setText(messages.get(position).getTitle());
            // A badge with the unread count is shown only for a positive count; zero or negative
            // hides it.
            if (messages.get(position).getCount() > 0) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText("" + messages.get(position).getCount());
            } else {
                holder.countView.setVisibility(View.GONE);
            }
            // Types 0, 1, 2, 3, 6 and 7 map to bundled icons. Any other type loads its icon from
            // getIconUrl.
            int messageType = messages.get(position).getType();
            if (messageType == 0) {
                holder.icon.setImageResource(R.drawable.message_official);
            } else if (messageType == 1) {
                holder.icon.setImageResource(R.drawable.message_praise);
            } else if (messageType == 2) {
                holder.icon.setImageResource(R.drawable.message_comment);
            } else if (messageType == 3) {
                holder.icon.setImageResource(R.drawable.message_att);
            } else if (messageType == 7) {
                holder.icon.setImageResource(R.drawable.message_sub);
            } else if (messageType == 6) {
                holder.icon.setImageResource(R.drawable.message_letter);
            } else {
                ImageLoader.displayImage(messages.get(position).getIconUrl(), holder.icon);
            }
            // A new listener is set on every bind so that it captures this row's current position.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out user (id 0 or below) gets the login prompt only for rows
                    // flagged with needLogin 1. Other rows open even without login.
                    if (UserSession.getInstance().getUserId() <= 0) {
                        if (messages.get(position).getNeedLogin() == 1) {
                            UserSession.getInstance().promptLogin(getActivity(), "", 0);
                            return;
                        }
                    }
                    AnalyticsManager.getInstance().onEvent(getActivity(), "message_type_" + messages.get(position).getType());
                    UrlUtils.openUrl(getActivity(), messages.get(position).getUrl(), 1);
                    // Opening the row with this fixed title stores the current time. loadMessages
                    // then sends it as the last article time.
                    if (messages.get(position).getTitle().equals("就爱头条")) {
                        AppSettings.getInstance().setArticleLasttime(System.currentTimeMillis());
                    }
                    // For every other title except this one, the row's count goes to MainActivity
                    // and is then reset to 0, so a second click passes 0 and the badge disappears
                    // after the redraw.
                    if (!messages.get(position).getTitle().equals("私信")) {
                        int msgCount = messages.get(position).getCount();
                        MainActivity.instance.updateUnreadCount(msgCount);
                        messages.get(position).setCount(0);
                        messageAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private class ItemHolder {
        private ImageView icon;
        private TextView nameView, countView;
        private RelativeLayout container;
    }
}
