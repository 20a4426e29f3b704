/*
 * Provides a control that shows one of three editing panels at a time: skin whitening and
 * smoothing sliders, an in/out range for trimming music, and a filter list. Callers open a panel
 * with one of the set...LayoutVisibility methods, which also records the current mode. Before
 * that, they store the values to restore through the setPre... methods and the snapshot methods
 * for the filter selection and range thumbs. Slider and range changes reach the AdjustListener
 * live as the user drags. Complete only hides the control and reports the mode, while Cancel first
 * sends the stored values back through the listener and then reports the cancel.
 */
package cc.ralnedor.gcw.views.capture;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.capture.FxItem;
import cc.ralnedor.gcw.utils.ImageLoader;

import java.util.List;
import java.util.Locale;

public class AdjustOptionsCtl extends LinearLayout {

    private SeekBar whiteningSeekBar;
    private TextView whiteningValueText;
    private SeekBar strengthSeekBar;
    private TextView strengthValueText;
    private RelativeLayout beautyLayout;
    private TextView inTimeText;
    private TextView outTimeText;
    private RangeProgressBar rangeProgressBar;
    private RelativeLayout cutMusicLayout;
    private RelativeLayout filterLayout;
    private Button completeButton;
    private Button cancelButton;
    private AdjustListener listener;
    private long musicDuration;
    private int currentMode = 1; // 1:beauty 2:cutMusic 3:filter
    // 保存之前值以便取消的时候恢复原有状态
    private double whiteningValue;
    private double strengthValue;
    /**
     * Filled by getPreFilterPos from the adapter's selection and written back to the adapter on
     * cancel in filter mode.
     */
    private int preFilterPos;
    private long preInTime;
    private long preOutTime;
    /**
     * Range bar thumb values taken by the two getRangeProgressBar... methods and put back on the
     * bar on cancel in music mode; they stay 0 if those methods were never called.
     */
    private float firstPointX;
    private float secondPointX;

    private FxAdapter adapter = new FxAdapter();

