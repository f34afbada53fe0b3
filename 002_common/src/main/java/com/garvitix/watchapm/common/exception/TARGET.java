package com.garvitix.watchapm.common.exception;

/**
 * <b>시스템 로그 관리 타겟 시스템</b>
 * 
 */

public enum TARGET {

	/**
	 * SYSTEM is what BaseException assigns when a constructor receives no target.
	 */
	APM, SYSTEM;
}
