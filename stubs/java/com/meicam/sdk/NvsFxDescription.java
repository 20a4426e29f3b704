// Stand-in for the Meishe (meicam) SDK NvsFxDescription: the parameters a built-in effect takes.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NvsFxDescription {
	private final List<ParamInfoObject> params = new ArrayList<ParamInfoObject>();

	NvsFxDescription(String fxName) {
		// Only "Beauty" gets parameters here; other names give an empty list, unlike Meishe, which
		// describes each built-in effect.
		if ("Beauty".equals(fxName)) {
			params.add(new ParamInfoObject("Strength", 0.5, 1));
			params.add(new ParamInfoObject("Whitening", 0, 1));
			params.add(new ParamInfoObject("Reddening", 0, 1));
		}
	}

	public List<ParamInfoObject> getAllParamsInfo() {
		return params;
	}

	public static class ParamInfoObject extends HashMap<String, Object> {
		ParamInfoObject(String name, double defVal, double maxVal) {
			put("paramName", name);
			put("paramType", "FLOAT");
			put("floatDefVal", defVal);
			put("floatMinVal", 0.0);
			put("floatMaxVal", maxVal);
		}

		public String getString(String key) {
			Object val = get(key);
			return val == null ? null : val.toString();
		}

		public double getFloat(String key) {
			Object val = get(key);
			return val instanceof Number ? ((Number) val).doubleValue() : 0;
		}
	}
}
