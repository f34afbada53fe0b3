/*
 * Serves user administration requests under /confMng, all bound to POST: paged listing and Excel
 * export, filtered lookups, node-group and membership lookups, single-user fetch, create, update,
 * single and bulk delete, and a self-service profile update. Most handlers build a condition or
 * value map from request parameters or a bound UserVO, pass it to UserService or NodeGroupService,
 * and return a map holding a result code plus, on failure, an error code and its message from the
 * inherited getMessage. Validation steps write into one errorCode string, so a later failing check
 * overwrites an earlier code, and an empty string means the work goes ahead. Create and update
 * both rebuild the user's service-group membership by deleting every row for the user and then
 * inserting one row per comma-separated node group id. The default password, password type,
 * default IP and connect mode come from appProp configuration.
 */
package com.garvitix.watchapm.web.confMng.controller;

import com.garvitix.watchapm.common.eventSend.service.MailService;
import com.garvitix.watchapm.common.eventSend.vo.MailVO;
import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.confMng.service.NodeGroupService;
import com.garvitix.watchapm.web.confMng.service.UserService;
import com.garvitix.watchapm.web.confMng.vo.UserSvcGroupMbrVO;
import com.garvitix.watchapm.web.confMng.vo.UserVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * 사용자 컨트롤러
 */
@Controller
@RequestMapping(value="/confMng", method={RequestMethod.POST})
public class UserController extends WebController { 
	
    private static Logger logger = LoggerFactory.getLogger(UserController.class);

    // Written as the stored userIp when updateUser receives gubun "ip".
    @Value("#{appProp['default.ip.address']}")
    private String defaultIpAddress;
	
	// Assigned as the password of every new user and on updateUser with gubun "pwd"; it is stored
	// as configured, paired with pwdType.
	@Value("#{appProp['default.password']}")
    private String defaultPasswd;

	// Password type recorded alongside defaultPasswd so the stored value is tagged with the
	// matching type.
	@Value("#{appProp['user.pwdType']}")
    private String pwdType;

	// Sent to the client by selectUsers, and it decides whether addUser requires a user name.
	@Value("#{appProp['connect.mode']}")
	private String connectMode;
	
	@Autowired
    private UserService userService;
	@Autowired
    private Properties mailMessage;
    @Autowired
    private MailService mailService;
    @Autowired
    private NodeGroupService nodeGroupService;


    
    @RequestMapping("/listUser")
    @ResponseBody
    public Map<String, Object> listUser(HttpServletRequest req, 
    		AuthenticationInfo authenticationInfo) throws Exception {
    	if(logger.isDebugEnabled()) {
    		logger.debug("UserController.listUser");
    	}
    	
    	// NumberUtils.toInt falls back to the default when the parameter is missing or not
    	// numeric, giving page 1 and 15 rows per page.
    	int pageNo = NumberUtils.toInt(req.getParameter("pageNo"), 1);
    	int countPerPage = NumberUtils.toInt(req.getParameter("countPerPage"), 15);
    	
    	// Excel mode comes from either the excel=1 parameter or the request attribute mode=excel,
    	// which exportUser sets before calling this method.
    	boolean isExcel = "1".equals(req.getParameter("excel")) || "excel".equals(req.getAttribute("mode"));
    	
    	// if excel, force to get 1000 rows
    	if(isExcel) {
    		pageNo = 1;
    		countPerPage = 1000;
    	}
    	
    	// Rows to skip before the requested page; for example page 3 with 15 per page gives (3 -
    	// 1) * 15 = 30.
    	int skipCnt = (pageNo - 1) * countPerPage;
    	
        Map<String, Object> cond = new HashMap<String, Object>();	// 조건
    	
    	// A filter is added only when its parameter is present; an empty value is still added as
    	// an empty string.
    	if(req.getParameter("sch_userId")!=null) cond.put("userId", req.getParameter("sch_userId"));
    	if(req.getParameter("sch_userNm")!=null) cond.put("userNm", req.getParameter("sch_userNm"));
    	
    	cond.put("skipCnt", skipCnt);
        cond.put("countPerPage", countPerPage);
    	
    	Map<String, Object> resultMap = new HashMap<String, Object>();
    	           
        // The count and the page query share one cond map, so the total reflects the same name and
        // id filters as the returned rows.
        long totalCount = userService.selectCountUser(cond);
        resultMap.put("totalCount", totalCount);
        List<UserVO> users = userService.selectUsers(cond);
	    resultMap.put("users", users);
	    
	    // Success is set without a role check, unlike selectUsers.
	    resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
	    
	    return resultMap;
    }
    
