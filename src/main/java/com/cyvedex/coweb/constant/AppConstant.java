/*
 * Shared constants for session keys, expiry values, paging request parameter names and Redis key
 * patterns.
 */
package com.cyvedex.coweb.constant;

public class AppConstant {

    public static final long SESSION_EXPIRE_MILLS = 240000L;
    public static final long STORE_SESSION_EXPIRE_MILLS = 1827387392L;
    public static final String SESSION_PARAM_NAME = "wego168SessionKey";
    public static final String WECHAT_SESSION_KEY = "wechatSessionKey";
    public static final String ADMIN_USER_SESSION_KEY = "session_admin_user_id";
    public static final String STORE_USER_SESSION_KEY = "session_store_user_id";

    public static final String REQUEST_PAGE_NUMBER_PARAM = "page";
    public static final String REQUEST_PAGE_SIZE_PARAM = "size";
    
    /**
     * Format pattern with one %s placeholder, so String.format with 1234 gives alumni_regist_1234.
     */
    public static final String CODE_KEY = "alumni_regist_%s";
    
    public static final String CONTACTS_SERIAL_NUMBER = "contacts_serial_number";

    /**
     * The private constructor keeps the class static-only.
     */
    private AppConstant() {

    }

}
