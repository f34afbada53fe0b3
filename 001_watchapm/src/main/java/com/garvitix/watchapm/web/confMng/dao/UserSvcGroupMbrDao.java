package com.garvitix.watchapm.web.confMng.dao;

import com.garvitix.watchapm.web.confMng.vo.UserSvcGroupMbrVO;

import java.util.List;
import java.util.Map;

/**
 * Links a user to service groups. Links are looked up with a parameter map but added and removed
 * per user id.
 */
public interface UserSvcGroupMbrDao {

	/** 사용자 서비스 그룹 멤버 리스트 조회 */
	List<UserSvcGroupMbrVO> selectUserSvcGroupMbrByUserId(Map<String, Object> param) throws Exception;

	/** 사용자 서비스 그룹 멤버 추가 */
	int insertSvcGroupMbrByUserId(UserSvcGroupMbrVO userSvcGroupMbr) throws Exception;

	/** 사용자 서비스 그룹 멤버 삭제 */
	int deleteSvcGroupMbrByUserId(String userId) throws Exception;

}
