package com.garvitix.watchapm.web.login.service;

import com.garvitix.watchapm.web.confMng.vo.UserVO;

/**
 * Login-side user registration, which also replaces the user's service group memberships.
 */
public interface LoginService {
	
	/**
	 * 사용자를 등록한다. 
	 * 
	 * @param user
	 * @param svcGrpList
	 * @return
	 * @throws Exception
	 */
	public int insertUser(UserVO user, String svcGrpList) throws Exception;
	
}
