/*
 * Holds one search suggestion: sort order, type code and name, title, jump link and resource id.
 * fillFromJson updates it from a JSONObject, setting only the keys present, and every field but
 * resourceId can be read back.
 */
package cc.ralnedor.gcw.entity.search;

import org.json.JSONObject;

import java.io.Serializable;

public class SearchSuggest implements Serializable {
    private int sort;
    private int type;
    private String typeName; // 类型名称
    private String title; // 名称
    private String jumpUrl;
    private int resourceId; // 资源id

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Fills the fields that have a setter from the keys of the same name; absent keys keep their value.
     */
    public void fillFromJson(JSONObject j) {
        // Null input leaves all fields as they were.
        if (j == null) return;
        // Guarding with has keeps earlier values for absent keys: {"title":"x"} changes title only
        // while sort, type and the rest stay put; a present sort that is not numeric becomes 0.
        if (j.has("sort")) setSort(j.optInt("sort"));
        if (j.has("type")) setType(j.optInt("type"));
        if (j.has("typeName")) setTypeName(j.optString("typeName"));
        if (j.has("title")) setTitle(j.optString("title"));
        if (j.has("jumpUrl")) setJumpUrl(j.optString("jumpUrl"));
        if (j.has("resourceId")) setResourceId(j.optInt("resourceId"));
    }
}
