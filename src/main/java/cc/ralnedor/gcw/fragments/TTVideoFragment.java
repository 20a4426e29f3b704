/*
 * Embeds a draw widget from DpWidgetManager in the R.id.video_view container of this fragment's
 * layout and keeps the widget's own fragment in step with this one. onCreateView creates the
 * widget and attaches its fragment; onResume, onPause, setUserVisibleHint and onHiddenChanged then
 * pass each lifecycle and visibility change on to that inner fragment, and onDestroy releases the
 * widget. The listener only writes each video, request and click event to the error log.
 */
package cc.ralnedor.gcw.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.DpWidgetManager;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;

import java.util.List;
import java.util.Map;

public class TTVideoFragment extends Fragment {

    /**
     * Replaced on every onCreateView; onResume, onPause and onHiddenChanged read it without a null
     * check, so they rely on onCreateView having run first.
     */
    private IDPWidget drawWidget;
    private View rootView;
    /**
     * Holds the fragment attached by the last onCreateView; the other methods call
     * drawWidget.getFragment() again instead of reading this field.
     */
    private Fragment widgetFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_tab_ttvideo, container, false);
        // If the view is rebuilt while this fragment instance lives on, the widget from the
        // previous view is destroyed before a new one replaces it.
        if (drawWidget != null) {
            drawWidget.destroy();
        }
        loadDrawWidget();
        widgetFragment = drawWidget.getFragment();
        // Uses the manager this fragment belongs to rather than a child manager;
        // commitAllowingStateLoss lets the commit run even after state has been saved.
        getFragmentManager().beginTransaction()
            .replace(R.id.video_view, widgetFragment)
            .commitAllowingStateLoss();

        return rootView;
    }

    private void loadDrawWidget() {
        // The params set adOffset to 0 and hideClose(true, null) and attach a listener whose every
        // callback only logs the event name, apart from onDPPageChange, which also logs the
        // position.
        drawWidget = DpWidgetManager.getInstance().createDrawWidget(
            DPWidgetDrawParams.obtain()
                .adOffset(0)
                .hideClose(true, null)
                .listener(new IDPDrawListener() {
                    @Override
                    public void onDPPageChange(int position) {
                        logError("onDPPageChange: " + position);
                    }

                    @Override
                    public void onDPVideoCompletion(Map<String, Object> maps) {
                        logError("onDPVideoCompletion: ");

                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> map) {
                        logError("onDPVideoPause");
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> map) {
                        logError("onDPVideoContinue");
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> maps) {
                        logError("onDPVideoPlay");

                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> maps) {
                        logError("onDPVideoOver");

                    }

                    @Override
                    public void onDPRequestStart(Map<String, Object> map) {
                        logError("onDPRequestStart");
                    }

                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> list) {
                        logError("onDPRequestSuccess");
                    }

                    @Override
                    public void onDPRequestFail(int code, String msg, Map<String, Object> map) {
                        logError("onDPRequestFail");
                    }

                    @Override
                    public void onDPRefreshFinish() {
                        logError("onDPRefreshFinish");
                    }

                    @Override
                    public void onDPClickAuthorName(Map<String, Object> map) {
                        logError("onDPClickAuthorName");
                    }

                    @Override
                    public void onDPClickAvatar(Map<String, Object> map) {
                        logError("onDPClickAvatar");
                    }

                    @Override
                    public void onDPClickLike(boolean like, Map<String, Object> map) {
                        logError("onDPClickLike");
                    }

                    @Override
                    public void onDPClickComment(Map<String, Object> map) {
                        logError("onDPClickComment");
                    }

                    @Override
                    public void onDPClose() {
                        logError("onDPClose");

                    }

                    @Override
                    public void onDPReportResult(boolean isSuccess) {
                        logError("onDPReportResult");

                    }

                    @Override
                    public void onDPReportResult(boolean isSuccess, Map<String, Object> report) {
                        logError("onDPReportResult");

                    }
                })
        );
    }

    //测试日志输出
    private static void logError(String msg) {
        // Every event, normal ones included, goes to the error log under the tag test;
        // String.valueOf maps a null message to the text null.
        Log.e("test", String.valueOf(msg));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the resume on to the widget's fragment; drawWidget is not null-checked here
        // because onCreateView has already run by the time onResume is called.
        if (drawWidget.getFragment() != null) {
            drawWidget.getFragment().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (drawWidget.getFragment() != null) {
            drawWidget.getFragment().onPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike the other forwarders this one checks drawWidget, because the hint can be set
        // before onCreateView has created the widget.
        if (drawWidget != null && drawWidget.getFragment() != null) {
            drawWidget.getFragment().setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes hide and show changes, such as those made by a hide or show transaction, on to
        // the widget's fragment.
        if (drawWidget.getFragment() != null) {
            drawWidget.getFragment().onHiddenChanged(hidden);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null entry is stored under this key after the superclass has saved its state.
        outState.putParcelable("android:fragments", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the widget from the last onCreateView; the null check covers a fragment
        // destroyed before any view was created.
        if (drawWidget != null) {
            drawWidget.destroy();
        }
    }

}
