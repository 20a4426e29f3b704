/*
 * Label row that implements Checkable and mirrors its checked state into an inner RadioButton, so
 * any container that works through Checkable can drive the button's look.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.label.Label;

public class LabelHotItemView extends RelativeLayout implements Checkable{
    public LabelHotItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LabelHotItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private RadioButton radioButton;
    /**
     * State reported by isChecked; setChecked is the only path that writes it, and it updates the
     * radio button at the same time.
     */
    private boolean checked;
    private Context context;

    private void initView(){
        inflate(getContext(), R.layout.label_hot_item, this);
        radioButton = (RadioButton)findViewById(R.id.raido_raidoBtn);
    }

    /**
     * A null label returns early, leaving the previous text in place.
     */
    public void setData(final Label data) {
        if (data == null){
            return;
        }
        radioButton.setText(data.getLabelName());
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        radioButton.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the field and the radio button flip together.
        setChecked(!checked);
    }
}
