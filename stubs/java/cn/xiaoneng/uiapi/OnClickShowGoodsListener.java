// Stand-in for the Xiaoneng customer-service SDK's product-card click listener.
package cn.xiaoneng.uiapi;

public interface OnClickShowGoodsListener {
	void onClickShowGoods(int siteId, int itemId, String name, String price, String itemUrl, String imgUrl, String specialUrl, String itemParam);
}
