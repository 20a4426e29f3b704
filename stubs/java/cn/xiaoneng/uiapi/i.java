// Stand-in for the Xiaoneng customer-service SDK's link/e-mail/number click listener (obfuscated name kept).
package cn.xiaoneng.uiapi;

public interface i {
	void onClickUrlorEmailorNumber(int type, String content);
}
