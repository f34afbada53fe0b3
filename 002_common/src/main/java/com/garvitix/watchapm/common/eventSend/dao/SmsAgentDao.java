/*
 * Declares the insert of one SMS Agent send row.
 */
package com.garvitix.watchapm.common.eventSend.dao;

import com.garvitix.watchapm.common.eventSend.vo.SmsAgentVO;

public interface SmsAgentDao {

	int insertAgentSmsSend(SmsAgentVO smsAgentVO) throws Exception;
}
