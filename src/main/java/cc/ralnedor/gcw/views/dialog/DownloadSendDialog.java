/*
 * Offers centred share targets for one downloaded media item held in an OneMovieBean and dismisses
 * itself after a share goes out. The computer target is hidden when the views are bound, which
 * leaves QQ, Weixin and a close button. Both share paths remove every "+" from the item's URL
 * through StringUtils before passing it to ShareHelper.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.compat.share.ShareHelper;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.utils.StringUtils;

public class DownloadSendDialog extends Dialog {

	private Context context;
	private OneMovieBean movie;
	private ImageButton closeButton;
	private RelativeLayout computerLayout;
	private RelativeLayout qqLayout;
	private RelativeLayout weixinLayout;
	public DownloadSendDialog(Context context, OneMovieBean movie) {
		super(context, R.style.FlowerWindowDialog);
		this.context = context;
		this.movie = movie;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_download_send);
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER);

		bindViews();
	}

	private void bindViews() {
		closeButton = (ImageButton) findViewById(R.id.close);
		computerLayout = (RelativeLayout) findViewById(R.id.send_computer_layout);
		// Hidden as soon as the views are bound, so only the QQ and Weixin targets can be tapped.
		computerLayout.setVisibility(View.GONE);
		qqLayout = (RelativeLayout) findViewById(R.id.send_qq_layout);
		weixinLayout = (RelativeLayout) findViewById(R.id.send_weixin_layout);

		qqLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is stripped of "+" before it is handed to the QQ share.
				String url = StringUtils.removeSubstring(movie.getUrl(),"+");
				ShareHelper shareHelper = new ShareHelper(context);
				shareHelper.shareToQq(url);
				DownloadSendDialog.this.dismiss();
			}
		});
		weixinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit is 10 * 1024 * 1024 = 10,485,760, compared against the length the bean
				// reports.
				if (movie.getFileLenght() > 10 * 1024 * 1024) {
					Toast.makeText(context, "文件不能大于10M", Toast.LENGTH_SHORT).show();
				}

				// The extension passed to the share call comes from the URL suffix. A URL ending
				// in neither ".mp4" nor ".mp3" shares nothing and leaves the dialog open.
				if (movie.getUrl().endsWith(".mp4")) {
					String url = StringUtils.removeSubstring(movie.getUrl(),"+");
					ShareHelper shareHelper = new ShareHelper(context);
					shareHelper.shareToWeixin(url, movie.getTitle(), ".mp4");
					DownloadSendDialog.this.dismiss();
				} else if (movie.getUrl().endsWith(".mp3")) {
					String url = StringUtils.removeSubstring(movie.getUrl(),"+");
					ShareHelper shareHelper = new ShareHelper(context);
					shareHelper.shareToWeixin(url, movie.getTitle(), ".mp3");
					DownloadSendDialog.this.dismiss();
				}

			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadSendDialog.this.dismiss();
			}
		});
	}
}
