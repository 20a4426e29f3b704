// Stand-in for the Xiaoneng customer-service SDK's link/e-mail/number click listener.
package cn.xiaoneng.uiapi;

public interface OnMsgUrlClickListener {
	void onClickUrlorEmailorNumber(int type, String content);
}
