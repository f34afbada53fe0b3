/*
 * Serves POST endpoints under /init for the login screen: site admin contact info, a logout
 * acknowledgement, two password-change flows, the data for the self-registration form, and user
 * self-registration. Each handler builds a map under result, result code and message keys, and
 * Spring returns it as the response body. Password checks load the user through UserService and,
 * depending on the stored or configured password type, compare SHA-256 digests made by CmmUtil.
 * Registration inserts through LoginService and then, when the mailMessage templates are present,
 * mails the new user and the selected users through MailService. The value of connectMode decides
 * whether registration data comes from the request or from the prevAuthenticationInfo session
 * attribute.
 */
package com.garvitix.watchapm.web.login.controller;

import com.garvitix.watchapm.common.eventSend.service.MailService;
import com.garvitix.watchapm.common.eventSend.vo.MailVO;
import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.context.security.vo.PrevAuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.confMng.service.NodeGroupService;
import com.garvitix.watchapm.web.confMng.service.UserService;
import com.garvitix.watchapm.web.confMng.vo.UserVO;
import com.garvitix.watchapm.web.login.service.LoginService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The class-level mapping puts every handler below under /init and accepts POST only; the
 * method-level mappings add just the path.
 */
@Controller
@RequestMapping(value = "/init", method = RequestMethod.POST)
public class LoginController extends WebController {

	private final Logger logger = LoggerFactory.getLogger(LoginController.class);

	/**
	 * Configured password type; updatePwd stores it as the user's pwdTyp, and comparePasswd hashes
	 * the input only when the user's stored type equals it.
	 */
	@Value("#{appProp['user.pwdType']}")		String pwdType;
	@Value("#{appProp['site.admin.name']}")		String siteAdminName;
	@Value("#{appProp['site.admin.email']}")	String siteAdminEmail;
	/**
	 * When equal to "kt", registration details come from the prevAuthenticationInfo session
	 * attribute instead of the request; the value is also sent to clients by siteAdminInfo and
	 * selectRegUserInfo.
	 */
	@Value("#{appProp['connect.mode']}") public String connectMode;
	
	@Autowired private UserService 		userService;
	@Autowired private LoginService 	loginService;
	@Autowired private NodeGroupService nodeGroupService;
	@Autowired private MailService mailService;

	/**
	 * Optional mail templates keyed by mail type (body) and by mail type plus "Title" (subject);
	 * when no such bean exists, insertUser sends no mail.
	 */
	@Autowired(required=false) private Properties mailMessage;

