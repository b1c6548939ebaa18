/*
 * Presents an account login dialog with history selection, links to the register, guest,
 * forgot-password, Facebook and Line flows, and reports the outcome to SolsaVioCallBackListener. A
 * login tap validates the input, shows a spinning progress overlay, hands mHandler to
 * GrLoginControl and starts its login thread. The handler later receives a status code, removes
 * the overlay, clears isLogining and the handler registration, and forwards a GRReturnCode to the
 * shared listener. Login history lives in a static list filled by setList and appears in a lazily
 * built popup under the account row. getInstance caches a single dialog, and dismiss clears it.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.haiwai.FaceBookControl;
import com.solsavio.mobile.haiwai.LineControl;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.LoginInfo;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 * 
 */
public class GrLoginDialog extends GrSmallDialog {
	private static final String TAG = "GrLoginDialog";
	/**
	 * Cached by getInstance and reset to null in dismiss, so the next getInstance after a dismiss
	 * builds a fresh dialog.
	 */
	private static GrLoginDialog instance;
	private EditText mAccount;
	private EditText mPassword;
	/**
	 * Values staged by setAccountText and setPasswordText and copied into the fields by updata.
	 */
	private String mAccountText;
	private String mPasswordText;

	private Button mLoginButton; // 登录
	private Button mFacebookButton; // facebook登录
	private Button mLineButton; //line登录
	private Button mRegisterButton; // 注册
	private Button mFastRegisterButton;//快速注册按钮
	private ImageView mBackBtn; // 返回
	private TextView mTitle; // title
	/**
	 * Static, so history set by setList is shared by every dialog instance; it holds only entries
	 * whose getR() is 1.
	 */
	private static List<LoginInfo> mLoginInfoList;
	private ImageView mLoginMore; // 下拉弹出窗口图标
	private LinearLayout mAccountLayout; // 历史账号弹窗的锚点布局
	private LoginHistoryAdapter mAdapter;
	private ListView mListView;
	private PopupWindow pop;

	private ImageView mImageRemote; // 旋转小转盘
	private View mLoginProgress; // 进度内容和进度对话框
	private ImageView mDeleteAccount; // 删除账号按钮
	private ImageView mDeletePassword; // 删除密码按钮
	
	private TextView mForgetPassword;//忘记密码
	/**
	 * Passed to the login thread; true when the password in the field differs from mCurrPassword
	 * at the moment of the login tap.
	 */
	private boolean isInput = false; //是否手动输入了密码
	
	/**
	 * 标记为是否正在登录
	 */
	private boolean isLogining = false;
	/**
	 * True while the history popup is on screen; closePopWindow and the toggle in clickLoginMore
	 * keep it in step with pop.
	 */
	private boolean isShow = false;
	/**
	 * The password last supplied by the program, either the field text captured in updata or a
	 * history pick; comparing against it tells a typed password from a stored one.
	 */
	private String mCurrPassword = "";
	private boolean isAccountHasFocus = false;

	public GrLoginDialog(Activity activity) {
		super(activity);
	}

	/**
	 * Returns the cached dialog when one exists, in which case the activity passed here is
	 * ignored.
	 */
	public static GrLoginDialog getInstance(Activity activity) {
		if (instance == null) {
			instance = new GrLoginDialog(activity);
		}
		return instance;
	}

