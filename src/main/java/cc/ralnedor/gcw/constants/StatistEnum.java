package cc.ralnedor.gcw.constants;

/**
 * 统计事件枚举类: the code is the statistic key sent with common/statistic.json.
 */
public enum StatistEnum {

	S0000002("S0000002", "通知点击"), S0000003("S0000003", "上传失败");

	private String code;

	private String desc;

	private StatistEnum(String code, String desc) {

		this.code = code;

		this.desc = desc;
	}

	public String getCode() {
		return code;
	}
}
