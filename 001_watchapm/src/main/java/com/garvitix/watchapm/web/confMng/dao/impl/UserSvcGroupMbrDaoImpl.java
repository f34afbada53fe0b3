/*
 * Runs three "userSvcGroupMbr." statements through the inherited SQL session to list, add and
 * remove a user's node group links.
 */
package com.garvitix.watchapm.web.confMng.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.confMng.dao.UserSvcGroupMbrDao;
import com.garvitix.watchapm.web.confMng.vo.UserSvcGroupMbrVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("userSvcGroupMbrDao")
public class UserSvcGroupMbrDaoImpl extends BaseSqlSessionDaoSupport implements UserSvcGroupMbrDao {

	@Override
	public List<UserSvcGroupMbrVO> selectUserSvcGroupMbrByUserId(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("userSvcGroupMbr.selectUserSvcGroupMbrByUserId", cond);
	}

	@Override
	public int insertSvcGroupMbrByUserId(UserSvcGroupMbrVO userSvcGroupMbrVO) throws Exception {
		// Only userId and nodeGroupId are copied from the VO into the parameter map, so no other
		// VO field reaches the insert statement.
		Map<String, Object> cond = new HashMap<>();
		cond.put("userId", userSvcGroupMbrVO.getUserId());
		cond.put("nodeGroupId", userSvcGroupMbrVO.getNodeGroupId());
		return getSqlSession().insert("userSvcGroupMbr.insertSvcGroupMbrByUserId", cond);
	}

	@Override
	public int deleteSvcGroupMbrByUserId(String userId) throws Exception {
		// The delete statement is run through update, which executes it and returns the count the
		// session reports.
		return getSqlSession().update("userSvcGroupMbr.deleteUserSvcGroupMbrByUserId", userId);
	}

}