    @RequestMapping("/selectUsers")
    @ResponseBody
    public Map<String, Object> selectUsers(HttpServletRequest req, 
    		AuthenticationInfo authenticationInfo) throws Exception {
    	if(logger.isDebugEnabled()) {
    		logger.debug("UserController.selectUsers");
    	}
    	
    	Map<String, Object> resultMap = new HashMap<String, Object>();
    	
    	String errorCode = "";
    	
    	// Only a caller whose user type is "admin" passes; any other type, including null, sets
    	// 0999 and skips the query.
    	if(!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
    			&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
    		if(logger.isDebugEnabled()) {
    			logger.debug(getMessage("0999"));
    		}
    		errorCode = "0999";
    	}
    	
    	Map<String, Object> cond = new HashMap<String, Object>();	// 조건
    	
    	// These filters take unprefixed parameter names, unlike listUser's sch_ names, and no
    	// paging keys are set.
    	if(req.getParameter("userNm")!=null) cond.put("userNm", req.getParameter("userNm"));
    	if(req.getParameter("userId")!=null) cond.put("userId", req.getParameter("userId"));
    	if(req.getParameter("lockedYn")!=null) cond.put("lockedYn", req.getParameter("lockedYn"));
    	if(req.getParameter("approvalStts")!=null) cond.put("approvalStts", req.getParameter("approvalStts"));

    	if(StringUtils.isEmpty(errorCode)) {
	        
    		List<UserVO> users = userService.selectUsers(cond);
    	    resultMap.put("users", users);
    	    // 접속모드
    	    resultMap.put("connectMode", connectMode);
    	    resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
    	    
    	} else {
    		// On denial the response has no users key, only the failure code, error code and
    		// message.
    		resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
    		resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
    		resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
    	}
    	
	    return resultMap;
    }
    
    @RequestMapping(value="/exportUser", method={RequestMethod.POST})
    public ModelAndView exportUser(HttpServletRequest req, HttpServletResponse response,
    		AuthenticationInfo authenticationInfo) throws Exception {
    	if(logger.isDebugEnabled()) {
    		logger.debug("UserController.exportUser");
    	}
    	// The view receives every entry of listUser's map, such as users, totalCount and the
    	// result code.
    	ModelAndView model = new ModelAndView("org/UserExport");
    	// Must be set before listUser runs, because listUser reads this attribute to force page 1
    	// with up to 1000 rows.
    	req.setAttribute("mode", "excel");
        model.addAllObjects(listUser(req, authenticationInfo));
        return model;
    }
    
