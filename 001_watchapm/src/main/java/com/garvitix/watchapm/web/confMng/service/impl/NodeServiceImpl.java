/*
 * Serves node configuration and the live agent tree. Plain queries and updates go straight to the
 * node DAO. Inserting a node first rebuilds its per-metric rows from the metric templates for its
 * node type. Deleting a node first removes its metric, metric-status and group-membership rows.
 * getAllObjList asks each open collector server over TCP for its real-time object list, hangs the
 * agents under a per-server tree split on '/' in their names, and flattens that tree depth-first
 * into SimpleAgentObject entries tagged with a family from getFamilyByNode.
 */
package com.garvitix.watchapm.web.confMng.service.impl;

import com.garvitix.watchapm.common.scouterCommon.client.model.AgentObject;
import com.garvitix.watchapm.common.scouterCommon.client.model.DummyObject;
import com.garvitix.watchapm.common.scouterCommon.client.model.HierarchyObject;
import com.garvitix.watchapm.common.scouterCommon.client.model.ServerObject;
import com.garvitix.watchapm.common.scouterCommon.client.net.INetReader;
import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.server.Server;
import com.garvitix.watchapm.common.scouterCommon.client.server.ServerManager;
import com.garvitix.watchapm.common.scouterCommon.client.vo.SimpleAgentObject;
import scouter.io.DataInputX;
import scouter.lang.pack.ObjectPack;
import com.garvitix.watchapm.common.vo.MetricVO;
import com.garvitix.watchapm.common.vo.NodeMetricVO;
import com.garvitix.watchapm.common.vo.NodeVO;
import com.garvitix.watchapm.web.confMng.dao.MetricDao;
import com.garvitix.watchapm.web.confMng.dao.NodeDao;
import com.garvitix.watchapm.web.confMng.dao.NodeGroupMbrDao;
import com.garvitix.watchapm.web.confMng.dao.NodeMetricDao;
import com.garvitix.watchapm.web.confMng.service.NodeService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("nodeService")
public class NodeServiceImpl implements NodeService {

	private final Logger logger = LoggerFactory.getLogger(NodeServiceImpl.class);

	@Resource(name = "nodeDao")
	private NodeDao nodeDao;

	@Resource(name = "metricDao")
	private MetricDao metricDao;

	@Resource(name = "nodeMetricDao")
	private NodeMetricDao nodeMetricDao;

	@Resource(name="nodeGroupMbrDao")
	private NodeGroupMbrDao nodeGroupMbrDao;

	@Override
	public int selectCountNode(Map<String, Object> cond) throws Exception {
		return nodeDao.selectCountNode(cond);
	}

	@Override
	public List<NodeVO> selectNodes(Map<String, Object> cond) throws Exception {
		return nodeDao.selectNodes(cond);
	}

	/**
	 * node 유형에 따른 목록 가져오기.
	 */
	@Override
	public List<NodeVO> selectNodeByFamilys(String family) throws Exception {
		Map<String, Object> cond = new HashMap<String, Object>();
		cond.put("nodeTyp", family);

		return nodeDao.selectNodes(cond);
	}

	@Override
	public NodeVO selectNode(int nodeId) throws Exception {
		return nodeDao.selectNode(nodeId);
	}

	@Override
	public int insertNode(NodeVO node) throws Exception {
		// metric template append
		Map<String, Object> cond = new HashMap<String, Object>();
		// Templates are the metric rows whose nodeTyp matches the node's type; each becomes one
		// node-metric row carrying the template's default alert flag, period, retry count and four
		// parameters.
		cond.put("nodeTyp", node.getNodeTyp());
		List<MetricVO> metrics = metricDao.selectMetrics(cond);
		// Existing metric and status rows for this node id are removed first, so inserting again
		// for the same id replaces them rather than adding duplicates.
		nodeMetricDao.deleteNodeMetricByPk(node.getNodeId());
		nodeMetricDao.deleteMetricSttsByPk(node.getNodeId());
		for (MetricVO metric : metrics) {
			NodeMetricVO nodeMetric = new NodeMetricVO();
			nodeMetric.setMetricId(metric.getMetricId());
			nodeMetric.setNodeId(node.getNodeId());
			nodeMetric.setMetricNm(metric.getMetricNm());
			nodeMetric.setSvrId(node.getSvrId());
			nodeMetric.setAlertYn(metric.getDefAlertYn());
			nodeMetric.setPeriod(metric.getDefPeriod());
			nodeMetric.setMaxRetry(metric.getDefMaxRetry());
			nodeMetric.setParamVar0(metric.getParamVar0());
			nodeMetric.setParamVar1(metric.getParamVar1());
			nodeMetric.setParamVar2(metric.getParamVar2());
			nodeMetric.setParamVar3(metric.getParamVar3());
			nodeMetricDao.insertNodeMetric(nodeMetric);
			// A status row is created alongside each node-metric row from the same object.
			nodeMetricDao.insertMetricStts(nodeMetric);
		}
		// The node row itself is written last; the returned count is the DAO's result for that
		// insert only.
		return nodeDao.insertNode(node);
	}

