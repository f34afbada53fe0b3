/*
 * Counts, loads, lists, inserts, updates and deletes user groups through statements in the
 * userGroup namespace. Single groups come back as UserGroupVO, while the list returns plain column
 * maps. updateUserGroupByCond is typed with String-only maps, so callers can pass only text
 * filters and values, whereas the by-key update accepts any Object values in vmap. Both updates
 * wrap their arguments in a fresh map before the session call.
 */
package com.garvitix.watchapm.web.confMng.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.confMng.dao.UserGroupDao;
import com.garvitix.watchapm.web.confMng.vo.UserGroupVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("userGroupDao")
public class UserGroupDaoImpl extends BaseSqlSessionDaoSupport implements UserGroupDao {

	public int selectCountUserGroup(Map<String, Object> cond) throws Exception {

		return (Integer) getSqlSession().selectOne("userGroup.selectCountUserGroup", cond);
	}

	public UserGroupVO selectUserGroup(String userGroupId) throws Exception {
		
		return (UserGroupVO) getSqlSession().selectOne("userGroup.selectUserGroup", userGroupId);
	}
	public List<Map<String, Object>> selectUserGroups(Map<String, Object> cond) throws Exception {
		
		return getSqlSession().selectList("userGroup.selectUserGroups", cond);
	}
	public int insertUserGroup(UserGroupVO userGroup) throws Exception {
		
		return getSqlSession().insert("userGroup.insertUserGroup", userGroup);
	}

	public int updateUserGroupByPk(String userGroupId, Map<String, Object> vmap) throws Exception{
		
		HashMap<String, Object> cond = new HashMap<String, Object>();
		// The group id and the new values become the userGroupId and vmap entries that the
		// updateUserGroupByPk statement reads.
		cond.put("userGroupId", userGroupId);
		cond.put("vmap", vmap);
		
		return getSqlSession().update("userGroup.updateUserGroupByPk", cond);
	}
	
	public int updateUserGroupByCond(Map<String, String> cond, Map<String, String> vmap) throws Exception{
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cond", cond);
		map.put("vmap", vmap);
		return getSqlSession().update("userGroup.updateUserGroupByCond", map);
	}
	
	public int deleteUserGroupByPk(String userGroupId) throws Exception{
		
		return getSqlSession().delete("userGroup.deleteUserGroupByPk", userGroupId);
	}

}
