package com.garvitix.watchapm.web.confMng.dao;

import com.garvitix.watchapm.web.confMng.vo.AppCfgVO;

import java.util.List;
import java.util.Map;

/**
 * Access to application settings. Updates take the changed columns as a map named vmap, and
 * selectAppCfgVal returns only the value of one setting rather than the whole record.
 */
public interface AppCfgDao {

	/** 애플리케이션 설정 조회 개수 */
	int selectCountAppCfg(Map<String, Object> cond) throws Exception;

	/**
	 * 애플리케이션 설정 리스트 조회
	 *
	 * @param cond
	 * @return List<Map<String, Object>>
	 */
	List<Map<String, Object>> selectAppCfgs(Map<String, Object> cond) throws Exception;
	/**
	 * 애플리케이션 설정 조회
	 *
	 * @param appCfgId
	 * @return AppCfgVO
	 */
	AppCfgVO selectAppCfg(String appCfgId) throws Exception;
	/**
	 * 애플리케이션 설정 값 조회
	 *
	 * @param appCfgId
	 * @return appCfgVal
	 */
	String selectAppCfgVal(String appCfgId) throws Exception;

	/**
	 * 애플리케이션 설정 추가
	 *
	 * @param appCfg
	 * @return int
	 */
	int insertAppCfg(AppCfgVO appCfg) throws Exception;

	/**
	 * 애플리케이션 설정 수정
	 *
	 * @param appCfgId
	 * @param vmap
	 * @return int
	 */
	int updateAppCfgByPk(String appCfgId, Map<String, Object> vmap) throws Exception;
	/**
	 * 애플리케이션 설정 수정
	 *
	 * @param cond
	 * @param vmap
	 * @return int
	 */
	int updateAppCfgByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception;


	/**
	 * 애플리케이션 설정 삭제
	 *
	 * @param appCfgId
	 * @throws Exception
	 */
	int deleteAppCfgByPk(String appCfgId) throws Exception;

}