    @RequestMapping(value="/selectNodeGroup", method={RequestMethod.POST})
    @ResponseBody
    public Map<String, Object> selectNodeGroup(HttpServletRequest req, 
                    HttpServletResponse res, AuthenticationInfo authenticationInfo) throws Exception {
    	if(logger.isDebugEnabled()) {
    		logger.debug("UserController.selectNodeGroup");
    	}
    	
        Map<String, Object> resultMap = new HashMap<String, Object>();
        
        String errorCode = "";
        
        if(StringUtils.isEmpty(errorCode)) {
            // An empty condition map is passed, so no filter from this request reaches the node
            // group query.
            Map<String, Object> cond = new HashMap<String, Object>();
            List<Map<String, Object>> nodeGroups = nodeGroupService.selectNodeGroups(cond);
            resultMap.put("nodeGroups", nodeGroups);
            
            resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
        } else {
            resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
            resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
            resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
        }
        if(logger.isDebugEnabled()) {
            logger.debug("selectNodeGroup End");
        }
        
        return resultMap;
    }
    @RequestMapping(value="/selectUserSvcGroupMbrByUserId", method={RequestMethod.POST})
    @ResponseBody
    public Map<String, Object> selectUserSvcGroupMbrByUserId(HttpServletRequest req, 
                    HttpServletResponse res, AuthenticationInfo authenticationInfo) throws Exception {
        if(logger.isDebugEnabled()) {
            logger.debug("UserController.selectUserSvcGroupMbrByUserId");
        }
        List<UserSvcGroupMbrVO>svcGroupMbrs = new ArrayList<UserSvcGroupMbrVO>();
        Map<String, Object> userParm = new HashMap<String, Object>();
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // The id is passed through as given; a missing parameter gives a null userId in the map.
        String userId = req.getParameter("userId");
        userParm.put("userId", userId);
        svcGroupMbrs = userService.selectUserSvcGroupMbrByUserId(userParm);
        // Memberships are returned under the key "nodeGroups", the same key selectNodeGroup uses,
        // and no result code is added.
        resultMap.put("nodeGroups", svcGroupMbrs);
        
        return resultMap;
    }
    
    
    
    @RequestMapping(value="/getUser", method={RequestMethod.POST})
    @ResponseBody
    public UserVO getUser(HttpServletRequest req, 
    		@ModelAttribute("userId") String userId, BindingResult bindingResult,
    		AuthenticationInfo authenticationInfo) throws Exception {
    	if(logger.isDebugEnabled()) {
    		logger.debug("UserController.getUser");
    	}
    
    	// The UserVO itself is the response body rather than a result map.
    	Map<String, Object>userparm = new HashMap<String, Object>();
    	userparm.put("userId", userId);
    	UserVO user = userService.selectUser(userparm,false);
	    return user;
    }
    
