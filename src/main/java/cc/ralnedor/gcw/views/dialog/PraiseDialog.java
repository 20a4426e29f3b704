/*
 * A small centred dialog that shows a praise layout and dismisses itself three seconds after it is
 * created.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import cc.ralnedor.gcw.R;

public class PraiseDialog extends Dialog {

    private Context context;

    public PraiseDialog(Context context) {
        super(context, R.style.FlowerWindowDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_media_praise);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        scheduleDismiss();
    }

    private void scheduleDismiss() {
        //3秒后消失
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PraiseDialog.this.dismiss();
            }
        }, 3000);
    }
}
