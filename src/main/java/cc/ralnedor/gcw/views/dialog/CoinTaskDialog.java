/*
 * Shows a title-less, full-width dialog pinned to the top of the screen that tells a user who is
 * not logged in how many coins watching videos earned, picks its texts from the stored unlogin
 * video type, and passes a tap on the login text to the caller's CoinTaskListener.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.AppSettings;

public class CoinTaskDialog extends Dialog{
    private Context context;
    private CoinTaskListener listener;
    private ImageButton cancelButton;
    private TextView loginText,titleText,contentText,content1Text,content2Text;

    public CoinTaskDialog(Context context,CoinTaskListener listener) {
        super(context, R.style.FlowerWindowDialog);
        this.context=context;
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values 1 and 2 are Window.FEATURE_NO_TITLE and FLAG_DIM_BEHIND, so there is no title
        // bar and the screen behind is not dimmed; the feature must be requested before
        // setContentView.
        requestWindowFeature(1);
        getWindow().clearFlags(2);
        setContentView(R.layout.dialog_video_coin_task);
        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height
        // that fits the layout.
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.TOP);
        initViews();
    }

    private void initViews() {
        cancelButton=(ImageButton)findViewById(R.id.iv_cancle);
        loginText=(TextView)findViewById(R.id.login_text);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleText=(TextView)findViewById(R.id.text);
        contentText=(TextView)findViewById(R.id.content);
        content1Text=(TextView)findViewById(R.id.content1);
        content2Text=(TextView)findViewById(R.id.content2);
        // Both the coin count and the type come from AppSettings; a type other than 1 or 2 leaves
        // the layout's own texts in place.
        int coinCount=AppSettings.getInstance().getUnloginVideoCoin();
        if(AppSettings.getInstance().getUnloginVideoType()==1){
            titleText.setText("成功观看3个完整视频");
            contentText.setText("恭喜您，获得");
            content1Text.setText(coinCount+"");
            content2Text.setText("金币");
            loginText.setText("登录领金币赢大奖");
        }else if(AppSettings.getInstance().getUnloginVideoType()==2){
            titleText.setText("哇，你竟是万中选一的幸运儿");
            contentText.setText(coinCount+"金币大奖已到账");
            contentText.setText("");
            content1Text.setText(coinCount+"");
            content2Text.setText("金币大奖已到账");
            loginText.setText("领取新舞友专属福利");
        }
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always reports position 0 and does not dismiss the dialog, so closing it is left
                // to the listener.
                listener.onSelect(0);
            }
        });
    }

    /**
     * Callback for the login text; every call made here passes 0.
     */
    public interface CoinTaskListener{
        public void onSelect(int selectPosition);
    }
}
