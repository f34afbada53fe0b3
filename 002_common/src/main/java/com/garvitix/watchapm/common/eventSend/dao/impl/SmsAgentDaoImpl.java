/*
 * Inserts one SMS send row by handing the VO to the statement smsAgent.insertAgentSmsSend.
 */
package com.garvitix.watchapm.common.eventSend.dao.impl;

import com.garvitix.watchapm.common.eventSend.dao.SmsAgentDao;
import com.garvitix.watchapm.common.eventSend.vo.SmsAgentVO;
import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;

import org.springframework.stereotype.Repository;

@Repository("smsAgentDao")
public class SmsAgentDaoImpl extends BaseSqlSessionDaoSupport implements SmsAgentDao {

	@Override
	public int insertAgentSmsSend(SmsAgentVO smsAgentVO) throws Exception {
		// Returns the insert count that MyBatis reports for the statement.
		return getSqlSession().insert("smsAgent.insertAgentSmsSend", smsAgentVO);
	}
}
