/*
 * Holds a single tag name that this class reads but never assigns.
 */
package cc.ralnedor.gcw.entity.course;

import java.io.Serializable;

public class AlbumTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tagName;

	public String getTagName() {
		return tagName;
	}
}
