/*
 * Renders a ranking list of users, each row showing an avatar with an auth flag, the nickname, the
 * flower count, and an optional option count with an icon picked by avatarType. A null entry in
 * users becomes an empty placeholder row. Rank rows are recycled through an ExpertRankHolder kept
 * in the view tag, and the holder field is only scratch for the current bind. Tapping a row opens
 * the user's zone URL through UrlUtils when that URL is not blank.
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
import cc.ralnedor.gcw.utils.AuthImageUrls;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.views.UserHeadView;
import cc.ralnedor.gcw.views.UserLevelView;

import java.util.ArrayList;

public class ExpertRankAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Key passed to AuthImageUrls.getAuthPointUrl to choose the icon shown beside the option
     * count.
     */
    private String avatarType;
    private ArrayList<User> users;

    public ExpertRankAdapter(Context context, ArrayList<User> users, String avatarType) {
        this.users = users;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.avatarType = avatarType;
    }

    @Override
    public int getCount() {
        return this.users.size();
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
        // A null user gets the empty layout, inflated from the application context. That view
        // carries no ExpertRankHolder tag, so the check below never reuses it as a rank row.
        if (this.users.get(position) == null) {
            convertView = LayoutInflater.from(
                    this.context.getApplicationContext()).inflate(
                    R.layout.empty_layout, null);
        } else {
            // Reuse requires the tag to be an ExpertRankHolder; a null convertView or the empty
            // placeholder fails this test, and a full row is inflated.
            if (convertView == null || !(convertView.getTag() instanceof ExpertRankHolder)) {
                convertView = this.inflater.inflate(R.layout.expert_rank_item,
                        null);
                holder = new ExpertRankHolder();
                holder.layout = ((RelativeLayout) convertView.findViewById(R.id.layout));
                holder.rankText = ((TextView) convertView
                        .findViewById(R.id.text_rank));
                holder.headView = ((UserHeadView) convertView
                        .findViewById(R.id.flower_userImage));
                holder.nameText = ((TextView) convertView
                        .findViewById(R.id.flower_userName));
                holder.levelView = ((UserLevelView) convertView
                        .findViewById(R.id.user_level));
                holder.teamText = ((TextView) convertView
                        .findViewById(R.id.flower_userTeam));
                holder.flowerCountText = ((TextView) convertView
                        .findViewById(R.id.flower_count));
                holder.optionImage = ((ImageView) convertView
                        .findViewById(R.id.img_option));
                holder.optionCountText = ((TextView) convertView
                        .findViewById(R.id.text_optionCount));
                convertView.setTag(holder);
            } else {
                holder = (ExpertRankHolder) convertView.getTag();
            }
            // The level view is hidden on every bind, whatever the user.
            holder.levelView.setVisibility(View.GONE);
            holder.headView.setData(this.users.get(position).getFigureurl(),
                    this.users.get(position).getAuthFlag());
            holder.nameText.setText(this.users.get(position).getNickname());
            holder.flowerCountText.setText(this.users.get(position).getFlower()
                    + "");
            // A new listener is set on every bind, so a recycled row opens the zone of the user
            // now at this position rather than the one it showed before; position is final so the
            // listener can capture it.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A blank zone URL makes the tap do nothing.
                    if (StringUtils.isBlank(((User) ExpertRankAdapter.this.users
                            .get(position)).getZoneUrl())) {
                        return;
                    }
                    UrlUtils.openUrl(
                            ExpertRankAdapter.this.context,
                            ((User) ExpertRankAdapter.this.users.get(position))
                                    .getZoneUrl(), 0);
                }
            });
            // Both option views are shown or hidden together, so a recycled row that showed an
            // option count stops showing it for a user who has none.
            if (StringUtils.isNotBlank(this.users.get(position).getOptionCount())) {
                holder.optionImage.setVisibility(View.VISIBLE);
                holder.optionCountText.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(AuthImageUrls.getInstance().getAuthPointUrl(this.avatarType),
                        holder.optionImage);
                holder.optionCountText.setText(this.users.get(position).getOptionCount());
            } else {
                holder.optionImage.setVisibility(View.GONE);
                holder.optionCountText.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Scratch reference reassigned on each bind of a non-null user.
     */
    private ExpertRankHolder holder;

    private class ExpertRankHolder {
        private RelativeLayout layout;
        private TextView rankText;
        private UserHeadView headView;
        private TextView nameText, teamText, flowerCountText, optionCountText;
        private ImageView optionImage;
        private UserLevelView levelView;
    }

}
