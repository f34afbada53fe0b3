/*
 * Handles POST requests under /confMng for alarm met records, passing each one to the injected
 * AlarmMetService. The handlers list records with paging and search filters, export them to a
 * spreadsheet view, fetch one, insert, update, and delete one or many. Every handler first checks
 * that the caller's user type is "admin". Otherwise it skips the service and reports code 0999, or
 * returns null for the single lookup. Handlers that return a map put a success or fail entry in
 * it, plus an error code and message on failure. Export reuses the list handler by marking the
 * request with mode=excel first, which switches paging to one page of 1000 rows.
 */
package com.garvitix.watchapm.web.confMng.controller;

import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.confMng.service.AlarmMetService;
import com.garvitix.watchapm.web.confMng.vo.AlarmMetVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value="/confMng", method={RequestMethod.POST})
public class AlarmMetController extends WebController {
	
	// Created per controller instance from the runtime class, so log lines carry the concrete
	// controller's name. Every message here is at debug level and guarded by isDebugEnabled.
	Logger logger = LoggerFactory.getLogger(this.getClass());
	
	// Injected by Spring; every read and write of alarm met records in this controller goes
	// through this service.
	@Autowired
	private AlarmMetService alarmMetService;

	/**
	 * listAlarmMet
	 * @param req HttpServletReq
	 * @return Map
	 */
	@RequestMapping(value="/listAlarmMet")
	@ResponseBody
	public Map<String, Object> listAlarmMet(HttpServletRequest req, AuthenticationInfo authenticationInfo)	throws Exception {
		if(logger.isDebugEnabled())	logger.debug("AlarmMetController.listAlarmMet");
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Starts empty so that a failed response still carries an alarmMets entry holding an empty
		// list rather than leaving the key out.
		List<AlarmMetVO> alarmMets = new ArrayList<AlarmMetVO>();
		String errorCode = "";
		
		// ADMIN 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
			&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			// Reached when the user type is anything other than "admin", including null, because
			// StringUtils.equals treats null as unequal. The response then holds fail, code 0999
			// and its message, but no totalCount.
			errorCode = "0999";
			if(logger.isDebugEnabled())	logger.debug(getMessage(errorCode));
			resultMap.put("alarmMets", alarmMets);
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}
		// 권한이 있는 USER 처리
		else {
			// NumberUtils.toInt falls back to the default when the parameter is absent or not a
			// number, so a missing or malformed pageNo means 1 and countPerPage means 15.
			int pageNo = NumberUtils.toInt(req.getParameter("pageNo"), 1);
			int countPerPage = NumberUtils.toInt(req.getParameter("countPerPage"), 15);
			
			// 엑셀로 보낸경우 전체 내용을 보낸다
			boolean isExcel = "1".equals(req.getParameter("excel")) || "excel".equals(req.getAttribute("mode"));
			// Export is detected from an excel=1 parameter or from the mode attribute that
			// exportAlarmMet sets. Either one forces the first page with 1000 rows, so an export
			// carries at most 1000 records.
			if(isExcel){
				pageNo = 1;
				countPerPage = 1000;
			}
			
	    	// Rows to skip before the page starts: pageNo 3 with 15 per page gives (3-1)*15 = 30.
	    	// A pageNo of 0 gives -15, which is passed on unchanged.
	    	int skipCnt = (pageNo-1) * countPerPage;
			
	    	// Only parameters present in the request are added, so an absent filter leaves its key
	    	// out of cond. A parameter sent empty is added as an empty string.
	    	Map<String, Object> cond = new HashMap<String, Object>();
	    	if(req.getParameter("sch_alarmMetNm") != null) cond.put("alarmMetNm", req.getParameter("sch_alarmMetNm")); // 알람 항목 명
	    	if(req.getParameter("sch_seq") != null) cond.put("seq", req.getParameter("sch_seq")); // 순번
	    	if(req.getParameter("sch_useYn") != null) cond.put("useYn", req.getParameter("sch_useYn")); // 사용 여부
	    	if(req.getParameter("sch_runCmd") != null) cond.put("runCmd", req.getParameter("sch_runCmd")); // 실행 명령
	    	if(req.getParameter("sch_inptUid") != null) cond.put("inptUid", req.getParameter("sch_inptUid")); // 입력자 아이디
	    	if(req.getParameter("sch_inptUnm") != null) cond.put("inptUnm", req.getParameter("sch_inptUnm")); // 입력자 이름
	    	if(req.getParameter("sch_inptDt") != null) cond.put("inptDt", req.getParameter("sch_inptDt")); // 입력 일자
	
			// The two range bounds go under startDt and endDt, separate from the exact inptDt
			// filter above, so both kinds of date filter can be sent together.
			if(req.getParameter("sch_inptDt1") != null) cond.put("startDt", req.getParameter("sch_inptDt1"));
			if(req.getParameter("sch_inptDt2") != null) cond.put("endDt", req.getParameter("sch_inptDt2"));
	
	    	cond.put("skipCnt", skipCnt);
	    	cond.put("countPerPage", countPerPage);
	    	
			// The count and the page query receive the same cond map, so totalCount and the
			// returned rows are taken under the same filters.
			long totalCount = alarmMetService.selectCountAlarmMet(cond);
			resultMap.put("totalCount", totalCount);
			
			alarmMets = alarmMetService.selectAlarmMets(cond);
			resultMap.put("alarmMets", alarmMets);
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		}		
		return resultMap;
	}
	
	/**
	 * exportAlarmMet
	 * @param req HttpServletReq
	 * @return ModelAndView
	 */
	@RequestMapping(value="/exportAlarmMet")
	public ModelAndView exportAlarmMet(HttpServletRequest req, HttpServletResponse response, AuthenticationInfo authenticationInfo) throws Exception {
		if(logger.isDebugEnabled())	logger.debug("AlarmMetController.exportAlarmMet");
		
		// The view name picks the export template, and the model is then filled with every entry
		// of the list result.
		ModelAndView model = new ModelAndView("mntr/AlarmMetExport");
		
		// Must be set before calling listAlarmMet, which reads this attribute to switch to one
		// page of 1000 rows.
		req.setAttribute("mode","excel");	
		
		// The permission check happens inside listAlarmMet, so a non-admin export still renders
		// the view, with fail entries and an empty alarmMets list.
		model.addAllObjects(this.listAlarmMet(req, authenticationInfo));
				
		return model;
	}

	/**
	 * getAlarmMet
	 * @param req
	 * @param alarmMetId
	 * @param bindingResult
	 * @return AlarmMetVO
	 * @throws Exception
	 */
	@RequestMapping(value="/getAlarmMet")
	@ResponseBody
	public AlarmMetVO getAlarmMet(HttpServletRequest req, @ModelAttribute("alarmMetId")String alarmMetId, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if(logger.isDebugEnabled())	logger.debug("AlarmMetController.getAlarmMet");

		// Stays null for a non-admin caller, so the response then carries neither a record nor an
		// error code.
		AlarmMetVO alarmMet = null;
		
		// ADMIN 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
			&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if(logger.isDebugEnabled())	logger.debug(getMessage("0999"));
		}
		else {
			// Looked up by the alarmMetId bound from the request; what comes back for an unknown
			// id is whatever the service returns.
			alarmMet = alarmMetService.selectAlarmMet(alarmMetId);
		}
		
		return alarmMet;
	}
	
	/**
	 * addAlarmMet
	 * @param req
	 * @param alarmMet
	 * @param bindingResult
	 * @return Map
	 * @throws Exception
	 */
	@RequestMapping(value="/addAlarmMet")
	@ResponseBody
	public Map<String, Object> addAlarmMet(HttpServletRequest req, @ModelAttribute("alarmMet")AlarmMetVO alarmMet, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if(logger.isDebugEnabled())	logger.debug("AlarmMetController.addAlarmMet");
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Empty means no check has failed. Each later check overwrites it, so when the name is
		// empty and the caller is not admin, the permission code 0999 is the one reported.
		String errorCode = "";

		// alarmMetNm
		if(StringUtils.isEmpty(alarmMet.getAlarmMetNm())) {
			if(logger.isDebugEnabled())	logger.debug(getMessage("0101"));
			// A null or empty alarmMetNm is rejected with 0101; no other field of the submitted
			// record is checked here.
			errorCode = "0101";
		}
		
		// ADMIN 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
			&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if(logger.isDebugEnabled())	logger.debug(getMessage("0999"));
			errorCode = "0999";
		}		

		if(StringUtils.isEmpty(errorCode)) {
			// Server-side values replace anything the client sent: a fresh id from CmmUtil.getId,
			// the caller's id and name as the input user, and the current time as the input date.
			alarmMet.setAlarmMetId(CmmUtil.getId());
			alarmMet.setInptUid(authenticationInfo.getUserId());
			alarmMet.setInptUnm(authenticationInfo.getUserNm());
			alarmMet.setInptDt(new Date());
	
			alarmMetService.insertAlarmMet(alarmMet);
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		}
		else {
			// On failure nothing is inserted, and the client receives fail, the error code and its
			// message.
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}
		return resultMap;
	}
	
	/**
	 * updateAlarmMet
	 * @param req
	 * @param bindingResult
	 * @return Map
	 * @throws Exception
	 */
	@RequestMapping(value="/updateAlarmMet")
	@ResponseBody
	public Map<String, Object> updateAlarmMet(HttpServletRequest req, @ModelAttribute("alarmMet")AlarmMetVO alarmMet, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if(logger.isDebugEnabled())	logger.debug("AlarmMetController.updateAlarmMet");
	
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// The permission check runs first and the name check second. A non-admin request with an
		// empty name therefore reports 0101 rather than 0999, and the update is skipped in either
		// case.
		String errorCode = "";
		
		// ADMIN 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
			&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if(logger.isDebugEnabled())	logger.debug(getMessage("0999"));
			errorCode = "0999";
		}

		// alarmMetNm
		if(StringUtils.isEmpty(alarmMet.getAlarmMetNm())) {
			if(logger.isDebugEnabled())	logger.debug(getMessage("0101"));
			errorCode = "0101";
		}
		
		if(StringUtils.isEmpty(errorCode)) {
			// The key comes from the bound object, so the client must send alarmMetId along with
			// the changed fields.
			String alarmMetId = alarmMet.getAlarmMetId();
			
			// Holds the columns to change. Input user, name and date are copied from the submitted
			// object rather than from the logged-in user, so they carry whatever the client sent,
			// which may be null.
			Map<String, Object> vmap = new HashMap<String, Object>();
			
			vmap.put("alarmMetNm", alarmMet.getAlarmMetNm());
			vmap.put("seq", alarmMet.getSeq());
			vmap.put("useYn", alarmMet.getUseYn());
			vmap.put("runCmd", alarmMet.getRunCmd());
			vmap.put("inptUid", alarmMet.getInptUid());
			vmap.put("inptUnm", alarmMet.getInptUnm());
			vmap.put("inptDt", alarmMet.getInptDt());
	
			alarmMetService.updateAlarmMetByPk(alarmMetId, vmap);
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		}
		else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}
		return resultMap;
	}
	
	/**
	 * deleteAlarmMet
	 * @param req
	 * @param bindingResult
	 * @return Map
	 * @throws Exception
	 */
	@RequestMapping(value="/deleteAlarmMet")
	@ResponseBody
	public Map<String, Object> deleteAlarmMet(HttpServletRequest req, @ModelAttribute("alarmMetId")String alarmMetId, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if(logger.isDebugEnabled())	logger.debug("AlarmMetController.deleteAlarmMet");
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String errorCode = "";
		
		// ADMIN 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
			&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if(logger.isDebugEnabled())	logger.debug(getMessage("0999"));
			errorCode = "0999";
		}
		
		if(StringUtils.isEmpty(errorCode)) {
			// Deletes by the id bound from the request. Success is reported whenever the service
			// call returns without throwing.
			alarmMetService.deleteAlarmMetByPk(alarmMetId);
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		}
		else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}
		return resultMap;
	}
	
	/**
	 * deleteAlarmMetList
	 * @param req
	 * @param bindingResult
	 * @return Map
	 * @throws Exception
	 */
	@RequestMapping(value="/deleteAlarmMetList")
	@ResponseBody
	public Map<String, Object> deleteAlarmMetList(HttpServletRequest req, @ModelAttribute("ids")String[] ids, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if(logger.isDebugEnabled())	logger.debug("AlarmMetController.deleteAlarmMetList");
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String errorCode = "";
		
		// ADMIN 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
			&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if(logger.isDebugEnabled())	logger.debug(getMessage("0999"));
			errorCode = "0999";
		}
		
		if(StringUtils.isEmpty(errorCode)) {
			// Each id is deleted by its own service call, and an exception leaves the handler at
			// that id. An empty array deletes nothing and still reports success.
			for (int i=0; i<ids.length; i++) {
				alarmMetService.deleteAlarmMetByPk(ids[i]);
			}
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		}
		else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}
		return resultMap;
	}
}
