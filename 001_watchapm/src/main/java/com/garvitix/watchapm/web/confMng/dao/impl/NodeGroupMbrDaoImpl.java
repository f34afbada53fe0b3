/*
 * Maintains node group membership rows through statements in the nodeGroupMbr namespace. Members
 * can be listed by group id, counted by a condition map, and added one at a time. Deletion comes
 * in three scopes: every member of a group id, the rows identified by a NodeGroupVO, or every
 * membership of one node id.
 */
package com.garvitix.watchapm.web.confMng.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.confMng.dao.NodeGroupMbrDao;
import com.garvitix.watchapm.web.confMng.vo.NodeGroupMbrVO;
import com.garvitix.watchapm.web.confMng.vo.NodeGroupVO;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("nodeGroupMbrDao")
public class NodeGroupMbrDaoImpl extends BaseSqlSessionDaoSupport implements NodeGroupMbrDao {

	@Override
	public List<NodeGroupMbrVO> selectNodeGroupMbrByGroupId(String nodeGroupId) throws Exception {

		return getSqlSession().selectList("nodeGroupMbr.selectNodeGroupMbrByGroupId", nodeGroupId);
	}
	@Override
	public int selectCountNodeGroupMbr(Map<String, Object> cond) throws Exception {

		return (Integer) getSqlSession().selectOne("nodeGroupMbr.selectCountNodeGroupMbr", cond);
	}

	@Override
	public int insertNodeGroupMbr(NodeGroupMbrVO nodeGroupMbrVO) throws Exception {
		
		return getSqlSession().insert("nodeGroupMbr.insertNodeGroupMbr", nodeGroupMbrVO);
	}
	@Override
	public int deleteNodeGroupMbrByGroupId(String nodeGroupId) throws Exception {
		
		return getSqlSession().delete("nodeGroupMbr.deleteNodeGroupMbrByGroupId", nodeGroupId);
	}
	@Override
	public int deleteNodeGroupMbrByPk(NodeGroupVO nodeGroupVO) throws Exception {

		// The whole NodeGroupVO is passed as the parameter, so the mapper decides which of its
		// fields form the key.
		return getSqlSession().delete("nodeGroupMbr.deleteNodeGroupMbrByPk", nodeGroupVO);
	}
	@Override
	public int deleteNodeGroupMbrByNodeId(int nodeId) throws Exception {

		return getSqlSession().delete("nodeGroupMbr.deleteNodeGroupMbrByNodeId", nodeId);
	}

}
