/*
 * Shows one headline row: an optional label, a title, and a tap that opens the headline's detail
 * URL and logs an analytics event.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.home.HomeHeadline;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;

public class HomeHeadlineItemView extends LinearLayout {
    private TextView titleText,nameText;
    private RelativeLayout layout;

    public HomeHeadlineItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomeHeadlineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Package-visible and initialised to 0; setData takes a position argument but does not store
     * it here.
     */
    int position = 0;
    private Context context;

    private void initView(){
        inflate(getContext(), R.layout.home_topic_list, this);
        titleText = (TextView) findViewById(R.id.home_topic_list_title);
        nameText = (TextView) findViewById(R.id.home_topic_list_name);
        layout = (RelativeLayout)findViewById(R.id.layout1);
    }

    /**
     * A blank label hides the label view rather than showing empty text. Each call sets a new
     * click listener that captures this data, so a reused row opens the latest headline. A null or
     * empty detail URL makes the tap do nothing, including no analytics event.
     */
    public void setData(final HomeHeadline data,int position) {
        if (StringUtils.isBlank(data.getLable())){
            titleText.setVisibility(GONE);
        }else{
            titleText.setVisibility(VISIBLE);
            titleText.setText(data.getLable());
        }
        nameText.setText(data.getTitle());
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getDetailUrl() != null && !data.getDetailUrl().equals("")){
                    UrlUtils.openUrl(context,data.getDetailUrl(),0);
                    AnalyticsManager.getInstance().onEvent(context, "home_btn_headline_1");
                }
            }
        });

    }
}
