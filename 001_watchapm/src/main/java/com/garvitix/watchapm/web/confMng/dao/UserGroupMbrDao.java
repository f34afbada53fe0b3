package com.garvitix.watchapm.web.confMng.dao;

import com.garvitix.watchapm.web.confMng.vo.UserGroupMbrVO;
import com.garvitix.watchapm.web.confMng.vo.UserGroupVO;

import java.util.List;
import java.util.Map;

/**
 * Members of user groups, keyed by group id together with user id.
 */
public interface UserGroupMbrDao {


	/** 사용자 그룹 멤버 개수 */
	int selectCountUserGroupMbr(Map<String, Object> cond) throws Exception;
	/**
	 * 사용자 그룹 멤버 리스트
	 *
	 * @param cond
	 * @return List<Map<String, Object>>
	 */
	List<Map<String, Object>> selectUserGroupMbrs(Map<String, Object> cond) throws Exception;

	/**
	 * 사용자 그룹 멤버 조회
	 *
	 * @param userGroupId
	 * @return List<UserGroupVO>
	 */
	List<UserGroupVO> selectUserGroupMbrByGroupId(String userGroupId) throws Exception;
	/**
	 * 사용자 그룹 멤버 조회
	 *
	 * @param userGroupId
	 * @param userId
	 * @return UserGroupMbrVO
	 */
	UserGroupMbrVO selectUserGroupMbr(String userGroupId, String userId) throws Exception;

	/**
	 * 사용자 그룹 멤버 등록
	 *
	 * @param userGroupMbr
	 * @return int
	 */
	int insertUserGroupMbr(UserGroupMbrVO userGroupMbr) throws Exception;

	/**
	 * 사용자 그룹 멤버  수정
	 *
	 * @param userId
	 * @return int
	 */
	int updateUserGroupMbrByPk(String userGroupId, String userId, Map<String, Object> vmap) throws Exception;
	/**
	 * Updates every member matching the condition map.
	 */
	int updateUserGroupMbrByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception;

	/**
	 * 사용자 그룹 멤버  삭제
	 *
	 * @param userId
	 * @throws Exception
	 */
	int deleteUserGroupMbrByPk(String userGroupId, String userId) throws Exception;
	/**
	 * Removes all members of one group.
	 */
	int deleteUserGroupMbrByGroupId(String userGroupId) throws Exception;
}
