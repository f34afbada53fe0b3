/*
 * Maps a batch error code to one of three exception kinds and throws it from inside the
 * constructor, so no instance is ever returned to the caller. Each constructor fetches the
 * messageSource bean from the application context and reads two entries in Locale.KOREA: the
 * message text for the code, and a second entry under the code plus _TYPE. It compares that type
 * text with the TYPE enum names: CRITICAL becomes ExitException, RETRY becomes RetryException, and
 * anything else becomes SkipAbleException.
 */
package com.garvitix.watchapm.common.exception;

import com.garvitix.watchapm.common.util.ApplicationContextUtil;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;
import org.springframework.context.MessageSource;

public class BatchBaseException extends BizException {

	private static final long serialVersionUID = 1L;
	/**
	 * Instance field initializers run after super(errorCode) returns, so this logger is ready for
	 * use in every constructor body.
	 */
	final Logger logger = LoggerFactory.getLogger(BatchBaseException.class);
	
	private String errorCode;
	private String errorMessage[];
	
	
	public BatchBaseException(String errorCode) throws BizException {
		super(errorCode);

		// 원래 메세지
		MessageSource messageSource = (MessageSource)ApplicationContextUtil.getApplicationContext().getBean("messageSource");
		
		this.errorCode = errorCode;

		// Spring's getMessage without a default throws NoSuchMessageException when a key is
		// absent, so both the code and its _TYPE entry must exist in the message bundle.
		String errMsg = messageSource.getMessage(errorCode, null, Locale.KOREA);
		String errTY = messageSource.getMessage(errorCode +"_TYPE", null, Locale.KOREA);
		
		// For example, code E100 with E100_TYPE=RETRY skips this branch and throws RetryException
		// carrying the raw message, while an unmatched value such as INFO reaches the final else.
		if (TYPE.CRITICAL.name().equals(errTY)){
			logger.debug("=============================CRITICAL");
			throw new ExitException(errorCode,errMsg);
		}else if (TYPE.RETRY.name().equals(errTY)){			
			logger.debug("=============================RETRY");
			throw new RetryException(errorCode,errMsg);
		}else if (TYPE.WARN.name().equals(errTY)){
			logger.debug("=============================WARN");
			throw new SkipAbleException(errorCode,errMsg);
		}else{
			logger.debug("=============================else");
			throw new SkipAbleException(errorCode,errMsg);
		}
		
	}
	
	public BatchBaseException(String errorCode, String[] errorMessage) throws ExitException, RetryException, SkipAbleException {
		super(errorCode);

		// 원래 메세지
		MessageSource messageSource = (MessageSource)ApplicationContextUtil.getApplicationContext().getBean("messageSource");
		
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		
		String errMsg = messageSource.getMessage(errorCode, null, Locale.KOREA);
		String errTY = messageSource.getMessage(errorCode +"_TYPE", null, Locale.KOREA);
		// MessageFormatter replaces each {} in the text with the array elements in order; with the
		// text Job {} failed at {} and the array [A, 3], the result is Job A failed at 3.
		String cvtStr = MessageFormatter.arrayFormat(errMsg, errorMessage).getMessage();
		
		logger.debug("Converted Error Message :"+cvtStr);
		
		if (TYPE.CRITICAL.name().equals(errTY)){
			logger.debug("=============================CRITICAL");
			throw new ExitException(errorCode,cvtStr);
		}else if (TYPE.RETRY.name().equals(errTY)){			
			logger.debug("=============================RETRY");
			throw new RetryException(errorCode,cvtStr);
		}else if (TYPE.WARN.name().equals(errTY)){
			logger.debug("=============================WARN");
			throw new SkipAbleException(errorCode,cvtStr);
		}else{
			logger.debug("=============================else");
			throw new SkipAbleException(errorCode,cvtStr);
		}
		
		
	}

	
	
	public BatchBaseException(String errorCode, String errorInfo ) throws ExitException, RetryException, SkipAbleException {
		super(errorCode);

		// 원래 메세지
		MessageSource messageSource = (MessageSource)ApplicationContextUtil.getApplicationContext().getBean("messageSource");

		this.errorCode = errorCode;
		// errorInfo goes to the inherited setter here and is also passed, together with the raw
		// type text, to whichever exception is thrown below.
		setErrorInfo(errorInfo);
		String errMsg = messageSource.getMessage(errorCode, null, Locale.KOREA);
		String errTY = messageSource.getMessage(errorCode +"_TYPE", null, Locale.KOREA);
		String cvtStr = MessageFormatter.arrayFormat(errMsg, errorMessage).getMessage();
		
		logger.debug("Converted Error Message :"+cvtStr);
		if (TYPE.CRITICAL.name().equals(errTY)){
			logger.debug("=============================CRITICAL");
			throw new ExitException(errorCode,cvtStr,errorInfo,errTY);
		}else if (TYPE.RETRY.name().equals(errTY)){			
			logger.debug("=============================RETRY");
			throw new RetryException(errorCode,cvtStr,errorInfo,errTY);
		}else if (TYPE.WARN.name().equals(errTY)){
			logger.debug("=============================WARN");
			throw new SkipAbleException(errorCode,cvtStr,errorInfo,errTY);
		}else if (TYPE.DROP.name().equals(errTY)){
			logger.debug("=============================DROP");
			throw new SkipAbleException(errorCode,cvtStr,errorInfo,errTY);
		}else{
			logger.debug("=============================else");
			throw new SkipAbleException(errorCode,cvtStr,errorInfo,errTY);
		}
		
		
	}

	/**
	 * @return the errorCode
	 */
	@Override
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	@Override
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @return the errorMessage
	 */
	public String[] getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param errorMessage the errorMessage to set
	 */
	public void setErrorMessage(String[] errorMessage) {
		this.errorMessage = errorMessage;
	}
	

}
