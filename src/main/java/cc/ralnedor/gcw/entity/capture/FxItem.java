/*
 * Holds one effect entry for display: a name, an image given either as an int resource id or as a
 * URL, and a select value, with further ids, URLs and counters set through setters. The
 * constructors fill only name, imageResId and select; everything else stays null or 0 until set.
 */
package cc.ralnedor.gcw.entity.capture;

import java.io.Serializable;

public class FxItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fxAuthUrl;
	private String fxUrl;
	private int id;
	/**
	 * Set only by the constructors, since there is no setter, so an item built with the
	 * no-argument constructor keeps 0.
	 */
	private int imageResId;
	private String imageUrl;
	private String name;
	private String packageName;
	private int select;
	private int sortNumber;
	private int useCount;

	public void setFxAuthUrl(String fxAuthUrl) {
		this.fxAuthUrl = fxAuthUrl;
	}

	public void setFxUrl(String fxUrl) {
		this.fxUrl = fxUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getImageResId() {
		return imageResId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	public void setSortNumber(int sortNumber) {
		this.sortNumber = sortNumber;
	}

	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}

	public FxItem() {
	}

	public FxItem(String name, int imageResId) {
		this.name = name;
		this.imageResId = imageResId;
	}

	public FxItem(String name, int imageResId, int select) {
		this(name, imageResId);
		this.select = select;
	}
}
