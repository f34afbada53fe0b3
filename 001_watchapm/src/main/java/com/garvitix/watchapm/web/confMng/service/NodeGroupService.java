/*
 * Declares queries and writes for node groups and their node members. Several writers take a
 * String array of node ids along with the group data.
 */
package com.garvitix.watchapm.web.confMng.service;

import com.garvitix.watchapm.web.confMng.vo.NodeGroupVO;

import java.util.List;
import java.util.Map;

public interface NodeGroupService {

	public int selectCountNodeGroup(Map<String, Object> cond)			throws Exception;
	/**
	 * Counts members rather than groups, using the same kind of condition map as
	 * selectCountNodeGroup.
	 */
	public int selectCountNodeGroupMbr(Map<String, Object> cond)			throws Exception;
	public List<Map<String, Object>> selectNodeGroups(Map<String, Object> cond)	throws Exception;
	public NodeGroupVO selectNodeGroup(String nodeGroupId)					throws Exception;
	public List<NodeGroupVO> selectNodeGroupDtls(Map<String, Object> cond)	throws Exception;
	
	public int addNodeGroupMbr(NodeGroupVO nodeGroup, String[] nodeIds) 	throws Exception;
	
	public int insertNodeGroup(NodeGroupVO nodeGroup, String[] nodeIds) 	throws Exception;
	
	public int updateNodeGroupByPk(String nodeGroupId, Map<String, Object> vmap, String[] nodeIds)	throws Exception;
	
	public int updateNodeGroupByCond(Map<String, Object> cond, Map<String, Object> vmap)		throws Exception;
	
	public int deleteNodeGroupByPk(String nodeGroupId)									throws Exception;
	
	/**
	 * Takes the node id as an int, while the group writers take node ids as Strings.
	 */
	public int deleteNodeGroupMbrByNodeId(int nodeId)		throws Exception;
	
	public List<Map<String, Object>> selectHosts(Map<String, Object> cond)			throws Exception;
	
}
