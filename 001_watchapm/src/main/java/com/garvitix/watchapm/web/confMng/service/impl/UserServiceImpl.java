/*
 * Serves user records and their service-group memberships through UserDao and UserSvcGroupMbrDao.
 * Most methods pass straight through; selectUser can attach fresh memberships, and both delete
 * methods remove a user's membership rows before the user row.
 */
package com.garvitix.watchapm.web.confMng.service.impl;

import com.garvitix.watchapm.web.confMng.dao.UserDao;
import com.garvitix.watchapm.web.confMng.dao.UserSvcGroupMbrDao;
import com.garvitix.watchapm.web.confMng.service.UserService;
import com.garvitix.watchapm.web.confMng.vo.UserSvcGroupMbrVO;
import com.garvitix.watchapm.web.confMng.vo.UserVO;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("userService")
public class UserServiceImpl implements UserService {

	@Resource(name = "userDao")
	private UserDao userDao;

	@Resource(name = "userSvcGroupMbrDao")
	private UserSvcGroupMbrDao userSvcGroupMbrDao;
	
	@Override
	public int selectCountUser(Map<String, Object> cond) throws Exception {
		return userDao.selectCountUser(cond);
	}
	
	@Override
	public List<UserVO> selectUsers(Map<String, Object> cond) throws Exception {
		return userDao.selectUsers(cond);
		
	}
	
	@Override
	public UserVO selectUser(Map<String, Object> cond, boolean isLoginState) throws Exception {
		
		// The same cond map is used for this user lookup and for the membership lookup below, so
		// it must carry what both queries need.
		UserVO user = userDao.selectUser(cond);
		
		if(!isLoginState) { //최신 서버그룹멤버를 가져오기 위해서 그리고 로그인 시에는 영향 없게 하기 위해서.
			List<UserSvcGroupMbrVO> mbrs = userSvcGroupMbrDao.selectUserSvcGroupMbrByUserId(cond);
			user.setMbrs(mbrs);
		}
		
		return user;
	}
	
	@Override
	public int insertUser(UserVO user) throws Exception {
		return userDao.insertUser(user);
	}
	
	@Override
	public int updateUserByPk(String userId, Map<String, Object> vmap) throws Exception {
		return userDao.updateUserByPk(userId, vmap);
	}
	
	@Override
	public int updateUserByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception {
		return userDao.updateUserByCond(cond, vmap);
	}
	
	@Override
	public int deleteUserByPk(String userId) throws Exception {
		
		userSvcGroupMbrDao.deleteSvcGroupMbrByUserId(userId); // 1.user_svc_group_mbr삭제
		return userDao.deleteUserByPk(userId); // 2. user삭제
	}

	@Override
	public int deleteUserByPks(String[] ids) throws Exception {
		
		// Each id is handled in turn, memberships first and then the user; the result is the sum
		// of user rows deleted, which is 0 for an empty array. An exception part way through stops
		// the loop after the earlier ids' deletes have already been issued.
		int rsInt = 0; 
        for(int i=0;i<ids.length;i++) { 
        	userSvcGroupMbrDao.deleteSvcGroupMbrByUserId(ids[i]); // 1.user_svc_group_mbr삭제
        	rsInt += userDao.deleteUserByPk(ids[i]); // 2. user삭제
        }

		return rsInt;
	}
	
	@Override
	public int insertSvcGroupMbrByUserId(UserSvcGroupMbrVO userSvcGroupMbrVO) throws Exception {
		// Adds one membership row; deleteSvcGroupMbrByUserId below removes all rows for a user,
		// which is the same call the delete methods make.
		return userSvcGroupMbrDao.insertSvcGroupMbrByUserId(userSvcGroupMbrVO);
	}

	@Override
	public int deleteSvcGroupMbrByUserId(String userId) throws Exception {
		return userSvcGroupMbrDao.deleteSvcGroupMbrByUserId(userId);
	}
	
	@Override
	public List<UserSvcGroupMbrVO> selectUserSvcGroupMbrByUserId(Map<String, Object> cond) throws Exception {
		return userSvcGroupMbrDao.selectUserSvcGroupMbrByUserId(cond);
	}
}
