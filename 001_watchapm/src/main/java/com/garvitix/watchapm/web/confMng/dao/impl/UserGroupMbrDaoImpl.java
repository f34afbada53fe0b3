/*
 * Runs one "userGroupMbr." mapped statement per call through the SQL session inherited from
 * BaseSqlSessionDaoSupport. Each method passes either the caller's argument or a small HashMap it
 * builds. The methods share no state besides that session, so they can be called in any order. The
 * pair userGroupId and userId picks out one member row.
 */
package com.garvitix.watchapm.web.confMng.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.confMng.dao.UserGroupMbrDao;
import com.garvitix.watchapm.web.confMng.vo.UserGroupMbrVO;
import com.garvitix.watchapm.web.confMng.vo.UserGroupVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("userGroupMbrDao")
public class UserGroupMbrDaoImpl extends	BaseSqlSessionDaoSupport
									implements	UserGroupMbrDao
{
	public int selectCountUserGroupMbr(Map<String, Object> cond) throws Exception {
		
		// The result is cast to Integer and unboxed, so a null from the count statement would
		// throw NullPointerException.
		return (Integer) getSqlSession().selectOne("userGroupMbr.selectCountUserGroupMbr", cond);
	}

	
	public List<Map<String, Object>> selectUserGroupMbrs(Map<String, Object> cond) throws Exception {
		
		return getSqlSession().selectList("userGroupMbr.selectUserGroupMbrs", cond);
	}
	
	public List<UserGroupVO> selectUserGroupMbrByGroupId(String userGroupId) throws Exception {
		return getSqlSession().selectList("userGroupMbr.selectUserGroupMbrByGroupId", userGroupId);
	}
	
	public UserGroupMbrVO selectUserGroupMbr(String userGroupId, String userId) throws Exception {
		
		// The map keys userGroupId and userId are the names the mapped statement reads, so
		// renaming one here breaks the lookup.
		Map<String, Object> cond = new HashMap<String, Object>();
		
		cond.put("userGroupId", userGroupId);
		cond.put("userId", userId);
		
		return (UserGroupMbrVO) getSqlSession().selectOne("userGroupMbr.selectUserGroupMbr", cond);
	}
	
	
	public int insertUserGroupMbr(UserGroupMbrVO userGroupMbr) throws Exception {
		
		return getSqlSession().insert("userGroupMbr.insertUserGroupMbr", userGroupMbr);
	}
	

	public int updateUserGroupMbrByPk(String userGroupId, String userId, Map<String, Object> vmap) throws Exception {
		
		Map<String, Object> cond = new HashMap<String, Object>();
		
		cond.put("userGroupId", userGroupId);
		cond.put("userId", userId);
		// The new values travel as a nested map under vmap, beside the key fields, so the
		// statement can read both without their names clashing.
		cond.put("vmap", vmap);
		
		return getSqlSession().update("userGroupMbr.updateUserGroupMbrByPk", cond);
	}
	

	public int updateUserGroupMbrByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception {
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		// The filter and the new values are both maps, so each is nested under its own key to keep
		// same-named entries apart.
		map.put("cond", cond);
		map.put("vmap", vmap);
		
		return getSqlSession().update("userGroupMbr.updateUserGroupMbrByCond", map);
	}
	

	public int deleteUserGroupMbrByPk(String userGroupId, String userId) throws Exception {
		
		Map<String, Object> cond = new HashMap<String, Object>();
		
		cond.put("userGroupId", userGroupId);
		cond.put("userId", userId);
		
		return getSqlSession().delete("userGroupMbr.deleteUserGroupMbrByPk", cond);
	}
	
	
	public int deleteUserGroupMbrByGroupId(String userGroupId)	throws Exception {
		
		return getSqlSession().delete("userGroupMbr.deleteUserGroupMbrByGroupId", userGroupId);
	}

}
