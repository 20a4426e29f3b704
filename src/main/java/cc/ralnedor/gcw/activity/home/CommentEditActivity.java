/*
 * Lets a logged-in user write a comment or a reply on a video, and returns it to the calling
 * screen as JSON in the result Intent instead of posting it from here. onCreate reads the video
 * and the reply target (nickname, comment id, user id, comment type) from the launching Intent,
 * then closes if no video was passed. initViews wires the text box, an emoji panel and the
 * buttons. The emoji icon switches between the soft keyboard and the emoji panel, and the drawable
 * it currently shows decides which way it switches. Submit, the hide-keyboard button and Back all
 * finish with RESULT_OK and the same slide animation, but only submit attaches the "comment"
 * extra.
 */
package cc.ralnedor.gcw.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.video.Video;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.param.ShowNewCommentParam;
import cc.ralnedor.gcw.result.ShowNewCommentResult;
import cc.ralnedor.gcw.utils.EditTextHelper;
import cc.ralnedor.gcw.utils.InputMethodUtil;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.BackEditText;
import cc.ralnedor.gcw.views.FacePanel;

public class CommentEditActivity extends BaseActivity implements View.OnClickListener  {

    protected BackEditText commentEdit;
    protected Button submitButton;
    private Video video;//视频实体
    private String beCommentNickname;//被评论的用户昵称
    private int beCommentId;//被评论id
    private int beCommentUserId;//被评论的用户id
    protected ImageView faceImage;//表情图标
    protected LinearLayout faceContainer;//表情布局
    private int commentType;//被评论的评论类型
    protected LinearLayout faceDotsContainer;//表情点布局
    protected ViewPager faceViewPager;//表情前预览
    protected Button hideKeyboardButton;//隐藏键盘
    protected LinearLayout submitLayout;
    protected FacePanel facePanel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comment_edit);
        if (getIntent() != null) {
            video = (Video) getIntent().getSerializableExtra("video");
            beCommentNickname = getIntent().getStringExtra("beCommentNickname");
            // When the caller passes no reply target, these ints fall back to 0 and the nickname
            // stays null, so the reply hint below is not set.
            beCommentId = getIntent().getIntExtra("beCommentId", 0);
            beCommentUserId = getIntent().getIntExtra("beCommentUserId", 0);
            commentType = getIntent().getIntExtra("commentType", 0);
        }
        // finish() only asks for the activity to close and does not leave onCreate, so initViews
        // still runs and every field below is assigned.
        if (video==null){//没有video,直接返回
            finish();
        }
        initViews();
    }

    private void initViews() {
        submitButton = (Button)findViewById(R.id.mediaPlayer_btn_comment_submit);
        hideKeyboardButton = (Button) this.findViewById(R.id.mediaPlayer_hideKeyboard);
        submitButton.setOnClickListener(this);
        hideKeyboardButton.setOnClickListener(this);
        faceImage = (ImageView)findViewById(R.id.mediaPlayer_image_face);//表情图标
        faceImage.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
        faceContainer = (LinearLayout) findViewById(R.id.mediaPlayer_chat_face_container);//表情布局
        commentEdit = (BackEditText)findViewById(R.id.mediaPlayer_edit_text_comment);
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        // For a reply, the hint reads "回复 " followed by the target's nickname, so the user sees
        // who is being answered.
        if (!StringUtils.isBlank(beCommentNickname)){
            commentEdit.setHint("回复 "+beCommentNickname);
        }
        faceImage.setOnClickListener(this);
        commentEdit.setOnClickListener(this);
        // When BackEditText reports a back event, the hide-keyboard button is made visible so the
        // user still has a way to close the screen.
        commentEdit.setBackListener(new BackEditText.BackListener() {
            @Override
            public void onBack(TextView textView) {
                showHideKeyboardButton();
            }
        });
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus alone does not open the editor for guests: they get the login prompt
                    // with code 3, and only logged-in users get the hide-keyboard button.
                    if (!UserSession.getInstance().isLoggedIn()) {
                        //未登录跳转到登录界面
                        UserSession.getInstance().promptLogin(CommentEditActivity.this, "登录才能评论哦", 3);
                    } else {
                        showHideKeyboardButton();
                    }
                }
            }
        });
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action goes through the submit path whatever its actionId, so the
                // same login and empty-text checks apply. Returning false lets the text view also
                // run its default handling.
                submitButton.performClick();
                return false;
            }
        });

        faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);
        faceViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        facePanel = new FacePanel(this, faceDotsContainer, faceViewPager, new FacePanel.FaceSelectListener() {
            @Override
            public void onFaceSelected(int type, CharSequence text) {
                // Type 1 inserts the chosen emoji text at the cursor, and type 2 deletes one
                // character backward. Any other type is ignored.
                switch (type) {
                    case 1:
                        EditTextHelper.insertText(text, commentEdit);
                        break;
                    case 2:
                        EditTextHelper.deleteBackward(commentEdit);
                        break;
                }
            }
        });
        submitLayout = (LinearLayout) findViewById(R.id.mediaPlayer_submitLayout);
    }

    /**
     * 显示软件盘的缩键
     */
    protected void showHideKeyboardButton() {
        // Only a GONE button is changed, so calling this again while it is already visible does
        // nothing.
        if (hideKeyboardButton.getVisibility() == View.GONE) {
            hideKeyboardButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mediaPlayer_btn_comment_submit:
                //提交评论
                if (!UserSession.getInstance().isLoggedIn()) {
                    //未登录跳转到登录界面
                    UserSession.getInstance().promptLogin(CommentEditActivity.this, "登录才能评论哦", 3);
                    return;
                }
                // The text is trimmed before the check, so a box holding only spaces, such as "
                // ", becomes "" and is rejected with a toast.
                String commentText = commentEdit.getText().toString();
                if (commentText == null) {
                    commentText = "";
                }
                commentText = commentText.trim();
                if (commentText.length() == 0) {
                    Toast.makeText(CommentEditActivity.this, "评论内容不能为空哦!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The param combines the video id, the trimmed text, the session's user id and the
                // reply-target fields read in onCreate. Unset reply fields go out as null or 0.
                ShowNewCommentParam param = new ShowNewCommentParam();
                param.setVideoId(video.getVideoId());
                param.setContent(commentText);
                param.setUserId(UserSession.getInstance().getUserId());
                param.setBeCommentNickname(beCommentNickname);
                param.setBeCommentId(beCommentId);
                param.setBeCommentUserId(beCommentUserId);
                param.setCommentType(commentType);
                Log.d("test",param.toJson().toString());
                Intent intent = new Intent();
                // The caller gets the serialized param under the key "comment". It is the only
                // data this activity returns.
                intent.putExtra("comment",param.toJson().toString());
                // The emoji panel and the keyboard are closed before finishing, so neither stays
                // on screen during the exit animation.
                if (faceContainer.isShown()) {
                    faceContainer.setVisibility(View.GONE);
                }
                InputMethodUtil.hideSoftInput(CommentEditActivity.this);
                if (this.hideKeyboardButton.getVisibility() == View.VISIBLE) {
                    hideKeyboardButton.setVisibility(View.GONE);
                }
                this.setResult(Activity.RESULT_OK, intent);
                finish();
                // Calling overridePendingTransition right after finish makes this close use the
                // slide-from-bottom animations.
                overridePendingTransition(R.anim.in_from_bottom,R.anim.out_from_bottom);
                break;
            case R.id.mediaPlayer_edit_text_comment:
                //编辑评论框
                faceImage.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
                if(this.faceContainer.getVisibility()==View.VISIBLE){
                    faceContainer.setVisibility(View.GONE);
                }
                InputMethodUtil.showSoftInput2(commentEdit);
                showHideKeyboardButton();
                break;
            case R.id.mediaPlayer_hideKeyboard:
                // Closing here also reports RESULT_OK but attaches no data, so a caller must look
                // for the "comment" extra to tell a submit from a dismissal.
                this.setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.in_from_bottom,R.anim.out_from_bottom);
                break;
            case R.id.mediaPlayer_image_face:
                showHideKeyboardButton();
                final Drawable drawable = faceImage.getDrawable().getCurrent();
                final Drawable keyboard = getResources().getDrawable(R.drawable.faceimg);
                // Drawables loaded from the same resource share one ConstantState. A match
                // therefore means the icon shows faceimg: the keyboard is up, so the emoji panel
                // is opened and the icon becomes keyboardimg. Otherwise the emoji panel is hidden
                // and the keyboard is brought back.
                if(drawable.getConstantState().equals(keyboard.getConstantState())){
                    commentEdit.setFocusable(false);
                    InputMethodUtil.hideSoftInput(CommentEditActivity.this);
                    faceContainer.setVisibility(View.VISIBLE);
                    faceImage.setImageDrawable(getResources().getDrawable(R.drawable.keyboardimg));
                }else{
                    faceContainer.setVisibility(View.GONE);
                    InputMethodUtil.showSoftInput2(commentEdit);
                    faceImage.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
                }
                break;
        }
    }

    /**网络请求返回处理**/
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TaskManager.MSG_SUCCESS){
                NetTask task = (NetTask)msg.obj;
                onTaskResult(task);
            }
        }
    };

    @Override
    protected void onTaskResult(NetTask task) {
        if(task.result == null) {
            return;
        }

        // Only request code 64 is handled. A status code of 0 counts as success, and any other
        // code shows the server's desc text as a toast.
        if(task.requestCode == 64) {
            ShowNewCommentResult headResult = (ShowNewCommentResult) task.result;
            handleCommentResult(headResult);
            if(headResult.bStatus.code == 0) {
                handleCommentResult(headResult);
            }else{
                showToast(headResult.bStatus.desc);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the hide-keyboard button: RESULT_OK with no data, plus the same slide
        // animation.
        this.setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.in_from_bottom,R.anim.out_from_bottom);
    }

    private void handleCommentResult(ShowNewCommentResult requestResult) {
        if (requestResult == null){
            return;
        }
    }
}
