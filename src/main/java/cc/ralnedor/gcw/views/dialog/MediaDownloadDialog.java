/*
 * Lets the user choose to download audio, video, or both, then reports the choice to a listener.
 * The two radio buttons act as independent toggles. updateDownloadState turns the visible, checked
 * options into a code: 1 for audio, 2 for video, 3 for both, 0 for none. It also switches the
 * download button's background to match. The download button reports a non-zero code and dismisses
 * the dialog. hideOption and selectOption use the views bound in onCreate, so callers must run
 * them after the dialog has been shown.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.DownloadVideoActivity;

public class MediaDownloadDialog extends Dialog
{
    private Context context;
    private DownloadOptionListener listener;
    private ImageButton closeButton;
    private RadioButton audioRadio, videoRadio;
    private RelativeLayout audioLayout, videoLayout;
    private Button downloadButton;
    private TextView audioText, videoText;
    private LinearLayout checkLayout;
    /**
     * Holds 0 to 3 as computed by updateDownloadState; 0 means nothing can be downloaded.
     */
    private int selectedType;
    /**
     * Track each radio's state separately, because a RadioButton click can only check it, never
     * uncheck it.
     */
    private boolean audioChecked, videoChecked;

    public MediaDownloadDialog(Context context, DownloadOptionListener listener)
    {
        super(context, R.style.FlowerWindowDialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_media_download);
        // Sizes the window to its content and centres it on screen.
        getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        bindViews();
    }

    private void bindViews()
    {
        this.closeButton = (ImageButton) findViewById(R.id.close);
        this.audioRadio = (RadioButton) findViewById(R.id.download_audioBtn);
        this.videoRadio = (RadioButton) findViewById(R.id.download_videoBtn);
        this.audioLayout = (RelativeLayout) findViewById(R.id.download_audioLayout);
        this.videoLayout = (RelativeLayout) findViewById(R.id.download_videoLayout);
        this.audioText = (TextView) findViewById(R.id.download_audioText);
        this.videoText = (TextView) findViewById(R.id.download_videoText);
        checkLayout = (LinearLayout) findViewById(R.id.check_layout);
        checkLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the download list from the dialog's context and leaves the dialog open.
                Intent intent = new Intent(context,DownloadVideoActivity.class);
                context.startActivity(intent);
            }
        });
        this.downloadButton = (Button) findViewById(R.id.download_btn);
        this.closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        audioRadio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A RadioButton click never unchecks it, so this handler uses the flag to detect a
                // second tap and force the button back to unchecked.
                if (audioChecked)
                {
                    audioRadio.setChecked(false);
                    audioChecked = false;
                }
                else
                {
                    audioRadio.setChecked(true);
                    audioChecked = true;
                }
            }
        });
        videoRadio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (videoChecked)
                {
                    videoRadio.setChecked(false);
                    videoChecked = false;
                }
                else
                {
                    videoRadio.setChecked(true);
                    videoChecked = true;
                }
            }
        });
        // Fires on every change, including the setChecked calls in selectOption, so the button
        // style follows each toggle.
        audioRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                updateDownloadState();
            }
        });
        videoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                updateDownloadState();
            }
        });
        this.downloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Recomputed at tap time, so an option hidden since the last change no longer
                // counts even if it is still checked.
                updateDownloadState();
                if (selectedType == 0)
                    return;
                // The listener receives 1, 2 or 3, never 0.
                listener.onOptionSelected(selectedType);
                dismiss();
            }
        });
    }

    /**
     * 更新下载状态
     */
    private void updateDownloadState()
    {
        // isShown is false once a radio is GONE, so a hidden but checked option counts as
        // unchecked. For example, with both checked and video hidden, the first test fails and the
        // second yields 1.
        if (audioRadio.isShown() && videoRadio.isShown() && audioRadio.isChecked()
            && videoRadio.isChecked())
        {
            selectedType = 3;
            downloadButton.setBackgroundResource(R.drawable.btn_red_gray_selector);
        }
        else if (audioRadio.isShown() && audioRadio.isChecked())
        {
            selectedType = 1;
            downloadButton.setBackgroundResource(R.drawable.btn_red_gray_selector);
        }
        else if (videoRadio.isShown() && videoRadio.isChecked())
        {
            selectedType = 2;
            downloadButton.setBackgroundResource(R.drawable.btn_red_gray_selector);
        }
        else
        {
            selectedType = 0;
            downloadButton.setBackgroundResource(R.drawable.btn_border_gray_pad_press_bg);
        }
    }

    public interface DownloadOptionListener
    {
        void onOptionSelected(int option);
    }

    /**
     * 隐藏音/视频下载选项
     */
    public void hideOption(int option)
    {
        if (option == 1)
        {
            audioRadio.setVisibility(View.GONE);
            audioText.setVisibility(View.VISIBLE);
        }
        else if (option == 2)
        {
            videoRadio.setVisibility(View.GONE);
            videoText.setVisibility(View.VISIBLE);
        }
        else if (option == 3)
        {
            audioRadio.setVisibility(View.GONE);
            audioText.setVisibility(View.VISIBLE);
            videoRadio.setVisibility(View.GONE);
            videoText.setVisibility(View.VISIBLE);
            selectedType = 0;
            downloadButton.setBackgroundResource(R.drawable.btn_border_gray_pad_press_bg);
        }
    }

    /**
     * 默认选中音/视频下载选项
     */
    public void selectOption(int option)
    {
        if (option == 1)
        {
            audioLayout.setVisibility(View.VISIBLE);
            audioRadio.setChecked(true);
            audioChecked = true;
        }
        else if (option == 2)
        {
            videoLayout.setVisibility(View.VISIBLE);
            videoRadio.setChecked(true);
            videoChecked = true;
        }
    }
}
