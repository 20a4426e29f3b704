/*
 * Full-screen image viewer that takes a start position, a list of image paths or URLs and a
 * photoType from the intent extras, and pages through them with a ViewPager. One ClipZoomImageView
 * is built per path, with the path kept in the view's tag until the adapter first shows that page.
 * At that point the image is decoded from a local file (type 0) or handed to ImageLoader (type 1),
 * and the tag is cleared. A counter label follows the current page, and for network images a
 * download link saves the current image into a camera folder. Tapping the back button, an image or
 * the background closes the activity.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.task.ImageDownloadTask;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.clipimage.ClipZoomImageView;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.BitmapUtil;
import cc.ralnedor.gcw.utils.StoragePathUtil;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.views.MutipleTouchViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureSeeActivity extends BaseActivity {
	/**
	 * 总布局
	 */
	private RelativeLayout galleryLayout;
	/**
	 * 返回按钮
	 */
	private ImageButton backButton;
	/**
	 * multipleTouchViewPager
	 */
	private MutipleTouchViewPager viewPager;
	/**
	 * viewpager数组
	 */
	private List<View> pageViews;
	/**
	 * 图片地址
	 */
	private List<String> photoUrls;
	/**
	 * 当前位置
	 */
	private int position = 0;
	private TextView imageSizeText;
	private TextView downloadText;
	/**
	 * 图片展示逻辑分为两种：直接展示和网络下载，此变量表示当前设计是哪一种场景（direct：0;net:1）
	 */
	private int photoType=0;
	private Map<String,View> viewCache = new HashMap<>();
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImagePickHelper.init(this);
		setContentView(R.layout.picture_see);
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle=intent.getExtras();
			if(bundle != null){//加载之前的图片预览
				position = bundle.getInt("position", 0);
				photoUrls = bundle.getStringArrayList("photoStrings");
				// The default of 1 applies only when extras exist but lack the key; with no extras
				// at all photoType keeps its field value 0.
				photoType=bundle.getInt("photoType",1);
			}
		}
		// Runs after the extras are read because it uses photoUrls, position and photoType;
		// photoUrls must be non-null here.
		initViews();
	}

	@Override
	protected void onTaskResult(NetTask task) {
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		galleryLayout = (RelativeLayout)findViewById(R.id.dialog_gallery_relative);
		viewPager = (MutipleTouchViewPager)findViewById(R.id.dialog_gallery_viewPager);
		imageSizeText = (TextView)findViewById(R.id.text_image_size);
		backButton = (ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Any touch that reaches the outer layout closes the viewer.
		galleryLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});
		pageViews = new ArrayList<>();
		for(String path : photoUrls){
			ClipZoomImageView viewImg = new ClipZoomImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			viewImg.setLayoutParams(params);
			// The path rides in the tag so instantiateItem can load the image only when the page
			// is first created.
			viewImg.setTag(path);
			viewImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			pageViews.add(viewImg);
		}
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// page is zero-based, so page 0 of 4 pages shows "1/4".
				imageSizeText.setText(String.format("%s/%s",(page+1),pageViews.size()));
			}
			@Override
			public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// Set after the adapter is attached so the pager can move to the requested page.
		viewPager.setCurrentItem(position);
		if(photoUrls.size() == 1){//只有一张图片，则不显示页码
			imageSizeText.setVisibility(View.GONE);
		}else{//否则，显示当前页码
			// The counter for the starting page is set here, e.g. position 2 of 5 images shows
			// "3/5".
			imageSizeText.setText(String.format("%s/%s",(position+1),pageViews.size()));
		}
		downloadText=(TextView)findViewById(R.id.show_img_download);
		if(photoType==1){
			downloadText.setVisibility(View.VISIBLE);
			downloadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path=null;
				// 判断是否存在SD卡
				boolean isExistExternalStorage = TaskDispatcher
						.useExternalStorage();
				// With external storage the file goes to the public DCIM/Camera folder, otherwise
				// to DCIM/Camera under the root path from StoragePathUtil.
				if (isExistExternalStorage) {
					File pictureFolder = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					path = pictureFolder.getPath() + "/Camera/";
				} else {
					StoragePathUtil storagePathUtil = new StoragePathUtil(
							PictureSeeActivity.this);
					String rootPath = storagePathUtil.getRootPath();
					path = rootPath + "/DCIM/Camera/";
				}
				if(path==null){
					Toast.makeText(PictureSeeActivity.this, "下载图片失败，SD卡不存在", Toast.LENGTH_SHORT).show();
				}else{
					// The URL is taken from the page currently shown, not from the starting
					// position.
					String url=photoUrls.get(viewPager.getCurrentItem());
					Toast.makeText(PictureSeeActivity.this, "开始下载图片……", Toast.LENGTH_SHORT).show();
					String extension=FileUtils.getFileExtension(url);
					if(extension==""){
						extension=".jpeg";
					}
					else{
						extension="."+extension;
					}
					// The name is the folder, "wyx_", the current milliseconds and the extension,
					// e.g. ".../DCIM/Camera/wyx_<millis>.png".
					String fileName = path + "wyx_" + System.currentTimeMillis()+extension;
					ImageDownloadTask netTask = new ImageDownloadTask(PictureSeeActivity.this,fileName,1);
					netTask.execute(url);
				}
			}
			});
		}
		else{
			downloadText.setVisibility(View.GONE);
		}
		
	}

	/**
	 * viewPager适配器
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {
		//销毁position位置的界面
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Loading is lazy: only a view whose tag still holds a non-blank path is filled.
			final ClipZoomImageView view = (ClipZoomImageView)pageViews.get(position);
			String imgPath=(String) view.getTag();
			if(StringUtils.isNotBlank(imgPath)) {
				if(photoType==0){
					// A local file is decoded through BitmapUtil with 500 by 500 arguments instead
					// of being loaded at full size.
					view.setImageBitmap(BitmapUtil.decodeScaledBitmap(500.0F, 500.0F, imgPath));
				}
				else{					
					ImageLoader.displayImage(imgPath, view);
				}
				// Clearing the tag marks the page as loaded, so when the pager destroys and
				// recreates the page, the view in pageViews keeps its image and is not decoded
				// again.
				view.setTag("");
			}
			((ViewPager)container).addView(view);
			// The page view itself is the key object, which is why isViewFromObject can use a
			// plain identity comparison.
			return pageViews.get(position);
		}


		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	};
}
