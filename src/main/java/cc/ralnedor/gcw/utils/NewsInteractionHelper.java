/*
 * Keeps the group ids of liked and favoured news items in memory only. The record calls add an id
 * and the cancel calls remove one, so a repeated record, or a cancel for an id that was never
 * recorded, changes nothing.
 */
package cc.ralnedor.gcw.utils;

import com.bytedance.sdk.dp.IDPNativeData;

import java.util.LinkedHashSet;
import java.util.Set;

/** The news items the user liked or favoured in this run, by group id. */
public class NewsInteractionHelper {

	private static NewsInteractionHelper instance;

	/**
	 * The ids stay in the order they were first added.
	 */
	private final Set<Long> liked = new LinkedHashSet<Long>();

	private final Set<Long> favored = new LinkedHashSet<Long>();

	public static synchronized NewsInteractionHelper getInstance() {
		if (instance == null) {
			instance = new NewsInteractionHelper();
		}
		return instance;
	}

	public void recordLike(IDPNativeData data) {
		liked.add(data.getGroupId());
	}

	public void cancelLike(IDPNativeData data) {
		liked.remove(data.getGroupId());
	}

	public void recordFavor(IDPNativeData data) {
		favored.add(data.getGroupId());
	}

	public void cancelFavor(IDPNativeData data) {
		favored.remove(data.getGroupId());
	}
}
