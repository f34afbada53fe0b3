/*
 * Declares statistics queries and their Excel export variants, each declared to throw Exception.
 * The ranking queries that take a limit (Apis, Sqls, ApiCalls, Errors) also take a date range and
 * a list of node ids. The detail queries narrow to one id and a single nodeId. Many queries have
 * an Xlss counterpart that takes an extra exportId and returns StatsDtlExcelExportVO or
 * GraphExcelExportVO rows. The graph-style queries return long[] series shaped by interval and div
 * arguments.
 */
package com.garvitix.watchapm.web.stats.service;

import com.garvitix.watchapm.web.stats.vo.GraphExcelExportVO;
import com.garvitix.watchapm.web.stats.vo.SqlExecColumnVO;
import com.garvitix.watchapm.web.stats.vo.SqlExecTableVO;
import com.garvitix.watchapm.web.stats.vo.StatsApiDtlVO;
import com.garvitix.watchapm.web.stats.vo.StatsApiVO;
import com.garvitix.watchapm.web.stats.vo.StatsDaysCntVO;
import com.garvitix.watchapm.web.stats.vo.StatsDtlExcelExportVO;
import com.garvitix.watchapm.web.stats.vo.StatsHoursCntVO;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface StatsAnalysisService {

	/**
	 * Takes a partitionNm that the export counterpart does not, so the export receives only the
	 * dates and node ids.
	 */
	public List<StatsDaysCntVO> selectStatsAnalysisMonths(String partitionNm, Date startDate, Date endDate, List<Integer> nodeIds) throws Exception;
	public List<StatsDtlExcelExportVO> selectStatsAnalysisMonthXlss(Date startDate, Date endDate, List<Integer> nodeIds, String exportId) throws Exception;
	
	public List<StatsHoursCntVO> selectStatsAnalysisHours(Date startDate, Date endDate, List<Integer> nodeIds) throws Exception;
	public List<StatsDtlExcelExportVO> selectStatsAnalysisHourXlss(Date startDate, Date endDate, List<Integer> nodeIds, String exportId) throws Exception;
	
	public List<StatsApiVO> selectStatsApis(Date startDate, Date endDate, List<Integer> nodeIds, int limit) throws Exception;
	
	/**
	 * Detail queries take one apiId and a single nodeId, unlike the list queries, which take a
	 * node id list.
	 */
	public List<StatsApiDtlVO> selectStatsApiDtls(int apiId, Date startDate, Date endDate, int nodeId) throws Exception;
	
	public List<StatsApiVO> selectStatsSqls(Date startDate, Date endDate, List<Integer> nodeIds, int limit) throws Exception;
	
	/**
	 * Sql상세내역을 생성
	 * 
	 * @param sqlId int
	 * @param startDate Date
	 * @param endDate Date
	 * @param nodeId int
	 * @return List<StatsApiVO> 
	 * @throws Exception
	 */
	public List<StatsApiVO> selectStatsSqlDtls(int sqlId, Date startDate, Date endDate, int nodeId) throws Exception;
	
	
	public List<StatsApiVO> selectStatsApiCalls(Date startDate, Date endDate, List<Integer> nodeIds, int limit) throws Exception;
	public List<StatsApiDtlVO> selectStatsApiCallDtls(int apiId, Date startDate, Date endDate, int nodeId) throws Exception;
	
	public List<StatsApiVO> selectStatsErrors(Date startDate, Date endDate, List<Integer> nodeIds, int limit) throws Exception;
	/**
	 * The error detail query and its export take only a startDate, with no end date.
	 */
	public List<StatsApiDtlVO> selectStatsErrorDtls(int errorId, Date startDate, int nodeId) throws Exception;
	
	/**
	 * The interval argument is not passed to the export variant selectHourCallCntXlss, which takes
	 * the plain date range instead.
	 */
	public long[] selectHourCallCnts(int nodeId, Date startDate, Date endDate, long interval) throws Exception;
	/**
	 * Trend and disk series take a day as a yyyymmdd string plus interval and div. Their Xlss
	 * exports drop interval and div and take metricId, day, nodeId and exportId.
	 */
	public long[] selectTrends(String metricId, String yyyymmdd, int nodeId, long interval, int div) throws Exception;
	public long[] selectTrendPars(String metricId, String yyyymmdd, int nodeId, long interval, int div) throws Exception;
	
	public List<GraphExcelExportVO> selectHourCallCntXlss(int nodeId, Date startDate, Date endDate, String exportId) throws Exception;
	public List<GraphExcelExportVO> selectTrendXlss(String metricId, String yyyymmdd, int nodeId, String exportId) throws Exception;
	public List<GraphExcelExportVO> selectTrendParXlss(String metricId, String yyyymmdd, int nodeId, String exportId) throws Exception;
	
	public List<SqlExecTableVO> selectTableNms(String schemaNm) throws Exception;
	/**
	 * Columns are looked up by both schema and table name, while tables need only the schema name.
	 */
	public List<SqlExecColumnVO> selectColumnInfos(String schemaNm, String tableNm) throws Exception;
	/**
	 * Takes SQL text plus limit and div and returns each row as a String-keyed map, so the result
	 * has no fixed VO shape.
	 */
	public List<Map<String, Object>> execQuery(String sql, int limit, int div) throws Exception;

	/**
	 * The detail exports repeat their screen counterparts' arguments and add exportId.
	 */
	public List<StatsDtlExcelExportVO> selectStatsApiDtlXlss(int apiId, Date startDate, Date endDate, int nodeId, String exportId) throws Exception;
	
	public List<StatsDtlExcelExportVO> selectStatsSqlDtlXlss(int sqlId, Date startDate, Date endDate, int nodeId, String exportId) throws Exception;
	public List<StatsDtlExcelExportVO> selectStatsApiCallDtlXlss(int apiId, Date startDate, Date endDate, int nodeId, String exportId) throws Exception;
	public List<StatsDtlExcelExportVO> selectStatsErrorDtlXlss(int errorId, Date startDate, int nodeId, String exportId) throws Exception; 
	
	public long[] selectDisks(String metricId, String yyyymmdd, int nodeId, long interval, int div) throws Exception;
	public List<GraphExcelExportVO> selectDiskUsedXlss(String metricId, String yyyymmdd, int nodeId, String exportId) throws Exception;
}
