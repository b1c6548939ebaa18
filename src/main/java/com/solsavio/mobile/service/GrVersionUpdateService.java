/*
 * A started service that launches update downloads. Each onStart reads the url, path, name, size
 * and notify id from the extras, and initializes GrControlCenter with the app id and key. It then
 * clears any earlier session under the same notify id and posts to a main-looper handler. That
 * handler creates a GrVersionUpdateAct and records its session id in a static map keyed by notify
 * id. Any exception thrown in onStart stops the service.
 */
package com.solsavio.mobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.status.GrBaseInfo;

import java.util.HashMap;

public class GrVersionUpdateService extends Service
{
    private Handler mHandler = null;

    /**
     * Maps notify id to session id; GrVersionUpdateNotify removes entries from it. A stored value
     * can be -1 when GrVersionUpdateAct.init rejected an empty url.
     */
    public static HashMap<Integer, Integer> mSessionIds = new HashMap<Integer, Integer>();

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        try
        {
        	Log.e("WdVersionUpdateAct", "start");
            String url = intent.getStringExtra("url");
            String sdCardPath = intent.getStringExtra("sdCardPath");
            String name = intent.getStringExtra("name");
            // A size of 0 means an unknown total, and a missing notify id defaults to -1.
            int size = intent.getIntExtra("size", 0);
            int notifyId = intent.getIntExtra("notifyId", -1);
            GrAppInfo gr_info = new GrAppInfo();
            gr_info.setCtx(this);
            gr_info.setAppId(GrBaseInfo.gAppId);
            gr_info.setAppKey(GrBaseInfo.gAppKey);
            GrControlCenter.getInstance().inital(gr_info);
            cancelPreDown(this,notifyId);
            startUpdate(url, sdCardPath, name, size, notifyId, startId, this);
        }
        catch (Exception e)
        {
        	Log.e("WdVersionUpdateAct", e.toString());
            stopSelf();
        }
    }

    /**
     * Clears a connection only when the map holds a nonzero session id for this notify id. The
     * entry itself stays and is overwritten by the handler's put.
     */
    private void cancelPreDown(Context context,int notifyId)
    {
        com.solsavio.mobile.log.Log.i("cancelPreDown", String.valueOf(notifyId));
        if(mSessionIds != null && !mSessionIds.isEmpty()){
            if(mSessionIds.get(notifyId)!=null && mSessionIds.get(notifyId) != 0){
                GrCheckEnvironment.getInsatnce().clearUrlConnection(mSessionIds.get(notifyId), null);
            }
        }
    }
    
    private void startUpdate(final String url, final String sdCardPath, final String name,
            final int size, final int notifyId, final int startId, final Context context)
    {
        initHandler(url, sdCardPath, name, size, notifyId, startId, context);
        // The empty message only triggers handleMessage, so the download object is created on the
        // main thread.
        mHandler.sendMessage(mHandler.obtainMessage());
    }

    
    private void initHandler(final String url, final String path,final String name ,final int size,final int notifyId,final int startId,final Context context){
        
        // Each start replaces mHandler. A message already queued still goes to its own handler,
        // which captured its own arguments.
        mHandler = new Handler(Looper.getMainLooper()){

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // The object is not kept here; it stays reachable through the handlers and
                // callbacks it registers.
                int sessionId = new GrVersionUpdateAct().init(url, path, name, size, notifyId, startId, GrVersionUpdateService.this);
                mSessionIds.put(notifyId, sessionId);
            }
            
        };
    }
    
    static final Object STOP_LOCK = new Object();

    /**
     * stopSelfResult stops the service only when startId is the most recent start id, so an older
     * download ending does not stop a newer one. Exceptions are printed, and the call runs under
     * STOP_LOCK.
     */
    public static void stop(Service service,int startId)
    {
        synchronized (STOP_LOCK)
        {
            try
            {
                service.stopSelfResult(startId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
