// Stand-in for the Meishe (meicam) SDK NvsVideoClip: a video or picture clip that keeps its effects.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsVideoClip extends NvsClip {
	private final List<NvsVideoFx> fxs = new ArrayList<NvsVideoFx>();

	NvsVideoClip(NvsTrack track, String filePath, long inPoint, long trimIn, long trimOut) {
		super(track, filePath, inPoint, trimIn, trimOut);
	}

	public void setExtraVideoRotation(int rotation) {
	}

	public NvsVideoFx appendBeautyFx() {
		NvsVideoFx fx = new NvsVideoFx("Beauty");
		fxs.add(fx);
		return fx;
	}

	public NvsVideoFx appendPackagedFx(String fxPackageId) {
		if (fxPackageId == null || fxPackageId.length() == 0) {
			return null;
		}
		NvsVideoFx fx = new NvsVideoFx(fxPackageId);
		fxs.add(fx);
		return fx;
	}

	public void removeAllFx() {
		fxs.clear();
	}
}
