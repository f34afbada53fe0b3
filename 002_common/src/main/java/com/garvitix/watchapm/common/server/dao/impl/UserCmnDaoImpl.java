/*
 * Implements the user lookup as a single MyBatis list query, registered as the Spring bean
 * userCmnDao.
 */
package com.garvitix.watchapm.common.server.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.common.server.dao.UserCmnDao;
import com.garvitix.watchapm.common.server.vo.UserVO;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("userCmnDao")
public class UserCmnDaoImpl extends BaseSqlSessionDaoSupport implements UserCmnDao {

	/* (non-Javadoc)
	 * @see com.garvitix.watchapm.common.server.dao.UserCmnDao#selectAdminUsers(java.util.Map)
	 */
	@Override
	public List<UserVO> selectAdminUsers(Map<String, Object> cond) throws Exception {
		// MyBatis selectList returns an empty list, not null, when no row matches.
		return getSqlSession().selectList("user.selectAdminUsers", cond);
	}

}
