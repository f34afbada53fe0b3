/*
 * Serves the node-management pages under /confMng: it lists, registers, edits and deletes
 * monitored nodes, and reads and writes each agent's live configuration. Stored nodes come from
 * NodeService. Live agents come from nodeService.getAllObjList and AgentModelThread, and
 * configuration travels over a TcpProxy borrowed per collector server. Writing handlers gather a
 * string errorCode through a series of checks, where a later check overwrites an earlier one, and
 * act only while it stays empty. The reply map carries the success/fail flag, or the code with its
 * message from getMessage. Registering or editing a javaee node also checks the server's LicenseVO
 * from WatchSvrService and decrypts the node's license string with the injected AES key.
 */
package com.garvitix.watchapm.web.confMng.controller;

import com.garvitix.watchapm.common.exception.BaseException;
import com.garvitix.watchapm.common.exception.TYPE;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentModelThread;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentObject;
import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.vo.SimpleAgentObject;
import scouter.lang.pack.MapPack;
import scouter.lang.pack.ObjectPack;
import scouter.lang.value.ListValue;
import scouter.util.CastUtil;
import scouter.util.DateUtil;
import scouter.util.LinkedMap;
import com.garvitix.watchapm.common.server.service.WatchSvrService;
import com.garvitix.watchapm.common.server.vo.LicenseVO;
import com.garvitix.watchapm.common.vo.NodeVO;
import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.common.util.crypto.AES256Cipher;
import com.garvitix.watchapm.web.confMng.service.NodeGroupService;
import com.garvitix.watchapm.web.confMng.service.NodeService;
import com.garvitix.watchapm.web.confMng.service.impl.ConfigServiceImpl;
import com.garvitix.watchapm.web.confMng.vo.ConfGrpVO;
import com.garvitix.watchapm.web.confMng.vo.ConfItemVO;
import com.garvitix.watchapm.web.confMng.vo.ConfObject;
import com.garvitix.watchapm.web.confMng.vo.NodeGroupVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value="/confMng", method=RequestMethod.POST)
public class NodeController extends WebController {

	Logger logger = LoggerFactory.getLogger(this.getClass());
	
	private static final String NO_VALUE = "N";
	
	private static final String YES_VALUE = "Y";

	@Autowired
	private NodeService nodeService;
	
	@Autowired
	private NodeGroupService nodeGroupService;
	
	@Autowired
	private ConfigServiceImpl configService;
	
	@Autowired
	private WatchSvrService watchSvrService;
	
	/**
	 * Key loaded from the appProp property aes256.key; each license decode builds a new
	 * AES256Cipher from it.
	 */
	@Autowired @Value("#{appProp['aes256.key']}")
	String aes256Key;
	
	
	/**
	 * Returns live host or javaee agents that have no stored node yet, each built as an unsaved
	 * NodeVO that the page can offer for registration.
	 */
	@RequestMapping(value="/listWaitObjNode", method=RequestMethod.POST)
	public @ResponseBody List<NodeVO> listWaitObjNode(AuthenticationInfo authenticationInfo)
			throws Exception {
		
		if(logger.isDebugEnabled()) {
			logger.debug("NodeController.listWaitObjNode");
		}
		
		List<NodeVO> infos = new LinkedList<NodeVO>();
		
		// Stored nodes are keyed by the same CmmUtil.cId(server id, node id) key built for agents
		// below, so registration is matched on the pair of server and object hash, not on the hash
		// alone.
		Map<String, NodeVO> nms = new HashMap<String, NodeVO>();
		List<NodeVO> nodes = nodeService.selectNodes(new HashMap<String, Object>());
		for (NodeVO node : nodes) {
			String cid = CmmUtil.cId(node.getSvrId(), node.getNodeId());
			nms.put(cid, node);
		}
		
		AgentObject agentModel = null;
		
		List<SimpleAgentObject> agents = nodeService.getAllObjList();
		for (SimpleAgentObject agent : agents) {
			// StringUtils.contains does a substring match and returns false for a null family, so
			// an agent without a family is skipped and any family containing host or javaee
			// passes.
			if (StringUtils.contains(agent.family, "host") == false && StringUtils.contains(agent.family, "javaee") == false) {
				continue;
			}
			
			String cid = CmmUtil.cId(agent.serverId, agent.objHash);
			// Agents already stored as nodes are not offered again.
			if (nms.containsKey(cid)) {
				continue;
			} else {
				// A failed lookup is logged and treated like a missing model, so that agent is
				// skipped as not alive instead of failing the whole list.
				try {
					agentModel = AgentModelThread.getInstance().getAgentObject(agent.objHash);
				} catch (Exception e) {
					agentModel = null;
					if(logger.isErrorEnabled()) {
						logger.error(e.getMessage());
					}
				}

				// Only agents whose model exists and reports alive are listed; agentModel is
				// reassigned on every pass, so no value leaks from an earlier agent.
				boolean alive = agentModel != null && agentModel.isAlive();
				if(!alive){
					continue;
				}
				
				NodeVO nodeVO = new NodeVO();
				
				nodeVO.setSvrId(agent.serverId);
				nodeVO.setNodeId(agent.objHash);
				nodeVO.setNodeNm(agent.display);
				nodeVO.setParNm(agent.name);
				nodeVO.setParId(agent.parObjHash);
				nodeVO.setNodeTyp(agent.family);
				nodeVO.setSubTyp(agent.objTyp);

				// The address comes from the agent's ObjectPack spec; this branch is always taken
				// here, because a null model was skipped above.
				if (agentModel != null) {
					ObjectPack objectPack = agentModel.getSpec();
					nodeVO.setNodeIp(objectPack.address);
				}

				infos.add(nodeVO);
				
			}
		}
		
		return infos;
	}

