/*
 * Declares NodeVO queries and writes keyed by an int nodeId, plus family-based listings, a
 * SimpleAgentObject listing and a license key count.
 */
package com.garvitix.watchapm.web.confMng.service;

import com.garvitix.watchapm.common.scouterCommon.client.vo.SimpleAgentObject;
import com.garvitix.watchapm.common.vo.NodeVO;

import java.util.List;
import java.util.Map;

public interface NodeService {

	public int selectCountNode(Map<String, Object> cond)			throws Exception;
	public List<NodeVO> selectNodes(Map<String, Object> cond)	throws Exception;
	/**
	 * Both this method and listNodeByFamily take a family String and return NodeVO lists.
	 */
	public List<NodeVO> selectNodeByFamilys(String family)	throws Exception;
	public int insertNode(NodeVO node)							throws Exception;
	public NodeVO selectNode(int nodeId)							throws Exception;
	
	public int updateNodeByPk(int nodeId, Map<String, Object> vmap)	throws Exception;
	
	public int updateNodeByCond(Map<String, Object> cond, Map<String, Object> vmap)		throws Exception;
	
	public int deleteNodeByPk(int nodeId)									throws Exception;
	
	public List<NodeVO> listNodeByFamily(String family) throws Exception;
	
	public List<SimpleAgentObject> getAllObjList() throws Exception;
	
	/**
	 * The only method here without a throws clause; it takes a node String and returns a family
	 * String.
	 */
	public String getFamilyByNode(String node);
	
	public int selectCountNodeLicenseKey(Map<String, Object> cond) throws Exception;
}