	/** 
	 * 관리자 정보를 조회함.
	 * @return SITE_ADMIN_NM, SITE_ADMIN_EMAIL
	 * @throws Exception
	 */
	@RequestMapping("/siteAdminInfo")
	@ResponseBody
	public Map<String, Object> siteAdminInfo(
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		
		Map<String, Object> resultMap = new HashMap<String, Object>();

		// Unlike the password and registration handlers, this one writes the success code under
		// RESULT_CODE rather than RESULT.
		resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), SuccessFailCd.SUCCESS.getCode());
		resultMap.put("SITE_ADMIN_NM", siteAdminName);
		resultMap.put("SITE_ADMIN_EMAIL", siteAdminEmail);
		resultMap.put("connectMode",connectMode);

		return resultMap;
	}

	@RequestMapping("/logoutSuccess")
	@ResponseBody
	public Map<String, Object> logoutSuccess(
			HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		
		Map<String, Object> resultMap = new HashMap<String, Object>();

		// Only acknowledges the logout; nothing in this handler touches the session.
		resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), SuccessFailCd.SUCCESS.getCode());
		return resultMap;
	}

	/** 
	 * 비밀번호 변경.
	 * @param userId
	 * @param passwordIn1
	 * @param passwordIn2
	 * @param passwordIn3
	 * @return result 성공 여부
	 * @throws Exception
	 */
	@RequestMapping("/updateChgPwd")
	@ResponseBody
	public Map<String, Object> updateChgPwd(HttpServletRequest req, HttpServletResponse res,
		  @ModelAttribute(value = "userId") String userId,
		  @ModelAttribute(value = "password1") String passwordIn1,
		  @ModelAttribute(value = "password2") String passwordIn2,
		  @ModelAttribute(value = "password3") String passwordIn3)
			throws Exception {

		if(logger.isDebugEnabled()){
			logger.debug("LoginController.updateChgPwd");
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		Map<String, Object> userparm = new HashMap<String, Object>();

		// Working copies, so the sha256 branch below can replace them with digests.
		String password1 = passwordIn1;
		String password2 = passwordIn2;
		String password3 = passwordIn3;
		userparm.put("userId", userId);
		String pwdErrorCode = "";	// 비밀번호 에러시 에러응답값몰 사용
		// No session identity is used here: the account is chosen only by the submitted userId,
		// and its current password must match password1.
		UserVO user = this.userService.selectUser(userparm , true);

		if (user == null ) {
			if (logger.isDebugEnabled()) {
				logger.debug(this.getMessage("0102"));
			}
			// Each error code is also the message key passed to getMessage for both the debug log
			// and the response message.
			pwdErrorCode = "0102";
		}else {
			String pwdTyp = user.getPwdTyp();

			// Checks run in sequence and each failure overwrites pwdErrorCode, so the last failing
			// check decides the reported code; for example, mismatched new passwords (0124)
			// together with a wrong current password end as 0122.
			if (StringUtils.isEmpty(password1) ||
					StringUtils.isEmpty(password2) ||
					StringUtils.isEmpty(password3)) {
				if (logger.isDebugEnabled()) {
					logger.debug(this.getMessage("0151"));
				}
				pwdErrorCode = "0151";
				
			} else {
				if (!password2.equals(password3)) {
					if (logger.isDebugEnabled()) {
						logger.debug(this.getMessage("0124"));
					}
					pwdErrorCode = "0124";

				}
			}

			// For sha256 users all three inputs are hashed so they can be compared with the stored
			// digest, and password2 is then saved as a digest; for other types the values are
			// compared and stored as typed.
			if (StringUtils.equals(user.getPwdTyp(), "sha256")) {
				password1 = CmmUtil.makeSHA256(password1);
				password2 = CmmUtil.makeSHA256(password2);
				password3 = CmmUtil.makeSHA256(password3);
			}

			if (!StringUtils.equals(user.getPwd(), password1)) {
				if (logger.isDebugEnabled()) {
					logger.debug(this.getMessage("0122"));
				}
				pwdErrorCode = "0122";
			}
			// Rejects a new password equal to the current one, compared in the same form as the
			// stored value.
			if (user.getPwd().equals(password2)) {
				if (logger.isDebugEnabled()) {
					logger.debug(this.getMessage("0123"));
				}
				pwdErrorCode = "0123";
			}
		}

		// Only pwd and pwdChngDt are written and pwdTyp is left unchanged, so the stored form
		// stays consistent with the user's existing type.
		if(StringUtils.isEmpty(pwdErrorCode)){
			Map<String, Object> userM = new HashMap<String, Object>();
			userM.put("pwd",password2);
			userM.put("pwdChngDt", new Date());

			this.userService.updateUserByPk(user.getUserId(), userM);
			
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
			
		}else{
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), pwdErrorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), this.getMessage(pwdErrorCode));
		}
		
		return resultMap;
	}

	/**
	 * 비밀번호 변경.
	 * @param oldPwd
	 * @param pwd1
	 * @return result 
	 * @throws Exception
	 */
	@RequestMapping("/updatePwd")
	@ResponseBody
	public Map<String, Object> updatePwd(HttpServletRequest req, HttpServletResponse res,
		  @ModelAttribute(value = "oldPwd") String oldPwd,
		  @ModelAttribute(value = "pwd1") String pwd1,
		  AuthenticationInfo authenticationInfo)
			throws Exception {

		if(logger.isDebugEnabled()){
			logger.debug("LoginController.updatePwd");
		}
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		Map<String, Object> userparm = new HashMap<String, Object>();
		
		// Here the account comes from the authenticated session info, not from a request
		// parameter.
		userparm.put("userId", authenticationInfo.getUserId());
		String pwdErrorCode = "";	// 비밀번호 에러시 에러응답값몰 사용
		
		UserVO user = this.userService.selectUser(userparm, true);
		
		// All three failures below use the same code 0151, so the client cannot tell an empty old
		// password from a wrong one or from an empty new one.
		if (StringUtils.isEmpty(oldPwd)) {
			if (logger.isDebugEnabled()) {
				logger.debug(this.getMessage("0151"));
			}
			pwdErrorCode = "0151";
		}
		
		if( !comparePasswd(oldPwd, user)) {
			if (logger.isDebugEnabled()) {
				logger.debug(this.getMessage("0151"));
			}	
			pwdErrorCode = "0151";
		}
		
		if(StringUtils.isEmpty(pwd1)) {
			if (logger.isDebugEnabled()) {
				logger.debug(this.getMessage("0151"));
			}	
			pwdErrorCode = "0151";
		}
		
		// Response Data 가공 및 반환
		if(StringUtils.isEmpty(pwdErrorCode)){
			Map<String, Object> userM = new HashMap<String, Object>();
			
			// The new password is stored as a SHA-256 digest and the user's type is set to the
			// configured pwdType, so the next comparePasswd call for this user takes its hashing
			// branch.
			userM.put("pwdTyp",pwdType);
			userM.put("pwd",CmmUtil.makeSHA256(pwd1));
			userM.put("pwdChngDt", new Date());
			
			this.userService.updateUserByPk(user.getUserId(), userM);
			
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		}else{
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), pwdErrorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), this.getMessage(pwdErrorCode));
		}
		
		return resultMap;
	}
	
	/**
	 * 이력없는 사용자 등록 정보를 조회한다.
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/selectRegUserInfo")
	@ResponseBody
	public Map<String, Object> selectNodeGroup(HttpServletRequest req, HttpServletResponse res) throws Exception {

		if (logger.isDebugEnabled()) logger.debug("selectNodeGroup Start");
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Empty condition map, passed as-is to selectNodeGroups below.
		Map<String, Object> cond = new HashMap<String, Object>();
 
		String errorCode = "";	// 에러응답값몰 사용
		
		// Read from the session on every call, but only the kt branch uses it.
		PrevAuthenticationInfo prevAuthenticationInfo = (PrevAuthenticationInfo) req.getSession().getAttribute("prevAuthenticationInfo");

		
		// In kt mode the form is pre-filled from the session identity; agencyName and phone are
		// the response keys for the agency and telephone values.
		if(StringUtils.equals(this.connectMode,"kt")) {
			// 사용자 정보 설정
			Map<String, Object> regUserInfo = new HashMap<String, Object>();
			regUserInfo.put("userId",   prevAuthenticationInfo.getUserId());
			regUserInfo.put("userNm",   prevAuthenticationInfo.getUserNm());
			regUserInfo.put("cmpnNm",   prevAuthenticationInfo.getCmpnNm());
			regUserInfo.put("agencyName", prevAuthenticationInfo.getAgencyNm());
			regUserInfo.put("deptNm",   prevAuthenticationInfo.getDeptNm());
			regUserInfo.put("phone",    prevAuthenticationInfo.getTelNo());
			regUserInfo.put("email",    prevAuthenticationInfo.getEmail());
	
			regUserInfo.put("connectMode",    this.connectMode);
	
			resultMap.put("regUserInfo", regUserInfo);
		}
		
		if(StringUtils.isEmpty(errorCode)){

			// 노드그룹 조회
			List<Map<String, Object>> nodeGroups = this.nodeGroupService.selectNodeGroups(cond);

			resultMap.put("nodeGroups", nodeGroups);
			
			// Response Data 가공 및 반환
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		}else{
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), this.getMessage(errorCode));
		}
		
		if (logger.isDebugEnabled()) logger.debug("selectNodeGroup End");
		return resultMap;
	}
	
	/**
	 * 사용자를 등록한다.
	 * @param userId
	 * @param userNm
	 * @param deptNm
	 * @param telNo
	 * @param email
	 * @param svcGrpList
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/insertUser")
	@ResponseBody
	public Map<String, String> insertUser(
			HttpServletRequest req, HttpServletResponse res
			,@RequestParam(value="userId" ,  required = false , defaultValue = "") String userId
			,@RequestParam(value="userNm" ,  required = false , defaultValue = "") String userNm
			,@RequestParam(value="deptNm" ,  required = false , defaultValue = "") String deptNm
			,@RequestParam(value="phone" ,   required = false , defaultValue = "") String telNo
			,@RequestParam(value="email" , required = false , defaultValue = "") String email
			,@RequestParam(value="svcGrpList", required = false , defaultValue = "") String svcGrpList
			) throws Exception {

		if (logger.isDebugEnabled()) logger.debug("insertUser Start");
		
		String errorCode = "";	// 에러응답값몰 사용
		Map<String, String> resultMap = new HashMap<String, String>();

		// 인증 정보 조회
		PrevAuthenticationInfo prevAuthenticationInfo = new PrevAuthenticationInfo();

		// Outside kt mode the identity is built from the submitted fields; in kt mode it must
		// already be in the session and its userId must equal the submitted one, giving 0010 when
		// absent and 0011 when different.
		if (!StringUtils.equals(this.connectMode, "kt")) { 
			prevAuthenticationInfo.setUserId	(userId);
			prevAuthenticationInfo.setUserNm	(userNm);
			prevAuthenticationInfo.setEmail		(email);
		}else {
			prevAuthenticationInfo = (PrevAuthenticationInfo) req.getSession().getAttribute("prevAuthenticationInfo");
		}
		
		// 아이디, 이름 필수 입력
		if(StringUtils.isEmpty(userId) || StringUtils.isEmpty(userNm)){
			errorCode = "0101";
		}else{
			// kt connectmode 체크
			if (StringUtils.equals(this.connectMode,"kt") && prevAuthenticationInfo == null) {
				errorCode = "0010";
			} else if (StringUtils.equals(this.connectMode,"kt") && !StringUtils.equals(userId, prevAuthenticationInfo.getUserId())) {
				errorCode = "0011";
			}
		}
		
		Map<String, Object> userparm = new HashMap<>();
		userparm.put("userId", userId);
		
		// 아이디 중복 검사
		if (userService.selectCountUser(userparm) > 0) {
			errorCode = "0103";
		}

		if(StringUtils.isEmpty(errorCode)){
			// userCd is set to the same value as userId, every self-registered account gets
			// userTyp "user", and the client address is recorded as userIp.
			UserVO user = new UserVO();
			user.setUserId(userId);
			user.setUserCd(userId);
			user.setUserNm(userNm);
			user.setDeptNm(deptNm);
			user.setMobile(telNo);
			user.setEmail(email);
			user.setUserTyp("user");
			user.setUserIp(req.getRemoteAddr());

			int regCnt = 0;
			// A failed insert becomes DBERR0 and leaves regCnt at 0, which skips both notification
			// steps below.
			try {
				regCnt = this.loginService.insertUser(user, svcGrpList);
			} catch (Exception e) {
				errorCode = "DBERR0";  // DB 입력 실패
				logger.error(e.getMessage());
			}
			// 사용자 등록 알림
			if(regCnt > 0) {
				
				// The registrant is mailed only when templates exist and an email is known; in the
				// UserReg body, #user_nm# is replaced by the registrant's name.
				if(mailMessage != null && StringUtils.isNotEmpty(prevAuthenticationInfo.getEmail())){
					
					MailVO mailVO = new MailVO();
					mailVO.setMailType("UserReg");
					mailVO.setRcvNm(prevAuthenticationInfo.getUserNm());
					mailVO.setRcvMailAddr(prevAuthenticationInfo.getEmail());
					
					String title = mailMessage.getProperty(mailVO.getMailType() + "Title");
					mailVO.setMailTitle(title);
					
					String contents = mailMessage.getProperty(mailVO.getMailType());
					
					contents = StringUtils.replace(contents, "#user_nm#", prevAuthenticationInfo.getUserNm());
					mailVO.setMailMessage(contents);
	
					mailService.sendMail(mailVO);
				}
				
				// With a userNm request parameter the recipients are limited to unlocked admin
				// users; without one the condition map stays empty.
				Map<String, Object> cond = new HashMap<String, Object>();
				if (req.getParameter("userNm") != null) {
					cond.put("userTyp", "admin");
					cond.put("lockedYn", "N");
				}
				
				List<UserVO> users = userService.selectUsers(cond);
				// The mailMessage check sits in the loop condition, so no admin mail is built when
				// templates are absent; each recipient gets the UserRegToAdmin body with
				// #admin_nm# replaced by their own name.
				for (int i=0; mailMessage != null && i<users.size(); i++) {
					MailVO mailVO = new MailVO();
					mailVO.setMailType("UserRegToAdmin");
					mailVO.setRcvNm(users.get(i).getUserNm());
					
					mailVO.setRcvMailAddr(prevAuthenticationInfo.getEmail());
					mailVO.setRcvMailAddr(users.get(i).getEmail());
					
					String title = mailMessage.getProperty(mailVO.getMailType() + "Title");
					mailVO.setMailTitle(title);
					
					String contents = mailMessage.getProperty(mailVO.getMailType());
					contents = StringUtils.replace(contents, "#admin_nm#", users.get(i).getUserNm());
					mailVO.setMailMessage(contents);

					mailService.sendMail(mailVO);
				}
			}
		}

		// Response Data 가공 및 반환
		if(StringUtils.isNotEmpty(errorCode)){
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), this.getMessage(errorCode));

		}else{
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());

		}

		if (logger.isDebugEnabled()) logger.debug("insertUser End");
		return resultMap;
	}

	// 설정된 비밀번호 유형과 같으면 SHA-256 해시로 비교
	private boolean comparePasswd(String passwd, UserVO user) {
		// Example: with pwdType "sha256" and a user whose pwdTyp is "sha256", the input is hashed
		// before it is compared with the stored value.
		if (StringUtils.equals(pwdType, user.getPwdTyp())) {
			return CmmUtil.makeSHA256(passwd).equals(user.getPwd());
		}
		// Any other stored type is compared as raw text.
		return passwd.equals(user.getPwd());
	}
}
