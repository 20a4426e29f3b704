/*
 * Shows a panel of seven sign slots and a rules panel inside one dialog, and passes the user's
 * actions to an OnSignActionListener. Two grids share the signs list: the top grid draws slots 1–4
 * from indices 0–3, and the bottom grid draws slots 5–7 from indices 4–6. signState decides at
 * creation whether the sign button is active. Pressing it reports action 1, and both close buttons
 * report action 3. The rules text and the back button swap the two panels with a slide-out, then
 * slide-in animation, and the mall button opens mallUrl when one is given.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.user.Sign;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.NonScrollListView;

import java.util.ArrayList;

/**
 * One click handler serves all five buttons and the rules text, and onClick picks the action by
 * view id.
 */
public class SignDialog extends Dialog implements View.OnClickListener{

    private Context context;

    /**
     * The constructor replaces this list. Items 0–6 are read by position, so the list must hold at
     * least seven entries for both grids to draw.
     */
    private ArrayList<Sign> signs = new ArrayList<Sign>();

    private SignAdapter topAdapter,bottomAdapter;

    private GridView topGridView, bottomGridView;

    private LinearLayout ruleLayout;

    private NonScrollListView ruleListView;

    private ArrayAdapter ruleAdapter;

    private RelativeLayout signLayout;

    private ImageButton closeButton, signButton, mallButton,ruleCloseButton,backButton;

    private Animation animation;

    private TextView ruleTextView;

    /**
     * A value of 1 means the sign action is already done: the button is disabled, shows sign_isok
     * and skips the custom touch handling. Any other value leaves the button active.
     */
    private int signState;

    private String url;

    private ArrayList<String> rules;

    private OnSignActionListener listener;

    /**
     * flag is passed to Dialog as the theme resource id. The lists and the URL are kept as given
     * references, not copied.
     */
    public SignDialog(Context context, int flag, ArrayList<Sign> signs,
                      int signState, String mallUrl, ArrayList<String> rules, OnSignActionListener clickListener) {
        super(context, flag);
        this.context = context;
        this.signs = signs;
        this.signState = signState;
        this.url = mallUrl;
        this.rules = rules;
        this.listener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView on the next line, because window features cannot be
        // requested once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_sign);
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.getWindow().setWindowAnimations(R.style.dialogWindowAnimTop);
        this.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        initViews();
    }

