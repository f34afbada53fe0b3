/*
 * Spring MVC controller under /cmmn that answers JSON calls for the signed-in user's profile and
 * license warnings, the server clock, logout, and the user's agent list. User data comes from the
 * AuthenticationInfo argument resolved for each request. License state comes from WatchSvrService,
 * and the connection mode from application properties. Each handler builds a fresh map or list, so
 * the controller keeps no per-request state.
 */
package com.garvitix.watchapm.web.common.controller;

import scouter.util.LinkedMap;
import com.garvitix.watchapm.common.server.service.WatchSvrService;
import com.garvitix.watchapm.common.server.vo.LicenseVO;
import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.CommonConst;
import com.garvitix.watchapm.web.common.consts.WebConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.logout.SecurityContextLogoutHandler;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Common Menu
 * 
 * 
 */
@Controller
@RequestMapping("/cmmn")
public class CommonController extends WebController {

	Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private WatchSvrService watchSvrService;
	
	/**
	 * Read from the appProp properties bean when the controller is created, and echoed to the
	 * client inside userInfo.
	 */
	@Value("#{appProp['connect.mode']}")
	public String connectMode;
	
	/**
	 * 사용자인증 정보 가져오기
	 *
	 */
	@RequestMapping("/authInfo")
	@ResponseBody
	public Map<String, Object> authInfo(HttpServletRequest req, AuthenticationInfo authenticationInfo) throws Exception {
		
		if (logger.isDebugEnabled()) {
			logger.debug("CommonController.authInfo");
		}
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		Map<String, Object> userInfo = new HashMap<String, Object>();
		
		// A null or empty user id counts as not logged in. The else branch then returns only the
		// anonymous name, Duplicated false and a blank licenseMsg, with no userInfo key.
		if (!StringUtils.isEmpty(authenticationInfo.getUserId())) {
			userInfo.put("userId", authenticationInfo.getUserId());
			userInfo.put("userCd", authenticationInfo.getUserCd());
			userInfo.put("userNm", authenticationInfo.getUserNm());
			userInfo.put("userTyp", authenticationInfo.getUserTyp());
			userInfo.put("deptNm", authenticationInfo.getDeptNm());
			userInfo.put("mobile", authenticationInfo.getMobile());
			userInfo.put("mobileAlertYn", authenticationInfo.getMobileAlertYn());
			userInfo.put("pushAlertYn", authenticationInfo.getPushAlertYn());
			userInfo.put("email", authenticationInfo.getEmail());
			userInfo.put("emailAlertYn", authenticationInfo.getEmailAlertYn());
			userInfo.put("connectMode", connectMode);
			userInfo.put("sqlParmAuthYn", authenticationInfo.getSqlParmAuthYn());
			userInfo.put("sqlExecAuthYn", authenticationInfo.getSqlExecAuthYn());
			userInfo.put("threadActAuthYn", authenticationInfo.getThreadActAuthYn());
			userInfo.put("eventSetAuthYn", authenticationInfo.getEventSetAuthYn());
			resultMap.put("userInfo", userInfo);
			resultMap.put("name", authenticationInfo.getUserId());
			resultMap.put("Duplicated", false);
			LinkedMap<Integer, LicenseVO> svrLicenseKeyMap = watchSvrService.getSvrLicenseKeyMap();
			// Builds an HTML fragment listing each server whose license check failed while its
			// network is up. Healthy or unreachable servers add nothing, so an empty string means
			// there is no warning.
			StringBuffer str = new StringBuffer();
			Enumeration<LicenseVO> licenses = svrLicenseKeyMap.values();
			while (licenses.hasMoreElements()) {
				LicenseVO licenseVO = licenses.nextElement();
				if (!licenseVO.isLicenseStat() && licenseVO.isNetworkStat()) {
					str.append(licenseVO.getNodeName()).append("<br>").append(licenseVO.getIpAddress()).append("<br>");
					// A blank error message falls back to a generic label asking for a license
					// check.
					if (StringUtils.isEmpty(licenseVO.getLicenseErrorMsg())) {
						str.append("<b> 라이센스 확인 필요<b>").append("<br><br>");
					} else {
						str.append("<b>").append(licenseVO.getLicenseErrorMsg()).append("<b>").append("<br><br>");
					}
				}
			}
			
			resultMap.put("licenseMsg", str.toString());
			
		} else {
			resultMap.put("name", WebConstant.ANONYMOUS);
			resultMap.put("Duplicated", false);
			resultMap.put("licenseMsg", "");
		}
		
		return resultMap;
	}

	@RequestMapping("/serverDate")
	@ResponseBody
	public Map<String, Object> serverDate(HttpServletRequest req) throws Exception {
		
		if (logger.isDebugEnabled()) {
			logger.debug("CommonController.serverDate");
		}
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. The
		// single 'S' prints milliseconds unpadded, so 7 ms shows as "7" and 123 ms as "123".
		SimpleDateFormat sdf = new SimpleDateFormat(CommonConst.DATE_FORMAT_01, Locale.KOREA);
		
		// One timestamp feeds both values, so timeMillis and timeFormat always describe the same
		// instant.
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		
		resultMap.put("timeMillis", time);
		resultMap.put("timeFormat", sdf.format(date));
		
		return resultMap;
	}
	
	@RequestMapping("/logout")
	@ResponseBody
	public Map<String, Object> logout(HttpServletRequest req, HttpServletResponse res) throws Exception {
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		Authentication auth;
		
		try {
			auth = SecurityContextHolder.getContext().getAuthentication();
			
			// With no authentication there is nothing to clear, yet the response still reports
			// result 1.
			if(auth != null){
				SecurityContextLogoutHandler securityContextLogoutHandler = new SecurityContextLogoutHandler();
				// By default SecurityContextLogoutHandler invalidates the HTTP session and clears
				// the security context.
				securityContextLogoutHandler.logout(req, res, auth);
			}
			
			resultMap.put("result", 1);
		}catch(Exception e){
			// Any failure during logout is swallowed and reported to the client as result 0.
			resultMap.put("result", 0);
		}
		
		return resultMap;
	}
	
	@RequestMapping("/agentNodeList")
	@ResponseBody
	public List<Map<String, Object>> agentNodeList(
			HttpServletRequest req,
			@RequestParam("family") String family,
			AuthenticationInfo authenticationInfo) throws Exception {
		
		if (logger.isDebugEnabled()) {
			logger.debug("CommonController.agentNodeList");
		}
		
		List<Map<String, Object>> values = new ArrayList<Map<String, Object>>();
		
		// Returns an empty list rather than null when no authentication info was resolved.
		if(authenticationInfo == null){
			return values;
		}
		
		
		// Whatever getAgentList returns, including null, is passed back to the client unchanged.
		values = authenticationInfo.getAgentList();
		
		return values;
	}
}
