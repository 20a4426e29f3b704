/*
 * Pairs a template flag with a list of string-array resources describing one mall module.
 */
package cc.ralnedor.gcw.entity.home;

import java.io.Serializable;
import java.util.ArrayList;

public class MallModule implements Serializable {

    private String templateFlag;
    private ArrayList<String[]> resources;

    public String getTemplateFlag() {
        return templateFlag;
    }

    public void setTemplateFlag(String templateFlag) {
        this.templateFlag = templateFlag;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this module.
     */
    public ArrayList<String[]> getResources() {
        return resources;
    }

    public void setResources(ArrayList<String[]> resources) {
        this.resources = resources;
    }

}
