/*
 * Date-time patterns for SimpleDateFormat; pattern 01 formats the server time returned by
 * CommonController.
 */
package com.garvitix.watchapm.web.common.consts;

/**
 * CommonConst
 * 
 * 웹 목적으로 사용하기 위한 Constants
 * 
 * 
 */
public class CommonConst {

	public static final String DATE_FORMAT_01 = "yyyyMMdd HH:mm:ss.S";
	public static final String DATE_FORMAT_02 = "yyyyMMddHHmmssS";
	public static final String DATE_FORMAT_03 = "yyyyMMddHHmm";
	public static final String DATE_FORMAT_04 = "yyyy년 MM월 dd일 HH시mm분ss초";
	
}
