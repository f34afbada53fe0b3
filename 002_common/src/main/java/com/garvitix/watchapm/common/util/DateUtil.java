/*
 * Static helper; currentDate returns a new Date for the current time.
 */
package com.garvitix.watchapm.common.util;

import java.util.Date;

/**
 * <b>날짜 유틸</b>
 */
public final class DateUtil {

	private DateUtil() {
	}

	/**
	 * 현재 일시
	 */
	public static Date currentDate() {
		return new Date();
	}
}
