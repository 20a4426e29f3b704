/*
 * Renders one section of the home feed: a title row with an icon, then either a grid of Mine items
 * with a paged "more" row or a horizontal topic carousel, plus ads chosen by section title and
 * position. setData picks the branch by comparing the section title string and inflates the
 * matching ViewStub. In the grid branch, each "more" tap either loads the next page in place or,
 * once a counter reaches HomeNativeFragment.homeLoadNumber, opens a full category list. In-place
 * loads go through sendRequest and submitTask into TaskManager, return through handler into
 * handleResult, and end in applyMineResult or applyVideoResult, which append to mineList. The
 * shared params array carries the paging state between taps and results.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.home.VideoClassifyListActivity;
import cc.ralnedor.gcw.activity.home.VideoTopicListActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.HomeFeedAdapter;
import cc.ralnedor.gcw.adapter.TopicVideoRecyclerAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.common.AppAd;
import cc.ralnedor.gcw.entity.home.MallModule;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.fragments.home.HomeNativeFragment;
import cc.ralnedor.gcw.param.MineListParam;
import cc.ralnedor.gcw.param.VideoListParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.result.VideoListResult;
import cc.ralnedor.gcw.utils.AdManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.AdSdkCustomView;
import cc.ralnedor.gcw.views.NonScrollGridView;

import java.util.ArrayList;

public class HomeHeaderItemView extends RelativeLayout {
    private LinearLayout totalLayout;
    private TextView videoTypeText;
    private ImageView videoTypeImage;
    private RecyclerView topicRecycler;
    private NonScrollGridView gridView;
    private LinearLayout moreLayout;
    private ProgressBar progressBar;
    private TextView moreText;
    private ImageView moreImage,adImage;
    private TextView moreButton;
    private HomeFeedAdapter adapter;
    /**
     * Items shown in the grid: passed to the adapter, filled first by setData from the preloaded
     * section list, then appended to by each successful page.
     */
    private ArrayList<Mine> mineList = new ArrayList<>();
    /**
     * Caller's array, kept by reference and mutated in place, so the caller sees the changes:
     * index 0 is the video type sent with video requests, 1 and 2 are the next start and limit,
     * and 4 counts in-place page loads.
     */
    private Object[] params;

    public HomeHeaderItemView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    /**
     * Context given to the constructor, used to start activities and to build adapters and ad
     * views.
     */
    private Context context;

    /**
     * Inflates the shared header layout into this view and looks up only the views both branches
     * use; branch-specific views sit in ViewStubs that setData inflates later.
     */
    private void initView(){
        inflate(getContext(), R.layout.home_header_item, this);
        videoTypeText = (TextView)findViewById(R.id.home_expandable_videoType);
        videoTypeImage = (ImageView)findViewById(R.id.home_expandable_videoTypeImg);
        totalLayout = (LinearLayout)findViewById(R.id.total_layout);
        moreButton = (TextView)findViewById(R.id.home_expandable_more);
    }

    /**
     * position must be a valid index into videoType, typeLists and videoTypeImages. A non-topic
     * entry of typeLists must be an ArrayList<Mine>. Each ViewStub leaves the hierarchy once
     * inflated, so this expects a single call per view; a second call would also append the
     * section's items to mineList again.
     */
    @SuppressWarnings("unchecked")
    public void setData(final int position,final ArrayList<String> videoType,ArrayList<Object> typeLists,
                        ArrayList<Integer> videoTypeImages,final ArrayList<String[]> adInfos,MallModule module,Object[] parameters) {
        this.params = parameters;
        videoTypeText.setText(videoType.get(position).toString());
        videoTypeImage.setImageResource(videoTypeImages.get(position));
        moreButton.setVisibility(GONE);
        if (!videoType.get(position).toString().equals("专题精选")){
            // Unchecked cast: relies on the caller putting an ArrayList<Mine> at this index for
            // every section except the topic one.
            mineList.addAll((ArrayList<Mine>) typeLists.get(position));
            ((ViewStub)findViewById(R.id.viewStub_gridView)).inflate();
            gridView = (NonScrollGridView)findViewById(R.id.home_expandable_gridView);
            moreLayout = (LinearLayout)findViewById(R.id.layout_more);
            progressBar = (ProgressBar)findViewById(R.id.progress);
            moreText = (TextView)findViewById(R.id.text_more);
            moreImage = (ImageView)findViewById(R.id.img_more);

            adapter = new HomeFeedAdapter(context, mineList, 1, new ShowMineItemView.OnMineActionListener() {});
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // This position shadows setData's position and is the tapped grid cell's index
                    // into mineList.
                    Mine mine = mineList.get(position);
                    // Mine type 1 opens MediaPlayerActivity and types 2 or 3 open the capture
                    // player, both with the Mine as extra "mine". Type 4 wraps the id and module
                    // page name in a Show bundled under "bundle". Any other type does nothing.
                    if (mine.getMineType() == 1){
                        Intent intent = new Intent(context, MediaPlayerActivity.class);
                        intent.putExtra("mine", mine);
                        context.startActivity(intent);
                    }else if (mine.getMineType() == 2
                            || mine.getMineType() == 3){
                        Intent intent = new Intent(context, MediaPlayerCaptureActivity.class);
                        intent.putExtra("mine", mine);
                        context.startActivity(intent);
                    }else if (mine.getMineType() == 4){
                        Show show = new Show();
                        show.setId(mine.getMineId());
                        show.setModulePageName(mine.getModulePageName());
                        Intent showIntent = new Intent(context, ShowDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("show", show);
                        showIntent.putExtra("bundle", bundle);
                        context.startActivity(showIntent);
                    }
                }
            });
            moreLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label doubles as an in-flight flag. Taps are ignored while a page is
                    // loading, until the result restores the label.
                    if(moreText.getText().toString().equals("加载中")) {
                        return;
                    }

                    // Example: if params[4] starts at 0 and homeLoadNumber is 3, taps one to three
                    // load pages here (the counter becomes 1, 2, 3). The fourth tap finds 3 >= 3
                    // and opens VideoClassifyListActivity instead.
                    if(((Integer)params[4]) >= HomeNativeFragment.homeLoadNumber){
                        //跳转到分类列表，加载所有
                        HomeNativeFragment.typeLists.get(position)[1] = params[1];
                        HomeNativeFragment.typeLists.get(position)[2] = params[2];
                        ArrayList<Object> lists = new ArrayList<>();
                        ArrayList<String> videoTypes = new ArrayList<>();
                        // Copies the fragment's static lists so the extra entry added below goes
                        // only into the copies handed to the activity.
                        lists.addAll(HomeNativeFragment.typeLists);
                        videoTypes.addAll(HomeNativeFragment.videoTypes);

                        // Appends one more Object[] entry and its title at the same index, keeping
                        // the typeLists and videoType lists parallel.
                        lists.add(new Object[]{"AIWU", 0, 0, 0, 0, 0});
                        videoTypes.add("舞友广场");
                        Intent intent = new Intent(context, VideoClassifyListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("typeLists", lists);
                        bundle.putStringArrayList("videoType", videoTypes);
                        bundle.putInt("position",position);
                        intent.putExtra("bundle",bundle);
                        context.startActivity(intent);
                    }else{
                        // Set before the request so the guard at the top of this listener drops
                        // further taps until a result resets the label.
                        moreText.setText("加载中");
                        progressBar.setVisibility(VISIBLE);
                        moreImage.setVisibility(GONE);

                        // The counter goes up before the request is sent, so a page that fails to
                        // load still counts toward homeLoadNumber.
                        params[4] = ((Integer)params[4]) + 1;

                        // The followed section pages through the follow endpoint with start and
                        // limit only. Every other section asks the video list endpoint, filtered
                        // by params[0] and the current user id.
                        if(videoType.get(position).toString().equals("我的关注")){ //我的关注
                            MineListParam mineListParam = new MineListParam();
                            mineListParam.setLimit((Integer) params[2]);
                            mineListParam.setStart((Integer) params[1]);
                            mineListParam.setPageName("HOME_MY_FOLLOW_LOAD");
                            sendRequest(mineListParam.toJson().toString(),MineListResult.class, "mine/getlistbyfollow.json");
                        }else{
                            VideoListParam videoListParam = new VideoListParam();
                            videoListParam.setUserId(UserSession.getInstance().getUserId());
                            videoListParam.setVideoType(params[0].toString());
                            videoListParam.setStart((Integer) params[1]);
                            videoListParam.setLimit((Integer) params[2]);
                            videoListParam.setMode(1);
                            Log.d("test", videoListParam.toJson().toString());
                            sendRequest(videoListParam.toJson().toString(),VideoListResult.class, "video/list.json");
                        }
                    }
                }
            });
        }else{
            // Topic section: the more button opens the topic list, and the topic ViewStub holds a
            // horizontal RecyclerView fed with this section's list, passed unchecked.
            moreButton.setVisibility(VISIBLE);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, VideoTopicListActivity.class);
                    context.startActivity(intent);
                }
            });

            ((ViewStub)findViewById(R.id.viewStub_recycler_topic)).inflate();
            topicRecycler = (RecyclerView)findViewById(R.id.recyclerView_topic);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            topicRecycler.setLayoutManager(layoutManager);
            TopicVideoRecyclerAdapter topicVideoRecyclerAdapter = new TopicVideoRecyclerAdapter(context
                    ,(ArrayList)typeLists.get(position));
            topicRecycler.setAdapter(topicVideoRecyclerAdapter);

            //add ads
            AppAd ad = AdManager.getInstance().getAd("AD_HOME_FIRST");
            // The topic ad view is added only when AdManager returns an ad for this key.
            if(ad != null) {
                LinearLayout topicLayout = (LinearLayout) findViewById(R.id.total_layout_topic);
                AdSdkCustomView autoScrollAdView = new AdSdkCustomView(context);
                topicLayout.addView(autoScrollAdView);
                autoScrollAdView.setAd(context, ad, 1);
            }
        }

        // Only the "人气视频" section shows the image ad, and only when the first adInfos entry has an
        // image URL at index 1. A tap opens index 0 of that entry when it is non-null and
        // non-empty; later entries are not read.
        if (videoType.get(position).toString().equals("人气视频") && adInfos != null && adInfos.size() > 0
                && adInfos.get(0)[1] != null){
            ((ViewStub)findViewById(R.id.viewStub_ad)).inflate();
            adImage = (ImageView) findViewById(R.id.home_adImg);
            ImageLoader.displayImage(adInfos.get(0)[1].toString(), adImage);
            adImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adInfos.get(0)[0] != null && !adInfos.get(0)[0].equals("") ){
                        UrlUtils.openUrl(context,adInfos.get(0)[0],0);
                    }
                }
            });
        }

        // The last section, by typeLists size, gets a second ad view appended below its content.
        if(position == (typeLists.size()-1)) {
            AdSdkCustomView bottomAdView = new AdSdkCustomView(context);
            totalLayout.addView(bottomAdView);
            AppAd ad = AdManager.getInstance().getAd("AD_HOME_SECOND");
            bottomAdView.setAd(context, ad, 1);
        }

        //在 每日精选 中增加广告
        if(position < videoType.size() && videoType.get(position).toString().equals("每日精选")) {
            AdSdkCustomView topAdView = new AdSdkCustomView(context);
            totalLayout.addView(topAdView);
            AppAd ad = AdManager.getInstance().getAd("AD_HOME_FIRST");
            topAdView.setAd(context, ad, 1);
        }
    }

    /**
     * Dispatches on task.url, which sendRequest set to the endpoint string, so the case labels
     * must match the endpoints used in setData. For both endpoints a status code of 0 applies the
     * page; any other code restores the more row and shows the server's desc as a toast.
     */
    @SuppressWarnings("unchecked")
    protected void handleResult(NetTask task) {
        // Results without a parsed body only restore the more row, without further feedback.
        if (task.result == null) {
            restoreMoreRow();
            return;
        }

        switch (task.url) {
            case "mine/getlistbyfollow.json":
                // Only the follow branch hides the progress bar here; on the video branch both
                // outcomes hide it through the apply and restore methods.
                if (progressBar.getVisibility() == VISIBLE){
                    progressBar.setVisibility(GONE);
                }
                MineListResult result = (MineListResult) task.result;
                if (result.bStatus.code == 0) {
                    applyMineResult(result);
                } else {
                    restoreMoreRow();
                    Toast.makeText(context, result.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case "video/list.json":
                VideoListResult result1 = (VideoListResult) task.result;
                if (result1.bStatus.code == 0) {
                    applyVideoResult(result1);
                } else {
                    restoreMoreRow();
                    Toast.makeText(context, result1.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Resets the more row, which also clears the in-flight guard. It then replaces params[1] and
     * params[2] with the server's start and limit so the next tap asks for the following page. An
     * empty page leaves mineList and the adapter untouched.
     */
    private void applyVideoResult(VideoListResult result){
        if (result == null) {
            return;
        }

        moreText.setText("查看更多");
        progressBar.setVisibility(GONE);
        moreImage.setVisibility(VISIBLE);

        params[1] = result.start;
        params[2] = result.limit;

        if (result.mineList.size() > 0) {
            mineList.addAll(result.mineList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the label, progress bar and arrow back to the idle state; resetting the label is what
     * lets the next tap through the in-flight guard.
     */
    private void restoreMoreRow(){
        moreText.setText("查看更多");
        progressBar.setVisibility(GONE);
        moreImage.setVisibility(VISIBLE);
    }

    /**
     * Same steps as applyVideoResult, for the follow endpoint's result type: reset the row, copy
     * the server's start and limit into params, and append any returned items.
     */
    private void applyMineResult(MineListResult result){
        if (result == null) {
            return;
        }

        moreText.setText("查看更多");
        progressBar.setVisibility(GONE);
        moreImage.setVisibility(VISIBLE);

        params[1] = result.start;
        params[2] = result.limit;

        if (result.mineList.size() > 0) {
            mineList.addAll(result.mineList);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 异步后台请求~!!
     *
     * @param param
     * @param clazz
     * @param uri
     */
    protected void sendRequest(String param, Class clazz, String uri) {
        // The task is built with this view's handler, so its outcome comes back as a message to
        // that handler. The url doubles as the switch key in handleResult, and no loading overlay
        // is shown because the more row shows its own progress.
        NetTask netTask = new NetTask(handler);
        netTask.url = uri;
        netTask.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
        netTask.showLoading = false;
        netTask.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
        netTask.params = param;
        netTask.setResultClass(clazz);

        submitTask(netTask);
    }

    /**
     * The dispatcher prepares the task before it is queued on the shared TaskManager; the order
     * matches the two calls here.
     */
    protected void submitTask(NetTask task) {
        TaskDispatcher.prepare(task);
        TaskManager.getInstance().addTask(task);
    }

    /** 异步请求结果处理结果 */
    protected Handler handler = new Handler() {
        // The Handler is created with no explicit Looper, so it binds to the thread that
        // constructs the view. handleResult updates views, so that must be the UI thread. A
        // success (1001) carries the NetTask in obj; a failure (1002) only restores the more row.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TaskManager.MSG_SUCCESS:
                    handleResult((NetTask) msg.obj);
                    break;
                case TaskManager.MSG_FAILED:
                    restoreMoreRow();
                    break;
                default:
                    break;
            }
        }

    };
}
