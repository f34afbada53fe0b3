/*
 * Registers a user with the configured default password and password type, and stamps the
 * password-change and input dates with the current time. It then replaces the user's group
 * memberships: it deletes every membership for the user id and inserts one row for each entry in
 * the comma-separated list, all before the user row itself is inserted.
 */
package com.garvitix.watchapm.web.login.service.impl;

import com.garvitix.watchapm.web.confMng.service.UserService;
import com.garvitix.watchapm.web.confMng.vo.UserSvcGroupMbrVO;
import com.garvitix.watchapm.web.confMng.vo.UserVO;
import com.garvitix.watchapm.web.login.service.LoginService;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("loginService")
public class LoginServiceImpl implements LoginService {
	
	@Value("#{appProp['user.pwdType']}")
	String pwdType;
	
	@Value("#{appProp['default.password']}")
	String defaultPasswd;
	
	@Autowired
	private UserService userService;
	
	public int insertUser(UserVO user, String svcGrpList) throws Exception {
		
		user.setPwd(defaultPasswd);
		user.setPwdTyp(pwdType);
		user.setPwdChngDt(new Date());
		user.setInptDt(new Date());
		
		//해당유저의 기존 노드그룹을 삭제하고 다시 저장함
		userService.deleteSvcGroupMbrByUserId(user.getUserId());
		
		// Commons-lang split skips empty tokens, so "a,,b" gives two ids; a null list gives null,
		// and no memberships are inserted.
		String[] nodeGroups = StringUtils.split(svcGrpList, ",");
		if (null!=nodeGroups) {
			for (int i =0; i<nodeGroups.length; i++) {
				UserSvcGroupMbrVO userSvcGroupMbrVO = new UserSvcGroupMbrVO();
				userSvcGroupMbrVO.setUserId(user.getUserId());
				userSvcGroupMbrVO.setNodeGroupId(nodeGroups[i]);
				userService.insertSvcGroupMbrByUserId(userSvcGroupMbrVO);
			}
		}
		return userService.insertUser(user);
	}
	
}
