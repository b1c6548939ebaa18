/*
 * Loads a JSON text or a bitmap through GrHttpUtil on the thread that runs a DownTask, then posts
 * the result to the main looper so OnDownCompelet.compelet runs on the UI thread with the url, the
 * loaded object and the context.
 */
package com.solsavio.mobile.netControl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The download work (DownTask) hands its results to the main thread through this handler.
 */
public class GrDownUtil {

	static final Handler handler = new Handler(Looper.getMainLooper());

	public interface OnDownCompelet {
		void compelet(String url, Object obj, Context context);
	}

	static class DownTask implements Runnable {
		private final int type;
		private final String url;
		private final  Handler handler;
		private final  Context context;
		private final  GrDownUtil.OnDownCompelet onDownCompelet;
		DownTask (final int type,final String url, final Handler handler, final Context context,final GrDownUtil.OnDownCompelet onDownCompelet){
			this.type =type;
			this.url = url;
			this.handler = handler;
			this.context = context;
			this.onDownCompelet = onDownCompelet;
		
		}
	
		@Override
		public void run() {
				Object object = null;
				// type 0 loads JSON text, type 1 loads a bitmap
				switch (type) {
				case 0:
					object = GrHttpUtil.getJSON(url, handler, context);
					break;
				case 1:
					object = GrHttpUtil.getBitmap(url, handler, context);
					break;
				default:
					break;
				}
				final Object obj = object;
				// The static handler is named in full because the task's own handler field shadows
				// it, and that field goes only to GrHttpUtil. A type other than 0 or 1 still
				// posts, with obj null.
				GrDownUtil.handler.post(new Runnable() {
					@Override
					public void run() {
						onDownCompelet.compelet(url, obj, context);
					}
				});
		}

	}
}
