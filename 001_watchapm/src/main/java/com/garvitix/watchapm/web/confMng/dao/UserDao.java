package com.garvitix.watchapm.web.confMng.dao;

import com.garvitix.watchapm.web.confMng.vo.UserVO;

import java.util.List;
import java.util.Map;

/**
 * Access to users. A single user is found by a condition map, and updates work by user id or by
 * condition.
 */
public interface UserDao {

	/** 사용자 리스트 개수 */
	int selectCountUser(Map<String, Object> cond) throws Exception;
	/**
	 * 사용자 리스트
	 *
	 * @param cond
	 * @return List<UserVO>
	 */
	List<UserVO> selectUsers(Map<String, Object> cond) throws Exception;

	/**
	 * 사용자 조회
	 *
	 * @param cond
	 * @return UserVO
	 */
	UserVO selectUser(Map<String, Object> cond) throws Exception;

	/**
	 * 사용자 등록
	 *
	 * @param user
	 * @return int
	 */
	int insertUser(UserVO user) throws Exception;

	/**
	 * 사용자 수정
	 *
	 * @param userId
	 * @param vmap
	 * @return int
	 */
	int updateUserByPk(String userId, Map<String, Object> vmap) throws Exception;
	/**
	 * 사용자 수정
	 *
	 * @param cond
	 * @param vmap
	 * @return int
	 */
	int updateUserByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception;

	/**
	 * 사용자 삭제
	 *
	 * @param userId
	 * @throws Exception
	 */
	int deleteUserByPk(String userId) throws Exception;

}
