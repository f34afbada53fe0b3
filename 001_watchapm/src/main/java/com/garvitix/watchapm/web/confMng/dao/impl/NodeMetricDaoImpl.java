/*
 * Manages per-node metric rows and the related MetricStts rows through statements in the
 * nodeMetric namespace. A node metric row is keyed by both metricId and nodeId, and the lookup and
 * the update put both into one parameter map. MetricStts rows have their own insert and delete
 * statements, which are separate calls from the node metric ones. The two deleteNodeMetricByPk
 * overloads share one statement and differ only in whether metricId is in the map.
 */
package com.garvitix.watchapm.web.confMng.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.common.vo.NodeMetricVO;
import com.garvitix.watchapm.web.confMng.dao.NodeMetricDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("nodeMetricDao")
public class NodeMetricDaoImpl extends BaseSqlSessionDaoSupport implements NodeMetricDao {

	public int selectCountNodeMetric(Map<String, Object> cond) throws Exception {
		
		return (Integer) getSqlSession().selectOne("nodeMetric.selectCountNodeMetric", cond);
	}
	
	public List<Map<String, Object>> selectNodeMetrics(Map<String, Object> cond) throws Exception {
		
		return getSqlSession().selectList("nodeMetric.selectNodeMetrics", cond);
	}
	
	public NodeMetricVO selectNodeMetric(String metricId, int nodeId) throws Exception {
		
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("metricId", metricId);
		cond.put("nodeId", nodeId);
		
		return (NodeMetricVO) getSqlSession().selectOne("nodeMetric.selectNodeMetric", cond);
	}
	
	public int insertNodeMetric(NodeMetricVO nodeMetric) throws Exception {

		return getSqlSession().insert("nodeMetric.insertNodeMetric", nodeMetric);
	}
	
	public int insertMetricStts(NodeMetricVO nodeMetric) throws Exception {
		
		return getSqlSession().insert("nodeMetric.insertMetricStts", nodeMetric);
	}
	
	public int updateNodeMetricByPk(String metricId, int nodeId, Map<String, Object> vmap) throws Exception {
		
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("metricId", metricId);
		cond.put("nodeId", nodeId);
		cond.put("vmap", vmap);
		
		return getSqlSession().update("nodeMetric.updateNodeMetricByPk", cond);
	}
	
	public int deleteNodeMetricByPk(int nodeId) throws Exception {

		HashMap<String, Object> cond = new HashMap<String, Object>();
		// Only nodeId goes into the map, with no metricId key, and the same statement as the
		// two-argument overload runs. How that statement treats the missing metricId therefore
		// decides which of this node's rows are removed.
		cond.put("nodeId", nodeId);
		
		return getSqlSession().delete("nodeMetric.deleteNodeMetricByPk", cond);
	}

	public int deleteNodeMetricByPk(int nodeId, String metricId) throws Exception {

		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("nodeId", nodeId);
		cond.put("metricId", metricId);

		return getSqlSession().delete("nodeMetric.deleteNodeMetricByPk", cond);
	}
	
	public int deleteMetricSttsByPk(int nodeId) throws Exception {

		// Keyed by nodeId alone, unlike the deleteNodeMetricByPk overload, which can also narrow
		// the delete by metricId.
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("nodeId", nodeId);
		
		return getSqlSession().delete("nodeMetric.deleteMetricSttsByPk", cond);
	}
}