	/**
	 * Returns the stored nodes whose nodeTyp equals the given family, for example all host nodes
	 * for a host selector.
	 */
	@RequestMapping(value="/listHostByFamily", method=RequestMethod.POST)
	public @ResponseBody List<NodeVO> listHostByFamily(@RequestParam("family") String family, 
			AuthenticationInfo authenticationInfo)
			throws Exception {
		
		if(logger.isDebugEnabled()) {
			logger.debug("NodeController.listHostByFamily");
		}
		
		Map<String, Object> cond = new HashMap<String, Object>();
		cond.put("nodeTyp", family);
		
		List<NodeVO> nodes = nodeService.selectNodes(cond);
		
		for(NodeVO node : nodes){
			Map<String, Object> m1 = new HashMap<String, Object>();
			m1.put("svrId", node.getSvrId());
			m1.put("nodeId", node.getNodeId());
			m1.put("nodeNm", node.getNodeNm());
		}
		return nodes;
	}

	/**
	 * Returns the stored nodes whose parent id equals parId.
	 */
	@RequestMapping(value="/listNodeByFamily", method=RequestMethod.POST)
	public @ResponseBody List<NodeVO> listNodeByFamily(@RequestParam("parId") String parId, 
			AuthenticationInfo authenticationInfo)
			throws Exception {
		
		if(logger.isDebugEnabled()) {
			logger.debug("NodeController.listNodeByFamily");
		}
		
		Map<String, Object> cond = new HashMap<String, Object>();
		cond.put("parId", parId);
		
		List<NodeVO> nodes = nodeService.selectNodes(cond);
		
		for(NodeVO node : nodes){
			Map<String, Object> m1 = new HashMap<String, Object>();
			m1.put("svrId", node.getSvrId());
			m1.put("parId", node.getParId());
			m1.put("nodeId", node.getNodeId());
			m1.put("nodeNm", node.getNodeNm());
		}
		return nodes;
	}

	/**
	 * Search for the node grid, also used by exportNode. A caller whose type is not admin gets
	 * code 0999 and no query is run.
	 */
	@RequestMapping(value="/listNode", method=RequestMethod.POST)
	public @ResponseBody Map<String, Object> listNode(HttpServletRequest req, AuthenticationInfo authenticationInfo)
			throws Exception {
		
		if(logger.isDebugEnabled()) {
			logger.debug("NodeController.listNode");
		}
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String errorCode = "";
		
		// 00. Role 정보 확인
		if( !StringUtils.equals(authenticationInfo.getUserTyp(), "admin") && 
				!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			
			if(logger.isDebugEnabled()) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}
		
		// Only parameters actually sent become conditions, and most sch_ names map to a shorter
		// key. For example, sch_nodeIp becomes nodeIp. An empty string is still sent as a
		// condition, because only null is skipped.
		Map<String, Object> cond = new HashMap<String, Object>();		
		
		if(req.getParameter("gubun") != null){
			cond.put("gubun", req.getParameter("gubun"));
		}

		if(req.getParameter("searchText") != null){
			cond.put("searchText", req.getParameter("searchText"));
		}
		
		if(req.getParameter("sch_nodeNm") != null){
			cond.put("nodeNm", req.getParameter("sch_nodeNm"));
		}
		
		if(req.getParameter("sch_svrNm") != null){
			cond.put("svrNm", req.getParameter("sch_svrNm"));
		}
		
		if(req.getParameter("sch_nodeAliasNm") != null){
			cond.put("nodeAliasNm", req.getParameter("sch_nodeAliasNm"));
		}
		
		if(req.getParameter("sch_nodeIp") != null){
			cond.put("nodeIp", req.getParameter("sch_nodeIp"));
		}
		
		if(req.getParameter("sch_parId") != null){
			cond.put("parId", req.getParameter("sch_parId"));
		}
		
		if(req.getParameter("sch_license") != null){
			cond.put("license", req.getParameter("sch_license"));
		}
		
		if(req.getParameter("sch_expireDt") != null){
			cond.put("expireDt", req.getParameter("sch_expireDt"));
		}
		
		if(req.getParameter("sch_nodeTyp") != null){
			cond.put("nodeTyp", req.getParameter("sch_nodeTyp"));
		}

		if(req.getParameter("sch_subTyp") != null){
			cond.put("subTyp", req.getParameter("sch_subTyp"));
		}
		
		if(req.getParameter("sch_alertYn") != null){
			cond.put("alertYn", req.getParameter("sch_alertYn"));
		}
		
		if(req.getParameter("sch_seq") != null){
			cond.put("seq", req.getParameter("sch_seq"));
		}
		
		if(req.getParameter("sch_nodeStts") != null){
			cond.put("nodeStts", req.getParameter("sch_nodeStts"));
		}
		
		if(req.getParameter("sch_inptUid") != null){
			cond.put("inptUid", req.getParameter("sch_inptUid"));
		}
		
		if(req.getParameter("sch_inptUnm") != null){
			cond.put("inptUnm", req.getParameter("sch_inptUnm"));
		}
		
		if(req.getParameter("sch_inptDt") != null){
			cond.put("inptDt", req.getParameter("sch_inptDt"));
		}
		
		// The two input-date parameters are renamed to startDt and endDt, to serve as a range
		// instead of an exact match.
		if(req.getParameter("sch_inptDt1") != null){
			cond.put("startDt", req.getParameter("sch_inptDt1"));
		}
		
		if(req.getParameter("sch_inptDt2") != null){
			cond.put("endDt", req.getParameter("sch_inptDt2"));
		}
		
		// On success the list goes under nodes, next to the result flag; on failure no nodes key
		// is present.
		if(StringUtils.isEmpty(errorCode)) {
		
			List<NodeVO> nodes = nodeService.selectNodes(cond);
			
			resultMap.put("nodes", nodes);
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
			
		}else {
			
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
			
		}
		

		return resultMap;
	}
	

