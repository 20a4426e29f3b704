/*
 * Bottom-anchored dialog for choosing how many flowers to give, from 1 up to maxCount, using minus
 * and plus buttons and an editable count field. The buttons step the number held in the field and
 * swap their backgrounds to mark the ends of the range. The give and close actions both report
 * through FlowerGiveListener.onGive, with type 1 for give and 2 for close; the dialog never
 * dismisses itself. readCount turns the field text into the count and is reread in every handler.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UrlUtils;

// 赠送鲜花面板
public class FlowerGiveDialog extends Dialog {

    private Context context;

    /**
     * Upper bound for the count, replaced by the constructor argument and shown in totalCountText.
     */
    private int maxCount = 40;

    public Button decreaseButton;

    public Button increaseButton;

    private EditText countInput;

    public Button giveButton;

    public TextView totalCountText;

    private TextView ruleText;

    private ImageView closeButton;

    private FlowerGiveListener listener;

    /**
     * maxCountNew sets both the upper limit of the stepper and the total shown; the listener
     * receives every give and close action.
     */
    public FlowerGiveDialog(Context con, int themeResId, int maxCountNew, FlowerGiveListener listener) {
        super(con, themeResId);

        context = con;
        maxCount = maxCountNew;
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_flower_give);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Slide animation style for the bottom-anchored window set on the next line.
        getWindow().setWindowAnimations(R.style.dialogWindowAnimBottom); // 添加动画
        getWindow().setGravity(Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        decreaseButton = (Button) findViewById(R.id.dialog_flower_countCut);

        increaseButton = (Button) findViewById(R.id.dialog_flower_countAdd);

        countInput = (EditText) findViewById(R.id.dialog_flower_count);

        // Puts the cursor at the end of the field as soon as it is found, and again after each
        // step.
        focusCountInput();

        giveButton = (Button) findViewById(R.id.dialog_flower_giveBtn);

        totalCountText = (TextView) findViewById(R.id.dialog_flower_totalCount);

        ruleText = (TextView) findViewById(R.id.dialog_flower_expant);

        closeButton = (ImageView) findViewById(R.id.dialog_flower_close);

        // The total shown is maxCount turned into a string.
        totalCountText.setText(maxCount + "");

        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked before decrementing: going from 2 to 1 grays the minus button, and at 1
                // or an empty field it stays gray.
                if (readCount() <= 2) {
                    decreaseButton.setBackgroundResource(R.drawable.btn_gray_no_bg);
                }

                // The count never drops below 1 through this button; any step down also restores
                // the plus button's background.
                if (readCount() > 1) {
                    increaseButton.setBackgroundResource(R.drawable.btn_gray_bg);
                    countInput.setText((readCount() - 1) + "");
                }

                focusCountInput();
            }
        });

        increaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checked before incrementing: with maxCount 40, stepping from 39 to 40 grays the
                // plus button.
                if (readCount() >= maxCount - 1) {
                    increaseButton.setBackgroundResource(R.drawable.btn_gray_no_bg);
                }

                // A count typed at or above maxCount is not stepped further.
                if (readCount() < maxCount) {
                    decreaseButton.setBackgroundResource(R.drawable.btn_gray_bg);
                    countInput.setText((readCount() + 1) + "");
                }

                focusCountInput();
            }
        });

        giveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty field makes the give button do nothing.
                if (countInput.getText().length() == 0) {
                    return;
                }
                // Rejects giving when none are available or the count exceeds maxCount; a field
                // holding 0 still reaches the listener with count 0.
                if (maxCount <= 0 || maxCount < readCount()) {
                    Toast.makeText(context, "鲜花数量不足", Toast.LENGTH_SHORT).show();
                } else {
                    listener.onGive(readCount(), 1);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing is reported to the listener with type 2 and the current count; the owner
                // decides whether to dismiss.
                listener.onGive(readCount(), 2);
            }
        });

        ruleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the flower rules page from AppSettings.
                UrlUtils.openUrl(context, AppSettings.getInstance().getMyFlowerUrl(), 1);
            }
        });
    }

    public interface FlowerGiveListener {
        /**
         * type is 1 for the give button and 2 for the close button.
         */
        void onGive(int count, int type);
    }

    /**
     * An empty field counts as 0; any other text must be a decimal integer, or Integer.valueOf
     * throws.
     */
    private int readCount() {
        String text = countInput.getText().toString();
        return text.isEmpty() ? 0 : Integer.valueOf(text);
    }

    /**
     * Keeps the cursor after the last digit so typed input appends to the current number.
     */
    private void focusCountInput() {
        countInput.setSelection(countInput.getText().length());
        countInput.requestFocus();
    }

}
