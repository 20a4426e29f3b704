/*
 * Search entry screen: it shows hot words and the local search history, asks the server for
 * suggestions as the user types, and hands a chosen keyword to SearchMainActivity. Hot words come
 * first from a cached JSON string and then from a network request, and both go through
 * showHotWords, which fills the hot list only once. Typing sends request code 125, whose reply
 * goes through onTaskResult to showSuggestResult, which fills the shared suggestList that
 * SuggestAdapter draws. History is kept in shared preferences as one "@@@"-joined string, written
 * by saveHistory and rendered by loadHistory. The result returned by SearchMainActivity under
 * request code 1 decides whether this screen closes too.
 */
package cc.ralnedor.gcw.activity.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.search.SearchSuggest;
import cc.ralnedor.gcw.entity.search.SearchWord;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.param.SearchHotWordParam;
import cc.ralnedor.gcw.param.SearchSuggestParam;
import cc.ralnedor.gcw.result.SearchHotWordResult;
import cc.ralnedor.gcw.result.SearchSuggestResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.JsonParser;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.AdSdkCustomView;
import cc.ralnedor.gcw.views.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
	/**
	 * Both fades last 300 ms (set in onCreate) and are played on suggestLayout by showSuggestPanel
	 * and hideSuggestPanel.
	 */
	AlphaAnimation fadeIn;
	AlphaAnimation fadeOut;
	private EditText searchEdit;
	private Button searchButton;
	private LinearLayout hotLayout;
	private LinearLayout historyLayout;
	private ListView suggestListView;
    private RelativeLayout suggestBackground;
    private RelativeLayout suggestLayout;
    private EditText searchEdit2;
    private LinearLayout hotWordsContainer;
    private LinearLayout historyWordsContainer;
    private ImageView historyDeleteButton;
	private ImageButton backButton,clearButton;
	/**
	 * Preferences file "SP"; the key "hisword" holds the history as words each followed by "@@@",
	 * newest first.
	 */
	private SharedPreferences prefs = null;
	private NonScrollGridView topicGrid;
	/**
	 * Stays empty here; TopicAdapter holds this list, but its getView never reads it.
	 */
	private ArrayList<ShowTopic> topicList = new ArrayList<ShowTopic>();
	private TopicAdapter topicAdapter;
    private SuggestAdapter suggestAdapter;
    /**
     * Read once in onCreate from AppSettings and sent with the hot-word request; each is an empty
     * string when nothing is stored.
     */
    private String locProvince, locCity, locArea;
    /**
     * Shared by SuggestAdapter, showSuggestResult and hideSuggestPanel. It is replaced in onCreate
     * before the adapter is built, and the adapter reads the field on every call, so it always
     * sees the current list.
     */
    List<SearchSuggest> suggestList = new ArrayList<SearchSuggest>();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.search);
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300);
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);
        // Must be set before initViews, which calls loadHistory and reads prefs.
        prefs = getSharedPreferences("SP", MODE_PRIVATE);
		initViews();
        // These must be read before requestHotWords, which puts them into the request.
        locProvince = AppSettings.getInstance().getString("locProvince", "");
        locCity = AppSettings.getInstance().getString("locCity", "");
        locArea = AppSettings.getInstance().getString("locArea", "");
        
        suggestList = new ArrayList<SearchSuggest>();
        suggestAdapter = new SuggestAdapter();
        suggestListView.setAdapter(suggestAdapter);
        
        // 读取缓存值
        String json = AppSettings.getInstance().getString(
                MainConstants.searchHotCacheKey, "");
        // Cached hot words are shown first so the list appears without waiting for the network; a
        // blank cache skips this step.
        if (!StringUtils.isBlank(json)) {
            JSONObject jsonObject = JsonParser.getInstance().parse(json);
            SearchHotWordResult showResponse = new SearchHotWordResult();
            try {
                // Parse or list errors are caught and only printed, which leaves the hot section
                // hidden until the network reply arrives.
                showResponse.parseJson(jsonObject);
                if(showResponse.searchWordList.size() > 0){
                    showHotWords(showResponse);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        
        // 请求网络数据
        requestHotWords();

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged, which hides this button and empties
                // the suggestion list.
                searchEdit.setText("");
            }
        });
        
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onTaskResult(NetTask task) {
        // A null result is dropped without changing the screen.
        if (task.result == null) {
            return;
        }
        switch (task.requestCode) {
        // These codes match the ones passed to sendRequest: 124 for hot words, 125 for
        // suggestions.
        case 124:
            SearchHotWordResult response = (SearchHotWordResult) task.result;
            if (response.bStatus.code == 0) {
                // 展示热词
                showHotWords(response);
            }
            break;
        case 125:
            SearchSuggestResult suggestResponse = (SearchSuggestResult) task.result;
            // The status check and the filtering of stale replies both happen inside
            // showSuggestResult.
            showSuggestResult(suggestResponse);
            break;
        }
	}
	
    /**
     * Binds the views and wires the listeners for back, typing, the editor action, suggestion taps
     * and search, then shows the stored history and sets up the ad view.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit2 = (EditText) findViewById(R.id.search_edit_2);
        searchButton = (Button) findViewById(R.id.btn_search);
        suggestBackground = (RelativeLayout)findViewById(R.id.search_suggest_list_b);
        suggestLayout = (RelativeLayout)findViewById(R.id.search_suggest_list_relative);
        suggestListView = (ListView) findViewById(R.id.search_suggest_list);
        
        hotWordsContainer = (LinearLayout) findViewById(R.id.layout_search_hot);
        historyWordsContainer = (LinearLayout) findViewById(R.id.layout_search_history);
        
        historyDeleteButton = (ImageView) findViewById(R.id.search_history_delete);
        clearButton = (ImageButton)findViewById(R.id.search_edit_del);
        hotLayout = (LinearLayout) findViewById(R.id.search_hot_linear);
        historyLayout = (LinearLayout) findViewById(R.id.search_history_linear);
        // Focus starts in the search box; the focus listener below asks for the soft keyboard
        // whenever the box gains focus.
        searchEdit.requestFocus();
        topicGrid = (NonScrollGridView) findViewById(R.id.gridView_search_topic);
        topicAdapter = new TopicAdapter(topicList);
        topicGrid.setAdapter(topicAdapter);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        
        searchEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("TAGaa", "onTextChanged--------------->");
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("TAGaa", "beforeTextChanged--------------->");
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                Log.d("TAGaa", "afterTextChanged--------------->");
                String content = searchEdit.getText().toString();
                // The button is hidden first and shown again only for non-blank text, so input
                // made only of spaces keeps it hidden.
                clearButton.setVisibility(View.GONE);
                
                if(content != null && content.trim().length() !=0){
                    clearButton.setVisibility(View.VISIBLE);
                    SearchSuggestParam param = new SearchSuggestParam();
                    param.setUserId(UserSession.getInstance().getUserId());
                    param.setKeyword(content);
                    sendRequest(param.toJson().toString(), 125);
                    
                }else{
                    // Blank text empties the list but leaves the panel's visibility unchanged.
                    suggestList.clear();
                    suggestAdapter.notifyDataSetChanged();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 4 or an Enter key event both run the search button's handler.
                if (actionId == 4 || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // For Enter, the key-down event is consumed without searching, so one press
                    // searches once, on key-up.
                    if(event != null && event.getAction() != KeyEvent.ACTION_UP){
                        return true;
                    }
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });
        suggestBackground.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    // Tapping the dimmed area around the list closes the panel.
			    hideSuggestPanel();
			}
		});
        suggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2,long id) {
                // getView stores each row's SearchSuggest as its tag; a row without one is
                // ignored.
                SearchSuggest suggest = (SearchSuggest) view.getTag();
                if(suggest == null){
                    return;
                }
                // History records the typed text, not the suggestion's title.
                String keyword = searchEdit.getText().toString();
                saveHistory(keyword);
                loadHistory();
                
                AnalyticsManager.getInstance().onEvent(
                        SearchActivity.this, "search_cellclick_type_"+suggest.getType());
                // The suggestion's jump URL is opened through showToast, which passes it to
                // UrlUtils.openUrlForResult.
                showToast(suggest.getJumpUrl());
                

            }

        });
        
        // When history is stored, this also installs the delete-history listener.
        loadHistory();
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = searchEdit.getText().toString();
                // With empty input the hint is searched instead, and showHotWords sets the hint to
                // a random hot word. If the hint still equals the fixed prompt text, nothing
                // happens.
                if (keyword == null || keyword.trim().length() == 0) {
                    if (searchEdit.getHint().toString().equals("搜索视频、舞曲、达人")) {
                        //请输入你要搜索的关键字
                        return;
                    }
                    keyword = searchEdit.getHint().toString();
                }
 
                Intent intent = new Intent(SearchActivity.this, SearchMainActivity.class);
                intent.putExtra("keyword", keyword);
                // Request code 1 is what onActivityResult checks to decide whether this screen
                // closes.
                startActivityForResult(intent, 1);
                AnalyticsManager.getInstance().onEvent(
                        SearchActivity.this, "search_cellclick_type_0");
                
                // Saved after the launch; saveHistory puts this keyword first and drops any older
                // copy of it.
                saveHistory(keyword);
                loadHistory();
            }
        });
        
        AdSdkCustomView adSdkCustomView= (AdSdkCustomView) findViewById(R.id.adSdkView);
        adSdkCustomView.setData(SearchActivity.this,3);
    }
    
    private void saveHistory(String keyword) {
    
        String words = prefs.getString("hisword", "");
        // String.split drops trailing empty strings, so the final "@@@" adds no entry; an empty
        // stored value splits into one empty string, which the blank check skips.
        String[] his = words.split("@@@");
        StringBuilder sb = new StringBuilder();
        
        // 取最新的10个
        List<String> words2 = new ArrayList<String>();
        words2.add(keyword);
        int i = 0;
        // The loop stops when ten words are kept or when i passes the last stored entry. i runs
        // one ahead of the array index, hence his[i-1].
        while(words2.size()<10 ){
            i++;
            if(i > his.length){
                break;
            }
            if(his[i-1].trim().length() == 0){
                continue;
            }
            // 去掉重复项
            if(!words2.contains(his[i-1])){
                words2.add(his[i-1]);
            }
        }
        
        for(String word : words2){
            sb.append(word);
            sb.append("@@@");
        }
        // commit writes synchronously, so the loadHistory that callers run right after reads the
        // new value.
        prefs.edit().putString("hisword", sb.toString()).commit();

    }
    
    
    /**
     * Splits the stored string and shows its non-blank words in historyWordsContainer through
     * fillHistoryWords; an empty stored value hides the history section.
     */
    private void loadHistory() {

        String words = prefs.getString("hisword", "");
        if(words == null || words.equals("")){
            historyLayout.setVisibility(View.GONE);
            return;
        }
        String[] his = words.split("@@@");
        if (his.length > 0) {
            List<SearchWord> words2 = new ArrayList<SearchWord>();
            
            SearchWord searchWord ;
            for(int i =0 ; i< his.length;i++){
                String word = his[i];
                if(word ==null || word.trim().length() ==0){
                    continue;
                }
                searchWord = new SearchWord();
                // The index is the position in the split array, which counts skipped blank
                // entries.
                searchWord.setIndex(i);
                searchWord.setWord(word);
                words2.add(searchWord);
            }
            if(words2.size() >0 ){
                //展示历史数据
                historyLayout.setVisibility(View.VISIBLE);
                fillHistoryWords(historyWordsContainer, words2);
                // 删除所有搜索历史
                historyDeleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                        builder.setMessage("确定要删除历史记录吗？");
                        builder.setTitle("提示");

                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Storing an empty string makes the following loadHistory hide the
                                // section.
                                prefs.edit().putString("hisword", "").commit();
                                loadHistory();
                            }
                        });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();
                    }
                });
            }
        }
    }
	
	/**
	 * Replaces the children of wordsLayout with one inflated item per word; both the history and
	 * the hot words use it. Tapping a word opens SearchMainActivity with it under request code 1,
	 * without saving it to history. Words whose getIfTopHot is 1 get red text on a pink
	 * background, and all others get gray.
	 */
	private void fillHistoryWords(LinearLayout wordsLayout, List<SearchWord> words2){
        wordsLayout.removeAllViews();
        for (int i=0; i<words2.size();i++) {
            View layout = LayoutInflater.from(this).inflate(R.layout.search_gv_item, null);
            TextView textView = (TextView) layout.findViewById(R.id.search_gv_item_text);
            final SearchWord searchWord = words2.get(i);
            
            textView.setText(searchWord.getWord());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchActivity.this, SearchMainActivity.class);
                    intent.putExtra("keyword", searchWord.getWord());
                    startActivityForResult(intent, 1);
                }
            });
            if(searchWord.getIfTopHot() == 1){
                textView.setTextColor(getResources().getColor(R.color.color_main_red));
                textView.setBackgroundResource(R.drawable.raidus_partoval_pink_light);
            }else{
                textView.setTextColor(getResources().getColor(R.color.color_common_grayLightNew));
                textView.setBackgroundResource(R.drawable.raidus_partoval_gray_light);
            }
            wordsLayout.addView(layout);
        }
	}
	
	/**
	 * Sends request code 124; the reply goes through onTaskResult to showHotWords.
	 */
	private void requestHotWords() {
	    SearchHotWordParam param = new SearchHotWordParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setProvince(locProvince);
        param.setCity(locCity);
        param.setArea(locArea);
        sendRequest(param.toJson().toString(), 124);
	}
	
	   /**
	    * Empties the suggestion panel and hides it with a fade, closes the soft keyboard and moves
	    * focus to searchEdit2, so searchEdit no longer holds focus.
	    */
	   private void hideSuggestPanel(){
	        if(suggestList != null){
	            suggestList.clear();
	        }
	        suggestAdapter.notifyDataSetChanged();
	        suggestLayout.startAnimation(fadeOut);
	        suggestLayout.setVisibility(View.GONE);

	        InputMethodManager imm = (InputMethodManager)SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	        searchEdit2.requestFocus();
	    }

	    /**
	     * Called only from showSuggestResult when the panel is GONE, so the fade-in does not
	     * restart on each reply.
	     */
	    private void showSuggestPanel(){
	        suggestLayout.startAnimation(fadeIn);
	        suggestLayout.setVisibility(View.VISIBLE);
	        searchEdit.requestFocus();
	    }

	/**
	 * Builds a NetTask for the handler from the request code; only 124 (hot words) and 125
	 * (suggestions) create a task. The first argument is the JSON body that goes into params; the
	 * endpoint path comes from the code.
	 */
	private void sendRequest(String url, int type) {
		NetTask task = null;
		switch (type) {
		case 124:
		    task = new NetTask(handler);
	        task.url = "search/hotwords.json";
	        task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
	        task.showLoading = false;
	        task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
        case 125:
            task = new NetTask(handler);
            task.url = "search/suggest.json";
            task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
            task.showLoading = false;
            task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
            break;
		}
		// requestCode lets onTaskResult tell the two kinds of reply apart.
		task.requestCode = type;
		task.params = url;
		executeTask(task);
	}

    /**
     * 结束时动画
     */
    @Override
    public void finish() {
        super.finish();
        // The hold animation is used both to enter and to exit, replacing the default closing
        // transition.
        overridePendingTransition(R.anim.hold,R.anim.hold);
    }

	/**
	 * Draws the rows of suggestList and inflates a new row on every call rather than reusing
	 * convertView.
	 */
	class SuggestAdapter extends BaseAdapter {
	    
	    public SuggestAdapter(){
	    }
        @Override
        public int getCount() {
            return suggestList.size();
        }

        @Override
        public Object getItem(int position) {
            if(suggestList.size() <= 0 ){
                return null;
            }
            return suggestList.get(position);
        }

        @Override
        public long getItemId(int position) {
            if(suggestList.size() <= 0 ){
                return 0;
            }
            // The item id is the suggestion's sort value, not its position.
            return suggestList.get(position).getSort();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_suggest_list_item, null);
            SearchSuggest suggest = suggestList.get(position);
            TextView typeNameTextView = (TextView) view.findViewById(R.id.search_suggest_list_item_typename);
            TextView titleTextView = (TextView) view.findViewById(R.id.search_suggest_list_item_title);
            
            // The title is parsed as HTML, so markup in the server's text is rendered instead of
            // shown literally.
            titleTextView.setText(Html.fromHtml(suggest.getTitle()));
            typeNameTextView.setText(suggest.getTypeName());
            // Types 1, 2 and 3 get fixed label colors; any other type uses the main red color
            // resource.
            if(suggest.getType() ==1){
                typeNameTextView.setBackgroundColor(Color.rgb(183, 129, 234));
            }else if(suggest.getType() ==2){
                typeNameTextView.setBackgroundColor(Color.rgb(255, 153, 96));
            }else if(suggest.getType() ==3){
                typeNameTextView.setBackgroundColor(Color.rgb(233, 53, 48));
            }else{
                typeNameTextView.setBackgroundResource(R.color.color_main_red);
            }
            
            // The tag carries the suggestion to the list's item-click listener.
            view.setTag(suggest);
            return view;
        }
	    
	}
    private void showSuggestResult(SearchSuggestResult result) {
        // 忽略与当前输入框内容不符的结果
        if(!searchEdit.getText().toString().equals(result.keyword)){
            return;
        }
        
        if (result != null && result.bStatus.code == 0) {
            // A successful reply replaces the list; a null searchSuggests leaves the list empty
            // but still shows the panel.
            suggestList.clear();
            // 显示数据挂接列表项
            if (result.searchSuggests != null) {
                suggestList.addAll(result.searchSuggests);
            }

            // 显示悬浮框
            if(suggestLayout.getVisibility() == View.GONE){
                showSuggestPanel();
            }
            
            suggestAdapter.notifyDataSetChanged();
        }

    }
	/**
	 * Fills the hot-word section and sets a random hot word as the search hint, but only when the
	 * reply has status 0 and a non-empty list and the section is still hidden. After the first
	 * list is shown, later replies change nothing.
	 */
	private void showHotWords(SearchHotWordResult response) {
        if (response == null) {
            return;
        }

        if (response.bStatus.code != 0 || response.searchWordList == null) {
            return;
        }
        if(response.searchWordList.size() == 0){
            return;
        }

        if (hotLayout.getVisibility() == View.GONE) {
            hotLayout.setVisibility(View.VISIBLE);
            fillHistoryWords(hotWordsContainer ,response.searchWordList);
            int max = response.searchWordList.size();
            // nextInt(max) returns a value from 0 to max-1, and the size check above keeps max at
            // least 1; for example, 5 words give an index from 0 to 4.
            int  randomIndex =  new Random().nextInt(max);
            searchEdit.setHint(response.searchWordList.get(randomIndex).getWord());
        }

    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SearchMainActivity returns RESULT_OK from its back button, and that closes this screen
		// too. Any other result, such as the one from its title bar, keeps this screen open and
		// brings the keyboard back.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			backButton.performClick();
		}else if(requestCode == 1){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	       searchEdit.requestFocus();
		}
			
	}
    /**
     * Passes the text to UrlUtils.openUrlForResult with 0 and 1.
     */
    public void showToast(final String text) {
        UrlUtils.openUrlForResult(this, text, 0, 1);
    }
	/**
	 * Grid adapter that reports ten cells and inflates search_topic_item for each one without
	 * binding data from topics.
	 */
	class TopicAdapter extends BaseAdapter {
		private List<ShowTopic> topics;

		public TopicAdapter(List<ShowTopic> topics) {
			this.topics = topics;
		}

		@Override
		public Object getItem(int arg0) {
			return topics.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup gp) {
			LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
			View view = mInflater.inflate(R.layout.search_topic_item, null);
			return view;
		}

		@Override
		public int getCount() {
			return 10;
		}
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end are keyed by the class's simple name and paired up in onPause.
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(SearchActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(SearchActivity.this);
    }
    
    @Override
    public void onBackPressed() {
        Log.d("test", "2");
        // Calls the overridden finish, which sets the hold transition, before the default back
        // handling.
        finish();
        super.onBackPressed();
    }
}
