/*
 * Builds the topology dashboard data for one node group and returns it as the response body.
 * Member hosts become level-1 entries that point to the group id, and the group's WAS nodes become
 * level-2 entries that point to their host id, so each entry names its parent. One exception-count
 * query gives every entry a critical, warning or normal status, and the agent registry gives
 * liveness and object type. Hosts also get CPU figures and nodes get an active-service count. The
 * response also carries realtime graphs and the user's group exception counters.
 */
package com.garvitix.watchapm.web.dashBoard.controller;

import com.garvitix.watchapm.common.scouterCommon.client.model.AgentModelThread;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentObject;
import scouter.util.CastUtil;
import com.garvitix.watchapm.common.server.service.ApmService;
import com.garvitix.watchapm.common.vo.NodeVO;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.confMng.dao.NodeGroupMbrDao;
import com.garvitix.watchapm.web.confMng.service.NodeGroupService;
import com.garvitix.watchapm.web.confMng.vo.NodeGroupMbrVO;
import com.garvitix.watchapm.web.confMng.vo.NodeGroupVO;
import com.garvitix.watchapm.web.dashBoard.dao.DashBoardDao;
import com.garvitix.watchapm.web.dashBoard.service.DashBoardService;
import com.garvitix.watchapm.web.dashBoard.vo.TopologyVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
 * Topology dashboard controller.
 **/

@Controller
@RequestMapping("/dashBoard") 
public class TopologyDashBoardController {
	Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
    private DashBoardService dashBoardService;
	
	@Autowired
	private NodeGroupService nodeGroupService;
	
	@Autowired
	private NodeGroupMbrDao nodeGroupMbrDao;
	
	@Autowired
	private DashBoardDao dashBoardDao;
	
