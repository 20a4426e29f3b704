// Stand-in for the Meishe (meicam) SDK NvsVideoFx: an effect put on a video clip.
package com.meicam.sdk;

public class NvsVideoFx extends NvsFx {
	NvsVideoFx(String name) {
		super(name);
	}
}
