/*
 * Declares count, list, single-lookup and write operations on MetricVO records keyed by a String
 * metricId.
 */
package com.garvitix.watchapm.web.confMng.service;

import com.garvitix.watchapm.common.vo.MetricVO;

import java.util.List;
import java.util.Map;

public interface MetricService {

	public int selectCountMetric(Map<String, Object> cond)			throws Exception;
	public List<MetricVO> selectMetrics(Map<String, Object> cond)	throws Exception;
	public MetricVO selectMetric(String metricId)					throws Exception;
	
	public int insertMetric(MetricVO metric)						throws Exception;
	
	/**
	 * Targets one metric by its id, with the new values in vmap, while updateMetricByCond takes a
	 * condition map that selects the rows.
	 */
	public int updateMetricByPk(String metricId, Map<String, Object> vmap)	throws Exception;
	
	public int updateMetricByCond(Map<String, Object> cond, Map<String, Object> vmap)		throws Exception;
	
	public int deleteMetricByPk(String metricId)									throws Exception;
}
