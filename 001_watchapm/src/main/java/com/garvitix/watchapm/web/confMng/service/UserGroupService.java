/*
 * Declares queries and writes for user groups. Inserting or updating a group also takes an array
 * of user ids.
 */
package com.garvitix.watchapm.web.confMng.service;

import com.garvitix.watchapm.web.confMng.vo.UserGroupVO;

import java.util.List;
import java.util.Map;

public interface UserGroupService {

	public int selectCountUserGroup(Map<String, Object> cond)			throws Exception;
	public UserGroupVO selectUserGroup(String userGroupId)					throws Exception;
	public List<Map<String, Object>> selectUserGroups(Map<String, Object> cond)	throws Exception;
	
	public int insertUserGroup(UserGroupVO userGroup, String[] userIds)	throws Exception;
	
	public int updateUserGroupByPk(String userGroupId, Map<String, Object> vmap, String[] userIds)	throws Exception;
	
	/**
	 * Both maps here are typed String to String, unlike the Object-valued maps in the other
	 * methods.
	 */
	public int updateUserGroupByCond(Map<String, String> cond, Map<String, String> vmap)	throws Exception;
	
	public int deleteUserGroupByPk(String userGroupId)	throws Exception;
}
