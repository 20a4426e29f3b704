package cc.ralnedor.gcw.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/** A user's nickname; members' names come in the color the server gives ("rrggbb" or "#rrggbb"). */
public class UserNicknameView extends TextView {

	public UserNicknameView(Context context) {
		super(context);
	}

	public UserNicknameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A blank or unreadable color leaves the current one. */
	public void setTextColor(String color) {
		if (color == null || color.trim().length() == 0) {
			return;
		}
		String value = color.trim();
		try {
			setTextColor(Color.parseColor(value.startsWith("#") ? value : "#" + value));
		} catch (IllegalArgumentException e) {
		}
	}
}
