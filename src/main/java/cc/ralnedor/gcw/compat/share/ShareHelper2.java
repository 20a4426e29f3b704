/*
 * Shows a ShareDialog built from the given ShowShare for the activity, passing 0 as its first
 * argument.
 */
package cc.ralnedor.gcw.compat.share;

import android.app.Activity;

import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.views.dialog.ShareDialog;

public class ShareHelper2 {

    public static void share(ShowShare showShare, Activity activity) {
        ShareDialog dialog = new ShareDialog(0, showShare, activity);
        dialog.show();
    }

}
