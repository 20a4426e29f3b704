// Stand-in for the Meishe (meicam) SDK NvsAssetPackageManager: remembers effect packages as installed under their file name.
package com.meicam.sdk;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class NvsAssetPackageManager {
	public static final int ASSET_PACKAGE_TYPE_VIDEOFX = 0;

	private final Set<String> installed = new HashSet<String>();

	NvsAssetPackageManager() {
	}

	/**
	 * The package id (the file name without extension) is appended to packageId. Returns 0 when
	 * installed, 2 when it already was, 1 when the file is missing.
	 */
	public int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int type, boolean synchronous,
			StringBuilder packageId) {
		if (assetPackageFilePath == null
				|| (!assetPackageFilePath.startsWith("assets:/") && !new File(assetPackageFilePath).isFile())) {
			return 1;
		}
		String name = assetPackageFilePath.substring(assetPackageFilePath.lastIndexOf('/') + 1);
		String id = name.indexOf('.') < 0 ? name : name.substring(0, name.indexOf('.'));
		if (packageId != null) {
			packageId.append(id);
		}
		return installed.add(id) ? 0 : 2;
	}
}
