/*
 * Declares user queries and writes, plus service group membership calls whose names and parameter
 * types match those in UserSvcGroupMbrDaoImpl.
 */
package com.garvitix.watchapm.web.confMng.service;

import com.garvitix.watchapm.web.confMng.vo.UserSvcGroupMbrVO;
import com.garvitix.watchapm.web.confMng.vo.UserVO;

import java.util.List;
import java.util.Map;

public interface UserService
{
	public int selectCountUser(Map<String, Object> cond) throws Exception;
	
	public List<UserVO> selectUsers(Map<String, Object> cond) throws Exception;
	
	public UserVO selectUser(Map<String, Object> cond, boolean isLoginState) throws Exception;
	
	public int insertUser(UserVO user) throws Exception;
	
	public int updateUserByPk(String userId, Map<String, Object> vmap) throws Exception;
	
	public int updateUserByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception;
	
	public int deleteUserByPk(String userId) throws Exception;
	
	/**
	 * Takes an array of user ids for bulk removal, alongside the single-id deleteUserByPk.
	 */
	public int deleteUserByPks(String[] userIds) throws Exception;
	
	public int insertSvcGroupMbrByUserId(UserSvcGroupMbrVO userSvcGroupMbr) throws Exception;
	
	/**
	 * The insert takes a VO that carries both ids, while this removal takes only a userId.
	 */
	public int deleteSvcGroupMbrByUserId(String userId) throws Exception;
	
	public List<UserSvcGroupMbrVO> selectUserSvcGroupMbrByUserId(Map<String, Object> cond) throws Exception;
}