    public AdjustOptionsCtl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.capture_adjust_options_ctl, this);
        initViews();
    }

    public void setPreInTime(long preInTime) {
        this.preInTime = preInTime;
    }

    public void setPreOutTime(long preOutTime) {
        this.preOutTime = preOutTime;
    }

    public void setPreWhitening(double whitening) {
        this.whiteningValue = whitening;
    }

    public void setPreStrength(double strength) {
        this.strengthValue = strength;
    }

    /**
     * Returns nothing: it copies the adapter's current selection into preFilterPos, so it has to
     * run before the user picks a new filter for Cancel to restore the old one.
     */
    public void getPreFilterPos() {
        preFilterPos = adapter.selectedPosition;
    }

    public void setOnAdjustOptionsCtlListener(AdjustListener listener) {
        this.listener = listener;
    }

    public void setWhiteningSeekBarMax(int progress) {
        whiteningSeekBar.setMax(progress);
    }

    public void setStrengthSeekBarMax(int progress) {
        strengthSeekBar.setMax(progress);
    }

    public void setWhiteningSeekBarProgress(int progress) {
        whiteningSeekBar.setProgress(progress);
    }

    public void setStrengthSeekBarProgress(int progress) {
        strengthSeekBar.setProgress(progress);
    }

    /**
     * Returns nothing: it stores the bar's current first thumb value for Cancel to restore, so
     * call it before the panel is edited.
     */
    public void getRangeProgressBarFirstPointX() {
        firstPointX = rangeProgressBar.getFirstValue();
    }

    public void getRangeProgressBarSecondPointX() {
        secondPointX = rangeProgressBar.getSecondValue();
    }

    /**
     * Looks up the children inflated by the constructor and wires their listeners, so it depends
     * on the layout already being inflated.
     */
    private void initViews() {
        whiteningSeekBar = (SeekBar) findViewById(R.id.skin_whitening_seek_bar);
        whiteningValueText = (TextView) findViewById(R.id.skin_whitening_cur_value);
        strengthSeekBar = (SeekBar) findViewById(R.id.skin_dermabrasion_seek_bar);
        strengthValueText = (TextView) findViewById(R.id.skin_dermabrasion_cur_value);
        whiteningSeekBar.setMax(100);
        whiteningSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..100 maps to 0.00..1.00, e.g. 37 becomes 0.37 and is shown as "0.37"
                // in the default locale's number format.
                double value = progress * 0.01d;
                whiteningValueText.setText(String.format(Locale.getDefault(), "%.2f", value));
                if (listener != null) {
                    listener.onWhiteningChanged(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The bar starts at 0, so this fires onProgressChanged and sets the label to 1.00. No
        // listener can be set yet during construction, so nothing is reported.
        whiteningSeekBar.setProgress(100);

        strengthSeekBar.setMax(100);
        strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                double value = progress * 0.01d;
                strengthValueText.setText(String.format(Locale.getDefault(), "%.2f", value));
                if (listener != null) {
                    listener.onStrengthChanged(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same mapping for smoothing, so its label starts at 0.50.
        strengthSeekBar.setProgress(50);

        inTimeText = (TextView) findViewById(R.id.in_time);
        outTimeText = (TextView) findViewById(R.id.out_time);
        rangeProgressBar = (RangeProgressBar) findViewById(R.id.rang_progress_bar);
        inTimeText.setText(formatTime(0));
        // musicDuration is still 0 during construction, so this shows 00:00 until setMusicDuration
        // supplies the real length.
        outTimeText.setText(formatTime((int) musicDuration));
        rangeProgressBar.setOndataChanged(new RangeProgressBar.OnDataChangedListener() {

            @Override
            public void onFirstDataChanged(float v) {
                Log.d("AdjustOptionsCtl", "onFirstDataChange: " + v);
                // The code treats v as a percentage: the duration is divided by 100 in long
                // arithmetic and then scaled. For 60000 ms and v = 25 that gives 600 * 25 = 15000
                // ms, shown as 00:15.
                long firstTime = (long) ((musicDuration / 100) * v);
                inTimeText.setText(formatTime((int) firstTime));
                if (listener != null) {
                    listener.onInTimeChanged(firstTime);
                }
            }

            @Override
            public void onSecondDataChanged(float v) {
                Log.d("AdjustOptionsCtl", "onSecondDataChange: " + v);
                long secondTime = (long) ((musicDuration / 100) * v);
                outTimeText.setText(formatTime((int) secondTime));
                if (listener != null) {
                    listener.onOutTimeChanged(secondTime);
                }
            }
        });

        beautyLayout = (RelativeLayout) findViewById(R.id.beauty_layout);
        cutMusicLayout = (RelativeLayout) findViewById(R.id.cut_music_layout);
        filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
        // All three panels start hidden, and a set...LayoutVisibility call reveals one.
        beautyLayout.setVisibility(GONE);
        cutMusicLayout.setVisibility(GONE);
        filterLayout.setVisibility(GONE);

        completeButton = (Button) findViewById(R.id.operation_complete);
        cancelButton = (Button) findViewById(R.id.operation_cancel);

        completeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values were already sent while dragging, so completing only hides the control
                // and reports which panel was open.
                setVisibility(INVISIBLE);
                if (listener != null) {
                    listener.onCompleted(currentMode);
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(INVISIBLE);
                // Each mode sends its stored pre-edit values back through the listener. The music
                // and filter cases also reset the range thumbs or adapter selection, but only
                // inside the listener check.
                switch (currentMode) {
                    case 1:
                        if (listener != null) {
                            listener.onStrengthChanged(strengthValue);
                            listener.onWhiteningChanged(whiteningValue);
                        }
                        break;
                    case 2:
                        if (listener != null) {
                            listener.onInTimeChanged(preInTime);
                            listener.onOutTimeChanged(preOutTime);
                            rangeProgressBar.setFirstValue(firstPointX);
                            rangeProgressBar.setSecondValue(secondPointX);
                        }
                        break;
                    case 3:
                        if (listener != null) {
                            listener.onFilterChanged(preFilterPos);
                            // Rebinding every row clears the highlight from the abandoned choice
                            // and draws it on the restored one.
                            adapter.selectedPosition = preFilterPos;
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                if (listener != null) {
                    listener.onCancel(currentMode);
                }
            }
        });
    }

    /**
     * Shows or hides the whole control together with the beauty panel. currentMode becomes 1 only
     * on VISIBLE, so hiding keeps the previous mode, and the other two panels are left untouched.
     */
    public void setBeautyLayoutVisibility(int visibility) {
        this.setVisibility(visibility);
        beautyLayout.setVisibility(visibility);
        if (visibility == VISIBLE) {
            currentMode = 1;
        }
    }

    /**
     * Same pattern for the music trim panel, mode 2.
     */
    public void setCutMusicLayoutVisibility(int visibility) {
        this.setVisibility(visibility);
        cutMusicLayout.setVisibility(visibility);
        if (visibility == VISIBLE) {
            currentMode = 2;
        }
    }

    /**
     * Same pattern for the filter panel, mode 3.
     */
    public void setFilterLayoutVisibility(int visibility) {
        this.setVisibility(visibility);
        filterLayout.setVisibility(visibility);
        if (visibility == VISIBLE) {
            currentMode = 3;
        }
    }

    /**
     * Sets the length in milliseconds that range values are scaled against and resets the labels
     * to the full span, 00:00 to the total length.
     */
    public void setMusicDuration(long duration) {
        musicDuration = duration;
        inTimeText.setText(formatTime(0));
        outTimeText.setText(formatTime((int) musicDuration));
    }

    /**
     * Converts milliseconds to mm:ss, or hh:mm:ss from one hour up. For example, 3725000 ms is
     * 3725 s: hours 1, minutes 125 / 60 = 2, seconds 5, giving 01:02:05, while 125000 ms gives
     * 02:05.
     */
    private String formatTime(int duration) {
        int totalSeconds = duration / 1000;
        int remainder = totalSeconds % 3600;
        int hours = totalSeconds / 3600;
        int minutes = remainder / 60;
        int seconds = totalSeconds % 60;
        String mark = "%02d:%02d";
        if (hours > 0) {
            mark += ":%02d";
            return String.format(mark, hours, minutes, seconds);
        }
        return String.format(mark, minutes, seconds);
    }

    /**
     * Lists filter items and highlights the one at selectedPosition. bindHolder tags each row's
     * view with its position, so the single click handler shared by all rows can tell which row
     * was tapped.
     */
    private static class FxAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private List<FxItem> items;
        private ItemClickListener itemClickListener;
        public int selectedPosition;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FxViewHolder fxHolder = (FxViewHolder) holder;
            bindHolder(fxHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public FxViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.capture_fx_item, parent, false);
            view.setOnClickListener(this);
            return new FxViewHolder(view);
        }

        public void bindHolder(FxViewHolder holder, int position) {
            holder.nameView.setText(items.get(position).getName());
            // A nonzero local resource id wins; otherwise the image is loaded from its URL with a
            // placeholder drawable.
            if (items.get(position).getImageResId() != 0) {
                holder.thumbView.setImageResource(items.get(position).getImageResId());
            } else {
                ImageLoader.displayImage(items.get(position).getImageUrl(), holder.thumbView, R.drawable.default_user_icon);
            }

            holder.itemView.setTag(position);

            // The selected row gets a blue label with white text, and every other row a white
            // label with grey text.
            if (selectedPosition == position) {
                holder.nameView.setBackgroundColor(Color.parseColor("#3db7ff"));
                holder.nameView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.nameView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.nameView.setTextColor(Color.parseColor("#575757"));
            }
        }

        @Override
        public int getItemCount() {
            // Reports no rows while items is unset.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onClick(View v) {
            // The item listener sees the tapped position before the selection moves. The old row
            // and then the new one are refreshed, so only one stays highlighted.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, (int) v.getTag());
            }
            notifyItemChanged(selectedPosition);
            selectedPosition = (int) v.getTag();
            notifyItemChanged(selectedPosition);
        }

        public class FxViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbView;
            TextView nameView;

            public FxViewHolder(View itemView) {
                super(itemView);
                thumbView = (ImageView) itemView.findViewById(R.id.fxThumb);
                nameView = (TextView) itemView.findViewById(R.id.fxName);
            }
        }

        public interface ItemClickListener {
            void onItemClick(View view, int position);
        }
    }

    /**
     * Whitening and strength come from the sliders as 0.00 to 1.00 and times in milliseconds. The
     * mode passed to onCompleted and onCancel is 1 for beauty, 2 for music trim and 3 for filter,
     * as in currentMode.
     */
    public interface AdjustListener {
        void onWhiteningChanged(double whitening);

        void onStrengthChanged(double strength);

        void onInTimeChanged(long time);

        void onOutTimeChanged(long time);

        void onFilterChanged(int pos);

        void onCompleted(int mode);

        void onCancel(int mode);
    }
}
