package com.garvitix.watchapm.context.validation;

import javax.validation.Validator;

import org.springframework.core.Conventions;
import org.springframework.util.Assert;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindingResult;
import org.springframework.validation.beanvalidation.SpringValidatorAdapter;

/**
 * <b>JSR-303 Validation 유틸</b>
 * <p>
 * javax.validation.Validator 로 검증한 위반 사항을 BindingResult 의 오류로 담는다.
 * </p>
 */
public final class ValidationUtils {

	private ValidationUtils() {
	}

	/**
	 * target 을 검증해 새 BindingResult 로 돌려준다. (Object Name 은 target 의 클래스명)
	 */
	public static BindingResult validate(Validator validator, Object target, Class<?>... groups) {
		return validate(validator, target, (String) null, groups);
	}

	/**
	 * Object Name 을 지정해서 검증해 새 BindingResult 로 돌려준다.
	 */
	public static BindingResult validate(Validator validator, Object target, String objectName, Class<?>... groups) {
		Assert.notNull(target, "Target must not be null");
		String localObjectName = objectName;
		if (localObjectName == null) {
			localObjectName = Conventions.getVariableName(target);
		}
		BindingResult bindingResult = new BeanPropertyBindingResult(target, localObjectName);
		validate(validator, target, bindingResult, groups);
		return bindingResult;
	}

	/**
	 * 주어진 BindingResult 에 검증 결과를 담는다.
	 */
	public static void validate(Validator validator, Object target, BindingResult bindingResult, Class<?>... groups) {
		Assert.notNull(validator, "Validator must not be null");
		new SpringValidatorAdapter(validator).validate(target, bindingResult, (Object[]) groups);
	}
}