	/**
	 * Builds the org/NodeExport view from the same map listNode returns, so the export applies the
	 * same filters and admin check as the grid.
	 */
	@RequestMapping(value="/exportNode", method=RequestMethod.POST)
	public ModelAndView exportNode(HttpServletRequest req, HttpServletResponse response, AuthenticationInfo authenticationInfo)	throws Exception {
		
		if(logger.isDebugEnabled()) {
			logger.debug("NodeController.exportNode");
		}
		
		
		ModelAndView model = new ModelAndView("org/NodeExport");
		

		// listNode reads only request parameters, so this attribute does not change the query.
		req.setAttribute("mode", "excel");
		
		
		model.addAllObjects(listNode(req, authenticationInfo));
		
		return model;
	}

	/**
	 * Looks up one stored node by its id, as bound from the nodeId field.
	 */
	@RequestMapping(value="/getNode", method=RequestMethod.POST)
	public @ResponseBody NodeVO getNode(HttpServletRequest req, 
			@ModelAttribute("nodeId") int nodeId, BindingResult bindingResult, 
			AuthenticationInfo authenticationInfo)
			throws Exception {
		
		if(logger.isDebugEnabled()) {
			logger.debug("NodeController.getNode");
		}
		
		NodeVO node = nodeService.selectNode(nodeId);
		
		return node;
	}

