/*
 * Holds configuration supplied by the server: mostly page URLs, plus a guest reward count and
 * type, cookie domains, a scheme pattern and an image domain. It is a plain bean with no parsing
 * or validation. Every field stays null, or 0 for the two ints, until its setter runs, and callers
 * must handle those defaults. It is Serializable with no declared serialVersionUID, so the JVM
 * derives one from the class shape, and adding or removing a field makes copies serialized earlier
 * unreadable.
 */
package cc.ralnedor.gcw.entity.common;

import java.io.Serializable;

/**
 * 文件名：CommonData
 * <p>
 * 描述：服务器给出的常用配置
 */

public class CommonData implements Serializable {

    private String aboutUsUrl;  //  关于我们页面
    private String appAdviseUrl;    //  用户意见页面
    private String myZoneUrl;   //  个人空间页面
    private String userAttentionUrl; //  我的关注页面
    private String goodCommentPR;   //  应用商店好评地址
    private String userFansUrl;     //  我的粉丝页面
    private String userFriendUrl;   //  共同好友页面
    private String myFlowerUrl;     //  鲜花钻石页面
    private String myCoinUrl;   //  个人糖果钻石页面
    private String coinMallUrl; //  糖果商城页面
    private String boutiqueappUrl;  //  精品推荐
    private String eggUrl; //  随机蛋
    private String introduceUrl;    //  加V介绍页面
    /**
     * Only a stored count. This class does not check it against unloginWatchVideoGainType, so a
     * nonzero count is kept even when the type says there is no reward.
     */
    private int unloginWatchVideoGainCoin;  //  游客观看视频奖励的糖果数量
    private int unloginWatchVideoGainType;  //  游客看视频获取的奖励类型 0 不奖励    1视频下载数量  2视频领糖果
    /**
     * Held as one raw string. This class does not split it into separate domains, so its format is
     * whatever the code that sets it and the code that reads it agree on.
     */
    private String cookeDomains; //  Cookie作用域 url配置
    /**
     * Stored as plain text. Nothing here checks that it is a valid regular expression, so an
     * invalid pattern is accepted without error.
     */
    private String schemeRegex;  //  url下个级别的正则表达式
    private String coinTaskUrl;  //  新手完成任务得糖果页面
    private String userAgreementUrl; // 用户协议
    private String myInviteUrl; // 我的邀请页面
    private String myInviteCodeUrl; //  我的邀请码页面
    private String commonProblemUrl; // 常见问题页面
    private String minePerportUrl; // 微视新闻
    /**
     * Stored exactly as given. No trailing slash is added or stripped, so joining it to a relative
     * path depends on the form the server sends.
     */
    private String imageDomain; // 接口返回的相对路径拼接的域名
    private String shareCourseVideoUrl;
    private String appYouleLoginUrl; //登录客户端授权地址，登录后跳转到后台的url
    private String shopUrl;//商城
    /**
     * Each getter returns the stored value itself, so a URL the configuration never set comes back
     * as null rather than "".
     */
    public String getAboutUsUrl() {
        return aboutUsUrl;
    }

    public void setAboutUsUrl(String aboutUsUrl) {
        this.aboutUsUrl = aboutUsUrl;
    }

    public String getAppAdviseUrl() {
        return appAdviseUrl;
    }

    public void setAppAdviseUrl(String appAdviseUrl) {
        this.appAdviseUrl = appAdviseUrl;
    }

    public String getMyZoneUrl() {
        return myZoneUrl;
    }

    public void setMyZoneUrl(String myZoneUrl) {
        this.myZoneUrl = myZoneUrl;
    }

    public String getUserAttentionUrl() {
        return userAttentionUrl;
    }

    public void setUserAttentionUrl(String userAttentionUrl) {
        this.userAttentionUrl = userAttentionUrl;
    }

    public String getGoodCommentPR() {
        return goodCommentPR;
    }

    public void setGoodCommentPR(String goodCommentPR) {
        this.goodCommentPR = goodCommentPR;
    }

    public String getUserFansUrl() {
        return userFansUrl;
    }

    public void setUserFansUrl(String userFansUrl) {
        this.userFansUrl = userFansUrl;
    }

    public String getUserFriendUrl() {
        return userFriendUrl;
    }

