/*
 * Static lookups that turn a numeric text key into its stored string, per server and per day,
 * through the category proxies inherited from TextProxy.
 */
package com.garvitix.watchapm.common.server.service;

import com.garvitix.watchapm.common.scouterCommon.client.model.TextProxy;
import scouter.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 텍스트값을 가져오기 위해 정의
 *
 */

public class TextService extends TextProxy {
    static Map<String,String> data = new HashMap<String,String>();

	/**
	 * Each getter reduces the timestamp to a yyyymmdd day string with DateUtil, so the key is
	 * resolved within that day's text set for the given svrId.
	 */
	public static String getService(int svrId, long time, int key) {
		return service.getLoadText(DateUtil.yyyymmdd(time), key, svrId);
	}

	public static String getApi(int svrId, long time, int key) {
		return apicall.getLoadText(DateUtil.yyyymmdd(time), key, svrId);
	}

	public static String getSql(int svrId, long time, int key) {
		return sql.getLoadText(DateUtil.yyyymmdd(time), key, svrId);
	}

	public static String getError(int svrId, long time, int key) {
		return error.getLoadText(DateUtil.yyyymmdd(time), key, svrId);
	}
	
	public static String getMessage(int svrId, long time, int key) {
		return error.getLoadText(DateUtil.yyyymmdd(time), key, svrId);
	}
	
	public static String getFullStack(int svrId, long time, int key) {
		return error.getLoadText(DateUtil.yyyymmdd(time), key, svrId);
	}
	
}
