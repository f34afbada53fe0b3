/*
 * Declares search queries for the analyze screens in four groups, services, SQL, API calls and
 * errors, each opening with a list query filtered by selectCode and searchText over a date range
 * and node ids. A Dtls method then drills into one id over the same range, and further methods
 * look up related rows or error counts for one statsDt.
 */
package com.garvitix.watchapm.web.stats.dao;

import com.garvitix.watchapm.web.stats.vo.StatsApiVO;

import java.util.Date;
import java.util.List;

public interface StatsAnalyzeDao {

	public List<StatsApiVO> selectStatsAnalyzeApis(Date startDt, Date endDt, String selectCode, String searchText, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeApisDtls(int svcTid, Date startDt, Date endDt, String selectCode, List<Integer> nodeIds) throws Exception;
	/**
	 * Takes one statsDt rather than a range, unlike the list and Dtls methods above.
	 */
	public List<StatsApiVO> selectStatsAnalyzeApisDtlsSqls(int svcTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeApisErrorCnt(int svcTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception;

	public List<StatsApiVO> selectStatsAnalyzeSqls(Date startDt, Date endDt, String selectCode, String searchText, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeSqlsDtls(int sqlTid, Date startDt, Date endDt, String selectCode, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeSqlsDtlsApis(int sqlTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeSqlsErrorCnt(int sqlTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception;

	public List<StatsApiVO> selectStatsAnalyzeCalls(Date startDt, Date endDt, String selectCode, String searchText, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeCallsDtls(int apiTid, Date startDt, Date endDt, String selectCode, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeCallsDtlsSqls(int apiTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeCallsErrorCnt(int apiTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception;

	public List<StatsApiVO> selectStatsAnalyzeErrors(Date startDt, Date endDt, String selectCode, String searchText, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeErrorsDtls(int errorTid, Date startDt, Date endDt, String selectCode, List<Integer> nodeIds) throws Exception;
	/**
	 * The error group ends with a text lookup and has no error-count method, unlike the other
	 * three groups.
	 */
	public List<StatsApiVO> selectStatsAnalyzeErrorsDtlsTxts(int errorTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception;
}
