package com.telnolio.model;

import android.graphics.Bitmap;

/**
 * A preview frame drawn from a bitmap, such as the title card of a recording.
 */
public class AnimDrawableItem {
	private Bitmap bitmap;

	public AnimDrawableItem(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
