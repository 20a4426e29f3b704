/*
 * Describes one payment option: vendor id and name, display name, pay type, sign, pay URL and an
 * isSelect flag. sign, payType and venderName can only be written here, while venderId, showName
 * and isSelect can also be read.
 */
package cc.ralnedor.gcw.entity.mall;

import java.io.Serializable;

public class PayTypeInfo implements Serializable {
    private int venderId;
    private String venderName;
    private String showName;
    private String payType;
    private String sign;
    private String payUrl;
    /**
     * An int, not a boolean, so it holds whatever value is set.
     */
    private int isSelect;

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }


    public int getVenderId() {
        return venderId;
    }

    public void setVenderId(int venderId) {
        this.venderId = venderId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }


    public void setVenderName(String venderName) {
        this.venderName = venderName;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }


}
