/*
 * Feeds an expandable list whose groups are AlbumList entries and whose children are each group's
 * albums, each child row showing a cover image and an album name. getChildrenCount appends one
 * extra child to any group holding exactly ten albums, and getChildView renders that extra
 * position as a "more" row with part of its text colored and a fixed drawable. Group and child
 * rows are recycled through an AlbumListHolder stored as the view tag. The groupHolder and
 * childHolder fields are overwritten on every bind, so they only ever point at the row bound last.
 * Group 0 always shows a fixed heading instead of its own title.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.album.AlbumList;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.views.SelectableRoundedImageView;

import java.util.ArrayList;

public class AlbumListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater groupInflater, childInflater;
    private ArrayList<AlbumList> albumLists;

    /**
     * Both inflaters come from the same context; groupInflater serves getGroupView and
     * childInflater serves getChildView.
     */
    public AlbumListAdapter(Context context, ArrayList<AlbumList> albumLists) {
        this.groupInflater = LayoutInflater.from(context);
        this.childInflater = LayoutInflater.from(context);
        this.context = context;
        this.albumLists = albumLists;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A row is inflated only when nothing is recycled; a recycled row is assumed to carry the
        // AlbumListHolder set in this branch, which saves repeating the findViewById lookups.
        if (convertView == null) {
            convertView = childInflater.inflate(R.layout.album_list_item, null);
            childHolder = new AlbumListHolder();
            childHolder.avatarImage = (SelectableRoundedImageView) convertView
                    .findViewById(R.id.userImg);
            childHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            childHolder.countText = (TextView) convertView.findViewById(R.id.countText);
            convertView.setTag(childHolder);
        } else {
            childHolder = (AlbumListHolder) convertView.getTag();
        }
        // When albums is null or empty, nothing is bound and the view is returned as it is.
        ArrayList<Album> albums = albumLists.get(groupPosition).getAlbums();
        if (albums != null && albums.size() > 0) {
            // countText is hidden on every child row that gets bound, album rows and the more row
            // alike.
            childHolder.countText.setVisibility(View.GONE);
            // the extra last row is the "more" entry
            if (childPosition == albums.size()) {
                // The span runs from index 3 up to 7 (end exclusive), which is the four characters
                // after the space in this seven-character text.
                if (groupPosition == 0) {
                    SpannableStringBuilder moreText = new SpannableStringBuilder(
                            "更多 热门达人");
                    moreText.setSpan(new ForegroundColorSpan(0xfff83e3f), 3, 7,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    childHolder.nameText.setText(moreText);
                } else {
                    SpannableStringBuilder moreText = new SpannableStringBuilder(
                            "更多 " + albumLists.get(groupPosition).getTitle()
                                    + " 开头的达人");
                    // Indices 0 and 1 hold the two leading characters and index 2 the space, so
                    // the range 3 to 4 colors just the first character of the title.
                    moreText.setSpan(new ForegroundColorSpan(0xfff83e3f), 3, 4,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    childHolder.nameText.setText(moreText);
                }
                childHolder.avatarImage.setImageResource(R.drawable.expert_more);
            } else {
                // Regular rows pass the album cover URL and the view to ImageLoader, together with
                // default_user_icon as the drawable resource argument.
                ImageLoader.displayImage(albums.get(childPosition).getCover(),
                        childHolder.avatarImage, R.drawable.default_user_icon);
                childHolder.nameText.setText(albums.get(childPosition).getAlbName());
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: a group with 10 albums reports 11 children, the last being the more row. Groups
        // with 9 or 11 albums report 9 or 11 children and get no more row. getAlbums() must be
        // non-null here.
        if (albumLists.get(groupPosition).getAlbums().size() == 10) {
            return albumLists.get(groupPosition).getAlbums().size() + 1;
        } else {
            return albumLists.get(groupPosition).getAlbums().size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return albumLists.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = groupInflater.inflate(R.layout.album_list_group, null);
            groupHolder = new AlbumListHolder();
            groupHolder.titleText = (TextView) convertView
                    .findViewById(R.id.typeText);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (AlbumListHolder) convertView.getTag();
        }
        // Group 0 ignores its AlbumList title, which matches the fixed text of its more row.
        if (groupPosition == 0) {
            groupHolder.titleText.setText("热门达人");
        } else {
            groupHolder.titleText.setText(albumLists.get(groupPosition).getTitle());
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One holder type serves both row kinds: group rows fill only titleText, and child rows fill
     * avatarImage, nameText and countText.
     */
    private class AlbumListHolder {
        private TextView titleText;
        private SelectableRoundedImageView avatarImage;
        private TextView nameText, countText;
    }

    /**
     * These are scratch references reassigned at the start of each getGroupView or getChildView
     * call; between calls they are not tied to any particular row.
     */
    private AlbumListHolder groupHolder, childHolder;
}
