// Stand-in for the Xiaoneng customer-service SDK's chat parameters: user name/avatar f, ERP parameter erpParam, flag h and the product item itemParams (its id goodsId and parameter itemParam).
package cn.xiaoneng.uiapi;

public class ChatParamsBody {
	public String f;
	public String erpParam;
	public int h;
	public final Item itemParams = new Item();

	public static class Item {
		public int a;
		public int b;
		public int c;
		public String goodsId;
		public String itemParam;
	}
}
