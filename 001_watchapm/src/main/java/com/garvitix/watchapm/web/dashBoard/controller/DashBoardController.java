/*
 * Serves the dashboard's JSON endpoints. It turns request parameters and the logged-in user's data
 * into calls on DashBoardService and the agent model. The two polling endpoints,
 * selectDashBoardCollectData and selectDashBoardLoadData, throttle each section separately: they
 * keep a "next due" millisecond time per section in the HTTP session, and a section that is not
 * yet due comes back as an empty list. The request parameter PAST=1 clears those times so every
 * section runs at once. agentList walks the user's server and node tree and counts the entries
 * that the agent model reports as not alive; its count also fills the ExceptionNormal entry of the
 * fault counters.
 */
package com.garvitix.watchapm.web.dashBoard.controller;

import com.garvitix.watchapm.common.scouterCommon.client.model.AgentModelThread;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentObject;
import com.garvitix.watchapm.common.scouterCommon.client.model.XLogCntInfo;
import com.garvitix.watchapm.common.scouterCommon.client.views.ObjectThreadDetailView;
import scouter.util.CastUtil;
import scouter.util.DateUtil;
import scouter.util.Hexa32;
import scouter.util.StringUtil;
import com.garvitix.watchapm.common.vo.NodeVO;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.dashBoard.service.DashBoardService;
import com.garvitix.watchapm.web.dashBoard.vo.ActiveThreadVO;
import com.garvitix.watchapm.web.dashBoard.vo.EventHistInfoVO;
import com.garvitix.watchapm.web.dashBoard.vo.NodeInfoVO;
import com.garvitix.watchapm.web.dashBoard.vo.XLogFlowVo;
import com.garvitix.watchapm.web.dashBoard.vo.XLogVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 대시보드 서비스를 위한 메인 컨트롤러 <br>
 * Classname : DashBoardController <br>
 * 
 */
@Controller
@RequestMapping(value = "/dashBoard")
public class DashBoardController {

