package com.solsavio.mobile.floatView;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrGUIConcrete;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.floatView.onlistener.GrFloatMenuOnClick;
import com.solsavio.mobile.floatView.onlistener.GrFloatViewOntouch;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.GrCheckMsg;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

/**
 * 悬浮按钮: a popup over the game's window. GrFloatViewOntouch drags and docks it, a tap opens the
 * float menu.
 */
public class GrFloatView extends PopupWindow {
	private static final String TAG = "GrFloatView";
	/**
	 * A single popup shared by every caller until onDestroyFloatView clears it.
	 */
	private static GrFloatView instance;
	private Activity mActivity;

	public static GrFloatView getInstance() {
		if (instance == null) {
			instance = new GrFloatView();
		}
		return instance;
	}

	private GrFloatView() {
		super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void startFloatView(Activity activity) {
		// A second start while the popup is shown keeps the first activity and layout.
		if (isShowing()) {
			return;
		}
		mActivity = activity;
		View floatLayout = LayoutInflater.from(activity).inflate(R.layout.gr_service_floatwindow, null);
		// Unread message badge.
		View msgState = floatLayout.findViewById(R.id.gr_floatwindows_msg_state);
		msgState.setVisibility(ImageUtils.getIntKeyForValue(activity, "SOLSAVIO_MSG_COUNT") > 0 ? View.VISIBLE : View.GONE);
		setContentView(floatLayout);

		GrFloatViewOntouch ontouch = GrFloatViewOntouch.getInstance();
		// Resets the shared touch handler before binding it to this activity and popup.
		ontouch.onDestory();
		ontouch.setGrFloatViewOntouch(activity, mHandler, this,
				ImageUtils.getIntKeyForValue(activity, "solsavio_main_width"), 0);
		// The saved position goes to the touch handler as well as being used for showing.
		int[] position = getSavedPosition();
		if (position != null) {
			ontouch.setRecodePosition(true, position[0], position[1]);
		}
		floatLayout.setOnTouchListener(ontouch);
		floatLayout.setOnClickListener(new GrFloatMenuOnClick(activity));
		// Shows nothing if the game window is not yet attached; message 10017 tries again.
		showFloatView();
		// Unread messages of the account: SOLSAVIO_MSG_COUNT and the badges follow the answer (10030).
		SystemService.getInstance().getMsgData(GrBaseInfo.gAppId, Util.getDeviceParams(activity), mHandler, 10030, 10031,
				GrBaseInfo.gSessionObj.getSessionid(), GrAPI.getInstance().grGetAccount(activity), GrAPI.getInstance().grGetUid());
	}

	/** Shows the button at the last docked position ("x|y"), or the top left corner. */
	private void showFloatView() {
		View decorView = mActivity.getWindow().getDecorView();
		// The game window must be attached before a popup can be put over it.
		if (isShowing() || decorView.getWindowToken() == null) {
			return;
		}
		int[] position = getSavedPosition();
		if (position == null) {
			position = new int[] {0, 0};
		}
		showAtLocation(decorView, Gravity.LEFT | Gravity.TOP, position[0], position[1]);
	}

	private int[] getSavedPosition() {
		String value = ImageUtils.getStringKeyForValue(mActivity, "solsavio_float_position");
		// "120|340" gives {120, 340}. Any other shape, such as "120", "a|b|c" or a part that is
		// not a number, means no saved position.
		String[] parts = value.split("\\|");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new int[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public void onDestroyFloatView() {
		if (isShowing()) {
			dismiss();
		}
		GrFloatViewOntouch.getInstance().onDestory();
		mActivity = null;
		// The next start builds a new popup bound to that start's activity.
		instance = null;
	}

	/** Messages from GrFloatViewOntouch and the activity lifecycle (GrAPI). */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Late messages for a destroyed float view are dropped.
			if (mActivity == null) {
				return;
			}
			switch (msg.what) {
			case 10017: // activity created or resumed
				showFloatView();
				break;
			case 10002: // activity paused
				// Hidden on pause; 10017 shows it again at the saved position.
				if (isShowing()) {
					dismiss();
				}
				break;
			case 10030: // message list: count the unread ones
				int unread = 0;
				// Null data counts as no unread messages.
				if (((MsgFragmentJBean) msg.obj).getData() != null) {
					for (MsgFragmentJBean.Datas row : ((MsgFragmentJBean) msg.obj).getData()) {
						// Rows with read 0 count as unread, e.g. a list of 5 with 2 such rows
						// stores 2.
						unread += row.getRead() == 0 ? 1 : 0;
					}
				}
				// Stored so the next startFloatView shows the badge before this answer arrives.
				ImageUtils.setSharePreferences(mActivity, "SOLSAVIO_MSG_COUNT", unread);
				getContentView().findViewById(R.id.gr_floatwindows_msg_state).setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
				GrCheckMsg check = new GrCheckMsg();
				check.setCount(unread);
				// Registered pages get the same count through GrCheckMsg.
				GrGUIConcrete.notifyData(check);
				break;
			case 0x271D: // docked left
			case 0x2726: // docked right
				// GrFloatViewOntouch has already moved the popup and saved the position.
				Log.i(TAG, "docked " + (msg.what == 0x271D ? "left" : "right") + ", drag : " + msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
