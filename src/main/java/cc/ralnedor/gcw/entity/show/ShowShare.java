/*
 * Holds the data needed to share a show or product: text, link, image, media type, minProgram
 * fields, extra image URLs, an optional ProductInfo and a list of ShareWechatCircle entries.
 * fillFromJson reads all of these from a JSON object, overwriting the plain values on every call.
 * url and img fall back to alternate keys when blank. The nested arrays and the product object
 * replace earlier values only when they are present and usable; otherwise the previous ones stay.
 */
package cc.ralnedor.gcw.entity.show;

import cc.ralnedor.gcw.entity.mall.ProductInfo;
import cc.ralnedor.gcw.entity.share.ShareWechatCircle;
import cc.ralnedor.gcw.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享信息
 */
public class ShowShare implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java deserialization from rejecting instances written before
     * compatible field changes.
     */
    private static final long serialVersionUID = -6973658146998156525L;

    /**
     * 分享标题
     */
    private String title = "";
    private int showExtraCode;
    private int showSubCode;
    private int showTypeCode;
    private String productId;
    /**
     * 分享内容
     */
    private String content = "";
    /**
     * 多图分享
     */
    private String imgsContent = "";
    /**
     * 分享地址
     */
    private String url = "";
    /**
     * 分享图片
     */
    private String img = "";
    /**
     * 分享文案
     */
    private String guideMsg = "";
    /**
     * 分享媒体类型
     */
    private int mediaType;
    private String desc = "";
    /**
     * 小程序路径
     */
    private String minProgramPath = "";
    /**
     * 小程序用户名
     */
    private String minProgramUserName = "";
    /**
     * 小图
     */
    private String[] imgUrls;
    /**
     * 资源Id
     */
    private int resourceId;

    /**
     * 分享Id
     */
    private int mineId;

    /**
     * 分享模块
     */
    private int shareModule;

    /**
     * 分享渠道
     */
    private String shareMedia;

    /**
     * 商品分享二维码
     */
    private String productQrImgUrl;

    /**
     * 商品信息
     */
    private ProductInfo productInfo;
    /**
     * 标题头部
     */
    private String head = "分享";

    /**
     * shareWechatCircles stays null until a non-empty wechatCircle array is read.
     */
    private ArrayList<ShareWechatCircle> shareWechatCircles;

    /**
     * A null object returns without changing anything.
     */
    public void fillFromJson(JSONObject jsonObj) {
        if (null == jsonObj) {
            return;
        }

        // These five strings are overwritten even when their keys are missing, becoming the empty
        // string, so the "" initial values matter only before the first call.
        title = jsonObj.optString("title");
        content = jsonObj.optString("content");
        desc = jsonObj.optString("desc");
        url = jsonObj.optString("url");
        img = jsonObj.optString("img");

        // url falls back to targetUrl when StringUtils.isBlank reports it blank:
        // {"url":"","targetUrl":"t"} gives "t", and when both keys are missing url ends up as the
        // empty string.
        if (StringUtils.isBlank(url)) {
            url = jsonObj.optString("targetUrl");
        }

        // img uses the same fallback, to the imgUrl key.
        if (StringUtils.isBlank(img)) {
            img = jsonObj.optString("imgUrl");
        }

        guideMsg = jsonObj.optString("guideMsg");
        mediaType = jsonObj.optInt("mediaType");
        minProgramPath = jsonObj.optString("minProgramPath");
        minProgramUserName = jsonObj.optString("minProgramUserName");
        imgsContent = jsonObj.optString("imgsContent");
        // imgUrls is replaced only by a present, non-empty array; an absent or empty one leaves
        // the previous array, or null, in place.
        if (jsonObj.has("imgUrls")) {
            JSONArray smallImgArray = jsonObj.optJSONArray("imgUrls");
            if (null != smallImgArray && smallImgArray.length() > 0) {
                String[] imgUrls2 = new String[smallImgArray.length()];
                for (int i = 0; i < smallImgArray.length(); i++) {
                    try {
                        // When getString throws for an element, the stack trace is printed, that
                        // slot of the array stays null, and the loop goes on with the next
                        // element.
                        imgUrls2[i] = smallImgArray.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                imgUrls = imgUrls2;
            }
        }
        shareMedia = jsonObj.optString("shareMedia");
        resourceId = jsonObj.optInt("resourceId");

        mineId = jsonObj.optInt("mineId");

        shareModule = jsonObj.optInt("shareModule");

        productQrImgUrl = jsonObj.optString("productQrImgUrl");


        // productInfo is replaced only when productQrInfo holds a JSON object; otherwise the
        // earlier ProductInfo, or null, remains.
        if (jsonObj.has("productQrInfo")) {
            JSONObject productObj = jsonObj.optJSONObject("productQrInfo");
            if (productObj != null) {
                productInfo = new ProductInfo();
                productInfo.fromJson(productObj);
            }
        }

        // head falls back to the same text it is initialised with when the key is absent, so a
        // missing key restores that default rather than leaving an empty string.
        this.head = jsonObj.optString("head", "分享");

        if (jsonObj.has("wechatCircle")) {
            JSONArray resArray = jsonObj.optJSONArray("wechatCircle");
            if (null != resArray && resArray.length() > 0) {
                // A fresh list replaces any earlier one, so circles do not pile up across calls.
                shareWechatCircles = new ArrayList<>();
                // An element that is not an object reaches ShareWechatCircle.fillFromJson as null,
                // which returns early, so an entry with null media and empty strings is still
                // added; the list length always equals the array length.
                for (int i = 0; i < resArray.length(); i++) {
                    JSONObject json = resArray.optJSONObject(i);
                    ShareWechatCircle circle = new ShareWechatCircle();
                    circle.fillFromJson(json);
                    shareWechatCircles.add(circle);
                }
            }
        }
        // productId and the three show codes are overwritten on every call, with "" and 0 for
        // missing keys.
        productId = jsonObj.optString("productId");
        showTypeCode = jsonObj.optInt("showTypeCode");
        showSubCode = jsonObj.optInt("showSubCode");
        showExtraCode = jsonObj.optInt("showExtraCode");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGuideMsg() {
        return guideMsg;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String[] imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getMinProgramPath() {
        return minProgramPath;
    }

    public String getMinProgramUserName() {
        return minProgramUserName;
    }

    public String getImgsContent() {
        return imgsContent;
    }

    public void setImgsContent(String imgsContent) {
        this.imgsContent = imgsContent;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getMineId() {
        return mineId;
    }

    public int getShareModule() {
        return shareModule;
    }

    public String getShareMedia() {
        return shareMedia;
    }

    public void setShareMedia(String shareMedia) {
        this.shareMedia = shareMedia;
    }

    public String getProductQrImgUrl() {
        return productQrImgUrl;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public String getHead() {
        return head;
    }

    public ArrayList<ShareWechatCircle> getShareWechatCircles() {
        return shareWechatCircles;
    }

    public String getProductId() {
        return productId;
    }

    public int getShowTypeCode() {
        return showTypeCode;
    }

    public int getShowSubCode() {
        return showSubCode;
    }

    public int getShowExtraCode() {
        return showExtraCode;
    }
}
