/*
 * Shows photo file paths, received under the "paths" intent extra, in a three-column drag-sortable
 * grid so the user can reorder, remove and add photos before handing the list back. The activity's
 * photoPaths list is the one shared state: the adapter reads and edits it in place, and picker
 * results are appended to it. Continue-add opens PhotoWallActivity with request code 4, limited to
 * the room left under a cap of 20 photos. Complete returns the current list as "photoLists" with
 * result code -1 and finishes.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.CustomBaseAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.appimagepick.picker.ImageLoader;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.utils.ImageLoadCallbacks;
import cc.ralnedor.gcw.views.DragSortGridView;

import java.util.ArrayList;

public class PhotographModifyActivity extends BaseActivity  implements ImageLoadCallbacks.ImageLoadListener{
    /**
     * Replaced in onCreate by the intent's "paths" list; drags, close taps and picker results all
     * edit this same instance, and it is what complete returns.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private DragSortGridView gridView;
    private PhotoGridAdapter adapter;

    private ImageButton backButton;
    private LinearLayout continueAddLayout;
    private LinearLayout completeLayout;



    private ImageLoader imageLoader;
    public void initData() {

    }

    @Override
    protected void onTaskResult(NetTask task) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photograph_modify);

        photoPaths = getIntent().getStringArrayListExtra("paths");
        imageLoader = new ImageLoader(ImagePickHelper.getThreadCount(), ImagePickHelper.getQueueType());
        initViews();
    }
    private void initViews(){

        backButton = (ImageButton)findViewById(R.id.back);
        continueAddLayout = (LinearLayout)findViewById(R.id.continue_add);
        completeLayout = (LinearLayout)findViewById(R.id.layout_complete);

        gridView = (DragSortGridView)findViewById(R.id.dragSortGridView);
        gridView.setNumColumns(3);
        gridView.setDragModel( 1);
        adapter = new PhotoGridAdapter();
        gridView.setAdapter(adapter);
        // All three controls route to onClick below, which dispatches on the view id.
        backButton.setOnClickListener(this);
        continueAddLayout.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
    }
    /**
     * Caches a cell's two image views in the cell's tag so recycled cells skip findViewById.
     */
    private class PhotoViewHolder {
        ImageView photoView;
        ImageView closeView;
    }

    class PhotoGridAdapter extends CustomBaseAdapter {
        @Override
        public Object getItem(int i) {
            return getPath(i);
        }

        @Override
        public void updatePosition(int oldPosition, int newPosition) {
            String oldItem = photoPaths.remove(oldPosition);
            photoPaths.add(newPosition,oldItem);
        }

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        public String getPath(int position) {
            return photoPaths.get(position);
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            PhotoViewHolder holder;

            if(view == null) {
                // A cell is inflated only when there is no recycled view to reuse; its holder is
                // stored as the tag for later binds.
                view = LayoutInflater.from(PhotographModifyActivity.this).inflate(R.layout.photo_edit_item, null);
                holder = new PhotoViewHolder();
                holder.photoView = (ImageView)view.findViewById(R.id.photo_wall_item_photo);
                holder.closeView = (ImageView) view.findViewById(R.id.img_close);
                holder.closeView.setVisibility(View.VISIBLE);
                view.setTag(holder);
            } else {
                holder = (PhotoViewHolder)view.getTag();
            }
            // The image view is tagged with the path it is bound to, so the recycled view handed
            // to the loader carries its current path.
            holder.photoView.setTag(photoPaths.get(position));
            imageLoader.loadImage(4, photoPaths.get(position), holder.photoView);

            // The listener is replaced on every bind so it captures this bind's position; after a
            // removal, notifyDataSetChanged rebinds every cell, so later items move down one index
            // and get fresh listeners.
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoPaths.remove(position);
                    notifyDataSetChanged();
                }
            });

            return view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);  switch (requestCode) {

            // result of PhotoWallActivity
            case 4:
                // Code 4 matches the startActivityForResult call in onClick; picked paths go to
                // the end of the list, and a missing or empty list leaves the grid untouched.
                if (intent != null) {
                    ArrayList<String> tempPhotoPaths = intent.getStringArrayListExtra("paths");
                    if (tempPhotoPaths != null && tempPhotoPaths.size() > 0) {
                        this.photoPaths.addAll(tempPhotoPaths);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
              finish();
                break;
            case R.id.continue_add:
              // The cap counts existing photos, so with 14 already present the picker gets a
              // maxCount of 6; at 20 or more only the toast is shown.
              if(photoPaths.size()>=20){
                  showToast("最多只能添加20张图片哦");
              }else {
                  Intent intent = new Intent(this, PhotoWallActivity.class);
                  intent.putExtra("maxCount", 20 - photoPaths.size());
                  startActivityForResult(intent,4);
              }

                break;
            case R.id.layout_complete:
                Intent intent = new Intent();
                intent.putStringArrayListExtra("photoLists", photoPaths);
                // -1 is the value of Activity.RESULT_OK.
                setResult(-1, intent);
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onImageProcessed(String path, String transformedPath, boolean imageChanged, ArrayList<Bitmap> bitmaps) {
        // The grid is refreshed only when the processed image actually changed.
        if (imageChanged) {
            adapter.notifyDataSetChanged();
        }
    }
}
