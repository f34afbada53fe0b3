package com.garvitix.watchapm.web.confMng.dao;

import com.garvitix.watchapm.common.vo.MetricVO;

import java.util.List;
import java.util.Map;

/**
 * Access to metrics, keyed by a String id. Updates work either by key or by a condition map, with
 * the changes given in vmap.
 */
public interface MetricDao {

	/** 메트릭 리스트 개수 */
	int selectCountMetric(Map<String, Object> cond) throws Exception;
	/**
	 * 메트릭 리스트
	 *
	 * @param cond
	 * @return List<MetricVO>
	 */
	List<MetricVO> selectMetrics(Map<String, Object> cond) throws Exception;

	/**
	 * 메트릭 조회
	 *
	 * @param metricId
	 * @return MetricVO
	 */
	MetricVO selectMetric(String metricId) throws Exception;

	/**
	 * 메트릭 등록
	 *
	 * @param metric
	 * @return int
	 */
	int insertMetric(MetricVO metric) throws Exception;

	/**
	 * 메트릭 수정
	 *
	 * @param metricId
	 * @param vmap
	 * @return int
	 */
	int updateMetricByPk(String metricId, Map<String, Object> vmap) throws Exception;
	/**
	 * 메트릭 수정
	 *
	 * @param cond
	 * @param vmap
	 * @return int
	 */
	int updateMetricByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception;

	/**
	 * 메트릭 삭제
	 *
	 * @param metricId
	 * @throws Exception
	 */
	int deleteMetricByPk(String metricId) throws Exception;
}
