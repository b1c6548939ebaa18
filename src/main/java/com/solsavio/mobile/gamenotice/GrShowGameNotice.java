/*
 * Stores the activity, installs the optional login-process listener into
 * SolsaVioCallBackListener's static field when it is non-null, and then starts login through
 * GrControlCenter with false and an empty string.
 */
package com.solsavio.mobile.gamenotice;

import android.app.Activity;

import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrControlCenter;

public class GrShowGameNotice {

    private static GrShowGameNotice mInstance;
	private Activity mActivity;
	
	public static GrShowGameNotice getInstance() {
		if(mInstance == null) {
			mInstance = new GrShowGameNotice();
		}
		return mInstance;
	}
	
    public void show(Activity activity,  SolsaVioCallBackListener.OnLoginProcessListener listener) {
    	mActivity = activity;
		if(listener != null){
			SolsaVioCallBackListener.mOnLoginProcessListener = listener;
		}
		doLoginAfterShowNotice();
    }
    
    /**
     * Uses the activity from the last show call, which is null if show has never run.
     */
    public void doLoginAfterShowNotice() {
    	GrControlCenter.getInstance().login(mActivity, false, "");
    }
    
    
}
