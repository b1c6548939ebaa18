/*
 * Drives one download of an update package and mirrors its progress in a status-bar notification.
 * init stores the request, cancels any notification under the same id, builds the notification
 * layout and a main-looper Handler, and registers four callbacks on a GrUpdateHandler. It then
 * asks GrCheckEnvironment to start the transfer and keeps the returned session id. The callbacks
 * check that session id and post a status and a percent as message arguments, so progress updates
 * reach the notification on the main thread. On finish, the notification is re-posted with a
 * broadcast to GrVersionUpdateNotify, and the install routine is called.
 */
package com.solsavio.mobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.log.Log;

import java.io.File;
import java.util.Date;

public class GrVersionUpdateAct
{
    private final String TAG = "GrVersionUpdateAct";

    private Handler mHandler;

    private final static int STATUS_DOWNLOADING = 1;
    
    private final static int STATUS_DOWNLOAD_FINISHED = 2;
    
    private final static int STATUS_DOWNLOAD_STOP = -1;
    
    private String mUrl = null;

    private String mPath = null;

    private Context mApplicationContext;

    private RemoteViews mRemoteViews;

    private long mSize;

    private String mName;

    private int mNotifyId;

    private GrUpdateHandler mUpdateHandler;

    private NotificationManager mNotifyManager;

    private Notification mNotification = new Notification();

    private Intent mIntent;

    private int mStartId;

    private int mUpdateTaskId;
    
    private long mReciveLength;
    
    private Service mService;

    public GrVersionUpdateAct()
    {
    	
    }
    
    /**
     * A null or empty url returns -1 before any field is set. The order below matters: the views
     * and mHandler must exist before startUpdate, because it posts a message at once. init() must
     * run before startUpdate so that mUpdateHandler is set when it is passed to
     * GrCheckEnvironment. The return value is the session id from startUpdate.
     */
    public int init(String url, String path, String name, int size,
            int notifyId, int startId, Service service)
    {
        if (TextUtils.isEmpty(url))
        {
            return -1;
        }
        mUrl = url;
        mPath = path;
        mName = name;
        // The int size is widened to long. A value of 0 means the total is unknown, and
        // updateProgressText then shows only the received amount.
        mSize = size;
        mApplicationContext = service.getApplicationContext();
        mNotifyId = notifyId;
        mStartId = startId;
        mService = service;

        mNotifyManager = (NotificationManager) mApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any notification still shown under this id before the new download reuses it.
        mNotifyManager.cancel(notifyId);
        createRemoteViews(mApplicationContext);
        createHandler();
        init();
        return startUpdate();
    }

    private int startUpdate()
    {
        // Every callback and later lookup (connection, file path) is keyed on this session id.
        mUpdateTaskId = GrCheckEnvironment.getInsatnce().startUpdate(mUrl, mPath,
                false, null, mUpdateHandler, mApplicationContext);
        Log.d("WdVersionUpdateAct", "startUpdate sessionId:" + mUpdateTaskId);
        // Posts 0% right away, so the notification appears without waiting for the first percent
        // callback.
        sendMessage(STATUS_DOWNLOADING, 0);
        return mUpdateTaskId;
    }

    private void init()
    {
        mUpdateHandler = new GrUpdateHandler();

        mUpdateHandler.setCallBackListener(
                new GrUpdateHandler.SuccesCallback()
                {
                    @Override
                    public void callback(int sessionId, int code)
                    {
                        // Only events for this object's own session are acted on.
                        if (sessionId == mUpdateTaskId)
                        {
                            sendMessage(STATUS_DOWNLOAD_FINISHED, 100);
                            stopUpdate();
                        }
                    }

                });

        mUpdateHandler.setCallBackListener(
                new GrUpdateHandler.HttpCreateConnectionCallback()
                {
                    @Override
                    public void callback(int sessionId, int code)
                    {
                        
                        // A connection-creation code of 0 is ignored; any other code for this
                        // session removes the notification.
                        if(code == 0)
                        {
                            return;
                        }
                        if (sessionId == mUpdateTaskId)
                        {
                            sendMessage(STATUS_DOWNLOAD_STOP, 0);
                        }
                    }

                });

        mUpdateHandler.setCallBackListener(
                new GrUpdateHandler.ExceptionCallback()
                {
                    @Override
                    public void callback(int sessionId, int code,
                            Exception exception)
                    {
                        if (sessionId == mUpdateTaskId)
                        {
                        	// An exception reported with code 0 is ignored; a nonzero code stops
                        	// the display.
                        	if(code != 0){
                        		sendMessage(STATUS_DOWNLOAD_STOP, 0);
                        	}
                        }
                    }

                });

        mUpdateHandler.setCallBackListener(
                new GrUpdateHandler.OnlyPercentCallback()
                {
                    @Override
                    public void callback(int sessionId, int percent)
                    {
                    	Log.d("GrVersionUpdateAct", "OnlyPercentCallback: "+ percent);
                        if (sessionId == mUpdateTaskId)
                        {
                            sendMessage(STATUS_DOWNLOADING, percent);
                        }
                    }

                });
    }

