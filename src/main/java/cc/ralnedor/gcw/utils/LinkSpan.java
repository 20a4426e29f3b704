package cc.ralnedor.gcw.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A link inside text: a tap opens its url through UrlUtils; drawn without underline. */
public class LinkSpan extends ClickableSpan {

	private final Context context;

	private final String url;

	public LinkSpan(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		UrlUtils.openUrl(context, url, 0);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
