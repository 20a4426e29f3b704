/*
 * Holds one day of a sign-in row: a coin count, a day name, its index and whether it is signed or
 * today, set only through setters.
 */
package cc.ralnedor.gcw.entity.user;

import java.io.Serializable;

public class Sign implements Serializable {

	private static final long serialVersionUID = 1L;

	private int coinCount;
	private String dayName;
	private int index;
	/**
	 * isSigned is a String while isToday is an int, so callers have to compare the two
	 * differently.
	 */
	private String isSigned;
	private int isToday;

	public int getCoinCount() {
		return coinCount;
	}

	public void setCoinCount(int coinCount) {
		this.coinCount = coinCount;
	}

	public void setDayName(String dayName) {
		this.dayName = dayName;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getIsSigned() {
		return isSigned;
	}

	public void setIsSigned(String isSigned) {
		this.isSigned = isSigned;
	}

	public int getIsToday() {
		return isToday;
	}

	public void setIsToday(int isToday) {
		this.isToday = isToday;
	}
}
