/*
 * Lists recorded audio for an audioType taken from the launching intent, plays one entry at a
 * time, returns a chosen entry to the caller, and deletes checked entries in a manage mode. Item
 * views report numbered actions. The callback changes the expand and play flags in the shared
 * audioList, notifies the adapter, and hands playback to the single MediaPlayer through playAudio.
 * manageMode switches between normal and manage mode: the header text toggles it, and the delete
 * button, list checks and adapter status follow it. A LocalVideoScanTask runs at start and again
 * after an item delete, given the progress overlay, the adapter and messageHandler.
 */
package cc.ralnedor.gcw.activity.show;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.RecordingAudioAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.compat.download.LocalVideoScanTask;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.views.item.RecordingAudioItemView;

import java.io.IOException;
import java.util.ArrayList;

public class MyRecordingLocationAudioActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView managerText;
    private Button deleteButton;
    private PullToRefreshListView listView;
    private RecordingAudioAdapter adapter;
    private RelativeLayout progressContainer;
    /**
     * Overlay inflated from its own layout and added to progressContainer to fill it (-1 is
     * MATCH_PARENT for width and height). It is shown when playback is toggled or a delete is
     * confirmed, and hidden by playAudio or the delayed delete step.
     */
    private RelativeLayout progressBar;
    /**
     * One player per instance of this activity: onCreate creates it, and onDestroy releases it
     * and sets it to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Passed to the adapter at construction and again through setStatus whenever the header text
     * toggles it; list clicks refresh the delete counter only while it is 2.
     */
    private int manageMode = 1;/* 管理模式:1正常模式 2 管理模式 */
    /**
     * Handed to the adapter at construction. Item callbacks and clearPlayStatus change entries in
     * place and then notify the adapter, so positions from the item views index straight into it.
     */
    final ArrayList<OneMovieBean> audioList = new ArrayList<OneMovieBean>();
    /**
     * Read from the intent extra "audioType", defaulting to 0, and passed to every
     * LocalVideoScanTask.
     */
    private int audioType;
    /**
     * Only written in this class: 0 when playback is toggled, 1 just before an entry is returned.
     */
    private int actionType;// 0.播放 1.返回添加作品

    @Override
    protected void onTaskResult(NetTask task) {
        // Results without a value are dropped; the request code is read but no request type is
        // handled.
        if (task.result == null) {
            return;
        }
        int requestType = task.requestCode;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content is
        // set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.me_recording_location_audio);
        // Read before initViews because the scan task started there takes it.
        audioType = getIntent().getIntExtra("audioType", 0);
        initViews();
        initMediaPlayer();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        managerText = (TextView) findViewById(R.id.manager_text);
        deleteButton = (Button) findViewById(R.id.recording_audio_delete);
        progressContainer = (RelativeLayout) findViewById(R.id.progressBar);
        progressBar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        progressContainer.addView(progressBar, -1, -1);
        progressBar.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        managerText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Hidden until manage mode is entered.
        deleteButton.setVisibility(View.GONE);
        listView = (PullToRefreshListView) findViewById(R.id.recording_audio_listView);
        // Action type 1 toggles an entry's expanded flag, 2 toggles its playback, 3 returns it to
        // the caller, and 4 runs the delete follow-up; other values do nothing.
        adapter = new RecordingAudioAdapter(this, audioList, manageMode, new RecordingAudioItemView.OnActionListener() {
            @Override
            public void onAction(int type, int position, String path) {
                if (type == 1) {// 选中状态改变
                    // Expanding one entry collapses all others, so at most one is expanded;
                    // tapping an expanded entry only collapses it. Example: with entry 2 expanded,
                    // tapping 4 leaves 4 expanded and 2 collapsed.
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
                } else if (type == 2) {// 切换播放状态
                    // Shown here and hidden again at the start of playAudio.
                    progressBar.setVisibility(View.VISIBLE);
                    // Starting an entry clears the play and expand flags of all others and sets
                    // both on it; stopping clears only its own play flag. Example: entry 1
                    // playing, tap entry 3: entry 3 gets play 1 and expand 1, entry 1 gets 0 and
                    // 0, and playAudio resets the player and loads entry 3's URL.
                    if (audioList.get(position).getPlayStatus() == 0) {
                        for (int i = 0; i < audioList.size(); i++) {
                            if (i == position) {
                                audioList.get(i).setPlayStatus(1);
                                audioList.get(i).setExpand(1);
                            } else {
                                audioList.get(i).setPlayStatus(0);
                                audioList.get(i).setExpand(0);
                            }
                        }
                    } else {
                        audioList.get(position).setPlayStatus(0);
                    }
                    adapter.notifyDataSetChanged();
                    actionType = 0;
                    // A null path makes playAudio pause whatever is playing, so tapping the
                    // playing entry pauses it.
                    playAudio(audioList.get(position).getPlayStatus() == 1 ? audioList.get(position).getUrl() : null);
                } else if (type == 3) {// 返回并添加作品
                    actionType = 1;
                    finishWithAudio(audioList.get(position));
                } else if (type == 4) {// 删除
                    // Runs one second later on a Handler bound to this thread. It reruns the scan
                    // task with the same arguments as at start, unchecks every checked row, and
                    // puts the delete button back to a zero count in gray.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            LocalVideoScanTask scanTask = new LocalVideoScanTask(MyRecordingLocationAudioActivity.this,
                                    progressBar, audioType, adapter, messageHandler);
                            scanTask.execute();
                            long[] ids = getCheckedItemIds((ListView) listView.getRefreshableView());
                            for (int i = 0; i < ids.length; i++) {
                                ((ListView) listView.getRefreshableView()).setItemChecked((int) ids[i], false);
                            }
                            deleteButton.setText("删除(0)");
                            deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            }
        });
        ((ListView) listView.getRefreshableView()).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        // First run of the scan task; the type 4 delete follow-up starts another.
        LocalVideoScanTask scanTask = new LocalVideoScanTask(MyRecordingLocationAudioActivity.this, progressBar,
                audioType, adapter, messageHandler);
        scanTask.execute();
        // Pull-to-refresh gestures are turned off for this list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only in manage mode does a click refresh the delete label from the checked
                // count. For example, three checked rows give 删除(3) in red, and none gives 删除(0)
                // in gray.
                if (manageMode == 2) {
                    long[] ids = getCheckedItemIds((ListView) listView.getRefreshableView());
                    if (ids.length > 0) {
                        deleteButton.setText("删除(" + ids.length + ")");
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.setTextColor(getResources().getColor(R.color.color_main_red));
                    } else {
                        deleteButton.setText("删除(0)");
                        deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                    }
                }
            }
        });
    }

    /**
     * The caller gets RESULT_OK with the entry under the extra "audioBean"; putExtra only accepts
     * it because OneMovieBean is Serializable or Parcelable.
     */
    private void finishWithAudio(OneMovieBean audioBean) {
        Intent intent = new Intent();
        intent.putExtra("audioBean", audioBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                clearPlayStatus();
            }
        });
    }

    /**
     * Sets every entry's play flag to 0 and redraws; runs when playback completes or fails to
     * load.
     */
    private void clearPlayStatus() {
        for (int i = 0; i < audioList.size(); i++) {
            audioList.get(i).setPlayStatus(0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * With a blank path, if anything is playing it only pauses and returns; otherwise it resets
     * the player and, for a non-blank path, loads and starts that file synchronously.
     */
    private void playAudio(String path) {
        // Hides the overlay that the type 2 callback showed, before any other step.
        progressBar.setVisibility(View.GONE);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying() && StringUtils.isBlank(path)) {
                mediaPlayer.pause();
                return;
            }
            else {
                // reset returns the player to its idle state, which setDataSource requires before
                // a new file can be loaded.
                mediaPlayer.reset();
            }
        }
        if (StringUtils.isBlank(path)) {
            return;
        }
        try {
            mediaPlayer.setDataSource(path);
            // prepare blocks the calling thread until the file is ready to start.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // On a load error every play flag is cleared, so no entry shows as playing.
            clearPlayStatus();
            showToast("播放失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Posting to the list's queue finishes the activity after the current click
                // handling. RESULT_OK goes back without data, unlike finishWithAudio.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                break;
            case R.id.manager_text:
                // Entering manage mode clears the adapter's selection, pauses or resets the player
                // through playAudio(null), collapses every entry, and shows the delete button at a
                // zero count.
                if (manageMode == 1) {
                    if (adapter != null) {
                        adapter.resetSelection();
                        adapter.notifyDataSetChanged();
                        playAudio(null);
                    }
                    managerText.setText("取消");
                    manageMode = 2;
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setText("删除(0)");
                    deleteButton.setTextColor(getResources().getColor(R.color.color_common_grayLight));
                    for (int i = 0; i < audioList.size(); i++) {
                        audioList.get(i).setExpand(0);
                    }
                    adapter.setStatus(manageMode);
                } else if (manageMode == 2) {
                    // Leaving manage mode unchecks each checked row before hiding the delete
                    // button, so the next manage session starts with nothing checked.
                    managerText.setText("删除");
                    manageMode = 1;
                    long[] ids = getCheckedItemIds((ListView) listView.getRefreshableView());
                    for (int i = 0; i < ids.length; i++) {
                        ((ListView) listView.getRefreshableView()).setItemChecked((int) ids[i], false);
                    }
                    deleteButton.setVisibility(View.GONE);
                    adapter.setStatus(manageMode);
                }
                break;
            case R.id.recording_audio_delete:
                // A zero count in the label stands for nothing checked, so no dialog opens. This
                // relies on the label text set elsewhere in this class matching exactly.
                if ((deleteButton.getText()).equals("删除(0)")) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定删除您选择的舞曲吗？");
                builder.setTitle("提示信息");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Checked positions are read when the user confirms, not when the dialog
                        // opened, and go to the adapter with the overlay shown.
                        long[] ids = getCheckedItemIds((ListView) listView.getRefreshableView());
                        progressBar.setVisibility(View.VISIBLE);
                        adapter.deleteAudios(ids, progressBar);
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    /**
     * 返回列表中被选中项的位置
     */
    protected long[] getCheckedItemIds(ListView list) {
        // Example: five rows with 1 and 3 checked fill items as [1, 3, 0, 0, 0]; count is 2, so
        // [1, 3] is returned. With all five checked, the full array is returned without copying.
        long[] items = new long[list.getCount()];
        int count = 0;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.isItemChecked(i))
                items[count++] = (int) i;
        }
        if (count == list.getCount()) {
            return items;
        }
        long[] selectedItems = new long[count];
        System.arraycopy(items, 0, selectedItems, 0, count);
        return selectedItems;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press goes through the back button, so it takes the same posted finish
        // path; both branches report the event as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backButton.performClick();
            return false;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported under the class's simple name, paired with onPause.
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses while the screen is hidden, but the play flags in the list stay as they
        // were.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release this instance's player is null.
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Handed to each scan task. A message with what 1002 shows a delete-failure toast, and other
     * codes are ignored. It is created during instance setup, so it binds to the looper of the
     * thread that constructs the activity.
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
        };
    };
}
