/*
 * Checks for a newer game build and reports the outcome to a callback. checkUpdte queries the
 * server on a new thread and posts a result code to mHandler; a static flag makes calls during a
 * running check return at once. mHandler maps codes to GRReturnCode update statuses, shows the
 * update dialog for -65, forwards the other statuses to the listener, and exits the app on a
 * forced update. The dialog buttons in showUpdate post further codes through sendMsg, and
 * startUpdate builds the download path and starts GrVersionUpdateService.
 */
package com.solsavio.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.service.GrVersionUpdateService;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.GrNewAppVersionInfo;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import java.io.File;
import java.io.IOException;

public class SolsaVioVisionUpdate {
	private static final String TAG = "SolsaVioVisionUpdate";
	/**
	 * Shared across instances, so a second SolsaVioVisionUpdate cannot start a check while another
	 * is running.
	 */
	private static boolean isDoing = false;
	private Activity mContext = null;
	private SolsaVioCallBackListener.OnCallbackListener mListener;

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that constructs
	 * this object, and handleMessage runs there.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// result stays 1 for -65 and for unknown codes, so the listener hears only a final
			// status; e.g. -65 shows a dialog, and its button later posts 2, 3 or -68, which is
			// mapped and reported.
			int result = 1;
			switch (msg.what) {
			// 已是最新版本或取消更新
			case -70:
			case -68:
				result = GRReturnCode.GR_UPDATESTATUS_CANCEL_UPDATE;
				break;
			// 检查更新失败
			case -67:
				result = GRReturnCode.GR_UPDATESTATUS_CHECK_FAILURE;
				break;
			// 有新版本，弹出更新提示
			case -65:
				showUpdate(mContext, (GrNewAppVersionInfo)msg.obj);
				break;
			case 1:
			case 2:
				result = GRReturnCode.GR_UPDATESTATUS_RECOMMEND_LOADING;
				break;
			// 强制更新，退出游戏
			case 3:
				result = GRReturnCode.GR_UPDATESTATUS_FORCES_LOADING;
				break;
			}
			if (mListener != null && result != 1)
			{
				mListener.sendEmptyMessage(result);
			}
			// A forced update exits the app after notifying the listener; GrAPI.grLogin relies on
			// that status to skip login.
			if(GRReturnCode.GR_UPDATESTATUS_FORCES_LOADING == result){
				CommonFunctionUtils.exitApp(mContext);
			}
			
		}
	};
	
	public SolsaVioVisionUpdate(Activity context, 
			SolsaVioCallBackListener.OnCallbackListener listener)
	{
		mContext = context;
		mListener = listener;
	}

	public void checkUpdte(final Activity activity)
	{
		if(isDoing){
			Log.i(TAG, "checkUpdte is doing");
			return;
		}
		isDoing = true;
		new Thread(new Runnable(){

			@Override
			public void run() {
				SystemService sService = new SystemService();
				String currentVersionName = GRHttpUtils.getStringFromMateData(activity, "SOLSAVIO_GAME_VERSION");
				// An empty metadata version falls back to 1.0.0 for the comparison.
				if (currentVersionName.equals("")) {
					currentVersionName = "1.0.0";
				}
				
				GrNewAppVersionInfo info = null;
				// Any exception from the query leaves info null, which is then reported as -67
				// (check failed).
				try
				{
					info = sService.checkAppUpdate(GrBaseInfo.gAppId, currentVersionName, Util.getDeviceParams(activity));
				}catch(Exception e){
					e.printStackTrace();
				}
				if(info != null){
					Log.i(TAG, "update info:"+info.toString());
					// Server state 0 means no update (-70); any other state is passed with the
					// info to showUpdate via -65.
					if(info.getState()!=0){
						sendMsg(-65,info);
					}else{
						sendMsg(-70,"");
					}

				}else{
					sendMsg(-67,"");
				}
				
				// Cleared only at the end of the run, so a new check is possible once this thread
				// finishes.
				isDoing = false;
				
			}
			
		}).start();
	}
	
	
	private void sendMsg(final int what, Object object){
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		mHandler.sendMessage(msg);
	}

	@SuppressLint("SdCardPath")
	public static void startUpdate(String url, String urlName, String version,int size,final Context context) {
		String sys_url = "";
		if (urlName == null || urlName.trim().equals("".trim())) {
			sys_url = "".trim();
		}
		
		// Falls back to /sdcard when the external storage path is null or empty.
		String storagePath = Environment.getExternalStorageDirectory().getPath();
		if (storagePath == null || storagePath.equals("")) {
			storagePath = "/sdcard";
		}

		final String downloadDir = storagePath + "/grcommplatform/downapp/";
		Intent intent = new Intent(context, GrVersionUpdateService.class);
		intent.putExtra("url", url);
		intent.putExtra("name", urlName);
		intent.putExtra("size", size);
		intent.putExtra("notifyId", android.os.Process.myPid());

		// Without a name, the service gets the download folder itself. With one, the file is named
		// name_version.apk (e.g. game and 1.2.0 give game_1.2.0.apk), and the request is dropped
		// if that name would resolve outside the folder.
		if (urlName == null || urlName.trim().equals("".trim())) {
			intent.putExtra("sdCardPath", downloadDir);
		}else {
			String fileName = urlName + "_" + version+ "" + ".apk";
			if (!isInsideFolder(downloadDir, fileName)) {
				Log.i(TAG, "invalid update file name: " + fileName);
				return;
			}
			intent.putExtra("sdCardPath", downloadDir + fileName);
		}

		context.startService(intent);
	
	}

	/**
	 * Compares canonical paths, so .. segments and symlinks are resolved before the prefix test,
	 * and the trailing separator stops a sibling such as downappX from matching; an IOException
	 * counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String fileName) {
		try {
			File base = new File(folder);
			String basePath = base.getCanonicalPath() + File.separator;
			return new File(base, fileName).getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	
	private void showUpdate(final Context context, final GrNewAppVersionInfo newVersionInfo)
	{
		// State 1: the update button opens the URL and posts nothing, and cancel posts -68. State
		// 3: a non-cancelable dialog whose only button opens the URL and posts 3, which exits the
		// app. State 2: the button posts 2 and downloads through startUpdate, and cancel posts
		// -68. Any other state posts -68.
		if(newVersionInfo.getState() == 1)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.gr_update_tip);
			builder.setMessage(newVersionInfo.getMessage());
			builder.setPositiveButton(R.string.gr_update_now, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setData(Uri.parse(newVersionInfo.getUrl()));
					context.startActivity(i);
				}
			});
			builder.setNegativeButton(R.string.gr_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendMsg(-68, null);
				}
			});
			AlertDialog alertDialog = builder.show();
			alertDialog.setCanceledOnTouchOutside(false);//设置点击外面不可消失
		}else if(newVersionInfo.getState() == 3){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.gr_important_update);
			builder.setMessage(newVersionInfo.getMessage());
			builder.setMessage(newVersionInfo.getMessage());
			builder.setCancelable(false);
			builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setData(Uri.parse(newVersionInfo.getUrl()));
					context.startActivity(i);
					sendMsg(3, null);
				}
			});
			AlertDialog alertDialog = builder.show();
			alertDialog.setCanceledOnTouchOutside(false);//设置点击外面不可消失
		}else if(newVersionInfo.getState() == 2){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.gr_update_tip);
			builder.setMessage(newVersionInfo.getMessage());
			builder.setPositiveButton(R.string.gr_update_now, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ToastUtils.toastShow(context, "开始下载...");
					sendMsg(2,null);

					
					// Rewrites certain substrings of the game name before it becomes part of the
					// download file name.
					String game_name = newVersionInfo.getGame_name();
					if(game_name.contains("666")){
						game_name = game_name.replace("666", "西游");
					}else if(game_name.contains("777")){
						game_name = game_name.replace("777", "封神");
					}
					
					// The size passed to the service is 0.
					startUpdate(newVersionInfo.getUrl(), game_name,newVersionInfo.getGame_version(), 0, context);
				}
			});
			builder.setNegativeButton(R.string.gr_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendMsg(-68, null);
				}
			});
			AlertDialog alertDialog = builder.show();
			alertDialog.setCanceledOnTouchOutside(false);//设置点击外面不可消失
		}
	
		else{
			sendMsg(-68, null);
		}
	}
	
	
}
