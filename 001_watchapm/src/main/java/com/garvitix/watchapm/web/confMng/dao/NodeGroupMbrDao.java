package com.garvitix.watchapm.web.confMng.dao;

import com.garvitix.watchapm.web.confMng.vo.NodeGroupMbrVO;
import com.garvitix.watchapm.web.confMng.vo.NodeGroupVO;

import java.util.List;
import java.util.Map;

/**
 * Members of node groups. Members can be removed by group id, by node id, or by a single key.
 */
public interface NodeGroupMbrDao {

	/** 노드 그룹 멤버 리스트 조회 */
	List<NodeGroupMbrVO> selectNodeGroupMbrByGroupId(String nodeGroupId) throws Exception;
	/** 노드 그룹 멤버 조회 개수 */
	int selectCountNodeGroupMbr(Map<String, Object> cond) throws Exception;
	/** 노드 그룹 멤버 등록 */
	int insertNodeGroupMbr(NodeGroupMbrVO nodeGroupMbr) throws Exception;
	/** 노드 그룹 멤버 삭제 */
	int deleteNodeGroupMbrByGroupId(String nodeGroupId) throws Exception;
	/**
	 * Removes a node from every group it belongs to.
	 */
	int deleteNodeGroupMbrByNodeId(int nodeId) throws Exception;
	/** 노드 그룹 멤버 삭제 */
	int deleteNodeGroupMbrByPk(NodeGroupVO svcGroup) throws Exception;
}
