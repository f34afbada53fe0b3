/*
 * Runs before each Spring MVC handler: it logs session details and the client address, then,
 * unless the request URI matches an entry of excludeUrl, requires an authenticationInfo object in
 * the HTTP session and otherwise aborts with a BaseException. postHandle and afterCompletion only
 * write debug logs.
 */
package com.garvitix.watchapm.context.interceptor;

import com.garvitix.watchapm.common.exception.BaseException;
import com.garvitix.watchapm.common.exception.TYPE;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class RestrictAccessInterceptor
	extends
	HandlerInterceptorAdapter {

	private final Logger logger = LoggerFactory.getLogger(RestrictAccessInterceptor.class);

	/**
	 * "/" matches only the exact context root (context path plus "/"); every other entry matches
	 * as a substring anywhere in the URI, so with context path /watch both /watch/login and
	 * /watch/report/author pass without a session check.
	 */
	private final String[] excludeUrl = {
		"/",
		"/app",
		"/auth",
		"/init",
		"/cmmn",
		"/login"
	};

	public RestrictAccessInterceptor() {
		super();
	}

	@Override
	public boolean preHandle(HttpServletRequest req, HttpServletResponse res, Object handler) throws BaseException {

		//세션 정보 디버깅
		HttpSession session = req.getSession();
		logger.debug("HttpSession [id: {}, createTime: {}, lastAccessTime: {}, maxInactiveInterval: {}]", new Object[] {
			session.getId(),
			new Date(session.getCreationTime()),
			new Date(session.getLastAccessedTime()),
			session.getMaxInactiveInterval()
		});

		//잘못된 접근시 Exception
		String clientIP = "";
		String xForwardedFor = req.getHeader("X-Forwarded-For");
		logger.debug("Request [X-Forwarded-For: {}]", xForwardedFor);
		// When X-Forwarded-For is present, clientIP stays the empty string and only the header
		// value is logged.
		if (StringUtils.isEmpty(xForwardedFor)) {
			clientIP = req.getRemoteAddr();
			logger.debug("Request [remoteAddr: {}]", clientIP);
		}
		logger.debug("Client [clientIP: {}]", clientIP);

		// isValidIpadr returns true for every input, so this branch never stops the request.
		if (!this.isValidIpadr(clientIP))
		{
			return false;
		}

		String reqUrl = req.getRequestURI();

		boolean isExcludeUrl = false;
		for(int i=0; i<excludeUrl.length; i++){
			if("/".equals(excludeUrl[i]) ? reqUrl.equals(req.getContextPath() + "/") : reqUrl.contains(excludeUrl[i])){
				isExcludeUrl = true;
				break;
			}
		}

		if(isExcludeUrl == false){

			//세션 정보 확인
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("세션 정보 조회");
				}

				AuthenticationInfo authenticationInfo = (AuthenticationInfo) req.getSession().getAttribute("authenticationInfo");

				if ( authenticationInfo == null) {
					throw new BaseException(TYPE.WARN, "1173");
				}
				logger.info("user Id : {}" ,authenticationInfo.getUserId());

			} catch (Exception e) {

				// A missing session attribute arrives here as BaseException and is rethrown with
				// code 1173; any other failure, such as the attribute holding a different type and
				// failing the cast, becomes code 1001.
				if (e instanceof BaseException) {
					throw new BaseException(TYPE.WARN, "1173");
				} else {
					throw new BaseException(TYPE.WARN, "1001");
				}
			}
		}
		return true;
	}

	@Override
	public void postHandle(HttpServletRequest request,
		HttpServletResponse response,
		Object handler,
		ModelAndView modelAndView) throws
		Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("postHandle");
		}
	}

	@Override
	public void afterCompletion(HttpServletRequest request,
		HttpServletResponse response,
		Object handler, Exception ex) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("afterCompletion");
		}
	}

   /**
    * 아이피 허용 체크. 현재는 로그만 남기고 항상 허용한다.
    * @param ipadr
    * @return 항상 true
    */
	private boolean isValidIpadr(String ipadr) {

		boolean ret = true;

		if (logger.isDebugEnabled()) {
			logger.debug(ipadr);
		}

		return ret;
	}
}
