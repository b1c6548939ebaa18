/*
 * Hosts the Unity player as the whole content view and relays lifecycle, intent, activity-result
 * and configuration callbacks to the GrAPI SDK after the framework's own handling. onCreate runs
 * its setup in a fixed order: SDK orientation and the device helper, then QilePlugin init with
 * this activity, the window, the Unity view, and last the SDK's own onCreate. Key, touch and
 * generic motion input is injected into the Unity player. The system bars are hidden on create and
 * again whenever window focus returns.
 */
package com.alnenor.sdk.release;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.solsavio.mobile.GrAPI;
import com.alnenor.sdk.game.PermissionsUtils;
import com.alnenor.sdk.game.QileDeviceInfoHelper;
import com.alnenor.sdk.open.QilePlugin;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity{
    protected UnityPlayer mUnityPlayer;


    private PowerManager.WakeLock screenLock;

    //solsavio activity onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so that the SDK orientation and QileDeviceInfoHelper are set
        // before QilePlugin.init registers the SDK callbacks against this activity.
        GrAPI.getInstance().grSetScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        QileDeviceInfoHelper.inst().init(getApplicationContext());

        // A window feature must be requested before any content is set, so this call has to
        // precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        QilePlugin.inst().init(this);

        super.onCreate(savedInstanceState);

        // RGBX_8888 gives the window an opaque 32-bit pixel format for the Unity view.
        getWindow().setFormat(PixelFormat.RGBX_8888);

        // The Unity view fills the activity and takes focus so that key events reach it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Passing false applies the sticky immersive flags on every API level from 19 up, unlike
        // the call made when focus returns.
        hideSystemUI(false);

        GrAPI.getInstance().grOnCreate(savedInstanceState);
    }

    private void checkPermissions(){
        String[] permissions = new String[1];
        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        PermissionsUtils.getInstance().chekPermissions(this, permissions, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
            }
            @Override
            public void forbitPermissons() {
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands every permission result, with this activity, to PermissionsUtils.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //solsavio activity onStart
    @Override
    protected void onStart() {
        super.onStart();
        GrAPI.getInstance().grOnStart();
    }

    //solsavio activity onRestart
    @Override
    protected void onRestart() {
        super.onRestart();
        GrAPI.getInstance().grOnRestart();
    }

    @Override protected void onDestroy ()
    {
        // The Unity player is shut down before the framework's and the SDK's destroy handling.
        mUnityPlayer.quit();
        super.onDestroy();
        GrAPI.getInstance().grOnDestroy();
    }

    //solsavio activity onStop
    @Override
    protected void onStop() {
        super.onStop();
        GrAPI.getInstance().grOnStop();
    }

    //solsavio activity onPause
    @Override protected void onPause()
    {
        super.onPause();
        // Unity is paused after the framework pause and before the SDK is told.
        mUnityPlayer.pause();

        if(screenLock != null)
        {
            screenLock = null;
        }
        GrAPI.getInstance().grOnPause(this);
    }

    //solsavio activity onResume
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();

        // Each resume requests landscape when any other orientation is set, so an orientation
        // change made at runtime lasts only until the next resume.
        if(getRequestedOrientation() !=  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        GrAPI.getInstance().grOnResume(this);
    }

    //solsavio activity onNewIntent
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GrAPI.getInstance().grOnNewIntent(intent);
    }

    //solsavio activity onSaveInstanceState
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        GrAPI.getInstance().grOnSaveInstanceState(savedInstanceState);
    }

    //solsavio activity onConfigurationChanged
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        GrAPI.getInstance().grOnConfigurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus reapplies the flags with hideSoftBars true. On API 21 that sets sticky
        // immersive again, while on API 24 or later neither branch runs and the current flags
        // stay.
        if (hasFocus)
            hideSystemUI(true);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only events whose action equals the value of MotionEvent.ACTION_MOVE go straight to
        // Unity. The rest take the normal path, which can reach onKeyDown or onKeyUp below and be
        // injected there.
        if (event.getAction() == MotionEvent.ACTION_MOVE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Each handler returns Unity's injectEvent result, so Unity decides whether the event counts
     * as consumed.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    //隐藏虚拟按键
    private void hideSystemUI(boolean hideSoftBars)
    {
        // API 12 to 18 hide the navigation bar; API 19 and above get sticky immersive flags,
        // unless hideSoftBars is true on API 24 or later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (!hideSoftBars || Build.VERSION.SDK_INT < Build.VERSION_CODES.N)){
            View decorView = getWindow().getDecorView();
            // The sticky flag lets a swipe show the bars briefly before they hide again, while
            // fullscreen and hide-navigation remove the status and navigation bars.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    //solsavio activity onActivityResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                } else {

                }
            }
        }
        // Every result, including request code 10, is passed on to the SDK together with this
        // activity.
        GrAPI.getInstance().grOnActivityResult(requestCode, resultCode, data,this);
    }

    /**
     * Finds a resource id by reflection on packageName.R, picking the nested class whose name
     * after '$' equals className, e.g. "com.x.R$drawable" for "drawable". It then reads the static
     * int field called name. Returns 0 when the R class, the nested class or the field is missing
     * or unreadable, so 0 also means not found.
     */
    public static int getResourseIdByName(String packageName,String className, String name) {
        int id =0;
        try {
            Class rclass = Class.forName(packageName + ".R");
            Class[] classes = rclass.getClasses();
            Class desireClass = null;
            for (int i = 0; i < classes.length; ++i) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return id;
    }
}