	/**
	 * Created per instance from the runtime class; the debug calls below are guarded by
	 * isDebugEnabled so the message strings are only built when debug logging is on.
	 */
	Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Injected by Spring; every database or collector query in this controller goes through this
	 * service.
	 */
	@Autowired
	private DashBoardService dashBoardService;
	
	
	/**
	 * Fast-polling endpoint with four sections: recent counters every 2 s, the realtime graph
	 * every 1 s, XLog points every 1 s and speed-bar TPS every 2 s. The result map holds all five
	 * keys on every call. A section that was skipped carries its empty default list, so the client
	 * receives an empty list rather than the previous data.
	 */
	@ResponseBody
	@RequestMapping(value = "/selectDashBoardCollectData", method = RequestMethod.POST)
	public Map<String, Object> selectDashBoardCollectData(HttpServletRequest req, AuthenticationInfo authenticationInfo) throws Exception {
		
		// Filled only at the end, after all sections have decided whether to run.
		Map<String,Object> resultMap = new HashMap<String,Object>();
		
		// 계측서버 리스트 받아오기
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		
		/******************************************************************/
		/***************** 계측서버 초단위 작업 시간 초기화 ********************/
		/******************************************************************/
		Long counterRecentsNextDate = (Long) req.getSession().getAttribute("counterRecentsNextDate");
		// Each value was stored by this method as currentTime plus an interval, which autoboxes to
		// Long, so the casts match; null means the section has never run in this session.
		Long realtimeGraphsNextDate = (Long) req.getSession().getAttribute("realtimeGraphsNextDate");
		// Due time for the XLog section, stored and read under the same session key.
		Long xLogCntInfoNextDate = (Long) req.getSession().getAttribute("xLogCntInfoNextDate");
		// Due time for the speed-bar section.
		Long speedBarDataNextDate = (Long) req.getSession().getAttribute("speedBarDataNextDate");
		
		// One timestamp is read and shared by all four checks, so every section is judged against
		// the same instant.
		long currentTime = System.currentTimeMillis();

		
		// PAST=1 nulls every due time, which forces all sections to run on this request whatever
		// the session says.
		if(StringUtils.equals("1", req.getParameter("PAST"))) {
			counterRecentsNextDate = null;
			realtimeGraphsNextDate = null;
			xLogCntInfoNextDate = null;
			speedBarDataNextDate = null;
		}

		// Defaults that are returned unchanged when a section is skipped.
		List<LinkedHashMap<String,Object>> counterRecents = new LinkedList<LinkedHashMap<String, Object>>();
		List<LinkedHashMap<String,Object>> realtimeGraphs = new LinkedList<LinkedHashMap<String, Object>>();
		// Stays empty when the XLog section is skipped or when both of its filters are off.
		List<XLogCntInfo> xLogData = new ArrayList<XLogCntInfo>();
		List<LinkedHashMap<String,Object>> speedBarData = new LinkedList<LinkedHashMap<String,Object>>();
		
		/******************************************************************/
		/******************** 계측서버 대시보드 최근카운터 정보 ********************/
		/******************************************************************/
		if(counterRecentsNextDate == null || currentTime >= counterRecentsNextDate) {
			// The next due time is written before the query runs, so a query that throws still
			// holds the section back for its interval. Example: a run at 10,000 ms sets 12,000; a
			// poll at 11,500 skips it, and a poll at exactly 12,000 runs it because the test is
			// >=.
			req.getSession().setAttribute("counterRecentsNextDate", currentTime + 2000L);
			
	        // The same guarded start and end debug lines bracket each section below.
	        if(logger.isDebugEnabled()) {
	        	logger.debug("selectCounterRecent Start");
	        }
			// 최근카운터 정보
	        String[] keys = {"TotalElapsedTime", "TotalTpsTime", "TotalCurrentActive", "TotalAgentCount", "TotalPrev5minUser", "TotalTodayUser"};
			
			// The six counter names above are passed together with the node list parsed from the
			// request.
			counterRecents = dashBoardService.selectCounterRecent(keys, nodeList);
			if(logger.isDebugEnabled()) {
				logger.debug("selectCounterRecent End");
			}
		}
		
		/******************************************************************/
		/******************** 계측서버 대시보드 실시간차트 정보 **********************/
		/******************************************************************/
		if(realtimeGraphsNextDate == null || currentTime >= realtimeGraphsNextDate) {
			// A 1 second interval, so this section can run on every poll that is at least a second
			// apart.
			req.getSession().setAttribute("realtimeGraphsNextDate", currentTime + 1000L); 
			if(logger.isDebugEnabled()) {
				logger.debug("selectRealtimeGraph,  Start");
			} 
			// Receives both the user's own node list and the nodes chosen in the request, plus the
			// PAST flag as a boolean.
			realtimeGraphs = dashBoardService.selectRealtimeGraph(authenticationInfo.getNodeList(), nodeList, StringUtils.equals("1", req.getParameter("PAST")));
			if(logger.isDebugEnabled()) {
	        	logger.debug("selectRealtimeGraph End");
			}
		}
		
		/******************************************************************/
		/************ 계측서버 대시보드 실시간 응답시간 그래프 xLog 정보 ******************/
		/******************************************************************/
		if(xLogCntInfoNextDate == null || currentTime >= xLogCntInfoNextDate) {
			// A 1 second interval, the same as the realtime graph.
			req.getSession().setAttribute("xLogCntInfoNextDate", currentTime + 1000L);
			if(logger.isDebugEnabled()) {
				logger.debug("selectXLogData,  Start");
			}
			// A missing filter parameter counts as "true"; any present value other than the exact
			// string "true" turns the filter off.
			boolean normalFilter = StringUtils.equals("true", StringUtils.defaultString(req.getParameter("normalFilter"), "true"));
			// Same rule as the normal filter above.
			boolean errorFilter = StringUtils.equals("true", StringUtils.defaultString(req.getParameter("errorFilter"), "true"));
			
			// With both filters off no query is made and the empty list is returned.
			if(errorFilter || normalFilter) {
				// Here uxid has no default, so the request must carry a numeric uxid or
				// Long.parseLong throws.
				xLogData = dashBoardService.selectXLogData(nodeList, req.getParameter("type"), Long.parseLong(req.getParameter("uxid")), normalFilter, errorFilter);
			}
			if(logger.isDebugEnabled()) {
	        	logger.debug("selectXLogData End");
			}
		}
		
		/******************************************************************/
		/**************** 계측서버 대시보드 속도계 차트를 위한 TPS Data ***************/
		/******************************************************************/
		if(speedBarDataNextDate == null || currentTime >= speedBarDataNextDate) {
			// Same 2 second interval as the recent counters.
			req.getSession().setAttribute("speedBarDataNextDate", currentTime + 2000L);
			if(logger.isDebugEnabled()) {
				logger.debug("selectSpeedBar,  Start");
			}
			// Queried with the parsed node list only.
			speedBarData = dashBoardService.selectSpeedBar(nodeList);
			if(logger.isDebugEnabled()) {
	        	logger.debug("selectSpeedBar End");
			}
		}
		
		// nodeGroupId is echoed back so the client can match the response to the group it asked
		// about.
		resultMap.put("nodeGroupId", req.getParameter("nodeGroupId"));
		resultMap.put("counterRecents", counterRecents);
		resultMap.put("realtimeGraphs", realtimeGraphs);
		resultMap.put("xLogCntInfo", xLogData); 
		resultMap.put("speedBarData", speedBarData);
		return resultMap;
	}
	
	
	/**
	 * Slower-polling endpoint. Fault counters, group counters and push alerts run every 5 s, the
	 * load graph every 5 minutes (300000 ms) and the load statistics every 60 s. It uses the same
	 * session due-time scheme as the collect endpoint.
	 */
	@ResponseBody
	@RequestMapping(value = "/selectDashBoardLoadData", method = RequestMethod.POST)
	public Map<String, Object> selectDashBoardLoadData(HttpServletRequest req, AuthenticationInfo authenticationInfo) throws Exception {
		
		// Filled at the end with six keys.
		Map<String,Object> resultMap = new HashMap<String,Object>();
		
		// The same node list parser as the other endpoints.
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		
		// Stays empty unless the fault section runs.
		Map<String,Object> groupExceptionCounter = new HashMap<String, Object>();
		
		/******************************************************************/
		/***************** 계측서버 부하단위 작업 시간 초기화 ********************/
		/******************************************************************/
		Long counterExceptionsNextDate = (Long) req.getSession().getAttribute("counterExceptionsNextDate");
		// Due time for the load graph.
		Long loadtimeGraphsNextDate = (Long) req.getSession().getAttribute("loadtimeGraphsNextDate");
		// Due time for the load statistics.
		Long counterRecentsStatsNextDate = (Long) req.getSession().getAttribute("counterRecentsStatsNextDate");
		
		// Id of the newest alert event already sent to this session; null until the first
		// push-alert query stores one.
		String exceptionsListNextEventId = (String) req.getSession().getAttribute("counterExceptionsNextEventId");
		
		// Shared by every due-time check in this request.
		long currentTime = System.currentTimeMillis();

		// Clearing the stored event id as well makes the next push-alert query act like a first
		// call.
		if(StringUtils.equals("1", req.getParameter("PAST"))) {
			counterExceptionsNextDate = null;
			exceptionsListNextEventId = null;
			loadtimeGraphsNextDate = null;
			counterRecentsStatsNextDate = null;
		}

		List<LinkedHashMap<String,Object>> counterExceptions = new LinkedList<LinkedHashMap<String, Object>>();
		List<LinkedHashMap<String,Object>> loadtimeGraphs = new LinkedList<LinkedHashMap<String, Object>>();
		List<LinkedHashMap<String,Object>> counterRecentsStats = new LinkedList<LinkedHashMap<String, Object>>();
		// May be replaced with null further down, so the client can receive exceptionsList as
		// null.
		List<EventHistInfoVO> eventHistList = new ArrayList<EventHistInfoVO>();
		
		/******************************************************************/
		/******************** 계측서버 대시보드 미처리 장애 정보 ********************/
		/******************************************************************/
		if(counterExceptionsNextDate == null || currentTime > counterExceptionsNextDate) {
			// This section compares with > rather than >=, so a poll that lands on the exact due
			// millisecond is skipped and runs on the following poll.
			req.getSession().setAttribute("counterExceptionsNextDate", currentTime + 5000L); 

			if(logger.isDebugEnabled()) {
				logger.debug("selectCounterException,  Start");
			} 
			// 장애 현황 (상태이상/정상)
			counterExceptions = dashBoardService.selectCounterException(authenticationInfo.getUserId());
			// 연결되지 않은 계측대상의 객체 갯수 가져오기
			Map<String,Object> agentMap = agentList(authenticationInfo);
			// Any row that has a value equal to "ExceptionNormal" gets its key and value entries
			// overwritten with that label and the number of disconnected servers and nodes counted
			// by agentList.
			for (int i=0; i<counterExceptions.size(); i++) {
				
				// Looks up the current row's key set.
				Set<String> keys = counterExceptions.get(i).keySet();
				// Walks the row's keys one at a time.
				Iterator<String> key = keys.iterator();
				// Continues until every key of the row has been checked.
				while(key.hasNext()) {
					String k = key.next();
					// The comparison is on each entry's value, not its key.
					if(counterExceptions.get(i).get(k).equals("ExceptionNormal")) {
						// Sets the row's key entry to the ExceptionNormal label.
						counterExceptions.get(i).put("key","ExceptionNormal");
						// agentSize is the count of servers and nodes found not alive.
						counterExceptions.get(i).put("value",agentMap.get("agentSize"));
					}
				}
			}
			// Closes the fault-counter section's debug log.
			if(logger.isDebugEnabled()) {
	        	logger.debug("selectCounterException End");
			}
			// 그룹별 장애 현황
			if(logger.isDebugEnabled()) {
				// Marks the start of the per-group query, which uses the user id and getMbrs.
				logger.debug("selectGroupExceptionCounter,  Start");
			}
			// Per-group counts are fetched with the user id and the value from getMbrs.
			groupExceptionCounter = dashBoardService.selectGroupExceptionCounter(authenticationInfo.getUserId(), authenticationInfo.getMbrs());
			
			// Push 알람 받기 유저일 경우만.
			if(StringUtils.equals(authenticationInfo.getPushAlertYn(), "Y")) {
				// Query parameters for the alert list, always keyed by the user id.
				Map<String, Object> paramMap = new HashMap<String, Object>();
				// Every alert query is scoped to the logged-in user.
				paramMap.put("userId", authenticationInfo.getUserId());
				// On the first call only unprocessed events are requested; later calls send
				// alertYn=Y together with the stored event id.
				if(exceptionsListNextEventId == null) {
					// Requests the backlog of unprocessed events.
					paramMap.put("unProcessEvent", true);
				} else {
					// Asks only for events flagged for alerting.
					paramMap.put("alertYn", "Y");
					// Passes the newest event id already handled in this session.
					paramMap.put("eventId", exceptionsListNextEventId);
				}
				
				// The result is sorted in memory afterwards, so any order from the service is
				// ignored.
				eventHistList = dashBoardService.selectExceptionList(paramMap);
				// Sorts newest first by eventDt, so index 0 holds the latest event.
				Collections.sort(eventHistList, new Comparator<EventHistInfoVO>() {
	                @Override
	                public int compare(EventHistInfoVO o1, EventHistInfoVO o2) {
	                	// Swapping o2 and o1 gives descending order.
	                	return o2.getEventDt().compareTo(o1.getEventDt());
	                }
	            });
				
				// With an empty result the stored id stays as it was.
				if(eventHistList.size() > 0) {
					// The newest event id becomes the marker for the next poll.
					req.getSession().setAttribute("counterExceptionsNextEventId", eventHistList.get(0).getEventId());
				}
				
				// On the first call the backlog only primes the stored id: the list is set to null
				// and is not returned as alerts.
				if(exceptionsListNextEventId == null) {
					eventHistList = null;
				}
			} else if(StringUtils.equals(authenticationInfo.getPushAlertYn(), "N")) {
				// Users with push alerts off have both session attributes cleared;
				// exceptionsListLastDate is not read anywhere in this file.
				req.getSession().setAttribute("exceptionsListLastDate", null);
				req.getSession().setAttribute("counterExceptionsNextEventId", null);
			}
			// Marks the end of the group and alert step.
			if(logger.isDebugEnabled()) {
	        	logger.debug("selectGroupExceptionCounter End");
			}
		}
		
		
		/******************************************************************/
		/******************** 계측서버 대시보드 서버 부하 정보 **********************/
		/******************************************************************/
		if(loadtimeGraphsNextDate == null || currentTime >= loadtimeGraphsNextDate) {
			// 300000 ms is 5 minutes between load-graph refreshes.
			req.getSession().setAttribute("loadtimeGraphsNextDate", currentTime + 300000L); 
			if(logger.isDebugEnabled()) {
				logger.info("selectLoadtimeGraph,  Start");
			} 
			// Missing date parameters are passed as empty strings rather than null.
			loadtimeGraphs = dashBoardService.selectLoadtimeGraph(nodeList, 
					StringUtils.defaultString(req.getParameter("currentUserLoadDate"), ""), 
					StringUtils.defaultString(req.getParameter("serviceCallLoadDate"), ""),
					StringUtils.defaultString(req.getParameter("visitorLoadDate"), ""));
			if(logger.isDebugEnabled()) {
				logger.debug("selectLoadtimeGraph End");
			}
		}

		
		/******************************************************************/
		/******************** 계측서버 부하 대상에 대한 리스트 ********************/
		/******************************************************************/
		if(counterRecentsStatsNextDate == null || currentTime >= counterRecentsStatsNextDate) {
			// 60000 ms is 1 minute between statistics refreshes.
			req.getSession().setAttribute("counterRecentsStatsNextDate", currentTime + 60000L); 
			if(logger.isDebugEnabled()) {
				logger.info("selectLoadtimeGraph,  Start");
			} 
			// Queried with the parsed node list only.
			counterRecentsStats = dashBoardService.selectLoadRecentsStats(nodeList  );
			if(logger.isDebugEnabled()) {
				logger.debug("selectLoadtimeGraph End");
			}
		}
		
		
		// The same echo of nodeGroupId as in the collect endpoint.
		resultMap.put("nodeGroupId", req.getParameter("nodeGroupId"));
		resultMap.put("loadtimeGraphs", loadtimeGraphs);
		resultMap.put("counterExceptions", counterExceptions);
		resultMap.put("groupExceptionCounter", groupExceptionCounter);
		// Null on the first push-alert query, and also when that step did not run.
		resultMap.put("exceptionsList", eventHistList);
		// Empty when the statistics section was skipped.
		resultMap.put("counterRecentsStats", counterRecentsStats);

		return resultMap;
	}
	
	
	/**
	 * 대시보드 부하정보 
	 * Method : loadtimeGraph <br>
	 * 
	 */
	@ResponseBody
	@RequestMapping(value = "/loadtimeGraph", method = RequestMethod.POST)
	public List<LinkedHashMap<String,Object>> loadtimeGraph(HttpServletRequest req) throws Exception {

		// On-demand load graph with no session throttling, used outside the 5 minute poll cycle.
		if(logger.isDebugEnabled()) logger.debug("DashBoardController.loadtimeGraph");
	
		/******************************************************************/
		/******************** 계측서버 대시보드 부하 차트 정보 *********************/
		/******************************************************************/
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		// The same call and the same empty-string defaults as the load section of
		// selectDashBoardLoadData.
		List<LinkedHashMap<String,Object>> loadtimeGraphs = dashBoardService.selectLoadtimeGraph(nodeList, 
				StringUtils.defaultString(req.getParameter("currentUserLoadDate"), ""), 
				StringUtils.defaultString(req.getParameter("serviceCallLoadDate"), ""),
				StringUtils.defaultString(req.getParameter("visitorLoadDate"), ""));

		return loadtimeGraphs;
	}
	
	
	/**
	 * DashBoard의 X-Log 정보 가져오기
	 * Method : xLogData <br>
	 * 
	 */
	@ResponseBody
	@RequestMapping(value = "/xLogData", method = RequestMethod.POST)
	public List<XLogCntInfo> xLogData(HttpServletRequest req, 
			@RequestParam(value="type", required=false, defaultValue="") String type, 
            @RequestParam(value="uxid", required=false, defaultValue="0") long parmUxid) throws Exception {
		
		// Unthrottled XLog fetch; a missing uxid defaults to 0 and a missing type to an empty
		// string.
		if(logger.isDebugEnabled()) logger.debug("DashBoardController.xLogData");
	
		/******************************************************************/
		/******************** 계측서버 대시보드 X-Log 정보 ************************/
		/******************************************************************/
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		// Both the normal and error filters are passed as true, so no request parameter can narrow
		// the result here.
		List<XLogCntInfo> xLogData = dashBoardService.selectXLogData(nodeList, type, parmUxid, true, true);

		return xLogData;
	}
	
