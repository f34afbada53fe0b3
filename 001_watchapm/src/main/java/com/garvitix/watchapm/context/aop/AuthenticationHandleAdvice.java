/*
 * Around advice that fills any AuthenticationInfo argument of the advised method with the
 * logged-in user's values kept in the HTTP session under "authenticationInfo", then runs the
 * method. It reads the request bound to the current thread, looks up the session object, copies
 * every field from it onto each matching argument, and proceeds with the argument array.
 */
package com.garvitix.watchapm.context.aop;

import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Holds no state, so one instance can serve concurrent requests; all per-call data comes from the
 * join point and the current request.
 */
public class AuthenticationHandleAdvice {

	/**
	 * Must run on a thread with a request bound to it, because the cast and getRequest() call rely
	 * on RequestContextHolder returning attributes; the method's return value is whatever the
	 * target method returns.
	 */
	public Object authenticationHandleProcess(ProceedingJoinPoint joinPoint) throws Throwable {
		// getSession() with no argument creates a session when none exists, so the attribute
		// lookup below gets a session object even for a first-time visitor and then simply finds
		// no value.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
		
		// 세션에 저장되어있는 AuthenticationInfo 객체를 꺼낸다.
		AuthenticationInfo authenticationInfo = (AuthenticationInfo) request.getSession().getAttribute("authenticationInfo");
		
		// With no session object the loop is skipped and the target receives its arguments exactly
		// as bound by the caller. Because the setters change the argument objects themselves, the
		// copied values reach the target through proceed, and fields the caller had set are
		// overwritten; with two AuthenticationInfo parameters, both are filled.
		if(authenticationInfo != null)
		{
			// joinPoint.getArgs() 는 AOP의 대상이 되는 메소드의 파라미터의 집합이다.
			for(int i=0; i<joinPoint.getArgs().length; i++)
			{
				// 파라미터중 AuthenticationInfo가 있을경우
				if(joinPoint.getArgs()[i] instanceof AuthenticationInfo)
				{
					// 세션에 저장되어있는 AuthenticationInfo 객체의 값을 수동으로 주입한다.
					((AuthenticationInfo)joinPoint.getArgs()[i]).setUserId(authenticationInfo.getUserId());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setUserCd(authenticationInfo.getUserCd());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setUserNm(authenticationInfo.getUserNm());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setDeptNm(authenticationInfo.getDeptNm());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setMobile(authenticationInfo.getMobile());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setMobileAlertYn(authenticationInfo.getMobileAlertYn());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setEmail(authenticationInfo.getEmail());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setEmailAlertYn(authenticationInfo.getEmailAlertYn());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setUserIp(authenticationInfo.getUserIp());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setPwdChngDt(authenticationInfo.getPwdChngDt());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setPwdTyp(authenticationInfo.getPwdTyp());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setLockedYn(authenticationInfo.getLockedYn());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setUserTyp(authenticationInfo.getUserTyp());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setSeq(authenticationInfo.getSeq());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setLoginFailCnt(authenticationInfo.getLoginFailCnt());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setLastLoginDt(authenticationInfo.getLastLoginDt());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setSqlParmAuthYn(authenticationInfo.getSqlParmAuthYn());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setSqlExecAuthYn(authenticationInfo.getSqlExecAuthYn());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setThreadActAuthYn(authenticationInfo.getThreadActAuthYn());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setEventSetAuthYn(authenticationInfo.getEventSetAuthYn());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setPushAlertYn(authenticationInfo.getPushAlertYn());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setMbrs(authenticationInfo.getMbrs());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setAgentList(authenticationInfo.getAgentList());
					((AuthenticationInfo)joinPoint.getArgs()[i]).setNodeList(authenticationInfo.getNodeList());
				}
			}
		}

		// 값이 변경된 joinPoint.getArgs() 로 대상 메소드를 실행한 결과를 리턴한다.
		return joinPoint.proceed(joinPoint.getArgs());

	}

}
