package com.garvitix.watchapm.web.performance.dao;

import com.garvitix.watchapm.web.performance.vo.EventMonitoringVO;
import com.garvitix.watchapm.web.stats.vo.StatsDiskVO;
import com.garvitix.watchapm.web.stats.vo.StatsTrendVO;

import java.util.List;
import java.util.Map;

/**
 * Each method runs one mapped statement. The cond map carries nodeId, or metricId, yyyymmdd and
 * nodeId for the trend and disk queries.
 */
public interface PerformanceTrendDao {

	/**
	 * CPU / 메모리 현황 조회
	 * 
	 * @param cond
	 * @return
	 * @throws Exception
	 */
	public List<EventMonitoringVO> selectEventMonitorings(Map<String, Object> cond) throws Exception;

	/**
	 * CPU / 메모리 시간대별 현황 리스트 조회
	 * 
	 * @param cond
	 * @return
	 * @throws Exception
	 */
	public List<StatsTrendVO> selectTrendHHSumLists(Map<String, Object> cond) throws Exception;

	/**
	 * disk 현황 조회
	 * 
	 * @param cond
	 * @return
	 * @throws Exception
	 */
	public List<StatsDiskVO> selectEventDisks(Map<String, Object> cond) throws Exception;

}