	 /**
     * 장애현황 상세 페이지 있는 리스트를 이전 날짜 및 시간부터 가져오기
     * @throws Exception
     */
    @ResponseBody
	@RequestMapping(value = "/exceptionList", method = RequestMethod.POST)
	public List<EventHistInfoVO> exceptionList(HttpServletRequest req, 
			@RequestParam(value="yyyymmdd", required=false, defaultValue="") String yyyymmdd, 
            @RequestParam(value="sTime", required=false, defaultValue="") String sTime, 
            @RequestParam(value="eTime", required=false, defaultValue="") String eTime, 
            @RequestParam(value="nodeNm", required=false, defaultValue="") String nodeNm, 
            @RequestParam(value="metricNm", required=false, defaultValue="") String metricNm, 
            @RequestParam(value="sttsLvl", required=false, defaultValue="") String sttsLvl,
            @RequestParam(value="unProcessEvent", required=false, defaultValue="false") boolean unProcessEvent,
            AuthenticationInfo authenticationInfo
    		) throws Exception {
		
		// Fault history list for the detail page, filtered by the request parameters and scoped to
		// the current user.
		if(logger.isDebugEnabled()) logger.debug("DashBoardController.exceptionList");
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Slashes in the date become dashes, so a value in yyyy/mm/dd form is passed as
		// yyyy-mm-dd.
		paramMap.put("yyyymmdd", yyyymmdd.replaceAll("/", "-"));
		// The time bounds are passed even when empty.
		paramMap.put("sTime", sTime);
		// The end time is passed even when empty.
		paramMap.put("eTime", eTime);
		// An empty node name leaves the key out of the map, so it does not filter.
		if(!StringUtils.isEmpty(nodeNm))
			paramMap.put("nodeNm", nodeNm);
		// An empty metric name leaves its key out of the map as well.
		if(!StringUtils.isEmpty(metricNm))
			paramMap.put("metricNm", metricNm);
		// Only "all" drops the level filter; an empty sttsLvl is still added as an empty string.
		if(!StringUtils.equals("all", sttsLvl))
			paramMap.put("sttsLvl", sttsLvl);
		
		// A missing value defaults to false.
		paramMap.put("unProcessEvent", unProcessEvent);
		// Always scoped to the logged-in user.
		paramMap.put("userId", authenticationInfo.getUserId());
		
		// Sorted below, so the order the service returns does not matter.
		List<EventHistInfoVO> eventHistList = dashBoardService.selectExceptionList(paramMap);
		
		// Newest first by eventDt, the same order used for push alerts.
		Collections.sort(eventHistList, new Comparator<EventHistInfoVO>() {
            @Override
            public int compare(EventHistInfoVO o1, EventHistInfoVO o2) {
            	// Descending order: o2 is compared with o1.
            	return o2.getEventDt().compareTo(o1.getEventDt());
            }
        });
		
		// Returns the sorted list.
		return eventHistList;
	}
	
