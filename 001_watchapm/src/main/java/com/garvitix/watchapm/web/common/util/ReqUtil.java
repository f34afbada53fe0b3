package com.garvitix.watchapm.web.common.util;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * ReqUtil (Request Util)
 * </p>
 */
public class ReqUtil {

	/*
	 * Logger 객체 선언
	 */
	static Logger logger = LoggerFactory.getLogger(ReqUtil.class);
	
	/**
	 * <p>
	 * Request Form 데이터에서 키를 찾아 정수형으로 변환.
	 * 형 변환 실패시 로그를 남기고 기본값 i를 리턴함.
	 * </p>
	 *
	 * @param req - HttpServletRequest
	 * @param key - String
	 * @param i - int
	 * @return i - int
	 */
	public static int getInt(HttpServletRequest req, String key, int i){
    	try{
    		// A missing key makes parseInt(null) throw as well, so absence and bad input both
    		// return the default i and log at error level.
    		i =Integer.parseInt(req.getParameter(key));
    	}catch(Exception e){
			logger.error(e.getMessage());
    	}
    	return i;
	}
}
