/*
 * Groups the callback interfaces that other code implements to learn about background state,
 * window attachment, timer ticks, dialog buttons, refreshed data, payment, logout and notices.
 * Each nested interface declares exactly one method, and nothing in this class stores or calls
 * them.
 */
package com.solsavio.mobile;

import android.content.DialogInterface;

import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.model.MsgFragmentJBean;

import java.util.Timer;

public class GrListeners {
	 public interface OnRunOnBackGroundListener{
		 void onRunOnBackGroundListener(boolean isBackground);
	    }
	 
	 public interface OnViewAttachedToWindowListener{
		 void onviewattachedtowindowlistener(boolean attached);
	    }
	 
	 /**
	  * Receives the Timer itself, so the implementer can cancel it.
	  */
	 public interface OnOneSecondPassListener{
		 void onOneSecondPassListener(Timer timer);
	    }
	 
	 public interface OnPopupMissListener{
		 void onPopupMissListener();
	}
	 
	 public interface OnLoginSendListener{
		 void onLoginSendListenr();
	}
	 
	 public interface OnBindPhoneSucListener{
		 void onBindPhoneSucListener();
	 }
	 
	 public interface OnChangePwdUsePhoneListener{
		 void onChangePwdUsePhoneListener();
	 }
	 
	 
	 /**
	  * Gets the same dialog and which-button arguments as a DialogInterface click listener.
	  */
	 public interface OnDialogSureListener{
		 void onDialogSureListener(DialogInterface dialog,int which);
	 }
	 public interface OnDialogCencalListener{
		 void onDialogCencalListener(DialogInterface dialog,int which);
	 }
	 
	 public interface OnClickKindChooseListener{
		 void onClickKindChooseListener();
	}
	 
	 /**
	  * The data arrives as Object, so the implementer must cast it.
	  */
	 public interface OnMsgDatasRefreshListener{
		 void onMsgDatasRefreshListener(Object data);
	}
	 
	 public interface OnGiftDatasRefreshListener{
       void onGiftDatasRefreshListener(GiftFragmentJBean bean);
	}
	 
	 public interface OnPayFinishListener{
		 void onPayFinishListener(int code);
	 }
	 
	 public interface OnLogoutFinishListener{
		 void onLogoutFinishListener(int code);
	 }
	 
	 public interface OnGetNoticeListener{
		 void onGetNoticeListener(MsgFragmentJBean notice);
	 }
}
