/*
 * Handles POST requests under /confMng for application configuration records, passing each one to
 * the injected AppCfgService. Listing, export and single lookup make no user-type check. Insert,
 * update, single delete and bulk delete require the user type "admin" and otherwise report code
 * 0999. Those changing handlers return a map with success or fail, plus code and message on
 * failure. Export sets the request attribute mode=excel and then calls the list handler, which
 * turns that into one page of up to 1000 rows for the view.
 */
package com.garvitix.watchapm.web.confMng.controller;

import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.web.confMng.service.AppCfgService;
import com.garvitix.watchapm.web.confMng.vo.AppCfgVO;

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

/**
 * @Class Name : AppCfgController.java
 * @Description : AppCfg Controller class
 */
@Controller
@RequestMapping(value="/confMng", method={RequestMethod.POST})
public class AppCfgController extends WebController {
	
	// Created per controller instance from the runtime class, and written to only at debug level
	// behind isDebugEnabled.
	Logger logger = LoggerFactory.getLogger(this.getClass());
	
	// Injected by Spring; all configuration reads and writes in this controller go through it.
	@Autowired
	private AppCfgService appCfgService;

	/**
	 * listAppCfg
	 * @param req HttpServletReq
	 * @return Map
	 */
	@RequestMapping(value="/listAppCfg")
	@ResponseBody
	public Map<String, Object> listAppCfg(HttpServletRequest req, AuthenticationInfo authenticationInfo) throws Exception {
		if(logger.isDebugEnabled())	logger.debug("AppCfgController.listAppCfg");
		
		// Unlike the changing handlers, listing reads no user type; authenticationInfo is accepted
		// but never consulted here.
		Map<String, Object> resultMap = new HashMap<String, Object>();

		// Absent or non-numeric values fall back to page 1 and 15 rows per page through
		// NumberUtils.toInt.
		int pageNo = NumberUtils.toInt(req.getParameter("pageNo"), 1);
		int countPerPage = NumberUtils.toInt(req.getParameter("countPerPage"), 15);
		
		// 엑셀로 보낸경우 전체 내용을 보낸다
		boolean isExcel = "1".equals(req.getParameter("excel")) || "excel".equals(req.getAttribute("mode"));
		// Set by an excel=1 parameter or by exportAppCfg's mode attribute; either forces page 1
		// with 1000 rows, so skipCnt becomes 0.
		if(isExcel){
			pageNo = 1;
			countPerPage = 1000;
		}
		
    	// Offset of the first row: pageNo 2 with countPerPage 20 gives (2-1)*20 = 20. pageNo 0
    	// gives a negative value that is passed on unchanged.
    	int skipCnt = (pageNo-1) * countPerPage;
		
    	// Filters are added only when their parameter is present. An empty parameter still adds
    	// its key with an empty string.
    	Map<String, Object> cond = new HashMap<String, Object>();

    	if(req.getParameter("sch_dataTyp") != null) cond.put("dataTyp", req.getParameter("sch_dataTyp")); // 데이터 종류
    	if(req.getParameter("sch_seq") != null) cond.put("seq", req.getParameter("sch_seq")); // 순번
    	if(req.getParameter("sch_val") != null) cond.put("val", req.getParameter("sch_val")); // 구성 값
    	if(req.getParameter("sch_extra") != null) cond.put("extra", req.getParameter("sch_extra")); // 추가 구성 값
    	if(req.getParameter("sch_configDesc") != null) cond.put("configDesc", req.getParameter("sch_configDesc")); // 구성 설명

		// Date range bounds are stored as startDt and endDt for the service to use with the other
		// filters.
		if(req.getParameter("sch_inptDt1") != null) cond.put("startDt", req.getParameter("sch_inptDt1"));
		if(req.getParameter("sch_inptDt2") != null) cond.put("endDt", req.getParameter("sch_inptDt2"));

    	cond.put("skipCnt", skipCnt);
    	cond.put("countPerPage", countPerPage);
    	
		// Counted with the same cond as the page query, so the total matches the filters applied
		// to the listed rows.
		long totalCount = appCfgService.selectCountAppCfg(cond);
		resultMap.put("totalCount", totalCount);
		
		// Rows come back as column maps rather than AppCfgVO objects and are returned under
		// appCfgs.
		List<Map<String, Object>> appCfgs = appCfgService.selectAppCfgs(cond);
		resultMap.put("appCfgs", appCfgs);
		resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		
		return resultMap;
	}
	
	/**
	 * exportAppCfg
	 * @param req HttpServletReq
	 * @return ModelAndView
	 */
	@RequestMapping(value="/exportAppCfg")
	public ModelAndView exportAppCfg(HttpServletRequest req, HttpServletResponse response, AuthenticationInfo authenticationInfo) throws Exception {
		if(logger.isDebugEnabled())	logger.debug("AppCfgController.exportAppCfg");
		
		// The view name selects the export template that renders the list result placed in this
		// model.
		ModelAndView model = new ModelAndView("org/AppCfgExport");
		
		// The attribute must be in place before listAppCfg runs, since that is where it switches
		// to the 1000-row page.
		req.setAttribute("mode","excel");		
		model.addAllObjects(this.listAppCfg(req, authenticationInfo));
				
		return model;
	}

