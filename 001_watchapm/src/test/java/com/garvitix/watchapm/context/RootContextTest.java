/*
 * Loads the root context and checks the seeded admin row and a message lookup, mail delivery
 * through a local GreenMail SMTP server, SMS send rows, and WebController validation. The mail and
 * SMS tests clean up in finally, stopping the SMTP server or deleting their row, so a failed
 * assertion leaves nothing behind.
 */
package com.garvitix.watchapm.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvitix.watchapm.common.eventSend.service.MailService;
import com.garvitix.watchapm.common.eventSend.service.SmsService;
import com.garvitix.watchapm.common.eventSend.vo.MailVO;
import com.garvitix.watchapm.common.eventSend.vo.SmsAgentVO;
import com.garvitix.watchapm.context.mvc.WebController;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Resource;
import javax.mail.internet.MimeMessage;
import javax.sql.DataSource;
import javax.validation.Validator;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;

/**
 * The root context (spring/context-*.xml) against the watchapm database loaded by bin/db-init.sh.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath*:spring/context-*.xml")
public class RootContextTest {

	@Resource(name = "appProp")
	private Properties appProp;

	@Autowired
	private DataSource dataSource;

	@Autowired
	private MessageSource messageSource;

	@Autowired
	private MailService mailService;

	@Autowired
	private SmsService smsService;

	@Autowired
	private Validator validator;

	@Test
	public void startsOnTheSchemaWithTheSeededAdministrator() {
		// queryForMap fails unless the query finds exactly one row, so a missing or duplicated
		// admin account fails the test here.
		Map<String, Object> admin = new JdbcTemplate(dataSource).queryForMap(
				"SELECT pwd, pwd_typ, user_typ, locked_yn, approval_stts FROM tb_user WHERE user_id = 'admin'");

		assertEquals(appProp.getProperty("user.pwdType"), admin.get("pwd_typ"));
		assertEquals("admin", admin.get("user_typ"));
		assertEquals("N", admin.get("locked_yn"));
		assertEquals("Y", admin.get("approval_stts"));
		// a default password forces a change at login (0120)
		assertFalse(appProp.getProperty("default.password").equals(admin.get("pwd")));
		assertEquals("로그인 정보가 없습니다. 다시 로그인해 주십시오.", messageSource.getMessage("1173", null, Locale.KOREA));
	}

	@Test
	public void mailServiceDeliversThroughTheConfiguredSmtpServer() throws Exception {
		// The server listens on the mail.host and mail.port from appProp, the settings the mail
		// service is expected to send to, so delivery needs no external server.
		GreenMail smtp = new GreenMail(new ServerSetup(Integer.parseInt(appProp.getProperty("mail.port")),
				appProp.getProperty("mail.host"), ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			MailVO mail = new MailVO();
			mail.setRcvNm("홍길동");
			mail.setRcvMailAddr("hong@localhost");
			mail.setMailTitle("[WatchAPM] 이벤트 발생 알림");
			mail.setMailMessage("<p>서버명: collector-1</p>");

			mailService.sendMail(mail);

			// waitForIncomingEmail waits up to 5000 ms for one message and returns false on
			// timeout instead of throwing.
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			MimeMessage received = smtp.getReceivedMessages()[0];
			assertEquals("[WatchAPM] 이벤트 발생 알림", received.getSubject());
			// Strips any display name: 홍길동 <hong@localhost> becomes hong@localhost, while a bare
			// address passes unchanged.
			assertEquals("hong@localhost", received.getAllRecipients()[0].toString().replaceAll(".*<|>", ""));
			assertTrue(GreenMailUtil.getBody(received).contains("collector-1"));
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void smsServiceWritesTheSendRow() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// The nanoTime suffix makes dest_info unique, so queryForMap finds only this row and the
		// cleanup deletes only it.
		String dest = "홍길동^01000000000-" + System.nanoTime();
		SmsAgentVO sms = new SmsAgentVO();
		sms.setSubject("[WatchAPM] 수집서버 접속이상");
		sms.setSmsMsg("서버: collector-1, 접속실패: 4회");
		sms.setDestInfo(dest);
		try {
			assertEquals(1, smsService.insertAgentSmsSend(sms));

			Map<String, Object> row = jdbc.queryForMap(
					"SELECT subject, sms_msg FROM tb_sms_agent_send WHERE dest_info = ?", dest);
			assertEquals("[WatchAPM] 수집서버 접속이상", row.get("subject"));
			assertEquals("서버: collector-1, 접속실패: 4회", row.get("sms_msg"));
		} finally {
			jdbc.update("DELETE FROM tb_sms_agent_send WHERE dest_info = ?", dest);
		}
	}

	public static class Form {
		@NotNull
		String userId;

		@Size(max = 5)
		String userNm = "too long a name";
	}

	@Test
	public void webControllerValidationFillsTheBindingResultAndThrows() {
		// Built with new rather than taken from the context, so its validator must be set by hand.
		WebController controller = new WebController();
		controller.setValidator(validator);

		BindingResult result = controller.validate(new Form());
		assertEquals(2, result.getErrorCount());
		assertTrue(result.hasFieldErrors("userId"));
		assertTrue(result.hasFieldErrors("userNm"));

		try {
			// throwIfInvalid must throw a BindException under the given object name carrying the
			// same two errors; reaching fail means the form was accepted.
			controller.throwIfInvalid(new Form(), "form");
			fail("invalid form accepted");
		} catch (BindException e) {
			assertEquals("form", e.getObjectName());
			assertEquals(2, e.getErrorCount());
		}
	}
}
