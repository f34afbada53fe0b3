/*
 * Spring MVC controller under /dashBoard that answers POST requests with JSON for a control
 * dashboard, built from the caller's AuthenticationInfo agent list. The agent list has a fixed
 * shape: each agent map carries a nodeGroupId and a serverList, and each server map carries a
 * nodeList of NodeInfoVO. monitoringInfo adds today's error rate, five-minute service-call sums
 * and elapsed-time trends to each group's exception info, then returns the exception history
 * newest first. requestChart rebuilds the agent hierarchy from ServerManager and AgentModelThread,
 * picks the "reqproc" children of a group's nodes and turns their per-slot request and error sums
 * into a percentage series. errorRateChart, updateHistException and xLogData mostly pass their
 * input through to the dashboard services.
 */
package com.garvitix.watchapm.web.dashBoard.controller;

import com.garvitix.watchapm.common.scouterCommon.client.model.AgentModelThread;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentObject;
import com.garvitix.watchapm.common.scouterCommon.client.model.DummyObject;
import com.garvitix.watchapm.common.scouterCommon.client.model.HierarchyObject;
import com.garvitix.watchapm.common.scouterCommon.client.model.ServerObject;
import com.garvitix.watchapm.common.scouterCommon.client.model.XLogCntInfo;
import com.garvitix.watchapm.common.scouterCommon.client.server.Server;
import com.garvitix.watchapm.common.scouterCommon.client.server.ServerManager;
import com.garvitix.watchapm.common.vo.NodeVO;
import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.dashBoard.consts.DashBoardConst;
import com.garvitix.watchapm.web.dashBoard.service.ControlDashBoardService;
import com.garvitix.watchapm.web.dashBoard.service.DashBoardService;
import com.garvitix.watchapm.web.dashBoard.vo.EventHistInfoVO;
import com.garvitix.watchapm.web.dashBoard.vo.NodeInfoVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dashBoard")
public class ControlDashBoardController extends WebController{
	private final Logger	logger	= LoggerFactory.getLogger(ControlDashBoardController.class);
	
	@Autowired
	private DashBoardService dashBoardService;
	
	@Autowired
	private ControlDashBoardService controlDashBoardService;
	
