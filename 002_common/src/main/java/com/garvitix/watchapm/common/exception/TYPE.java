package com.garvitix.watchapm.common.exception;

/**
 * <b>시스템 로그 관리 예외타입 정의</b>
 * <p>
 * {@link BaseException} 에서 사용함.
 * </p>
 */
public enum TYPE {
	/**
	 * BatchBaseException matches these names exactly against message text, so renaming a constant
	 * changes which exception its codes raise.
	 */
	WARN, INFO, CRITICAL, RETRY, DROP;
}
