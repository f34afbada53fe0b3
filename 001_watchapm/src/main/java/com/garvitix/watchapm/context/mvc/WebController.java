package com.garvitix.watchapm.context.mvc;

import com.garvitix.watchapm.context.validation.ValidationOperator;
import com.garvitix.watchapm.context.validation.ValidationUtils;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Validator;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.MessageSourceResolvable;
import org.springframework.core.Conventions;
import org.springframework.util.Assert;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.DataBinder;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Base class for controllers. It provides message lookup with a request-locale fallback, plus
 * validation helpers. Each throwIfInvalid runs the matching validate and throws BindException when
 * errors were recorded.
 */
public class WebController
	implements
		MessageSourceAware
{

	/**
	 * The logger is static and named after WebController, so subclasses log under this name, not
	 * their own.
	 */
	protected static final Logger LOG = LoggerFactory.getLogger(WebController.class);

    /**
     * These are field-injected, and the setters below allow the same beans to be set by hand.
     */
    @Autowired
    protected MessageSource messageSource;

    /** Validator 모듈. */
	@Autowired
	protected Validator validator;

	/** 기본 언어. */
	@Value("#{appProp['default.language']}")
	private String defaultLanguage;

    public WebController() {

    }

    public void setMessageSource(MessageSource messageSource) {
    	this.messageSource = messageSource;
    }

	public void setValidator(Validator validator) {
		this.validator = validator;
	}

    public String getMessage(String code) {
    	return getMessage(code, null, null, null);
    }

    public String getMessage(String code, Locale locale) {
    	return getMessage(code, null, null, locale);
    }

    public String getMessage(String code, Object[] args) {
    	return getMessage(code, args, null, null);
    }

    public String getMessage(String code, Object[] args, Locale locale) {
    	return getMessage(code, args, null, locale);
    }

    public String getMessage(String code, String defaultMessage) {
    	return getMessage(code, null, defaultMessage, null);
    }

    public String getMessage(String code, String defaultMessage, Locale locale) {
    	return getMessage(code, null, defaultMessage, locale);
    }

    public String getMessage(String code, Object[] args, String defaultMessage) {
    	return getMessage(code, args, defaultMessage, null);
    }

    public String getMessage(MessageSourceResolvable resolvable) {
    	return getMessage(resolvable, null);
    }

    public String getMessage(String code, Object[] args, String defaultMessage, Locale locale) {
    	Locale localLocale = locale;
    	// A null locale means the locale of the current HTTP request. With no request bound to the
    	// thread, this throws IllegalStateException.
    	if(localLocale == null) {
    		localLocale = this.getCurrentLocale();
    	}
    	// A null defaultMessage makes an unknown code throw NoSuchMessageException instead of
    	// returning a fallback.
    	return messageSource.getMessage(code, args, defaultMessage, localLocale );
    }

    public String getMessage(MessageSourceResolvable resolvable, Locale locale) {
    	Locale localLocale = locale;
    	if(localLocale == null) {
    		localLocale = this.getCurrentLocale();
    	}
    	return messageSource.getMessage(resolvable, localLocale);
    }

	/**
	 * target에 대한 Validation 한다.
	 *
	 * @param target target
	 * @param groups groups
	 * @return BindingResult
	 **/
	public BindingResult validate(Object target, Class<?>... groups) {
		// Uses the injected javax.validation Validator, and the groups are forwarded as given.
		return ValidationUtils.validate(validator, target, groups);
	}

	/**
	 * Object Name을 지정해서 Validation 한다.
	 *
	 * @param target target
	 * @param objectName objectName
	 * @param groups groups
	 * @return BindingResult
	 **/
	public BindingResult validate(Object target, String objectName, Class<?>... groups) {
		return ValidationUtils.validate(validator, target, objectName, groups);
	}

	/** BindingResult 변경 수행함. **/
	public BindingResult validate(Object target, BindingResult bindingResult, Class<?>... groups) {
		// The caller's own bindingResult is returned, not a new one.
		ValidationUtils.validate(validator, target, bindingResult, groups);
		return bindingResult;
	}

	/**
	 * operation을 지정해서 Validation 한다.
	 *
	 * @param target target
	 * @param bindingResult bindingResult
	 * @param operator operator
	 * @return BindingResult
	 **/
	public BindingResult validate(final Object target, BindingResult bindingResult, ValidationOperator operator) {
		// A null operator fails at once with IllegalArgumentException. The operator receives the
		// injected validator.
		Assert.notNull(operator, "Operator must not be null");
		operator.validate(validator, target, bindingResult);
		return bindingResult;
	}

	/**
	 * Validation 클래스 하나 지정해서 validation 수행.
	 *
	 * @param target target
	 * @param validator validator
	 * @return BindingResult
	 * @throws BindException exception
	 **/
	public <T> BindingResult validate(T target, com.garvitix.watchapm.context.validation.Validator<T> validator)
		throws
			BindException {
		// The (String) cast selects the objectName overload. A bare null would be ambiguous with
		// the BindingResult overload.
		return validate(target, (String) null, validator);
	}

	/**
	 * Object Name을 지정해서 Validator 클래스를 하나 지정해서 validation 수행함.
	 *
	 * @param target target
	 * @param objectName objectName
	 * @param validator validator
	 * @return BindingResult
	 * @throws BindException exception
	 **/
	public <T> BindingResult validate(T target, String objectName,
		com.garvitix.watchapm.context.validation.Validator<T> validator)
		throws
			BindException {
		Assert.notNull(target, "Target must not be null");
		String localObjectName = objectName;
		if (localObjectName == null) {
			// The object name is derived from the target's type, so a UserForm target gives
			// "userForm".
			localObjectName = Conventions.getVariableName(target);
		}
		// The DataBinder is used only to obtain an empty BindingResult tied to target. No binding
		// happens.
		DataBinder binder = new DataBinder(target, localObjectName);
		return validate(target, binder.getBindingResult(), validator);
	}

	/**
	 * BindingResult를 지정해서 Validator 클래스를 하나 지정해서 validation 수행함.
	 *
	 * @param target target
	 * @param bindingResult bindingResult
	 * @param validator validator
	 * @return BindingResult
	 * @throws BindException exception
	 **/
	public <T> BindingResult validate(T target, BindingResult bindingResult,
		com.garvitix.watchapm.context.validation.Validator<T> validator)
		throws
			BindException {
		// Each null argument fails with IllegalArgumentException before validation runs.
		Assert.notNull(target, "Target must not be null");
		Assert.notNull(bindingResult, "BindingResult must not be null");
		Assert.notNull(validator, "Validator must not be null");

		// "validator" here is the parameter, which shadows the injected javax Validator field.
		validator.validate(target, bindingResult);
		return bindingResult;
	}

	/**
	 * BindingResult의 validation 처리함.
	 *
	 * @param bindingResult bindingResult
	 * @return BindingResult
	 * @throws BindException exception
	 **/
	public BindingResult throwIfInvalid(BindingResult bindingResult)
		throws
			BindException {
		// The BindException wraps this same result, so handlers can read its field errors. A null
		// bindingResult throws NullPointerException.
		if (bindingResult.hasErrors()) {
			throw new BindException(bindingResult);
		}
		return bindingResult;
	}

	/**
	 * Object Target을 지정해서 Validaton 처리함.
	 *
	 * @param target target
	 * @param groups groups
	 * @return BindingResult
	 * @throws BindException exception
	 **/
	public BindingResult throwIfInvalid(Object target, Class<?>... groups)
		throws
			BindException {
		// The result is returned only when it has no errors.
		return throwIfInvalid(validate(target, groups));
	}

	/**
	 * Object Target, ObjectName을 지정해서 Validaton 처리함.
	 *
	 * @param target target
	 * @param objectName objectName
	 * @param groups groups
	 * @return BindingResult
	 * @throws BindException exception
	 **/
	public BindingResult throwIfInvalid(Object target, String objectName, Class<?>... groups)
		throws
			BindException {
		return throwIfInvalid(validate(target, objectName, groups));
	}

	/**
	 * Object Target, BindingResult, groups 지정해서 Validaton 처리함.
	 *
	 * @param target target
	 * @param bindingResult bindingResult
	 * @param groups groups
	 * @return BindingResult
	 * @throws BindException exception
	 **/
	public BindingResult throwIfInvalid(Object target, BindingResult bindingResult, Class<?>... groups)
		throws
			BindException {
		return throwIfInvalid(validate(target, bindingResult, groups));
	}

	/**
	 * Object Target, BindingResult, Operator 지정해서 Validaton 처리함.
	 *
	 * @param target target
	 * @param bindingResult bindingResult
	 * @param operator operator
	 * @return BindingResult
	 * @throws BindException exception
	 **/
	public BindingResult throwIfInvalid(Object target, BindingResult bindingResult, ValidationOperator operator)
		throws
			BindException {
		// This throws only if the operator recorded errors into bindingResult.
		return throwIfInvalid(validate(target, bindingResult, operator));
	}

	/**
	 * Object Target, Validator 하나지정해서 Validaton 처리함.
	 *
	 * @param target target
	 * @param validator validator
	 * @return BindingResult
	 * @throws BindException exception
	 **/
	public <T> BindingResult throwIfInvalid(T target, com.garvitix.watchapm.context.validation.Validator<T> validator)
		throws
			BindException {
		return throwIfInvalid(validate(target, validator));
	}

	/**
	 * Object Target, ObjectName, Validator 하나지정해서 Validaton 처리함.
	 *
	 * @param target target
	 * @param objectName objectName
	 * @param validator validator
	 * @return BindingResult
	 * @throws BindException exception
	 **/
	public <T> BindingResult throwIfInvalid(T target, String objectName,
		com.garvitix.watchapm.context.validation.Validator<T> validator)
		throws
			BindException {
		return throwIfInvalid(validate(target, objectName, validator));
	}

	/**
	 * Object Target, BindingResult, Validator 하나지정해서 Validaton 처리함.
	 *
	 * @param target target
	 * @param bindingResult bindingResult
	 * @param validator validator
	 * @return BindingResult
	 * @throws BindException exception
	 **/
	public <T> BindingResult throwIfInvalid(T target, BindingResult bindingResult,
		com.garvitix.watchapm.context.validation.Validator<T> validator)
		throws
			BindException {
		return throwIfInvalid(validate(target, bindingResult, validator));
	}


    public HttpServletRequest getRequest() {
    	RequestAttributes requestAttributes = RequestContextHolder.currentRequestAttributes();
        // Locale lookup needs the servlet request, so request attributes of any other kind are
        // rejected.
        if( !(requestAttributes instanceof ServletRequestAttributes)) {
            throw new IllegalStateException("Current request is not a servlet request");
        }
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes)requestAttributes;
        return servletRequestAttributes.getRequest();
    }

    public Locale getSystemLocale() {
    	if(StringUtils.isNotEmpty(defaultLanguage)) {
    		// The configured value becomes a language-only locale. An empty value falls back to
    		// the request locale.
    		return new Locale(defaultLanguage);
    	}
    	else
    	{
    		return getCurrentLocale();
    	}
    }


	public Locale getCurrentLocale() {
		// RequestContextUtils asks the request's LocaleResolver, and uses the request's own locale
		// when none is registered.
		return RequestContextUtils.getLocale( getRequest());
	}
}