    @RequestMapping("/addUser")
    @ResponseBody
    public Map<String, String> addUser(HttpServletRequest req, 
    		@ModelAttribute("user") UserVO user, BindingResult bindingResul,
    		AuthenticationInfo authenticationInfo) throws Exception {
    	if(logger.isDebugEnabled()) {
    		logger.debug("UserController.addUser");
    	}
    	
    	Map<String, String> resultMap = new HashMap<String, String>();
    	
    	String errorCode = "";
    	
    	// Checks run in order and each failing one overwrites errorCode, so the admin check placed
    	// last makes 0999 win over 0101.
    	if(StringUtils.isEmpty(user.getUserId())) {
    		if(logger.isDebugEnabled()) {
    			logger.debug(getMessage("0101"));
    		}
    		errorCode = "0101";
    	}
    	
    	// User name is required except when connect mode equals the value compared here.
    	if(!StringUtils.equals(connectMode, "kt")) {
	    	if(StringUtils.isEmpty(user.getUserNm())) {
	    		if(logger.isDebugEnabled()) {
	    			logger.debug(getMessage("0101"));
	    		}
	    		errorCode = "0101";
	    	}
    	}
    	
    	if(StringUtils.isEmpty(user.getUserTyp())) {
    		if(logger.isDebugEnabled()) {
    			logger.debug(getMessage("0101"));
    		}
    		errorCode = "0101";
    	}
    	
    	if(!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
    			&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
    		if(logger.isDebugEnabled()) {
    			logger.debug(getMessage("0999"));
    		}
    		errorCode = "0999";
    	}
    	
    	if(StringUtils.isEmpty(errorCode)) {

    		// The duplicate check runs only once basic validation passed; any existing user with
    		// this id yields 0103.
    		Map<String, Object> cond = new HashMap<String, Object>();	// 조건
    		if(user.getUserId()!=null) {
    			cond.put("userId", user.getUserId());
    			long totalCount = userService.selectCountUser(cond);
    			if(totalCount > 0) {
    				if(logger.isDebugEnabled()) {
    	    			logger.debug(getMessage("0103"));
    	    		}
    	    		errorCode = "0103";
    			}
    		} else {
    			if(logger.isDebugEnabled()) {
	    			logger.debug(getMessage("0101"));
	    		}
	    		errorCode = "0101";
    		}
    	}
    	
    	if(StringUtils.isEmpty(errorCode)) {

    		// New users always start with the configured default password and type, with the
    		// change date set to now.
    		user.setPwd(defaultPasswd);
    		user.setPwdTyp(pwdType);
    		user.setPwdChngDt(new Date());
    		user.setUserId(user.getUserId());
    		// The user code is set equal to the user id.
    		user.setUserCd(user.getUserId());
    		user.setUserNm(user.getUserNm());
    		user.setUserTyp(user.getUserTyp());
    		user.setDeptNm(user.getDeptNm());
    		user.setMobile(user.getMobile());
    		user.setEmail(user.getEmail());
    		// The stored IP comes from the form's addUserIp field.
    		user.setUserIp(user.getAddUserIp());
    		user.setLockedYn(user.getLockedYn());
    		user.setApprovalStts(user.getApprovalStts());
    		user.setSqlParmAuthYn(user.getSqlParmAuthYn());
    		user.setSqlExecAuthYn(user.getSqlExecAuthYn());
    		user.setThreadActAuthYn(user.getThreadActAuthYn());
    		user.setEventSetAuthYn(user.getEventSetAuthYn());
    		// Creator id and name are taken from the logged-in user, not from the form.
    		user.setInptUid(authenticationInfo.getUserId());
    		user.setInptUnm(authenticationInfo.getUserNm());
    		user.setInptDt(new Date());

    		String svcGrpMbr = user.getServiceList();
    		// Existing memberships are deleted first, so a null serviceList leaves the user with
    		// none.
    		userService.deleteSvcGroupMbrByUserId(user.getUserId());

			if(svcGrpMbr != null) {
				// 서비스그룹 jsp해당 회원id 삭제처리 후 배열 처리 후 List형태로 담고 인서트처리 
				String [] ids = svcGrpMbr.split(",");
				// For example "3,7" inserts two rows with node group ids "3" and "7"; an empty
				// string splits into one element "" and inserts one row.
				for(int k = 0; k < ids.length;k++) {
					UserSvcGroupMbrVO userSvcGroupMbrVO = new UserSvcGroupMbrVO();
					userSvcGroupMbrVO.setUserId(user.getUserId());
					userSvcGroupMbrVO.setNodeGroupId(ids[k]);
					userService.insertSvcGroupMbrByUserId(userSvcGroupMbrVO);
				}

			}

    		// The user row is inserted after its membership rows.
    		userService.insertUser(user);
    	    resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
    	        	
    	} else {
    		resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
    		resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
    		resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
    	}

    	return resultMap;
    }
    
