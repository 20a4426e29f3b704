package cc.ralnedor.gcw.constants;

/**
 * File kinds known by the leading bytes of the file, as upper-case hex (FileUtils.detectFileType).
 */
public enum FileType {

	JPEG("FFD8FF"), PNG("89504E47"), GIF("47494638"), BMP("424D"), MP4("000000"), MP3("494433"), WAV("52494646");

	private String prefix;

	private FileType(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}
}
