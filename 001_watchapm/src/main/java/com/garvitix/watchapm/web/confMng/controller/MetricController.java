/*
 * Handles the metric configuration requests under /confMng: paged and Excel listing, single
 * lookup, insert, update, and single and bulk delete. Each handler turns request parameters or a
 * bound MetricVO into a map or object for MetricService, and most reply with a JSON map whose
 * RESULT entry is SUCCESS or FAIL. The write handlers share one pattern: errorCode starts empty,
 * each failed check assigns a code, and the service call runs only if errorCode is still empty.
 * Otherwise the code and its getMessage text go back with FAIL. exportMetric reuses listMetric by
 * marking the request for Excel mode before calling it.
 */
package com.garvitix.watchapm.web.confMng.controller;

import com.garvitix.watchapm.common.vo.MetricVO;
import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.confMng.service.MetricService;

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
 * Every mapping here inherits the class-level /confMng prefix and the POST-only restriction, so
 * each endpoint URL is /confMng followed by its own value.
 */
@Controller
@RequestMapping( value = "/confMng", method = RequestMethod.POST )
public class MetricController extends WebController {

	Logger logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Every handler below sends its query or write through this service.
	 */
	@Autowired
	private MetricService metricService;
	
	/**
	 * Builds one condition map from the optional sch_ parameters plus paging bounds. It runs a
	 * count query and a page query with that map and returns totalCount, metrics and a SUCCESS
	 * result.
	 */
	@RequestMapping(value="/listMetric")
	public @ResponseBody Map<String, Object> listMetric( HttpServletRequest req, AuthenticationInfo authenticationInfo) throws Exception {
		
		if( logger.isDebugEnabled() ) {
			logger.debug("MetricController.listMetric");
		}
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		// NumberUtils.toInt returns the default when the parameter is absent or not an integer, so
		// a request with no paging values gets page 1 with 15 rows.
		int pageNo = NumberUtils.toInt(req.getParameter("pageNo"), 1);
		int countPerPage = NumberUtils.toInt(req.getParameter("countPerPage"), 15);
		
		// Excel mode comes either from an excel=1 parameter or from the mode request attribute
		// that exportMetric sets before calling this method.
		boolean isExcel = "1".equals(req.getParameter("excel")) || "excel".equals(req.getAttribute("mode"));
		
		// Excel output ignores the requested page and size and asks for the first 1000 rows as a
		// single page.
		if( isExcel ) {
			pageNo = 1;
			countPerPage = 1000;
		}
		
		// Gives the number of rows to skip before the page starts. For pageNo 3 and countPerPage
		// 15 this is (3-1)*15 = 30, so the page starts at row 31; in Excel mode it is 0.
		int skipCnt = (pageNo-1) * countPerPage;
		
		// A key is added only when its parameter is present, under the name without the sch_
		// prefix. A parameter that is present but empty is still added as an empty string.
		Map<String, Object> cond = new HashMap<String, Object>();
		
		if( req.getParameter("sch_nodeTyp") != null )
			cond.put("nodeTyp", req.getParameter("sch_nodeTyp"));
		
		if( req.getParameter("sch_metricNm") != null )
	    	cond.put("metricNm", req.getParameter("sch_metricNm"));
		
		if( req.getParameter("sch_dataTyp") != null )
			cond.put("dataTyp", req.getParameter("sch_dataTyp"));
		
		if( req.getParameter("sch_seq") != null )
			cond.put("seq", req.getParameter("sch_seq"));
		
		if( req.getParameter("sch_metricKey") != null )
			cond.put("metricKey", req.getParameter("sch_metricKey"));
		
		if( req.getParameter("sch_lvl") != null )
			cond.put("lvl", req.getParameter("sch_lvl"));
		
		if( req.getParameter("sch_paramNm0") != null )
			cond.put("paramNm0", req.getParameter("sch_paramNm0"));
		
		if( req.getParameter("sch_paramFmt0") != null )
			cond.put("paramFmt0", req.getParameter("sch_paramFmt0"));
		
		if( req.getParameter("sch_paramVar0") != null )
			cond.put("paramVar0", req.getParameter("sch_paramVar0"));
		
		if( req.getParameter("sch_paramNm1") != null )
			cond.put("paramNm1", req.getParameter("sch_paramNm1"));
		
		if( req.getParameter("sch_paramFmt1") != null )
			cond.put("paramFmt1", req.getParameter("sch_paramFmt1"));
		
		if( req.getParameter("sch_paramVar1") != null )
			cond.put("paramVar1", req.getParameter("sch_paramVar1"));
		
		if( req.getParameter("sch_paramNm2") != null )
			cond.put("paramNm2", req.getParameter("sch_paramNm2"));
		
		if( req.getParameter("sch_paramFmt2") != null )
			cond.put("paramFmt2", req.getParameter("sch_paramFmt2"));
		
		if( req.getParameter("sch_paramVar2") != null )
			cond.put("paramVar2", req.getParameter("sch_paramVar2"));
		
		if( req.getParameter("sch_paramNm3") != null )
			cond.put("paramNm3", req.getParameter("sch_paramNm3"));
		
		if( req.getParameter("sch_paramFmt3") != null )
			cond.put("paramFmt3", req.getParameter("sch_paramFmt3"));
		
		if( req.getParameter("sch_paramVar3") != null )
			cond.put("paramVar3", req.getParameter("sch_paramVar3"));
		
		if( req.getParameter("sch_defAlertYn") != null )
			cond.put("defAlertYn", req.getParameter("sch_defAlertYn"));
		
		if( req.getParameter("sch_defPeriod") != null )
			cond.put("defPeriod", req.getParameter("sch_defPeriod"));
		
		if( req.getParameter("sch_defMaxRetry") != null )
			cond.put("defMaxRetry", req.getParameter("sch_defMaxRetry"));
		
		if( req.getParameter("sch_inptUid") != null )
			cond.put("inptUid", req.getParameter("sch_inptUid"));
		
		if( req.getParameter("sch_inptUnm") != null )
			cond.put("inptUnm", req.getParameter("sch_inptUnm"));

		if( req.getParameter("sch_inptDt") != null )
			cond.put("inptDt", req.getParameter("sch_inptDt"));
		
		// The two date-range bounds are renamed rather than stripped: sch_inptDt1 becomes startDt
		// and sch_inptDt2 becomes endDt.
		if( req.getParameter("sch_inptDt1") != null )
			cond.put("startDt", req.getParameter("sch_inptDt1"));
		
		if( req.getParameter("sch_inptDt2") != null )
			cond.put("endDt", req.getParameter("sch_inptDt2"));
		
		// The paging keys share the map with the filters, and this same map object is passed to
		// both service calls below.
		cond.put("skipCnt", skipCnt);
		cond.put("countPerPage", countPerPage);
		
		long totalCount = metricService.selectCountMetric(cond);
		resultMap.put("totalCount", totalCount);
	
		List<MetricVO> metrics =  metricService.selectMetrics(cond);
		resultMap.put("metrics", metrics);
		resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		
		return resultMap;
	}
	
	
	/**
	 * Renders the mntr/MetricExport view, using the map listMetric returns (totalCount, metrics,
	 * RESULT) as its model.
	 */
	@RequestMapping(value="/exportMetric")
	public ModelAndView exportMetric( HttpServletRequest req, HttpServletResponse response, AuthenticationInfo authenticationInfo) throws Exception {
		
		if( logger.isDebugEnabled() ) {
			logger.debug("MetricController.exportMetric");
		}
	
		ModelAndView model = new ModelAndView("mntr/MetricExport");
		// This must be set before listMetric runs, because the attribute is what switches
		// listMetric into its 1000-row Excel mode even when the request has no excel parameter.
		req.setAttribute("mode", "excel");
		model.addAllObjects(this.listMetric(req, authenticationInfo));		
		
		return model;
	}
	