    @RequestMapping(value="/updateUser", method={RequestMethod.POST})
    @ResponseBody
    public Map<String, String> updateUser(HttpServletRequest req, 
    		@ModelAttribute("user") UserVO user, BindingResult bindingResult,
    		AuthenticationInfo authenticationInfo) throws Exception {
    	if(logger.isDebugEnabled()) {
    		logger.debug("UserController.updateUser");
    	}
    	
		Map<String, String> resultMap = new HashMap<String, String>();
		
		String errorCode = "";
		
		// This checks the logged-in user's id, not the id of the user being edited.
		if(StringUtils.isEmpty(authenticationInfo.getUserId())) {
			if(logger.isDebugEnabled()) {
    			logger.debug(getMessage("0101"));
    		}
    		errorCode = "0101";
    	}
		
    	if(StringUtils.isEmpty(user.getUserNm())) {
    		if(logger.isDebugEnabled()) {
    			logger.debug(getMessage("0101"));
    		}
    		errorCode = "0101";
    	}
    	
    	if(StringUtils.isEmpty(user.getUserTyp())) {
    		if(logger.isDebugEnabled()) {
    			logger.debug(getMessage("0101"));
    		}
    		errorCode = "0101";
    	}
    			
    	// Only a caller whose user type is "admin" may update; 0999 overwrites any earlier code.
    	if(!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
    			&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
    		if(logger.isDebugEnabled()) {
    			logger.debug(getMessage("0999"));
    		}
    		errorCode = "0999";
    	}
    	
    	if(StringUtils.isEmpty(errorCode)) {
    
    		// The bound user's id is the key for the update and for the membership rebuild.
    		String userId = user.getUserId();
    	    
    		Map<String, Object> vmap = new HashMap<String, Object>();
    		vmap.put("userId", user.getUserId());
    		vmap.put("userCd", user.getUserCd());
    		vmap.put("userNm", user.getUserNm());
    		vmap.put("deptNm", user.getDeptNm());
    		vmap.put("mobile", user.getMobile());
    		vmap.put("mobileAlertYn", user.getMobileAlertYn());
    		vmap.put("email", user.getEmail());
    		vmap.put("emailAlertYn", user.getEmailAlertYn());
    		vmap.put("pushAlertYn", user.getPushAlertYn());
    		vmap.put("lockedYn", user.getLockedYn());
    		vmap.put("approvalStts", user.getApprovalStts());
    		vmap.put("sqlParmAuthYn", user.getSqlParmAuthYn());
    		vmap.put("sqlExecAuthYn", user.getSqlExecAuthYn());
    		vmap.put("threadActAuthYn", user.getThreadActAuthYn());
    		vmap.put("eventSetAuthYn", user.getEventSetAuthYn());
    		vmap.put("userTyp", user.getUserTyp());
    		vmap.put("seq", user.getSeq());
    		// Input user id and name come from the session's getInptUid and getInptUnm, while
    		// inptDt comes from the form.
    		vmap.put("inptUid", authenticationInfo.getInptUid());
    		vmap.put("inptUnm", authenticationInfo.getInptUnm());
    		vmap.put("inptDt", user.getInptDt());
    	    
    		// gubun "pwd" resets the password to the default and leaves userIp out of the map,
    		// "ip" resets userIp to the default, and any other value takes userIp from addUserIp.
    		String gubun = req.getParameter("gubun");
    		if(StringUtils.equals(gubun, "pwd")) {
    			vmap.put("pwd", defaultPasswd);
    			vmap.put("pwdTyp", pwdType);
    		} else if(StringUtils.equals(gubun, "ip")) {
    			vmap.put("userIp", defaultIpAddress);
    		} else {
    			vmap.put("userIp", user.getAddUserIp());
    		}
    		String svcGrpMbr = user.getServiceList();
    		// Memberships are rebuilt the same way as in addUser, before the user row is updated.
    		userService.deleteSvcGroupMbrByUserId(user.getUserId());

			if(svcGrpMbr != null) {
				// 서비스그룹 jsp해당 회원id 삭제처리 후 배열 처리 후 List형태로 담고 인서트처리 
				String [] ids = svcGrpMbr.split(",");
				for(int k = 0; k < ids.length;k++) {
					UserSvcGroupMbrVO userSvcGroupMbrVO = new UserSvcGroupMbrVO();
					userSvcGroupMbrVO.setUserId(user.getUserId());
					userSvcGroupMbrVO.setNodeGroupId(ids[k]);
					userService.insertSvcGroupMbrByUserId(userSvcGroupMbrVO);
				}
			}


    		userService.updateUserByPk(userId, vmap);
    		//회원 상태값 체크 후 이메일 보내기
    		
    		String chkAprovalStts = user.getApprovalStts();
    		// A mail is considered only when both the approval status and the approval action are
    		// "Y".
    		String chkAprovalAct = user.getApprovalAct();
    		
			//상태값이 승인인경우 이메일 발송
    		if("Y".equals(chkAprovalStts)  &&  "Y".equals(chkAprovalAct)) {
    			
	    		//이메일 보내기
				MailVO mailVO = new MailVO();
	    	
	    		// The mail also needs email alerts set to "Y" and a non-empty address; without
	    		// them the response is success with no mail.
	    		if("Y".equals(user.getEmailAlertYn()) && !StringUtils.isEmpty(user.getEmail()) ) {
			    	
			    	String strEmail = user.getEmail();
			    	String strUserNm = user.getUserNm();
			    	// A blank department name becomes "" so the #corp_nm# placeholder is replaced
			    	// with nothing.
			    	String strDeptNm = null;
			    	if( !StringUtils.isEmpty(user.getDeptNm()) ) {
			    		strDeptNm=user.getDeptNm();
			    	}else {
                        strDeptNm= "";
			    	}	

		    		// This type selects the body template and, with "Title" appended, the subject
		    		// template from mailMessage.
		    		mailVO.setMailType("AdmUserApprove");
		    			
                    mailVO.setRcvNm(strUserNm);
                    mailVO.setRcvMailAddr(strEmail);

                    // 제목
                    String title = mailMessage.getProperty(mailVO.getMailType() + "Title");
                    // 제목의 특수문자 변경
                    title = title.replace("#user_nm#",   strUserNm);	
                    // The subject's #user_nm# placeholder holds the user name at this point.
                    mailVO.setMailTitle(title);
                    // 본문 특수문자 변경
                    String contents = mailMessage.getProperty(mailVO.getMailType());

                    // Each placeholder is replaced everywhere it appears in the body; the approval
                    // type is filled with a fixed word.
                    contents = contents.replace("#recv_nm#", strUserNm)
                    		.replace("#corp_nm#", strDeptNm)
                            .replace("#user_nm#", strUserNm)
                            .replace("#approveType#", "승인");//승인,해제
                    mailVO.setMailMessage(contents);

                    // A mail failure sets 0301 so the response reports failure, though the user
                    // row and memberships were already written.
                    try {
                    	mailService.sendMail(mailVO);

                    } catch (Exception e1) {
                    	errorCode = "0301";
                    	if(logger.isErrorEnabled()) {
                    		logger.error(e1.getMessage());
                    	}
                    }
                 
			    }// End if
	    		
	    		// Only reached in the approval branch; errorCode is empty here unless sending the
	    		// mail failed.
	    		if(StringUtils.isEmpty(errorCode)) {
	    			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
	    		} else {
	    			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
	    			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
	    			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
	    		}
    		}else {
    		   //상태값이 실패이거나 승인이 아닌경우 
   				resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());    
				 
    		}

    	} else {
    		// Validation failure returns before any membership or user write.
    		resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
    		resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
    		resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
    	}
    	
