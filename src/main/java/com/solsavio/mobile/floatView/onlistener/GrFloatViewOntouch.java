/*
 * Lets the user drag a floating view and snaps it to the left or right screen edge on release,
 * reporting each gesture to a Handler. setGrFloatViewOntouch must be called before any touch,
 * because onTouch uses the handler, the view and the screen bounds it stores. ACTION_DOWN records
 * the raw press point. ACTION_MOVE places the view at the finger offset plus the stored base
 * position. ACTION_UP picks an edge, saves "x|y" to shared preferences and sends a message: its
 * what is the side, and its obj tells whether the gesture was a drag.
 */
package com.solsavio.mobile.floatView.onlistener;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.ScreenUtils;

/**
 * 悬浮窗的可移动设置
 */
public class GrFloatViewOntouch implements View.OnTouchListener{
	/**左边*/
	private final int POSITIONLEFT = 0x271D;
	/**右边*/
	private final int POSITIONRIGHT = 0x2726;
	
	/**
	 * Created lazily by getInstance; the constructor is also public, so separately built instances
	 * do not share this state.
	 */
	private static GrFloatViewOntouch instance;
	private GrFloatView mFloatView;
	/**
	 * When true, a press only sends 10021 with obj false and consumes the event, so no drag is
	 * tracked.
	 */
	private boolean mIsFloatSmall = false;
	private boolean mIsPopShow = false;
	/**
	 * Gates ACTION_MOVE: it starts false, so moves are ignored until an ACTION_UP sets it to true,
	 * and a press on the small view resets it to false.
	 */
	private boolean mIsSendMsg = false; //点击，移动，都会回调好几次，快速移动的时候
	private Handler mHander;
	private Context mContext;
	/**
	 * Base position of the view; during a drag the finger's offset from the press point is added
	 * to it.
	 */
	private int mScreenX = 0;
	public int mScreenY = 0;
	private int mPosition = POSITIONLEFT;
	private boolean mIsStartTimer;
	private boolean isRecodePosition ;
	private int recodeX;//上次退出游戏悬浮窗的 X 位置
	private int recodeY;//上次退出游戏悬浮窗的 Y 位置
	
	// 按下时的坐标与移动后的位置
	private int lastX;
	private int lastY;
	private int dx;
	private int dy;
	private int screenWidth;//手机 width
	private int screenHeight;//手机 height
	
	/**
	 * Stays true until a move actually updates the view; ACTION_UP copies dy into mScreenY only
	 * after such a move.
	 */
	private boolean isNotMove ;//是否移动过
	
	public static GrFloatViewOntouch getInstance(){
		if(instance == null){
			instance = new GrFloatViewOntouch();
		}
		return instance;
	}
	public GrFloatViewOntouch(){
		isNotMove = true;
		mPosition = POSITIONLEFT;
	}
	
	public void setGrFloatViewOntouch(Context context ,Handler handler, GrFloatView floatView , int sWidth, int sHeight){
		mHander  = handler;
		mFloatView = floatView;
		this.mContext = context ;
		
		//获取手机的width ，height，(在横屏模式下，width > height)
		screenWidth = ScreenUtils.getScreenWidth(mContext);
		screenHeight = ScreenUtils.getScreenHeight(mContext);

		// Only the longer axis is narrowed. In landscape, with screenWidth 2400 and sWidth 2200,
		// the gap of 200 is below 2400/4 = 600, so the width becomes 2200. With sWidth 1600 the
		// gap is 800, so 2400 is kept. In portrait, any smaller nonzero sHeight replaces the
		// height.
		if(screenWidth> screenHeight) {
			//怕出现滑动到边界出现floatView出现一半在屏幕之外的情况，做了该处理
			if(screenWidth > sWidth && sWidth != 0 ) {
				int widthDisance = screenWidth - sWidth;
				if(widthDisance < screenWidth/4) {
					screenWidth = sWidth;
				}
			}
		}else {
			if(screenHeight > sHeight && sHeight != 0 ) {
				screenHeight = sHeight;
			}
		}
	}
	
	public void setIsFloatSmall(boolean mIsFloatSmall){
		this.mIsFloatSmall = mIsFloatSmall;
	}
	public boolean isRecodePosition() {
		return isRecodePosition;
	}
	/**
	 * mScreenY takes the recorded Y at once, but the recorded X is applied only on the first drag
	 * while the view is on the right with mScreenX still 0.
	 */
	public void setRecodePosition(boolean isRecodePosition, int recodeX, int recodeY) {
		this.isRecodePosition = isRecodePosition;
		this.recodeX = recodeX;
		this.recodeY = recodeY;
		if(isRecodePosition) {
			mScreenY = recodeY;// 保持最近一次的高，而宽高取决于左右模式，因为切换到另一个模式，高是不确定的。
			isNotMove = true;//用于第一次移动，判断dy 取mScreenY
		}
	}
	
