package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cc.ralnedor.gcw.adapter.VideoListAdapter;
import cc.ralnedor.gcw.entity.video.Video;

/**
 * A video row of the history-like lists. Its button reports an action with the row position:
 * a collection (type 1) removes the favourite (action 1), a history in edit status (2) deletes
 * the record (action 2); a leader's course list (type 4) sets the video as the team's course (3),
 * or cancels it (4) when it already is one (learnStatus 1).
 */
public class VideoListItemView extends RowItemView {

	private final Button actionButton;

	private int status = 1;

	public VideoListItemView(Context context) {
		super(context);
		actionButton = new Button(context);
		actionButton.setFocusable(false);
		addView(actionButton);
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setData(Video video, int type, final int position, int selectedPosition,
			final VideoListAdapter.OnVideoActionListener listener) {
		bind(video.getCover(), video.getTitle(), video.getNickname());
		final int action;
		if (type == 4) {
			action = video.getLearnStatus() == 1 ? 4 : 3;
			actionButton.setText(action == 3 ? "设为课程" : "取消课程");
		} else if (type == 1 || status == 2 && type == 2) {
			action = type;
			actionButton.setText(type == 1 ? "取消收藏" : "删除");
		} else {
			action = 0;
		}
		actionButton.setVisibility(action == 0 ? GONE : VISIBLE);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemAction(action, position);
				}
			}
		});
	}
}
