/*
 * Forwards metric definition operations to the injected MetricDao: counting and listing by
 * condition, fetching by metric id, inserting, updating by key or by condition map, and deleting
 * by key. No method adds logic, so results and exceptions are exactly those of the DAO.
 */
package com.garvitix.watchapm.web.confMng.service.impl;

import com.garvitix.watchapm.common.vo.MetricVO;
import com.garvitix.watchapm.web.confMng.dao.MetricDao;
import com.garvitix.watchapm.web.confMng.service.MetricService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Metric서비스구현
 *
 */
@Service("metricService")
public class MetricServiceImpl implements MetricService{

	@Resource( name = "metricDao" )
	private MetricDao metricDao;


	@Override
	public int selectCountMetric(Map<String, Object> cond)
			throws Exception {
		return metricDao.selectCountMetric( cond );
	}

	@Override
	public List<MetricVO> selectMetrics(Map<String, Object> cond)
			throws Exception {
		return metricDao.selectMetrics( cond);
	}

	
	@Override
	public MetricVO selectMetric(String metricId) throws Exception {
		return metricDao.selectMetric( metricId);
	}
	
	
	@Override
	public int insertMetric(MetricVO metric) throws Exception {
		return metricDao.insertMetric( metric);
	}

	@Override
	public int updateMetricByPk(String metricId, Map<String, Object> vmap) throws Exception {
		return metricDao.updateMetricByPk( metricId, vmap);
	}
	
	@Override
	public int updateMetricByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception {
		// Unlike the key update, both the selection criteria and the new values arrive as maps, so
		// which rows change depends on cond.
		return metricDao.updateMetricByCond( cond, vmap);
	}

	@Override
	public int deleteMetricByPk(String metricId) throws Exception {
		return metricDao.deleteMetricByPk( metricId);
	}
}