	    return resultMap;
    }
    
    @RequestMapping(value="/deleteUser", method={RequestMethod.POST})
    @ResponseBody
    public Map<String, String> deleteUser(HttpServletRequest req, 
    		@ModelAttribute("userId") String userId, BindingResult bindingResult,
    		AuthenticationInfo authenticationInfo) throws Exception {
    	if(logger.isDebugEnabled()) {
    		logger.debug("UserController.deleteUser");
    	}
    	
		Map<String, String> resultMap = new HashMap<String, String>();
		
		String errorCode = "";
		
		// Only an admin caller may delete; others get 0999 and nothing is removed.
		if(!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
    			&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
    		if(logger.isDebugEnabled()) {
    			logger.debug(getMessage("0999"));
    		}
    		errorCode = "0999";
    	}
    	
    	if(StringUtils.isEmpty(errorCode)) {
    		
        	// The id comes from the bound userId attribute and is passed as given.
        	userService.deleteUserByPk(userId);
        	
        	resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
        	
    	} else {
    		resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
    		resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
    		resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
    	}

	    return resultMap;
    }
    /**
     * 멀티삭제
     * @param req
     * @param ids
     * @param bindingResult
     * @param authenticationInfo
     * @return
     * @throws Exception 
     */
    @RequestMapping(value="/deleteUserList", method={RequestMethod.POST})
    @ResponseBody
    public Map<String, String> deleteUserList(HttpServletRequest req, 
    		@ModelAttribute("ids") String[] ids, BindingResult bindingResult,
    		AuthenticationInfo authenticationInfo) throws Exception {
    	if(logger.isDebugEnabled()) {
    		logger.debug("UserController.deleteUser");
    	}
    	
		Map<String, String> resultMap = new HashMap<String, String>();
		
		String errorCode = "";
		
		// The same admin-only rule as deleteUser applies to the whole batch.
		if(!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
    			&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
    		if(logger.isDebugEnabled()) {
    			logger.debug(getMessage("0999"));
    		}
    		errorCode = "0999";
    	}
    	
    	if(StringUtils.isEmpty(errorCode)) {
    		
        	// The whole id array goes to the service in one call; no per-id check is done here.
        	userService.deleteUserByPks(ids);
        	
        	resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
        	
    	} else {
    		resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
    		resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
    		resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
    	}

	    return resultMap;
    }

    /**
     * 내정보 Update
     * @param req
     * @return
     * @throws Exception
     */
	@RequestMapping(value="/updateUserInfoByMe", method={RequestMethod.POST})
    @ResponseBody
    public Map<String, String> updateUserInfoByMe(HttpServletRequest req, @ModelAttribute("user") UserVO user
    		, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
    	if(logger.isDebugEnabled()) {
    		logger.debug("UserController.updateUserInfoByMe");
    	}
    	
    	Map<String, String> resultMap = new HashMap<String, String>();
    	
    	String errorCode = "";
    	
    	// A user may only edit their own record: a missing id gives 0101, and an id other than the
    	// session's gives 0999.
    	if(StringUtils.isEmpty(user.getUserId())) {
    		if(logger.isDebugEnabled()) {
    			logger.debug(getMessage("0101"));
    		}
    		errorCode = "0101";
    	} else if(!StringUtils.equals(user.getUserId(), authenticationInfo.getUserId())) {
    		if(logger.isDebugEnabled()) {
    			logger.debug(getMessage("0999"));
    		}
    		errorCode = "0999";
    	}
    
    	if(StringUtils.isEmpty(errorCode)) {
    
			String userId = user.getUserId();
    	    
    		// Alert flags and the input user are always written; password, mobile and email are
    		// added only when non-empty.
    		Map<String, Object> vmap = new HashMap<String, Object>();
			vmap.put("userId", user.getUserId());
			vmap.put("mobileAlertYn", user.getMobileAlertYn());
			vmap.put("pushAlertYn", user.getPushAlertYn());
			vmap.put("emailAlertYn", user.getEmailAlertYn());
    		vmap.put("inptUid", authenticationInfo.getInptUid());
    		vmap.put("inptUnm", authenticationInfo.getInptUnm());
    	    
    		if(StringUtils.isNotEmpty(user.getPwd())) {
    			// A new password is stored as its SHA-256 digest with type "sha256", unlike the
    			// default password.
    			vmap.put("pwd", CmmUtil.makeSHA256(user.getPwd()));
    			vmap.put("pwdTyp", "sha256");
    		}
    		
    		if(StringUtils.isNotEmpty(user.getMobile())) {
    			vmap.put("mobile", user.getMobile());
 
    			// The session copy is updated alongside so it matches the stored mobile number.
    			authenticationInfo.setMobile(user.getMobile());
    		}
    		if(StringUtils.isNotEmpty(user.getEmail())) {
    			vmap.put("email", user.getEmail());
    			authenticationInfo.setEmail(user.getEmail());
    		}
    		    		
			userService.updateUserByPk(userId, vmap);
			// Alert flags are copied to the session object only after the update call returns.
			authenticationInfo.setMobileAlertYn(user.getMobileAlertYn());
			authenticationInfo.setPushAlertYn(user.getPushAlertYn());
			authenticationInfo.setEmailAlertYn(user.getEmailAlertYn());
			// The updated object is stored back in the session under "authenticationInfo" so later
			// requests see the new values.
			req.getSession().setAttribute("authenticationInfo", authenticationInfo);
    	    resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());

		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}
	    return resultMap;
	}
}