	/**
	 * Registers a node after checking for an IP, the server license limit for javaee, license-key
	 * reuse and the admin role. When a license string is given, it decrypts it to set the node
	 * status and expiry date. Host nodes are also added to the group nodeGroupId. The reply always
	 * carries nodeNm.
	 */
	@RequestMapping(value="/addNode", method=RequestMethod.POST)
	public @ResponseBody Map<String, String> addNode(HttpServletRequest req, 
			@ModelAttribute("node") NodeVO node, @ModelAttribute("nodeGroupId") String nodeGroupId,
			BindingResult bindingResult, AuthenticationInfo authenticationInfo)
			throws Exception {
		
		if(logger.isDebugEnabled()) {
			logger.debug("NodeController.addNode");
		}
		
		Map<String, String> resultMap = new HashMap<String, String>();
		
		String errorCode = "";
		String licenseNodeCount = "";
		int nodeCount = 0;
	
		// A node without an IP fails with 0101, but a later check in this method can overwrite the
		// code.
		if(StringUtils.isEmpty(node.getNodeIp())) {
			if(logger.isDebugEnabled()) {
				logger.debug(getMessage("0101"));
			}
			errorCode = "0101";
		}

		// javaee 에이전트일 경우 라이선스 체크
		if(StringUtils.equals(node.getNodeTyp(),"javaee")){
			// 01. 등록된 라이센스 등록 가능 에이전트 수 가져옴.
			// 02. 현재 등록된 에이전트 수 가져옴
			Map<String, Object> nodeCountcond = new HashMap<String, Object>();
			// Counts active (status Y) javaee nodes on the same server; the LicenseVO node count
			// caps this number.
			nodeCountcond.put("svrId", node.getSvrId());
			nodeCountcond.put("nodeTyp", "javaee");
			nodeCountcond.put("nodeStts", "Y");
			
			nodeCount = nodeService.selectCountNode(nodeCountcond);
			
			// 03. 라이센스 관리 -> 에이전트 라이센스 검증 (TOBE 서버 : 중단 / 네트워크 / 인증 / 라이센스 수)
			LinkedMap<Integer, LicenseVO> svrLicenseKeyMap = watchSvrService.getSvrLicenseKeyMap();
			// The license map is keyed by server id, so a server without an entry is rejected with
			// 0162.
			LicenseVO licenseVO = svrLicenseKeyMap.get(node.getSvrId());
			
			
			if(licenseVO == null){
				if(logger.isDebugEnabled()) {
					logger.debug(getMessage("0162"));
				}
				errorCode = "0162";
			}else{
				if(!licenseVO.isNetworkStat()){
					if(logger.isDebugEnabled()) {
						logger.debug(getMessage("0163"));
					}
					errorCode = "0163";
				}else if(!licenseVO.isLicenseStat())
				{
					if(logger.isDebugEnabled()) {
						logger.debug(getMessage("0162"));
					}
					errorCode = "0162";
				}else if((nodeCount + 1) > licenseVO.getNodeCount()){
					if(logger.isDebugEnabled()) {
						logger.debug(getMessage("0164"));
					}
					licenseNodeCount = Integer.toString(licenseVO.getNodeCount());
					errorCode = "0164";
				}
			}
		}
		
		// A nonzero count from selectCountNodeLicenseKey, queried with this license and node id,
		// rejects the key with 0160 as already in use.
		if(StringUtils.isNotEmpty(node.getLicense())){
			Map<String, Object> cond = new HashMap<String, Object>();
			cond.put("license", node.getLicense());
			cond.put("nodeId", node.getNodeId());
			
			int checkCnt = 0;
			checkCnt = nodeService.selectCountNodeLicenseKey(cond);
			if(checkCnt > 0){
				if(logger.isDebugEnabled()) {
					logger.debug(getMessage("0160"));
				}
				errorCode = "0160";
			}
		}
		
		// Runs last, so a non-admin caller always sees 0999, whatever the earlier checks set.
		if( !StringUtils.equals(authenticationInfo.getUserTyp(), "admin") && 
				!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			
			if(logger.isDebugEnabled()) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}
		
		if(StringUtils.isEmpty(errorCode)) {
		
			// Audit fields come from the logged-in user and the current time, and are set only
			// once validation has passed.
			node.setInptUid(authenticationInfo.getUserId());
			node.setInptUnm(authenticationInfo.getUserNm());
			node.setInptDt(new Date());
			
			//라이센스 검증
			if(StringUtils.isNotEmpty(node.getLicense())){
				
				try{
					String strInput = node.getLicense();
					
			        // Any decode failure, or a null result from aesDecode meeting the replace
			        // call, is caught below and reported as 0161.
			        AES256Cipher aes256 = new AES256Cipher(aes256Key);
			        String strDec = aes256.aesDecode(strInput);
			        
			        // Each ^ becomes @@ before the split, so the fields are split on ^. At least
			        // four fields are needed, or the key fails with 0161.
			        String d = strDec.replace("^", "@@");
			        String[] arrD = d.split("@@");
			        
			        // ^ 구분 값 중 두 번째는 IP 주소, 네 번째는 만료일(yyyy.mm.dd)
			        if(arrD.length >= 4){
			        	
			        	Boolean boolChkIp = false;
			        	Boolean boolChkExpireDt = false;
	        
			        	// 서버 아이피 검증
			        	String strInputIp = node.getNodeIp();
			        	String strDecIp = arrD[1];
			        	
			        	if(strInputIp.equals(strDecIp)){
			        		boolChkIp = true;
			        	}
			        	
			        	// 사용 만료일 검증
			        	String today = DateUtil.yyyymmdd();
			        	// Dots are stripped so that yyyy.mm.dd becomes yyyymmdd, which compares as
			        	// an integer against today's yyyymmdd. The expiry day itself still counts
			        	// as valid, and a non-numeric date throws, giving 0161.
			        	String compareDay = arrD[3].replace(".","");
			        	
			        	if(Integer.parseInt(compareDay) >= Integer.parseInt(today)){
			        		boolChkExpireDt = true;
			        	}
			        	
	        			// Either a matching IP or an expiry not yet passed is enough for status Y;
	        			// only when both fail is the node stored with status N instead of being
	        			// rejected.
	        			if(boolChkIp || boolChkExpireDt){
	        				
	        				node.setNodeStts("Y");
	
	        				// The expiry is stored in yyyy-mm-dd form by replacing dots with
	        				// dashes, and overwrites the submitted expiry only when the two
	        				// differ.
	        				String strExpDate = arrD[3].replace(".","-");

	        				if(!strExpDate.equals(node.getExpireDt())){
	        					node.setExpireDt(strExpDate);
	        				}
	        				
	        			}else{
	        				node.setNodeStts("N");
	        			}
	        			
			        }else{
						if(logger.isDebugEnabled()) {
							logger.debug(getMessage("0161"));
						}
						errorCode = "0161";
			        }
			        
				}catch (Exception e) {
					// Catches decryption, split and parse errors alike, so they all reach the
					// client as 0161 and no insert happens.
					errorCode = "0161";
					if(logger.isErrorEnabled()) {
						logger.error(e.getMessage());
					}
				}
				
			}else{
				// A node without a license string is stored active.
				node.setNodeStts("Y");
			}
			
			if(StringUtils.isEmpty(errorCode)) {
				try {
					// The group link is made only after a successful insert; an exception from
					// either step is reported as 0901.
					nodeService.insertNode(node);
					
					// 노드 그룹 추가
					if(StringUtils.equals(node.getNodeTyp(), "host")) {
						NodeGroupVO nodeGroup = new NodeGroupVO();
		                nodeGroup.setNodeGroupId(nodeGroupId);
		                nodeGroup.setNodeId(node.getNodeId());
		                
		                nodeGroup.setInptUid(authenticationInfo.getUserId());
		                nodeGroup.setInptUnm(authenticationInfo.getUserNm());
		                nodeGroup.setInptDt(new Date());
		                
		                // The group service takes members as strings joined with =====. Splitting
		                // on commas yields one entry unless the node name itself contains commas.
		                String groupMbr = node.getSvrId() + "=====" + node.getNodeId() + "=====" + node.getNodeNm();
		                String[] groupMbrs = groupMbr.split(",");
		                 
		                nodeGroupService.addNodeGroupMbr(nodeGroup, groupMbrs);
		
		
					}
					
					resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
					
					
				}
				catch (Exception e) {
					
					if(logger.isErrorEnabled()) {
						logger.error(e.getMessage());
					}
					// 0901 is set only here and is used only for failures of the insert or the
					// group link.
					errorCode = "0901";
					resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
					resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
					resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
				}
				
				
			}else {
				
				resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
				resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
				resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
			}
		
		}else {
			
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			// For the license-limit error, the message also shows the licensed count and the
			// current active count that caused the rejection.
			if(StringUtils.equals(errorCode, "0164")){
				resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), new StringBuffer()
						.append(getMessage(errorCode))
						.append("\n(라이센스 등록 가능 에이전트 : ")
						.append(licenseNodeCount)
						.append("개 / 등록된 에이전트 수 : ")
						.append(nodeCount)
						.append("개)")
						.toString());
			}else{
				resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
			}
		}
		
		// Added on both success and failure paths, so the client can name the node in its message.
		resultMap.put("nodeNm", node.getNodeNm());
		return resultMap;
	}

	/**
	 * Edits a stored node. It applies the same IP, duplicate-key, role and license checks as
	 * addNode, but the license count is checked only when the javaee node is submitted with status
	 * Y. On success it writes the selected fields by primary key.
	 */
	@RequestMapping(value="/updateNode", method=RequestMethod.POST)
	public @ResponseBody Map<String, String> updateNode(HttpServletRequest req, 
			@ModelAttribute("node") NodeVO node, BindingResult bindingResult, 
			AuthenticationInfo authenticationInfo)
			throws Exception {
		
		logger.debug("NodeController.updateNode");
		
		if(logger.isDebugEnabled()) {
			logger.debug("NodeController.updateNode");
		}
		
		Map<String, String> resultMap = new HashMap<String, String>();
		
		String errorCode = "";
		
		if(StringUtils.isEmpty(node.getNodeIp())) {
			if(logger.isDebugEnabled()) {
				logger.debug(getMessage("0101"));
			}
			errorCode = "0101";
		}
		
		// Same duplicate-key query as addNode, with this node's id passed in the condition.
		if(StringUtils.isNotEmpty(node.getLicense())){
			Map<String, Object> cond = new HashMap<String, Object>();
			cond.put("license", node.getLicense());
			cond.put("nodeId", node.getNodeId());
			
			int checkCnt = 0;
			checkCnt = nodeService.selectCountNodeLicenseKey(cond);
			if(checkCnt > 0){
				if(logger.isDebugEnabled()) {
					logger.debug(getMessage("0160"));
				}
				errorCode = "0160";
			}
		}

		if( !StringUtils.equals(authenticationInfo.getUserTyp(), "admin") && 
				!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			
			if(logger.isDebugEnabled()) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}
		
		int nodeCount = 0;
		String licenseNodeCount = "";
		
		// javaee 에이전트일 경우 수정 라이선스 체크
		if(StringUtils.equals(node.getNodeTyp(),"javaee") && StringUtils.equals(node.getNodeStts(), "Y")){
			// 01. 등록된 라이센스 등록 가능 에이전트 수 가져옴.
			// 02. 현재 등록된 에이전트 수 가져옴
			Map<String, Object> nodeCountcond = new HashMap<String, Object>();
			// Active javaee nodes are counted on the submitted server id, but the license itself
			// is taken from the stored node's server below.
			nodeCountcond.put("svrId", node.getSvrId());
			nodeCountcond.put("nodeTyp", "javaee");
			nodeCountcond.put("nodeStts", "Y");
			
			nodeCount = nodeService.selectCountNode(nodeCountcond);
			
			// 03. 라이센스 관리 -> 에이전트 라이센스 검증 (TOBE 서버 : 중단 / 네트워크 / 인증 / 라이센스 수)
			LinkedMap<Integer, LicenseVO> svrLicenseKeyMap = watchSvrService.getSvrLicenseKeyMap();
			
			// The stored row shows the node's current status, which decides whether this edit adds
			// one more active node.
			NodeVO nodeInfo = nodeService.selectNode(node.getNodeId());
			
			LicenseVO licenseVO = svrLicenseKeyMap.get(nodeInfo.getSvrId());
			
			if(licenseVO == null){
				if(logger.isDebugEnabled()) {
					logger.debug(getMessage("0162"));
				}
				errorCode = "0162";
			}else{
				if(!licenseVO.isNetworkStat()){
					if(logger.isDebugEnabled()) {
						logger.debug(getMessage("0163"));
					}
					errorCode = "0163";
				}else if(!licenseVO.isLicenseStat())
				{
					if(logger.isDebugEnabled()) {
						logger.debug(getMessage("0162"));
					}
					errorCode = "0162";
				}else{
					// 대기상태에서 사용으로 상태 변경 시 등록 가능 수 검증
					int nodeAddCnt = 0;
					// Only a change from stored N to submitted Y adds to the count. With a limit
					// of 10 and 10 active nodes, reactivating a waiting node gives 11>10 and
					// fails, while editing an already active node gives 10 and passes.
					if(StringUtils.equals(nodeInfo.getNodeStts(), "N") && StringUtils.equals(node.getNodeStts(), "Y")){
						nodeAddCnt++;
					}
					if((nodeCount + nodeAddCnt) > licenseVO.getNodeCount()){
						if(logger.isDebugEnabled()) {
							logger.debug(getMessage("0164"));
						}
						licenseNodeCount = Integer.toString(licenseVO.getNodeCount());
						errorCode = "0164";
					}
				}
			}
		}
		
		
		if(StringUtils.isEmpty(errorCode)) {
			
			// vmap holds exactly the columns this edit may change; updateNodeByPk receives only
			// these keys.
			int nodeId = node.getNodeId();

			Map<String, Object> vmap = new HashMap<String, Object>();
			
			vmap.put("nodeNm", node.getNodeNm());
			vmap.put("nodeAliasNm", node.getNodeAliasNm());
			vmap.put("nodeTyp", node.getNodeTyp());
			vmap.put("subTyp", node.getSubTyp());
			vmap.put("alertYn", node.getAlertYn());
			vmap.put("expireDt", node.getExpireDt());
			vmap.put("nodeStts", node.getNodeStts());
			vmap.put("nodeIp", node.getNodeIp());
			vmap.put("javaVer", node.getJavaVer());
			
			// The license string is stored as submitted; the decode below may only override
			// nodeStts and expireDt in vmap.
			vmap.put("license", node.getLicense());
			
			if(StringUtils.isNotEmpty(node.getLicense())){

				String strInput = node.getLicense();
				
		        AES256Cipher aes256;
				try {
					aes256 = new AES256Cipher(aes256Key);
					
					String strDec = aes256.aesDecode(strInput);
			        
			        // Same field layout and rules as in addNode: either a matching IP or an
			        // unexpired date gives Y in vmap, and the dashed expiry replaces a different
			        // submitted one.
			        String d = strDec.replace("^", "@@");
			        String[] arrD = d.split("@@");
			        
			        // ^ 구분 값 중 두 번째는 IP 주소, 네 번째는 만료일(yyyy.mm.dd)
			        if(arrD.length >= 4){
			        	
			        	Boolean boolChkIp = false;
			        	Boolean boolChkExpireDt = false;
	        
			        	// 서버 아이피 검증
			        	String strInputIp = node.getNodeIp();
			        	String strDecIp = arrD[1];
			        	
			        	if(strInputIp.equals(strDecIp)){
			        		boolChkIp = true;
			        	}
			        	
			        	// 사용 만료일 검증
			        	String today = DateUtil.yyyymmdd();
			        	String compareDay = arrD[3].replace(".","");
			        	
			        	if(Integer.parseInt(compareDay) >= Integer.parseInt(today)){
			        		boolChkExpireDt = true;
			        	}
			        	
			        	if(boolChkIp || boolChkExpireDt){
		
			        		vmap.put("nodeStts", "Y");

			        		String strExpDate = arrD[3].replace(".","-");
			        		
			        		if(!strExpDate.equals(node.getExpireDt())){
			        			vmap.put("expireDt", strExpDate);
			        		}
		        				
		        		}else{
			        		vmap.put("nodeStts", "N");
		        		}
			        }else{
						if(logger.isDebugEnabled()) {
							logger.debug(getMessage("0161"));
						}
						errorCode = "0161";
			        }
				} catch (Exception e) {
					if(logger.isDebugEnabled()) {
						logger.debug(getMessage("0161"));
					}
					// A decode or parse failure blocks the update with 0161.
					errorCode = "0161";
				}
			}else{
				
				node.setNodeStts("N");
			}
			
			if(StringUtils.isEmpty(errorCode)) {
				// The row is written only when the license decode, if any, succeeded.
				nodeService.updateNodeByPk(nodeId, vmap);
				
				resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
			}else {
				resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
				resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
				resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
			}
		
		}else {
			
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			if(StringUtils.equals(errorCode, "0164")){
				resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), new StringBuffer()
						.append(getMessage(errorCode))
						.append("\n(라이센스 등록 가능 에이전트 : ")
						.append(licenseNodeCount)
						.append("개 / 등록된 에이전트 수 : ")
						.append(nodeCount)
						.append("개)")
						.toString());
			}else{
				resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
			}
		}
		
		return resultMap;
	}

	/**
	 * Deletes one node by primary key, for admin callers only.
	 */
	@RequestMapping(value="/deleteNode", method=RequestMethod.POST)
	public @ResponseBody Map<String, String> deleteNode(HttpServletRequest req, 
			@ModelAttribute("nodeId") int nodeId, BindingResult bindingResult, 
			AuthenticationInfo authenticationInfo)
			throws Exception {
		
		if(logger.isDebugEnabled()) {
			logger.debug("NodeController.deleteNode");
		}
		
		Map<String, String> resultMap = new HashMap<String, String>();
		
		String errorCode = "";
		
		if( !StringUtils.equals(authenticationInfo.getUserTyp(), "admin") && 
				!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			
			if(logger.isDebugEnabled()) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}
		
		if(StringUtils.isEmpty(errorCode)) {
			nodeService.deleteNodeByPk(nodeId);
			
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		}else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}
		
		return resultMap;
	}

	/**
	 * Deletes each listed node and its group memberships, one id at a time. An empty array does
	 * nothing and still reports success.
	 */
	@RequestMapping(value="/deleteNodeList", method=RequestMethod.POST)
	public @ResponseBody Map<String, String> deleteNodeList(HttpServletRequest req, 
			@ModelAttribute("ids") int[] ids, BindingResult bindingResult, AuthenticationInfo authenticationInfo)
			throws Exception {
		
		if(logger.isDebugEnabled()) {
			logger.debug("NodeController.deleteNode");
		}
		
		Map<String, String> resultMap = new HashMap<String, String>();
		
		String errorCode = "";
		
		if( !StringUtils.equals(authenticationInfo.getUserTyp(), "admin") && 
				!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			
			if(logger.isDebugEnabled()) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}
		
		if(StringUtils.isEmpty(errorCode)) {
			// No transaction is visible here, so a failure partway leaves the earlier ids deleted
			// and the exception propagates.
			for(int i = 0; i < ids.length; i++){
				nodeService.deleteNodeByPk(ids[i]);
				nodeGroupService.deleteNodeGroupMbrByNodeId(ids[i]);
			}
			
			
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
			
		}else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
			return resultMap;
		}
		
		return resultMap;
	}
	
	
	/**
	 * Reads the agent's live configuration and merges it with the stored item definitions for the
	 * node's type. The result goes out as groups of items, each carrying its current and default
	 * value.
	 */
	@RequestMapping(value="/listConfig", method=RequestMethod.POST)
	public @ResponseBody Map<String, Object> listConfig(HttpServletRequest req, 
			@ModelAttribute("nodeId") int nodeId,
			BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception{
		
		String errorCode = "";

		if( !StringUtils.equals(authenticationInfo.getUserTyp(), "admin") && 
				!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			
			if(logger.isDebugEnabled()) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		if(logger.isDebugEnabled()) {
			logger.debug("ConfigController.listConfig");
		}
		
		
		// The stored node id doubles as the agent's objHash for the collector request, and the
		// stored server id picks the TcpProxy.
		NodeVO node = nodeService.selectNode(nodeId);
		int objHash = node.getNodeId();
		int serverId = node.getSvrId();
		
		MapPack param = new MapPack();
		param.put("objHash", objHash);
		
		List<ConfObject> configList = new ArrayList<ConfObject>();
		
		try {
			// Any failure to fetch the live configuration, including a null reply, ends the
			// request with a fail result.
			configList = loadConfigList("LIST_CONFIGURE_WAS", param, serverId);
		} catch (Exception e) {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
			return resultMap;
		}
		
		
		// 현재적용설정 정의 조회
		Map<String, Object> cond = new HashMap<String, Object>();
		cond.put("nodeTyp", node.getNodeTyp());
		
		// The definitions list is extended below with undefined keys, so it becomes the full item
		// list for grouping.
		List<ConfItemVO> confItems = configService.listConfItem(cond);
		
		for(ConfObject confObject : configList) {
			ConfItemVO confItem = new ConfItemVO(confObject.key);
			
			// indexOf compares items with ConfItemVO's equals, so matching a live key to a
			// definition depends on that equality.
			int pos = confItems.indexOf(confItem);
			
			// 현재적용설정 정의에 없는 항목
			if(pos == -1) {
				// Keys with no definition are shown in an Etc group, editable as strings, with
				// sequence 999.
				confItem.setGrpNm("Etc");
				confItem.setItemId(confObject.key);
				confItem.setItemNm(confObject.key);
				confItem.setSeq(999L);
				confItem.setIsShow("Y");
				confItem.setIsEdit("Y");
				confItem.setDataTyp("String");
				confItem.setCurVal(confObject.value);
				confItem.setDefVal(confObject.def);
				confItem.setNodeTyp(node.getNodeTyp());
				
				confItems.add(confItem);
				continue;
			}
			
			// For a defined key, only the current and default values are filled in from the agent;
			// the definition keeps its other fields.
			confItem = confItems.get(pos);
			confItem.setCurVal(confObject.value);
			confItem.setDefVal(confObject.def);
		}
		
		// Groups are created in the order their names first appear among the items, and each item
		// joins the group with the same name.
		List<ConfGrpVO> confGrps = new LinkedList<ConfGrpVO>();
		
		for(ConfItemVO item : confItems) {
			ConfGrpVO confGrp = new ConfGrpVO(item.getGrpNm());
			
			int pos = confGrps.indexOf(confGrp);
			
			if(pos == -1) {
				confGrps.add(confGrp);
			}else {
				confGrp = confGrps.get(pos);
			}
			
			confGrp.getItems().add(item);
		}
		
		// The role check only decides the reply here; the agent was already queried above.
		if(StringUtils.isEmpty(errorCode)) {
			resultMap.put("nodeId", node.getNodeId());
			resultMap.put("confGrps", confGrps);
			
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		}else {
			
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}
		
		return resultMap;}
	
	/**
	 * Fetches the agent configuration with one request to the given server and returns key, value
	 * and default triples. It throws BaseException when the reply is null.
	 */
	private List<ConfObject> loadConfigList(String requestCmd, MapPack param, int serverId)	throws Exception {
		
		List<ConfObject> configList = new ArrayList<ConfObject>();
		MapPack pack = null;
		
		TcpProxy tcp = null;
		try {
			// The proxy is returned in finally, even when the request fails, so no proxy stays
			// checked out.
			tcp = TcpProxy.getTcpProxy(serverId);
			
			pack = (MapPack) tcp.getSingle(requestCmd, param);
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		
		if(pack != null) {
			
			// The reply carries three parallel lists; entry i of value and default belongs to key
			// i, and keyList's size drives the loop.
			ListValue keyList = pack.getList("key");
			ListValue valueList = pack.getList("value");
			ListValue defaultList = pack.getList("default");
			
			configList.clear();
			
			// Null entries become empty strings, so callers can compare values without null
			// checks.
			for(int i = 0; i < keyList.size(); i++) {
				ConfObject obj = new ConfObject();
				String key = CastUtil.cString(keyList.get(i));
				String value = CastUtil.cString(valueList.get(i));
				String def = CastUtil.cString(defaultList.get(i));
				obj.key = key == null ? "" : key;
				obj.value = value == null ? "" : value;
				obj.def = def == null ? "" : def;
				
				configList.add(obj);
			}
			
			return configList;
		}else{
			throw new BaseException(TYPE.WARN, "loadConfigList error - pack is null");
		}
	}
	
	/**
	 * Writes the edited configuration back to the agent. Every request parameter named key_<item>
	 * becomes an item=value line. Items left empty or equal to their default are dropped.
	 */
	@RequestMapping(value="/updateConfig")
	public @ResponseBody Map<String, Object> updateConfig(HttpServletRequest req, 
			@ModelAttribute("nodeId") int nodeId,
			BindingResult bindingResult, AuthenticationInfo authenticationInfo)
					throws Exception {
		
		String errorCode = "";

		if( !StringUtils.equals(authenticationInfo.getUserTyp(), "admin") && 
				!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			
			if(logger.isDebugEnabled()) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		if(logger.isDebugEnabled()) {
			logger.debug("AppCfgController.updateAppCfg");
		}
		
		NodeVO node = nodeService.selectNode(nodeId);
		int objHash = node.getNodeId();
		int serverId = node.getSvrId();
		
		MapPack param = new MapPack();
		param.put("objHash", objHash);
		
		List<ConfObject> configList = new ArrayList<ConfObject>();
		
		try {
			configList = loadConfigList("LIST_CONFIGURE_WAS", param, serverId);
		} catch (Exception e) {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
			return resultMap;
		}
		
		// Indexed by key so that each submitted value can be checked against the agent's default.
		Map<String, ConfObject> configMap = new HashMap<String, ConfObject>();
		
		for(ConfObject confObject : configList) {
			configMap.put(confObject.key, confObject);
		}
		
		StringBuffer sb = new StringBuffer(1024);
		
		// Parameters without the key_ prefix, such as nodeId, are ignored.
		Enumeration<String> em = req.getParameterNames();
		
		while(em.hasMoreElements()) {
			String key = em.nextElement();
			
			// 설정 항목만 처리
			if(!key.startsWith("key_")) 
                continue;
			
			String confKey = key.substring("key_".length());
			
			ConfObject confObject = configMap.get(confKey);
			
			String value = req.getParameter(key);
			
			// A key the agent did not report has no default to compare, so its non-empty value is
			// always written.
			if(StringUtils.isEmpty(value) || (confObject != null && value.equals(confObject.def)))
				continue;
			// For example, key_foo=5 with a default of 3 appends the line foo=5.
			sb.append(confKey).append("=").append(value).append("\n");
		}
		
		if(StringUtils.isEmpty(errorCode)) {
			// The whole text is sent in one request. An item missing from the text is not written,
			// so it keeps no submitted value and shows its default.
			saveConfigurations(serverId, objHash, sb.toString());
		}
		
		if(StringUtils.isEmpty(errorCode)) {
			
			resultMap.put("nodeNm", node.getNodeNm());
			
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		}else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}
		
		return resultMap;}
	
	/**
	 * Sends configuration text to the collector of serverId, using a borrowed proxy that is always
	 * returned. A reply whose result is not true raises BaseException, while a null reply is
	 * accepted without error.
	 */
	private void saveConfigurations(int serverId, int objHash, String content) throws Exception {
	    TcpProxy tcp = null;
	    try {
	        tcp = TcpProxy.getTcpProxy(serverId);
	        
	        MapPack param = new MapPack();
	        // Each backslash is doubled, so C:\dir is sent as C:\\dir.
	        param.put("setConfig", content.replaceAll("\\\\", "\\\\\\\\"));
	        
	        MapPack out = null;
	        // An objHash of 0 addresses the server's own configuration; any other value addresses
	        // that agent.
	        if(objHash == 0) {
	            out = (MapPack) tcp.getSingle("SET_CONFIGURE_SERVER", param);
	        } 
	        else {
	            param.put("objHash", objHash);
	            out = (MapPack) tcp.getSingle("SET_CONFIGURE_WAS", param);
	        }
	    	
			// The result text is compared without regard to case, so TRUE also counts as success.
			if (out != null) {
				String result = out.getText("result");
				if (!"true".equalsIgnoreCase(result))
					throw new BaseException(TYPE.WARN, "saveConfigurations failed");
			}
	    }
	    finally {
	        // putTcpProxy is also reached when getTcpProxy itself failed and tcp is still null.
	        TcpProxy.putTcpProxy(tcp);
	    }
	}
	
}