	@Override
	public int updateNodeByPk(int nodeId, Map<String, Object> vmap) throws Exception {
		return nodeDao.updateNodeByPk(nodeId, vmap);
	}

	@Override
	public int updateNodeByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception {
		return nodeDao.updateNodeByCond(cond, vmap);
	}

	@Override
	public int deleteNodeByPk(int nodeId) throws Exception {
		// Dependent rows (metrics, metric status, group memberships) are removed before the node
		// row; the returned count covers the node row only.
		nodeMetricDao.deleteNodeMetricByPk(nodeId);
		nodeMetricDao.deleteMetricSttsByPk(nodeId);
		nodeGroupMbrDao.deleteNodeGroupMbrByNodeId(nodeId);
		return nodeDao.deleteNodeByPk(nodeId);
	}

	@Override
	public List<NodeVO> listNodeByFamily(String family) throws Exception {
		Map<String, Object> cond = new HashMap<String, Object>();
		cond.put("nodeTyp", family);
		// Builds the same nodeTyp condition as selectNodeByFamilys and goes through selectNodes,
		// so both return the same list.
		return selectNodes(cond);
	}

	@Override
	public List<SimpleAgentObject> getAllObjList() throws Exception {
		
		// The tree is rebuilt from the servers on every call; the result is copied into a new
		// LinkedList in the same depth-first order.
		List<SimpleAgentObject> nodeInfos = resetTree();
		List<SimpleAgentObject> infos = new LinkedList<SimpleAgentObject>();	 

		Iterator<SimpleAgentObject> it = nodeInfos.iterator();
		while (it.hasNext()) {
			SimpleAgentObject object = it.next();
			infos.add(object);
		}
		return infos;
	}
	
	/**
	 * Returns a flat list: for each server in name order, a collector entry followed by its agents
	 * in depth-first order. With no open servers the list is empty, because the root map is filled
	 * only inside the branch below.
	 */
	public List<SimpleAgentObject> resetTree() throws Exception{
		Map<String,ServerObject> root = new TreeMap<String,ServerObject>();
		List<AgentObject> objectList = new LinkedList<AgentObject>();
		Map<Integer,AgentObject> tempAgentMap = new HashMap<Integer,AgentObject>();
		
		ArrayList<ObjectPack> objectPackList = new ArrayList<ObjectPack>();
		Set<Integer> serverIdSet = ServerManager.getInstance().getOpenServerList();
		
		if(serverIdSet.size() >0){
			Integer[] serverIds = serverIdSet.toArray(new Integer[serverIdSet.size()]);
			
			for(int serverId : serverIds){
				
				// Each open server gets a proxy from TcpProxy's pool, and the finally block hands
				// it back even when the request fails.
				TcpProxy proxy = TcpProxy.getTcpProxy(serverId);
				try {
					final ArrayList<ObjectPack> agentList = new ArrayList<ObjectPack>();
					// The reader is called once per pack in the reply, so agentList ends up
					// holding one ObjectPack per reported object.
					proxy.process("OBJECT_LIST_REAL_TIME", null, new INetReader() {
						public void process(DataInputX in) throws IOException {
							ObjectPack objPack = (ObjectPack) in.readPack();
							agentList.add(objPack);
						}
					});
					objectPackList.addAll(agentList);
					for (int j = 0; agentList != null && j < agentList.size(); j++) {
						ObjectPack objPack = agentList.get(j);
						
						String objType = objPack.objType;
						int objHash = objPack.objHash;
						String objName = objPack.objName;
						
						AgentObject agentObject = new AgentObject(objType, objHash, objName, serverId);
						tempAgentMap.put(agentObject.getObjHash(), agentObject);
						objectList.add(agentObject);
					}
					
				} catch (Exception e) {
					// A failure on one server is logged and that server's agents are left out; the
					// loop goes on with the next server.
					if (logger.isErrorEnabled()) logger.error(e.getMessage());
				}finally{
					TcpProxy.putTcpProxy(proxy);
				}
			}
			
			Map<String, ServerObject> tempRootMap = new TreeMap<String, ServerObject>();
			Enumeration<Integer> sIds = ServerManager.getInstance().getAllServerList(); //현재 시스템에서 구성된 serverId. 
			ServerManager.getInstance().printAll();
			// Every configured server gets a root node, open or not, but memory figures are set
			// only for open ones. The map is keyed by server name, so of two servers sharing a
			// name only the last is kept.
			while(sIds.hasMoreElements()){
				int serverId = sIds.nextElement();
				Server server = ServerManager.getInstance().getServer(serverId);
				ServerObject serverObj = new ServerObject(serverId, server.getName());
				if(server.isOpen()){
					serverObj.setTotalMemory(server.getTotalMemory());
					serverObj.setUsedMemory(server.getUsedMemory());
				}	
				tempRootMap.put(server.getName(), serverObj);
			}
			
			for(AgentObject agent : objectList){
				int serverId = agent.getServerId();
				
				Server server = ServerManager.getInstance().getServer(serverId);
				
				if(server == null) continue;
				
				ServerObject serverObj = tempRootMap.get(server.getName());
				
				if(serverObj == null) continue;
				
				String objName = agent.getObjName();
				HierarchyObject current = serverObj;
				// Each '/' after the first character marks a parent path. For objName
				// "/h1/tomcat", inx is 3, so a DummyObject "/h1" is found or created under the
				// server, and the agent is then put under it with the key "/h1/tomcat".
				int inx = objName.indexOf("/", 1);
				while(inx != -1){
					String childName = objName.substring(0, inx);
					HierarchyObject child = current.getChild(childName);
					if(child == null){
						child = new DummyObject(childName);
						child.setParent(current);
						current.putChild(childName, child);
					}
					current = child;
					inx = objName.indexOf("/", inx +1);
				}
				
				// If a DummyObject already held this full name, it was created as a prefix for a
				// deeper agent seen earlier; its children are moved onto the real agent so they
				// stay in the tree.
				HierarchyObject beforeDummyObj = current.putChild(objName, agent);
				if(beforeDummyObj != null && beforeDummyObj instanceof DummyObject){
					agent.setChildMap(((DummyObject)beforeDummyObj).getChildMap());
				}
				agent.setParent(current);
			}
			root.clear();
			root.putAll(tempRootMap);
		}
		List<SimpleAgentObject> agentTop = new ArrayList<SimpleAgentObject>();
		List<SimpleAgentObject> agentInfos = new ArrayList<SimpleAgentObject>();
		Iterator<String> it = root.keySet().iterator();
		while(it.hasNext()){
			Object key = it.next();
			// Collector entries use the server id, the ServerObject's hashCode as their hash, a
			// parent hash of 0, and the family "collector".
			int id = root.get(key).getId();
			String name = root.get(key).getName();
			int hashCode = root.get(key).hashCode();
			String objTyp = "collector"; // 최상위 collector
			String family = getFamilyByNode(objTyp);
			SimpleAgentObject simpleServerObject = new SimpleAgentObject(0, id, name, hashCode, objTyp, name, family);

			agentInfos.add(simpleServerObject);
			addChild(simpleServerObject, root.get(key).getSortedChildArray(), 0, agentInfos);
			agentTop.add(simpleServerObject);
		}
		
		return agentInfos;
	}
	
