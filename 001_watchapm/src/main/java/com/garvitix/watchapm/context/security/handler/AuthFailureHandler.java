/*
 * Turns a failed login into a JSON reply. The AuthException carries the earlier authentication
 * info; that info is stored in the session and supplies the result code, and MessageManager
 * resolves the message from that code. The info object itself is echoed back only for auth code
 * 0102, and an AuthMsg entry is added only when one is present.
 */
package com.garvitix.watchapm.context.security.handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvitix.watchapm.context.exception.AuthException;
import com.garvitix.watchapm.context.message.MessageManager;
import com.garvitix.watchapm.context.security.vo.PrevAuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;

/**
 * 로그인 실패시 동작하는 클래스.
 */
public class AuthFailureHandler extends SimpleUrlAuthenticationFailureHandler {

	private final Logger logger = LoggerFactory.getLogger(AuthFailureHandler.class);

	@Autowired
	private MessageManager messageManager;

	/**
	 * Expects the exception to be an AuthException, since its PrevAuthenticationInfo supplies
	 * every value written below.
	 */
	@Override
	public void onAuthenticationFailure(HttpServletRequest req, HttpServletResponse res, AuthenticationException exception) throws IOException, ServletException {
		super.setUseForward(false);

		// 로그인 실패 정보
		PrevAuthenticationInfo prevAuthenticationInfo = ((AuthException) exception).getPrevAuthenticationInfo();

		Map<String, Object> result = new HashMap<String, Object>();
		// Only auth code 0102 puts the whole info object under the result-data key; every other
		// code replies with just the code, the message and an optional AuthMsg.
		if(StringUtils.equals(prevAuthenticationInfo.getAuthCode(), "0102")){
			result.put(ModelKeyCd.RESULT_DATA.getCode(), prevAuthenticationInfo);
		}

		if(logger.isDebugEnabled()) {
			logger.debug("Error Code : {}, Error Msg : {}", prevAuthenticationInfo.getAuthCode(), messageManager.getMessage(prevAuthenticationInfo.getAuthCode()));
		}

		// Stored under the same attribute name on every failure, so it replaces any earlier
		// failure info in this session.
		req.getSession().setAttribute("prevAuthenticationInfo", prevAuthenticationInfo);

		res.setContentType("application/json");
		res.setCharacterEncoding("utf-8");

		result.put(ModelKeyCd.RESULT_CODE.getCode(), prevAuthenticationInfo.getAuthCode());
		// The message is looked up by the same auth code used for RESULT_CODE and the debug log
		// above.
		result.put(ModelKeyCd.RESULT_MSG.getCode(), messageManager.getMessage(prevAuthenticationInfo.getAuthCode()));

		if(prevAuthenticationInfo.getAuthMsg()!=null){
			result.put("AuthMsg", prevAuthenticationInfo.getAuthMsg() );
		}

		Gson gson = new GsonBuilder().create();
		String jsonData = gson.toJson(result);

		PrintWriter out = res.getWriter();
		out.print(jsonData);

		// The body is written here and the superclass handler is never called, so no redirect or
		// forward follows this reply.
		out.flush();
		out.close();
	}
}
