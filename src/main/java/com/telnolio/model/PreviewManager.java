package com.telnolio.model;

/**
 * The size preview frames are drawn at.
 */
public class PreviewManager {
	public static final int EXPECTED_PREVIEW_W = 640;
	public static final int EXPECTED_PREVIEW_H = 480;
}
