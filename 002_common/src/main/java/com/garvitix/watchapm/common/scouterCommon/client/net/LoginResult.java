package com.garvitix.watchapm.common.scouterCommon.client.net;

/**
 * 수집서버 로그인 결과
 */
public class LoginResult {

	public boolean success;

	// 수집서버 로그인 응답에 실린 라이센스 Key 와 상태
	public String serverLicenseKey;
	public boolean serverLicenseStat;

	String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
}
