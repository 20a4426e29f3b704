/*
 * Shows a news feed widget built by DpWidgetManager inside R.id.news_frame, with a back control
 * that closes the screen. onCreate must run loadNewsWidget before the fragment transaction,
 * because that transaction reads newsWidget.getFragment(). The listeners attached to the widget
 * params mostly write each feed, request and ad event to the debug log. Like and favor events are
 * the exception: they are forwarded to NewsInteractionHelper so its records follow the user's
 * toggles. The widget lives in one field from its creation in onCreate until onDestroy releases
 * it.
 */
package cc.ralnedor.gcw.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.DpWidgetManager;
import cc.ralnedor.gcw.utils.NewsInteractionHelper;

import com.bytedance.sdk.dp.DPPageState;
import com.bytedance.sdk.dp.DPSecondaryPageType;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.IDPWidget;

import java.util.List;
import java.util.Map;

public class TTNewsActivity extends AppCompatActivity {
    /**
     * Null until loadNewsWidget assigns it during onCreate; onDestroy checks it for null before
     * calling destroy.
     */
    private IDPWidget newsWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ttnews);

        // The back view only finishes the activity and sets no result for the caller.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must come before the transaction below, which dereferences newsWidget to get the
        // fragment to show.
        loadNewsWidget();
        // Replaces whatever news_frame holds with the widget's fragment; commitAllowingStateLoss
        // lets the commit run even if the activity state was already saved, in which case the
        // transaction is not part of that saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.news_frame, newsWidget.getFragment()).commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super, so it overwrites the fragment state the support activity just stored
        // under this key; on re-creation no old fragments are restored, and onCreate builds and
        // attaches a fresh widget instead.
        outState.putParcelable("android:support:fragments", null);
    }


    private void loadNewsWidget() {
        // Builds the widget from one params object carrying two listeners, the news listener for
        // feed, detail and request events and the ad listener for ad events. Most of these
        // callbacks call map.toString() directly and so assume a non-null map.
        newsWidget = DpWidgetManager.getInstance().createNewsWidget(
                DPWidgetNewsParams.obtain().listener(new IDPNewsListener() {
                    @Override
                    public void onDPRefreshFinish() {
                        logMessage("onDPRefreshFinish");
                    }

                    @Override
                    public void onDPNewsItemClick(Map<String, Object> map) {
                        logMessage("onDPNewsItemClick map = " + map.toString());
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> map) {
                        logMessage("onDPVideoPlay map = " + map.toString());
                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> map) {
                        logMessage("onDPVideoPause map = " + map.toString());
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> map) {
                        logMessage("onDPVideoContinue map = " + map.toString());
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> map) {
                        logMessage("onDPVideoOver map = " + map.toString());
                    }

                    @Override
                    public void onDPNewsDetailEnter(Map<String, Object> map) {
                        logMessage("onDPNewsDetailEnter map = " + map.toString());
                    }

                    @Override
                    public void onDPNewsDetailExit(Map<String, Object> map) {
                        logMessage("onDPNewsDetailExit map = " + map.toString());
                    }

                    @Override
                    public void onDPNewsDetailLoad() {
                        logMessage("onDPNewsDetailLoad");
                    }

                    @Override
                    public void onDPPageStateChanged(DPPageState pageState) {
                        logMessage("onDPPageStateChanged pageState = " + pageState.toString());
                    }

                    @Override
                    public void onDPNewsLike(Map<String, Object> map, IDPNativeData data) {
                        // This callback and a few others guard map with a ternary and log an empty
                        // string in its place when it is null.
                        logMessage("onDPNewsLike data = " + data + ", map = " + (map == null ? "" : map.toString()));
                        // Without native data there is nothing to record, so only the log line
                        // above is written.
                        if (data == null) {
                            return;
                        }
                        // The data carries its state after the toggle: a tap that leaves isLike()
                        // true records a like, and a second tap that leaves it false cancels that
                        // like.
                        if (data.isLike()) {
                            NewsInteractionHelper.getInstance().recordLike(data);
                        } else {
                            NewsInteractionHelper.getInstance().cancelLike(data);
                        }
                    }

                    @Override
                    public void onDPNewsFavor(Map<String, Object> map, IDPNativeData data) {
                        logMessage("onDPNewsFavor data = " + data + ", map = " + (map == null ? "" : map.toString()));
                        if (data == null) {
                            return;
                        }
                        // Same pattern as likes: isFavor() true records the favorite, false
                        // removes it.
                        if (data.isFavor()) {
                            NewsInteractionHelper.getInstance().recordFavor(data);
                        } else {
                            NewsInteractionHelper.getInstance().cancelFavor(data);
                        }
                    }

                    @Override
                    public void onDPNewsOtherD(Map<String, Object> map) {
                        logMessage("onDPNewsOtherD map = " + map.toString());
                    }

                    @Override
                    public void onDPNewsVideoDetailOrientation(Map<String, Object> map) {
                        logMessage("onDPNewsVideoDetailOrientation map = " + map.toString());
                    }

                    // Report results are ignored here and not even logged.
                    @Override
                    public void onDPReportResult(boolean isSuccess, Map<String, Object> report) {

                    }

                    @Override
                    public void onDPRefreshStart() {
                        logMessage("onDPRefreshStart");
                    }

                    @Override
                    public void onDPRelatedNewsClick(Map<String, Object> map) {
                        logMessage("onDPRelatedNewsClick map = " + map.toString());
                    }

                    @Override
                    public List<Long> onDPNewsFilter(List<Map<String, Object>> list) {
                        return null;
                    }

                    @Override
                    public View onDPOtherView(DPSecondaryPageType secondaryPageType, Map<String, Object> map) {
                        return null;
                    }

                    @Override
                    public void onDPRequestStart(Map<String, Object> map) {
                        logMessage("onDPRequestStart map = " + (map == null ? "" : map.toString()));
                    }

                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> list) {
                        // A null list is skipped; otherwise each map is logged with its index, so
                        // a list of three items gives lines for i = 0, 1 and 2.
                        if (list == null) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            logMessage("onDPRequestSuccess i = " + i + ", map = " + list.get(i).toString());
                        }
                    }

                    @Override
                    public void onDPRequestFail(int i, String s, Map<String, Object> map) {
                        // The two branches differ only in whether the map is appended, so a null
                        // map still yields the code and the message.
                        if (map == null) {
                            logMessage("onDPRequestFail code = " + i + ", msg = " + s);
                        } else {
                            logMessage("onDPRequestFail  code = " + i + ", msg = " + s + ", map = " + map.toString());
                        }
                    }
                }).adListener(new IDPAdListener() {
                    @Override
                    public void onDPAdRequest(Map<String, Object> map) {
                        logMessage("onDPAdRequest map =  " + map.toString());
                    }

                    @Override
                    public void onDPAdRequestSuccess(Map<String, Object> map) {
                        logMessage("onDPAdRequestSuccess map = " + map.toString());
                    }

                    @Override
                    public void onDPAdRequestFail(int i, String s, Map<String, Object> map) {
                        logMessage("onDPAdRequestFail map = " + map.toString() + " ,msg = " + s);
                    }

                    @Override
                    public void onDPAdFillFail(Map<String, Object> map) {
                        logMessage("onDPAdFillFail map = " + map.toString());
                    }

                    @Override
                    public void onDPAdShow(Map<String, Object> map) {
                        logMessage("onDPAdShow map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayStart(Map<String, Object> map) {
                        logMessage("onDPAdPlayStart map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayPause(Map<String, Object> map) {
                        logMessage("onDPAdPlayPause map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayContinue(Map<String, Object> map) {
                        logMessage("onDPAdPlayContinue map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayComplete(Map<String, Object> map) {
                        logMessage("onDPAdPlayComplete map = " + map.toString());
                    }

                    @Override
                    public void onDPAdClicked(Map<String, Object> map) {
                        logMessage("onDPAdClicked map = " + map.toString());
                    }
                })
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // newsWidget is null only if loadNewsWidget never assigned it; destroy releases the widget
        // created there.
        if (newsWidget != null) {
            newsWidget.destroy();
        }
    }

    /**
     * Every event goes to the debug log under the tag test; String.valueOf turns a null message
     * into the text null before it reaches Log.d.
     */
    private static void logMessage(String msg) {
        Log.d("test", String.valueOf(msg));
    }
}
