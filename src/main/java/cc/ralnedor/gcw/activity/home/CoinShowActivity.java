/*
 * Shows a popup screen built from a PopInfo passed in the intent under "popInfo": a title and a
 * list of image-and-text rows, some of which open a link. The PopInfo's closingMode decides how
 * the screen closes. Mode 0 closes it by timer after three seconds, mode 1 waits for a tap on the
 * background or the close button, and other values set up neither. Without a PopInfo the activity
 * finishes, and showContent instead fills coin, reason and experience text from fields of this
 * class.
 */
package cc.ralnedor.gcw.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.result.PopInfo;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CoinShowActivity extends Activity {
	private int experience;
	private String coinCount;
	private String reason;
	private RelativeLayout rootLayout;
	private TextView titleView;
	private TextView coinCountView;
	private TextView reasonView;
	private TextView coinLabel;
	private TextView experienceView;
	private ListView itemList;
	private ImageButton closeButton;
	
	private PopInfo popInfo;
	
	/**
	 * A value of -1 means no timer; showContent sets 3000 ms when closingMode is 0.
	 */
	private long closeDelay = -1;//默认没定时关闭，必须手动

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.coin_show);
		
		popInfo = (PopInfo) getIntent().getSerializableExtra("popInfo");
		// finish() does not end onCreate, so initViews and showContent still run, and showContent
		// then takes its non-PopInfo branch.
		if (popInfo == null) {
			finish();
		}
		
		initViews();
		
		showContent();
	}
	
	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.layout);
		coinCountView = (TextView) findViewById(R.id.textview_coin_count);
		reasonView = (TextView) findViewById(R.id.reason);
		coinLabel = (TextView) findViewById(R.id.textView4);
		experienceView = (TextView) findViewById(R.id.textView5);
		titleView = (TextView) findViewById(R.id.title);
		itemList = (ListView) findViewById(R.id.listView);
		// The list itself takes no clicks; instead, each row's inner layout gets its own listener
		// in the adapter.
		itemList.setClickable(false);
		itemList.setFocusable(false);
		closeButton = (ImageButton) findViewById(R.id.iv_cancle);
		
	}
	
	public void showContent() {
		if (popInfo != null) {
			titleView.setText(popInfo.title);

			if (popInfo.closingMode == 0) {
				closeDelay = 3000L;
			} else if (popInfo.closingMode == 1) {
				closeDelay = -1L;
				rootLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						CoinShowActivity.this.finish();
						// Passing 0 and 0 closes the screen with no transition animation.
						CoinShowActivity.this.overridePendingTransition(0, 0);
					}
				});
				
				closeButton.setVisibility(View.VISIBLE);
				closeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CoinShowActivity.this.finish();
						CoinShowActivity.this.overridePendingTransition(0, 0);
					}
				});
			}
			
			if (popInfo.popItemInfos != null) {
				itemList.setAdapter(new BaseAdapter() {
					
					@Override
					public View getView(final int position, View convertView, ViewGroup parent) {
						if (convertView == null) {
							convertView = LayoutInflater.from(CoinShowActivity.this).inflate(R.layout.dialog_coin_list_item, null);
						}
						ImageView imageview = (ImageView) convertView.findViewById(R.id.imageview);
						TextView textView = (TextView) convertView.findViewById(R.id.textview);//dialog_coin_list_item
						
						// Each entry is indexed as image source [0], text [1] and link [2].
						ImageLoader.displayImage(popInfo.popItemInfos.get(position)[0], imageview);
						textView.setText(popInfo.popItemInfos.get(position)[1]);
						ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
						// A row with a non-blank link shows an arrow, and tapping it opens the
						// link and then closes this screen.
						if (StringUtils.isNotBlank(popInfo.popItemInfos.get(position)[2])) {
							arrow.setVisibility(View.VISIBLE);
							convertView.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									UrlUtils.openUrl(CoinShowActivity.this, popInfo.popItemInfos.get(position)[2], 0);
									CoinShowActivity.this.finish();
									CoinShowActivity.this.overridePendingTransition(0, 0);
								}
							});
						} else {
							arrow.setVisibility(View.GONE);
							// The listener is cleared because convertView may be a recycled row
							// that still holds another row's link.
							convertView.findViewById(R.id.layout).setOnClickListener(null);
						}
						return convertView;
					}
					
					@Override
					public long getItemId(int position) {
						return 0;
					}
					
					@Override
					public Object getItem(int position) {
						return null;
					}
					
					@Override
					public int getCount() {
						return popInfo.popItemInfos.size();
					}
				});
			}
		} else {
			// The coin text and its label are hidden when the count is null, empty or "0".
			if (coinCount == null || coinCount.equals("") || coinCount.equals("0")) {
				coinLabel.setVisibility(View.GONE);
				coinCountView.setVisibility(View.GONE);
			} else {
				coinCountView.setText(coinCount);
			}
			
			if (StringUtils.isBlank(reason)) {
				reasonView.setVisibility(View.GONE);
			} else {
				reasonView.setVisibility(View.VISIBLE);
				reasonView.setText(reason);
			}
			
			
			if (experience > 0) {
				experienceView.setVisibility(View.VISIBLE);
				// A full-width comma joins the experience text to a visible coin count; when it
				// stands alone, it starts without one.
				if (coinCountView.getVisibility() == View.VISIBLE) {
					experienceView.setText("，" + experience + "点经验");
				} else {
					experienceView.setText(experience + "点经验");
				}
			}
		}
		if (closeDelay != -1L) {
			// Timer runs its task on its own thread; the task cancels the timer so that thread
			// ends after the single close.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					CoinShowActivity.this.finish();
					CoinShowActivity.this.overridePendingTransition(0, 0);
				}
			}, closeDelay);
		}
	}
}
