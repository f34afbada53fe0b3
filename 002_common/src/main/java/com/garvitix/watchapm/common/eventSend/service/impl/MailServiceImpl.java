/*
 * Builds one HTML MIME message from a MailVO and sends it through the configured JavaMailSender.
 * The sender address and name come from appProp and are injected once.
 */
package com.garvitix.watchapm.common.eventSend.service.impl;

import com.garvitix.watchapm.common.eventSend.service.MailService;
import com.garvitix.watchapm.common.eventSend.vo.MailVO;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

/**
 * 메일 발송: 설정의 SMTP 서버(mailSender)로 사이트 관리자 명의의 HTML 메일을 보낸다.
 */
@Service("mailService")
public class MailServiceImpl implements MailService {

	private static final String ENCODING = "UTF-8";

	@Autowired
	private JavaMailSender mailSender;

	@Value("#{appProp['site.admin.email']}")
	private String siteAdminEmail;

	@Value("#{appProp['site.admin.name']}")
	private String siteAdminName;

	@Override
	public void sendMail(MailVO mailVO) throws Exception {
		MimeMessage message = mailSender.createMimeMessage();
		// Not multipart: the helper only sets the encoding, so the message carries the HTML body
		// and no attachments.
		MimeMessageHelper helper = new MimeMessageHelper(message, ENCODING);

		helper.setFrom(siteAdminEmail, siteAdminName);
		// Passing ENCODING makes the recipient's display name UTF-8 encoded in the header, so
		// non-ASCII names survive.
		helper.setTo(new InternetAddress(mailVO.getRcvMailAddr(), mailVO.getRcvNm(), ENCODING));
		helper.setSubject(mailVO.getMailTitle());
		// true marks the body as text/html.
		helper.setText(mailVO.getMailMessage(), true);

		// Failures from send propagate to the caller; nothing is retried here.
		mailSender.send(message);
	}
}
