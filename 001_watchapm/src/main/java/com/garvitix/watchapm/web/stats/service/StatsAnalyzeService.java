/*
 * Declares analysis queries that all return lists of StatsApiVO and all take a selectCode and a
 * list of node ids. The four top-level searches (Apis, Sqls, Calls, Errors) take a start date, an
 * end date and a keyword. The Dtls queries drop the keyword and narrow to one api, sql or error
 * id. The nested detail and ErrorCnt queries take a single date rather than a range.
 */
package com.garvitix.watchapm.web.stats.service;

import com.garvitix.watchapm.web.stats.vo.StatsApiVO;

import java.util.Date;
import java.util.List;

public interface StatsAnalyzeService {
	/**
	 * Only these four queries take a keyword argument.
	 */
	public List<StatsApiVO> selectStatsAnalyzeApis(Date startDate, Date endDate, String selectCode, String keyword, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeSqls(Date startDate, Date endDate, String selectCode, String keyword, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeCalls(Date startDate, Date endDate, String selectCode, String keyword, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeErrors(Date startDate, Date endDate, String selectCode, String keyword, List<Integer> nodeIds) throws Exception;
	
	public List<StatsApiVO> selectStatsAnalyzeApisDtls(int apiId, Date startDate, Date endDate, String selectCode, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeApisDtlsSqls(int apiId, Date startDate, String selectCode, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeSqlsDtls(int sqlId, Date startDate, Date endDate, String selectCode, List<Integer> nodeIds) throws Exception;
	
	/**
	 * The nested lookups take one date, such as startDate here or chooseDate for the error text,
	 * instead of a range.
	 */
	public List<StatsApiVO> selectStatsAnalyzeSqlsDtlsApis(int sqlId, Date startDate, String selectCode, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeCallsDtls(int apiId, Date startDate, Date endDate, String selectCode, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeCallsDtlsSqls(int apiId, Date startDate, String selectCode, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeErrorsDtls(int errorId, Date startDate, Date endDate, String selectCode, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeErrorsDtlsTxts(int errorId, Date chooseDate, String selectCode, List<Integer> nodeIds) throws Exception;
	
	/**
	 * The error count queries mirror the nested lookups, taking one id, one date, selectCode and
	 * node ids.
	 */
	public List<StatsApiVO> selectStatsAnalyzeApisErrorCnt(int apiId, Date startDate, String selectCode, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeSqlsErrorCnt(int sqlId, Date startDate, String selectCode, List<Integer> nodeIds) throws Exception;
	public List<StatsApiVO> selectStatsAnalyzeCallsErrorCnt(int apiId, Date startDate, String selectCode, List<Integer> nodeIds) throws Exception;
}
