// Stand-in for the Xiaoneng customer-service SDK's chat parameters (obfuscated name kept): user name/avatar f, ERP parameter b, flag h and the product item a.
package cn.xiaoneng.e;

public class c {
	public String f;
	public String b;
	public int h;
	public final Item a = new Item();

	public static class Item {
		public int a;
		public int b;
		public int c;
		public String d;
		public String l;
	}
}
