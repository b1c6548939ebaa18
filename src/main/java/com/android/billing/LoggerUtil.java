package com.android.billing;

import android.util.Log;

/**
 * @description: 输出日志,各种类型日志,打印到logcat中
 */

public class LoggerUtil {

	/** I 常规信息输出 */
	private static final int LOG_I = 3;
	/** W 预警信息输出 */
	private static final int LOG_W = 2;
	/** E 错误信息输出*/
	private static final int LOG_E = 1;
	/** 默认的日志输出 */
	private static final int LOG_D = 0;
	
	/**
	 * The tag is per instance and shared by every level until setTag replaces it.
	 */
	private String tag = LoggerUtil.class.getSimpleName();
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	private void printLog(String content, Object... objs) {
		printLog(LOG_D, content, objs);
	}
	
	private void printLog( int typeLog, String content, Object... objs) {
		
		String contentFormat = getFormatData(content, objs);
		
		switch (typeLog) {
			case LOG_E: Log.e(tag, contentFormat); break;
			case LOG_W: Log.w(tag, contentFormat); break;
			case LOG_I: Log.i(tag, contentFormat); break;
			// LOG_D and any unknown level are written at debug level.
			default:Log.d(tag, contentFormat); break;
		}
	}
	
	/**
	 * 打印INFO写到logcat中
	 * @param content	要输出的内容
	 */
	public void printInfoLog(String content){
		// Passing "" makes objs a one-element array, so content still goes through String.format
		// and any literal % in it must be written as %%.
		printInfoLog(content, "");
	}
	
	/**
	 * 打印INFO写到logcat中
	 * @param content	要格式化的内容
	 * @param objs	格式化输出的参数集合
	 */
	public void printInfoLog(String content, Object...objs) {
		printLog(LOG_I, content, objs);
	}
	
	
	/**
	 * 打印WARN写到logcat中
	 * @param content	要输出的内容
	 */
	public void printWarnLog(String content){
		printWarnLog(content, "");
	}
	
	/**
	 * 打印WARN写到logcat中
	 * @param content	要格式化的内容
	 * @param objs	格式化输出的参数集合
	 */
	public void printWarnLog(String content, Object...objs) {
		printLog(LOG_W, content, objs);
	}
	
	
	/**
	 * 打印DEBUG级别的日志
	 * @param content	要输出的内容
	 */
	public void printDebugLog(String content){
		printDebugLog(content, "");
	}

	/**
	 * 打印DEBUG级别的日志
	 * @param content	要格式化的内容
	 * @param objs	格式化输出的参数集合
	 */
	public void printDebugLog(String content, Object... objs) {
		printLog(content, objs);
	}
	
	
	/**
	 * 打印Error错误信息
	 * @param content	要输出的内容
	 */
	public void printErrorLog(String content){
		printErrorLog(content, "");
	}
	
	/**
	 * 打印Error错误信息
	 * @param content	要格式化的内容
	 * @param objs	格式化输出的参数集合
	 */
	public void printErrorLog(String content, Object...objs) {
		printLog(LOG_E, content, objs);
	}
	
	/**
	 * 将content的内容进行格式化输出
	 * @param content	要格式化的内容
	 * @param objs	格式化的参数
	 * @return	没有参数时原样返回content,否则返回格式化后的内容
	 */
	private String getFormatData(String content, Object... objs) {
		
		// Only an explicit null array or a call with no varargs skips formatting and returns
		// content unchanged.
		if (objs == null || objs.length == 0) {
			return content;
		}
		
		// Extra arguments beyond the format specifiers are ignored, so the "" passed by the
		// single-argument overloads adds nothing to the output.
		return String.format(content, objs);
	}
}