    public void setUserFriendUrl(String userFriendUrl) {
        this.userFriendUrl = userFriendUrl;
    }

    public String getMyFlowerUrl() {
        return myFlowerUrl;
    }

    public void setMyFlowerUrl(String myFlowerUrl) {
        this.myFlowerUrl = myFlowerUrl;
    }

    public String getMyCoinUrl() {
        return myCoinUrl;
    }

    public void setMyCoinUrl(String myCoinUrl) {
        this.myCoinUrl = myCoinUrl;
    }

    public String getCoinMallUrl() {
        return coinMallUrl;
    }

    public void setCoinMallUrl(String coinMallUrl) {
        this.coinMallUrl = coinMallUrl;
    }

    public String getBoutiqueappUrl() {
        return boutiqueappUrl;
    }

    public void setBoutiqueappUrl(String boutiqueappUrl) {
        this.boutiqueappUrl = boutiqueappUrl;
    }

    public String getEggUrl() {
        return eggUrl;
    }

    public void setEggUrl(String eggUrl) {
        this.eggUrl = eggUrl;
    }

    public String getIntroduceUrl() {
        return introduceUrl;
    }

    public void setIntroduceUrl(String introduceUrl) {
        this.introduceUrl = introduceUrl;
    }

    public int getUnloginWatchVideoGainCoin() {
        return unloginWatchVideoGainCoin;
    }

    /**
     * Accepts any int, including negative values, without checks.
     */
    public void setUnloginWatchVideoGainCoin(int unloginWatchVideoGainCoin) {
        this.unloginWatchVideoGainCoin = unloginWatchVideoGainCoin;
    }

    public int getUnloginWatchVideoGainType() {
        return unloginWatchVideoGainType;
    }

    /**
     * Accepts any int. Values other than those listed on the field are stored unchanged.
     */
    public void setUnloginWatchVideoGainType(int unloginWatchVideoGainType) {
        this.unloginWatchVideoGainType = unloginWatchVideoGainType;
    }

    public String getCookeDomains() {
        return cookeDomains;
    }

    public void setCookeDomains(String cookeDomains) {
        this.cookeDomains = cookeDomains;
    }

    public String getSchemeRegex() {
        return schemeRegex;
    }

    /**
     * Takes the pattern as text and does not compile it, so setting an invalid expression raises
     * no error here.
     */
    public void setSchemeRegex(String schemeRegex) {
        this.schemeRegex = schemeRegex;
    }

    public String getCoinTaskUrl() {
        return coinTaskUrl;
    }

    public void setCoinTaskUrl(String coinTaskUrl) {
        this.coinTaskUrl = coinTaskUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getMyInviteUrl() {
        return myInviteUrl;
    }

    public void setMyInviteUrl(String myInviteUrl) {
        this.myInviteUrl = myInviteUrl;
    }

    public String getMyInviteCodeUrl() {
        return myInviteCodeUrl;
    }

    public void setMyInviteCodeUrl(String myInviteCodeUrl) {
        this.myInviteCodeUrl = myInviteCodeUrl;
    }

    public String getCommonProblemUrl() {
        return commonProblemUrl;
    }

    public void setCommonProblemUrl(String commonProblemUrl) {
        this.commonProblemUrl = commonProblemUrl;
    }

    public String getMinePerportUrl() {
        return minePerportUrl;
    }

    public void setMinePerportUrl(String minePerportUrl) {
        this.minePerportUrl = minePerportUrl;
    }

    public String getImageDomain() {
        return imageDomain;
    }

    public void setImageDomain(String imageDomain) {
        this.imageDomain = imageDomain;
    }

    public String getShareCourseVideoUrl() {
        return shareCourseVideoUrl;
    }

    public void setShareCourseVideoUrl(String shareCourseVideoUrl) {
        this.shareCourseVideoUrl = shareCourseVideoUrl;
    }

    public String getAppYouleLoginUrl() {
        return appYouleLoginUrl;
    }

    public void setAppYouleLoginUrl(String appYouleLoginUrl) {
        this.appYouleLoginUrl = appYouleLoginUrl;
    }

    public String getShopUrl() {
        return shopUrl;
    }
    public void setShopUrl(String shopUrl){
        this.shopUrl=shopUrl;
    }
}
