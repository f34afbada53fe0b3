package com.garvitix.watchapm.web.performance.service;

import scouter.lang.pack.MapPack;

import java.util.List;
import java.util.Map;

/**
 * Chart data services: daily trend arrays for today and the previous day, and agent counter
 * history fetched over TCP.
 */
public interface PerformanceTrendService {
	
	/**
	 * 성능 현황/추이 모니터링
	 * @param nodeId
	 * @param tabName
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> selectEventMonitorings(int nodeId, String tabName) throws Exception;
	
	/**
	 * 에이전트 카운터 과거 시간대 정보 조회
	 * @param param
	 * @param serverId
	 * @param counterId
	 * @return
	 * @throws Exception
	 */
	public List<Object> selectPastTimes(MapPack param, int serverId, String counterId) throws Exception;
	
	/**
	 * 호스트 디스크 금일/전일 정보조회
	 * @param nodeId
	 * @param tabName
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> selectEventDisks(int nodeId, String tabName) throws Exception;
}
