/*
 * Shows audio search results for a keyword in a pull-to-refresh list, where a row can be previewed
 * in place or opened for recording. List pages are asked for with request code 196, and the
 * replies come back through onTaskResult, which dispatches on request code; the handler also
 * forwards TaskManager.MSG_SUCCESS messages there. The fields start and limit hold the paging
 * position that the server returns with each page. Previewing a row marks it playing and asks for
 * download info (code 61); onDownloadInfoLoaded then passes the URL to the single MediaPlayer, but
 * only while requestType is 0 and a row is still marked playing. Playback is paused when the
 * fragment pauses or turns invisible, and the player is released in onDestroy.
 */
package cc.ralnedor.gcw.fragments.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.show.MyRecordingActivity;
import cc.ralnedor.gcw.adapter.RecordingAudioAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.param.SearchMusiceParam;
import cc.ralnedor.gcw.result.AudioListResult;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;
import cc.ralnedor.gcw.views.item.RecordingAudioItemView;

import java.io.IOException;
import java.util.ArrayList;

public class SearchAudioFragment extends BaseFragment {

    private View rootView;
    private RelativeLayout contentLayout;
    private RelativeLayout progressLayout;
    private LinearLayout emptyView;
    private PullToRefreshListView listView;

    private RecordingAudioAdapter adapter;
    /**
     * Backing list shared with the adapter and changed in place, so every change must be followed
     * by notifyDataSetChanged. It can hold a null entry, which the failure handler adds.
     */
    private ArrayList<Audio> audioList = new ArrayList<>();

