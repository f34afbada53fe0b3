/*
 * Counts, lists, loads and changes metric definitions through statements in the metric namespace
 * of the inherited SQL session. The single-row lookup wraps metricId in a map instead of passing
 * the bare string. The update methods pair either a key or a condition map with the new values
 * under vmap. Integer results are the counts the session returns, and metric objects come back as
 * MetricVO.
 */
package com.garvitix.watchapm.web.confMng.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.common.vo.MetricVO;
import com.garvitix.watchapm.web.confMng.dao.MetricDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("metricDao")
public class MetricDaoImpl extends BaseSqlSessionDaoSupport implements MetricDao {

	public int selectCountMetric(Map<String, Object> cond) throws Exception {

		return (Integer) getSqlSession().selectOne("metric.selectCountMetric", cond);
	}
	public List<MetricVO> selectMetrics(Map<String, Object> cond) throws Exception {
		
		return getSqlSession().selectList("metric.selectMetrics", cond);
	}
	public MetricVO selectMetric(String metricId) throws Exception {
		
		// The id is sent inside a map keyed metricId, so the selectMetric statement reads it by
		// that name rather than as a bare parameter.
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("metricId", metricId);
		
		return (MetricVO) getSqlSession().selectOne("metric.selectMetric", cond);
	}

	public int insertMetric(MetricVO metric) throws Exception {
		
		return getSqlSession().insert("metric.insertMetric", metric);
	}
	
	public int updateMetricByPk(String metricId, Map<String, Object> vmap) throws Exception {
		
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("metricId", metricId);
		cond.put("vmap", vmap);
		
		return getSqlSession().update("metric.updateMetricByPk", cond);
	}
	public int updateMetricByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception {
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cond", cond);
		map.put("vmap", vmap);
		
		return getSqlSession().update("metric.updateMetricByCond", map);
	}
	public int deleteMetricByPk(String metricId) throws Exception {
		
		return getSqlSession().delete("metric.deleteNodeByPk", metricId);
	}
}
