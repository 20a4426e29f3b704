/*
 * Maps a product card from JSON: image, QR code link, current and old price, title, shop name and
 * shop avatar; after fromJson runs the values are read only through getters.
 */
package cc.ralnedor.gcw.entity.mall;

import cc.ralnedor.gcw.entity.BaseEntity;

import org.json.JSONObject;

public class ProductInfo extends BaseEntity {

    // 图片链接
    private String imgUrl;
    // 二维码链接
    private String qrcodeUrl;
    // 现价
    private String price;
    // 原价
    private String oldPrice;
    // 标题
    private String title;

    private String shopName;
    private String shopHeadUrl;

    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // Each key is read without a has check, so a call overwrites all seven fields and a
        // missing key becomes the empty string.
        qrcodeUrl = json.optString("qrcodeUrl");
        imgUrl = json.optString("imgUrl");
        // Prices stay text: a JSON number 9.9 becomes "9.9".
        price = json.optString("price");
        oldPrice = json.optString("oldPrice");
        title = json.optString("title");
        shopName = json.optString("shopName");
        shopHeadUrl = json.optString("shopHeadUrl");
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getTitle() {
        return title;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopHeadUrl() {
        return shopHeadUrl;
    }
}
