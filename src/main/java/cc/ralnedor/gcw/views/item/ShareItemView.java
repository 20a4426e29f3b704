/*
 * Shows one share-target tile: after the constructor inflates the layout, setData maps a fixed
 * target key to an icon and a label.
 */
package cc.ralnedor.gcw.views.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.StringUtils;

public class ShareItemView extends RelativeLayout{
	
	private Context context;
	private ImageView imageView;
	private TextView nameText;
	public ShareItemView(Context context) {
		super(context);
		
		this.context=context;
		initViews();
	}
	
	private void initViews(){
		ShareItemView.inflate(getContext(), R.layout.share_item, this);
		imageView=(ImageView) findViewById(R.id.img);
		nameText=(TextView) findViewById(R.id.text_name);
	}
	
	public void setData(String type){
		// A blank key returns early, leaving the tile's current icon and label.
		if(StringUtils.isBlank(type)){
			return;
		}
		// Keys are compared case-sensitively. An unrecognised key also leaves the tile unchanged.
		if(type.equals("COPYLINK")){
			imageView.setImageResource(R.drawable.share_copy);
			nameText.setText("复制链接");
		}else if(type.equals("QQ")){
			imageView.setImageResource(R.drawable.share_qq_friend);
			nameText.setText("QQ好友");
		}else if(type.equals("QZONE")){
			imageView.setImageResource(R.drawable.share_qzone);
			nameText.setText("QQ空间");
		}else if(type.equals("WEIXIN")){
			imageView.setImageResource(R.drawable.share_wechat_friend);
			nameText.setText("微信好友");
		}else if(type.equals("WEIXIN_CIRCLE")){
			imageView.setImageResource(R.drawable.share_wechat_moments);
			nameText.setText("朋友圈");
		}
		else if(type.equals("GOODSQRCODE")){
			imageView.setImageResource(R.drawable.share_product);
			nameText.setText("商品海报");
		}
		else if(type.equals("WEIXIN_CIRCLE_MORE")){
			imageView.setImageResource(R.drawable.share_wechat_friend_more);
			nameText.setText("多图分享");
		}
	}

}