	/**
	 * DashBoard 중 실시간 응답시간에 있는 X-Log 부분들 xLog Load
	 * Method : xLogLoadData <br> 
	 * 
	 */
	@ResponseBody
	@RequestMapping(value = "/xLogLoadData", method = RequestMethod.POST)
	public List<XLogCntInfo> xLogLoadData(HttpServletRequest req, 
			@RequestParam(value="yyyymmdd") String yyyymmdd, 
            @RequestParam(value="sHHmm") String sHHmm, 
            @RequestParam(value="eHHmm") String eHHmm, 
            @RequestParam(value="normalFilter") boolean normalFilter,
            @RequestParam(value="errorFilter") boolean errorFilter,
            @RequestParam(value="serviceNm", defaultValue="") String serviceNm,
            @RequestParam(value="clientIp", defaultValue="") String clientIp,
            @RequestParam(value="guid", defaultValue="") String guid,
			@RequestParam(value="type", required=false, defaultValue="") String type ) throws Exception {
		
		// Loads XLog points for a time window on a given day; the date, the times and both filters
		// are required parameters.
		if(logger.isDebugEnabled()) logger.debug("DashBoardController.xLogLoadData");
	
		/******************************************************************/
		/******************** 계측서버 대시보드 X-Log 정보 ************************/
		/******************************************************************/
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		// Each node becomes a "svrId/nodeId" key; for example server 3 and node 17 give "3/17".
		List<String> objHashList = new ArrayList<String>();
		for (NodeVO node : nodeList) {
			objHashList.add(String.valueOf(node.getSvrId())+"/"+node.getNodeId()); 	// svrId + "/" + nodeId
		}
		// Set by the type check below.
		String counter = "";
				
		// "cpu" selects XSumCpu and "sql" selects XSumSql; any other type, including the empty
		// default, selects XSumSvc.
		if("cpu".equals(type)) {
			counter = "XSumCpu";
		}else if("sql".equals(type)) {
			counter = "XSumSql";
		}else {
			counter = "XSumSvc";
		}
		
		// The date and the HHmm time are joined into one twelve-digit yyyyMMddHHmm string and
		// parsed in the JVM default time zone; input that does not parse throws ParseException.
		long stime = new SimpleDateFormat("yyyyMMddHHmm",Locale.getDefault()).parse(yyyymmdd+sHHmm).getTime();
		// The end time is built the same way; nothing checks that it falls after the start time.
		long etime = new SimpleDateFormat("yyyyMMddHHmm",Locale.getDefault()).parse(yyyymmdd+eHHmm).getTime();
		
		// Both filters are passed as given here, with no skip when both are false.
		List<XLogCntInfo> xLogData = dashBoardService.getXLog(objHashList, stime, etime, counter, normalFilter, errorFilter,serviceNm, clientIp, guid);

		return xLogData;
	}

