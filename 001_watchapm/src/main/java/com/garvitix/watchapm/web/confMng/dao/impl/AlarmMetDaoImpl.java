/*
 * Reads and writes alarm metric rows by passing statement ids in the alarmMet namespace to the SQL
 * session that BaseSqlSessionDaoSupport provides. Each method makes one session call and returns
 * its result as is, so counts and lists come straight from the mapped SQL. When a key and a set of
 * new values are both needed, they are packed into one fresh map, because a session call takes a
 * single parameter object.
 */
package com.garvitix.watchapm.web.confMng.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.confMng.dao.AlarmMetDao;
import com.garvitix.watchapm.web.confMng.vo.AlarmMetVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("alarmMetDao")
public class AlarmMetDaoImpl extends BaseSqlSessionDaoSupport implements AlarmMetDao {

	public int selectCountAlarmMet(Map<String, Object> cond) throws Exception {

		// Unboxing to int means the count statement must yield a non-null value; a null result
		// throws NullPointerException here.
		return (Integer) getSqlSession().selectOne("alarmMet.selectCountAlarmMet", cond);
	}
	
	public List<AlarmMetVO> selectAlarmMets(Map<String, Object> cond) throws Exception {
		
		return getSqlSession().selectList("alarmMet.selectAlarmMets", cond);
	}

	public AlarmMetVO selectAlarmMet(String alarmMetId) throws Exception {
		
		return (AlarmMetVO) getSqlSession().selectOne("alarmMet.selectAlarmMet", alarmMetId);
	}

	public int insertAlarmMet(AlarmMetVO alarmMet) throws Exception {
		
		return getSqlSession().insert("alarmMet.insertAlarmMet", alarmMet);
	}
	
	public int updateAlarmMetByPk(String alarmMetId, Map<String, Object> vmap) throws Exception {
		
		// The mapper reads these entries by the names alarmMetId and vmap, so these key strings
		// must match the ones it uses.
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("alarmMetId", alarmMetId);
		cond.put("vmap", vmap);
		
		return getSqlSession().insert("alarmMet.updateAlarmMetByPk", cond);
	}
	public int updateAlarmMetByCond(String alarmMetId, Map<String, Object> vmap) throws Exception {
		
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("alarmMetId", alarmMetId);
		cond.put("vmap", vmap);
		
		return getSqlSession().delete("alarmMet.insertAlarmMetByCond", cond);
	}

	public int deleteAlarmMetByPk(String alarmMetId) throws Exception {
		
		return getSqlSession().delete("alarmMet.deleteAlramMetByPk", alarmMetId);
	}
}
