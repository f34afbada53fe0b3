/*
 * Declares count, lookup, insert, update and delete operations on AppCfgVO settings keyed by
 * cfgKey.
 */
package com.garvitix.watchapm.web.confMng.service;

import com.garvitix.watchapm.web.confMng.vo.AppCfgVO;

import java.util.List;
import java.util.Map;

public interface AppCfgService
{
	public int selectCountAppCfg(Map<String, Object> cond) throws Exception;
	
	public List<Map<String, Object>> selectAppCfgs(Map<String, Object> cond) throws Exception;
	
	public AppCfgVO selectAppCfg(String cfgKey)							throws Exception;
	
	/**
	 * Returns only the value for cfgKey as a String, where selectAppCfg returns the whole
	 * AppCfgVO.
	 */
	public String selectAppCfgVal(String cfgKey)						throws Exception;
	
	public int insertAppCfg(AppCfgVO appCfg) throws Exception;
	
	public int updateAppCfgByPk(String cfgKey, Map<String, Object> vmap) throws Exception;
	
	public int updateAppCfgByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception;
	
	public int deleteAppCfgByPk(String cfgKey) throws Exception;
	
	/**
	 * Takes an array of keys for bulk removal, alongside the single-key deleteAppCfgByPk.
	 */
	public int deleteAppCfgByPks(String[] cfgKeys) throws Exception;
}
