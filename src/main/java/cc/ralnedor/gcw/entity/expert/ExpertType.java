/*
 * ExpertType is a serializable bean for one certification type, holding its texts, flags, links
 * and the list of privileges that belong to it. ExpertDialog.fromJson creates one from a popup
 * payload, mapping authenticationName to name and popImageUrl to imgUrl. Apart from getMainColor,
 * every accessor reads or writes its field directly. Several fields, such as typeFlag, status and
 * zoneUrl, have a setter but no getter here.
 */
package cc.ralnedor.gcw.entity.expert;

import cc.ralnedor.gcw.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpertType implements Serializable {
	
	private int id;
	private String name;
	private String imgUrl;//展示图片
	private String typeFlag;//分类标记
	private String authenticationDesc;
	private String applyConditionDesc;
	private int authenticationCount;
	private String mainColor;
	private int status;		// 认证状态
	private String authenticationFlag;		//认证标记
	private String jumpUrl;					//跳转链接
	
	/**
	 * Stays null until setExpertPowers is called. ExpertDialog sets it only when the privilege
	 * array has at least one entry.
	 */
	private ArrayList<ExpertCondition> expertPowers;
	private String figureurl;
	private String zoneUrl;
	private int applyMinGrade;
	private int applyLeastVideo;
	
	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getAuthenticationFlag() {
		return authenticationFlag;
	}


	public void setAuthenticationFlag(String authenticationFlag) {
		this.authenticationFlag = authenticationFlag;
	}


	public String getImgUrl() {
		return imgUrl;
	}


	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}


	public void setTypeFlag(String typeFlag) {
		this.typeFlag = typeFlag;
	}


	public String getAuthenticationDesc() {
		return authenticationDesc;
	}


	public void setAuthenticationDesc(String authenticationDesc) {
		this.authenticationDesc = authenticationDesc;
	}


	public void setAuthenticationCount(int authenticationCount) {
		this.authenticationCount = authenticationCount;
	}


	/**
	 * Returns "ff0000" in place of a color that StringUtils.isBlank reports as blank, so callers
	 * get that default instead of a blank value. The stored field is left as it was. For example,
	 * setMainColor(null) followed by this getter gives "ff0000", while the field itself still
	 * holds null.
	 */
	public String getMainColor() {
            if (StringUtils.isBlank(mainColor)) {
                return "ff0000";
            }
		return mainColor;
	}


	public void setMainColor(String mainColor) {
		this.mainColor = mainColor;
	}


	public String getApplyConditionDesc() {
		return applyConditionDesc;
	}


	public void setApplyConditionDesc(String applyConditionDesc) {
		this.applyConditionDesc = applyConditionDesc;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public ArrayList<ExpertCondition> getExpertPowers() {
		return expertPowers;
	}


	public void setExpertPowers(ArrayList<ExpertCondition> expertPowers) {
		this.expertPowers = expertPowers;
	}


	public String getFigureurl() {
		return figureurl;
	}


	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}


	public void setZoneUrl(String zoneUrl) {
		this.zoneUrl = zoneUrl;
	}


	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}


	public String getJumpUrl() {
		return jumpUrl;
	}

}
