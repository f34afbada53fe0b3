/*
 * Declares one query that returns user records selected by a condition map.
 */
package com.garvitix.watchapm.common.server.dao;

import com.garvitix.watchapm.common.server.vo.UserVO;

import java.util.List;
import java.util.Map;

public interface UserCmnDao {

	List<UserVO> selectAdminUsers(Map<String, Object> cond) throws Exception;
}
