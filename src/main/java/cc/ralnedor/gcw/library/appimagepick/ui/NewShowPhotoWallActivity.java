package cc.ralnedor.gcw.library.appimagepick.ui;

import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.ArrayList;

import cc.ralnedor.gcw.activity.show.CaptureVideoEditActivity;
import cc.ralnedor.gcw.activity.show.VideoUploadActivity;

/**
 * Picks one local video to publish. Started from the publish entries with "code" 101, it opens
 * the video editor with the video's "filePath", the "topic", "courseTaskId", "isCanChange" and the
 * activity id as "actId". Started otherwise (the "video/uplocal" link), it opens the upload
 * screen with "filePath", "actId" and "actName". Either way this screen then closes.
 */
public class NewShowPhotoWallActivity extends PhotoWallActivity {

	@Override
	protected Uri mediaUri() {
		return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	protected boolean accepts(String fileName) {
		return fileName.endsWith(".mp4") || fileName.endsWith(".3gp") || fileName.endsWith(".mov");
	}

	@Override
	protected void loadThumbnail(String path, ImageView view) {
		view.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND));
	}

	@Override
	protected void onPicked(ArrayList<String> picked) {
		if (picked.isEmpty()) {
			return;
		}
		Intent from = getIntent();
		Intent intent;
		if (from.getIntExtra("code", 0) == 101) {
			intent = new Intent(this, CaptureVideoEditActivity.class);
			intent.putExtra("topic", from.getSerializableExtra("topic"));
			intent.putExtra("actId", from.getIntExtra("actId", 0));
			intent.putExtra("courseTaskId", from.getIntExtra("courseTaskId", 0));
			intent.putExtra("isCanChange", from.getIntExtra("isCanChange", 0));
		} else {
			intent = new Intent(this, VideoUploadActivity.class);
			intent.putExtra("actId", from.getIntExtra("actId", 0));
			intent.putExtra("actName", from.getStringExtra("actName"));
		}
		intent.putExtra("filePath", picked.get(0));
		startActivity(intent);
		finish();
	}
}