    private void initViews() {
        topGridView = (GridView) findViewById(R.id.dialog_sign_topGridView);
        bottomGridView = (GridView) findViewById(R.id.dialog_sign_bottomGridView);
        // The count also sets the adapter's mode: 4 draws the top row from signs 0–3, and 3 draws
        // the bottom row with indices offset by 4.
        topAdapter = new SignAdapter(context, 4);
        topGridView.setAdapter(topAdapter);
        bottomAdapter = new SignAdapter(context, 3);
        bottomGridView.setAdapter(bottomAdapter);

        closeButton = (ImageButton) findViewById(R.id.dialog_sign_close);
        ruleTextView = (TextView) findViewById(R.id.dialog_sign_ruleText);
        signButton = (ImageButton) findViewById(R.id.dialog_sign_btn);
        mallButton = (ImageButton) findViewById(R.id.dialog_sign_mall_btn);
        signLayout = (RelativeLayout) findViewById(R.id.dialog_sign_signLayout);
        ruleLayout = (LinearLayout) findViewById(R.id.dialog_sign_ruleLayout);
        backButton = (ImageButton) findViewById(R.id.dialog_sign_back);
        ruleCloseButton = (ImageButton) findViewById(R.id.dialog_sign_rule_close);
        ruleListView = (NonScrollListView) findViewById(R.id.dialog_sign_rule_listview);
        // Each rule string is shown in the sign_rule_item_text view of its own
        // dialog_sign_rule_item row.
        ruleAdapter = new ArrayAdapter(context,R.layout.dialog_sign_rule_item,R.id.sign_rule_item_text,rules);
        ruleListView.setAdapter(ruleAdapter);


        if (signState == 1) {
            signButton.setEnabled(false);
            signButton.setImageResource(R.drawable.sign_isok);
        } else {
            signButton.setImageResource(R.drawable.sign_ok);
        }

        // This listener takes the whole gesture so it can draw press feedback by hand. It tints
        // the icon on down, restores it on up, and fires the click only if the finger lifts inside
        // the button.
        signButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 已签到时不处理触摸
                if (signState == 1) {
                    // Returning false leaves the event to the view's own handling, so an
                    // already-signed button gets no tint and no forced click.
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Drawable d = signButton.getDrawable();
                        // MULTIPLY with common gray darkens the icon's pixels to show that the
                        // button is pressed.
                        d.setColorFilter(
                                context.getResources().getColor(R.color.color_common_gray),
                                PorterDuff.Mode.MULTIPLY);
                        signButton.setImageDrawable(d);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The same drawable has its filter cleared and is set back, so the button
                        // redraws untinted.
                        Drawable m = signButton.getDrawable();
                        m.clearColorFilter();
                        signButton.setImageDrawable(m);
                        // The event coordinates are relative to the view, so this checks that the
                        // release point lies within 0..width and 0..height. Lifting outside still
                        // clears the tint but does not click.
                        if (event.getX() >= 0 && event.getX() < v.getWidth()
                                && event.getY() >= 0 && event.getY() < v.getHeight()) {
                            signButton.performClick();
                        }
                        break;
                    default:
                        break;
                }
                // Returning true for every action keeps the later move and up events coming to
                // this listener.
                return true;
            }
        });

        mallButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Drawable d = mallButton.getDrawable();
                        d.setColorFilter(context.getResources().getColor(R.color.color_common_gray),
                                PorterDuff.Mode.MULTIPLY);
                        mallButton.setImageDrawable(d);
                        break;
                    case MotionEvent.ACTION_UP:
                        Drawable m = mallButton.getDrawable();
                        m.clearColorFilter();
                        mallButton.setImageDrawable(m);
                        // Unlike the sign button, the mall button clicks on any up event, wherever
                        // the finger is released.
                        mallButton.performClick();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // For the sign and mall buttons, clicks arrive through the performClick calls above,
        // because their touch listeners consume the touch events.
        closeButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
        ruleTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        ruleCloseButton.setOnClickListener(this);
        mallButton.setOnClickListener(this);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed, so the dialog does not dismiss itself on back. Closing is
        // left to how the listener handles action 3.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_sign_back:
                // The rules panel is hidden at once and its out animation plays. Only when that
                // animation ends does the sign panel slide in, so the two panels never animate at
                // the same time.
                animation = AnimationUtils.loadAnimation(context, R.anim.out_from_top);
                ruleLayout.startAnimation(animation);
                ruleLayout.setVisibility(View.GONE);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A fresh animation is loaded here so the in animation does not replace
                        // the out animation held in the shared field.
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.in_from_top);
                        signLayout.startAnimation(anim);
                        signLayout.setVisibility(View.VISIBLE);

                    }
                });
                break;
            case R.id.dialog_sign_close:
                listener.onSignAction(3);
                break;
            case R.id.dialog_sign_btn:
                signButton.setEnabled(false);
                listener.onSignAction(1);
                break;
            case R.id.dialog_sign_ruleText:
                // This mirrors the back case: the sign panel slides out, and when that ends the
                // rules panel slides in. The shared animation field is reassigned on each tap.
                animation = AnimationUtils.loadAnimation(context, R.anim.out_from_top);
                signLayout.startAnimation(animation);
                signLayout.setVisibility(View.GONE);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation in_anim = AnimationUtils.loadAnimation(context, R.anim.in_from_top);
                        ruleLayout.startAnimation(in_anim);
                        ruleLayout.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.dialog_sign_rule_close:
                listener.onSignAction(3);
                break;
            case R.id.dialog_sign_mall_btn:
                // A null or empty mallUrl makes the mall button do nothing beyond its press tint.
                if (url != null && !url.equals("")) {
                    UrlUtils.openUrl(context, url,0);
                }
                break;
        }
    }

    /**
     * Builds the cells of one grid. count both sets how many cells there are and picks which slice
     * of signs is drawn. getItem and getItemId return placeholders because the grid needs only the
     * views.
     */
    private class SignAdapter extends BaseAdapter {

        private LayoutInflater inflate;

        private int count;

        /**
         * The holder is an adapter field that every getView call reassigns, so it is valid only
         * inside that call.
         */
        private SignItemHolder holder;

        public SignAdapter(Context context, int count) {
            inflate = LayoutInflater.from(context);
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This is the usual view recycling: a new cell is inflated and its three child views
            // are stored in its tag, and a reused cell gets them back from the tag.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.dialog_sign_item, null);
                holder = new SignItemHolder();
                holder.iconImage = (ImageView) convertView.findViewById(R.id.dialog_sign_item_img);
                holder.coinText = (TextView) convertView.findViewById(R.id.dialog_sign_item_coinCount);
                holder.checkImage = (ImageView) convertView.findViewById(R.id.dialog_sign_item_chooseImg);
                convertView.setTag(holder);
            } else {
                holder = (SignItemHolder) convertView.getTag();
            }
            if (count == 4) {
                // The coin label is the slot's coin count followed by the gold-coin suffix.
                holder.coinText.setText(signs.get(position).getCoinCount() + "金币");
                switch (position) {
                    case 0:
                        // isSigned is compared as the string "0", and any other value counts as
                        // signed. An unsigned slot shows sign_nubN when getIsToday is 1 and
                        // sign_no_nubN otherwise, with the check mark hidden. A signed slot shows
                        // sign_nubN with the check mark. For example, an unsigned slot at position
                        // 2 that is today shows sign_nub3 and no check.
                        if (signs.get(position).getIsSigned().equals("0")) {
                            if (signs.get(position).getIsToday() == 1) {
                                holder.iconImage.setImageResource(R.drawable.sign_nub1);
                            } else {
                                holder.iconImage.setImageResource(R.drawable.sign_no_nub1);
                            }
                            holder.checkImage.setVisibility(View.GONE);
                        } else {
                            holder.iconImage.setImageResource(R.drawable.sign_nub1);
                            holder.checkImage.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if (signs.get(position).getIsSigned().equals("0")) {
                            if (signs.get(position).getIsToday() == 1) {
                                holder.iconImage.setImageResource(R.drawable.sign_nub2);
                            } else {
                                holder.iconImage.setImageResource(R.drawable.sign_no_nub2);
                            }
                            holder.checkImage.setVisibility(View.GONE);
                        } else {
                            holder.iconImage.setImageResource(R.drawable.sign_nub2);
                            holder.checkImage.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (signs.get(position).getIsSigned().equals("0")) {
                            if (signs.get(position).getIsToday() == 1) {
                                holder.iconImage.setImageResource(R.drawable.sign_nub3);
                            } else {
                                holder.iconImage.setImageResource(R.drawable.sign_no_nub3);
                            }
                            holder.checkImage.setVisibility(View.GONE);
                        } else {
                            holder.iconImage.setImageResource(R.drawable.sign_nub3);
                            holder.checkImage.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if (signs.get(position).getIsSigned().equals("0")) {
                            if (signs.get(position).getIsToday() == 1) {
                                holder.iconImage.setImageResource(R.drawable.sign_nub4);
                            } else {
                                holder.iconImage.setImageResource(R.drawable.sign_no_nub4);
                            }
                            holder.checkImage.setVisibility(View.GONE);
                        } else {
                            holder.iconImage.setImageResource(R.drawable.sign_nub4);
                            holder.checkImage.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }else if(count == 3){
                // Bottom grid positions 0–2 map to signs 4–6 and icons nub5–nub7. For example,
                // position 1 reads signs.get(5) and uses sign_nub6 or sign_no_nub6.
                holder.coinText.setText(signs.get(position+4).getCoinCount() + "金币");
                switch(position){
                    case 0:
                        if (signs.get(position+4).getIsSigned().equals("0")) {
                            if (signs.get(position+4).getIsToday() == 1) {
                                holder.iconImage.setImageResource(R.drawable.sign_nub5);
                            } else {
                                holder.iconImage.setImageResource(R.drawable.sign_no_nub5);
                            }
                            holder.checkImage.setVisibility(View.GONE);
                        } else {
                            holder.iconImage.setImageResource(R.drawable.sign_nub5);
                            holder.checkImage.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if (signs.get(position+4).getIsSigned().equals("0")) {
                            if (signs.get(position+4).getIsToday() == 1) {
                                holder.iconImage.setImageResource(R.drawable.sign_nub6);
                            } else {
                                holder.iconImage.setImageResource(R.drawable.sign_no_nub6);
                            }
                            holder.checkImage.setVisibility(View.GONE);
                        } else {
                            holder.iconImage.setImageResource(R.drawable.sign_nub6);
                            holder.checkImage.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (signs.get(position+4).getIsSigned().equals("0")) {
                            if (signs.get(position+4).getIsToday() == 1) {
                                holder.iconImage.setImageResource(R.drawable.sign_nub7);
                            } else {
                                holder.iconImage.setImageResource(R.drawable.sign_no_nub7);
                            }
                            holder.checkImage.setVisibility(View.GONE);
                        } else {
                            holder.iconImage.setImageResource(R.drawable.sign_nub7);
                            holder.checkImage.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }

            return convertView;
        }

    }


    /**
     * Holds the three child views of one dialog_sign_item cell so that getView avoids repeated
     * findViewById lookups.
     */
    private class SignItemHolder {
        private ImageView iconImage;
        private TextView coinText;
        private ImageView checkImage;
    }

    public interface OnSignActionListener {
        /**
         * actionId is 1 when the sign button is clicked and 3 when either close button is clicked.
         */
        public void onSignAction(int actionId);
    }

}
