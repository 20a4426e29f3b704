package cc.ralnedor.gcw.entity.discover;

import java.io.Serializable;

/**
 * One entry of the discover feed: type picks the row, data holds its payload (labels, a Video, an Article, a Show, albums or ads).
 */
public class DiscoverItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object data;
	private int type;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
