/*
 * Three outcome constants, each paired with the lowercase string that getCode returns.
 */
package com.garvitix.watchapm.web.common.consts;

public enum SuccessFailCd {

	SUCCESS("success"),
	FAIL("fail"),
	ERROR("error");


	private String code;

	SuccessFailCd(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
