/*
 * Binds a home grid entry from a UserManager: an animated avatar with a name, and an optional sign
 * badge. Both images load through CustomGifImageView against a shared base path, and a null entry
 * blanks the cell.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.user.UserManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.date.DateUtils2;
import cc.ralnedor.gcw.views.CustomGifImageView;

import java.util.Date;

public class HomeModuleItemView extends RelativeLayout {
    public HomeModuleItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private CustomGifImageView avatarImage,signImage;
    private TextView label;
    private Context context;
    /**
     * Static, so it is read from MainConstants.homeDirPath once, when the class initialises, and
     * shared by every instance.
     */
    private static String baseUrl = MainConstants.homeDirPath;

    private void initView() {
        inflate(getContext(), R.layout.home_gridview_item, this);
        avatarImage = (CustomGifImageView) findViewById(R.id.me_item_img);
        label = (TextView) findViewById(R.id.me_item_text);
        signImage = (CustomGifImageView) findViewById(R.id.me_item_sign);
    }

    /**
     * A null entry clears the avatar, the text and the sign so a reused cell shows nothing from
     * earlier data. Otherwise getName() must be non-null, since toString() is called on it.
     */
    public void setData(UserManager data) {
        if (data == null) {
            avatarImage.setImageDrawable(null);
            label.setText("");
            signImage.setVisibility(GONE);
        }else {
            String picName = data.getPicName();
            String url = data.getImageUrl();
            avatarImage.loadGif(url,baseUrl,picName,data.getPicType());
            label.setText(data.getName().toString());
            // 当天已标记的项清除标记类型
            if (data.getBadgeType() == 2 && DateUtils2.formatDate(new Date(System.currentTimeMillis())).equals(data.getBadgeDate())){
                data.setBadgeType(0);
            }
            // The sign shows only when its URL is not blank and showSign is 1. It loads under
            // picName with a "sign" suffix, so its name differs from the avatar's, which uses the
            // same base path.
            if (!StringUtils.isBlank(data.getSignUrl()) && data.getShowSign() == 1){
                signImage.loadGif(data.getSignUrl(),baseUrl,picName + "sign",-1);
                signImage.setVisibility(VISIBLE);
            }else{
                signImage.setVisibility(GONE);
            }
        }
    }
}
