/*
 * Reads and changes user rows through statements in the user namespace. selectUser takes a
 * condition map rather than a bare userId, so any column the statement supports can identify the
 * user. Updates either target one userId or every row a condition map matches, with the new values
 * carried under vmap.
 */
package com.garvitix.watchapm.web.confMng.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.confMng.dao.UserDao;
import com.garvitix.watchapm.web.confMng.vo.UserVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("userDao")
public class UserDaoImpl extends BaseSqlSessionDaoSupport implements UserDao {
	
	public int selectCountUser(Map<String, Object> cond) throws Exception {

		return (Integer) getSqlSession().selectOne("user.selectCountUser", cond);
	}
	
	public List<UserVO> selectUsers(Map<String, Object> cond) throws Exception {

		return getSqlSession().selectList("user.selectUsers", cond);
	}

	public UserVO selectUser(Map<String, Object> cond) throws Exception {

		// The condition must match at most one user, because selectOne returns a single UserVO.
		return (UserVO) getSqlSession().selectOne("user.selectUser", cond);
	}
	public int insertUser(UserVO user) throws Exception {

		return getSqlSession().insert("user.insertUser", user);
	}
	public int updateUserByPk(String userId, Map<String, Object> vmap) throws Exception{

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("userId", userId);
		cond.put("vmap", vmap);
		
		return getSqlSession().update("user.updateUserByPk", cond);
	}

	public int updateUserByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception {
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The filter and the new values stay in separate nested maps under cond and vmap, so their
		// column names cannot overwrite each other.
		map.put("cond", cond);
		map.put("vmap", vmap);
		
		return getSqlSession().update("user.updateUserByCond", map);
	}

	public int deleteUserByPk(String userId) throws Exception {

		return getSqlSession().delete("user.deleteUserByPk", userId);
	}
}
