/*
 * Declares count, lookup, list and write operations on NodeMetricVO entries keyed by a metric id
 * and a node id.
 */
package com.garvitix.watchapm.web.confMng.service;

import com.garvitix.watchapm.common.vo.NodeMetricVO;

import java.util.List;
import java.util.Map;

public interface NodeMetricService {

	public int selectCountNodeMetric			(Map<String, Object> cond)					throws Exception;
	public NodeMetricVO selectNodeMetric		(String metricId, int nodeId)			throws Exception;
	public List<Map<String, Object>> selectNodeMetrics	(Map<String, Object> cond)		throws Exception;
	
	public int insertNodeMetric			(NodeMetricVO nodeMetric)					throws Exception;
	public int updateNodeMetricByPk		(String metricId, int nodeId, Map<String, Object> vmap)	throws Exception;
	/**
	 * The argument order here is nodeId then metricId, the reverse of selectNodeMetric and
	 * updateNodeMetricByPk.
	 */
	public int deleteNodeMetricByPk		(int nodeId, String metricId)			throws Exception;
	
	
}
