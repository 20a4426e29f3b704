/*
 * Shows the current user's identity profile as a two-panel form and saves it. onCreate builds both
 * panels and sends request 208. A successful reply goes to showIdentity, which fills the option
 * lists and restores earlier choices by simulating radio taps and checking grid items. The first
 * panel's next button requires a gender, plus a dance role when that section shows, before
 * switching to the interest panel. The complete button turns leaderIndex, genderIndex and the
 * checked grid positions into save request 209, and a reply with status 0 closes the page.
 */
package cc.ralnedor.gcw.activity.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.ConditionValueAdapter;
import cc.ralnedor.gcw.adapter.LabelAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.entity.video.VideoConditionValue;
import cc.ralnedor.gcw.param.IdentitySaveParam;
import cc.ralnedor.gcw.param.SignParam;
import cc.ralnedor.gcw.result.PushCidTokenResult;
import cc.ralnedor.gcw.result.UserIdentityResult;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.NonScrollGridView;

import java.util.ArrayList;

/**
 * 我的身份信息页
 */
public class MyIdentityActivity extends BaseActivity {
    private ImageButton backBtn;
    private RelativeLayout identityLayout, privateLayout, interestLayout;
    private LinearLayout danceLayout;
    private RelativeLayout leaderLayout, memberLayout, boyLayout, girlLayout;
    private RadioButton leaderRadio, memberRadio, boyRadio, girlRadio;
    private TextView leaderText, memberText, boyText, girlText;
    private Button privateNextBtn, interestUpBtn, interestCompleteBtn;
    private ScrollView privateScrollView, interestScrollView;
    private NonScrollGridView ageGridView, interestGridView;
    private ConditionValueAdapter ageAdapter;
    private LabelAdapter labelAdapter;

    /**
     * Filled from the 208 reply. Position i in each list matches position i of its radio pair or
     * grid, which is how indexes and checked positions are turned back into option values on save.
     */
    private ArrayList<VideoConditionValue> danceList = new ArrayList<>(),
            genderList = new ArrayList<>(), ageList = new ArrayList<>();
    private ArrayList<Label> labelList = new ArrayList<>();

    private RelativeLayout progressLayout;

