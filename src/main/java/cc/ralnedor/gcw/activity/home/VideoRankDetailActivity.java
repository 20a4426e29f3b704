/*
 * Shows one video ranking: a header image for the rank and a ranked list of videos, fetched page
 * by page from ranklist/ranklistdetail.json. loadRankDetail builds a request from the user id,
 * rankId and the start/limit cursor, and sendRequest tags it with code 151. onTaskResult passes a
 * successful result to onRankDetailLoaded, which fills the shared videos list and advances the
 * cursor from the server's reply. Pulling down resets the cursor to zero and reloads page one,
 * while pulling up requests the next page with the current cursor. RankAdapter draws each video
 * with a place icon, and tapping a row opens the player or a URL.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoRank;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.VideoRankDetailParam;
import cc.ralnedor.gcw.result.VideoRankDetailResult;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;

public class VideoRankDetailActivity extends BaseActivity {
    /**
     * Backing list read by both RankAdapter and the row click handler; a first-page load replaces
     * it and later pages append to it.
     */
    private ArrayList<Video> videos = new ArrayList<Video>();
    private ImageButton backButton;
    /**
     * Rank to show, taken from the "rankId" extra; it stays 0 when the extra is absent.
     */
    private int rankId;
    private PullToRefreshListView listView;
    private ImageView rankImage;
    private View headerView;
    private RankAdapter adapter;
    /**
     * Paging cursor sent with each request. Both values start at 0 and are overwritten from each
     * successful result's start and limit, so the server decides where the next page begins.
     */
    private int limit,start;
    /**
     * Rank info from the latest first-page result; only its image URL is used here.
     */
    private VideoRank rank;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_rank_detail);
        Intent intent=getIntent();
        if(intent != null){
            rankId = intent.getIntExtra("rankId", 0);
        }
        
        initViews();
        // The first load runs with start and limit both 0, so its result is handled as page one.
        loadRankDetail();
    }
    
    private void initViews(){
        backButton = (ImageButton) findViewById(R.id.back);
        // Inflated without a parent so it can be added as a list header below.
        headerView = LayoutInflater.from(VideoRankDetailActivity.this).inflate(R.layout.video_rank_detail_header, null);
        rankImage = (ImageView) headerView.findViewById(R.id.rank_detail_Img);
        listView = (PullToRefreshListView) findViewById(R.id.rank_detail_listView);
        adapter = new RankAdapter(this);
        
        ((ListView) listView.getRefreshableView()).addHeaderView(headerView);
        listView.setAdapter(adapter);
        
        // BOTH allows pull-down refresh and pull-up paging; onRankDetailLoaded drops to
        // PULL_FROM_START when a later page comes back empty.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the cursor makes the next result count as page one, so it replaces the
                // list. Restoring BOTH turns pull-up paging back on after an empty page has turned
                // it off.
                start = limit = 0;
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                loadRankDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Keeps the cursor left by the last result, so the request asks for the following
                // page.
                loadRankDetail();
            }
        });
        
        ((ListView) listView.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header and the rank header take the first two positions
                if(position < 2){
                    return;
                }else{
                    // Positions are offset by the two header rows, so tapping position 2 opens
                    // videos[0]. Link type 1 goes to the in-app player with the video id, the
                    // module page name and the whole Video in a bundle; any other type opens the
                    // video's URL.
                    if(videos.get(position - 2).getLinkType() == 1){
                        Intent intent = new Intent(VideoRankDetailActivity.this, MediaPlayerActivity.class);
                        intent.putExtra("videoId", videos.get(position - 2).getVideoId());
                        intent.putExtra("modulePageName", videos.get(position - 2).getModulePageName());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("video", videos.get(position - 2));
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                    else{
                        UrlUtils.openUrl(VideoRankDetailActivity.this, videos.get(position - 2).getUrl(), 0);
                    }
                }
            }
        });
        
        // The activity itself is the listener; its onClick finishes the activity for the back id.
        backButton.setOnClickListener(this);
        
    }
    
    private void loadRankDetail(){
        VideoRankDetailParam param = new VideoRankDetailParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setStart(start);
        param.setLimit(limit);
        param.setRankId(rankId);
        Log.d("test", param.toJson().toString());
        // Request code 151 selects the rank-detail settings in sendRequest and is checked again in
        // onTaskResult.
        sendRequest(param.toJson().toString(), 151);
    }

    private void sendRequest(String param, int requsetId) {
        NetTask nt = null;
        switch (requsetId) {
        case 151:
            nt = new NetTask(handler);
            // Relative endpoint for rank details; the JSON built in loadRankDetail is sent as its
            // params.
            nt.url = "ranklist/ranklistdetail.json";
            nt.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
            nt.showLoading = false;
            nt.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
            break;
        default:
            break;
        }
        nt.requestCode = requsetId;
        nt.params = param;
        executeTask(nt);
    }
    
    @Override
    protected void onTaskResult(NetTask task) {
        // A null result still ends any running pull, so the spinner does not stay on screen.
        if (task.result == null) {
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            return;
        }
        if (task.requestCode == 151) {
            VideoRankDetailResult result = (VideoRankDetailResult)task.result;
            // Status code 0 means success. Any other code shows the server's desc text and only
            // stops the spinner, leaving the list and the cursor unchanged.
            if(result.bStatus.code == 0){
                onRankDetailLoaded(result);
            }else{
                Toast.makeText(VideoRankDetailActivity.this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, int errorNo) {
        // A failed request leaves the data and the cursor as they were, so pulling again retries
        // the same page.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }
    
    private void onRankDetailLoaded(VideoRankDetailResult result){
        if(result == null)
            return;
        // start still holds the value sent with this request, so 0 marks page one. The header
        // image is refreshed and, when the page has videos, the list is replaced and paging is
        // turned back on.
        if(start == 0){
            rank = result.rank;
            if(rank != null){
                ImageLoader.displayImage(rank.getImageUrl(), rankImage, R.drawable.video_default);
            }
            
            if(result.videoArrayList !=null && result.videoArrayList.size()>0){
                videos.clear();
                videos.addAll(result.videoArrayList);
                adapter.notifyDataSetChanged();
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
        
        // A later page that has videos is appended after the existing ones.
        if(start > 0 && result.videoArrayList != null && result.videoArrayList.size()>0){
            videos.addAll(result.videoArrayList);
            adapter.notifyDataSetChanged();
        }
        
        // A later page with no videos shows a "no more data" toast and switches to pull-down only,
        // so pull-up stays off until a pull-down refresh restores BOTH.
        if(start > 0 && (result.videoArrayList == null || result.videoArrayList.size()<=0)){
            Toast.makeText(VideoRankDetailActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        
        // The cursor advances only here, from the server's reply. For example, a reply with start
        // 20 and limit 10 makes the next pull-up send start 20 and limit 10.
        start = result.start;
        limit = result.limit;
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        if( v.getId() == R.id.back){
            finish();
        }
    }
    
    /**
     * Keeps one row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    private class RankItemHolder {
        private ImageView thumbnail;
        private TextView contentText, nameText, countText, rankNumberText;
        private ImageView rankIcon;
    }

    /**
     * Adapter over the activity's videos list. getItem and getItemId return placeholders, so the
     * click handler reads videos directly.
     */
    private class RankAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private RankItemHolder holder;

        public RankAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.video_rank_detail_item, null);
                holder = new RankItemHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.rank_detail_item_Img);
                holder.contentText = (TextView) convertView.findViewById(R.id.rank_detail_item_content);
                holder.nameText = (TextView) convertView.findViewById(R.id.rank_detail_item_name);
                holder.countText = (TextView) convertView.findViewById(R.id.rank_detail_item_count);
                holder.rankIcon = (ImageView) convertView.findViewById(R.id.rank_detail_item_rank);
                holder.rankNumberText = (TextView) convertView.findViewById(R.id.rank_detail_item_rankText);
                convertView.setTag(holder);
            } else {
                holder = (RankItemHolder) convertView.getTag();
            }
            ImageLoader.displayImage(videos.get(position).getCover(), holder.thumbnail,R.drawable.video_default);
            holder.contentText.setText(videos.get(position).getTitle());
            holder.nameText.setText(videos.get(position).getNickname());
            holder.countText.setText(String.valueOf(videos.get(position).getPlayCount()));
            
            // Rows are recycled, so every branch sets both the icon and the visibility of the
            // place number. Positions 0 to 4 each get their own icon with the number hidden; from
            // position 5 on, a generic icon shows the 1-based place, so position 5 shows "6".
            if(position == 0){
                holder.rankIcon.setImageResource(R.drawable.rank_nub1);
                holder.rankNumberText.setVisibility(View.GONE);
            }else if(position == 1){
                holder.rankIcon.setImageResource(R.drawable.rank_nub2);
                holder.rankNumberText.setVisibility(View.GONE);
            }else if(position == 2){
                holder.rankIcon.setImageResource(R.drawable.rank_nub3);
                holder.rankNumberText.setVisibility(View.GONE);
            }else if(position == 3){
                holder.rankIcon.setImageResource(R.drawable.rank_nub4);
                holder.rankNumberText.setVisibility(View.GONE);
            }else if(position == 4){
                holder.rankIcon.setImageResource(R.drawable.rank_nub5);
                holder.rankNumberText.setVisibility(View.GONE);
            }else{
                holder.rankIcon.setImageResource(R.drawable.rank_nub);
                holder.rankNumberText.setVisibility(View.VISIBLE);
                holder.rankNumberText.setText(""+(position + 1));
            }
            return convertView;
        }
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // Page start and page end are reported under the class's simple name, paired with the
        // calls in onPause.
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
