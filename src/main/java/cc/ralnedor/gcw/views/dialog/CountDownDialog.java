/*
 * Shows a centred, non-cancelable dialog that counts down once per second on a Handler and flashes
 * each number with the count_down animation. When the count reaches zero it calls the listener
 * with op 1. The count is stored as time+1 because the first tick, posted as soon as the views are
 * bound, decrements it before showing it. The Back key is swallowed, so the finish callback is the
 * only way out that the dialog itself offers.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cc.ralnedor.gcw.R;

public class CountDownDialog extends Dialog {
    /**
     * Bound to the looper of the thread that constructs the dialog, so the ticks and their view
     * updates run on that thread.
     */
    Handler handler = new Handler();
    private Context context;
    private TextView countText;
    private int remaining;

    private CountDownListener listener;

    /**
     * With time 3, remaining starts at 4 and the ticks show 3, 2, 1 and 0, one second apart. The
     * tick that shows 0 stops reposting and calls onCountDownFinished(1), about three seconds
     * after the views are bound.
     */
    Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            remaining--;
            countText.setVisibility(View.VISIBLE);
            countText.setText(remaining+"");
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.count_down);
            countText.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The number is hidden once its animation ends and shown again by the next
                    // tick.
                    countText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Log.d("test", "countDown=" + remaining);

            if (remaining <= 0) {
                // Ends the loop: this tick is not reposted, so no further ticks run.
                handler.removeCallbacks(tickTask);
                listener.onCountDownFinished(1);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownDialog(Context context, int themeResId, int time, CountDownListener listener) {
        super(context, themeResId);
        this.context = context;
        // Adding one offsets the decrement in the first tick, so that tick shows time itself.
        this.remaining = time + 1;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_countdown);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(false);
        bindViews();
    }

    private void bindViews() {
        countText = (TextView)findViewById(R.id.countDown_text);
        // Shows time+1 until the first posted tick replaces it.
        countText.setText(remaining+"");

        handler.post(tickTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /* 屏蔽返回键 */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super keeps the dialog from handling Back, alongside
            // setCancelable(false).
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface CountDownListener {
        void onCountDownFinished(int op);
    }


}
