// Stand-in for the Xiaoneng customer-service SDK's product-card click listener (obfuscated name kept).
package cn.xiaoneng.uiapi;

public interface m {
	void onClickShowGoods(int siteId, int itemId, String name, String price, String itemUrl, String imgUrl, String specialUrl, String itemParam);
}
