/*
 * A bottom-anchored publish menu with four entries: take photo, photo album, short video capture
 * and local video. On open, the component block and then each row play a rebound-in animation in
 * 100 ms steps. Closing plays the rows out in reverse order and dismisses after 500 ms. Each entry
 * logs an analytics event, starts a picker or capture activity with extras taken from the setters,
 * and then dismisses. visibleItems is read in onCreate, so setVisibleItems must come before the
 * first show. The other setters are read at click time.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.show.CaptureActivity;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.ui.NewShowPhotoWallActivity;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.StringUtils;

public class PublishMenuDialog extends Dialog
{
    private Context context;
    private PublishMenuListener listener;
    private ShowTopic topic;
    private static String currentTag = "";
    private RelativeLayout topLayout, componentLayout;
    private ImageView closeImage;
    private ImageButton takePhotoButton, localPictureButton, sendTextButton, recordButton;
    private RelativeLayout line1Layout,line2Layout,line3Layout,line4Layout;
    private LinearLayout layout1,layout2,layout3,layout4;
    /**
     * A string of digit characters that picks the entry layouts: "4" is layout1, "3" is layout2,
     * "2" is layout3 and "5" is layout4. The default "2345" means all four.
     */
    private String visibleItems = "2345";
    /**
     * canChange, audioId and courseTaskId are passed unchanged as extras to the capture or
     * local-video screens.
     */
    private int canChange;
    private int audioId;
    private int courseTaskId;

    public PublishMenuDialog(Context context, int theme, PublishMenuListener listener)
    {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    /** Tags of the photo entries. */
    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_PHOTOGRAPH = "photograph";

    public interface PublishMenuListener
    {
        void onItemClick(int position, String tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Hides the status bar while the menu is up. The window spans the full width and sits at
        // the bottom with system window animations off, because the rows animate themselves.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_newshow);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.noAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
        initViews();
        // A touch outside the window cancels the dialog straight away, without the staged exit
        // animation.
        setCanceledOnTouchOutside(true);
    }

    private void initViews()
    {
        topLayout = (RelativeLayout) findViewById(R.id.layout_parent);
        topLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // performClick runs the close listener even while closeImage is GONE, so tapping
                // the backdrop always plays the exit sequence.
                closeImage.performClick();
            }
        });
        componentLayout = (RelativeLayout) findViewById(R.id.componentLayout);
        line1Layout = (RelativeLayout) findViewById(R.id.line_1);
        line2Layout = (RelativeLayout) findViewById(R.id.line_2);
        line3Layout = (RelativeLayout) findViewById(R.id.line_3);
        line4Layout = (RelativeLayout) findViewById(R.id.line_4);
        layout1 = (LinearLayout) findViewById(R.id.layout_1);
        layout2 = (LinearLayout) findViewById(R.id.layout_2);
        layout3 = (LinearLayout) findViewById(R.id.layout_3);
        layout4 = (LinearLayout) findViewById(R.id.layout_4);
        closeImage = (ImageView) findViewById(R.id.closeImg);
        takePhotoButton = (ImageButton) findViewById(R.id.takephoto);
        localPictureButton = (ImageButton) findViewById(R.id.localpicture);
        sendTextButton = (ImageButton) findViewById(R.id.sendtext);
        recordButton = (ImageButton) findViewById(R.id.record);
        closeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The exit is timed from this click, because every runnable is posted now. Row 4
                // leaves at 0 ms, row 3 at 100, row 2 at 200, row 1 at 300 and the component block
                // at 400. Each earlier row is hidden one step after the next one starts, and the
                // dialog is dismissed at 500.
                closeImage.setVisibility(View.GONE);
                line4Layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_bottom_quick));
                line3Layout.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        line3Layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_bottom_quick));
                    }
                },100);
                line2Layout.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        line2Layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_bottom_quick));
                        line4Layout.setVisibility(View.GONE);
                    }
                },200);
                line1Layout.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        line1Layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_bottom_quick));
                        line3Layout.setVisibility(View.GONE);
                    }
                },300);
                // It is posted on line1Layout but animates componentLayout. All views share the
                // main looper, so only the delay matters.
                line1Layout.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        componentLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_bottom_quick));
                        line2Layout.setVisibility(View.GONE);
                    }
                },400);
                componentLayout.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismiss();
                    }
                },500);
            }
        });

        takePhotoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsManager.getInstance().onEvent(context, "toolBar_publish_picture");
                // Take photo opens the photo wall with up to 9 items and type 1, using request
                // code 4. The result arrives in the host Activity's onActivityResult, so the
                // context must be an Activity.
                Intent i = new Intent(context, PhotoWallActivity.class);
                i.putExtra("maxCount", 9);
                i.putExtra("type", 1);
                ((Activity) context).startActivityForResult(i, 4);
                dismiss();
            }
        });
        localPictureButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsManager.getInstance().onEvent(context, "toolBar_publish_photoAlbum");
                // Album picking allows up to 20 items, carries the topic (which may be null) and
                // uses request code 8.
                Intent intent = new Intent(context, PhotoWallActivity.class);
                intent.putExtra("maxCount", 20);
                intent.putExtra("topic", topic);
                ((Activity) context).startActivityForResult(intent, 8);
                dismiss();
            }
        });
        sendTextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsManager.getInstance().onEvent(context, "toolBar_publish_littleVideo");
                // Opens the capture screen with the topic, canChange, audioId and courseTaskId
                // under request code 6.
                Intent i = new Intent(context, CaptureActivity.class);
                i.putExtra("topic", topic);
                i.putExtra("isCanChange", canChange);
                i.putExtra("audioId", audioId);
                i.putExtra("courseTaskId", courseTaskId);
                ((Activity) context).startActivityForResult(i, 6);
                dismiss();
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsManager.getInstance().onEvent(context, "publish_localVideo");
                // Local video uses plain startActivity, so no result returns to the host. maxCount
                // 1 limits the pick to one item, and the topic extra is added only when one was
                // set.
                Intent i = new Intent(context, NewShowPhotoWallActivity.class);
                i.putExtra("maxCount", 1);
                i.putExtra("code", 101);
                i.putExtra("isCanChange", canChange);
                i.putExtra("courseTaskId", courseTaskId);
                if (topic != null)
                    i.putExtra("topic", topic);
                context.startActivity(i);
                dismiss();
            }
        });
        // These checks only ever set VISIBLE, never GONE, so any layout not named keeps its
        // visibility from the layout file. For example, "43" shows layout1 and layout2 and leaves
        // layout3 and layout4 as declared.
        if(visibleItems.equals("2345"))
        {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
        }
        if(visibleItems.contains("4"))
        {
            layout1.setVisibility(View.VISIBLE);
        }
        if(visibleItems.contains( "3"))
        {
            layout2.setVisibility(View.VISIBLE);
        }
        if(visibleItems.contains( "2"))
        {
            layout3.setVisibility(View.VISIBLE);
        }
        if(visibleItems.contains( "5"))
        {
            layout4.setVisibility(View.VISIBLE);
        }
        // The entrance starts with the component block at 0 ms, then rows 1, 2, 3 and 4 follow at
        // 100, 200, 300 and 400 ms. Each row is made visible as its animation starts; runnables
        // run by delay, not by the order they are posted.
        componentLayout.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.in_from_bottom_rebound));
        line1Layout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                line4Layout.startAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.in_from_bottom_rebound));
                line4Layout.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.VISIBLE);
            }
        }, 400);
        line1Layout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                line1Layout.startAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.in_from_bottom_rebound));
                line1Layout.setVisibility(View.VISIBLE);
            }
        }, 100);
        line1Layout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                line2Layout.startAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.in_from_bottom_rebound));
                line2Layout.setVisibility(View.VISIBLE);

            }
        }, 200);
        line1Layout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                line3Layout.startAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.in_from_bottom_rebound));
                line3Layout.setVisibility(View.VISIBLE);
                // With a custom item set, the close image appears with row 3 at 300 ms; with the
                // default set, it waits for row 4 at 400 ms.
                if(!visibleItems.equals("2345"))
                    closeImage.setVisibility(View.VISIBLE);
            }
        }, 300);
    }
    public void setTopic(ShowTopic topic)
    {
        this.topic = topic;
    }

    /**
     * A null or blank value keeps the current set, which is "2345" by default. A change has no
     * effect once onCreate has run.
     */
    public void setVisibleItems(String visibleItems) {
        if(StringUtils.isNotBlank(visibleItems))
            this.visibleItems = visibleItems;
    }

    /**
     * canChange, audioId and courseTaskId are read when an entry is tapped, so they can be set any
     * time before that tap.
     */
    public void setCanChange(int canChange) {
        this.canChange = canChange;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public void setCourseTaskId(int courseTaskId) {
        this.courseTaskId = courseTaskId;
    }

    /**
     * A static value shared by every instance; it stays an empty string unless something assigns
     * it.
     */
    public static String getCurrentTag() {
        return currentTag;
    }
}
