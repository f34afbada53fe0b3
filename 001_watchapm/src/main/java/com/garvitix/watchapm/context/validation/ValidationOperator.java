package com.garvitix.watchapm.context.validation;

import org.springframework.validation.Errors;

/**
 * Runs a javax.validation Validator on target and records failures in the Spring Errors.
 */
public interface ValidationOperator {

	/**
	 * 벨리데이션 수행 실행자
	 *  
	 * @param validator
	 * @param target
	 * @param errors
	 */
	public void validate(javax.validation.Validator validator, Object target, Errors errors);
}