	/**
	 * DashBoard 중 실시간 응답시간에 있는 X-Log 부분들 xLog Load 후 클릭했을 때의 List 받아오기
	 * Method : xLogList <br>
	 * 
	 */
	@ResponseBody
	@RequestMapping(value = "/xLogList", method = RequestMethod.POST)
	public List<XLogVo> xLogList(HttpServletRequest req, 
			@RequestParam(value="sTime") long sTime,
			@RequestParam(value="eTime") long eTime,
			@RequestParam(value="minValue") int minValue,
			@RequestParam(value="maxValue") int maxValue,
			@RequestParam(value="normalFilter", required=false) String normalFilter,
			@RequestParam(value="errorFilter", required=false) String errorFilter,
			@RequestParam(value="type", required=false, defaultValue="") String type,
            @RequestParam(value="serviceNm", defaultValue="") String serviceNm,
			@RequestParam(value="clientIp", defaultValue="") String clientIp
			) throws Exception {
		
		// Lists the XLog rows inside a clicked region: a time range plus a value range.
		if(logger.isDebugEnabled()) logger.debug("DashBoardController.xLogList");
	
		/******************************************************************/
		/******************** 계측서버 대시보드 X-Log 리스트 정보 ********************/
		/******************************************************************/
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		// Uses the same "svrId/nodeId" key format as xLogLoadData.
		List<String> objHashList = new ArrayList<String>();
		for (NodeVO node : nodeList) {
			objHashList.add(String.valueOf(node.getSvrId())+"/"+node.getNodeId()); 	// svrId + "/" + nodeId
		}
		// Returned empty when both filters are off.
		List<XLogVo> datas = new ArrayList<XLogVo>();
		// The filters arrive as optional strings: missing means "true", and any value other than
		// "true" means off.
		boolean normal = StringUtils.equals("true", StringUtils.defaultString(normalFilter, "true"));
	    // Same rule for the error filter.
	    boolean error = StringUtils.equals("true", StringUtils.defaultString(errorFilter, "true"));
		
		// With both filters off the service is not called.
		if(normal || error) {
			// The time range, value range, type and text filters are all forwarded.
			datas = dashBoardService.getXLogList(objHashList, sTime, eTime, type, minValue, maxValue, normal, error, serviceNm, clientIp);
		}

		// Returns the list from the service, or the empty default when both filters were off.
		return datas;
	}