    /**
     * -1 means not chosen. 0 or 1 picks the entry of danceList or genderList sent on save. Only
     * the radio layout taps in onClick set these.
     */
    private int leaderIndex = -1, genderIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.me_identity);
        initViews();
        loadIdentityInfo();
    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.back);
        backBtn.setOnClickListener(this);
        identityLayout = (RelativeLayout) findViewById(R.id.identity_layout);
        // Inflated once and laid over the whole identity layout. It stays visible until the 208
        // reply arrives, and is shown again while the save request is pending.
        if (progressLayout == null) progressLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        identityLayout.addView(progressLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressLayout.setVisibility(View.VISIBLE);
        danceLayout = (LinearLayout) findViewById(R.id.dance_layout);
        privateLayout = (RelativeLayout) findViewById(R.id.identity_private_layout);
        privateScrollView = (ScrollView) findViewById(R.id.identity_privateScrollView);
        ageGridView = (NonScrollGridView) findViewById(R.id.identity_ageGridView);
        boyLayout = (RelativeLayout) findViewById(R.id.identity_boyRadioLayout);
        girlLayout = (RelativeLayout) findViewById(R.id.identity_girlRadioLayout);
        leaderLayout = (RelativeLayout) findViewById(R.id.identity_leaderRadioLayout);
        memberLayout = (RelativeLayout) findViewById(R.id.identity_memberRadioLayout);
        boyRadio = (RadioButton) findViewById(R.id.identity_boyRadioBtn);
        girlRadio = (RadioButton) findViewById(R.id.identity_girlRadioBtn);
        leaderRadio = (RadioButton) findViewById(R.id.identity_leaderRadioBtn);
        memberRadio = (RadioButton) findViewById(R.id.identity_memberRadioBtn);
        privateNextBtn = (Button) findViewById(R.id.identity_private_nextBtn);
        boyText = (TextView) findViewById(R.id.identity_boyText);
        girlText = (TextView) findViewById(R.id.identity_girlText);
        leaderText = (TextView) findViewById(R.id.identity_leaderText);
        memberText = (TextView) findViewById(R.id.identity_memberText);

        leaderLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        boyLayout.setOnClickListener(this);
        girlLayout.setOnClickListener(this);
        privateNextBtn.setOnClickListener(this);

        // Single choice: checking one age unchecks any other, so getCheckedIds returns at most one
        // position for this grid.
        ageGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        ageAdapter = new ConditionValueAdapter(this, ageList);
        ageGridView.setAdapter(ageAdapter);
        ageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Posted so it runs after the grid has been laid out, leaving the first panel scrolled to
        // its top.
        ageGridView.post(new Runnable() {
            @Override
            public void run() {
                privateScrollView.scrollTo(0, 0);
            }
        });

        interestLayout = (RelativeLayout) findViewById(R.id.identity_interest_layout);
        interestScrollView = (ScrollView) findViewById(R.id.identity_interestScrollView);
        interestUpBtn = (Button) findViewById(R.id.identity_interest_upBtn);
        interestCompleteBtn = (Button) findViewById(R.id.identity_interest_completeBtn);
        interestGridView = (NonScrollGridView) findViewById(R.id.identity_interestGridView);

        interestUpBtn.setOnClickListener(this);
        interestCompleteBtn.setOnClickListener(this);
        // Several interests can be checked; each checked position adds one label value to the save
        // request.
        interestGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        labelAdapter = new LabelAdapter(this, labelList);
        labelAdapter.setMode(2);
        interestGridView.setAdapter(labelAdapter);
    }

    private void loadIdentityInfo() {
        SignParam param = new SignParam();
        param.setUserId(UserSession.getInstance().getUserId());
        // The reply comes back through onTaskResult under request code 208.
        sendRequest(param.toJson().toString(), 208, "uc/identityinfo.json");
    }

    @Override
    protected void onTaskResult(NetTask result) {
        // Replies without a parsed result are dropped before the code switch.
        if (result.result == null) return;
        switch (result.requestCode) {
            case 208:
                UserIdentityResult identityResult = (UserIdentityResult) result.result;
                if (identityResult.bStatus.code == 0) {
                    showIdentity(identityResult);
                }
                // The overlay is hidden whatever the status code, so the form becomes usable once
                // the reply arrives.
                if (progressLayout.getVisibility() == View.VISIBLE) progressLayout.setVisibility(View.GONE);
                break;
            case 209:
                PushCidTokenResult baseResult = (PushCidTokenResult) result.result;
                // The server's description is shown for both outcomes, but only status 0 closes
                // the page.
                showToast(baseResult.bStatus.desc);
                if (progressLayout.getVisibility() == View.VISIBLE) progressLayout.setVisibility(View.GONE);
                if (baseResult.bStatus.code == 0) {
                    finish();
                }
                break;
        }
    }

    /**
     * Appends the server's options to the lists behind the views and restores saved choices. Radio
     * choices go through performClick, so onClick sets leaderIndex, genderIndex and the label
     * colours exactly as a tap would. Grid choices are checked only after the adapter is told
     * about the new items.
     */
    private void showIdentity(UserIdentityResult result) {
        if (result.danceLists.size() > 0) {
            danceLayout.setVisibility(View.VISIBLE);
            danceList.addAll(result.danceLists);

            // Entry 0 corresponds to the leader layout and entry 1 to the member layout, matching
            // leaderIndex 0 and 1 in onClick.
            if (result.danceLists.get(0).getSelected() == 1) {
                leaderLayout.performClick();
            }
            if (result.danceLists.get(1).getSelected() == 1) {
                memberLayout.performClick();
            }
        } else {
            danceLayout.setVisibility(View.GONE);
        }

        if (result.genderLists.size() > 0) {
            genderList.addAll(result.genderLists);

            // Entry 0 goes with the boy layout and entry 1 with the girl layout, matching
            // genderIndex 0 and 1.
            if (result.genderLists.get(0).getSelected() == 1) {
                boyLayout.performClick();
            }
            if (result.genderLists.get(1).getSelected() == 1) {
                girlLayout.performClick();
            }
        }

        if (result.ageLists.size() > 0) {
            ageList.addAll(result.ageLists);
            ageAdapter.notifyDataSetChanged();

            // Restores each age with selected == 1. With single choice, a later selected entry
            // would replace an earlier one.
            for (int i = 0; i < ageList.size(); i++) {
                if (ageList.get(i).getSelected() == 1) {
                    ageGridView.setItemChecked(i, true);
                }
            }
        }

        if (result.labelLists.size() > 0) {
            labelList.addAll(result.labelLists);
            labelAdapter.notifyDataSetChanged();

            // Every label marked selected is checked, so a multi-label selection is restored in
            // full.
            for (int i = 0; i < labelList.size(); i++) {
                if (labelList.get(i).getSelected() == 1) {
                    interestGridView.setItemChecked(i, true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The four radio layouts form two exclusive pairs. A tap checks its own button, unchecks
        // the partner, records the index, and colours its own text red and the partner's black.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.identity_leaderRadioLayout:
                if (!leaderRadio.isChecked()) {
                    leaderRadio.setChecked(true);
                }
                if (memberRadio.isChecked()) {
                    memberRadio.setChecked(false);
                }
                leaderIndex = 0;
                leaderText.setTextColor(getResources().getColor(R.color.color_main_red));
                memberText.setTextColor(getResources().getColor(R.color.color_common_black));
                break;
            case R.id.identity_memberRadioLayout:
                if (!memberRadio.isChecked()) {
                    memberRadio.setChecked(true);
                }
                if (leaderRadio.isChecked()) {
                    leaderRadio.setChecked(false);
                }
                leaderIndex = 1;
                leaderText.setTextColor(getResources().getColor(R.color.color_common_black));
                memberText.setTextColor(getResources().getColor(R.color.color_main_red));
                break;
            case R.id.identity_boyRadioLayout:
                if (!boyRadio.isChecked()) {
                    boyRadio.setChecked(true);
                }
                if (girlRadio.isChecked()) {
                    girlRadio.setChecked(false);
                }
                genderIndex = 0;
                boyText.setTextColor(getResources().getColor(R.color.color_main_red));
                girlText.setTextColor(getResources().getColor(R.color.color_common_black));
                break;
            case R.id.identity_girlRadioLayout:
                if (!girlRadio.isChecked()) {
                    girlRadio.setChecked(true);
                }
                if (boyRadio.isChecked()) {
                    boyRadio.setChecked(false);
                }
                genderIndex = 1;
                boyText.setTextColor(getResources().getColor(R.color.color_common_black));
                girlText.setTextColor(getResources().getColor(R.color.color_main_red));
                break;
            // A dance role is required only while the dance section is visible, which is when the
            // server sent dance options; a gender is always required. Example: with no dance
            // options and genderIndex 1, the panels switch at once.
            case R.id.identity_private_nextBtn:
                if (danceLayout.getVisibility() == View.VISIBLE) {
                    if (leaderIndex < 0) {
                        showToast("请选择舞队身份");
                        return;
                    }
                }
                if (genderIndex < 0) {
                    showToast("请选择性别");
                    return;
                }
                privateLayout.setVisibility(View.GONE);
                interestLayout.setVisibility(View.VISIBLE);
                break;
            // Going back keeps all choices, because they live in fields and in the grids' check
            // state.
            case R.id.identity_interest_upBtn:
                privateLayout.setVisibility(View.VISIBLE);
                interestLayout.setVisibility(View.GONE);
                break;
            case R.id.identity_interest_completeBtn:
                // Without a login, the user is prompted and no request is sent.
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().promptLogin(MyIdentityActivity.this, "登录才能设置哦", -1);
                    return;
                }

                // An unselected item is sent as an empty string.
                String _danceId = "", _genderValue = "", _ageValue = "", _labelValue = "";
                if (leaderIndex >= 0) _danceId = danceList.get(leaderIndex).getValue();
                if (genderIndex >= 0) _genderValue = genderList.get(genderIndex).getValue();
                // Age values are joined with no separator. Because the age grid is single choice,
                // this yields one value or an empty string.
                long[] _ageIds = getCheckedIds(ageGridView);

                for (int i = 0; i < _ageIds.length; i++) {
                    _ageValue += ageList.get((int) _ageIds[i]).getValue();
                }

                long[] _labelIds = getCheckedIds(interestGridView);

                // Each checked label value is followed by '#'. Example: values "a" and "b" checked
                // give "a#b#".
                for (int i = 0; i < _labelIds.length; i++) {
                    _labelValue += labelList.get((int) _labelIds[i]).getValue() + "#";
                }

                // The overlay covers the form until the 209 reply arrives.
                if (progressLayout.getVisibility() == View.GONE) progressLayout.setVisibility(View.VISIBLE);

                IdentitySaveParam param = new IdentitySaveParam();
                param.setUserId(UserSession.getInstance().getUserId());
                param.setDance(_danceId);
                param.setGender(_genderValue);
                param.setAge(_ageValue);
                param.setLabel(_labelValue);
                sendRequest(param.toJson().toString(), 209, "uc/saveidentityinfo.json");
                break;
        }
    }

    /**
     * Returns checked positions in ascending order. It fills an array sized to the item count,
     * then trims it to the number found, or returns it as is when every item is checked. Example:
     * 5 items with 1 and 3 checked give [1, 3]; none checked gives an empty array.
     */
    protected long[] getCheckedIds(GridView gridView) {
        long[] checkedIndexes = new long[gridView.getCount()];
        int j = 0;

        for (int i = 0; i < gridView.getCount(); i++) {
            if (gridView.isItemChecked(i)) {
                checkedIndexes[j] = i;
                j += 1;
            }
        }

        if (j == gridView.getCount()) {
            return checkedIndexes;
        }

        long[] tmp = new long[j];
        System.arraycopy(checkedIndexes, 0, tmp, 0, j);
        return tmp;
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same handler as the on-screen back button.
        backBtn.performClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume are reported here and ended in onPause, so each visit is tracked
        // as one span.
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Records the current user id under "showIdentity" whenever the page is destroyed, whether
        // or not anything was saved.
        AppSettings.getInstance().putInt("showIdentity", UserSession.getInstance().getUserId());
        super.onDestroy();
    }
}
