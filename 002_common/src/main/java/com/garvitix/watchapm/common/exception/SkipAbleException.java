/*
 * Exception thrown by BatchBaseException for codes whose type is WARN, DROP or any value matching
 * no other branch, including INFO. It keeps its own error code and a formatted message, and the
 * longer constructors add errorInfo and the type text through setters inherited from BizException.
 */
package com.garvitix.watchapm.common.exception;

public class SkipAbleException extends BizException  {

	private static final long serialVersionUID = 1L;
	
	private String errorCode;
	private String errorMessage;
	
	public SkipAbleException(String errorCode){
		super(errorCode);
		
		this.errorCode = errorCode;
	}

	public SkipAbleException(String errorCode,String errorMessage){
		super(errorCode);
		
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
	
	public SkipAbleException(String errorCode,String errorMessage,String errorInfo){
		super(errorCode);
		setErrorInfo(errorInfo);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	/**
	 * Because several types lead here, the errorType passed by BatchBaseException is what tells
	 * WARN, DROP and unmatched cases apart.
	 */
	public SkipAbleException(String errorCode,String errorMessage,String errorInfo, String errorType) {
		super(errorCode);
		setErrorInfo(errorInfo);
		setErrorType(errorType);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
	
	/**
	 * @return the errorCode
	 */
	@Override
	public String getErrorCode() {
		// Overrides the inherited accessor to return this class's own field, which every
		// constructor sets from the code also passed to super.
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
	public String getErrorMessage() {
		return errorMessage;
	}
	/**
	 * @param errorMessage the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
}