	/**
	 * X-Log 상세 들어갔을 때 사용할 xLog 프로파일
	 * Method : xLogProfile <br>
	 * 
	 */
	@ResponseBody
	@RequestMapping(value = "/xLogProfile", method = RequestMethod.POST)
	public Map<String,Object> xLogProfile(HttpServletRequest req, AuthenticationInfo authenticationInfo,
			@RequestParam(value="serverId") int serverId, 
			@RequestParam(value="txId", required=false, defaultValue="0") String txId,
			@RequestParam(value="xTyp", required=false, defaultValue="tx") String xTyp,
			@RequestParam(value = "eTime", required = false, defaultValue = "") String eTimeStr
		) throws Exception {
		
		// Fetches both the structured profile and its text for one transaction.
		if(logger.isDebugEnabled()) logger.debug("DashBoardController.xLogProfile");
	

		// An empty eTime means the current time; the day passed to the service comes from this
		// value through DateUtil.yyyymmdd.
		long eTime = StringUtil.isEmpty(eTimeStr) ? System.currentTimeMillis() : CastUtil.clong(eTimeStr);
		// Holds the two results under xLogProfile and text.
		Map<String, Object> map = new HashMap<String,Object>();
		/******************************************************************/
		/*********************** 계측서버 대시보드 프로파일 정보 *********************/
		/******************************************************************/
		LinkedHashMap<String,Object> info = dashBoardService.getXLogProfile(serverId, Hexa32.toLong32(txId), xTyp, DateUtil.yyyymmdd(eTime), authenticationInfo );
		// Same server, transaction id and day as the profile query above.
		String text = dashBoardService.getXLogProfileText(serverId, Hexa32.toLong32(txId), xTyp, DateUtil.yyyymmdd(eTime));
		
		// The structured profile.
		map.put("xLogProfile", info);
		// The profile text.
		map.put("text", text);// 텍스트
		// Returns both under their fixed keys.
		return map;
	}
	

	/**
	 * X-Log 상세 Flow 데이터 가져오기
	 * Method : xLogFlow <br>
	 * 
	 */
	@ResponseBody
	@RequestMapping(value = "/xLogFlow", method = RequestMethod.POST)
	public List<XLogFlowVo> xLogFlow(HttpServletRequest req, 
			@RequestParam(value="serverId") int serverId, 
			@RequestParam(value="txId", required=false, defaultValue="") String txId,
			@RequestParam(value="xTyp", required=false, defaultValue="tx") String xTyp,
			@RequestParam(value="eTime") long eTime
		) throws Exception {
		
		// Flow data for one transaction.
		if(logger.isDebugEnabled()) logger.debug("DashBoardController.xLogProfile");
	

		/******************************************************************/
		/************** 계측서버 대시보드 KeyValue_Flow 객체 정보 ******************/
		/******************************************************************/
		List<XLogFlowVo> infos = dashBoardService.getXLogFlow(serverId, Hexa32.toLong32(txId),  xTyp, eTime);

		// Returns the list from the service unchanged.
		return infos;
	}
	
	

