package cc.ralnedor.gcw.utils.validate;

/** Checks mainland mobile numbers: 11 digits starting with 1. */
public class PhoneValidator {

	public static boolean isValidPhone(String phone) {
		return phone != null && phone.trim().matches("1\\d{10}");
	}
}
