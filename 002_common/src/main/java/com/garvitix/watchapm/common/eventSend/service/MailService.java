/*
 * Declares sending one mail described by a MailVO.
 */
package com.garvitix.watchapm.common.eventSend.service;

import com.garvitix.watchapm.common.eventSend.vo.MailVO;

public interface MailService {

	/**
	 * 메일 발송
	 */
	void sendMail(MailVO mailVO) throws Exception;
}