	/**
	 * X-Log 상세 들어갔을 때 사용할 xLog 프로파일 텍스트만 가져오기
	 * Method : getXLogProfileText <br>
	 * 
	 */
	@ResponseBody
	@RequestMapping(value = "/xLogProfileText", method = RequestMethod.POST)
	public Map<String,Object> getXLogProfileText(HttpServletRequest req, 
			@RequestParam(value="serverId") int serverId, 
			@RequestParam(value="txId", required=false, defaultValue="") String txId,
			@RequestParam(value="xTyp", required=false, defaultValue="tx") String xTyp,
			@RequestParam(value="eTime") long eTime
		) throws Exception {
		
		// Text-only variant of xLogProfile; eTime is required here, not defaulted to now.
		if(logger.isDebugEnabled()) logger.debug("DashBoardController.xLogProfileText");
	
		// Holds only the text key.
		Map<String, Object> map = new HashMap<String,Object>();
		/******************************************************************/
		/*********************** 계측서버 대시보드 프로파일 정보 *********************/
		/******************************************************************/
		String text = dashBoardService.getXLogProfileText(serverId, Hexa32.toLong32(txId), xTyp, DateUtil.yyyymmdd(eTime));

		// Returned under the same text key as in xLogProfile.
		map.put("text", text);// 텍스트
		// Returns the single-entry map.
		return map;
	}

	
	/**
	 * 대시보드 실행중 쓰레드 상세 및 프로파일 텍스트
	 * Method : runTimeProfileText <br>
	 * 
	 */
	@ResponseBody
	@RequestMapping(value = "/runTimeProfileText", method = RequestMethod.POST)
	public Map<String, Object> runTimeProfileText(HttpServletRequest req,
			@RequestParam(value="nodeId") int nodeId, 
			@RequestParam(value="threadId") int threadId, 
			@RequestParam(value="txId", required=false, defaultValue="") String txId,
			@RequestParam(value="elapsed") long elapsed
			) throws Exception {

		// Thread detail and profile text for a running transaction on one node.
		if(logger.isDebugEnabled()) logger.debug("DashBoardController.runTimeProfileText");
	
		// Holds the result code and the detail map.
		Map<String,Object> resultMap = new HashMap<String,Object>();
		/******************************************************************/
		/************* 계측서버 대시보드 XLog RunTime 쓰레드 정보 *****************/
		/******************************************************************/
		ArrayList<Map<String,Object>> threadDtlData = new ArrayList<Map<String,Object>>();
		// Filled from the thread rows and later given the profile text.
		Map<String,Object> threadDtl = new HashMap<String,Object>();
		// Looks up the agent by nodeId in the shared agent model; null means the node is not known
		// to it.
		AgentObject agentModel = AgentModelThread.getInstance().getAgentObject(nodeId);
		
		// An unknown agent yields a FAIL code and an empty detail map.
		if ( agentModel != null  ){
			// Each returned row carries "key" and "value" entries.
			threadDtlData = ObjectThreadDetailView.reload(agentModel.getObjHash(), threadId, agentModel.getServerId());
			// Copies each row into one flat map.
			for (Map<String,Object> thread : threadDtlData) {
				// Keys are trimmed and all spaces removed, so a label such as "Thread Name"
				// becomes "ThreadName".
				threadDtl.put(StringUtils.trim((String) thread.get("key")).replaceAll(" ", ""), thread.get("value"));
			}
			
			// SUCCESS is set before the profile text is fetched.
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
			// The day is taken from the current clock, not from the transaction, and the elapsed
			// time is passed through.
			String text = dashBoardService.getProfileText(agentModel.getServerId(), Hexa32.toLong32(txId), DateUtil.yyyymmdd(System.currentTimeMillis()), elapsed);
			// Stored next to the thread fields under profileText.
			threadDtl.put("profileText", text);
		} else {
			// The failure code when the node has no agent object.
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
		}
		// Present in both branches; it is empty on failure.
		resultMap.put("threadDtlData",threadDtl);
		// Returns the result code and the details.
		return resultMap;
	}	
	
	
	/**
	 * 대시보드 부하정보 상세 조회
	 * Method : getLoadCounter <br> 
	 * 
	 */
	@ResponseBody
	@RequestMapping(value = "/loadCounter", method = RequestMethod.POST)
	public List<LinkedHashMap<String,Object>> getLoadCounter(HttpServletRequest req,
			@RequestParam(value="yyyymmdd") String yyyymmdd,
			@RequestParam(value="counter") String counter
			) throws Exception {

		// Load detail for one counter on one day across the requested nodes.
		if(logger.isDebugEnabled()) logger.debug("DashBoardController.getLoadCounter");
	
		// Parsed from the request in the same way as the other endpoints.
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		
		/******************************************************************/
		/********************* 계측서버 대시보드 부하 상세 정보 *********************/
		/******************************************************************/
		List<LinkedHashMap<String,Object>> infoList = dashBoardService.getLoadCounter(nodeList, yyyymmdd, counter);

		// Returns the service result directly.
		return infoList;
	}
	
	
	/**
	 * 대시보드 활성 쓰레드 리스트
	 * Method : getActiveThreadList <br>
	 * 
	 */
	@ResponseBody
	@RequestMapping(value = "/activeThreadList", method = RequestMethod.POST)
	public List<ActiveThreadVO> getActiveThreadList(HttpServletRequest req) throws Exception {

		// Lists active threads for the requested nodes.
		if(logger.isDebugEnabled()) logger.debug("DashBoardController.activeThreadList");
	
		// Same node parsing as the other endpoints.
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
	
		/******************************************************************/
		/*************** 계측서버 대시보드 부하 쓰레드AP 리스트 정보 ****************/ 
		/******************************************************************/
		List<ActiveThreadVO> infoList = dashBoardService.getActiveThreadList(nodeList);

		// Returns the service result directly.
		return infoList;
	}
	
