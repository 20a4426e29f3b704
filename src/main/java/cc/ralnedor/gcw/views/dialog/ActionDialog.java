/*
 * Shows a title-less dialog pinned to the bottom of the screen at full width, with a bottom
 * animation style. It holds three text actions, each reporting a fixed code to the listener: 1 for
 * the reply text, 2 for the praise text and 0 for the cancel text. None of the actions dismisses
 * the dialog, so closing it is left to the listener.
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

public class ActionDialog extends Dialog {

    private Context context;

    private TextView replyText;
    private TextView praiseText;
    private TextView cancelText;
    private FlowerActionDialogListener listener;

    public ActionDialog(Context context, int themeResId, FlowerActionDialogListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.dialogWindowAnimBottom);
        getWindow().setGravity(Gravity.BOTTOM);
        // Views are looked up only after setContentView, because findViewById finds nothing before
        // the layout is set.
        bindViews();
    }

    private void bindViews() {
        replyText = ((TextView) findViewById(R.id.comment_replyText));
        cancelText = ((TextView) findViewById(R.id.comment_cancleText));
        praiseText = ((TextView) findViewById(R.id.comment_praiseText));

        replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionSelected(1);
            }
        });

        praiseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionSelected(2);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionSelected(0);
            }
        });
    }

    /**
     * op is 1 for reply, 2 for praise and 0 for cancel.
     */
    public interface FlowerActionDialogListener {
        void onActionSelected(int op);
    }

}
