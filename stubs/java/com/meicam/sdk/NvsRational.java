// Stand-in for the Meishe (meicam) SDK NvsRational: a numerator/denominator pair.
package com.meicam.sdk;

public class NvsRational {
	public int num;
	public int den;

	public NvsRational(int num, int den) {
		this.num = num;
		this.den = den;
	}
}
