/*
 * Shows a non-cancelable, centered dialog for an ExpertDialog in one of two layouts, chosen by its
 * pop type. Type 1 fills a user header, a title and one row per expert power, and wires a detail
 * button and a share button. Type 2 shows only a background image; tapping it may open a jump URL
 * and then closes the dialog. Sharing builds a ShareParam and queues a NetTask that carries this
 * dialog's handler. When that handler receives a MSG_RES message, handleShareResponse either
 * passes the returned ShowShare to ShareHelper2 or toasts the status description.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.ExpertDetailActivity;
import cc.ralnedor.gcw.compat.share.ShareHelper2;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.expert.ExpertCondition;
import cc.ralnedor.gcw.entity.expert.ExpertDialog;
import cc.ralnedor.gcw.entity.expert.ExpertType;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.param.ShareParam;
import cc.ralnedor.gcw.result.ShareResult;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.UserHeadView;

import java.util.ArrayList;

public class ExpertResultDialog extends Dialog {

    /**
     * Only messages whose what equals this value are routed to handleShareResponse.
     */
    private static final int MSG_RES = 1001;

    /**
     * Request code set on the share NetTask and matched again in handleShareResponse to pick the
     * result branch.
     */
    private static final int SHARE = 216;

    /**
     * Used to inflate power rows, start the detail activity and show toasts, and cast to Activity
     * when sharing, so sharing needs an Activity context.
     */
    private Context context;

    /**
     * Read only by updateContent; a pop type other than 1 or 2 leaves the layout as inflated, with
     * only the close button wired.
     */
    private ExpertDialog expertDialog;

    private ImageView closeButton;

    private LinearLayout contentLayout;

    private ImageView backgroundImage;

    private UserHeadView headView;

    private TextView titleText;

    private LinearLayout powerLayout;

    private Button lookButton;

    private Button shareButton;

    public ExpertResultDialog(Context context, ExpertDialog expertDialog) {
        super(context, R.style.FlowerWindowDialog);

        this.context = context;

        this.expertDialog = expertDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_expert);
        // Full width, height sized to the content, centered vertically by the next line.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        // Back presses and outside taps do not close the dialog; only the close image or, for type
        // 2, the background image dismisses it.
        setCancelable(false);
        // Runs after setContentView because findViewById needs the inflated layout.
        initViews();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.img_close);

        contentLayout = (LinearLayout) findViewById(R.id.layout_1);

        powerLayout = (LinearLayout) findViewById(R.id.layout_power);

        backgroundImage = (ImageView) findViewById(R.id.img_background);

        headView = (UserHeadView) findViewById(R.id.view_header);

        titleText = (TextView) findViewById(R.id.text_title);

        lookButton = (Button) findViewById(R.id.btn_look);

        shareButton = (Button) findViewById(R.id.btn_share);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Called last so every view field is bound before content and listeners are applied.
        updateContent();
    }

    private void updateContent() {
        if (expertDialog.getPopType() == 1) {
            final ExpertType type = expertDialog.getExpert();

            // The header gets the expert's figure URL and an empty second argument.
            headView.setData(type.getFigureurl(), "");

            titleText.setText("恭喜成为" + type.getName() + "!");

            // A null or empty power list adds no rows, leaving powerLayout empty.
            if (type.getExpertPowers() != null && type.getExpertPowers().size() > 0) {
                ArrayList<ExpertCondition> list = type.getExpertPowers();

                for (int i = 0; i < list.size(); i++) {

                    ExpertCondition condition = list.get(i);

                    // Inflated with no parent, so the item's root layout attributes are not
                    // applied and addView uses default layout params.
                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_expert_power_item, null);

                    ((TextView) view.findViewById(R.id.text_content)).setText(condition.getConditionTitle());

                    powerLayout.addView(view);
                }
            }

            lookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ExpertDetailActivity.class);
                    // The detail screen gets the expert's auth flag and the session user's id; the
                    // dialog stays open behind it.
                    intent.putExtra("authFlag", type.getAuthenticationFlag());
                    intent.putExtra("masterUserId", UserSession.getInstance().getUserId());
                    context.startActivity(intent);
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The expert type's id is sent as the resource id, with fixed resource type
                    // and position values.
                    shareExpert(16, 11, type.getId());
                }
            });
        } else if (expertDialog.getPopType() == 2) {

            // Type 2 reuses the same layout: the image fills in with a transparent placeholder and
            // the content block is hidden.
            ImageLoader.displayImage(expertDialog.getExpert().getImgUrl(), backgroundImage, R.color.transparent);

            contentLayout.setVisibility(View.GONE);

            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With a blank jump URL the tap only closes the dialog.
                    if (StringUtils.isNotBlank(expertDialog.getExpert().getJumpUrl())) {
                        UrlUtils.openUrl(context, expertDialog.getExpert().getJumpUrl(), 1);
                    }

                    dismiss();
                }
            });
        }
    }

    /**
     * objectType becomes the resource type and commonType the resource position; the toast appears
     * as soon as the request is queued, before any reply.
     */
    private void shareExpert(int objectType, int commonType, int objectId) {
        ShareParam shareParam = new ShareParam();
        shareParam.setUserId(UserSession.getInstance().getUserId());
        shareParam.setResourceId(objectId);
        shareParam.setResourceType(objectType);
        shareParam.setResourcePosition(commonType);

        Log.d("test", shareParam.toJson().toString());

        sendRequest(shareParam.toJson().toString(), SHARE);
        Toast.makeText(context, "正在获取分享信息，请稍后...", Toast.LENGTH_SHORT).show();
    }


    /**
     * Only the SHARE flag builds a task here, as a no-cache control request using the
     * insert-at-head add type; requestCode and params are set after the switch.
     */
    private void sendRequest(String data, int flag) {
        NetTask request = null;
        switch (flag) {
            case SHARE:
                request = new NetTask(this.handler);
                request.url = "common/getshareinfo.json";
                request.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
                request.needCache = false;
                request.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
        }
        request.requestCode = flag;
        request.params = data;
        // The task is prepared by TaskDispatcher before TaskManager queues it.
        TaskDispatcher.prepare(request);
        TaskManager.getInstance().addTask(request);
    }

    /**
     * A no-argument Handler binds to the Looper of the thread creating the dialog, so results are
     * handled on that thread.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RES:
                    NetTask response = (NetTask) msg.obj;
                    handleShareResponse(response);
                    break;
            }
        }
    };


    protected void handleShareResponse(NetTask response) {
        // A reply with no result is dropped without feedback.
        if (response.result == null)
            return;
        final int type = response.requestCode;
        switch (type) {
            case SHARE:

                ShareResult mShareResult = (ShareResult) response.result;
                if (mShareResult.showShare != null) {
                    ShowShare showShare = mShareResult.showShare;
                    ShareHelper2.share(showShare, (Activity) context);
                } else {
                    // With no share payload, the server's status description is shown instead.
                    Toast.makeText(context, mShareResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

}
