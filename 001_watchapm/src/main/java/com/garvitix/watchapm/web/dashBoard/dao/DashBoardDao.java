/*
 * Declares the dashboard's data access calls: trend and load statistics, event-history counters,
 * exception lists and counts, five-minute sums, and one update of an exception history record.
 * DashBoardDaoImpl runs each call as a MyBatis statement in the dashBoard namespace.
 */
package com.garvitix.watchapm.web.dashBoard.dao;

import com.garvitix.watchapm.web.dashBoard.vo.EventHistCounterVO;
import com.garvitix.watchapm.web.dashBoard.vo.EventHistInfoVO;
import com.garvitix.watchapm.web.dashBoard.vo.NodeGroupEventCounterVO;
import com.garvitix.watchapm.web.dashBoard.vo.SvcStatsVO;
import com.garvitix.watchapm.web.dashBoard.vo.TrendStatsVO;

import java.util.List;
import java.util.Map;

/**
 * 대시보드 Dao 인터페이스
 **/
public interface DashBoardDao {

	List<TrendStatsVO> selectTrendList(Map<String, Object> cond) throws Exception;

	EventHistCounterVO selectCounterEventHist(Map<String, Object> cond) throws Exception;
	
	List<TrendStatsVO> selectLoadTrendList(Map<String, Object> cond) throws Exception;
	
	List<EventHistInfoVO> selectExceptionList(Map<String, Object> paramMap) throws Exception;
	
	/**
	 * Returns raw column maps instead of value objects, so callers read the counts by key.
	 */
	List<Map<String, Object>> selectGroupExceptionCounter(Map<String, Object> paramMap);
	
	/**
	 * TopologyDashBoardController reads the nodeId, critical and warn keys from each returned map.
	 */
	List<Map<String, Object>> selectNodeExceptionCounter(Map<String, Object> paramMap);
	
	List<NodeGroupEventCounterVO> selectNodeGroupEventCounter(Map<String, Object> cond) throws Exception;
	
	List<TrendStatsVO> selectTrendNodeFiveMinuteSum(Map<String, Object> cond) throws Exception;
	
	List<TrendStatsVO> selectTrendNodeGroupFiveMinuteSum(Map<String, Object> cond) throws Exception;
	
	List<SvcStatsVO> selectStatsSvcNodeGroupFiveMinuteSum(Map<String, Object> cond) throws Exception;

	/**
	 * Returns the number of rows updated for the given event id; vmap carries the values to write.
	 */
	int updateHistException(String eventId, Map<String, Object> vmap) throws Exception;
}