	/**
	 * Looks up one metric by the posted metricId and returns the service's MetricVO as the JSON
	 * body.
	 */
	@RequestMapping(value="/getMetric")
	public @ResponseBody MetricVO getMetric( HttpServletRequest req, @ModelAttribute("metricId") String metricId, BindingResult bindingResult) throws Exception {
		
		if( logger.isDebugEnabled() ) {
			logger.debug("MetricController.getMetric");
		}
	
		MetricVO metric = metricService.selectMetric(metricId);
		
		return metric;
	}
	
	/**
	 * Validates the bound MetricVO, fills in its id and input fields, and inserts it. On failure
	 * the response map also carries RESULT_CODE and RESULT_MSG.
	 */
	@RequestMapping(value="/addMetric")
	public @ResponseBody Map<String, Object> addMetric( HttpServletRequest req, @ModelAttribute("metric") MetricVO metric, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		
		if( logger.isDebugEnabled() ) {
			logger.debug("MetricController.addMetric");
		}
	
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		String errorCode = "";
		
		// A user type other than admin sets code 0999. This check only records the code, so a
		// later check can still replace it.
		if( ! StringUtils.equals(authenticationInfo.getUserTyp(), "admin") &&  ! StringUtils.equals(authenticationInfo.getUserTyp(), "admin") ) {
			if( logger.isDebugEnabled() ) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}
		
		// An empty metric name sets 0101, and because this check runs later it overwrites 0999. So
		// a non-admin posting an empty name gets 0101 back.
		if( StringUtils.isEmpty(metric.getMetricNm()) ) {
			if( logger.isDebugEnabled() ) {
				logger.debug(getMessage("0101"));
			}
			errorCode = "0101";
		}
		
		if( StringUtils.isEmpty(errorCode) ) {
			
			// A metricId supplied by the caller is kept; only an empty one is replaced with a new
			// id from CmmUtil.getId.
			if( StringUtils.isEmpty(metric.getMetricId()) ) {
				metric.setMetricId(CmmUtil.getId());
			}
			
			// SET INPUT INFO
			metric.setInptUid(authenticationInfo.getUserId());
			metric.setInptUnm(authenticationInfo.getUserNm());
			// The input user and time come from the logged-in user and the server clock,
			// overriding whatever the form bound into these fields.
			metric.setInptDt(new Date());
			
			metricService.insertMetric(metric);
	
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		}
		else {
			// getMessage, inherited from WebController, turns the code into the text sent back as
			// RESULT_MSG.
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}
		
		return resultMap;
	}
	
