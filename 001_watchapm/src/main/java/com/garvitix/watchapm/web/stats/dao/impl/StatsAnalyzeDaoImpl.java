/*
 * Runs the read-only queries behind the period statistics analysis screens. Each method packs its
 * arguments into a fresh HashMap and runs, through selectList, the statsAnalyze statement with the
 * same name as the method. Four subjects (APIs, SQLs, API calls and errors) each follow the same
 * three-step drill-down. The first step lists items over a period, filtered by selectCode and
 * searchText. The second gives one item, keyed by a tid, over the same period. The third looks at
 * one instant, statsDt. Every result maps to StatsApiVO, and no state is kept between calls.
 */
package com.garvitix.watchapm.web.stats.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.stats.dao.StatsAnalyzeDao;
import com.garvitix.watchapm.web.stats.vo.StatsApiVO;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 통계 분석(기간별 API, SQL, API Call, 예외/오류) DAO
 */
@Repository("statsAnalyzeDao")
public class StatsAnalyzeDaoImpl extends BaseSqlSessionDaoSupport implements StatsAnalyzeDao {

	/**
	 * API subject, first step: the period list, the only step here that takes searchText.
	 */
	@Override
	public List<StatsApiVO> selectStatsAnalyzeApis(Date startDt, Date endDt, String selectCode, String searchText, List<Integer> nodeIds) throws Exception {
		// The map keys are the parameter names the mapped statement reads, so a key renamed here
		// must be renamed in the mapper too. A new map on each call keeps concurrent requests from
		// sharing parameters.
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("selectCode", selectCode);
		cond.put("searchText", searchText);
		cond.put("nodeIds", nodeIds);
		// MyBatis selectList returns an empty list, not null, when no row matches.
		return getSqlSession().selectList("statsAnalyze.selectStatsAnalyzeApis", cond);
	}

	/**
	 * Second step for one API, chosen by svcTid, which is autoboxed to Integer in the map. There
	 * is no searchText because the item is already fixed.
	 */
	@Override
	public List<StatsApiVO> selectStatsAnalyzeApisDtls(int svcTid, Date startDt, Date endDt, String selectCode, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("svcTid", svcTid);
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("selectCode", selectCode);
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalyze.selectStatsAnalyzeApisDtls", cond);
	}

	/**
	 * Third step: replaces the start/end period with the single instant statsDt, keeping the same
	 * svcTid and node filter.
	 */
	@Override
	public List<StatsApiVO> selectStatsAnalyzeApisDtlsSqls(int svcTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("svcTid", svcTid);
		cond.put("statsDt", statsDt);
		cond.put("selectCode", selectCode);
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalyze.selectStatsAnalyzeApisDtlsSqls", cond);
	}

	/**
	 * Sibling of the third step, with the same svcTid, statsDt and filters, run under its own
	 * statement id.
	 */
	@Override
	public List<StatsApiVO> selectStatsAnalyzeApisErrorCnt(int svcTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("svcTid", svcTid);
		cond.put("statsDt", statsDt);
		cond.put("selectCode", selectCode);
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalyze.selectStatsAnalyzeApisErrorCnt", cond);
	}

	/**
	 * SQL subject, first step. It takes the same parameters as the API list and differs only in
	 * the statement id.
	 */
	@Override
	public List<StatsApiVO> selectStatsAnalyzeSqls(Date startDt, Date endDt, String selectCode, String searchText, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("selectCode", selectCode);
		cond.put("searchText", searchText);
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalyze.selectStatsAnalyzeSqls", cond);
	}

	/**
	 * Keyed by sqlTid instead of svcTid, so the mapper must read that key name.
	 */
	@Override
	public List<StatsApiVO> selectStatsAnalyzeSqlsDtls(int sqlTid, Date startDt, Date endDt, String selectCode, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("sqlTid", sqlTid);
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("selectCode", selectCode);
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalyze.selectStatsAnalyzeSqlsDtls", cond);
	}

	/**
	 * For one SQL at one statsDt, runs the statement named for the APIs that issued it.
	 */
	@Override
	public List<StatsApiVO> selectStatsAnalyzeSqlsDtlsApis(int sqlTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("sqlTid", sqlTid);
		cond.put("statsDt", statsDt);
		cond.put("selectCode", selectCode);
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalyze.selectStatsAnalyzeSqlsDtlsApis", cond);
	}

	/**
	 * Error-count counterpart for one sqlTid at statsDt.
	 */
	@Override
	public List<StatsApiVO> selectStatsAnalyzeSqlsErrorCnt(int sqlTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("sqlTid", sqlTid);
		cond.put("statsDt", statsDt);
		cond.put("selectCode", selectCode);
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalyze.selectStatsAnalyzeSqlsErrorCnt", cond);
	}

	/**
	 * Call subject, first step, with the same five parameters as the other period lists.
	 */
	@Override
	public List<StatsApiVO> selectStatsAnalyzeCalls(Date startDt, Date endDt, String selectCode, String searchText, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("selectCode", selectCode);
		cond.put("searchText", searchText);
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalyze.selectStatsAnalyzeCalls", cond);
	}

	/**
	 * Detail for one call item, keyed by apiTid.
	 */
	@Override
	public List<StatsApiVO> selectStatsAnalyzeCallsDtls(int apiTid, Date startDt, Date endDt, String selectCode, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("apiTid", apiTid);
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("selectCode", selectCode);
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalyze.selectStatsAnalyzeCallsDtls", cond);
	}

	/**
	 * SQL statements for one apiTid at the single instant statsDt.
	 */
	@Override
	public List<StatsApiVO> selectStatsAnalyzeCallsDtlsSqls(int apiTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("apiTid", apiTid);
		cond.put("statsDt", statsDt);
		cond.put("selectCode", selectCode);
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalyze.selectStatsAnalyzeCallsDtlsSqls", cond);
	}

	/**
	 * Error counts for one apiTid at statsDt.
	 */
	@Override
	public List<StatsApiVO> selectStatsAnalyzeCallsErrorCnt(int apiTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("apiTid", apiTid);
		cond.put("statsDt", statsDt);
		cond.put("selectCode", selectCode);
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalyze.selectStatsAnalyzeCallsErrorCnt", cond);
	}

	/**
	 * Error subject, first step, again filtered by searchText.
	 */
	@Override
	public List<StatsApiVO> selectStatsAnalyzeErrors(Date startDt, Date endDt, String selectCode, String searchText, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("selectCode", selectCode);
		cond.put("searchText", searchText);
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalyze.selectStatsAnalyzeErrors", cond);
	}

	/**
	 * Detail for one error item, keyed by errorTid, over startDt to endDt.
	 */
	@Override
	public List<StatsApiVO> selectStatsAnalyzeErrorsDtls(int errorTid, Date startDt, Date endDt, String selectCode, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("errorTid", errorTid);
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("selectCode", selectCode);
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalyze.selectStatsAnalyzeErrorsDtls", cond);
	}

	/**
	 * Last step for an error at one statsDt, run under the statement named for texts.
	 */
	@Override
	public List<StatsApiVO> selectStatsAnalyzeErrorsDtlsTxts(int errorTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("errorTid", errorTid);
		cond.put("statsDt", statsDt);
		cond.put("selectCode", selectCode);
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalyze.selectStatsAnalyzeErrorsDtlsTxts", cond);
	}
}