	public void setIsPopShow(boolean mIsPopShow){
		this.mIsPopShow = mIsPopShow;
	}
	/**
	 * Snaps to the nearer side by comparing the view's on-screen X with half the screen width.
	 * With a width of 2200, an X of 900 is below 1100, so the view goes to x 0. Otherwise it goes
	 * to screenWidth minus the content view's height. The x actually used is stored and mScreenY
	 * is kept in both branches.
	 */
	private Message floatViewToGo(View view, MotionEvent event, Message msg){
		int leftEdgeX = 0;
		//获取 悬浮按钮 的位置
		int locations[] = new int[2];
		view.getLocationOnScreen(locations);
		if(locations[0] < (screenWidth >> 1)){//在左边
			mPosition = POSITIONLEFT;
			mScreenX = leftEdgeX;
			Log.e("mScreenY : " + mScreenY);
			mFloatView.update(mScreenX, mScreenY, -1, -1);
			//设置位置坐标到本地
			ImageUtils.setSharePreferences(mContext, "solsavio_float_position", mScreenX + "|" + mScreenY );
			msg.what = POSITIONLEFT;
		}
		else{
			mPosition = POSITIONRIGHT;//在右边
			mScreenX = screenWidth; // x,y 只取左上角坐标
			// The content view's height stands in for its horizontal size, so the right-edge x is
			// screenWidth minus that height.
			mFloatView.getContentView().measure(0, 0);
			int mFloatHeight = mFloatView.getContentView().getHeight();
			// 靠右显示时，左上角 x 坐标需减去悬浮窗的尺寸
			int floatX = mScreenX - mFloatHeight;
			mFloatView.update(floatX, mScreenY, -1, -1);
			//设置位置坐标到本地
			ImageUtils.setSharePreferences(mContext, "solsavio_float_position", floatX + "|" + mScreenY );
			msg.what = POSITIONRIGHT;
		}
		return msg;
	}
	/**
	 * 只有小悬浮按钮才响应的点击事件
	 * @param flag 按钮展开的方向  background： false选中 true未选中
	 * @param what 消息的唯一标示
	 */
	public void sendToFloatView(boolean flag, int what){
	    if(mHander!=null){
	        Message msg =  mHander.obtainMessage();
            msg.obj = flag;
            msg.what = what;
            mHander.sendMessage(msg);
	    }
	}
	
	/**
	 * 如果 mIsStartTimer = true 说明移动了，就发送停止 计时的方法，
	 * 在小机器人移动和点击 之间 切换的时候，会停止timer。
	 */
	public void setStartTimer(boolean startTimer) {
		this.mIsStartTimer = startTimer;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {  
	        case MotionEvent.ACTION_DOWN: {
				// In small mode the press ends here, so lastX and lastY keep the values from the
				// previous gesture.
				if(mIsFloatSmall){
					Message msg = mHander.obtainMessage();
					mIsSendMsg = false;//其他时候，赐死move状态
					msg.what = 10021;
					msg.obj = false;
					mHander.sendMessage(msg);
					return true;
				}
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
	            break;
	        }  
	        case MotionEvent.ACTION_MOVE: {  
				// The first move after setStartTimer(true) sends 10023 once, then clears the flag
				// so later moves do not repeat it.
				if(mIsStartTimer){
					Message msg = mHander.obtainMessage();
					msg.what = 10023;
					mHander.sendMessage(msg);
					mIsStartTimer = false;
				}
				// Until the first ACTION_UP (or after a small-view press), moves only do the timer
				// step above and leave the view in place.
				if(!mIsSendMsg){
					break;
				}
				// While the popup is shown, moves return false and the view is not moved.
				if(mIsPopShow){
					return false;
				}
				// Restores a recorded position once: each recorded value is cleared to 0 after
				// use, so later drags use the live base position.
				if(isRecodePosition) {
					if(lastX != 0 && mScreenX == 0 && mPosition == POSITIONRIGHT) {
						if(recodeX != 0) {
							mScreenX = recodeX;
							recodeX = 0; //只需要取位置一次
						}
					}
					if(lastY != 0 && mScreenY == 0) {
						if(recodeY != 0) {
							mScreenY = recodeY;
							recodeY = 0;//只需要取位置一次
						}
					}
						
				}
				// Example: press at raw X 100, finger now at 160, base mScreenX 0, so dx is 60.
				dx = (int) event.getRawX() - lastX + mScreenX;
				dy = (int) event.getRawY() - lastY + mScreenY;
				//限制悬浮窗不超出屏幕边界
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					mFloatView.getContentView().measure(0, 0);
					int mFloatHeight = mFloatView.getContentView().getHeight();
					if(screenWidth > screenHeight) {//横屏模式下
						if(dx > screenWidth - mFloatHeight)
							dx = screenWidth - mFloatHeight;
					}else {//竖屏模式下
						if(dy > screenHeight - mFloatHeight)
							dy = screenHeight - mFloatHeight;
					}
				}
	            mFloatView.update(dx, dy, -1, -1);
	            isNotMove = false; //第一次移动后，要提前设置
	            break;  
	        }  
	        // Enables moves for later gestures, then snaps the view and reports whether this
	        // gesture was a tap or a drag.
	        case MotionEvent.ACTION_UP: {
				mIsSendMsg = true;
				if(!isNotMove) {//移动过
					mScreenY = dy;
				}
				Message msg = mHander.obtainMessage();
				msg = floatViewToGo(v, event, msg);
                //移动距离就不在回调点击 事件
	            int movedX = (int)event.getRawX()-lastX;
	            int movedY = (int)event.getRawY()-lastY;
	            if(Math.abs(movedX)<10&&Math.abs(movedY)<10){
	    			msg.obj = false;
	    			mHander.sendMessage(msg);
	            	return false;
	            }
				msg.obj = true;
				mHander.sendMessage(msg);
	            return true; 
	        }
	    }
		return false;
	}
	
	/**
	 * Resets the drag position and side, but keeps the handler, the view, the screen size and any
	 * recorded position.
	 */
	public void onDestory(){
		lastX = 0;
		lastY = 0;
		dx = 0;
		dy = 0;
		mScreenX = 0;
		mScreenY = 0;
		mPosition = POSITIONLEFT;
	}
	
}
