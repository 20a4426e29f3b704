/*
 * Shows a pull-to-refresh list of course albums and opens a detail screen for the tapped one.
 * onCreateView builds the views, places a loading overlay and wires the pull gesture to
 * loadCourses. loadCourses posts a NetTask with request code 141 through TaskDispatcher and
 * TaskManager, and the outcome arrives in onTaskResult or onRequestFailed. A successful, non-empty
 * result replaces the albums list, which the adapter and the item click handler both read. Every
 * success or failure path then ends the refresh spinner and hides the overlay.
 */
package cc.ralnedor.gcw.fragments.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.VideoCourseDetailActivity;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.Mode;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshScrollView;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.UserInfoParam;
import cc.ralnedor.gcw.result.CourseListResult;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.views.NonScrollListView;

import java.util.ArrayList;

public class CourseFragment extends BaseFragment {

    private View rootView;
    private PullToRefreshScrollView refreshLayout;
    private NonScrollListView listView;
    private CourseListAdapter adapter;
    RelativeLayout loadingView;
    private RelativeLayout loadingContainer;
    /**
     * Shared by the adapter, which reads fragment.albums on every call, and by the click handler,
     * which indexes it by row position. It starts empty, so the list shows no rows until the first
     * successful load.
     */
    ArrayList<Album> albums = new ArrayList<Album>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course, container, false);
        loadingContainer = (RelativeLayout) rootView.findViewById(R.id.rl_loadingview);

        // The field keeps the overlay across repeated onCreateView calls. A reused instance is
        // detached from its old parent first, because addView throws IllegalStateException for a
        // child that already has a parent.
        if (loadingView == null) {
            loadingView = (RelativeLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.loading, null);
        } else if (loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        // Both MATCH_PARENT constants are -1, so the overlay fills the container whichever
        // layout-params class is named.
        loadingContainer.addView(loadingView, FrameLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT);
        listView = (NonScrollListView) rootView.findViewById(R.id.nslv_course);
        // A new adapter is bound on each onCreateView. It holds this fragment rather than a copy
        // of the list.
        adapter = new CourseListAdapter(CourseFragment.this, getActivity());
        listView.setAdapter(adapter);

        refreshLayout = (PullToRefreshScrollView) rootView
                .findViewById(R.id.prsv_root);
        // Only a pull down from the top triggers a reload. This list has no pull-up paging.
        refreshLayout.setMode(Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadCourses();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the course as CourseActivity does: its id and the whole album.
                Intent intent = new Intent(getActivity(), VideoCourseDetailActivity.class);
                // The row position is used directly as an index into albums, because the adapter
                // shows exactly that list with no header rows.
                intent.putExtra("courseId", albums.get(position).getId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("course", albums.get(position));
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * The course names, one row each.
     */
    static class CourseListAdapter extends BaseAdapter {
        private final CourseFragment fragment;
        private final Context context;

        CourseListAdapter(CourseFragment fragment, Context context) {
            this.fragment = fragment;
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count follows albums, so any change to the list must be followed by
            // notifyDataSetChanged.
            return fragment.albums.size();
        }

        @Override
        public Object getItem(int position) {
            return fragment.albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only if it is a TextView; otherwise a plain one is created.
            // With three albums, position 2 shows the third album's name.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            view.setText(fragment.albums.get(position).getAlbName());
            return view;
        }
    }

    /**
     * Code 141 is the key that requestData and onTaskResult both switch on.
     */
    final void loadCourses() {
        // The request body is the JSON text of a fresh UserInfoParam.
        final String param = new UserInfoParam().toJson().toString();
        requestData(param, 141);
    }

    public void loadDataIfEmpty() {
        // refreshLayout is null until onCreateView has run, so earlier calls do nothing. Once any
        // album is loaded, no request is sent.
        if (refreshLayout != null && albums.size() <= 0) {
            loadCourses();
        }
    }

    private void requestData(String param, int method) {
        NetTask bean = null;
        switch (method) {
            case 141:
                bean = new NetTask(handler);
                bean.url = "course/courselist.json";
                bean.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                bean.needCache = false;
                bean.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
        }
        // requestType carries the code back, so onTaskResult knows which result class to cast
        // to.
        bean.requestCode = method;
        bean.params = param;
        // The NetTask was built with this fragment's handler, and it is prepared before being
        // queued on the TaskManager singleton.
        TaskDispatcher.prepare(bean);
        TaskManager.getInstance().addTask(bean);
    }

    @Override
    protected void onTaskResult(NetTask bean) {
        // When the result is null, this method changes nothing.
        if (bean.result != null) {
            switch (bean.requestCode) {
                case 141:
                    final CourseListResult result = (CourseListResult) bean.result;
                    // Code 0 means success. Any other code leaves albums as they are, stops the
                    // spinner, hides the overlay and shows the server's desc text.
                    if (result.bStatus.code == 0) {
                        showCourses(result);
                    } else {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.onRefreshComplete();
                        }
                        if (loadingView.isShown()) {
                            loadingView.setVisibility(View.GONE);
                        }
                        Toast.makeText(getActivity(), result.bStatus.desc,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRequestFailed(int method, int statusCode) {
        if (loadingView.isShown()) {
            loadingView.setVisibility(View.GONE);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.onRefreshComplete();
        }
        Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
        // The spinner and overlay are reset before BaseFragment's own failure handling runs.
        super.onRequestFailed(method, statusCode);
    }

    private void showCourses(CourseListResult result) {
        // A null or empty course list keeps the previous albums.
        if (result != null && result.courses != null && result.courses.size() > 0) {
            // The list is replaced, not appended to: a result of 5 courses arriving after one of 8
            // leaves exactly 5 rows.
            albums.clear();
            albums.addAll(result.courses);
            adapter.notifyDataSetChanged();
        }
        // The spinner and overlay are cleared even when the old albums were kept.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.onRefreshComplete();
        }
        if (loadingView.isShown()) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * These overrides only delegate to BaseFragment. Nothing in this class loads on creation; the
     * list is fetched only by a pull or by loadDataIfEmpty.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
