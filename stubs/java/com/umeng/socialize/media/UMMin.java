// Stand-in for Umeng share's WeChat mini-program media.
package com.umeng.socialize.media;

/**
 * WeChat mini-program share media that keeps a url, path and user name.
 */
public class UMMin extends BaseMediaObject {
	public final String url;
	public String path;
	public String userName;

	public UMMin(String url) {
		this.url = url;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
