/*
 * Shows a recommendation block of three images. The block's layout is chosen from the module's
 * template flag, and each image opens the link paired with it.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.entity.home.MallModule;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;

import java.util.ArrayList;

public class HomeRecommendItemView extends RelativeLayout {
    public HomeRecommendItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private ImageView image1,image2,image3;
    private Context context;
    /**
     * Module that initView reads to choose the template and setData reads for the image and link
     * pairs.
     */
    private MallModule module;

    private void initView() {
        // Only "template_1" to "template_3" inflate a layout. Any other flag returns before the
        // images are looked up or bound. Without a module nothing is inflated either.
        if (module == null) {
            return;
        }
        String flag = module.getTemplateFlag();
        if (flag.equals("template_1")){
            inflate(getContext(), R.layout.home_item_recommend_1, this);
        }else if (flag.equals("template_2")){
            inflate(getContext(), R.layout.home_item_recommend_2, this);
        }else if (flag.equals("template_3")){
            inflate(getContext(), R.layout.home_item_recommend_3, this);
        }else{
            return;
        }
        // These lookups come after inflation and before setData, which uses all three images.
        image1 = (ImageView)findViewById(R.id.layout_1);
        image2 = (ImageView)findViewById(R.id.layout_2);
        image3 = (ImageView)findViewById(R.id.layout_3);

        setData();
    }

    /**
     * Binding is skipped when the template flag is blank. Otherwise resources must have at least
     * three entries, each with an image URL at index 0 and a link at index 1. The listeners
     * capture the final list, so each tap opens the link that belongs with its image.
     */
    public void setData() {
        if (StringUtils.isNotBlank(module.getTemplateFlag())){
            final ArrayList<String[]> resources = module.getResources();
            ImageLoader.displayImage(resources.get(0)[0],image1);
            ImageLoader.displayImage(resources.get(1)[0],image2);
            ImageLoader.displayImage(resources.get(2)[0],image3);
            image1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlUtils.openUrl(context,resources.get(0)[1],-1);
                }
            });
            image2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlUtils.openUrl(context,resources.get(1)[1],-1);
                }
            });
            image3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlUtils.openUrl(context,resources.get(2)[1],-1);
                }
            });
        }
    }
}
