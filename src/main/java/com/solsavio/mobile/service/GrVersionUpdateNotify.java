/*
 * Receives the broadcast fired when an update notification is tapped. For the notify action it
 * reads the notify id, session id, finish flag and file path from the extras. With a nonzero
 * notify id, it clears the session's connection, removes the notification, and opens the package
 * installer when the download finished with a non-blank path. It then drops the notify id from the
 * service's session map.
 */
package com.solsavio.mobile.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solsavio.mobile.log.Log;

import java.io.File;

public class GrVersionUpdateNotify extends BroadcastReceiver
{
    private Context mContext;

    public static final String NOTIFY_ACTION = "android.intent.gr.sns.commplatform.versionupdate.notify";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        mContext = context.getApplicationContext();
        if (intent.getAction().equals(NOTIFY_ACTION))
        {
            NotificationManager notifyManage = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Log.i("GrVersionUpdateNotify", "WdVersionUpdateNotify receive");
            int notifyId = 0;
            int sessionId = 0;
            boolean downFinish = false;
            String path = null;
            // The extras fall back to 0, 0, false and null, so a missing value leaves notifyId at
            // 0 and the block below is skipped.
            try
            {
                notifyId = intent.getIntExtra("nd2snsNotifyId", 0);
                sessionId = intent.getIntExtra("nd2snsSessionid", 0);
                downFinish = intent.getBooleanExtra("nd2downfinishFlag", false);
                path = intent.getStringExtra("nd2appFilePath");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            Log.i("GrVersionUpdateNotify", notifyId+"|"+sessionId+"|"+ downFinish+"|"+ path);
            //展示更新状态
            if (notifyId != 0)
            {
                //取消或关闭进度，清缓存信息
                GrCheckEnvironment.getInsatnce().clearUrlConnection(sessionId, null);
                //通知
                notifyManage.cancel(notifyId);
                
                //下载完成点击通知框
                if (downFinish)
                {
                    //打开安装包
                    if (path != null && !path.trim().equals("".trim()))
                    {
                        // Views the file URI with the package-archive MIME type.
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a non-activity context.
                        Uri uri = Uri.fromFile(new File(path));
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.setDataAndType(uri, "application/vnd.android.package-archive");
                        mContext.startActivity(it);
                    }
                }
                // Removing the entry means a later start with this notify id finds nothing for
                // cancelPreDown to clear.
                GrVersionUpdateService.mSessionIds.remove(notifyId);
                System.gc();
            }
        }
    }

}
