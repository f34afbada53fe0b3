/*
 * Constants shared by the web layer: operation and permission flags, account ids, Y/N values,
 * model attribute names, result labels, and the Korean login-failure messages shown to users.
 */
package com.garvitix.watchapm.web.common.consts;

/**
 * WebConstant
 * 
 * 
 */
public class WebConstant {

	// Operating Create Flag
	public static final String ADD_FLAG = "A";
	/**
	 * UPDATE_FLAG and UPDATE below both equal "U", so a bare value cannot tell which of the two
	 * meanings it carries.
	 */
	public static final String UPDATE_FLAG = "U";
	
	// 권한 ======================================================================
	public static final String CREATE = "C";
	public static final String UPDATE = "U";
	public static final String DELETE = "D";
	// 권한 ======================================================================
	
	
	// AdminID
	public static final String ADMIN_ID = "admin";
	/**
	 * Same value as ADMIN_ID, so a user id that equals one of them also equals the other.
	 */
	public static final String SUPER_USER_ID = "admin";
	public static final String ANONYMOUS = "anonymousUser";
	public static final String TEST_ID = "test";
	
	// user type
	public static final String ADMIN_TYPE = "admin";
	public static final String USER_TYPE = "user";

	// Y/N flag
	public static final String YN_FLAG_Y = "Y";
	public static final String YN_FLAG_N = "N";

	// AUTO_APY_YN
	public static final String AUTO_APY_YN = "AUTO_APY_YN";
	
	// 공백 문자
	public static final String STR_SPACE = " ";

	// E2E 사용자 VO명
	public static final String E2E_USER_VO = "e2eUserVo";
	
	// 사용자 권한
	public static final String	USER_ROLE	= "userRole";
	public static final String	USER_ROLE_NM	= "userRoleNm";
	
	// 결과 : success, failure
	public static final String	SUCCESS		= "success";
	public static final String	FAILURE		= "failure";
	
	// 	인증 실패 메시지
	public static final String	FAIL_AUTH					= "아이디가 없거나 비밀번호가 일치하지 않습니다.";
	/**
	 * Ends with a label and colon so the caller appends the current failure count. This message
	 * and LOCK_AUTH write the limit of five as literal text, which does not follow
	 * LOGIN_FAIL_COUNT if that changes.
	 */
	public static final String	FAIL_AUTH_DETAIL			= "\n로그인 시도 5회 실패시에 로그인이 제한됩니다.\n\n현재 로그인 실패 횟수 : ";
	public static final String	LOCK_AUTH					= "로그인 5회 이상 실패하여, 계정이 차단되었습니다.\n\n차단일 : ";
	public static final String	FAIL_CONNECT_SERVER			= "인증 서버 연결에 실패했습니다.";
	public static final String	SERVICE_ACCOUNT_EXPIRED		= "인증 서비스 계정이 만료되었습니다.\n관리자에게 문의하세요.";
	public static final String	WRONG_SERVICE_ACCOUNT		= "인증 서비스 계정이 잘못되었습니다.";
	public static final String	WRONG_ACCOUNT				= "존재하지 않는 사용자 계정입니다.";
	public static final String	USER_ID_11					= "사용자 ID가 유효하지 않습니다.";
	public static final String	USER_INACTIVE				= "계정이 휴면 처리되어있습니다.\n휴면계정 해제를 위해 다시 로그인하세요.";

	// 로그인 실패 회수
	public static final int	LOGIN_FAIL_COUNT			= 5;
	
}
