/*
 * Shows a list of recorded audio items, plays an item when the adapter asks, and lets the user
 * select items and delete them. A manager mode, toggled by tapping the header text, switches
 * between normal use and multi-selection. The checked positions are read from the ListView's own
 * checked state through getCheckedItemIds. A delete is confirmed in a dialog and handed to the
 * adapter; the adapter's action-3 callback then starts a rescan, clears the checks and resets the
 * delete button. One static MediaPlayer is shared, and playAudio(null) stops it on pause and when
 * selection mode is entered.
 */
package cc.ralnedor.gcw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.RecordingAudioAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.download.LocalVideoScanTask;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.utils.AnalyticsManager;

import java.util.ArrayList;

/**
 * 我的录音页面
 */
public class MyRecordingLocationAudioActivity extends BaseActivity {

    private Button deleteButton;
    /**
     * 1 is the normal mode and 2 is the selection mode, in which the delete button is visible;
     * onClick flips between them and passes the value to the adapter through setStatus.
     */
    private int managerMode = 1;
    private TextView managerText;
    private PullToRefreshListView listView;
    private RecordingAudioAdapter adapter;
    private RelativeLayout progressBar;
    private RelativeLayout loadingView;
    private ImageButton backButton;// 返回按钮

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.me_recording_location_audio);

        initViews();
        initData();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        managerText = (TextView) findViewById(R.id.manager_text);
        deleteButton = (Button) findViewById(R.id.recording_audio_delete);

        progressBar = (RelativeLayout) findViewById(R.id.progressBar);
        loadingView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        // The two -1 arguments are MATCH_PARENT for width and height, so the loading overlay fills
        // the progressBar container; it starts hidden and is shown while a delete runs.
        progressBar.addView(loadingView, -1, -1);
        loadingView.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        managerText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.recording_audio_listView);
        ArrayList<OneMovieBean> list = new ArrayList<>();
        // The adapter reports user actions through this callback: 3 after a delete, 0 or 1 to play
        // the given path, -1 to play the fixed remote URL, and a negative position to stop
        // playback.
        adapter = new RecordingAudioAdapter(this, list, managerMode, (action, position, audioPath) -> {
            if (action == 3) {//删除
                // Waits one second, then starts a LocalVideoScanTask with the adapter and
                // messageHandler, unchecks every checked position, resets the button to a grey
                // zero count and hides the loading overlay that the delete dialog showed.
                new Handler().postDelayed(() -> {
                    new LocalVideoScanTask(MyRecordingLocationAudioActivity.this, loadingView, adapter, messageHandler).execute();

                    long[] ids = getCheckedItemIds((ListView) listView.getRefreshableView());
                    for (int i = 0; i < ids.length; i++) {
                        ((ListView) listView.getRefreshableView()).setItemChecked((int) ids[i], false);
                    }
                    deleteButton.setText("删除(0)");
                    deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                    loadingView.setVisibility(View.GONE);
                }, 1000);
            } else {//播放
                adapter.notifyDataSetChanged();
                if (position >= 0) {
                    if (action == 0 || action == 1) {
                        // A null or empty path skips playAudio, so whatever track is already
                        // playing keeps playing.
                        if (audioPath != null && !audioPath.equals("")) {
                            playAudio(audioPath);
                        }
                    } else if (action == -1) {
                        String url = "http://download.example/00000000-0000-0000-0000-000000000000?sign=YOUR_SIGN&t=YOUR_TIMESTAMP";
                        playAudio(url);
                    }
                } else {
                    playAudio(null);
                }
            }
        });
        ((ListView) listView.getRefreshableView()).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        // Pull-to-refresh gestures are turned off, so the widget serves only as a plain list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Each tap toggles a check under CHOICE_MODE_MULTIPLE, and the label is rebuilt from the
        // checked count. For example, two checked items give "删除(2)" in red with the button made
        // visible, while none gives the grey "删除(0)".
        listView.setOnItemClickListener((parent, view, position, id) -> {
            long[] ids = getCheckedItemIds((ListView) listView.getRefreshableView());
            if (ids.length > 0) {
                deleteButton.setText("删除(" + ids.length + ")");
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setTextColor(getResources().getColor(R.color.color_main_red));
            } else {
                deleteButton.setText("删除(0)");
                deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
            }
        });
    }

    private void initData() {

    }

    @Override
    protected void onTaskResult(NetTask task) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Posting to the list view runs setResult and finish on a later pass of the main
                // thread's queue rather than inside the click itself.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
                break;
            case R.id.manager_text:
                // Entering selection mode first clears the adapter's selection and stops playback,
                // then shows the delete button greyed out with a zero count.
                if (managerMode == 1) {
                    if (adapter != null) {
                        adapter.resetSelection();
                        adapter.notifyDataSetChanged();//更新UI
                        playAudio(null);
                    }
                    managerText.setText("取消");
                    managerMode = 2;
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setText("删除(0)");
                    deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                    adapter.setStatus(managerMode);
                } else if (managerMode == 2) {
                    managerText.setText("删除");
                    managerMode = 1;
                    // Leaving selection mode unchecks each checked position before hiding the
                    // delete button, so the next entry into selection mode starts with nothing
                    // checked.
                    long[] ids = getCheckedItemIds((ListView) listView.getRefreshableView());
                    for (int i = 0; i < ids.length; i++) {
                        ((ListView) listView.getRefreshableView()).setItemChecked((int) ids[i], false);
                    }
                    deleteButton.setVisibility(View.GONE);
                    adapter.setStatus(managerMode);
                }
                break;
            case R.id.recording_audio_delete:
                // The button label doubles as the selection state: only a label other than "删除(0)"
                // opens the confirmation dialog.
                if (!deleteButton.getText().equals("删除(0)")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("确定删除您选择的舞曲吗？");
                    builder.setTitle("提示信息");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Positions are read again at confirmation time. The loading overlay
                            // is shown before the adapter deletes and is hidden in the action-3
                            // callback.
                            long[] ids = getCheckedItemIds((ListView) listView.getRefreshableView());
                            loadingView.setVisibility(View.VISIBLE);
                            adapter.deleteAudios(ids, loadingView);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
        }
    }

    /**
     * Returns checked positions, not adapter ids. It fills a buffer sized to the item count and
     * copies out only the used part. For example, with 5 items and positions 1 and 3 checked, buf
     * is [1,3,0,0,0], count is 2 and the result is [1,3]. When every item is checked, or the list
     * is empty, buf itself is returned.
     */
    protected long[] getCheckedItemIds(final ListView listView) {
        long[] buf = new long[listView.getCount()];

        int count = 0;
        for (int i = 0; i < listView.getCount(); i++)
            if (listView.isItemChecked(i))
                buf[count++] = i;

        if (count == listView.getCount())
            return buf;

        long[] truncatedBuf = new long[count];
        System.arraycopy(buf, 0, truncatedBuf, 0, count);

        return truncatedBuf;
    }

    /**
     * Static, so one player is shared by every instance of this activity and can outlive any
     * single one.
     */
    private static MediaPlayer mediaPlayer = null;

    private void playAudio(String uri) {

        // A new track or a stop request first releases the current player, stopping it first
        // while it is playing.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A null or empty uri only stops playback. MediaPlayer.create returns null when the source
        // cannot be prepared, in which case nothing plays; otherwise the track loops until the
        // next playAudio call.
        if (uri != null && !uri.equals("")) {
            mediaPlayer = MediaPlayer.create(this, Uri.parse(uri));
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled, so holding the key does not fire
        // repeated clicks; it reuses the back button's handler. The method returns false for every
        // key without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backButton.performClick();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the adapter's selection each time the page returns to the foreground.
        if (adapter != null) {
            adapter.resetSelection();
            adapter.notifyDataSetChanged();
        }
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.resetSelection();
        adapter.notifyDataSetChanged();
        // Stopping playback here keeps the shared static player from playing on after the page
        // leaves the foreground.
        playAudio(null);
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }

    /**
     * Handles messages for the scan task it is passed to in the delete callback. Only code 1002 is
     * acted on, by showing a delete-failure toast; every other code is ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:
                    showToast("删除失败");
                    break;
                default:
                    break;
            }
        }
    };

}
