/*
 * Builds the ranking rows from fourth place onward. getCount hides the first three users, and
 * getView shifts each position by three before reading a user. Views are inflated from
 * show_rank_list_item once, with their children cached in a RankViewHolder stored as the view's
 * tag, so recycled rows skip the findViewById lookups. Each row shows the rank number, avatar,
 * nickname and count, opens the user's zone page on tap, and uses iconType to pick the small icon.
 */
package cc.ralnedor.gcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.UserHeadView;
import cc.ralnedor.gcw.views.UserLevelView;
import cc.ralnedor.gcw.views.UserNicknameView;

import java.util.ArrayList;

/**
 * 排名列表的adapter（前三名不在此列表中）
 */
public class RankListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * A single holder field is shared by all calls and reassigned on each getView, so it is valid
     * only for the row currently being bound.
     */
    private RankViewHolder holder;
    private ArrayList<User> users;
    private Context context;
    private int iconType;    //图标类型，0表示评论，1表示分享，2表示赞，3表示花

    public RankListAdapter(Context context ,ArrayList<User> users, int iconType) {
        this.users = users;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.iconType = iconType;
    }

    @Override
    public int getCount() {
    	// With three users or fewer, every user is in the top three and the list is empty; for
    	// example, five users give two rows.
    	if(users.size() <=3){
    		return 0;
    	}
        return users.size() - 3;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so no parent layout parameters are generated for the root
            // from the XML.
            convertView = inflater.inflate(R.layout.show_rank_list_item, null);
            holder = new RankViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.rankText = (TextView) convertView.findViewById(R.id.text_rank);
            holder.headView = (UserHeadView) convertView.findViewById(R.id.flower_userImage);
            holder.nicknameView = (UserNicknameView) convertView.findViewById(R.id.flower_userName);
            holder.levelView = (UserLevelView) convertView.findViewById(R.id.user_level);
            holder.teamText = (TextView) convertView.findViewById(R.id.flower_userTeam);
            holder.countText = (TextView) convertView.findViewById(R.id.flower_count);
            holder.signImage = (ImageView) convertView.findViewById(R.id.img_sing);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }
        // Skips the top three, so position 0 maps to users index 3.
        final int index = position + 3;
        // Converts the zero-based index to a one-based place, so index 3 is shown as rank 4.
        holder.rankText.setText(index + 1 + "");// 排名不需要从0开始
        holder.headView.setData(users.get(index).getFigureurl() , users.get(index).getAuthFlag());
        holder.nicknameView.setText(users.get(index).getNickname());
        holder.countText.setText(users.get(index).getRankCount() + "");
        // A new listener is set on every bind, so a recycled row opens the zone of the user it now
        // shows rather than the one it showed before.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users without a zone URL get a row that ignores taps.
                if(StringUtils.isBlank(users.get(index).getZoneUrl()))
                    return;
                UrlUtils.openUrl(context, users.get(index).getZoneUrl(), 0);
            }
        });
        // An iconType outside 0 to 3 leaves the image untouched, so a recycled row keeps the icon
        // it last had.
        if(iconType == 0)
            holder.signImage.setImageResource(R.drawable.comment_icon);
        else if(iconType == 1){
            holder.signImage.setImageResource(R.drawable.show_share);
        }
        else if(iconType == 2){
            holder.signImage.setImageResource(R.drawable.show_praise);
        }
        else if(iconType == 3){
            holder.signImage.setImageResource(R.drawable.flower_small);
        }

        return convertView;
    }

    private class RankViewHolder {
        private RelativeLayout layout;
        private TextView rankText;
        private UserHeadView headView;
        private UserNicknameView nicknameView;
        private TextView teamText;
        private TextView countText;
        private UserLevelView levelView;
        private ImageView signImage;
    }
}
