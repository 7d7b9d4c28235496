/*
 * Holds the server endpoint addresses, each built by appending a path to one base address, so
 * changing BASE_URL moves every endpoint together.
 */
package com.zalrilin.qile.http;

public class HttpURL {
    public static final String BASE_URL = "http://center.example";

    /**
     * The five %s placeholders are positional, so whatever fills them must give channel key, imei,
     * device id, mac and link in that order.
     */
    public static final String UPLOAD_USER_DATE = BASE_URL + "/qile/server/userDev.php?key=YOUR_UPLOAD_KEY&channel_key=%s&imei=%s&devid=%s&mac=%s&link=%s";

    public static final String REPORT_BUG_URL = BASE_URL + "/qile/server/downLog.php";
    
    /**
	 * 每日登录用户数据上传
	 */
	public static final String UPLOAD_USER_SERVER = BASE_URL + "/qile/server/userDeviced.php?key=YOUR_EVENT_KEY&type=1";
	
	/**
	 * 角色通道
	 */
	public static final String ROLE_CREATE_TIME =  BASE_URL + "/service/role_info";
}
