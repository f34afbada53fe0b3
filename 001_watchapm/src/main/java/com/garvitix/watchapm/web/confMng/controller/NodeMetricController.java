/*
 * Exposes POST endpoints under /confMng that list, export, read, add, update and delete node
 * metric records, passing each request to NodeMetricService. The list endpoint builds a condition
 * map from optional sch_ request parameters plus paging values, asks the service for a total count
 * and a page of rows, and returns both as JSON. The export endpoint marks the request as excel
 * mode and reuses the list method, so its view gets the same keys. Reading and updating one record
 * need the event-setting flag "Y" on the authentication info, and adding and deleting need user
 * type "admin".
 */
package com.garvitix.watchapm.web.confMng.controller;

import com.garvitix.watchapm.common.vo.NodeMetricVO;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.web.confMng.service.NodeMetricService;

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
@RequestMapping(value = "/confMng", method = RequestMethod.POST)
public class NodeMetricController {
	
	Logger logger = LoggerFactory.getLogger(this.getClass());
	
	/*
	 * Services 
	 */
	@Autowired
	private NodeMetricService nodeMetricService;
	
	/**
	 * 전체 노드메트릭 조회 
	 * @param req
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/listNodeMetricWithStts")
	@ResponseBody
	public Map<String, Object> listNodeMetricWithStts(HttpServletRequest req, AuthenticationInfo authenticationInfo) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("NodeMetricController.listNodeMetricWithStts");
		
		// A missing or non-numeric pageNo falls back to 1, and countPerPage falls back to 15.
		int pageNo = NumberUtils.toInt(req.getParameter("pageNo"), 1);
		int countPerPage = NumberUtils.toInt(req.getParameter("countPerPage"), 15);
		// Excel mode is on when the excel parameter is "1" or the request attribute mode is
		// "excel". exportNodeMetric sets that attribute before calling this method.
		boolean isExcel = "1".equals(req.getParameter("excel")) || "excel".equals(req.getAttribute("mode")) ? true : false;
		
		// An export always asks for the first page of up to 1000 rows, whatever paging the client
		// sent.
		if( isExcel ) {
			pageNo = 1;
			countPerPage	= 1000;
		}
		
		// 시작 페이지 지정 
		int skipCnt = (pageNo - 1) * countPerPage; 
		
		// 조건 객체 설정 
		Map<String, Object> cond = new HashMap<String, Object>();
		// Each filter is added only when its parameter is non-null, so an empty-string parameter
		// is still put into the map.
		if( req.getParameter("sch_nodeId") != null )
			cond.put("nodeId", req.getParameter("sch_nodeId"));
		if( req.getParameter("sch_metricNm") != null )
			cond.put("metricNm", req.getParameter("sch_metricNm")); 
		if( req.getParameter("sch_svrId") != null )
			cond.put("svrId", req.getParameter("sch_svrId"));
		if( req.getParameter("sch_alertYn") != null )
			cond.put("alertYn", req.getParameter("sch_alertYn"));
		if( req.getParameter("sch_period") != null )
			cond.put("period", req.getParameter("sch_period"));
		if( req.getParameter("sch_inptDt1") != null )
			cond.put("startDt", req.getParameter("sch_inptDt1"));
		if( req.getParameter("sch_inptDt2") != null )
			cond.put("endDt", req.getParameter("sch_inptDt2"));
		
		// For example, pageNo 3 with countPerPage 15 gives skipCnt 30, so the page request starts
		// after the first 30 matching rows.
		cond.put("skipCnt", skipCnt);
		cond.put("countPerPage", countPerPage);
		
		// The count query and the row query get the same map, so both see the same filters.
		long totalCount = nodeMetricService.selectCountNodeMetric(cond);
		
		List<Map<String, Object>> nodeMetrics = nodeMetricService.selectNodeMetrics(cond);
		
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("totalCount", totalCount);
		m.put("nodeMetrics", nodeMetrics);
		m.put("result", "ok");
		return m;
	}
		
	/**
	 * 엑셀다운로드 받기 
	 * @param req
	 * @param response
	 * @param authenticationInfo
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/exportNodeMetric")
	public ModelAndView exportNodeMetric( HttpServletRequest req, HttpServletResponse response, 
					AuthenticationInfo authenticationInfo) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("NodeMetricController.exportNodeMetric");
		
		// The export view receives the totalCount, nodeMetrics and result entries produced by the
		// list method.
		ModelAndView model = new ModelAndView("org/NodeMetricExport");
		
		// This attribute must be set before the call, because listNodeMetricWithStts reads it to
		// switch to excel paging.
		req.setAttribute("mode", "excel");
		model.addAllObjects(listNodeMetricWithStts(req, authenticationInfo));
		
		return model;
	}
	
	/**
	 * nodeMetric 조회 
	 * @param req
	 * @param metricId
	 * @param nodeId
	 * @param bindingResult
	 * @param authenticationInfo
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getNodeMetric")
	@ResponseBody
	public Map<String, Object> getNodeMetric(HttpServletRequest req, 
											 @ModelAttribute("metricId") String metricId,
											 @ModelAttribute("nodeId") int nodeId,
								BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("NodeMetricController.getNodeMetric");
			
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		// StringUtils.equals treats null as unequal to "Y". So a missing flag returns FAIL without
		// querying the service.
		if(!StringUtils.equals(authenticationInfo.getEventSetAuthYn(), "Y")) {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
			
			// The record is looked up by the metricId and nodeId pair bound from the request, with
			// nodeId bound as an int.
			NodeMetricVO nodeMetric = nodeMetricService.selectNodeMetric(metricId, nodeId);
			
			resultMap.put("nodeMetric", nodeMetric);
		}
		
		return resultMap;
	}
	
	/**
	 * nodeMetric 들 추가 
	 * @param req
	 * @param nodeMetric
	 * @param bindingResult
	 * @param authenticationInfo
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/addNodeMetric")
	@ResponseBody
	public Map<String, String> addNodeMetric(HttpServletRequest req, 
										 @ModelAttribute("nodeMetric") NodeMetricVO nodeMetric,
										 BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("NodeMetricController.addNodeMetric");
		
		// Any user type other than "admin", including null, aborts with a plain Exception before
		// the insert.
		if( !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
				&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin") )	{
			throw new Exception();
		}
		
		// The bound VO is passed to the service as received from the request.
		nodeMetricService.insertNodeMetric(nodeMetric);
		
		Map<String, String> m = new HashMap<String, String>();
		m.put("result", "ok");
		return m;
	}
	
	/**
	 * nodeMetric 하나 수정 
	 * @param req
	 * @param nodeMetric
	 * @param bindingResult
	 * @param authenticationInfo
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/updateNodeMetric")
	@ResponseBody
	public Map<String, String> updateNodeMetric(HttpServletRequest req, 
											@ModelAttribute("nodeMetric") NodeMetricVO  nodeMetric,
											BindingResult bindingResult, 
											AuthenticationInfo authenticationInfo) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("NodeMetricController.updateNodeMetric");
		
		// Unlike getNodeMetric, a missing event-setting flag throws here instead of returning a
		// FAIL result.
		if(!StringUtils.equals(authenticationInfo.getEventSetAuthYn(), "Y")) {
			throw new Exception();
		}
		
		// The key fields are passed apart from the value map, so only the ten fields below are
		// sent as new values.
		String metricId = nodeMetric.getMetricId();
		int nodeId = nodeMetric.getNodeId();
		
		Map<String, Object> vmap = new HashMap<String, Object>();
		
		vmap.put("metricNm", nodeMetric.getMetricNm());
		vmap.put("svrId", nodeMetric.getSvrId());
		vmap.put("alertYn", nodeMetric.getAlertYn());
		vmap.put("period", nodeMetric.getPeriod());
		vmap.put("maxRetry", nodeMetric.getMaxRetry());
		vmap.put("paramVar0", nodeMetric.getParamVar0());
		vmap.put("paramVar1", nodeMetric.getParamVar1());
		vmap.put("paramVar2", nodeMetric.getParamVar2());
		vmap.put("paramVar3", nodeMetric.getParamVar3());
		vmap.put("paramVar4", nodeMetric.getParamVar4());	
		
		nodeMetricService.updateNodeMetricByPk(metricId, nodeId, vmap);
		
		Map<String, String> m = new HashMap<String, String>();
		m.put("result", "ok");
		return m;
	}
	
	/**
	 * nodeMetric 삭제 
	 * @param req
	 * @param metricId
	 * @param nodeId
	 * @param bindingResult
	 * @param authenticationInfo
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/deleteNodeMetric")
	@ResponseBody
	public Map<String, String> deleteNodeMetric(HttpServletRequest req, 
												 @ModelAttribute("metricId") String metricId,
												 @ModelAttribute("nodeId") int nodeId,
												 BindingResult bindingResult, 
												 AuthenticationInfo authenticationInfo) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("NodeMetricController.deleteNodeMetric");
	
		// The same admin-only rule as addNodeMetric applies; it is checked before anything is
		// deleted.
		if( !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
				&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin") )	{
			throw new Exception();
		}
		
		// The argument order here is nodeId, then metricId. selectNodeMetric and
		// updateNodeMetricByPk take metricId first.
		nodeMetricService.deleteNodeMetricByPk(nodeId, metricId);
	
		Map<String, String> m = new HashMap<String, String>();
		m.put("result", "ok");
		
		return m;
	}	
	
}