	/**
	 * Handles POST /dashBoard/topologyData and returns a map with the keys nodeGroupId,
	 * topologyList, realtimeGraphs and groupExceptionCounter.
	 */
	@RequestMapping(value = "/topologyData", method= RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> totalNodeInfo(HttpServletRequest req,
			@RequestParam("nodeGroupId") String nodeGroupId,
			AuthenticationInfo authenticationInfo) throws Exception {
		
		if (logger.isDebugEnabled()) {
			logger.debug("DashBoardController.totalNodeInfo");
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("nodeGroupId", nodeGroupId);
	
		
		// 서버, 노드그룹 정보	
		List<NodeGroupMbrVO> mbrs = nodeGroupMbrDao.selectNodeGroupMbrByGroupId(nodeGroupId);
		List<NodeGroupVO> nodeGroupList = nodeGroupService.selectNodeGroupDtls(cond);

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("nodeGroupId", nodeGroupId);
		// Rows are fetched once for the whole group and scanned again for each host and each node;
		// the loops read only the keys nodeId, critical and warn.
		List<Map<String, Object>> values = dashBoardDao.selectNodeExceptionCounter(paramMap);
		
		//레벨 설정하기.
		List<TopologyVo> topologyList = new ArrayList<TopologyVo>();
		AgentObject agentModel = null;
		/** 호스트 정보. **/
		for (int i = 0; i < mbrs.size(); i++) {
			TopologyVo vo = new TopologyVo();
			vo.setKey(CastUtil.cString(mbrs.get(i).getNodeId()));
			vo.setName(CastUtil.cString(mbrs.get(i).getNodeNm()));
			vo.setLevel(1);
			vo.setType("host");
			vo.setOutgoing(nodeGroupId);
			int critical = 0;
			int warn = 0;
			
			// If several rows share a nodeId, the last one overwrites the earlier ones; if none
			// matches, both counts stay 0 and the status becomes normal.
			for (Map<String, Object> value : values) 
				if (CastUtil.cString(mbrs.get(i).getNodeId()).equals(CastUtil.cString(value.get("nodeId")))) {
					critical = CastUtil.cint(value.get("critical"));
					warn = CastUtil.cint(value.get("warn"));
				} 
			
			String nodeStatus = "";
			// Critical outranks warning, so critical=1 with warn=5 gives "critical"; only 0/0
			// gives "normal".
			if (critical > 0) {
				nodeStatus = "critical";
			} else if (warn > 0) {
				nodeStatus = "warning";
			} else {
				nodeStatus = "normal";
			}
			vo.setNodeStatus(nodeStatus);
			// The agent is looked up by node id; with no agent the entry is marked not alive and
			// subTyp and compCpu stay unset.
			agentModel = AgentModelThread.getInstance().getAgentObject(mbrs.get(i).getNodeId());
			if(agentModel != null) {
				vo.setSubTyp(agentModel.getObjType());
				vo.setNodeAlive(agentModel.isAlive());
			}else {
				vo.setNodeAlive(false);
			}
			
			// CPU 정보 셋팅하기 (user/sys/nice/wait 가 한 int 에 바이트 단위로 담겨 있음)
			if (agentModel != null) {
				int objHash = agentModel.getObjHash();
				// The counter arrives as a double and is cast to int before the bytes are split;
				// for example 0x0A050100 gives user 10, sys 5, nice 1 and wait 0.
				double result = ApmService.getCounter(mbrs.get(i).getSvrId(), objHash, "CompCpu");
				Map<String, Object> compCpu = new HashMap<String, Object>();
				compCpu.put("user",	(((int)result)&0xFF000000)>>24);
				compCpu.put("sys",	(((int)result)&0x00FF0000)>>16);
				compCpu.put("nice",	(((int)result)&0x0000FF00)>>8);
				compCpu.put("wait",	(((int)result)&0x000000FF)>>0);
				vo.setCompCpu(compCpu);
			}
			topologyList.add(vo);
		}
		/** 노드 정보. **/
		for (int i = 0; i < nodeGroupList.size(); i++ ) {
			TopologyVo vo = new TopologyVo();
			vo.setKey(CastUtil.cString(nodeGroupList.get(i).getNodeId()));
			vo.setName(CastUtil.cString(nodeGroupList.get(i).getNodeNm()));
			vo.setLevel(2);
			vo.setType("was");
			// A WAS entry links to its host id rather than to the group, which puts it one level
			// below the hosts.
			vo.setOutgoing(CastUtil.cString(nodeGroupList.get(i).getHostId()));
			int critical = 0;
			int warn = 0;
			
			for (Map<String, Object> value : values) 
				if (CastUtil.cString(nodeGroupList.get(i).getNodeId()).equals(CastUtil.cString(value.get("nodeId")))) {
					critical = CastUtil.cint(value.get("critical"));
					warn = CastUtil.cint(value.get("warn"));
				} 
			
			String nodeStatus = "";
			if (critical > 0) {
				nodeStatus = "critical";
			} else if (warn > 0) {
				nodeStatus = "warning";
			} else {
				nodeStatus = "normal";
			}
			vo.setNodeStatus(nodeStatus);
			
			//activeService 정보.
			List<NodeVO> nodeList = new ArrayList<NodeVO>();
			NodeVO nodeVo = new NodeVO();
			nodeVo.setSvrId(nodeGroupList.get(i).getSvrId());
			nodeVo.setNodeId(nodeGroupList.get(i).getNodeId());
			nodeList.add(nodeVo);
			int activeServiceCnt = 0;
			
			List<LinkedHashMap<String, Object>> dataList = dashBoardService.getRealTimeGroup(nodeList, "ActiveService");
			
			for (LinkedHashMap<String, Object> map: dataList) {
				activeServiceCnt += CastUtil.cint(map.get("value"));
			}
			
			vo.setActiveServiceCnt(activeServiceCnt);
			// Liveness is set as for hosts, but no CPU figures are filled in for WAS nodes.
			agentModel = AgentModelThread.getInstance().getAgentObject(nodeGroupList.get(i).getNodeId());
			if(agentModel != null) {
				vo.setSubTyp(agentModel.getObjType());
				vo.setNodeAlive(agentModel.isAlive());
			}else {
				vo.setNodeAlive(false);
			}
			topologyList.add(vo);
		}
		
		/** 노드 그룹 정보. **/
		
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);

		// PAST equal to "1" requests past data; an absent or other value gives false.
		List<LinkedHashMap<String, Object>> realtimeGraphs = dashBoardService.selectRealtimeGraph(authenticationInfo.getNodeList(), nodeList, StringUtils.equals("1", req.getParameter("PAST")) ? true : false);
		
		// These counters are keyed by the logged-in user's id and member list, not by the
		// requested nodeGroupId.
		Map<String, Object> groupExceptionCounter = dashBoardService.selectGroupExceptionCounter( authenticationInfo.getUserId(), authenticationInfo.getMbrs());
		// The group id is echoed back from the raw request parameter.
		resultMap.put("nodeGroupId", req.getParameter("nodeGroupId"));
		resultMap.put("topologyList", topologyList);
		resultMap.put("realtimeGraphs", realtimeGraphs);
		resultMap.put("groupExceptionCounter", groupExceptionCounter);
		return resultMap;
	}
}
