/*
 * Holds one search word with id, position index, text, sort, creation time, a validity string and
 * a top-hot flag. fillFromJson sets id, word, createTime, valid and ifTopHot from keys that are
 * present; index is set only through setIndex.
 */
package cc.ralnedor.gcw.entity.search;

import org.json.JSONObject;

import java.io.Serializable;

public class SearchWord implements Serializable {

    private int id;
    private int index;
    private String word;
    private int sort;
    private String createTime;
    private String valid;
    private int ifTopHot;

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public int getIfTopHot() {
        return ifTopHot;
    }

    public void setIfTopHot(int ifTopHot) {
        this.ifTopHot = ifTopHot;
    }

    /**
     * Fills the fields that have a setter from the keys of the same name; absent keys keep their value.
     */
    public void fillFromJson(JSONObject j) {
        // Null input returns at once with no field changed.
        if (j == null) return;
        if (j.has("id")) setId(j.optInt("id"));
        if (j.has("word")) setWord(j.optString("word"));
        // createTime and valid are read as strings, so a numeric time in the JSON is stored as its
        // text.
        if (j.has("createTime")) setCreateTime(j.optString("createTime"));
        if (j.has("valid")) setValid(j.optString("valid"));
        if (j.has("ifTopHot")) setIfTopHot(j.optInt("ifTopHot"));
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
