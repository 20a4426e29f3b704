package cc.ralnedor.gcw.entity.search;

import java.io.Serializable;

public class SearchWord implements Serializable {

    private int id;
    private String word;
    private int sort;
    /**
     * createTime and valid are kept as Strings, stored exactly as given with no parsing.
     */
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

    /**
     * ifTopHot reads 0 until it is set.
     */
    public int getIfTopHot() {
        return ifTopHot;
    }

    public void setIfTopHot(int ifTopHot) {
        this.ifTopHot = ifTopHot;
    }
}
