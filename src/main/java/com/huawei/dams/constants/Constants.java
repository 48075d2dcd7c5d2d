/*
 * Shared constants: package prefixes from which the servlet builds request and response class
 * names out of a service id, and the keys used when logging.
 */
package com.huawei.dams.constants;

public class Constants {
	/**
	 * 响应对象的pack的路径
	 * */
	public static final String XML_RESPONSE_PACK_PATH = "com.huawei.dams.resp.";
	
	/**
	 * 请求对象的pack的路径
	 * */
	public static final String XML_REQUEST_PACK_PATH = "com.huawei.dams.req.";
	
	public static final String LOG_MESSAGE = "message";
	
	public static final String LOG_EXCEPTION = "exception";
	

}
