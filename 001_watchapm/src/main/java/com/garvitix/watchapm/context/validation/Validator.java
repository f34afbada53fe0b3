/*
 * Contract for validating a typed request and reporting problems through Spring's Errors.
 */
package com.garvitix.watchapm.context.validation;

import org.springframework.validation.Errors;

/*
	Validation Interface
*/
public interface Validator<T> {
	public void validate(T request, Errors errors);
}
