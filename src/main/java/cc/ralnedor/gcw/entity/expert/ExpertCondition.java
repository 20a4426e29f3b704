/*
 * ExpertCondition is a serializable holder for one certification privilege: its flags, display
 * title, description, logo and progress counts. ExpertDialog.fromJson builds these from a
 * privilege array but sets only id, authenticationFlag, conditionTitle and conditionLogo. On that
 * path every other field keeps its default of 0 or null.
 */
package cc.ralnedor.gcw.entity.expert;

import java.io.Serializable;

public class ExpertCondition implements Serializable{
private int id;//int,认证特权ID
private int ifStandard;//int,是否认证资格符合标准
private String authenticationFlag;//string,认证标记
private String conditionFlag;//string,认证特权标记
private String conditionTitle;//string,认证特权名称
private String conditionDesc;//string,认证特权描述
private String conditionLogo;//string,认证特权LOGO
private int conditionStandard;//int,认证特权要求
private int completeCount;//int,已完成数量
private int sortNum;//int，排序
public void setId(int id) {
	this.id = id;
}


public void setAuthenticationFlag(String authenticationFlag) {
	this.authenticationFlag = authenticationFlag;
}
public void setConditionFlag(String conditionFlag) {
	this.conditionFlag = conditionFlag;
}
public String getConditionTitle() {
	return conditionTitle;
}
public void setConditionTitle(String conditionTitle) {
	this.conditionTitle = conditionTitle;
}
public String getConditionDesc() {
	return conditionDesc;
}
public void setConditionDesc(String conditionDesc) {
	this.conditionDesc = conditionDesc;
}
public String getConditionLogo() {
	return conditionLogo;
}
public void setConditionLogo(String conditionLogo) {
	this.conditionLogo = conditionLogo;
}
/**
 * Per the field notes, conditionStandard is the required amount and completeCount the amount
 * already done. Nothing here compares the two, and ifStandard is simply stored as given.
 */
public int getConditionStandard() {
	return conditionStandard;
}
public void setConditionStandard(int conditionStandard) {
	this.conditionStandard = conditionStandard;
}
public int getCompleteCount() {
	return completeCount;
}
public void setCompleteCount(int completeCount) {
	this.completeCount = completeCount;
}
public int getIfStandard() {
	return ifStandard;
}
public void setIfStandard(int ifStandard) {
	this.ifStandard = ifStandard;
}

}
