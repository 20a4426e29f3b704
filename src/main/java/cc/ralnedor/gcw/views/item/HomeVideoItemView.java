/*
 * Binds a video grid cell in one of two ways. One overload shows a video friends are watching,
 * captioned with their names and a count. The other shows a list video with either its play count
 * or its update time, plus a type badge. Both overloads size the cover's height from the screen
 * width read at inflation.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.entity.video.VideoFriendLook;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.utils.ImageLoader;

public class HomeVideoItemView extends LinearLayout {
    public HomeVideoItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomeVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private ImageView coverImage,playIcon, typeImage;
    private TextView countText, nameText;
    /**
     * Screen width captured once in initView; both setData overloads derive the cover height from
     * it.
     */
    private int width;
    private Context context;

    private void initView(){
        inflate(getContext(), R.layout.home_expandable_child_item, this);
        width = ImagePickHelper.getScreenWidth();

        coverImage = (ImageView)findViewById(R.id.home_gridview_image);
        playIcon = (ImageView)findViewById(R.id.home_gridview_playImg);
        countText = (TextView)findViewById(R.id.home_gridview_showCount);
        nameText = (TextView)findViewById(R.id.home_gridview_name);
        typeImage = (ImageView)findViewById(R.id.home_gridview_type);
    }

    /**
     * 设置好友都在看的视频
     * @param data
     */
    public void setData(final VideoFriendLook data) {
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        // Height is 26.95% of the screen width, truncated to an int. Example: 1080 px wide gives
        // 1080 × 0.2695 = 291.06, so 291 px.
        layoutParams.height = (int) (width * 0.2695f);
        coverImage.setLayoutParams(layoutParams);
        ImageLoader.displayImage(data.getCover(),coverImage,R.drawable.video_default);
        playIcon.setVisibility(GONE);
        String showNames = data.getFriendName();
        // With a positive count the names are cut to 6 characters and suffixed with the count.
        // Example: "ABCDEFGH" with 3 gives "ABCDEF等3人在看". Otherwise they are cut to 8 characters
        // followed by "在看". getFriendName must be non-null.
        if(data.getLookCount() > 0){
            if(showNames.length()>6){ // 最多显示6个字
                showNames = showNames.substring(0,6);
            }
            countText.setText(showNames + "等"+data.getLookCount()+"人在看");
        }else{
            if(showNames.length()>8){
                showNames = showNames.substring(0,8);
            }
            countText.setText(showNames + "在看");
        }
        nameText.setText(data.getTitle());
    }

    /**
     * 设置视频列表
     * @param videoFriendLook
     * @param videoSource 来源类型
     */
    public void setData(final Video videoFriendLook, String videoSource) {
        // A null video leaves every view as it was, so a reused cell keeps its previous content.
        if (videoFriendLook != null){
            ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
            layoutParams.height = (int) (width * 0.2695f);
            coverImage.setLayoutParams(layoutParams);
            ImageLoader.displayImage(videoFriendLook.getCover(),coverImage,R.drawable.video_default);
            // The two titles "我的关注" and "最新视频" show the publish time with "更新" and hide the play
            // icon; every other source shows the play count with the icon. videoSource must be
            // non-null.
            if (!videoSource.equals("我的关注") && !videoSource.equals("最新视频")){
                countText.setText(videoFriendLook.getPlayCountShow());
                playIcon.setVisibility(VISIBLE);
            }else{ //只显示更新时间
                countText.setText(videoFriendLook.getPublishTimeShow() + "更新");
                playIcon.setVisibility(GONE);
            }
            nameText.setText(videoFriendLook.getTitle());
            // Type 1 and type 2 get their own icons. Any other positive type shows the type image
            // with whatever drawable it already held, and 0 or below hides it.
            if (videoFriendLook.getVideoType() > 0){
                typeImage.setVisibility(VISIBLE);
                if (videoFriendLook.getVideoType() == 1){
                    typeImage.setImageResource(R.drawable.video_auslese_icon);
                }else if (videoFriendLook.getVideoType() == 2){
                    typeImage.setImageResource(R.drawable.video_course_icon);
                }
            }else{
                typeImage.setVisibility(GONE);
            }
        }
    }

}
