package com.garvitix.watchapm.common.eventSend.service;

import com.garvitix.watchapm.common.eventSend.vo.SmsAgentVO;

public interface SmsService {

	/**
	 * SMS Agent 발송 테이블에 발송 건 등록
	 */
	int insertAgentSmsSend(SmsAgentVO smsAgentVO) throws Exception;
}
