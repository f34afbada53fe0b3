/*
 * Plain mutable bean for the requester's remote address and request URI; newRequestVO returns a
 * fresh instance with both fields null.
 */
package com.garvitix.watchapm.context.mvc.vo;

/**
 * <b>요청 정보 VO</b> (요청자 주소, 요청 URI)
 */
public class RequestVO {

	private String remoteAddr;

	private String requestURI;

	public static RequestVO newRequestVO() {
		return new RequestVO();
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}

	public String getRequestURI() {
		return requestURI;
	}

	public void setRequestURI(String requestURI) {
		this.requestURI = requestURI;
	}
}
