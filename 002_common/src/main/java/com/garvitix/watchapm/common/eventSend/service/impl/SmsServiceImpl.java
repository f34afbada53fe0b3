/*
 * Hands each SMS send request straight to the agent DAO and returns its insert count; the SMS
 * Agent does the actual sending from that table.
 */
package com.garvitix.watchapm.common.eventSend.service.impl;

import com.garvitix.watchapm.common.eventSend.dao.SmsAgentDao;
import com.garvitix.watchapm.common.eventSend.service.SmsService;
import com.garvitix.watchapm.common.eventSend.vo.SmsAgentVO;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * SMS 발송: SMS Agent 가 읽어 가는 발송 테이블에 한 건을 넣는다.
 */
@Service("smsService")
public class SmsServiceImpl implements SmsService {

	@Resource(name = "smsAgentDao")
	private SmsAgentDao smsAgentDao;

	@Override
	public int insertAgentSmsSend(SmsAgentVO smsAgentVO) throws Exception {
		// No validation or transformation is done here; the VO is passed through as given.
		return smsAgentDao.insertAgentSmsSend(smsAgentVO);
	}
}
