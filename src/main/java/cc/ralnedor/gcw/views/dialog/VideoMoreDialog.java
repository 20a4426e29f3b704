/*
 * Shows a bottom sheet of options whose visible rows depend on mode, and reports each tap to the
 * listener as a fixed code: 1 share, 2 update background, 3 update identity, 4 delete, 5 report
 * and 0 cancel. Rows hidden with GONE keep their listeners but cannot be tapped. The report row is
 * also hidden whenever AppSettings returns a blank mine report URL, whatever the mode. The dialog
 * does not dismiss itself on any option.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.StringUtils;

public class VideoMoreDialog extends Dialog {

    private Context context;
    /**
     * Only modes 0 to 3 hide rows; any other value shows all six.
     */
    private int mode = 0;
    private TextView shareText;
    private TextView updateBackgroundText;
    private TextView updateIdentityText;
    private TextView deleteText;
    private TextView cancelText;
    private TextView updateReportText;
    private MoreDialogListener listener;

    public VideoMoreDialog(Context context, int themeResId, int mode, MoreDialogListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
        this.mode = mode;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_zone_more);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.dialogWindowAnimBottom);
        getWindow().setGravity(Gravity.BOTTOM);
        bindViews();
    }

    private void bindViews() {
        shareText = ((TextView) findViewById(R.id.share_text));
        updateBackgroundText = ((TextView) findViewById(R.id.update_background_text));
        updateIdentityText = ((TextView) findViewById(R.id.update_identity_text));
        deleteText = ((TextView) findViewById(R.id.delete_text));
        updateReportText = ((TextView) findViewById(R.id.update_report_text));
        cancelText = ((TextView) findViewById(R.id.cancel_text));

        // Mode 0 shows share, background, identity and cancel. Mode 1 relabels share and shows
        // only share and cancel. Mode 2 shows delete, report and cancel. Mode 3 shows only report
        // and cancel.
        if (mode == 0) {
            deleteText.setVisibility(View.GONE);
            updateReportText.setVisibility(View.GONE);
        } else if (mode == 1) {
            shareText.setText("分享Ta的空间给好友");
            updateBackgroundText.setVisibility(View.GONE);
            updateIdentityText.setVisibility(View.GONE);
            updateReportText.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
        } else if (mode == 2) {
            shareText.setVisibility(View.GONE);
            updateBackgroundText.setVisibility(View.GONE);
            updateIdentityText.setVisibility(View.GONE);
        } else if (mode == 3) {
            shareText.setVisibility(View.GONE);
            updateBackgroundText.setVisibility(View.GONE);
            updateIdentityText.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
        }

        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreOption(1);
            }
        });
        updateBackgroundText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreOption(2);
            }
        });
        updateIdentityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreOption(3);
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreOption(4);
            }
        });
        updateReportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreOption(5);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreOption(0);
            }
        });

        // Checked after the mode table, so a blank report URL hides the report row even in modes 2
        // and 3, where mode 3 then leaves only cancel.
        if (StringUtils.isBlank(AppSettings.getInstance().getMineReportUrl())) {
            updateReportText.setVisibility(View.GONE);
        }
    }

    /**
     * op matches the tapped row: 1 share, 2 background, 3 identity, 4 delete, 5 report and 0
     * cancel.
     */
    public interface MoreDialogListener {
        void onMoreOption(int op);
    }

}
