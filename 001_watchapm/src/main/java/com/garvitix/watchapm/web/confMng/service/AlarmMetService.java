/*
 * Declares read and write operations on AlarmMetVO records. The four writers carry @Transactional
 * so that Spring proxies run each one in a transaction, while the three reads declare none.
 */
package com.garvitix.watchapm.web.confMng.service;

import com.garvitix.watchapm.web.confMng.vo.AlarmMetVO;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

public interface AlarmMetService {

	public int selectCountAlarmMet(Map<String, Object> cond)			throws Exception;
	public List<AlarmMetVO> selectAlarmMets(Map<String, Object> cond)	throws Exception;
	public AlarmMetVO selectAlarmMet(String alarmMetId)					throws Exception;
	
	@Transactional
	public int insertAlarmMet(AlarmMetVO alarmMet)						throws Exception;
	
	@Transactional
	public int updateAlarmMetByPk(String alarmMetId, Map<String, Object> vmap)	throws Exception;
	
	@Transactional
	public int updateAlarmMetByCond(String cond, Map<String, Object> vmap)		throws Exception;
	
	@Transactional
	public int deleteAlarmMetByPk(String alarmMetId)									throws Exception;
}
