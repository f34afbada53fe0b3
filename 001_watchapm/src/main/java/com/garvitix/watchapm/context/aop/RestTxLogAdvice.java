/*
 * Around advice that runs a controller-level call, records a history row for signed-in users and
 * writes debug traces, on both success and failure. Before proceeding it captures the client
 * address, request URI, the arguments joined as text and the target type and method names; these
 * locals are shared by the error log, the history row and the debug output. Any Exception from the
 * call is logged and rewrapped as a BaseException. The outer catch repeats the history and debug
 * step before rethrowing, and the success path repeats it before returning. URIs containing an
 * excluded fragment skip both history and debug output.
 */
package com.garvitix.watchapm.context.aop;

import com.garvitix.watchapm.common.exception.BaseException;
import com.garvitix.watchapm.common.exception.TARGET;
import com.garvitix.watchapm.common.exception.TYPE;
import com.garvitix.watchapm.common.util.DateUtil;
import com.garvitix.watchapm.context.mvc.vo.RequestVO;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.service.CommonService;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.common.vo.LogHistVO;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class RestTxLogAdvice {

	private final Logger logger = LoggerFactory.getLogger(RestTxLogAdvice.class);
	
	/**
	 * Field-injected, so this advice must be created as a Spring bean for history inserts to work.
	 */
	@Autowired
	private CommonService commonService;
	
	/**
	 * Matched with contains(), not equality, so "/app/dashBoardList" is also excluded because it
	 * contains "/dashBoard".
	 */
	private final String[] excludeUrl =
		{
			"/dashBoard",
			"/cmmn/authInfo",
			"/notice/listNotice"
			
		};
	
	public Object restTxProcess(ProceedingJoinPoint pjp) throws Throwable {
		Object ret = null;
		// Holds the client address and URI read at entry, so the history row and debug lines use
		// the values captured before the target ran.
		RequestVO thrdRqtVO = RequestVO.newRequestVO();

		String objectName = null;
		String methodName = null;
		StringBuilder payload = null;
		
		try {
			try {
				thrdRqtVO.setRemoteAddr(((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getRemoteAddr());
				thrdRqtVO.setRequestURI(((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getRequestURI());
				
				// Joins non-null arguments with ", ", so arguments ("a", null, 5) give "a, 5"; an
				// empty or null argument array leaves it empty.
				payload = new StringBuilder();
				if(pjp.getArgs() != null) {
					for (Object obj : pjp.getArgs()) {
						if(obj != null) {
							if(payload.length() > 0) payload.append(", ");
							payload.append(obj.toString());
						}
					}
				}
				
				// Set only after the arguments are read; if an earlier step fails, the error log
				// prints "null" for both names.
				objectName = pjp.getSignature().getDeclaringTypeName();
				methodName = pjp.getSignature().getName();
				
				// ret stays null when this throws, so the failure path's debug output never prints
				// a response.
				ret = pjp.proceed();
			} catch (Exception e) {
				logger.error("RequestInfo : {}", new StringBuilder(String.valueOf(objectName)).append(".").append(methodName).append("\n")
	                    .append(payload.toString()).toString());
				logger.error("ResponseInfo : {}", ExceptionUtils.getFullStackTrace(e));
				
				// A BaseException keeps its error code and parameters in the new exception; any
				// other Exception becomes a BaseException carrying only its message. Both use
				// TYPE.INFO and TARGET.SYSTEM.
				if(e instanceof BaseException) {
					BaseException bse = (BaseException) e;
					throw new BaseException(TYPE.INFO, TARGET.SYSTEM, bse.getErrorCode(), bse.getParamArray());
				} else {
					throw new BaseException(TYPE.INFO, TARGET.SYSTEM, e.getMessage());
				}
			}
		} catch (Throwable e) {
			// 예외가 발생한 경우에도 이력을 남긴 뒤 다시 던진다.
			boolean isExcludeUrl = false;
			
			// Only URIs outside the exclusion list get a history row and debug output on the
			// failure path.
			for (int i = 0; i < excludeUrl.length; i++) {
				if (((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getRequestURI().contains(excludeUrl[i])) {
					isExcludeUrl = true;
					break;
				}
			}
				
			AuthenticationInfo authenticationInfo = (AuthenticationInfo) ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getSession().getAttribute("authenticationInfo");

		
		if(!isExcludeUrl)
		{
			if(authenticationInfo != null) {
				// 로그 히스토리 insert
				LogHistVO logHistVO = new LogHistVO();

				// Both IDs recorded: userId for the history's user and userCd as the input user.
				logHistVO.setLogId(CmmUtil.getDtId());
				logHistVO.setUserId(authenticationInfo.getUserId());
				logHistVO.setUserIp(thrdRqtVO.getRemoteAddr());
				logHistVO.setRequestUri(thrdRqtVO.getRequestURI());
				logHistVO.setObjectName(objectName);
				logHistVO.setMethodName(methodName);
				logHistVO.setInptUid(authenticationInfo.getUserCd());
				logHistVO.setInptDt(DateUtil.currentDate());
					
				// A failed insert is only logged, so the exception being handled is still the one
				// rethrown below.
				try {
					commonService.insertLogHist(logHistVO);
				} catch (Exception e1) {
					if(logger.isErrorEnabled()) {
						logger.error(e1.getMessage());
					}
				}
					
			}
			if (logger.isDebugEnabled()) {
				logger.debug("OutTime : {}",DateUtil.currentDate());
				logger.debug("ClientIp : {}", thrdRqtVO.getRemoteAddr());
				logger.debug("RequestUri : {}", thrdRqtVO.getRequestURI());
				logger.debug("RequestInfo : {}", new StringBuilder(String.valueOf(objectName)).append(".").append(methodName).append("\n")
						.append(payload.toString()).toString());
				
				if(ret != null)
					logger.debug("ResponseInfo : {}", ret.toString());
			}
			}
			
			// Callers receive the rewrapped BaseException, or an Error unchanged, since the inner
			// catch handles only Exception.
			throw e;
		}

		// Success path: same exclusion check, history insert and debug output as the failure path,
		// then the target's result is returned.
		boolean isExcludeUrl = false;
		for (int i = 0; i < excludeUrl.length; i++) {
			if (((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getRequestURI().contains(excludeUrl[i])) {
				isExcludeUrl = true;
				break;
			}
		}

		

		AuthenticationInfo authenticationInfo = (AuthenticationInfo) ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getSession().getAttribute("authenticationInfo");
		
		if(!isExcludeUrl)
		{
			if(authenticationInfo != null) {
				// 로그 히스토리 insert
				LogHistVO logHistVO = new LogHistVO();

				logHistVO.setLogId(CmmUtil.getDtId());
				logHistVO.setUserId(authenticationInfo.getUserId());
				logHistVO.setUserIp(thrdRqtVO.getRemoteAddr());
				logHistVO.setRequestUri(thrdRqtVO.getRequestURI());
				logHistVO.setObjectName(objectName);
				logHistVO.setMethodName(methodName);
				logHistVO.setInptUid(authenticationInfo.getUserCd());
				logHistVO.setInptDt(DateUtil.currentDate());
				// Swallowing insert errors keeps a history failure from replacing a successful
				// result.
				try {
					commonService.insertLogHist(logHistVO);
				} catch (Exception e) {
					if(logger.isErrorEnabled()) {
						logger.error(e.getMessage());
					}
				}
			}

			if (logger.isDebugEnabled()) {
				logger.debug("OutTime : {}", DateUtil.currentDate());
				logger.debug("ClientIp : {}", thrdRqtVO.getRemoteAddr());
				logger.debug("RequestUri : {}", thrdRqtVO.getRequestURI());
				logger.debug("RequestInfo : {}", new StringBuilder(String.valueOf(objectName)).append(".").append(methodName).append("\n")
						.append(payload.toString()).toString());
				
				if(ret != null)
					logger.debug("ResponseInfo : {}", ret.toString());
			}
		}
	
		return ret;
	}
}