	/**
	 * DashBoard 장애현황 팝업 에이전트 미연결 Count Modal창 
	 * Method : disconnectedAgentList <br> 
	 * 
	 */
	@ResponseBody
	@RequestMapping(value = "/disconnectedAgentList", method = RequestMethod.POST)
	public Map<String,Object> disconnectedAgentList(HttpServletRequest req, AuthenticationInfo authenticationInfo) throws Exception {

		// Reuses agentList, so the popup and the ExceptionNormal counter come from the same
		// computation.
		Map<String,Object> resultMap = agentList(authenticationInfo);


		// The map holds resultList and agentSize.
		return resultMap;
	}

	
	/**
	 * DashBoard 장애현황 팝업 에이전트 미연결 목록 및 개수
	 * Method : agentList <br>
	 * 
	 */
	@SuppressWarnings("unchecked")
	public Map<String,Object> agentList(AuthenticationInfo authenticationInfo) throws Exception {
		
		/******************************************************************/
		/**************** 계측서버 대시보드 장애현황 팝업 에이전트 정보 ***************/
		/******************************************************************/
		ArrayList<NodeInfoVO> resultList = new ArrayList<NodeInfoVO>();
		// Holds resultList and agentSize.
		Map<String,Object> resultMap = new HashMap<String,Object>();
		// One is added for each disconnected server and for each disconnected node under any
		// server.
		int agentSize = 0;
		// Each entry is expected to hold nodeGroupNm and serverList; a server map holds serverId,
		// serverNm and nodeList, a list of NodeInfoVO.
		List<Map<String,Object>>agentList = authenticationInfo.getAgentList();
		// Reused for every server and node lookup.
		AgentObject agent = null;
		// One pass per group entry in the user's agent list.
		for(int i = 0; i < agentList.size();i++) {
			// Only the serverList key is processed; other keys are skipped.
			for(String key : agentList.get(i).keySet()){
				if(StringUtils.equals(key, "serverList")) {
					// The unchecked casts rest on the structure noted above; a different shape
					// throws ClassCastException.
					ArrayList<Object>svrList=(ArrayList<Object>)agentList.get(i).get(key);
					// Visits every server in the group.
					for(int j=0;j<svrList.size();j++){
						// Built for every server but only added when the server is down.
						NodeInfoVO svrVo = new NodeInfoVO();
						// The server entry read as a string map.
						Map<String, String> svrMap= ((Map<String, String>) svrList.get(j));
						// The server id is held as a string.
						String svrId = svrMap.get("serverId");
						// serverId must be a numeric string, or parseInt throws.
						agent = AgentModelThread.getInstance().getAgentObject(Integer.parseInt(svrId));
						
						// A server that the agent model does not know counts as not alive.
						boolean isAlive = false;
						if(agent == null) {
							isAlive = false;
						}else {
							// Otherwise the agent's own alive flag decides.
							isAlive = agent.isAlive();
						}
						
						// A down server is recorded with type "host".
						if(!isAlive) {
							// Counts the disconnected server.
							agentSize++;
							// 연결되지 않은 서버
							svrVo.setNodeGroupNm((String)agentList.get(i).get("nodeGroupNm"));
							// Stores the alive flag as text, which is "false" here.
							svrVo.setNodeStts(String.valueOf(isAlive));
							// Marks the entry as a server.
							svrVo.setNodeTyp("host");
							// Uses the server's display name.
							svrVo.setNodeNm(svrMap.get("serverNm"));
							// Adds the server to the popup list.
							resultList.add(svrVo);
						}
						// The nodes are checked whatever the server's state. Example: server A
						// down with one of its nodes down, and server B up with one node down,
						// gives agentSize 3.
						if(svrList.get(j) != null){
							//에이전트리스트 WAS가 존재
							HashMap<String,Object> nodeMap = (HashMap<String, Object>) svrList.get(j);
							// Scans the server map's keys for nodeList.
							for(Iterator<String> nodeKeys = nodeMap.keySet().iterator(); nodeKeys.hasNext();) {
								// The key being examined.
								String nodeKey = nodeKeys.next();
								// Only the nodeList key is processed.
								if(StringUtils.equals(nodeKey, "nodeList")){
									// The node entries under this server.
									ArrayList<NodeInfoVO> nodeList = (ArrayList<NodeInfoVO>) nodeMap.get(nodeKey);
									// A server without a node list adds nothing.
									if(nodeList != null) {
										// Visits every node of the server.
										for(int k = 0 ; k < nodeList.size();k++) {
											// Built for every node but only added when the node is
											// down.
											NodeInfoVO returnNode = new NodeInfoVO();
											// Nodes are looked up by nodeId and reuse the agent
											// and isAlive variables from the server check.
											agent = AgentModelThread.getInstance().getAgentObject(nodeList.get(k).getNodeId());	
											if(agent == null) {
												// A node that the agent model does not know counts
												// as not alive.
												isAlive = false;
											}else {
												// Otherwise the node agent's alive flag decides.
												isAlive = agent.isAlive();
											}
											// A down node is recorded with type "javaee" and the
											// group name of its parent entry.
											if(!isAlive) {
												// Counts the disconnected node.
												agentSize++;
												// Uses the parent group's name.
												returnNode.setNodeGroupNm((String)agentList.get(i).get("nodeGroupNm"));
												// Uses the node's display name.
												returnNode.setNodeNm(nodeList.get(k).getNodeNm());
												// Stores the alive flag as text.
												returnNode.setNodeStts(String.valueOf(isAlive));
												// Marks the entry as a node.
												returnNode.setNodeTyp("javaee");
												// Adds the node to the popup list.
												resultList.add(returnNode);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// The list holds servers and nodes together, told apart by nodeTyp.
		resultMap.put("resultList", resultList);
		// agentSize always equals the size of resultList, because both change in the same
		// branches.
		resultMap.put("agentSize", agentSize);
		// Returns both values.
		return resultMap;
	}
}