	/**
	 * getAppCfg
	 * @param req
	 * @param cfgId
	 * @param bindingResult
	 * @return AppCfgVO
	 * @throws Exception
	 */
	@RequestMapping(value="/getAppCfg")
	@ResponseBody
	public AppCfgVO getAppCfg(HttpServletRequest req, @ModelAttribute("cfgId")String cfgId, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if(logger.isDebugEnabled())	logger.debug("AppCfgController.getAppCfg");
		// Returns the service result for the bound cfgId without reading the user type.
		AppCfgVO appCfgVO = appCfgService.selectAppCfg(cfgId);
		return appCfgVO;
	}
	
	/**
	 * addAppCfg
	 * @param req
	 * @param appCfg
	 * @param bindingResult
	 * @return Map
	 * @throws Exception
	 */
	@RequestMapping(value="/addAppCfg")
	@ResponseBody
	public Map<String, Object> addAppCfg(HttpServletRequest req, @ModelAttribute("AppCfgVO")AppCfgVO appCfg, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if(logger.isDebugEnabled())	logger.debug("AppCfgController.addAppCfg");
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Only the permission check can set this, so an admin request always reaches the insert.
		String errorCode = "";

		// ADMIN 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
			&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if(logger.isDebugEnabled())	logger.debug(getMessage("0999"));
			errorCode = "0999";
		}		

		if(StringUtils.isEmpty(errorCode)) {
			// Input user, name and date come from the session and the clock. cfgId is left as
			// bound from the request, unlike the alarm met insert, which generates its id.
			appCfg.setInptUid(authenticationInfo.getUserId());
			appCfg.setInptUnm(authenticationInfo.getUserNm());
			appCfg.setInptDt(new Date());
	
			appCfgService.insertAppCfg(appCfg);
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
	 * updateAppCfg
	 * @param req
	 * @param bindingResult
	 * @return Map
	 * @throws Exception
	 */
	@RequestMapping(value="/updateAppCfg")
	@ResponseBody
	public Map<String, Object> updateAppCfg(HttpServletRequest req, @ModelAttribute("AppCfgVO")AppCfgVO appCfg, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if(logger.isDebugEnabled())	logger.debug("AppCfgController.updateAppCfg");
	
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String errorCode = "";
		
		// ADMIN 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
			&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if(logger.isDebugEnabled())	logger.debug(getMessage("0999"));
			errorCode = "0999";
		}

		if(StringUtils.isEmpty(errorCode)) {
			// The key is read from the bound object, so the client must submit cfgId along with
			// the fields to change.
			String cfgId = appCfg.getCfgId();
			
			// Input user, name and date are taken from the submitted object, not from the session,
			// so they hold whatever the client posted.
			Map<String, Object> vmap = new HashMap<String, Object>();
						
			vmap.put("dataTyp", appCfg.getDataTyp());
			vmap.put("seq", appCfg.getSeq());
			vmap.put("val", appCfg.getVal());
			vmap.put("extra", appCfg.getExtra());
			vmap.put("configDesc", appCfg.getConfigDesc());
			vmap.put("inptUid", appCfg.getInptUid());
			vmap.put("inptUnm", appCfg.getInptUnm());
			vmap.put("inptDt", appCfg.getInptDt());
			
			appCfgService.updateAppCfgByPk(cfgId, vmap);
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
	 * deleteAppCfg
	 * @param req
	 * @param cfgId
	 * @param bindingResult
	 * @return Map
	 * @throws Exception
	 */
	@RequestMapping(value="/deleteAppCfg")
	@ResponseBody
	public Map<String, Object> deleteAppCfg(HttpServletRequest req, @ModelAttribute("cfgId")String cfgId, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if(logger.isDebugEnabled())	logger.debug("AppCfgController.deleteAppCfg");
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String errorCode = "";
		
		// ADMIN 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
			&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if(logger.isDebugEnabled())	logger.debug(getMessage("0999"));
			errorCode = "0999";
		}
		
		if(StringUtils.isEmpty(errorCode)) {
			// Deletes by the bound cfgId and reports success unless the service throws.
			appCfgService.deleteAppCfgByPk(cfgId);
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
	 * deleteAppCfgList
	 * @param req
	 * @param ids
	 * @param bindingResult
	 * @return Map
	 * @throws Exception
	 */
	@RequestMapping(value="/deleteAppCfgList")
	@ResponseBody
	public Map<String, Object> deleteAppCfgList(HttpServletRequest req, @ModelAttribute("ids")String[] ids, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if(logger.isDebugEnabled())	logger.debug("AppCfgController.deleteAppCfgList");
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String errorCode = "";
		
		// ADMIN 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
			&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if(logger.isDebugEnabled())	logger.debug(getMessage("0999"));
			errorCode = "0999";
		}
						
		if(StringUtils.isEmpty(errorCode)) {
			// The whole id array goes to the service in one call, rather than being deleted one id
			// at a time as in the alarm met list delete.
			appCfgService.deleteAppCfgByPks(ids);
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
