package com.garvitix.watchapm.web.confMng.dao;

import com.garvitix.watchapm.web.confMng.vo.UserGroupVO;

import java.util.List;
import java.util.Map;

/**
 * Access to user groups. The list query returns untyped row maps, not value objects.
 */
public interface UserGroupDao {

	/** 사용자 그룹 리스트 개수 */
	int selectCountUserGroup(Map<String, Object> cond) throws Exception;

	/**
	 * 사용자 그룹 조회
	 *
	 * @param userGroupId
	 * @return UserGroupVO
	 */
	UserGroupVO selectUserGroup(String userGroupId) throws Exception;

	/**
	 * 사용자 그룹 리스트 조회
	 *
	 * @param cond
	 * @return List<Map<String, Object> >
	 */
	List<Map<String, Object> > selectUserGroups(Map<String, Object> cond) throws Exception;

	/**
	 * 사용자 그룹 등록
	 *
	 * @param userGroup
	 * @return int
	 */
	int insertUserGroup(UserGroupVO userGroup) throws Exception;

	/**
	 * 사용자 그룹 수정
	 *
	 * @param userGroupId
	 * @param vmap
	 * @return int
	 */
	int updateUserGroupByPk(String userGroupId, Map<String, Object> vmap) throws Exception;
	/**
	 * 사용자 그룹 수정
	 *
	 * @param cond
	 * @param vmap
	 * @return int
	 */
	int updateUserGroupByCond(Map<String, String> cond, Map<String, String> vmap) throws Exception;

	/**
	 * 사용자 그룹 삭제
	 *
	 * @param userGroupId
	 * @throws Exception
	 */
	int deleteUserGroupByPk(String userGroupId) throws Exception;

}
