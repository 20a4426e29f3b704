package com.telnolio.media;

/**
 * An avatar animation entry of a foreground animation list, bound by the path of its file.
 */
public class AvatorAnimItem {
	private String path;

	public AvatorAnimItem(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
