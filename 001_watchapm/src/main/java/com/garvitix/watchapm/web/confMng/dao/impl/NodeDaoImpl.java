/*
 * Manages node records through statements in the node namespace. Node keys are ints, which are
 * boxed to Integer when they are put into parameter maps or passed directly to delete. Besides
 * count, list, load, insert, update and delete, a separate count statement,
 * selectCountNodeLicenseKey, takes its own caller-built condition map. Updates by key and by
 * condition differ only in whether nodeId or the whole cond map sits beside vmap.
 */
package com.garvitix.watchapm.web.confMng.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.common.vo.NodeVO;
import com.garvitix.watchapm.web.confMng.dao.NodeDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("nodeDao")
public class NodeDaoImpl extends BaseSqlSessionDaoSupport implements NodeDao {
	
	public int selectCountNode(Map<String, Object> cond) throws Exception {
		
		return (Integer) getSqlSession().selectOne("node.selectCountNode", cond);
	}
	
	public List<NodeVO> selectNodes(Map<String, Object> cond) throws Exception {
		
		return getSqlSession().selectList("node.selectNodes", cond);
	}
	
	public NodeVO selectNode(int nodeId) throws Exception {
		
		HashMap<String, Object> cond = new HashMap<String, Object>();	
		cond.put("nodeId", nodeId);
		
		return (NodeVO)getSqlSession().selectOne("node.selectNode", cond);
	}
	
	public int selectCountNodeLicenseKey(Map<String,Object> cond) throws Exception{
		
		// As with selectCountNode, unboxing to int requires the statement to return a non-null
		// number; otherwise this line throws NullPointerException.
		return (Integer) getSqlSession().selectOne("node.selectCountNodeLicenseKey", cond);
	}
	
	public int insertNode(NodeVO vo) throws Exception {
		
		return getSqlSession().insert("node.insertNode", vo);
	}
	
	public int updateNodeByPk(int nodeId, Map<String, Object> vmap) throws Exception {
		
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("nodeId", nodeId);
		cond.put("vmap", vmap);
		
		return getSqlSession().update("node.updateNodeByPk", cond);
	}
	
	public int updateNodeByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception {
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cond", cond);
		map.put("vmap", vmap);
		
		return getSqlSession().update("node.updateNodeByCond", map);
	}
	
	public int deleteNodeByPk(int nodeId) throws Exception {
		
		return getSqlSession().delete("node.deleteNodeByPk", nodeId);
	}
}
