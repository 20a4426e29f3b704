// Stand-in for the Meishe (meicam) SDK NvsFx: an effect that keeps the parameters it is given.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsFx {
	private final String name;
	private final Map<String, Double> floatVals = new HashMap<String, Double>();

	NvsFx(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setFloatVal(String paramName, double val) {
		floatVals.put(paramName, val);
	}
}
