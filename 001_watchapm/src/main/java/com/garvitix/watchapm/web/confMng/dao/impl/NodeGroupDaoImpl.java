/*
 * Handles node groups through statements in the nodeGroup namespace: counts and lists as column
 * maps, single groups and detail lists as NodeGroupVO, plus insert, update and delete. selectHosts
 * is the only method that branches, choosing one of two host queries from the div entry of the
 * condition map. Updates put either the group id or a condition map next to the new values under
 * vmap.
 */
package com.garvitix.watchapm.web.confMng.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.confMng.dao.NodeGroupDao;
import com.garvitix.watchapm.web.confMng.vo.NodeGroupVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("nodeGroupDao")
public class NodeGroupDaoImpl extends BaseSqlSessionDaoSupport implements NodeGroupDao {

	@Override
	public int selectCountNodeGroup(Map<String, Object> cond) throws Exception {

		return (Integer) getSqlSession().selectOne("nodeGroup.selectCountNodeGroup", cond);
	}
	@Override
	public List<Map<String, Object>> selectNodeGroups(Map<String, Object> cond) throws Exception {

		return getSqlSession().selectList("nodeGroup.selectNodeGroups", cond);
	}
	@Override
	public NodeGroupVO selectNodeGroup(String nodeGroupId) throws Exception {
		
		return (NodeGroupVO) getSqlSession().selectOne("nodeGroup.selectNodeGroup", nodeGroupId);
	}
	@Override
	public List<NodeGroupVO> selectNodeGroupDtls(Map<String, Object> cond) throws Exception {
		
		return getSqlSession().selectList("nodeGroup.selectNodeGroupDtls", cond);
	}
	@Override
	public int insertNodeGroup(NodeGroupVO nodeGroupVO) throws Exception {
		return getSqlSession().insert("nodeGroup.insertNodeGroup", nodeGroupVO);
	}
	@Override
	public int updateNodeGroupByPk(String nodeGroupId, Map<String, Object> vmap) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("nodeGroupId", nodeGroupId);
		cond.put("vmap", vmap);
		
		return getSqlSession().update("nodeGroup.updateNodeGroupByPk", cond);
	}
	@Override
	public int updateNodeGroupByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception {
		
		// cond and vmap are nested under their own keys, so the filter values and the new column
		// values reach the mapper as two separate maps.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cond", cond);
		map.put("vmap", vmap);
		return getSqlSession().update("nodeGroup.updateNodeGroupByCond", map);
	}
	@Override
	public int deleteNodeGroupByPk(String nodeGroupId) throws Exception {

		return getSqlSession().delete("nodeGroup.deleteNodeGroupByPk", nodeGroupId);
	}
	@Override
	public List<Map<String, Object>> selectHosts(Map<String, Object> cond) throws Exception {

		// The cond map must hold a non-null div, because get returns null for a missing key and
		// calling equals on it throws NullPointerException. With div "alloc" the alloc query runs;
		// any other value, such as "free", falls through to the else branch.
		if(cond.get("div").equals("alloc")) {
			return getSqlSession().selectList("nodeGroup.selectHostsByAlloc", cond);
		}
		else {
			return getSqlSession().selectList("nodeGroup.selectHostsByElseAlloc", cond);
		}		
	}
}
