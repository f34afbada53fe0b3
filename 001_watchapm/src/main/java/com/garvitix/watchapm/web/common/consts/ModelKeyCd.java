/*
 * Enumerates response model keys. Each constant carries identical code and description strings, so
 * either getter yields the same key; RESULT_DATA gives "resultData".
 */
package com.garvitix.watchapm.web.common.consts;

public enum ModelKeyCd {

	RESULT("result", "result"),
	MESSAGE("message", "message"),
	CREATE_PERM("createPerm", "createPerm"),
	UPDATE_PERM("updatePerm", "updatePerm"),
	DELETE_PERM("deletePerm", "deletePerm"),
	RESULT_CODE("resultCode", "resultCode"),
	RESULT_MSG("resultMsg", "resultMsg"),
	RESULT_DATA("resultData", "resultData");
	
	
	private String code;
	private String desc;

	ModelKeyCd(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
