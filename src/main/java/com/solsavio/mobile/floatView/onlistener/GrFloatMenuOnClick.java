/*
 * Opens a GrFloatMenuDialog on every click, casting the Context given to the constructor to
 * Activity, so that Context must be an Activity.
 */
package com.solsavio.mobile.floatView.onlistener;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.solsavio.mobile.dialog.GrFloatMenuDialog;

public class GrFloatMenuOnClick implements View.OnClickListener{

	private Context mContext;
	
	public GrFloatMenuOnClick(Context context){
		mContext = context;
	}
	
	@Override
	public void onClick(View v) {
		new GrFloatMenuDialog(((Activity) mContext)).show();
	}

}
