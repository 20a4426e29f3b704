package cc.ralnedor.gcw.utils.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/** The SIM's own phone number, when the system gives it out. */
public class PhoneHelper {

	private final Context context;

	public PhoneHelper(Context context) {
		this.context = context;
	}

	/** The number without a leading "+86", or "" when it is unknown or not permitted. */
	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public String getPhoneNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			if (number == null) {
				return "";
			}
			return number.startsWith("+86") ? number.substring(3) : number;
		} catch (Exception e) {
			return "";
		}
	}
}
