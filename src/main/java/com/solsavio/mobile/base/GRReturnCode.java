/*
 * Holds the integer result codes used across the SDK: zero for success and negative values grouped
 * by area. Generic errors run from -1 to -5, login -100, payment -150 to -152, not logged in -181,
 * update status -200 to -205, logout -250, registration -260 and permission grant -270.
 */
package com.solsavio.mobile.base;

public final class GRReturnCode {
    public static final int GR_COM_PLATFORM_SUCCESS = 0;
    public static final int GR_COM_PLATFORM_ERROR_CANCELL = -1;
    public static final int GR_COM_PLATFORM_ERROR_UNKNOWN = -2;
    public static final int GR_COM_PLATFORM_ERROR_NETWORK_FAIL = -3;
    public static final int GR_COM_PLATFORM_ERROR_SERVER_MSG = -4;
    public static final int GR_COM_PLATFORM_ERROR_PARAM = -5;
    
    public static final int GR_COM_PLATFORM_ERROR_LOGIN_FAIL = -100;

    public static final int GR_COM_PLATFORM_ERROR_PAY_FAIL = -150;
    public static final int GR_COM_PLATFORM_ERROR_PAY_CANCEL = -152;
    /**
     * The value -151 sits between pay failure -150 and pay cancel -152, so compare against the
     * names, not a numeric range.
     */
    public static final int GR_COM_PLATFORM_PAY_ORDER_SUBMITTED = -151;/* order submitted */
    
    public static final int GR_COM_PLATFORM_ERROR_NOT_LOGIN = -181;
    
    
    // 关于更新状态
    public static final int GR_UPDATESTATUS_NONE = -200;
    public static final int GR_UPDATESTATUS_UNMOUNTED_SDCARD = -201;
    public static final int GR_UPDATESTATUS_CANCEL_UPDATE = -202;
    public static final int GR_UPDATESTATUS_CHECK_FAILURE = -203;
    public static final int GR_UPDATESTATUS_FORCES_LOADING = -204;/* 强制更新 */
    public static final int GR_UPDATESTATUS_RECOMMEND_LOADING = -205;/* 推荐更新 */
    
    public static final int GR_LOGOUT_ACCOUNT_FAIL = -250;
    
    public static final int GR_REGISTER_FAIL = -260;
    
    /**
     * A granted permission reports a negative code, so a plain "code < 0" check would treat it as
     * an error.
     */
    public static final int GR_REQUEST_PERMISSIONS_GRANTED = -270;
}
