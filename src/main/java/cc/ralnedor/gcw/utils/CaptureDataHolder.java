/*
 * A process-wide singleton created lazily by getInstance, so every capture screen reads and writes
 * the same object. The getters hand out the live lists and the setters replace them by reference,
 * so a screen that edits a returned list changes what the next screen sees. Nothing here keeps the
 * lists the same length; code that adds or removes a clip has to update each list itself.
 */
package cc.ralnedor.gcw.utils;

import android.content.Context;

import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hands the clips of a shot (or of a photo album) from one capture screen to the next: per clip
 * the beauty flag and values, filter and effect, start and end, speed, music and whether it is
 * on, camera facing and recorded time; plus the chosen filter / effect. Also installs the
 * effect packages bundled in the assets.
 */
public class CaptureDataHolder {

	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static CaptureDataHolder instance;

	private Context context;

	private ArrayList<Boolean> clipBeautyFlags = new ArrayList<Boolean>();

	private ArrayList<Double> clipStrengths = new ArrayList<Double>();

	private ArrayList<Double> clipWhitenings = new ArrayList<Double>();

	private ArrayList<String> clipFxFilters = new ArrayList<String>();

	private ArrayList<String> clipSeEffects = new ArrayList<String>();

	private ArrayList<Long> clipStartPositions = new ArrayList<Long>();

	private ArrayList<Long> clipEndPositions = new ArrayList<Long>();

	private ArrayList<Float> clipSpeeds = new ArrayList<Float>();

	private ArrayList<OneMovieBean> clipMusics = new ArrayList<OneMovieBean>();

	private ArrayList<Boolean> clipHasMusic = new ArrayList<Boolean>();

	private ArrayList<Integer> clipFacings = new ArrayList<Integer>();

	private ArrayList<Double> clipRecordedTimes = new ArrayList<Double>();

	private int selectedFxIndex;

	private int selectedSeIndex;

	/**
	 * Starts as an empty string rather than null, so getFxName returns null only after
	 * setFxName(null).
	 */
	private String fxName = "";

	private String seName = "";

	/**
	 * Goes through getInstance, so it works whether or not the instance already exists; it holds
	 * the same class lock as getInstance.
	 */
	public static synchronized void init(Context context) {
		getInstance().context = context.getApplicationContext();
	}

	/**
	 * Synchronized on the class so two threads cannot each create an instance; the getters and
	 * setters below are not synchronized.
	 */
	public static synchronized CaptureDataHolder getInstance() {
		if (instance == null) {
			instance = new CaptureDataHolder();
		}
		return instance;
	}

	/**
	 * Installs every asset under dir ending with extension as a package of the given type and
	 * returns the package ids in file-name order. licenseExtension names the license file kept
	 * beside a package, if any.
	 */
	public ArrayList<StringBuilder> loadAssetPackages(NvsStreamingContext streamingContext, Context context, String dir,
			int type, String extension, String licenseExtension) {
		// An empty list is returned when listing the folder throws or yields null.
		ArrayList<StringBuilder> ids = new ArrayList<StringBuilder>();
		String[] files;
		try {
			files = context.getAssets().list(dir);
		} catch (Exception e) {
			return ids;
		}
		if (files == null) {
			return ids;
		}
		// Sorting makes the id order follow file names rather than the order AssetManager.list
		// returns.
		Arrays.sort(files);
		NvsAssetPackageManager manager = streamingContext.getAssetPackageManager();
		for (String file : files) {
			if (!file.endsWith(extension)) {
				continue;
			}
			String license = null;
			// The license path swaps extension for licenseExtension on the same base name: dir fx,
			// file a.pkg, extension .pkg and licenseExtension .lic give assets:/fx/a.lic.
			if (licenseExtension != null && licenseExtension.length() > 0) {
				license = "assets:/" + dir + "/" + file.substring(0, file.length() - extension.length()) + licenseExtension;
			}
			StringBuilder id = new StringBuilder();
			int result = manager.installAssetPackage("assets:/" + dir + "/" + file, license, type, true, id);
			// Only results 0 and 2 keep the id; any other code drops that package without
			// reporting it.
			if (result == 0 || result == 2) {
				ids.add(id);
			}
		}
		return ids;
	}