	/**
	 * Recursively. (Depth-first-search algorithm)
	 * 
	 * @param parentObject
	 * @param children
	 * @param depth
	 */
	void addChild(SimpleAgentObject parentObject, Object[] children, int depth, List<SimpleAgentObject> agentInfos) throws Exception {
		// Agent nodes become entries that are added to the parent's child list and appended to
		// agentInfos before their own children, giving pre-order. DummyObject path nodes produce
		// no entry; their children are attached to the same parent, so the path level is skipped.
		for (int i = 0; i < children.length; i++) {
			try{
				
				if (children[i] instanceof AgentObject) {
					
					AgentObject child = (AgentObject) children[i]; 
					   
					String family = getFamilyByNode(child.getObjType());
					
					SimpleAgentObject simpleAgentObject = new SimpleAgentObject(parentObject.objHash,
							child.getServerId(), child.getName(), 
							child.getObjHash(), child.getObjType(), child.getDisplayName(),
							family);
	
					parentObject.child.add(simpleAgentObject);
	
					agentInfos.add(simpleAgentObject);
					addChild(simpleAgentObject, child.getSortedChildArray(), depth + 1, agentInfos);
	
				} else {
				
					DummyObject child = (DummyObject) children[i];
					
					if (logger.isInfoEnabled()) logger.info("Name : {}", child.getName());
					addChild(parentObject, child.getSortedChildArray(), depth + 1, agentInfos);
				}
				
			} catch (Exception e) {
				// A child that fails to convert, such as one that is neither an AgentObject nor a
				// DummyObject, is logged and skipped together with its subtree.
				if (logger.isErrorEnabled()) logger.error(e.getMessage());
			}
		}
	}
	
	@Override
	public String getFamilyByNode(String type){
		// The checks run in order and a later match overrides an earlier one, so the last matching
		// rule wins: "tomcat_collector" gives "collector". A type that matches nothing, or null,
		// gives null.
		String nodeTyp = null;
		if(StringUtils.contains(type, "tomcat") || StringUtils.contains(type, "jboss") 
				|| StringUtils.contains(type, "jeus")  || StringUtils.contains(type, "weblogic")){
			
			nodeTyp = "javaee";
		}
		if(StringUtils.contains(type, "windows") || StringUtils.contains(type, "linux") 
				|| StringUtils.contains(type, "unix")){
			
			nodeTyp = "host";
		}
		
		if(StringUtils.contains(type, "collector")){
			nodeTyp = "collector";
		}
		
		if(StringUtils.contains(type, "reqproc")){
			nodeTyp = "reqproc";
		}
		
		if(StringUtils.contains(type, "datasource")){
			nodeTyp = "datasource";
		}
		return nodeTyp;
	}
	
	@Override
	public int selectCountNodeLicenseKey(Map<String, Object> cond) throws Exception {
		return nodeDao.selectCountNodeLicenseKey(cond);
	}
}