	/**
	 * Returns a map with "groupExceptionInfo", the group maps enriched in place, and
	 * "eventHistList", the exception history sorted with the latest eventDt first.
	 */
	@RequestMapping(value = "/monitoringInfo", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> monitoringInfo(HttpServletRequest req, AuthenticationInfo authenticationInfo,
            @RequestParam(value = "yyyymmdd", required = false, defaultValue = "") String yyyymmdd,
            @RequestParam(value = "sTime", required = false, defaultValue = "") String sTime,
            @RequestParam(value = "eTime", required = false, defaultValue = "") String eTime
    ) throws Exception {
            if(logger.isDebugEnabled()){
                logger.debug("DashBoardController.monitoringInfo");
            }
            Map<String, Object> resultMap = new HashMap<>();
            
            // The service result holds the group list under the key "groupResults". Each element
            // is a mutable map that the loop below writes into.
            Map<String, Object> groupExceptionInfo = dashBoardService.selectGroupExceptionCounter(authenticationInfo.getUserId(), authenticationInfo.getMbrs());
            
            //그룹정보
            List<Map<String, Object>> groupResults = (List<Map<String, Object>>) groupExceptionInfo.get("groupResults");
            
            //에이전트 정보
            List<Map<String, Object>> agentList = authenticationInfo.getAgentList();
            
            List<Map<String, Object>> results = new ArrayList<>();
            
            // Collects every group id in groupResults order so that the two batch queries below
            // run once for all groups rather than once for each group.
            List<String> nodeGroupIds = new LinkedList<>();
            
            for(Map<String,Object> group : groupResults){
            	nodeGroupIds.add((String)group.get("nodeGroupId"));
            }
            
            //서비스 호출 현황
            List<LinkedHashMap<String, Object>> serviceCallStatsList = controlDashBoardService.selectStatsSvcNodeGroupFiveMinuteSum(nodeGroupIds, authenticationInfo.getUserId());
            
            //응답시간 트렌드 비교 5분단위
            List<LinkedHashMap<String, Object>> elapseTimeTrendList = controlDashBoardService.selectTrendNodeGroupFiveMinuteSum(nodeGroupIds, authenticationInfo.getUserId(), "ElapsedTime", "W");
           
            // A group map is added to results once for each agent whose nodeGroupId matches it. If
            // two agents share a group, the same map object is written twice and appears twice in
            // the output.
            for(Map<String,Object> groupMbr : groupResults){
            	
        	   for(Map<String,Object> agent : agentList){
               	
        		   if(StringUtils.equals((String)groupMbr.get("nodeGroupId"), (String)agent.get("nodeGroupId"))){
                   	//하위 서버
                	List<NodeVO> nodeVoList = new ArrayList<>();
                	
                   	List<Map<String,Object>> serverList = (List<Map<String,Object>>) agent.get("serverList");
                   	// These start empty so that the size checks below still hold when the agent
                   	// has no nodes.
                   	List<LinkedHashMap<String, Object>> counterRecents  = new LinkedList<>();
                   	List<Integer>  errorRateList  = new ArrayList<Integer>();
                   	
                   	for(Map<String,Object> server : serverList){
                   		List<NodeInfoVO> nodeList = (List<NodeInfoVO>)server.get("nodeList");
                   		
                		for(NodeInfoVO node : nodeList){
                			NodeVO nodeVo = new NodeVO();
                			nodeVo.setSvrId(node.getSvrId());
                			nodeVo.setNodeId(node.getNodeId());
                			nodeVo.setNodeNm(node.getNodeNm());
                			nodeVoList.add(nodeVo);
                		}
                   	}
                   	
                   	//선택한 그룹에 대한 실시간
                	if(nodeVoList.size() > 0){
                		
                		// Only TOTAL_ELAPSED_TIME is requested, so element 0 of counterRecents,
                		// read further down, is the elapsed-time reading.
                		counterRecents = dashBoardService.selectCounterRecent(new String[]{DashBoardConst.TOTAL_ELAPSED_TIME}, nodeVoList);
                		errorRateList  = controlDashBoardService.selectCounterTodayGroup(DashBoardConst.WAS_ERROR_RATE,  nodeVoList);
                	}
					
					// The error rate is the last element of today's series, its latest value. For
					// example, [3, 5, 8] gives 8.0.
					double errorRateVal = 0;
					
					if(errorRateList.size() > 0){
						errorRateVal = errorRateList.get(errorRateList.size()-1);
					}
					
					// When a value exists it is stored as a double; otherwise the integer 0 is
					// stored. JSON clients see a number in both cases.
					if(errorRateList.size() > 0){
						groupMbr.put("errorRate", errorRateVal);
					}else{
						groupMbr.put("errorRate", 0);
					}
					
					// Takes the first stats row whose nodeGroupId matches. A group with no
					// matching row gets no svcStats keys at all.
					for( LinkedHashMap<String,Object> stats : serviceCallStatsList ){
						if(StringUtils.equals((String)groupMbr.get("nodeGroupId"),(String)stats.get("nodeGroupId"))){
							groupMbr.put("svcStatsCnt",      stats.get("cntVal"));
							groupMbr.put("svcStatsErrorCnt", stats.get("errorVal"));
							break;
						}
					}
					
					// elapseTimeRealTimeCnt is set only when the group has a trend row and
					// counterRecents is not empty. The current and compare counts depend only on
					// the trend row.
					for( LinkedHashMap<String,Object> trend : elapseTimeTrendList ){
						if(StringUtils.equals((String)groupMbr.get("nodeGroupId"),(String)trend.get("nodeGroupId"))){
							
							if(counterRecents != null && counterRecents.size() > 0){
								groupMbr.put("elapseTimeRealTimeCnt", counterRecents.get(0).get("value"));	
							}
							
							groupMbr.put("elapseTimeCurrentCnt",  trend.get("currentCnt"));
							groupMbr.put("elapseTimeCompareCnt",  trend.get("compareCnt"));
							break;
						}
					}
        		   	// groupMbr is the map taken from groupResults, so the keys written above also
        		   	// change the service's result object.
        		   	results.add(groupMbr);
                }
               }
            }
            

    		Map<String, Object> paramMap = new HashMap<String, Object>();
    		paramMap.put("userId", authenticationInfo.getUserId());
    		// The controlDashBoard flag travels in the same parameter map as userId to
    		// selectExceptionList.
    		paramMap.put("controlDashBoard", true);
    		List<EventHistInfoVO> eventHistList = dashBoardService.selectExceptionList(paramMap);
    		
    		Collections.sort(eventHistList, new Comparator<EventHistInfoVO>(){

				@Override
				public int compare(EventHistInfoVO o1, EventHistInfoVO o2) {
					// Comparing o2 to o1 reverses the natural order of eventDt, so the list ends
					// up in descending order.
					return o2.getEventDt().compareTo(o1.getEventDt());
				}
    			
    		});

            resultMap.put("groupExceptionInfo", results);
            resultMap.put("eventHistList", eventHistList);
         
            return resultMap;
	}
	
	
	/**
	 * 예외 이력 갱신 처리
	 * @param req
	 * @param authenticationInfo
	 * @param eventId
	 * @param userId
	 * @param bindingResult
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/updateHistException", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,String> updateHistException(HttpServletRequest req,
    		AuthenticationInfo authenticationInfo,
    		@RequestParam(value = "eventId", required = false, defaultValue = "") String eventId,
            @ModelAttribute("userId") String userId, BindingResult bindingResult
    ) throws Exception {

		Map<String,String> resultMap = new HashMap<String,String>();
		
		if(logger.isDebugEnabled()){
	        	logger.debug("ControlDashBoardController.updateHistException");
	    }
		
		// An empty errorCode means validation passed. It is the single flag that gates both the
		// update and the response status below.
		String errorCode = "";
		
		// Both the eventId parameter and the userId model attribute are required. userId comes
		// from the request, not from authenticationInfo.
		if(StringUtils.isEmpty(userId) || StringUtils.isEmpty(eventId)){
			if(logger.isDebugEnabled()){
	        	logger.debug(getMessage("0904"));
	        }
			// "0101" is both the result code returned to the client and the message key passed to
			// getMessage.
			errorCode = "0101";
		}
		
		if(StringUtils.isEmpty(errorCode)){
			Map<String, Object> vmap = new HashMap<String, Object>();
			vmap.put("userId", userId);
			// userId is wrapped in a map because updateHistException takes its extra fields that
			// way.
			dashBoardService.updateHistException(eventId, vmap);
		}
		
		if(StringUtils.isEmpty(errorCode)){
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		}else{
			// On failure the response carries the code and its resolved message; on success it
			// carries only the result flag.
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}
			
		return resultMap;
    }
	
	/**
	 * Returns "requestChartList", a list of today's success percentages per slot for the reqproc
	 * children of the nodes in the given group. The list is empty when the group has no such
	 * children.
	 */
	@RequestMapping(value = "/requestChart", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> requestChart(HttpServletRequest req, AuthenticationInfo authenticationInfo, @RequestParam(value ="nodeGroupId", required = false, defaultValue = "") String nodeGroupId) throws Exception{
		Map<String,Object> resultMap = new HashMap<String,Object>();
		List<NodeVO> reqProcNodeVoList = new ArrayList<NodeVO>();
		List<Integer> toDayGraphDatas = new ArrayList<Integer>();
		
		//권한이 있는 Agent정보
		List<Map<String, Object>> agentList = authenticationInfo.getAgentList();
		//스카우터 서버에 등록된 Agent정보
		ArrayList<AgentObject> allAgentList = getAgentList();
		
		// Only agents from the caller's authenticated list whose nodeGroupId equals the parameter
		// are scanned. allAgentList is used only to find each node's reqproc children.
		for(Map<String,Object> agent : agentList){
			//nodeGroupId가 일치 할 경우 
			if(StringUtils.equals(nodeGroupId, (String)agent.get("nodeGroupId"))){
				List<Map<String,Object>> serverList = (List<Map<String,Object>>) agent.get("serverList");
				
				for(Map<String,Object> server : serverList){
					List<NodeInfoVO> nodeList = (List<NodeInfoVO>)server.get("nodeList");
					for(NodeInfoVO node : nodeList){
						
						NodeVO nodeVo = new NodeVO();
						nodeVo.setSvrId(node.getSvrId());
						nodeVo.setNodeId(node.getNodeId());
						nodeVo.setNodeNm(node.getNodeNm());
				
						// getReqProcNode appends to the list it receives and returns that same
						// list, so this assignment keeps one accumulating list.
						reqProcNodeVoList = getReqProcNode(node.getNodeId(), allAgentList, reqProcNodeVoList);
						
					}
				}
			}
		}
		
		//요청건에 따른 그래프 그리기
		if(reqProcNodeVoList.size() > 0){
			//RequestCount   : 5분당 합계
			//ErrorCount  : 5분당 합계
			List<Integer> requestChartList  = controlDashBoardService.selectCounterTodayGraphSum(DashBoardConst.REQUESTPROCESS_REQUEST_COUNT, reqProcNodeVoList);
			// Both series come from the same node list, so index i refers to the same five-minute
			// slot in each.
			List<Integer> errorChartList  = controlDashBoardService.selectCounterTodayGraphSum(DashBoardConst.REQUESTPROCESS_ERROR_COUNT, reqProcNodeVoList);
			
			// 288 is the number of five-minute slots in a day, 288 × 5 = 1440 minutes. Slots past
			// the end of requestChartList are skipped.
			for(int i = 0; i < 288; i++  ){
				// The try covers one slot at a time. If errorChartList is shorter or an element
				// fails to unbox, that slot is logged and skipped, and every later value moves one
				// position left in the output.
				try{
					if(requestChartList.size() > i ){
						//100-(errorCnt/requestCount*100)
						double errorCnt = errorChartList.get(i);
						double requestCnt = requestChartList.get(i);
						// Success percentage for the slot: 3 errors out of 60 requests gives 100 −
						// 5 = 95. With 0 requests the double division does not throw: 0/0 yields
						// NaN, which the cast turns into 0, and a positive error count over 0
						// yields negative infinity, which the cast turns into Integer.MIN_VALUE.
						double errorGraph = 100 - ( (errorCnt/requestCnt)*100);
						// The cast truncates toward zero, so 95.8 becomes 95.
						toDayGraphDatas.add((int) errorGraph);
					}
				}catch(Exception e){
					if(logger.isErrorEnabled()){
						logger.error(e.getMessage());
					}
				}
			}
		}
		
		resultMap.put("requestChartList", toDayGraphDatas);
			
		return resultMap;
	}
	
	/**
	 * 그룹에 대한 에러율 그래프
	 * @param req
	 * @param nodeGroupId
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/errorRateChart", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> errorRateChart(HttpServletRequest req, AuthenticationInfo authenticationInfo, @RequestParam(value ="nodeGroupId", required = false, defaultValue = "") String nodeGroupId) throws Exception{
		// Returns "errorRateChartDatas", today's WAS_ERROR_RATE series for every node of the given
		// group, read from the caller's agent list.
		Map<String,Object> resultMap  = new HashMap<String,Object>();
		
		//권한이 있는 Agent정보
		List<Map<String, Object>> agentList = authenticationInfo.getAgentList();
		
		List<NodeVO> nodeVoList = new ArrayList<NodeVO>();
		List<Integer> errorRateChartDatas = new ArrayList<Integer>();//그룹에 대한 ErrorRate
		
		for(Map<String,Object> agent : agentList){
			//nodeGroupId가 일치 할 경우 
			if(StringUtils.equals(nodeGroupId, (String)agent.get("nodeGroupId"))){
				List<Map<String,Object>> serverList = (List<Map<String,Object>>) agent.get("serverList");
				
				for(Map<String,Object> server : serverList){
					List<NodeInfoVO> nodeList = (List<NodeInfoVO>)server.get("nodeList");
					for(NodeInfoVO node : nodeList){
						
						NodeVO nodeVo = new NodeVO();
						nodeVo.setSvrId(node.getSvrId());
						nodeVo.setNodeId(node.getNodeId());
						nodeVo.setNodeNm(node.getNodeNm());
				
						nodeVoList.add(nodeVo);
					}
				}
				
			}
			
		}
		
		// The service is called only when the group has at least one node. Otherwise the empty
		// list is returned.
		if(nodeVoList.size() > 0){
			
			errorRateChartDatas  = controlDashBoardService.selectCounterTodayGroup(DashBoardConst.WAS_ERROR_RATE,  nodeVoList);
		}
		
		resultMap.put("errorRateChartDatas", errorRateChartDatas);
		
		return resultMap;
	}
	
	@RequestMapping(value ="/monitoringXLogData", method = RequestMethod.POST)
	@ResponseBody
	public List<XLogCntInfo> xLogData(HttpServletRequest req,
            @RequestParam(value = "type",  required = false, defaultValue = "") String type,
            @RequestParam(value = "uxid",  required = false, defaultValue = "0") long parmUxid
    ) throws Exception {
            if(logger.isDebugEnabled()){
                logger.debug("DashBoardController.xLogData");
            }
           
            // Both filters default to true when the parameter is absent. Any value other than
            // exactly "true" turns the filter off.
            boolean normalFilter = StringUtils.equals("true", StringUtils.defaultString(req.getParameter("normalFilter"), "true"));
            boolean errorFilter = StringUtils.equals("true", StringUtils.defaultString(req.getParameter("errorFilter"), "true"));
            
            // The node list is parsed from the raw request by CmmUtil and is not checked against
            // the caller's agent list here.
            List<NodeVO> nodeList = CmmUtil.parseOidList(req);
            
            return dashBoardService.selectXLogData(nodeList, type, parmUxid , normalFilter, errorFilter);
	}
	
	/**
     * 스카우터 서버에 등록된 Agent 목록을 서버별 계층 구조로 구성
     * @return
     */
    private ArrayList<AgentObject> getAgentList() {
        // The TreeMap is keyed by server name, so two servers with the same name leave only the
        // last one read.
        final Map<String, ServerObject> tempRootMap = new TreeMap<String, ServerObject>();
        Enumeration<Integer> sIds = ServerManager.getInstance().getAllServerList();
        while (sIds.hasMoreElements()) {
            final int serverId = sIds.nextElement();
            final Server server = ServerManager.getInstance().getServer(serverId);
            final ServerObject serverObj = new ServerObject(serverId, server.getName());
            // Memory totals are copied only for servers that are currently open. Closed servers
            // keep the ServerObject defaults.
            if (server.isOpen()){
                serverObj.setTotalMemory(server.getTotalMemory());
                serverObj.setUsedMemory(server.getUsedMemory());
            }        
            tempRootMap.put(server.getName(), serverObj);
        }

        final AgentModelThread agentThread = AgentModelThread.getInstance();
        AgentObject[] agentList = agentThread.getObjectList();
        // Copies the agent array into a list. This flat list is returned after its elements are
        // linked into the hierarchy.
        ArrayList<AgentObject> objectList = new ArrayList<AgentObject>(Arrays.asList(agentList));

        for (AgentObject agent : objectList) {
            final int serverId = agent.getServerId();
            final Server server = ServerManager.getInstance().getServer(serverId);
            // Agents whose server is no longer known, or whose server name is missing from the
            // map, get no parent or children.
            if(server == null)
                continue;
            final ServerObject serverObj = tempRootMap.get(server.getName());
            if(serverObj == null)
                continue;
            
            final String objName = agent.getObjName();

            Object o = serverObj;
            // Each "/" after position 0 ends an ancestor path. For objName "/h/w/r" the slashes at
            // 2 and 4 give "/h" and then "/h/w", and the agent is placed under "/h/w".
            for (int inx = objName.indexOf("/", 1); inx != -1; inx = objName.indexOf("/", inx + 1)){
                final String childName = objName.substring(0, inx);
                HierarchyObject child = ((HierarchyObject) o).getChild(childName);
                if (child == null) {
                    // A DummyObject stands in for an ancestor that has not been seen yet, so that
                    // descendants can attach before the real agent arrives.
                    child = new DummyObject(childName);
                    child.setParent((HierarchyObject) o);
                    ((HierarchyObject) o).putChild(childName, child);
                }
                o = child;
            }

            // putChild returns the entry it replaced. If that entry was a placeholder, its
            // children, added earlier by deeper agents, move to the real agent.
            final HierarchyObject beforeDummyObj = ((HierarchyObject) o).putChild(objName, agent);
            if (beforeDummyObj != null && beforeDummyObj instanceof DummyObject) {
                agent.setChildMap(((DummyObject) beforeDummyObj).getChildMap());
            }
            agent.setParent((HierarchyObject) o);
        }

        return objectList;
    }
	
	/**
	 * Finds the first agent whose objHash equals nodeId and appends one NodeVO for each of its
	 * direct "reqproc" children, with the parent's hash and display name. The result is the list
	 * that was passed in.
	 */
	private List<NodeVO> getReqProcNode(int nodeId, ArrayList<AgentObject> allAgentList, List<NodeVO> reqProcNodeList) {
    	
        Object o, os[];
        for(AgentObject agent : allAgentList){
        	if(agent.getObjHash() == nodeId){
        		
        		if(agent.getChildSize() > 0){
        			// Only direct children are scanned. Grandchildren, and entries that are not
        			// AgentObject such as placeholders, are ignored.
        			o = agent.getSortedChildArray();
                    int l = (os = (Object[]) o).length;
                    for (int i = 0; i < l; i++) {
                        o = os[i];      
                        if (o instanceof AgentObject) {
                        	AgentObject agentObj = (AgentObject) o;
                        	
                        	//reqproc 타입 하위 노드가 있을경우
    						if(StringUtils.equals(agentObj.getObjType(), "reqproc")){
    							NodeVO nodeVo = new NodeVO();
    							nodeVo.setSvrId(agentObj.getServerId());
    							nodeVo.setNodeId(agentObj.getObjHash());
    							nodeVo.setNodeNm(agentObj.getObjName());
                    			nodeVo.setParId(agent.getObjHash());
                    			nodeVo.setParNm(agent.getDisplayName());
    							reqProcNodeList.add(nodeVo);
    						}
                        }
                    }
                    // Both breaks stop the scan at the first agent with a matching hash, whether
                    // or not it has children.
                    break;
                }
                break;
        	}
        }
        return reqProcNodeList;
    }
}
