/*
 * Implements DashBoardDao by handing each call to a named statement in the dashBoard MyBatis
 * namespace, through the session from BaseSqlSessionDaoSupport. The condition map is passed
 * through unchanged, except in the update, which first wraps its arguments in a map. One read is
 * cached through Spring's cache abstraction.
 */
package com.garvitix.watchapm.web.dashBoard.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.dashBoard.dao.DashBoardDao;
import com.garvitix.watchapm.web.dashBoard.vo.EventHistCounterVO;
import com.garvitix.watchapm.web.dashBoard.vo.EventHistInfoVO;
import com.garvitix.watchapm.web.dashBoard.vo.NodeGroupEventCounterVO;
import com.garvitix.watchapm.web.dashBoard.vo.SvcStatsVO;
import com.garvitix.watchapm.web.dashBoard.vo.TrendStatsVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

/**
 * Registered under the bean name dashBoardDao, the name that the controller's autowired field
 * resolves against.
 */
@Repository("dashBoardDao")
public class DashBoardDaoImpl extends BaseSqlSessionDaoSupport implements DashBoardDao {

	@Override
	public List<TrendStatsVO> selectTrendList(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("dashBoard.selectTrendList", cond);
		
	}
	@Override
	public EventHistCounterVO selectCounterEventHist(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectOne("dashBoard.selectCounterEventHist", cond);
	}
	
	/**
	 * This method runs the same statement as selectTrendList but is cached in trendListCache. With
	 * Spring's default key for a single argument, the cond map itself is the key, so an equal map
	 * returns the stored list without querying again. Changing cond after a call does not clear
	 * the entry.
	 */
	@Override
	@Cacheable(value= "trendListCache")
	public List<TrendStatsVO> selectLoadTrendList(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("dashBoard.selectTrendList", cond);
	}
	@Override
	public List<EventHistInfoVO> selectExceptionList(Map<String, Object> paramMap) throws Exception {
		return getSqlSession().selectList("dashBoard.selectExceptionList", paramMap);
	}
	@Override
	public List<Map<String, Object>> selectGroupExceptionCounter(Map<String, Object> paramMap) {
		return getSqlSession().selectList("dashBoard.selectGroupExceptionCounter", paramMap);
	}
	@Override
	public List<Map<String, Object>> selectNodeExceptionCounter(Map<String, Object> paramMap) {
		return getSqlSession().selectList("dashBoard.selectNodeExceptionCounter", paramMap);
	}
	@Override
	public List<NodeGroupEventCounterVO> selectNodeGroupEventCounter(Map<String, Object> paramMap) throws Exception {
		return getSqlSession().selectList("dashBoard.selectNodeGroupEventCounter", paramMap);
	}
	@Override
	public List<TrendStatsVO> selectTrendNodeFiveMinuteSum(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("dashBoard.selectTrendNodeFiveMinuteSum", cond);
	}
	@Override
	public List<TrendStatsVO> selectTrendNodeGroupFiveMinuteSum(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("dashBoard.selectTrendNodeGroupFiveMinuteSum", cond);
	}
	@Override
	public List<SvcStatsVO> selectStatsSvcNodeGroupFiveMinuteSum(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("dashBoard.selectStatsSvcNodeGroupFiveMinuteSum", cond);
	}
	
	@Override
	public int updateHistException(String eventId, Map<String, Object> vmap) throws Exception {
		
		// The two arguments are wrapped under the keys eventId and vmap, because the statement
		// reads them as properties of one parameter object.
		Map<String, Object> cond = new HashMap<String, Object>();
		cond.put("eventId", eventId);
		cond.put("vmap", vmap);
		return getSqlSession().update("dashBoard.updateHistException" ,cond);
	}
}
