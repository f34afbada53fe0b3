package com.garvitix.watchapm.common.exception;

/**
 * <b>배치 업무 예외 기반 클래스</b>
 * <p>
 * 에러 코드와 함께 에러 정보, 에러 타입({@link TYPE} 명)을 담는다.
 * </p>
 */
public class BizException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * 에러 코드
	 */
	private String errorCode;

	/**
	 * 에러 정보
	 */
	private String errorInfo;

	/**
	 * 에러 타입
	 */
	private String errorType;

	public BizException(String errorCode) {
		super(errorCode);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
}
