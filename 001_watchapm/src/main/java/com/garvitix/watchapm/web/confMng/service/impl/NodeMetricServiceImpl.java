/*
 * Forwards per-node metric settings to the injected NodeMetricDao, where a row is identified by a
 * metric id together with a node id. Counts and lists take a condition map, lists come back as row
 * maps, and every result is returned as the DAO gives it.
 */
package com.garvitix.watchapm.web.confMng.service.impl;

import com.garvitix.watchapm.common.vo.NodeMetricVO;
import com.garvitix.watchapm.web.confMng.dao.NodeMetricDao;
import com.garvitix.watchapm.web.confMng.service.NodeMetricService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Node기동메트릭정보서비스구현
 *
 */
@Service( "nodeMetricService" )
public class NodeMetricServiceImpl implements NodeMetricService {
    @Resource( name = "nodeMetricDao" )
    private NodeMetricDao nodeMetricDao;

    @Override
	public int selectCountNodeMetric(Map<String, Object> cond)
			throws Exception {
		return nodeMetricDao.selectCountNodeMetric( cond );
	}


	@Override
	public NodeMetricVO selectNodeMetric(String metricId,int nodeId) throws Exception {
		// The metric id comes first and the node id second, matching the DAO signature.
		return nodeMetricDao.selectNodeMetric( metricId,nodeId );
	}

	@Override
	public List<Map<String, Object>> selectNodeMetrics(Map<String, Object> cond) throws Exception {
		return nodeMetricDao.selectNodeMetrics( cond );
	}
	@Override
	public int insertNodeMetric(NodeMetricVO nodeMetric) throws Exception {
		return nodeMetricDao.insertNodeMetric( nodeMetric );
	}


	@Override
	public int updateNodeMetricByPk(String metricId,int nodeId, Map<String, Object> vmap)
			throws Exception {
		return nodeMetricDao.updateNodeMetricByPk( metricId, nodeId,vmap );
	}

	

	@Override
	public int deleteNodeMetricByPk(int nodeId, String metricId) throws Exception {
		return nodeMetricDao.deleteNodeMetricByPk( nodeId, metricId );
	}
}
