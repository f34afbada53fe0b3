/*
 * Stores and looks up application configuration entries through statements in the appCfg namespace
 * of the inherited SQL session. Reads come in four shapes: a count, a list of column maps, a whole
 * AppCfgVO, and only the value string of one entry. Updates either target one cfgId or every row a
 * condition map matches, and in both cases the new values travel under the key vmap.
 */
package com.garvitix.watchapm.web.confMng.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.confMng.dao.AppCfgDao;
import com.garvitix.watchapm.web.confMng.vo.AppCfgVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("appCfgDao")
public class AppCfgDaoImpl extends BaseSqlSessionDaoSupport implements AppCfgDao {

	@Override
	public int selectCountAppCfg(Map<String, Object> cond) throws Exception {

		return (Integer) getSqlSession().selectOne("appCfg.selectCountAppCfg", cond);
	}

	@Override
	public List<Map<String, Object>> selectAppCfgs(Map<String, Object> cond) throws Exception {
		
		return getSqlSession().selectList("appCfg.selectAppCfgs", cond);
	}
	@Override
	public AppCfgVO selectAppCfg(String cfgId) throws Exception {

		return (AppCfgVO) getSqlSession().selectOne("appCfg.selectAppCfg", cfgId);
	}
	@Override
	public String selectAppCfgVal(String cfgId) throws Exception {

		// Fetches only the value text for one cfgId, skipping the rest of the AppCfgVO; the cast
		// assumes the statement yields a String.
		return (String) getSqlSession().selectOne("appCfg.selectAppCfgVal", cfgId);
	}
	@Override
	public int insertAppCfg(AppCfgVO appCfg) throws Exception {
		
		return getSqlSession().insert("appCfg.insertAppCfg", appCfg);
	}
	@Override
	public int updateAppCfgByPk(String cfgId, Map<String, Object> vmap) throws Exception {
		
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("cfgId", cfgId);
		cond.put("vmap", vmap);
		
		return getSqlSession().update("appCfg.updateAppCfgByPk", cond);
	}
	@Override
	public int updateAppCfgByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception {

		// The filter and the new values go under separate keys, cond and vmap, so the mapper can
		// read both from one parameter without their column names clashing.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cond", cond);
		map.put("vmap", vmap);

		return getSqlSession().update("appCfg.updateAppCfgByCond", map);
	}
	@Override
	public int deleteAppCfgByPk(String cfgId) throws Exception {

		return getSqlSession().delete("appCfg.deleteAppCfgByPk", cfgId);
	}
}
