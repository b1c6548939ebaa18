/*
 * Shows a pay dialog where the user picks WeChat or Alipay for the order in a GRPayParams, asks
 * the server for a payment page, and opens that page in GrWebReActivity. The constructor stores
 * the listener and params and registers itself as the static instance. onCreate fills the labels
 * and copies price, server id and order id into fields. onClick checks that the chosen app is
 * installed, shows a progress dialog and runs the GrControlAllPay request on the shared thread
 * pool, with this dialog as its callback. onGrRequestFinished closes the progress dialog, checks
 * the returned RechargeWebJavaBean, then either shows a toast or starts the web activity and
 * dismisses.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.personcenter.fragment.GrControlAllPay;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * Acts as the GrRequestCallback for its own pay requests, so each result comes back to
 * onGrRequestFinished on this same object.
 */
public class GrPayDialog extends Dialog implements View.OnClickListener,
		GrRequestCallback {

	private static final String TAG = "GrPayDialog";

	private SolsaVioCallBackListener.OnPayProcessListener mOnPayProcessListener;

	private ViewGroup.LayoutParams mLayoutParams;

	/**
	 * Set by every constructor call, so getInstance returns the most recently constructed dialog,
	 * or null if none has been built yet.
	 */
	private static GrPayDialog instance;

	private Context mContext;

	// title bar
	private ImageView mCloseBtn;
	private TextView mTitleText;

	// mian ui element
	private TextView mGameMoney;
	private TextView mGameName;
	private TextView mVersionText;
	private RelativeLayout mLayoutWeicaht;
	private RelativeLayout mLayoutAlipay;

	// 客服联系方式
	private TextView mPhoneText;
	// 角色名称
	private TextView mRoleName;

	// 微信充值配比
	private TextView mWechatDiscountText;

	// 支付宝充值配比
	private TextView mAlipayDiscountText;

	private String userName;

	private String agentId;

	/**
	 * The amount sent in both pay requests comes from getPrice, not from the getPaid_amount value
	 * shown on screen.
	 */
	private float payMoney;

	private String serverId;

	private String orderid;

	private GrControlAllPay mPayControl;

	/**
	 * The WeChat request arguments, in the order server id, amount, user name, agent id, order id;
	 * built on the UI thread before the worker task reads them.
	 */
	private String[] mWxRequestParams;

	private GRPayParams mParams;

	/**
	 * Holds the progress dialog from the latest pay click; onGrRequestFinished cancels whichever
	 * one is stored here.
	 */
	private Dialog mProgressdialog = null;

	public GrPayDialog(Activity context,
			SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener,
			GRPayParams grPayParams) {
		super(context, R.style.gr_PayDialog);
		mContext = context;
		// The default params wrap the content; onCreate passes this field to setContentView, so
		// setViewSize only takes effect if it is called before onCreate runs.
		mLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		instance = this;
		mOnPayProcessListener = onPayProcessListener;
		mParams = grPayParams;
	}

	public static GrPayDialog getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.gr_pay_frame_solsavio, null);
		setContentView(layout, mLayoutParams);
		mTitleText = layout
				.findViewById(R.id.gr_solsavio_dialog_title_bar_titletext);
		mCloseBtn = layout
				.findViewById(R.id.gr_solsavio_dialog_title_bar_button_close);
		mCloseBtn.setOnClickListener(this);

		mLayoutWeicaht = layout
				.findViewById(R.id.gr_pay_solsavio_layout_wechat);
		mLayoutWeicaht.setOnClickListener(this);
		mLayoutAlipay = layout
				.findViewById(R.id.gr_pay_solsavio_layout_alipay);
		mLayoutAlipay.setOnClickListener(this);

		mGameMoney = layout
				.findViewById(R.id.gr_pay_paymoney_solsavio);
		mGameName = layout.findViewById(R.id.gr_pay_gamename_solsavio);
		mRoleName = layout.findViewById(R.id.gr_pay_rolename_solsavio);

		mPhoneText = layout.findViewById(R.id.gr_pay_solsavio_kf_phone);
		mVersionText = layout.findViewById(R.id.gr_pay_sdkversion);

		mWechatDiscountText = layout
				.findViewById(R.id.gr_pay_solsavio_layout_wechat_discount);
		mAlipayDiscountText = layout
				.findViewById(R.id.gr_pay_solsavio_layout_alipay_discount);

		if (mParams != null) {
			// Concatenating with "" hands setText a string, whatever type the getter returns.
			mGameMoney.setText(mParams.getPaid_amount() + "");
			mRoleName.setText(mParams.getRoleName() + "");

			// Copied into fields here because the pay requests read these values rather than
			// mParams; onClick also sets the serverId field when it fills in the default.
			payMoney = mParams.getPrice();
			serverId = mParams.getServerId() + "";
			orderid = mParams.getOrderID();

			// An empty discount hides both discount labels; otherwise both rows show the same
			// discount text.
			if (mParams.getDiscount().equals("")) {
				mWechatDiscountText.setVisibility(View.GONE);
				mAlipayDiscountText.setVisibility(View.GONE);
			} else {
				mWechatDiscountText.setVisibility(View.VISIBLE);
				mAlipayDiscountText.setVisibility(View.VISIBLE);
				mWechatDiscountText.setText(mParams.getDiscount() + "");
				mAlipayDiscountText.setText(mParams.getDiscount() + "");
			}

		}

		mVersionText.setText("Y" + GrAPI.getInstance().getVersion());
		// The customer-service line fills the gr_kefu_email_pay format string with the value
		// stored under the key solsavio_kfaddress_email.
		mPhoneText.setText(String.format(mContext
				.getString(R.string.gr_kefu_email_pay), ImageUtils
				.getStringKeyForValue(mContext, "solsavio_kfaddress_email")
				+ ""));
		mGameName.setText(ImageUtils.getApplicationName((Activity) mContext)
				+ "");
		mTitleText.setText(R.string.gr_pay_center_title);

		setCanceledOnTouchOutside(true);
		Log.i(TAG, "onCreate");

		// The pay control, user name and agent id are read by the requests in onClick, so they are
		// set here before any click can happen.
		mPayControl = new GrControlAllPay(mContext);
		userName = GRSDK.getInstance().getUToken().getUsername();
		agentId = CommonFunctionUtils.getAgentId(mContext);
		// A flag of 1 hides that payment row so it cannot be clicked; any other value leaves the
		// row visible.
		if (mParams.getHideAlipay() == 1) {
			mLayoutAlipay.setVisibility(View.GONE);
		}
		if (mParams.getHideWx() == 1) {
			mLayoutWeicaht.setVisibility(View.GONE);
		}
		Util.applyDialogCompat(this);
	}

	@Override
	public void onClick(View v) {

		// Close only dismisses; the checks below compare v against other views, so none of them
		// runs for this click.
		if (v == mCloseBtn) {
			dismiss();
		}

		if (v == mLayoutWeicaht) {

			if (mParams == null) {
				Log.i(TAG, "toPay WdToBuyInfo is null");
				return;
			}

			// A blank server id is set to "1", on mParams and on the serverId field that is sent.
			if (TextUtils.isEmpty(mParams.getServerId())) {
				mParams.setServerId("1");
				serverId = mParams.getServerId();
			}

			// A missing product description gets a default before the request is made.
			if (mParams.getProductDesc() == null) {
				mParams.setProductDesc("商品");
			}

			// 检测是否安装微信
			if (!CommonFunctionUtils.isAppInstalled(mContext,
					"com.tencent.mm")) {
				// When the app is not installed, a popup explains this and neither a progress
				// dialog nor a request is started.
				showMessagePopup((Activity) mContext, mContext
						.getString(R.string.gr_not_install_wx));
				return;
			}

			// Each click stores a new progress dialog here, replacing the previous one; it stays
			// up until onGrRequestFinished cancels it.
			mProgressdialog = new CustProgressDialog(mContext,
					R.style.gr_LoginDialog, mContext
							.getString(R.string.gr_progress_wait));
			mProgressdialog.show();

			// For example, price 6.0 and a blank server id give {"1", "6.0", userName, agentId,
			// orderid}, because the float is turned into text by concatenation.
			mWxRequestParams = new String[] { serverId, payMoney + "", userName,
					agentId, orderid };

			// The network call runs off the UI thread. The result arrives through
			// onGrRequestFinished, with "wechat" as the tag key.
			SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					mPayControl.getWechatId(mWxRequestParams[0],
							mWxRequestParams[1], mWxRequestParams[2],
							mWxRequestParams[3], mWxRequestParams[4], "wechat",
							GrPayDialog.this);
				}
			});
		}
		if (v == mLayoutAlipay) {

			if (mParams == null) {
				Log.i(TAG, "toPay WdToBuyInfo is null");
				return;
			}

			if (TextUtils.isEmpty(mParams.getServerId())) {
				mParams.setServerId("1");
				serverId = mParams.getServerId();
			}

			if (mParams.getProductDesc() == null) {
				mParams.setProductDesc("商品");
			}

			// 检测是否安装支付宝
			if (!CommonFunctionUtils.isAppInstalled(mContext,
					"com.eg.android.AlipayGphone")) {
				showMessagePopup((Activity) mContext, mContext
						.getString(R.string.gr_not_install_a));
				return;
			}

			mProgressdialog = new CustProgressDialog(mContext,
					R.style.gr_LoginDialog, mContext
							.getString(R.string.gr_progress_wait));
			mProgressdialog.show();

			SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					// Unlike the WeChat path, this request takes no agent id, and it reads the
					// fields when the task runs instead of from a snapshot.
					mPayControl.getAlipayId(serverId, String.valueOf(payMoney),
							userName, orderid, "alipay", GrPayDialog.this);
				}
			});
		}
	}

	/**
	 * Must be called before the dialog is first shown, because onCreate reads mLayoutParams when
	 * it sets the content view.
	 */
	public void setViewSize(ViewGroup.LayoutParams layoutParams) {
		mLayoutParams = layoutParams;
		Log.i(TAG, "setViewSize");
	}

	/**
	 * Shows a centered popup with a message and an OK button over this dialog's window.
	 */
	private void showMessagePopup(Activity activity, final String msg) {
		final PopupWindow popupWindow = new PopupWindow(activity);
		View v = activity.getLayoutInflater().inflate(
				R.layout.gr_pay_intercept, null);
		// 这个方法是设置布局
		popupWindow.setContentView(v);

		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		// Both orientations size the popup from the screen height: landscape uses 65% by 45%,
		// portrait 35% by 25%, so a 1920-pixel-tall portrait screen gives 672 by 480 pixels.
		if (width > height) {
			popupWindow.setWidth((int) (0.65 * height));
			popupWindow.setHeight((int) (0.45 * height));
		} else {

			// 设置宽度
			popupWindow.setWidth((int) (0.35 * height));
			// 设置高度
			popupWindow.setHeight((int) (0.25 * height));
		}

		// 设置外部可触摸
		popupWindow.setOutsideTouchable(true);
		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		TextView tv_msg = v.findViewById(R.id.gr_pay_intercept_msg);
		tv_msg.setText(msg);
		Button okbtn = v
				.findViewById(R.id.gr_pay_intercept_okButtom);
		okbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 设置显示位置　相对居中显示
		popupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * The tag argument is the request key ("alipay" or "wechat"), not a web address. Any other key
	 * is ignored.
	 */
	@Override
	public void onGrRequestFinished(String tag, Object result) {
		// The progress dialog is closed first for every tag, including the ones ignored below.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		if (tag.equals("alipay")) {
			RechargeWebJavaBean object = (RechargeWebJavaBean) result;
			// A null bean, msg or orderid, an empty pay_url, ret 1 with no pay_url, or ret 0 counts
			// as a failed submit and closes the dialog.
			if (object == null || object.getMsg() == null
					|| object.getOrderid() == null || "".equals(object.getPay_url())
					|| object.getRet() == 1 && object.getPay_url() == null
					|| object.getRet() == 0) {
				ToastUtils.toastShow(getContext(),
						R.string.gr_submit_order_failed);
				dismiss();
				Log.i("solsavio", "alipay params null , return");
				return;
			}
			// Only reached when ret is neither 0 nor 1; the server's message is shown as a toast
			// and the dialog stays open.
			if (object.getRet() != 1) {
				ToastUtils.toastShow(getContext(), object.getMsg() + "");
				return;
			}

			Intent alipayH5;
			// The web activity receives the order id from mParams, the channel marker "alipay" and
			// the returned pay_url, which the check above has made sure is neither null nor empty.
			alipayH5 = new Intent(mContext, GrWebReActivity.class);
			alipayH5.putExtra("order_id", mParams.getOrderID() + "");
			alipayH5.putExtra("bg", "alipay");
			alipayH5.putExtra("pay_url", object.getPay_url());
			mContext.startActivity(alipayH5);
			dismiss();
		} else if (tag.equals("wechat")) {

			RechargeWebJavaBean object =

			(RechargeWebJavaBean) result;
			if (object == null || object.getMsg() == null
					|| object.getOrderid() == null || "".equals(object.getPay_url())
					|| object.getRet() == 1 && object.getPay_url() == null
					|| object.getRet() == 0) {
				ToastUtils.toastShow(getContext(),
						R.string.gr_submit_order_failed);
				dismiss();
				Log.i("solsavio", "wx params null , return");
				return;
			}
			if (object.getRet() != 1) {
				ToastUtils.toastShow(getContext(), object.getMsg() + "");
				return;
			}

			Intent wechatH5;
			wechatH5 = new Intent(mContext, GrWebReActivity.class);
			wechatH5.putExtra("order_id", mParams.getOrderID() + "");
			wechatH5.putExtra("bg", "wei");
			wechatH5.putExtra("pay_url", object.getPay_url());
			mContext.startActivity(wechatH5);
			dismiss();
		}

	}

}
