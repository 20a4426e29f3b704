/*
 * Searches labels as the user types, then either returns a chosen name or follows it, depending on
 * the "searchType" extra. Each text change is passed through removeSpecialChars and cut to 12
 * characters. The suggestion list is then reset to the typed keyword alone, and a suggest request
 * (code 204) is sent from offset 0. Replies extend the list, and scrolling to its end requests the
 * next page with the start and limit the last reply returned; suggestLoading stops overlapping
 * requests. Tapping a suggestion either sets the result and finishes, or sends a follow request
 * (code 206) whose success closes the screen.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.param.LabelDetailParam;
import cc.ralnedor.gcw.param.LabelSearchSuggestParam;
import cc.ralnedor.gcw.result.LabelFollowResult;
import cc.ralnedor.gcw.result.LabelSearchSuggestResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.InputMethodUtil;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public class LabelSearchActivity extends BaseActivity {

    private ImageButton backButton;
    private Button cancelButton;
    private EditText searchEdit;
    private EditText searchEdit2;
    private ImageButton clearButton;
    private RelativeLayout suggestListLayout;
    private RelativeLayout suggestListBg;
    private ListView suggestList;

    private SuggestAdapter suggestAdapter;

    AlphaAnimation fadeIn;
    AlphaAnimation fadeOut;

    private List<String> suggestions = new ArrayList<String>();
    /**
     * The cleaned text. Scroll paging reuses it for later pages.
     */
    private String keyword;
    /**
     * Paging offset and size sent with each suggest request. Both are reset to 0 for a new keyword
     * and afterwards copied from each reply.
     */
    private int start;
    private int limit;

    /**
     * Last first+visible value seen by the scroll listener, so repeated scroll callbacks at the
     * same position send no extra requests.
     */
    private int lastScrollPos;
    /**
     * True while a suggest request is pending. It is cleared by the reply, by a reply with no
     * result, or by a failure.
     */
    private boolean suggestLoading;

    private int searchType;//0为搜索，1为关注搜索


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search);
        if (getIntent() != null) {
            searchType = getIntent().getIntExtra("searchType", 0);
        }
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300);
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);

        initViews();

        suggestAdapter = new SuggestAdapter();
        suggestList.setAdapter(suggestAdapter);

        // Clearing the text runs afterTextChanged with an empty keyword, which empties the list
        // and hides this button.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });

    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit2 = (EditText) findViewById(R.id.search_edit_2);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchEdit.getLayoutParams();
        // Margins are fractions of the screen width. On a 1080 px wide screen, left is 27 px and
        // top and bottom are 23 px, since the casts truncate 23.76.
        layoutParams.setMargins((int) (ImagePickHelper.getScreenWidth() * 0.025F), (int) (ImagePickHelper.getScreenWidth() * 0.022F), 0, (int) (ImagePickHelper.getScreenWidth() * 0.022F));
        searchEdit.setLayoutParams(layoutParams);

        searchEdit.setHint("请输入标签名称");
        searchEdit.setImeOptions(EditorInfo.IME_NULL);//不显示"搜索"按钮

        cancelButton = (Button) findViewById(R.id.btn_search);
        cancelButton.setText("取消");

        suggestListBg = (RelativeLayout) findViewById(R.id.search_suggest_list_b);
        suggestListBg.setBackgroundResource(R.color.color_gray_bg_new);

        suggestListLayout = (RelativeLayout) findViewById(R.id.search_suggest_list_relative);
        suggestList = (ListView) findViewById(R.id.search_suggest_list);
        clearButton = (ImageButton) findViewById(R.id.search_edit_del);

        // Called once at setup and again whenever the field regains focus, so the suggestion area
        // is visible while searching. The focus listener also forces the soft keyboard to stay
        // visible.
        focusSearch();
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    focusSearch();
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                keyword = searchEdit.getText().toString();
                clearButton.setVisibility(View.GONE);

                // The raw text is kept so the character toast below fires only when cleaning
                // removed something, not when only the length was cut.
                String typed = keyword;
                keyword = StringUtils.removeSpecialChars(keyword);
                boolean hadSpecial = !typed.equals(keyword);
                // Anything longer keeps its first 12 characters; for example, 15 typed characters
                // become 12.
                if(keyword.length()>12){
                    showToast("标签最长12个字哦！");
                    keyword=keyword.substring(0,12);
                }
                // Writing the cleaned text back fires this listener again. That nested pass sees
                // matching text and does the suggestion work, so this pass returns to avoid doing
                // it twice. The length toast is not repeated there, because the text is then at
                // most 12 characters long.
                if (!searchEdit.getText().toString().equals(keyword)) {
                    searchEdit.setText(keyword);
                    searchEdit.setSelection(keyword.length());

                    if(hadSpecial && !isFinishing()){
                        showToast("只能输入中英文和数字哦！");
                    }
                    return;
                }
                // Each new keyword restarts the list. Empty or whitespace-only input leaves it
                // empty and sends no request.
                suggestions.clear();
                if (keyword == null || keyword.trim().length() == 0) {
                    suggestAdapter.notifyDataSetChanged();
                    return;
                }
                // The typed keyword is always the first suggestion, so it can be picked even if
                // the server returns nothing.
                suggestions.add(keyword);

                suggestAdapter.notifyDataSetChanged();
                clearButton.setVisibility(View.VISIBLE);
                // Paging restarts from offset 0 for the new keyword before the first request.
                start = 0;
                limit = 0;
                requestSuggest(keyword);
            }
        });

        suggestListBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving focus to the second field takes it away from the search field, so tapping
                // the search field again reruns the focus listener.
                hideKeyboard();
            }
        });
        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes suggestions directly, because the adapter shows that list in
                // order.
                if (searchType == 0) {//search
                    Intent intent = new Intent();
                    intent.putExtra("labelName", suggestions.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (searchType == 1) {//前往关注
                    followLabel(suggestions.get(position));
                }
            }
        });

        suggestList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
                // Example: first 3 and visible 8 give lastIndex 11. With 11 suggestions loaded and
                // no request pending, the next page is requested. lastScrollPos is updated even
                // when the request is skipped.
                int lastIndex = first + visible;
                if (lastIndex == lastScrollPos)
                    return;
                if (lastIndex >= suggestions.size() && !suggestLoading) {
                    requestSuggest(keyword);
                }
                lastScrollPos = lastIndex;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Sends the current start and limit, so callers set them first. The flag is set before
     * sending, so scroll events in the meantime do not send another request.
     */
    private void requestSuggest(String keyword) {
        LabelSearchSuggestParam param = new LabelSearchSuggestParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setLabelName(keyword);
        param.setStart(start);
        param.setLimit(limit);
        suggestLoading = true;
        sendRequest(param.toJson().toString(), 204, "label/suggest.json");
    }

    /**
     * opType 1 with the current user id is sent for the named label. The reply comes back as
     * request 206.
     */
    private void followLabel(String labelName) {
        LabelDetailParam searchParam = new LabelDetailParam();
        searchParam.setLabelName(labelName);
        searchParam.setOpType(1);
        searchParam.setUserId(UserSession.getInstance().getUserId());
        sendRequest(searchParam.toJson().toString(), 206, "label/userfollow.json");
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        searchEdit2.requestFocus();
    }

    private void focusSearch() {
        suggestListLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
    }


    @Override
    public void finish() {
        // Applied right after super.finish, so it replaces the default exit transition for every
        // way this screen closes.
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

    @Override
    protected void onTaskResult(NetTask task) {
        // A suggest reply with no result still clears the pending flag, so scrolling can request
        // again. Other replies with no result are ignored.
        if (task.result == null) {
            if (task.requestCode == 204) {
                suggestLoading = false;
            }
            return;
        }
        int op = task.requestCode;
        switch (op) {
            case 204:
                LabelSearchSuggestResult suggestResult = (LabelSearchSuggestResult) task.result;
                showSuggestions(suggestResult);
                break;
            case 206:
                LabelFollowResult followResult = (LabelFollowResult) task.result;
                // The screen closes only when the status is 0 and isFollow is 1. The server's
                // description is shown as a toast in every case, including success.
                if (followResult.bStatus.code == 0) {
                    if (followResult.isFollow == 1) {
                        finish();
                    }
                }
                Toast.makeText(this, followResult.bStatus.desc, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, int errorNo) {
        super.onRequestFailed(requestCode, errorNo);
        // A failed page no longer blocks the next one.
        if (requestCode == 204) {
            suggestLoading = false;
        }
    }

    private void showSuggestions(LabelSearchSuggestResult suggestResult) {
        // Replies for text that no longer matches the field are dropped before the list is
        // touched, so a slow reply for an older keyword cannot mix into the new one.
        if (!searchEdit.getText().toString().equals(suggestResult.labelName)) {
            return;
        }
        suggestLoading = false;
        if (suggestResult == null || suggestResult.bStatus.code != 0) {
            return;
        }
        // On the first page, entries equal to the queried name are skipped, because the keyword is
        // already the list's first entry. Later pages are appended as they arrive.
        if (start == 0 && suggestResult.labels.size() > 0) {
            for(int i=0;i<suggestResult.labels.size();i++){
                if (!suggestResult.labels.get(i).equals(suggestResult.labelName)) {//过滤查询标签
                    suggestions.add(suggestResult.labels.get(i));
                }
            }
        } else if (start >= 0 && suggestResult.labels.size() > 0) {
            suggestions.addAll(suggestResult.labels);
        }
        // The reply's start and limit become the values for the next page request.
        start = suggestResult.start;
        limit = suggestResult.limit;

        // Shows the suggestion area again if it had been hidden.
        if (suggestListLayout.getVisibility() == View.GONE) {
            focusSearch();
        }
        suggestAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen is paused.
        InputMethodUtil.hideSoftInput(this);
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


    /**
     * Reads the suggestions list live, so each change to that list needs notifyDataSetChanged
     * before rows update.
     */
    class SuggestAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return suggestions.size();
        }

        @Override
        public Object getItem(int position) {
            return suggestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.label_search_suggest_list_item, null);

            TextView title = (TextView) view.findViewById(R.id.label_search_suggest_list_item_title);
            // Each suggestion is parsed as HTML, so markup in names from the server is rendered
            // instead of shown as text.
            title.setText(Html.fromHtml(suggestions.get(position)));

            return view;
        }
    }
}
