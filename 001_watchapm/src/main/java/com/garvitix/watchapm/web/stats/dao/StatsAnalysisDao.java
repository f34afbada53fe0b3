/*
 * Declares the statistics queries behind the analysis screens: month and hour summaries, top lists
 * of services, SQL, outbound API calls and errors, their detail drill-downs, and trend, call-count
 * and disk graphs. Most screens come as a pair, one method for display rows and an Xlss method for
 * export rows that also takes an exportId. Top lists take a limit; drill-downs take a single id
 * and one node. Graph queries take an open condition map, so their keys are agreed with the
 * statement rather than fixed here.
 */
package com.garvitix.watchapm.web.stats.dao;

import com.garvitix.watchapm.web.stats.vo.GraphExcelExportVO;
import com.garvitix.watchapm.web.stats.vo.StatsApiDtlVO;
import com.garvitix.watchapm.web.stats.vo.StatsApiVO;
import com.garvitix.watchapm.web.stats.vo.StatsDaysCntVO;
import com.garvitix.watchapm.web.stats.vo.StatsDiskVO;
import com.garvitix.watchapm.web.stats.vo.StatsDtlExcelExportVO;
import com.garvitix.watchapm.web.stats.vo.StatsHoursCntVO;
import com.garvitix.watchapm.web.stats.vo.StatsTrendVO;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface StatsAnalysisDao {

	/**
	 * Only this method takes a partition name; the other summary and detail queries work from the
	 * date range alone.
	 */
	public List<StatsDaysCntVO> selectStatsAnalysisMonths(String partitionNm, Date startDt, Date endDt, List<Integer> nodeIds) throws Exception;
	public List<StatsDtlExcelExportVO> selectStatsAnalysisMonthXlss(Date startDt, Date endDt, List<Integer> nodeIds, String exportId) throws Exception;

	public List<StatsHoursCntVO> selectStatsAnalysisHours(Date startDt, Date endDt, List<Integer> nodeIds) throws Exception;
	public List<StatsDtlExcelExportVO> selectStatsAnalysisHourXlss(Date startDt, Date endDt, List<Integer> nodeIds, String exportId) throws Exception;

	/**
	 * limit is handed to the statement unchanged by the implementation; how it bounds the rows is
	 * up to the statement.
	 */
	public List<StatsApiVO> selectStatsApis(Date startDt, Date endDt, List<Integer> nodeIds, int limit) throws Exception;
	public List<StatsApiDtlVO> selectStatsApiDtls(int svcTid, Date startDt, Date endDt, int nodeId) throws Exception;
	public List<StatsDtlExcelExportVO> selectStatsApiDtlXlss(int svcTid, Date startDt, Date endDt, int nodeId, String exportId) throws Exception;

	public List<StatsApiVO> selectStatsSqls(Date startDt, Date endDt, List<Integer> nodeIds, int limit) throws Exception;
	public List<StatsApiVO> selectStatsSqlDtls(int sqlTid, Date startDt, Date endDt, int nodeId) throws Exception;
	public List<StatsDtlExcelExportVO> selectStatsSqlDtlXlss(int sqlTid, Date startDt, Date endDt, int nodeId, String exportId) throws Exception;

	public List<StatsApiVO> selectStatsApiCalls(Date startDt, Date endDt, List<Integer> nodeIds, int limit) throws Exception;
	public List<StatsApiDtlVO> selectStatsApiCallDtls(int apiTid, Date startDt, Date endDt, int nodeId) throws Exception;
	public List<StatsDtlExcelExportVO> selectStatsApiCallDtlXlss(int apiTid, Date startDt, Date endDt, int nodeId, String exportId) throws Exception;

	public List<StatsApiVO> selectStatsErrors(Date startDt, Date endDt, List<Integer> nodeIds, int limit) throws Exception;
	/**
	 * Error detail takes one statsDt instead of a start and end range, unlike the service, SQL and
	 * API detail methods.
	 */
	public List<StatsApiDtlVO> selectStatsErrorDtls(int errorTid, Date statsDt, int nodeId) throws Exception;
	public List<StatsDtlExcelExportVO> selectStatsErrorDtlXlss(int errorTid, Date statsDt, int nodeId, String exportId) throws Exception;

	public List<StatsTrendVO> selectHourCallCnts(Map<String, Object> cond) throws Exception;
	public List<GraphExcelExportVO> selectHourCallCntXlss(Map<String, Object> cond) throws Exception;

	public List<StatsTrendVO> selectTrends(Map<String, Object> cond) throws Exception;
	public List<GraphExcelExportVO> selectTrendXlss(Map<String, Object> cond) throws Exception;

	public List<StatsTrendVO> selectTrendPars(Map<String, Object> cond) throws Exception;
	public List<GraphExcelExportVO> selectTrendParXlss(Map<String, Object> cond) throws Exception;

	public List<StatsDiskVO> selectDisks(Map<String, Object> cond) throws Exception;
	public List<GraphExcelExportVO> selectDiskUsedXlss(Map<String, Object> cond) throws Exception;
}
