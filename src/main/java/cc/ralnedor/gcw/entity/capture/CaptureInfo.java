/*
 * Holds the metadata for a captured video that is being shared, and converts it to and from JSON
 * with org.json. readFromJson and toJson use the same fourteen keys, so feeding a toJson result
 * back into readFromJson restores each non-null field, and the getters and setters act on those
 * same fields between the two calls. The class is Serializable but declares no serialVersionUID,
 * so the JVM derives one from the class shape, and adding or removing a field makes instances
 * serialized earlier unreadable.
 */
package cc.ralnedor.gcw.entity.capture;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：CaptureInfo
 * <p>
 * 描述：晒出视频的相关数据
 */

public class CaptureInfo implements Serializable {
    private String makingInfos = "";    //  制作信息
    private int sourceFlag;
    private int sourceType;
    /**
     * Starts null, unlike the string fields that start as "". org.json's put removes a key when
     * given null, so toJson leaves out captureId until it is set or read.
     */
    private String captureId;
    private int recordId;
    private String description = ""; //描述
    private String qnVideoJson = ""; //qn返回的视频参数json
    private String qnCoverJson = ""; //qn返回的封面参数json
    private int activityId; //活动ID（普通视频）
    private int courseTaskId; //普通视频：0  课堂任务：任务Id
    private int topicId;    //课堂任务的要传topicId（此参数对应的是客户端云相册里的专辑Id）
    private String topicName; //摄制日志名称
    private int type;   //视频类型
    private String fileKey = ""; //获取上传权限凭证的key name/type/fileLength/md5  拍客视频没有

    /**
     * Overwrites all fourteen fields. Only a null argument returns early and keeps the current
     * values. Missing keys do not keep the old values, because optString yields "" and optInt
     * yields 0. For example, {"type":2} leaves type at 2, every other int field at 0, and every
     * string field empty, including topicName and captureId. optInt also coerces a numeric string,
     * so "5" becomes 5, while a non-numeric string gives 0.
     */
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        makingInfos = jsonObject.optString("makingInfos");
        description = jsonObject.optString("description");
        qnVideoJson = jsonObject.optString("qnVideoJson");
        qnCoverJson = jsonObject.optString("qnCoverJson");
        activityId = jsonObject.optInt("activityId");
        courseTaskId = jsonObject.optInt("courseTaskId");
        topicId = jsonObject.optInt("topicId");
        topicName = jsonObject.optString("topicName");
        type = jsonObject.optInt("type");
        fileKey = jsonObject.optString("fileKey");
        recordId = jsonObject.optInt("recordId");
        captureId = jsonObject.optString("captureId");
        sourceType = jsonObject.optInt("sourceType");
        sourceFlag = jsonObject.optInt("sourceFlag");
    }

    /**
     * Builds a new JSONObject on each call. The ints are stored as numbers. qnVideoJson and
     * qnCoverJson are stored as plain string values rather than nested objects, so a reader must
     * parse them a second time.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("makingInfos", makingInfos);
        jsonObject.put("description", description);
        jsonObject.put("qnVideoJson", qnVideoJson);
        jsonObject.put("qnCoverJson", qnCoverJson);
        jsonObject.put("activityId", activityId);
        jsonObject.put("courseTaskId", courseTaskId);
        jsonObject.put("topicId", topicId);
        jsonObject.put("topicName", topicName);
        jsonObject.put("type", type);
        jsonObject.put("fileKey", fileKey);
        jsonObject.put("recordId", recordId);
        jsonObject.put("captureId", captureId);
        jsonObject.put("sourceType", sourceType);
        jsonObject.put("sourceFlag", sourceFlag);
        return jsonObject;
    }

    /**
     * Returns the compact form of toJson's result, with no indentation or line breaks, and passes
     * on toJson's JSONException.
     */
    public String toJsonString() throws JSONException {
        return toJson().toString();
    }


    public String getMakingInfos() {
        return makingInfos;
    }

    public void setMakingInfos(String makingInfos) {
        this.makingInfos = makingInfos;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQnVideoJson() {
        return qnVideoJson;
    }

    public void setQnVideoJson(String qnVideoJson) {
        this.qnVideoJson = qnVideoJson;
    }

    public String getQnCoverJson() {
        return qnCoverJson;
    }

    public void setQnCoverJson(String qnCoverJson) {
        this.qnCoverJson = qnCoverJson;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getCourseTaskId() {
        return courseTaskId;
    }

    public void setCourseTaskId(int courseTaskId) {
        this.courseTaskId = courseTaskId;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getCaptureId() {
        return captureId;
    }

    public void setCaptureId(String captureId) {
        this.captureId = captureId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(int sourceFlag) {
        this.sourceFlag = sourceFlag;
    }
}
