/*
 * Shows course albums in a pull-to-refresh list and opens a course's detail screen when a row is
 * tapped. onCreate builds the views and calls loadCourses, which sends request code 141 through
 * sendRequest to the TaskManager. The reply reaches onTaskResult, and a successful one goes to
 * showCourses, which replaces the shared courses list and refreshes AlbumAdapter. A full-screen
 * progress overlay and the pull-to-refresh spinner are cleared on success, on an empty list, on an
 * error status and in onRequestFailed. Analytics page tracking starts in onResume and ends in
 * onPause.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.param.UserInfoParam;
import cc.ralnedor.gcw.result.CourseListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.views.SelectableRoundedImageView;

import java.util.ArrayList;

public class CourseActivity extends BaseActivity {

    private ImageButton backButton;//返回按钮

    private PullToRefreshListView courseList;//课程列表
    private RelativeLayout courseContainer;//课程布局
    private RelativeLayout progressLayout;//等待进度条
    private AlbumAdapter adapter;

    /**
     * Backs both AlbumAdapter and the click listener, which index it by row position. It is only
     * replaced as a whole in showCourses, after a successful, non-empty load.
     */
    private ArrayList<Album> courses = new ArrayList<Album>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏系统标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_course);
        initViews();
        loadCourses();

    }

    private void initViews() {
        backButton = (ImageButton)findViewById(R.id.back);
        backButton.setOnClickListener(this);
        courseList = (PullToRefreshListView)findViewById(R.id.course_list);
        courseContainer = (RelativeLayout)findViewById(R.id.course_layout);

        // The overlay is inflated once and added to courseContainer at full width and height.
        // Being added last, it draws over the list until it is set to GONE.
        if(progressLayout == null){
            progressLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar,null);
        }
        courseContainer.addView(progressLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        adapter = new AlbumAdapter(CourseActivity.this);
        // PULL_FROM_START allows only pull-down refresh, and each refresh reloads the whole list.
        // There is no paging from the bottom.
        courseList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        courseList.setAdapter(adapter);
        courseList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull brings the overlay back; showCourses, onTaskResult or onRequestFailed
                // hides it again.
                if(!progressLayout.isShown()) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                loadCourses();
            }
        });
        courseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表头部占一个位置
                position = position -1;
                // For example, tapping the first course arrives as position 1 and maps to courses
                // index 0. A tap on the header arrives as 0, becomes -1, and is ignored.
                if(position < 0) {
                    return;
                }
                Intent courseIntent = new Intent(CourseActivity.this,VideoCourseDetailActivity.class);
                // The detail screen receives the course id as its own extra and the whole Album in
                // a Bundle stored under "bundle".
                courseIntent.putExtra("courseId",courses.get(position).getId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("course",courses.get(position));
                courseIntent.putExtra("bundle",bundle);
                startActivity(courseIntent);
            }
        });
    }

    private void loadCourses() {
        UserInfoParam param = new UserInfoParam();
        // Request code 141 links this call to the branch in sendRequest and to the check in
        // onTaskResult. All three must change together.
        sendRequest(param.toJson().toString(),141);
    }

    /**
     * Builds a NetTask bound to this activity's handler for the given code. Code 141 targets
     * "course/courselist.json" with caching off and the ADD_INSERT2HEAD add type. The request code
     * and JSON params are then set on the task, which is prepared by TaskDispatcher and queued on
     * the TaskManager.
     */
    private void sendRequest(String param,int requestCode) {

        NetTask task = null;
        switch (requestCode) {
            case 141:
                task = new NetTask(handler);
                task.url = "course/courselist.json";
                task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                task.needCache = false;
                task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
        }
        task.requestCode = requestCode;
        task.params = param;
        TaskDispatcher.prepare(task);
        TaskManager.getInstance().addTask(task);
    }
    @Override
    protected void onTaskResult(NetTask task) {
        // A null result returns here without hiding the overlay or ending the refresh.
        if(task.result == null) {
            return;
        }

        if(task.requestCode == 141) {
            CourseListResult courseListResult = (CourseListResult) task.result;
            // Status code 0 means success. Any other code stops both indicators and shows the
            // server's desc text.
            if(courseListResult.bStatus.code == 0) {
                showCourses(courseListResult);
            }else{
                if(progressLayout.isShown()) {
                    progressLayout.setVisibility(View.GONE);
                }
                if(courseList.isRefreshing()) {
                    courseList.onRefreshComplete();
                }
                showToast(courseListResult.bStatus.desc);
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.back:
                finish();
                break;
            default:break;
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, int statusCode) {
        if(progressLayout.isShown()) {
            progressLayout.setVisibility(View.GONE);
        }
        if(courseList.isRefreshing()) {
            courseList.onRefreshComplete();
        }
        showToast("请求数据失败!");
        super.onRequestFailed(requestCode, statusCode);
    }

    private void showCourses(CourseListResult courseListResult) {
        if(courseListResult == null) {
            return;
        }
        // A null or empty list leaves the rows already shown in place and only stops the
        // indicators. For example, a refresh that returns 0 courses keeps the previous list.
        if(courseListResult.courses == null || courseListResult.courses.size() <= 0){
            if(courseList.isRefreshing()) {
                courseList.onRefreshComplete();
            }
            if(progressLayout.isShown()) {
                progressLayout.setVisibility(View.GONE);
            }
            return;
        }
        // notifyDataSetChanged comes after the list is mutated, so the next getCount and getView
        // see the new contents.
        courses.clear();
        courses.addAll(courseListResult.courses);
        adapter.notifyDataSetChanged();
        if(courseList.isRefreshing()) {
            courseList.onRefreshComplete();
        }
        if(progressLayout.isShown()) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the outer courses list directly. getItem returns null and getItemId returns 0, so
     * callers index courses themselves, as the click listener does.
     */
    private class AlbumAdapter extends BaseAdapter{
        private LayoutInflater inflater;

        /**
         * A single field reused for every getView call. Each call points it at the holder of the
         * row being bound before any view is set.
         */
        private ViewHolder viewHolder;

        private AlbumAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its child views are cached in a holder stored as the
            // view's tag. A recycled row gets its holder back from that tag, which saves repeated
            // findViewById calls.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.video_course_list,null);
                viewHolder = new ViewHolder();
                viewHolder.coverImage = (SelectableRoundedImageView)convertView.findViewById(R.id.course_item_coverImg);
                viewHolder.learnCount = (TextView)convertView.findViewById(R.id.course_item_learnCount);
                viewHolder.updateCount = (TextView)convertView.findViewById(R.id.course_item_updateCount);
                viewHolder.nameText = (TextView)convertView.findViewById(R.id.course_item_name);
                viewHolder.teacherText = (TextView)convertView.findViewById(R.id.course_item_teacher);
                viewHolder.tag1Text = (TextView)convertView.findViewById(R.id.course_tag1);
                viewHolder.tag2Text = (TextView)convertView.findViewById(R.id.course_tag2);
                viewHolder.tag3Text = (TextView)convertView.findViewById(R.id.course_tag3);
                viewHolder.payIcon = (ImageView)convertView.findViewById(R.id.img_pay);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ImageLoader.displayImage(courses.get(position).getBigCover().toString(),viewHolder.coverImage,R.drawable.video_default);
            viewHolder.learnCount.setText(courses.get(position).getJoinCount()+"人正在学");
            viewHolder.updateCount.setText("已更新第" + courses.get(position).getCourseCount()+ "集");
            viewHolder.nameText.setText(courses.get(position).getAlbName());
            viewHolder.teacherText.setText(courses.get(position).getTeacherName());
            // Only the value 1 shows the pay icon. Both branches set visibility because recycled
            // rows keep whatever state the previous course left.
            if(courses.get(position).getIfPayContent()==1) {
                viewHolder.payIcon.setVisibility(View.VISIBLE);
            }else {
                viewHolder.payIcon.setVisibility(View.GONE);
            }
            // At most three tags are shown. For example, 2 tags fill tag1 and tag2 and hide tag3,
            // while 5 tags fall into the default branch and show only the first three. A null tag
            // list hides all three views.
            if(courses.get(position).getTags()!=null&&courses.get(position).getTags().size()>=0) {
                switch (courses.get(position).getTags().size()) {
                    case 0:
                        viewHolder.tag1Text.setVisibility(View.GONE);
                        viewHolder.tag2Text.setVisibility(View.GONE);
                        viewHolder.tag3Text.setVisibility(View.GONE);
                        break;
                    case 1:
                        viewHolder.tag1Text.setVisibility(View.VISIBLE);
                        viewHolder.tag2Text.setVisibility(View.GONE);
                        viewHolder.tag3Text.setVisibility(View.GONE);
                        viewHolder.tag1Text.setText(courses.get(position).getTags().get(0).getTagName());
                        break;
                    case 2:
                        viewHolder.tag1Text.setVisibility(View.VISIBLE);
                        viewHolder.tag2Text.setVisibility(View.VISIBLE);
                        viewHolder.tag3Text.setVisibility(View.GONE);
                        viewHolder.tag1Text.setText(courses.get(position).getTags().get(0).getTagName());
                        viewHolder.tag2Text.setText(courses.get(position).getTags().get(1).getTagName());
                        break;
                    case 3:
                    default:
                        viewHolder.tag1Text.setVisibility(View.VISIBLE);
                        viewHolder.tag2Text.setVisibility(View.VISIBLE);
                        viewHolder.tag3Text.setVisibility(View.VISIBLE);
                        viewHolder.tag1Text.setText(courses.get(position).getTags().get(0).getTagName());
                        viewHolder.tag2Text.setText(courses.get(position).getTags().get(1).getTagName());
                        viewHolder.tag3Text.setText(courses.get(position).getTags().get(2).getTagName());
                        break;
                }
            }else {
                viewHolder.tag1Text.setVisibility(View.GONE);
                viewHolder.tag2Text.setVisibility(View.GONE);
                viewHolder.tag3Text.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    private class ViewHolder {
        private SelectableRoundedImageView coverImage;
        private TextView learnCount;
        private TextView updateCount;
        private TextView nameText;
        private TextView teacherText;
        private TextView tag1Text;
        private TextView tag2Text;
        private TextView tag3Text;
        private ImageView payIcon;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name sent is the simple class name, so start and end events from onResume and
        // onPause pair up under the same name.
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(CourseActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(CourseActivity.this);
    }
}
