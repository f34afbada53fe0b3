/*
 * Reads performance statistics through the SQL session from the base DAO support class. Each
 * method passes its condition map unchanged to a mapped statement in the performanceTrend
 * namespace and returns the resulting list as it comes back.
 */
package com.garvitix.watchapm.web.performance.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.performance.dao.PerformanceTrendDao;
import com.garvitix.watchapm.web.performance.vo.EventMonitoringVO;
import com.garvitix.watchapm.web.stats.vo.StatsDiskVO;
import com.garvitix.watchapm.web.stats.vo.StatsTrendVO;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("performanceTrendDao")
public class PerformanceTrendDaoImpl extends BaseSqlSessionDaoSupport  implements PerformanceTrendDao {

	@Override
	public List<EventMonitoringVO> selectEventMonitorings(Map<String, Object> cond) throws Exception {
		// The caller sets the map keys: the service passes only nodeId here, and metricId,
		// yyyymmdd and nodeId to the other two statements.
		return super.getSqlSession().selectList("performanceTrend.selectEventMonitorings", cond);
	}

	@Override
	public List<StatsTrendVO> selectTrendHHSumLists(Map<String, Object> cond) throws Exception {
		return super.getSqlSession().selectList("performanceTrend.selectTrendHHSumLists", cond);
	}

	@Override
	public List<StatsDiskVO> selectEventDisks(Map<String, Object> cond) throws Exception {
		return super.getSqlSession().selectList("performanceTrend.selectEventDisks", cond);
	}

}
