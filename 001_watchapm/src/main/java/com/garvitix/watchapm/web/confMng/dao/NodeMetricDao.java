package com.garvitix.watchapm.web.confMng.dao;

import com.garvitix.watchapm.common.vo.NodeMetricVO;

import java.util.List;
import java.util.Map;

/**
 * Node collection items, keyed by metric id together with node id. The deleteNodeMetricByPk
 * overload that takes only a node id covers all items of that node. Collection status has its own
 * insert and delete.
 */
public interface NodeMetricDao {

	/** 노드 수집 항목 리스트 개수 */
	int selectCountNodeMetric(Map<String, Object> cond) throws Exception;

	/**
	 * 노드 수집 항목 리스트 조회
	 * @param cond
	 * @return List<Map<String, Object>>
	 */
	List<Map<String, Object>> selectNodeMetrics(Map<String, Object> cond) throws Exception;

	/**
	 * 노드 수집 항목 조회
	 * @param metricId
	 * @param nodeId
	 * @return NodeMetricVO
	 */
	NodeMetricVO selectNodeMetric(String metricId, int nodeId) throws Exception;

	/**
	 * 노드 수집 항목 등록
	 * @param nodeMetric
	 * @return int
	 */
	int insertNodeMetric(NodeMetricVO nodeMetric) throws Exception;

	/**
	 * 메트릭 수집 상태 등록
	 * @param nodeMetric
	 * @return int
	 */
	int insertMetricStts(NodeMetricVO nodeMetric) throws Exception;

	/**
	 * 노드 수집 항목 수정
	 * @param nodeId
	 * @return int
	 */
	int updateNodeMetricByPk(String metricId, int nodeId, Map<String, Object> vmap) throws Exception;

	/**
	 * 노드 수집 항목 삭제
	 * @param nodeId
	 * @return int
	 */
	int deleteNodeMetricByPk(int nodeId) throws Exception;

	/** 노드의 수집 항목 하나 삭제 */
	int deleteNodeMetricByPk(int nodeId, String metricId) throws Exception;

	/**
	 * 메트릭 수집 상태 삭제
	 * @param nodeId
	 * @return int
	 */
	int deleteMetricSttsByPk(int nodeId) throws Exception;
}
