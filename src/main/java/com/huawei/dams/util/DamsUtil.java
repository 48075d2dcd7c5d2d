package com.huawei.dams.util;

public class DamsUtil {

	/**
	 * 验证传入的参数是否有空值，有空值返回false, <br/>
	 * 没有空值返回true
	 * @param params
	 * @return true or false
	 */
	public static boolean CheckParams(String... params) {
		
		for(String param : params) {
			if(param == null || "".equals(param.trim())) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 验证传入的参数是否有空值，有空值返回true, <br/>
	 * 没有空值返回false
	 * @param param
	 * @return true or false
	 */
	public static boolean checkParam(String param) {
		
		// Inverse of CheckParams for one value: true means null or blank.
		if(param == null || "".equals(param.trim())) {
			return true;
		}
		
		return false;
	}


}
