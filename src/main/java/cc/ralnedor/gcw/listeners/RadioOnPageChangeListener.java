package cc.ralnedor.gcw.listeners;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

/** Keeps a tab RadioGroup in step with its ViewPager: page i checks the button radioIds[i]. */
public class RadioOnPageChangeListener implements ViewPager.OnPageChangeListener {

	private final RadioGroup radioGroup;

	private final int[] radioIds;

	public RadioOnPageChangeListener(Context context, RadioGroup radioGroup, int[] radioIds) {
		this.radioGroup = radioGroup;
		this.radioIds = radioIds;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (position >= 0 && position < radioIds.length && radioGroup.getCheckedRadioButtonId() != radioIds[position]) {
			radioGroup.check(radioIds[position]);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
