/*
 * Holds a headline's title, detail link and label as read-only values: the class offers getters
 * only and fixes serialVersionUID at 1.
 */
package cc.ralnedor.gcw.entity.home;

import java.io.Serializable;

public class HomeHeadline implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    private String detailUrl;

    private String lable;

    public String getTitle() {
        return title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getLable() {
        return lable;
    }

}
