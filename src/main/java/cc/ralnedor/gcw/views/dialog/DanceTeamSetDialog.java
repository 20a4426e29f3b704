/*
 * Shows a full-screen, undimmed menu anchored to the top-right corner and reports each tap to the
 * caller as an integer code through DanceTeamSetListener. The constructor chosen sets either type
 * and extra or mode, and the other stays 0. Mode 0 shows team actions: type 1 gets manage (2) and
 * dismiss (3), and any other type gets quit (4). Mode 1 shows invite and add options (5 to 8).
 * Tapping the background or the title always reports 1.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cc.ralnedor.gcw.R;

public class DanceTeamSetDialog extends Dialog {

	private Context context;
	/**
	 * Read only when mode is 0; a value of 1 selects the manage/dismiss pair, and any other value
	 * selects quit.
	 */
	private int type;
	/**
	 * Stays 0 when the five-argument constructor is used, so that constructor always produces the
	 * team-action menu.
	 */
	private int mode;
	private int extra;

	private RelativeLayout rootLayout;
	private View titleView;
	private RelativeLayout manageLayout;
	private RelativeLayout dismissLayout;
	private RelativeLayout quitLayout;

	private RelativeLayout inviteLayout;
	private RelativeLayout addFriendLayout;
	private RelativeLayout addQrcodeLayout;
	private RelativeLayout addRecordLayout;

	private DanceTeamSetListener listener;

	/**
	 * Leaves mode at 0, so the menu shows the team actions and uses type to choose between them.
	 */
	public DanceTeamSetDialog(Context context, int theme, int type, int extra, DanceTeamSetListener listener) {
		super(context, theme);
		this.context = context;
		this.type = type;
		this.listener = listener;
		this.extra = extra;
	}

	/**
	 * Leaves type at 0, so if mode is 0 this dialog shows only the quit row.
	 */
	public DanceTeamSetDialog(Context context, int theme, int mode, DanceTeamSetListener listener) {
		super(context, theme);
		this.context = context;
		this.mode = mode;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.dialog_danceteam_set);
		// The window fills the screen, so a tap anywhere outside the item rows lands on rootLayout
		// and reports 1.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setWindowAnimations(R.style.dialogWindowAnimAlpha);
		getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
		bindViews();
	}

	/**
	 * Called once from onCreate after setContentView, because findViewById needs the inflated
	 * layout.
	 */
	private void bindViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.layout);
		titleView = findViewById(R.id.danceteam_set_title);

		manageLayout = (RelativeLayout) findViewById(R.id.danceteam_set_manageLayout);
		dismissLayout = (RelativeLayout) findViewById(R.id.danceteam_set_dismissLayout);
		quitLayout = (RelativeLayout) findViewById(R.id.danceteam_set_quitLayout);

		inviteLayout = (RelativeLayout) findViewById(R.id.layout_invite_people);
		addFriendLayout = (RelativeLayout) findViewById(R.id.layout_add_friend);
		addQrcodeLayout = (RelativeLayout) findViewById(R.id.layout_add_qrcode);
		addRecordLayout = (RelativeLayout) findViewById(R.id.layout_add_record);

		// Action 1 comes from both the background and the title, so the caller cannot tell these
		// two taps apart.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAction(1);
			}
		});
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAction(1);
			}
		});

		// Each branch hides the rows of the other group. A mode other than 0 or 1 changes no
		// visibility and attaches no row listeners.
		if(mode == 0) {
			inviteLayout.setVisibility(View.GONE);
			addFriendLayout.setVisibility(View.GONE);
			addQrcodeLayout.setVisibility(View.GONE);
			addRecordLayout.setVisibility(View.GONE);

			if(type == 1) {

				quitLayout.setVisibility(View.GONE);
			} else {

				manageLayout.setVisibility(View.GONE);
				dismissLayout.setVisibility(View.GONE);
			}

			// Listeners are attached even to hidden rows, but a GONE view cannot receive taps.
			manageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAction(2);
				}
			});
			dismissLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAction(3);
				}
			});
			quitLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAction(4);
				}
			});
		} else if(mode == 1) {

			manageLayout.setVisibility(View.GONE);
			dismissLayout.setVisibility(View.GONE);
			quitLayout.setVisibility(View.GONE);

			inviteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAction(5);
				}
			});
			addFriendLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAction(6);
				}
			});
			addQrcodeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAction(7);
				}
			});
			addRecordLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAction(8);
				}
			});
		}
	}

	/**
	 * flag values are 1 for background or title, 2 to 4 for manage, dismiss and quit, and 5 to 8
	 * for invite, friend, QR code and record.
	 */
	public interface DanceTeamSetListener {
		void onAction(int flag);
	}
}
