/*
 * Shows a user's photo posts in a pull-to-refresh grid, loaded page by page from
 * show/photolistbyuser.json, with an empty-state layout laid over the container when the first
 * page has nothing. setUserAndRefresh stores the user and, if no shows are loaded yet, starts a
 * delayed refresh. The refresh listener resets paging, and loadPhotos sends the request under code
 * 224. onTaskResult passes successful replies to handlePhotoList, which updates the shared shows
 * list and the paging cursor. Tapping a cell opens ShowDetailActivity with that Show in a Bundle.
 */
package cc.ralnedor.gcw.fragments.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.adapter.PhotoAlbumAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.gcw.param.VideoListParam;
import cc.ralnedor.gcw.result.PhotoListResult;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoAlbumFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private PullToRefreshGridView gridView;
    private PhotoAlbumAdapter adapter;
    /**
     * The linear_fragment container from the inflated layout. This field shadows onCreateView's
     * parameter of the same name, which is why that method uses this.container.
     */
    private RelativeLayout container;
    private RelativeLayout emptyView;
    private ArrayList<Show> shows = new ArrayList<>();
    private int start;
    private int limit;
    private int userId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.zone_photo_album, container, false);

        this.container = (RelativeLayout) rootView.findViewById(R.id.linear_fragment);

        // The empty view is created once per fragment instance and reused when the view is
        // recreated. It is removed from any earlier parent first, because Android throws when a
        // view that already has a parent is added again.
        if(emptyView == null){
            emptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout,null);
        }
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        this.container.addView(emptyView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setVisibility(View.GONE);


        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.label_listView);
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new PhotoAlbumAdapter(getActivity(), shows);
        gridView.setAdapter(adapter);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                start = 0;
                limit = 0;
                loadPhotos();
            }
        });
        gridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadPhotos();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes straight into shows, the list the adapter displays. The
                // Show is cast to Serializable so it can travel under key show, inside the intent
                // extra bundle.
                bundle.putSerializable("show", (Serializable) shows.get(position));
                Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });


        return rootView;
    }

    private void loadPhotos(){
        VideoListParam param = new VideoListParam();
        param.setStart(start);
        param.setLimit(limit);
        param.setUserId(userId);
        sendRequest(param.toJson().toString(), 224, "show/photolistbyuser.json");
    }

    public void setUserAndRefresh(int userId) {
        this.userId = userId;
        // Must run after onCreateView, because gridView is used directly. Refreshes automatically
        // only when nothing is loaded, after a 200 ms delay.
        if (shows.size() <= 0) {
            gridView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    gridView.setRefreshing();
                }
            }, 200);
        }
    }

    /**
     * 网络响应
     *
     * @param task
     */
    @Override
    protected void onTaskResult(NetTask task) {
        if (task.result == null) { return; }
        switch (task.requestCode) {
            case 224:
                PhotoListResult photoListResult = (PhotoListResult) task.result;
                if(photoListResult.bStatus.code == 0 ){
                    handlePhotoList(photoListResult);
                }else{
                    showToast(photoListResult.bStatus.desc);
                }
                if (gridView.isRefreshing()){
                    gridView.onRefreshComplete();
                }
                break;
        }
    }

    private void handlePhotoList(PhotoListResult photoListResult) {
        // A first page with rows replaces the list and hides the empty view, and a later page with
        // rows appends. A first page with no rows shows the empty view but leaves any earlier rows
        // in shows. A later empty page changes nothing except the cursor.
        if (start == 0 && photoListResult.showArrayList.size() > 0) {
            shows.clear();
            shows.addAll(photoListResult.showArrayList);
            emptyView.setVisibility(View.GONE);
        } else if (start > 0 && photoListResult.showArrayList.size() > 0) {
            shows.addAll(photoListResult.showArrayList);
        }else if(start == 0 && photoListResult.showArrayList.size()<=0 ){
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // The cursor is taken from the reply and sent back by the next loadPhotos.
        start = photoListResult.start;
        limit = photoListResult.limit;
    }

    /**
     * 网络错误响应
     *
     * @param requestCode
     * @param requestId
     */
    @Override
    protected void onRequestFailed(int requestCode, int requestId) {
        Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
        // Every failed request ends the pull indicator, with gridView checked for null first.
        if (gridView != null && gridView.isRefreshing()) {
            gridView.onRefreshComplete();
        }
        super.onRequestFailed(requestCode, requestId);
    }

    /**
     * Activity回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 懒初始化
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * 当前Fragment对用户不可见
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the fragment reloads from the top only when something is already loaded;
        // when nothing is loaded, the first load comes from setUserAndRefresh.
        if (shows.size() > 0) {
            gridView.setRefreshing();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
