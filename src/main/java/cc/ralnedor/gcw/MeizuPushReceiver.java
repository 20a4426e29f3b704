/*
 * Meizu push receiver whose behavior comes entirely from UmengMeizuPushReceiver.
 */
package cc.ralnedor.gcw;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

public class MeizuPushReceiver extends UmengMeizuPushReceiver {
}
