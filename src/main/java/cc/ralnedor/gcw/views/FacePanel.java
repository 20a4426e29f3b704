/*
 * Builds a paged emoji picker. The file names in the face/png assets folder become the face list,
 * which is cut into pages of columns*rows-1 faces. Each page is a grid that ends with a delete
 * icon, shown in a ViewPager with one dot per page. The constructor must load the names before
 * building pages, because the page count and slicing both read the static faceNames list, which
 * each new panel replaces. A tap on a face is mapped through EmojiMap.emojiMap back to its key and
 * reported as op 1 with image-spanned text, and a tap on the delete icon is reported as op 2 with
 * null text.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.adapter.FaceVPAdapter;
import cc.ralnedor.gcw.adapter.FaceAdapter;
import cc.ralnedor.gcw.entity.common.EmojiMap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FacePanel {
    private Context context;
    /** 表情页的监听事件 */
    private FaceSelectListener listener;

    /** 表情页界面集合 */
    private List<View> pageViews = new ArrayList<>();
    /** 表情列数 */
    private int columns = 7;

    /** 表情行数 */
    private int rows = 4;

    /** 表情符号集合 */
    public static List<String> faceNames;

    /** 表情字典*/
    private EmojiMap emotionTable;

    /** 游标显示布局 */
    private LinearLayout dotLayout;
    /** 表情展示 ViewPager */
    private ViewPager viewPager;

    /**
     * The page-change listener is attached to the dot layout before the adapter is set, then the
     * dots and pages are filled in. The dot layout should start empty, since dots are appended and
     * child 0 is marked selected.
     */
    public FacePanel(Context context, LinearLayout layout, ViewPager viewPager, FaceSelectListener listener) {
        this.context = context;
        this.dotLayout = layout;
        this.viewPager = viewPager;
        this.listener = listener;
        viewPager.setOnPageChangeListener(new FaceVPAdapter.PageChange(layout)); //翻页时更新游标

        // 读取表情图标名
        loadFaceNames();
        // 显示表情页
        setupPages();
    }

    private void setupPages() {
        // Each page adds one grid and one 16x16 dot whose view id is its page index, so dot i and
        // page i are added together.
        for (int pageId = 0; pageId < getPageCount(); pageId++) {
            pageViews.add(createPageGrid(pageId));
            dotLayout.addView(createDot(pageId), new ViewGroup.LayoutParams(16, 16));
        }
        FaceVPAdapter adapter = new FaceVPAdapter(pageViews);
        viewPager.setAdapter(adapter);
        // 设置第1个为选中状态
        dotLayout.getChildAt(0).setSelected(true);
    }

    private ImageView createDot(int pageId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View dotView = inflater.inflate(R.layout.dot_image, null).findViewById(R.id.face_dot);
        dotView.setId(pageId);
        return (ImageView) dotView;
    }

    /**
     * Rounds up the face count over 27 faces per page (the 7 by 4 grid minus the delete slot). For
     * example, 54 faces give 54/27 = 2 pages, and 60 faces give 60/27 + 1 = 3 pages.
     */
    private int getPageCount() {
        int count = faceNames.size();
        // pageSize 减1, 是为了空出位置来放删除按钮
        return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1) :
                count / (columns * rows - 1) + 1;
    }

    /**
     * 把表情图标名放到集合里
     */
    private void loadFaceNames() {
        try {
            // The list is reset before listing, so a failed listing leaves it empty rather than
            // holding the previous panel's names. Names keep the order returned by
            // AssetManager.list.
            faceNames = new ArrayList<>();
            AssetManager assetManager = context.getAssets();
            // "face/png" 是存放表情图标的文件夹
            String[] assets = assetManager.list("face/png");
            for (int i = 0; i < assets.length; i++) {
                faceNames.add(assets[i]);
            }
            // 删除图标不算表情, 从集合中去掉
            faceNames.remove("emotion_del_normal.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View createPageGrid(int pagerId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.face_gridview, null);

        GridView gridView = (GridView) view.findViewById(R.id.chart_face_gv);
        List<String> subList = new ArrayList<>();
        // 根据第几页来定制表情
        subList.addAll(faceNames.subList(pagerId * (columns * rows - 1),
                (columns * rows - 1) * (pagerId + 1) > faceNames.size() ? faceNames.size() :
                        (columns * rows - 1) * (pagerId + 1)));
        // 每页末尾添加删除图标
        subList.add("emotion_del_normal.png");
        gridView.setAdapter(new FaceAdapter(subList, context));
        // 每页columns 列
        gridView.setNumColumns(columns);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent, View itemView, int position, long id) {
                try {
                    // Relies on the FaceAdapter item being a LinearLayout whose second child is a
                    // TextView holding the asset file name. If that layout changes, the cast or
                    // lookup throws and the exception is only printed.
                    LinearLayout layout = (LinearLayout) itemView;
                    TextView text = (TextView) layout.getChildAt(1);
                    String png = text.getText().toString();
                    // "emotion_del_normal.png" 是表情大图标的删除图标
                    if (!png.contains("emotion_del_normal")) { // 如果不是删除图标
                        if (emotionTable == null) {
                            // Created once, on the first face tap, before the static map is read.
                            emotionTable = new EmojiMap();
                        }
                        // The map runs from key to file name, so this is a reverse lookup: every
                        // entry whose value equals the tapped file name produces a callback with
                        // its key.
                        for (Map.Entry<String, String> entry : EmojiMap.emojiMap.entrySet()) {
                            if (png.equals(entry.getValue())) {
                                listener.onFaceSelected(1, buildFaceText(entry.getKey()));
                            }
                        }
                    } else { // 删除图标
                        listener.onFaceSelected(2, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return gridView;
    }

    /**
     * 表情展示
     */
    private SpannableStringBuilder buildFaceText(String faceName) {
        // The builder holds only the key, so the span covers it exactly. If opening the asset
        // throws, the key comes back as plain text with no image span.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        try {
            ssb.append(faceName);
            InputStream in = context.getAssets().open("face/png/" + EmojiMap.emojiMap.get(faceName));
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally so that a decoding failure does not leave the asset stream
                // open.
                in.close();
            }
            ImageSpan imageSpan = new ImageSpan(context, bitmap);
            ssb.setSpan(imageSpan, ssb.length() - faceName.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssb;
    }

    /**
     * op is 1 for a chosen face, which carries its spanned text, and 2 for the delete icon, which
     * carries null.
     */
    public interface FaceSelectListener {
        void onFaceSelected(int op, CharSequence text);
    }
}