    /**
     * Releases the connection GrCheckEnvironment keeps for this session. Any exception is printed
     * and swallowed, so the success callback still returns normally.
     */
    private void stopUpdate()
    {
        try
        {
            GrCheckEnvironment.getInsatnce().clearUrlConnection(mUpdateTaskId,mUpdateHandler);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the layout only on the first call and returns the cached instance afterwards, so the
     * handler can call this on every progress message. The title is the app name followed by the
     * loading string with mName, or "" when the name is null. The bar starts at 0 of 100, and the
     * text tip stays hidden until updateProgressText shows it.
     */
    private RemoteViews createRemoteViews(Context context)
    {
        if (mRemoteViews == null)
        {
            String timeString;
            Date date;
            long time;
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.gr_version_update);
            mRemoteViews.setTextViewText(R.id.gr_title, CommonFunctionUtils.getAppName(context) + context.getString(R.string.gr_version_update_loading, mName == null ? "" : mName));
            mRemoteViews.setViewVisibility(R.id.gr_progress_tip, View.GONE);
            mRemoteViews.setProgressBar(R.id.gr_version_update, 100, 0, false);
            time = System.currentTimeMillis();
            date = new Date(time);
            // Shows a clock time when the timestamp falls on today and a date otherwise, using the
            // device's locale formats.
            if (DateUtils.isToday(time))
            {
                timeString = DateFormat.getTimeFormat(context).format(date);
            }
            else
            {
                timeString = DateFormat.getDateFormat(context).format(date);
            }
            mRemoteViews.setTextViewText(R.id.gr_time, timeString);
        }
        return mRemoteViews;
    }

    /**
     * Packs the status into arg1 and the percent into arg2, and queues the message on the
     * main-looper handler.
     */
    private void sendMessage(int status,int percent)
    {
        Message msg = mHandler.obtainMessage();
        msg.arg1 = status;
        msg.arg2 = percent;
        mHandler.sendMessage(msg);
    }

    /**
     * The first call builds the broadcast intent and notification fields. Every later call only
     * refreshes the size text, so the first 0% message shows the bar without text. The
     * PendingIntent uses the notify id as request code with FLAG_UPDATE_CURRENT, so later
     * PendingIntents for the same id replace these extras.
     */
    private void updateProgress()
    {
        if (mIntent == null)
        {
            mIntent = new Intent(mApplicationContext, GrVersionUpdateNotify.class);
            mIntent.setAction(GrVersionUpdateNotify.NOTIFY_ACTION);
            mIntent.putExtra("nd2snsNotifyId", mNotifyId);
            mIntent.putExtra("nd2snsSessionid", mUpdateTaskId);
            mIntent.putExtra("nd2downfinishFlag", false);
            mIntent.putExtra("nd2startId", mStartId);
            mNotification.contentIntent = PendingIntent.getBroadcast(mApplicationContext, mNotifyId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.contentView = mRemoteViews;
            mNotification.icon = R.drawable.gr_bbs_logo;
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        else
        {
        	Log.d("GrVersionUpdateAct", "updateProgress else");
            updateProgressText(mApplicationContext);
        }
        com.solsavio.mobile.log.Log.i("GrVersionUpdateAct",
        		"updateProgress mReciveLength : "+ mReciveLength);
    }

    /**
     * Example: mSize 0 gives only the formatted received size. With mSize 2,000,000 and 740,000
     * received, both values are passed to the two-argument format string.
     */
    private void updateProgressText(Context context)
    {
        String text;
        if (mSize == 0)
        {
            text = String.format(context.getString(R.string.gr_version_download_progress_2),GrUpdateTextHelp.formatSize(mReciveLength));
        }
        else
        {
        	text = String.format(context.getString(R.string.gr_version_download_progress),
        						GrUpdateTextHelp.formatSize(mReciveLength),GrUpdateTextHelp.formatSize(mSize));
        }
        
        mRemoteViews.setViewVisibility(R.id.gr_progress_tip, View.VISIBLE);
        mRemoteViews.setTextViewText(R.id.gr_progress_tip, text);
    }

    private Handler createHandler()
    {
        mHandler = new Handler(Looper.getMainLooper())
        {
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (msg.arg1 == STATUS_DOWNLOADING)
                {
                    Log.i("WdVersionUpdateAct","NOTI"+mSize);
                    // Derives the received bytes from the percent, using long arithmetic because
                    // mSize is long. Example: size 2,000,000 at 37% gives 2,000,000*37/100 =
                    // 740,000.
                    mReciveLength = mSize*msg.arg2/100;
                    
                    createRemoteViews(mApplicationContext);
                    mRemoteViews.setProgressBar(R.id.gr_version_update, 100,
                            msg.arg2, false);
                    updateProgress();
                    // When GrCheckEnvironment reports no connection for the session, the
                    // notification is cancelled instead of re-posted, so a late progress message
                    // does not bring it back.
                    if(GrCheckEnvironment.getInsatnce().getURLConnection(mUpdateTaskId)==null){
                        mNotifyManager.cancel(mNotifyId);
                    }else{
                    	mNotifyManager.notify(mNotifyId, mNotification);
                    }
                    
                }
                else if (msg.arg1 == STATUS_DOWNLOAD_STOP)
                {
                    // Only removes the notification; the connection is not cleared here.
                    mNotifyManager.cancel(mNotifyId);
                    Log.i("WdVersionUpdateAct","stop service");
                }
                else if (msg.arg1 == STATUS_DOWNLOAD_FINISHED)
                {
                    
                    // Cancels the progress notification, then re-posts it with the loaded title, a
                    // full bar and the tip hidden.
                    mNotifyManager.cancel(mNotifyId);
                    mRemoteViews.setTextViewText(
                            R.id.gr_title,
                            CommonFunctionUtils.getAppName(mApplicationContext)
                                    + mApplicationContext.getString(
                                            R.string.gr_version_update_loaded,
                                            mName == null ? "" : mName));
                    mRemoteViews.setProgressBar(R.id.gr_version_update, 100,
                            100, false);
                 
                    //下载成功的状况下显示隐藏进度
                    mRemoteViews.setViewVisibility(R.id.gr_progress_tip, View.GONE);
                    
                    // mIntent is created by updateProgress, so a downloading message must have
                    // been handled before this one. The finish flag and the file path added here
                    // tell the receiver to open the installer when the notification is tapped.
                    mIntent.putExtra("nd2snsNotifyId", mNotifyId);
                    mIntent.putExtra("nd2snsSessionid", mUpdateTaskId);
                    mIntent.putExtra("nd2downfinishFlag", true);
                    mIntent.putExtra("nd2startId", mStartId);
                    mIntent.putExtra("nd2appFilePath", GrCheckEnvironment.getInsatnce().getFilePath(mUpdateTaskId));
                    
                    // The same request code with FLAG_UPDATE_CURRENT updates the existing
                    // PendingIntent's extras rather than creating a second one.
                    mNotification.contentIntent = PendingIntent.getBroadcast(mApplicationContext, mNotifyId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mNotification.icon = R.drawable.gr_bbs_logo;
                    mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotifyManager.notify(mNotifyId, mNotification);
                    
                    // Starts installation immediately, in addition to the tap action placed on the
                    // notification.
                    CommonFunctionUtils.install(new File(GrCheckEnvironment.getInsatnce().getFilePath(mUpdateTaskId)), mApplicationContext);
                    
                }

            }

        };
        return mHandler;
    }

}
