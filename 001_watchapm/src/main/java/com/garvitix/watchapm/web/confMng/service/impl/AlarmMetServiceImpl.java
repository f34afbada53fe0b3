/*
 * Delegates alarm-metric reads and writes to the injected AlarmMetDao: counting and listing by a
 * condition map, fetching by id, inserting, updating by key or by condition, and deleting by key.
 * Each method passes its arguments straight through and returns the DAO's result unchanged, so any
 * int result is whatever count the DAO reports.
 */
package com.garvitix.watchapm.web.confMng.service.impl;

import com.garvitix.watchapm.web.confMng.dao.AlarmMetDao;
import com.garvitix.watchapm.web.confMng.service.AlarmMetService;
import com.garvitix.watchapm.web.confMng.vo.AlarmMetVO;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository( "alarmMetService" )
public class AlarmMetServiceImpl implements AlarmMetService
{
	/**
	 * Injected by bean name, so a bean named alarmMetDao must exist, and every method here depends
	 * on it.
	 */
	@Resource( name = "alarmMetDao" )
	private AlarmMetDao alarmMetDao;


	@Override
	public int selectCountAlarmMet(Map<String, Object> cond)
			throws Exception {
		return alarmMetDao.selectCountAlarmMet( cond );
	}

	@Override
	public List<AlarmMetVO> selectAlarmMets(Map<String, Object> cond)
			throws Exception {
		return alarmMetDao.selectAlarmMets( cond );
	}

	@Override
	public AlarmMetVO selectAlarmMet(String alarmMetId) throws Exception {
		return   alarmMetDao.selectAlarmMet( alarmMetId );
	}

	@Override
	public int insertAlarmMet(AlarmMetVO alarmMet) throws Exception {
		return alarmMetDao.insertAlarmMet(alarmMet);
	}


	@Override
	public int updateAlarmMetByPk(String alarmMetId, Map<String, Object> vmap)
			throws Exception {
		return alarmMetDao.updateAlarmMetByPk(alarmMetId, vmap);

	}

	@Override
	public int updateAlarmMetByCond(String alarmMetId, Map<String, Object> vmap)
			throws Exception {
		// The first argument is forwarded unchanged in the same position to the DAO's
		// condition-based update.
		return alarmMetDao.updateAlarmMetByCond(alarmMetId, vmap);
	}

	@Override
	public int deleteAlarmMetByPk(String alarmMetId) throws Exception {
		return alarmMetDao.deleteAlarmMetByPk(alarmMetId);
	}

}
