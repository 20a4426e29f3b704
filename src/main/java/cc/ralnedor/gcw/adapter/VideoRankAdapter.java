/*
 * Shows each VideoRank as an ImageView built in code: full width, with its height set by the
 * image. The video_default drawable shows until the url loads. Item ids come from each rank's own
 * id, not from its position.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.AbsListView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.video.VideoRank;
import cc.ralnedor.gcw.utils.ImageLoader;

import java.util.List;

/** The ranking boards (type 1 videos, type 2 people), each shown by its banner image. */
public class VideoRankAdapter extends BaseAdapter {

	private final Context context;

	private final List<VideoRank> ranks;

	public VideoRankAdapter(Context context, List<VideoRank> ranks, int type) {
		this.context = context;
		this.ranks = ranks;
	}

	@Override
	public int getCount() {
		return ranks.size();
	}

	@Override
	public Object getItem(int position) {
		return ranks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ranks.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// With adjustViewBounds and a WRAP_CONTENT height, the height follows the image's aspect
		// ratio at full width.
		image.setAdjustViewBounds(true);
		// Uses AbsListView params because the view sits in a list or grid; they are set again on
		// reused views too.
		image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		ImageLoader.displayImage(ranks.get(position).getImageUrl(), image, R.drawable.video_default);
		return image;
	}
}
