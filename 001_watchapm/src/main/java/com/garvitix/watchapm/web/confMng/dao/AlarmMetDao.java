package com.garvitix.watchapm.web.confMng.dao;

import com.garvitix.watchapm.web.confMng.vo.AlarmMetVO;

import java.util.List;
import java.util.Map;

/**
 * Access to monitoring items. Writes and counts return an int.
 */
public interface AlarmMetDao {

	/** 모니터링 항목 리스트 개수 */
	int selectCountAlarmMet(Map<String, Object> cond) throws Exception;
	/**
	 * 모니터링 항목 리스트
	 *
	 * @param cond
	 * @return List<AlarmMetVO>
	 */
	List<AlarmMetVO> selectAlarmMets(Map<String, Object> cond) throws Exception;

	/**
	 * 모니터링 항목 조회
	 *
	 * @param metricId
	 * @return AlarmMetVO
	 */
	AlarmMetVO selectAlarmMet(String metricId) throws Exception;

	/**
	 * 모니터링 항목 등록
	 *
	 * @param alarmMet
	 * @return int
	 */
	int insertAlarmMet(AlarmMetVO alarmMet) throws Exception;

	/**
	 * 모니터링 항목 수정
	 *
	 * @param alarmMetId
	 * @param vmap
	 * @return int
	 */
	int updateAlarmMetByPk(String alarmMetId, Map<String, Object> vmap) throws Exception;
	/**
	 * Unlike the other by-condition updates in these DAOs, the condition here is a single String
	 * rather than a map.
	 */
	int updateAlarmMetByCond(String cond, Map<String, Object> vmap) throws Exception;
	/**
	 * 모니터링 항목 삭제
	 *
	 * @param metricId
	 * @throws Exception
	 */
	int deleteAlarmMetByPk(String metricId) throws Exception;
}