	@Override
	public void onStart() {
		// Also enables outside-touch handling, which arrives in onTouchOutside.
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gr_login, null);
	}

	@Override
	protected void initView(View vi) {
		mBackBtn = vi.findViewById(R.id.gr_dialog_title_bar_button_left);
		mBackBtn.setVisibility(View.GONE);

		mTitle = vi.findViewById(R.id.gr_dialog_title_bar_text);
		mAccount = vi.findViewById(R.id.gr_account_login_account);
		mPassword = vi.findViewById(R.id.gr_account_login_password);
		mLoginButton = vi.findViewById(R.id.gr_account_login_log);
		mLoginButton.setOnClickListener(this);

		mFacebookButton = vi.findViewById(R.id.gr_account_facebook_log);
		mFacebookButton.setOnClickListener(this);
		
		mLineButton = vi.findViewById(R.id.gr_account_line_log);
		mLineButton.setOnClickListener(this);

		mRegisterButton = vi.findViewById(R.id.gr_account_login_reg);
		mRegisterButton.setOnClickListener(this);

		mFastRegisterButton = vi.findViewById(R.id.gr_account_login_visitor);
		mFastRegisterButton.setOnClickListener(this);

		mLoginMore = vi.findViewById(R.id.gr_account_login_more);
		mLoginMore.setOnClickListener(this);
		
		mForgetPassword = vi.findViewById(R.id.gr_login_forget_password);
		mForgetPassword.setOnClickListener(this);

		mAccountLayout = vi.findViewById(R.id.gr_account_layout);
		// 初始化
		mImageRemote = vi.findViewById(R.id.gr_login_remote);
		mLoginProgress = vi.findViewById(R.id.gr_login_progress);
		mLoginProgress.setOnClickListener(this);
		mLoginProgress.setVisibility(View.GONE);
	}

	@Override
	protected void updata(View vi) {
		mTitle.setText(R.string.gr_login_title);
		// Applies the account and password staged by the setters before the views existed.
		mAccount.setText(mAccountText);
		mPassword.setText(mPasswordText);

		// 删除账号 图标
		mDeleteAccount = vi.findViewById(R.id.gr_login_del_account);
		mDeleteAccount.setOnClickListener(this);
		// 删除密码 图标
		mDeletePassword = vi.findViewById(R.id.gr_login_del_password);
		mDeletePassword.setOnClickListener(this);
		// Snapshot of the password as shown, used as the baseline for isInput on the next login
		// tap.
		mCurrPassword = mPassword.getText().toString();
		mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String account = mAccount.getText().toString();
				// Any focus change on either field closes the history popup.
				closePopWindow();
				if (hasFocus) {
					// The clear-account icon appears only when the field gains focus while it
					// holds text, and it is hidden when focus leaves.
					if (account != null && !account.equals("")) {
						mDeleteAccount.setVisibility(View.VISIBLE);
					}
					isAccountHasFocus = true;
				} else {
					mDeleteAccount.setVisibility(View.GONE);
					isAccountHasFocus = false;
				}
			}
		});
		mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String password = mPassword.getText().toString();
				closePopWindow();
				if (hasFocus) {
					if (password != null && !password.equals("")) {
						mDeletePassword.setVisibility(View.VISIBLE);
					}
				} else {
					mDeletePassword.setVisibility(View.GONE);
				}
			}
		});
		
		Log.i(TAG, "onCreate");
		setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Acts on key release only, so one back press sends one cancel; returning false
				// lets the dialog's default key handling still run.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					exitLogin();
				}

				return false;
			}
		});
	}

	// 存储登录历史
	public static void setList(List<LoginInfo> list) {
		// A null list leaves the previous history in place; a non-null list replaces it, keeping
		// entries whose getR() equals 1, so entries with R of 1, 0, 1 leave two.
		if (list == null) {
			return;
		}
		mLoginInfoList = new ArrayList<LoginInfo>();
		for (LoginInfo loginInfo : list) {
			if (loginInfo.getR() == 1) {
				mLoginInfoList.add(loginInfo);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// While a login is in flight, every click is ignored, including taps on the progress
		// overlay, until the handler resets the flag.
		if (isLogining) {
			return;
		}
		if (v == mLoginButton) { // 登录
			//防止重复点击
			isLogining = true;
			String account = mAccount.getText().toString();
			String password = mPassword.getText().toString();
			closePopWindow();
			// isInput is false when the password is unchanged from the one last supplied, for
			// example one picked from history.
			if (mCurrPassword.equals(password)) {
				isInput = false;
			} else {
				isInput = true;
			}
			// On failed validation the flag is cleared so the user can try again.
			if (checkLoginInputText(account, password)) {
				mLoginProgress.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.gr_login_anim);
				animation.setInterpolator(new LinearInterpolator());
				mImageRemote.startAnimation(animation);
				// Registers this dialog's handler so the login thread's result codes reach
				// mHandler; the handler unregisters it after any result.
				GrLoginControl.setmHandler(mHandler);
				GrAPI.CTRL_TYPE = GrAPI.CTRL_LOGIN_SOLSAVIO;
				// Records the account type as "1" before the thread starts.
				ImageUtils.setSharePreferences(getActivity(), "solsavio_account_type", "1");
				GrLoginControl.getInstance().startLoginThread(getActivity(), account, password,
						isInput);
			} else {
				isLogining = false;
			}
		} else if (v == mFacebookButton) { // facebook登录
			// Third-party logins close this dialog first and leave the rest of the flow to their
			// controls.
			dismiss();
			FaceBookControl.getInstance().loginFacebook();
		} else if (v == mLineButton) { // Line登录
			dismiss();
			LineControl.getInstance().loginLine();
		} else if (v == mRegisterButton) { // 注册
			new GrRegisterDialog(getActivity()).show();
		} else if (v == mFastRegisterButton) { // 游客
			new GrFastRegDialog(getActivity()).show();
		} else if (v == mLoginProgress) {
			mImageRemote.clearAnimation();
			mLoginProgress.setVisibility(View.GONE);
		} else if (v == mLoginMore) {
			clickLoginMore();
		} else if (v == mForgetPassword) {
			Log.i(TAG, "wd_login_forget_password");
			new GrForgetPwdDialog(getActivity()).show();
		} else if (v == mDeleteAccount) {
			// Clearing the account also clears the password, since the password belongs to that
			// account.
			mAccount.setText("");
			mPassword.setText("");
			mDeleteAccount.setVisibility(View.GONE);
		} else if (v == mDeletePassword) {
			mPassword.setText("");
			mDeletePassword.setVisibility(View.GONE);
		} else {
			Log.i(TAG, "onClick default");
		}

	}

	private void clickLoginMore() {
		// With no history a toast is shown and no popup is built.
		if (mLoginInfoList == null || mLoginInfoList.size() < 1) {
			ToastUtils.toastShow(getActivity(), R.string.gr_have_not_history_account);
			return;
		}
		// The first open builds the adapter, list and popup, sized to the account row's current
		// width, and later taps toggle the same popup. After closePopWindow nulls pop, the next
		// tap wraps the reused list view in a new PopupWindow.
		if (pop == null) {
			if (mAdapter == null) {
				mAdapter = new LoginHistoryAdapter();
				mListView = new ListView(getActivity());
				mListView.setAdapter(mAdapter);
			}
			pop = new PopupWindow(mListView, mAccountLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.showAsDropDown(mAccountLayout);
			isShow = true;
		} else {
			if (isShow) {
				pop.dismiss();
				isShow = false;
			} else if (!isShow) {
				pop.showAsDropDown(mAccountLayout);
				isShow = true;
			}
		}
	}

	public boolean checkLoginInputText(String account, String password) {
		// The account must be 6 to 25 characters and the password at least 6; for example, account
		// "abc12" (5 characters) fails with the account toast before the password is checked.
		if (account == null || account.length() < 6 || account.length() > 25) {
			ToastUtils.toastShow(getActivity(), R.string.gr_grAcount_check);
			return false;
		}
		if (password == null || password.length() < 6) {
			ToastUtils.toastShow(getActivity(), R.string.gr_password_null);
			return false;
		}

		return true;
	}

	class LoginHistoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public LoginHistoryAdapter() {
			super();
			mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Relies on mLoginInfoList being non-null, which clickLoginMore checks before it
			// builds the adapter.
			Log.i(TAG, "mLoginInfoList size:" + mLoginInfoList.size());
		}

		@Override
		public int getCount() {
			return mLoginInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.i(TAG, "getView position:" + position);
			Holder holder;
			View view = convertView;
			final String name = mLoginInfoList.get(position).getU();
			final String password = mLoginInfoList.get(position).getP();
			// View recycling: a Holder is inflated and attached once, then reused from the tag
			// afterwards.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.gr_login_history_popup, null);
				holder = new Holder();
				holder.view = view.findViewById(R.id.gr_history_account);
				holder.image = view.findViewById(R.id.gr_account_is_select);
				view.setTag(holder);

			} else {
				holder = (Holder) view.getTag();
			}
			if (holder != null) {
				view.setId(position);
				holder.setId(position);
				holder.view.setText(name);
				// The check mark shows on the entry whose user name matches the account field
				// text.
				if (name.equals(mAccount.getText().toString())) {
					holder.image.setVisibility(View.VISIBLE);
				} else {
					holder.image.setVisibility(View.GONE);
				}
				holder.view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Picking an entry fills both fields and sets mCurrPassword to the stored
						// password, so a login without edits sends isInput false;
						// notifyDataSetChanged refreshes the check marks.
						pop.dismiss();
						mAccount.setText(name);
						mPassword.setText(password);
						mCurrPassword = password;
						isShow = false;
						mAdapter.notifyDataSetChanged();
					}

				});

			}
			return view;
		}

		class Holder {
			TextView view;
			ImageView image;

			void setId(int position) {
				view.setId(position);
				image.setId(position);
			}
		}

	}

	public void setAccountText(String account) {
		// Null leaves the staged value untouched; otherwise the value is staged for updata and
		// shown at once if the views already exist.
		if (account == null) {
			return;
		}
		mAccountText = account;
		if(mAccount !=null){
			mAccount.setText(mAccountText);
		}
	}

	public void setPasswordText(String password) {
		if (password == null) {
			return;
		}
		mPasswordText = password;
		if(mPassword !=null){
			mPassword.setText(mPasswordText);
		}
	}

	public void setIsInput(boolean isInput) {
		this.isInput = isInput;
	}

	@Override
	public void dismiss() {
		// Closes the popup before dismissing, then clears the singleton.
		closePopWindow();
		super.dismiss();
		instance = null;
	}

	private void closePopWindow() {
		// pop is set to null so the next history tap builds a new popup.
		if (isShow && pop != null) {
			pop.dismiss();
			pop = null;
			isShow = false;
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Default result for codes without their own, such as -97, -96 or any unlisted code.
			int result = GRReturnCode.GR_COM_PLATFORM_ERROR_LOGIN_FAIL;
			switch (msg.what) {

			case -99: // 网络错误
				mImageRemote.clearAnimation();
				mLoginProgress.setVisibility(View.GONE);
				ToastUtils.toastShow(getActivity(), R.string.gr_network_error);
				result = GRReturnCode.GR_COM_PLATFORM_ERROR_NETWORK_FAIL;
				break;
			case -97: // 参数错误
				mImageRemote.clearAnimation();
				mLoginProgress.setVisibility(View.GONE);
				ToastUtils.toastShow(getActivity(), R.string.gr_error_parameters);
				break;
			case -98: // 登录失败
				// On a server failure, shows the server message if present, otherwise the
				// error-code label followed by the error value.
				LoginReturn ret = (LoginReturn) msg.obj;
				mImageRemote.clearAnimation();
				mLoginProgress.setVisibility(View.GONE);
				if (ret != null) {
					if (ret.getMsg() != null) {
						ToastUtils.toastShow(getActivity(), ret.getMsg());
					} else {
						ToastUtils.toastShow(getActivity(), getActivity().getString(R.string.gr_error_code) + " : " + ret.getError());
					}
				}

				result = GRReturnCode.GR_COM_PLATFORM_ERROR_SERVER_MSG;
				break;
			case -96: // 输入格式错误
				mImageRemote.clearAnimation();
				mLoginProgress.setVisibility(View.GONE);
				ToastUtils.toastShow(getActivity(), R.string.gr_input_form_error);
				break;
			case -95: // 登录成功
				// On success the dialog is dismissed, which also clears the singleton.
				dismiss();
				mLoginProgress.setVisibility(View.GONE);
				result = GRReturnCode.GR_COM_PLATFORM_SUCCESS;
				break;
			}
			// Runs for every message: unlocks clicks, unregisters the handler, and forwards the
			// result code to the listener if one is set.
			isLogining = false;
			GrLoginControl.setmHandler(null);
			if(SolsaVioCallBackListener.mOnLoginProcessListener != null){
				SolsaVioCallBackListener.mOnLoginProcessListener.sendEmptyMessage(result);
			}
		}

	};
	
	private void exitLogin(){
		if(SolsaVioCallBackListener.mOnLoginProcessListener != null){
			// Only reports cancellation; nothing in this method dismisses the dialog.
			SolsaVioCallBackListener.mOnLoginProcessListener.sendEmptyMessage(GRReturnCode.GR_COM_PLATFORM_ERROR_CANCELL);
		}
	}
	@Override
	public void onTouchOutside() {
		// An outside touch while the keyboard is up only hides the keyboard; with the keyboard
		// down, the dialog closes.
		boolean isOpen = Util.checkInputMethodVisible(getActivity(),mAccount) || Util.checkInputMethodVisible(getActivity(),mPassword);
		Log.i("isOpen : "+ isOpen);
		if(isOpen){
			Util.hideSoftInputForDialogFragment(mAccount, getActivity());
		} else {
			dismiss();
		}	
		
	}
	

}
