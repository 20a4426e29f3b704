/*
 * Maps an interaction type code to a button label: 4 and 5 each get their own label, and any other
 * code gets the default.
 */
package cn.ixdania.admobgensdk.toutiao.actiontext;

public class ActionTextProvider {

    public static String getActionText(int interactionType) {
        String actionText = "查看详情";
        switch (interactionType) {
            case 4:
                actionText = "下载安装";
                break;
            case 5:
                actionText = "拨打电话";
                break;
        }
        return actionText;
    }
}