	/**
	 * Returns the live list, not a copy; changes made through it are seen by every later caller.
	 */
	public ArrayList<Boolean> getClipBeautyFlags() {
		return clipBeautyFlags;
	}

	/**
	 * Stores the caller's list by reference; passing null makes the getter return null.
	 */
	public void setClipBeautyFlags(ArrayList<Boolean> clipBeautyFlags) {
		this.clipBeautyFlags = clipBeautyFlags;
	}

	public ArrayList<Double> getClipStrengths() {
		return clipStrengths;
	}

	public void setClipStrengths(ArrayList<Double> clipStrengths) {
		this.clipStrengths = clipStrengths;
	}

	public ArrayList<Double> getClipWhitenings() {
		return clipWhitenings;
	}

	public void setClipWhitenings(ArrayList<Double> clipWhitenings) {
		this.clipWhitenings = clipWhitenings;
	}

	public ArrayList<String> getClipFxFilters() {
		return clipFxFilters;
	}

	public void setClipFxFilters(ArrayList<String> clipFxFilters) {
		this.clipFxFilters = clipFxFilters;
	}

	public ArrayList<String> getClipSeEffects() {
		return clipSeEffects;
	}

	public void setClipSeEffects(ArrayList<String> clipSeEffects) {
		this.clipSeEffects = clipSeEffects;
	}

	public ArrayList<Long> getClipStartPositions() {
		return clipStartPositions;
	}

	/**
	 * Start and end positions are separate lists; nothing here checks that each start has a
	 * matching end.
	 */
	public void setClipStartPositions(ArrayList<Long> clipStartPositions) {
		this.clipStartPositions = clipStartPositions;
	}

	public ArrayList<Long> getClipEndPositions() {
		return clipEndPositions;
	}

	public void setClipEndPositions(ArrayList<Long> clipEndPositions) {
		this.clipEndPositions = clipEndPositions;
	}

	public ArrayList<Float> getClipSpeeds() {
		return clipSpeeds;
	}

	public void setClipSpeeds(ArrayList<Float> clipSpeeds) {
		this.clipSpeeds = clipSpeeds;
	}

	public ArrayList<OneMovieBean> getClipMusics() {
		return clipMusics;
	}

	/**
	 * Stores the caller's list itself, so its OneMovieBean entries are shared with that caller.
	 */
	public void setClipMusics(ArrayList<OneMovieBean> clipMusics) {
		this.clipMusics = clipMusics;
	}

	public ArrayList<Boolean> getClipHasMusic() {
		return clipHasMusic;
	}

	public void setClipHasMusic(ArrayList<Boolean> clipHasMusic) {
		this.clipHasMusic = clipHasMusic;
	}

	public ArrayList<Integer> getClipFacings() {
		return clipFacings;
	}

	public void setClipFacings(ArrayList<Integer> clipFacings) {
		this.clipFacings = clipFacings;
	}

	public ArrayList<Double> getClipRecordedTimes() {
		return clipRecordedTimes;
	}

	public void setClipRecordedTimes(ArrayList<Double> clipRecordedTimes) {
		this.clipRecordedTimes = clipRecordedTimes;
	}

	public int getSelectedFxIndex() {
		return selectedFxIndex;
	}

	/**
	 * No range check is made; any index is stored as given.
	 */
	public void setSelectedFxIndex(int selectedFxIndex) {
		this.selectedFxIndex = selectedFxIndex;
	}

	public int getSelectedSeIndex() {
		return selectedSeIndex;
	}

	public void setSelectedSeIndex(int selectedSeIndex) {
		this.selectedSeIndex = selectedSeIndex;
	}

	public String getFxName() {
		return fxName;
	}

	/**
	 * Accepts null, which replaces the empty-string default.
	 */
	public void setFxName(String fxName) {
		this.fxName = fxName;
	}

	public String getSeName() {
		return seName;
	}

	/**
	 * Like setFxName, stores the value as given, null included.
	 */
	public void setSeName(String seName) {
		this.seName = seName;
	}
}