    private LoadingDialog progressDialog;
    /**
     * Paging position: 0 and 0 ask for the first page, and after each successful page both are
     * replaced by result.start and result.limit.
     */
    private int start;
    private int limit;
    private int requestType;// 请求的类别：0，列表，试听。1：点击列表，录制。
    private String keyword = "";//搜索的关键字
    private MediaPlayer mediaPlayer = null; //播放器对象
    private boolean initialized = true;
    private boolean hasMore = true;
    /**
     * True while a list request is in flight. It blocks loads triggered by the last visible item,
     * and is cleared by a 196 result or by onRequestFailed.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImagePickHelper.init(getActivity());
        rootView = inflater.inflate(R.layout.search_audio, container, false);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.linear_fragment);

        // The overlays are inflated again whenever the stored view is not a child of the newly
        // inflated contentLayout, so each new view hierarchy gets its own spinner and empty view.
        if (progressLayout == null || progressLayout.getParent() != contentLayout) {
            progressLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.web_brower_progress_bar, null);
            contentLayout.addView(progressLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        if (emptyView == null || emptyView.getParent() != contentLayout) {
            emptyView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.error_view, null);
            contentLayout.addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ((TextView) emptyView.findViewById(R.id.message_text)).setText("暂无相关内容");
            View reloadBtn = emptyView.findViewById(R.id.reload_btn);
            reloadBtn.setVisibility(View.GONE);
        }
        // The empty view starts hidden. Only the 5-second timer or an empty first page shows it.
        emptyView.setVisibility(View.GONE);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        // Row callbacks: action 1 toggles expansion, 2 starts or stops a preview, and 3 opens the
        // recording flow.
        adapter = new RecordingAudioAdapter(getActivity(), -1, null, audioList, new RecordingAudioItemView.OnActionListener() {
            @Override
            public void onAction(int action, int position, String data) {
                // Null placeholder rows take no action.
                if (audioList.get(position) == null) {
                    return;
                }
                if (action == 1) {
                    // Opening a row collapses every other row, so at most one row is expanded;
                    // tapping an open row only closes that row.
                    if (audioList.get(position).getExpand() == 0) {
                        for (int i = 0; i < audioList.size(); i++) {
                            if (i == position) {
                                audioList.get(i).setExpand(1);
                            } else {
                                audioList.get(i).setExpand(0);
                            }
                        }
                    } else {
                        audioList.get(position).setExpand(0);
                    }
                    adapter.notifyDataSetChanged();
                } else if (action == 2) {//试听操作
                    // Example: with three rows and row 1 stopped, row 1 becomes playing and
                    // expanded and rows 0 and 2 are cleared, so only one row is ever marked
                    // playing.
                    if (audioList.get(position).getPlayStatus() == 0) {
                        progressLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < audioList.size(); i++) {
                            if (i == position) {
                                audioList.get(i).setPlayStatus(1);
                                audioList.get(i).setExpand(1);
                            } else {
                                audioList.get(i).setPlayStatus(0);
                                audioList.get(i).setExpand(0);
                            }
                        }
                        // Integer.valueOf needs getAudioId to be a decimal string; anything else
                        // throws NumberFormatException here.
                        requestDownloadInfo(Integer.valueOf(audioList.get(position).getAudioId()));
                    } else {
                        audioList.get(position).setPlayStatus(0);
                        // With a null URL, playAudio only pauses and resets the player, then
                        // returns.
                        playAudio(null);
                    }
                    adapter.notifyDataSetChanged();
                    // A requestType of 0 lets onDownloadInfoLoaded play the download-info reply
                    // that was just asked for.
                    requestType = 0;
                } else if (action == 3) {//录制操作
                    // With requestType 1, a preview's download-info reply that arrives later is
                    // not played.
                    requestType = 1;
                    Context context = getActivity();
                    progressDialog = new LoadingDialog(context, "舞曲正在加载中...", true,
                            new LoadingDialog.LoadingListener() {

                                @Override
                                public void onResult(int resultType, OneMovieBean oneMovieBean) {
                                    // Result types 0 and 1 both open MyRecordingActivity with the
                                    // bean; -1 shows a toast and closes the dialog; any other
                                    // value does nothing.
                                    if (resultType == 0 || resultType == 1) {
                                        Intent intent = new Intent(getActivity(), MyRecordingActivity.class);
                                        intent.putExtra("oneMovieBean", oneMovieBean);
                                        startActivity(intent);
                                    } else if (resultType == -1) {
                                        showToast("下载失败，请重试");
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public boolean confirmCancel(boolean confirmCancel) {
                                    // Returns the value it is given, so the dialog's own choice
                                    // decides whether the cancel goes ahead.
                                    return confirmCancel;
                                }

                                @Override
                                public void onDismissed() {
                                    showToast("取消录制成功");
                                    progressDialog.dismiss();
                                }
                            });
                    progressDialog.show();
                    // The dialog makes its own audio-info request, so this path does not use
                    // request code 61 or onTaskResult.
                    progressDialog.requestAudioInfo(audioList.get(position).getAudioId(), 1);
                }
            }
        });
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-to-refresh resets the paging position, so the reply replaces the list
                // instead of adding to it.
                start = 0;
                limit = 0;
                loadAudioList();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skipped while a page is loading, so repeated scrolls to the bottom do not send
                // duplicate page requests.
                if (loading) {
                    return;
                }
                loadAudioList();
            }
        });

        start = 0;
        limit = 0;
        loadAudioList();
        // The player is created only when the field is null, so one instance is kept until
        // onDestroy releases it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();//媒体播放器初始化
        }
        return rootView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Sends one page request for the current keyword and paging position, shows the spinner, and
     * starts a 5-second fallback timer.
     */
    private void loadAudioList() {
        loading = true;
        progressLayout.setVisibility(View.VISIBLE);

        SearchMusiceParam param = new SearchMusiceParam();
        param.setStart(start);
        param.setLimit(limit);
        param.setUserId(UserSession.getInstance().getUserId());
        param.setKeyword(keyword);

        Log.d("test",param.toJson().toString());

        // Request code 196 sends the reply to the list branch of onTaskResult.
        sendRequest(param.toJson().toString(), 196, "audio/searchaudiolist.json");
        // After 5 s the spinner is hidden whatever the outcome. If it was still showing and no
        // rows have loaded, the empty view is shown; the request itself is not cancelled.
        progressLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressLayout.isShown()) {
                    if (audioList.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                progressLayout.setVisibility(View.GONE);
            }
        }, 5000L);
    }

    /**
     * Request code 61 sends the reply to onDownloadInfoLoaded through onTaskResult.
     */
    private void requestDownloadInfo(int audioId) {
        DownloadAudioInfoParam param = new DownloadAudioInfoParam();
        param.setAudioId(audioId);
        sendRequest(param.toJson().toString(), 61, "audio/downloadaudioinfo.json");
    }

    @Override
    protected void onTaskResult(NetTask netTask) {
        // This runs before the null-result check, so even an empty reply lets the next page be
        // asked for.
        if (netTask.requestCode == 196) {
            loading = false;
        }
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }

        if (netTask.result == null) {
            return;
        }
        switch (netTask.requestCode) {
            // Codes 61 and 239 are handled the same way: status 0 goes to onDownloadInfoLoaded,
            // and any other status shows the server's description.
            case 61:
                DownloadAudioInfoResult result = (DownloadAudioInfoResult) netTask.result;
                if (result.bStatus.code == 0) {
                    onDownloadInfoLoaded(result);
                } else {
                    if (progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    showToast(result.bStatus.desc);
                }
                break;
            case 196:
                if (progressLayout.getVisibility() == View.VISIBLE) {
                    progressLayout.setVisibility(View.GONE);
                }
                // Ends the pull-to-refresh animation if this reply answers a refresh.
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }

                AudioListResult audioListResult = (AudioListResult) netTask.result;
                if (audioListResult.bStatus.code == 0) {
                    onAudioListLoaded(audioListResult);
                } else {
                    Toast.makeText(getActivity(), audioListResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }
                break;
            case 239:
                DownloadAudioInfoResult resultRequest = (DownloadAudioInfoResult) netTask.result;
                if (resultRequest.bStatus.code == 0) {
                    onDownloadInfoLoaded(resultRequest);
                } else {
                    if (progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    showToast(resultRequest.bStatus.desc);
                }
                break;
        }

    }

    @Override
    protected void onRequestFailed(int requestCode, int errorNo) {
        // Failures arrive here through BaseFragment's handler, so the next page can be asked for.
        if (requestCode == 196) {
            loading = false;
        }
    }

    /**
     * Example: start 0 with 10 items replaces the list and scrolls to the top; start 20 with 10
     * items appends them; start 0 with no items clears the list and shows the empty view; start 20
     * with no items only shows a toast.
     */
    private void onAudioListLoaded(AudioListResult result) {
        progressLayout.setVisibility(View.GONE);
        if (result == null) {
            return;
        }
        if (start == 0 && result.audioArrayList.size() > 0) {
            audioList.clear();
            audioList.addAll(result.audioArrayList);
            adapter.notifyDataSetChanged();
            ((ListView) listView.getRefreshableView()).setSelection(0);
            if (emptyView.isShown()) {
                emptyView.setVisibility(View.GONE);
            }
        }

        if (start > 0 && result.audioArrayList.size() > 0) {
            audioList.addAll(result.audioArrayList);
            adapter.notifyDataSetChanged();
        }

        if (start == 0 && result.audioArrayList.size() <= 0) {
            audioList.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        }

        if (start > 0 && result.audioArrayList.size() <= 0) {
            showToast("没有更多数据了");
        }

        // The paging position is taken from the server even when the page was empty.
        start = result.start;
        limit = result.limit;
    }

    /**
     * Playback happens only for previews (requestType 0). If the user stopped the row before the
     * info arrived, hasPlayingRow is false and nothing plays.
     */
    private void onDownloadInfoLoaded(DownloadAudioInfoResult result) {
        if (result == null) {
            return;
        }
        if (requestType == 0) {
            if (hasPlayingRow() && result.dai.url != null && !result.dai.url.equals("")) {
                playAudio(result.dai.url);
            }
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops any current playback, then, for a non-blank URL, loads that URL and starts
     * asynchronous preparation.
     */
    private void playAudio(String url) {
        progressLayout.setVisibility(View.GONE);
        if (mediaPlayer != null) {//停止播放并，释放音频数据。
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // reset() puts the player back in its idle state, which setDataSource requires.
            mediaPlayer.reset();
        }
        if (StringUtils.isBlank(url)) {//判断是否是空
            return;
        }
        try {
            mediaPlayer.setDataSource(url);//设置播放数据源
            // prepareAsync() buffers off the UI thread, and start() runs once the source is ready,
            // unless the row was stopped or the fragment paused meanwhile. A failure clears the
            // playing flag and shows a toast.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (hasPlayingRow()) {
                        mp.start();//开始播放
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    onPlaybackFailed();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // an OnCompletionListener.
                    return true;
                }
            });
            mediaPlayer.prepareAsync();//准备播放
        } catch (IOException e) {
            e.printStackTrace();
            onPlaybackFailed();
        }
    }

    /**
     * True if any row has playStatus 1. Null rows are skipped.
     */
    private boolean hasPlayingRow() {
        for (Audio audio : audioList) {
            if (audio != null && audio.getPlayStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears every row's playing flag so no row still shows as playing after a failure.
     */
    private void onPlaybackFailed() {
        for (Audio audio : audioList) {
            if (audio != null) {
                audio.setPlayStatus(0);
            }
        }
        adapter.notifyDataSetChanged();
        showToast("播放失败，请重试");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK, or that carry no data, are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (data != null && data.getBundleExtra("bundle") == null) {
                    return;
                }
                break;
            case 2:
                // Seeks the shared video player to the returned "position" extra, which defaults
                // to 0.
                int currentTime = data.getIntExtra("position", 0);
                VideoPlayerManager.getInstance().seekTo(currentTime);
                break;
        }
    }

    /**
     * Clears the playing flags and pauses without resetting. A source that is still preparing will
     * not start, because onPrepared finds no playing row.
     */
    private void resetPlayback() {
        for (int i = 0; i < audioList.size(); i++) {
            if (audioList.get(i) != null && audioList.get(i).getPlayStatus() == 1) {
                audioList.get(i).setPlayStatus(0);
                adapter.notifyDataSetChanged();
            }
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        resetPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped, released and set to null, so it is not used again after this
        // point.
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Playback stops when the fragment turns invisible as well as when it pauses.
        resetPlayback();
    }

    /**
     * 1001 carries a finished NetTask to onTaskResult. 1002 ends the loading indicators and shows
     * a failure toast.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Case 1 does nothing. MSG_FAILED ends the loading indicators and shows a toast, and
            // MSG_SUCCESS casts msg.obj to a NetTask and passes it to onTaskResult.
            switch (msg.what) {
                case 1:
                    break;
                case TaskManager.MSG_FAILED:
                    if (progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                    }

                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }

                    // With arg2 110 and an empty list, one null row is added so the adapter has an
                    // entry; onAction ignores null rows.
                    if (msg.arg2 == 110) {
                        if (audioList == null || audioList.size() <= 0) {
                            Audio audio = null;
                            audioList.add(audio);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
                    break;
                case TaskManager.MSG_SUCCESS:
                    onTaskResult((NetTask) msg.obj);
                    break;
            }
        }
    };

}
