/*
 * Carries the values for one payment request as plain strings: a signing group (appId, partnerid,
 * prepayid, noncestr, timestamp, packAge, paySign), a pay URL and a trade-info string. The class
 * stores what its setters receive and does no parsing or checking, so timestamp stays text and an
 * unset field is null.
 */
package cc.ralnedor.gcw.entity.mall;

import java.io.Serializable;

public class PayInfo implements Serializable {
    private String orderline;
    private String timestamp;
    private String partnerid;
    private String noncestr;
    private String appId;

    private String prepayid;
    /**
     * Accessors follow the field's spelling, getPackAge and setPackAge, so bean tools that derive
     * names from them see a property called packAge.
     */
    private String packAge;
    private String paySign;

    private String payUrl;

    /**
     * Independent of the signing fields; setting one group does not clear the other.
     */
    private String alipayTradeInfo;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackAge() {
        return packAge;
    }

    public void setPackAge(String packAge) {
        this.packAge = packAge;
    }


    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getAlipayTradeInfo() {
        return alipayTradeInfo;
    }

    public void setAlipayTradeInfo(String alipayTradeInfo) {
        this.alipayTradeInfo = alipayTradeInfo;
    }
}