	/**
	 * Validates the bound MetricVO, then updates the row keyed by its metricId with all the other
	 * fields. It returns the same RESULT map shape as addMetric.
	 */
	@RequestMapping(value="/updateMetric")
	public @ResponseBody Map<String, Object> updateMetric( HttpServletRequest req, @ModelAttribute("metric") MetricVO metric, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		
		if( logger.isDebugEnabled() ) {
			logger.debug("MetricController.updateMetric");
		}
	
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		String errorCode = "";
		
		if( ! StringUtils.equals(authenticationInfo.getUserTyp(), "admin") &&  ! StringUtils.equals(authenticationInfo.getUserTyp(), "admin") ) {
			if( logger.isDebugEnabled() ) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}
		
		// Without a metricId there is no row key to update. This check and the name check below
		// both set 0101, and either one replaces an earlier 0999.
		if( StringUtils.isEmpty(metric.getMetricId()) ) {
			if( logger.isDebugEnabled() ) {
				logger.debug(getMessage("0101"));
			}
			errorCode = "0101";
		}
		
		if( StringUtils.isEmpty(metric.getMetricNm()) ) {
			if( logger.isDebugEnabled() ) {
				logger.debug(getMessage("0101"));
			}
			errorCode = "0101";
		}
		
		if( StringUtils.isEmpty(errorCode) ) {
			
			String metricId = metric.getMetricId();
			
			// The update map holds every field except metricId, which is passed separately as the
			// key. Fields the form left unbound are put into the map as nulls.
			Map<String, Object> vmap = new HashMap<String, Object>();
			
			vmap.put("nodeTyp", metric.getNodeTyp());
			vmap.put("metricNm", metric.getMetricNm());
			vmap.put("dataTyp", metric.getDataTyp());
			vmap.put("seq", metric.getSeq());
			vmap.put("metricKey", metric.getMetricKey());
			vmap.put("lvl", metric.getLvl());
			vmap.put("paramNm0", metric.getParamNm0());
			vmap.put("paramFmt0", metric.getParamFmt0());
			vmap.put("paramVar0", metric.getParamVar0());
			vmap.put("paramNm1", metric.getParamNm1());
			vmap.put("paramFmt1", metric.getParamFmt1());
			vmap.put("paramVar1", metric.getParamVar1());
			vmap.put("paramNm2", metric.getParamNm2());
			vmap.put("paramFmt2", metric.getParamFmt2());
			vmap.put("paramVar2", metric.getParamVar2());
			vmap.put("paramNm3", metric.getParamNm3());
			vmap.put("paramFmt3", metric.getParamFmt3());
			vmap.put("paramVar3", metric.getParamVar3());
			vmap.put("defAlertYn", metric.getDefAlertYn());
			vmap.put("defPeriod", metric.getDefPeriod());
			vmap.put("defMaxRetry", metric.getDefMaxRetry());
			// Unlike addMetric, the input user and date here are whatever the request bound, not
			// the logged-in user or the current time.
			vmap.put("inptUid", metric.getInptUid());
			vmap.put("inptUnm", metric.getInptUnm());
			vmap.put("inptDt", metric.getInptDt());
			
			metricService.updateMetricByPk(metricId, vmap);
	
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
	 * Deletes one metric by the posted metricId; the admin user type is its only check.
	 */
	@RequestMapping(value="/deleteMetric")
	public @ResponseBody Map<String, Object> deleteMetric( HttpServletRequest req, @ModelAttribute("metricId") String metricId, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		
		if( logger.isDebugEnabled() ) {
			logger.debug("MetricController.deleteMetric");
		}
	
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		String errorCode = "";
		
		if( ! StringUtils.equals(authenticationInfo.getUserTyp(), "admin") &&  ! StringUtils.equals(authenticationInfo.getUserTyp(), "admin") ) {
			if( logger.isDebugEnabled() ) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}
		
		
		if( StringUtils.isEmpty(errorCode) ) {
			metricService.deleteMetricByPk(metricId);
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
	 * Deletes every id in the posted ids array after the same admin check used by the other write
	 * handlers.
	 */
	@RequestMapping(value="/deleteMetricList")
	public @ResponseBody Map<String, Object> deleteMetricList( HttpServletRequest req, @ModelAttribute("ids") String[] ids, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		
		if( logger.isDebugEnabled() ) {
			logger.debug("MetricController.deleteMetricList");
		}
	
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		String errorCode = "";
		
		if( ! StringUtils.equals(authenticationInfo.getUserTyp(), "admin") &&  ! StringUtils.equals(authenticationInfo.getUserTyp(), "admin") ) {
			if( logger.isDebugEnabled() ) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}
		
		
		if( StringUtils.isEmpty(errorCode) ) {
			
			// Each id gets its own deleteMetricByPk call, in array order. If one call throws, the
			// exception leaves the handler and the ids after it are not deleted.
			for( int i = 0; i < ids.length; i++ ) {
				metricService.deleteMetricByPk(ids[i]);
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
