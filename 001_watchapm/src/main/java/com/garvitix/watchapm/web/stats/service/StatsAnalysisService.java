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

	public List<StatsDaysCntVO> selectStatsAnalysisMonths(String searchType, Date startDate, Date endDate, List<Integer> instances) throws Exception;
	public List<StatsDtlExcelExportVO> selectStatsAnalysisMonthXlss(Date startDate, Date endDate, List<Integer> instances, String language) throws Exception;
	
	public List<StatsHoursCntVO> selectStatsAnalysisHours(Date startDate, Date endDate, List<Integer> instances) throws Exception;
	public List<StatsDtlExcelExportVO> selectStatsAnalysisHourXlss(Date startDate, Date endDate, List<Integer> instances, String language) throws Exception;
	
	public List<StatsApiVO> selectStatsApis(Date startDate, Date endDate, List<Integer> instances, int limit) throws Exception;
	
	public List<StatsApiDtlVO> selectStatsApiDtls(int apiId, Date startDate, Date endDate, int limit) throws Exception;
	
	public List<StatsApiVO> selectStatsSqls(Date startDate, Date endDate, List<Integer> instances, int limit) throws Exception;
	
	/**
	 * Sql상세내역을 생성
	 * 
	 * @param sqlId int
	 * @param startDate Date
	 * @param endDate Date
	 * @param limit int
	 * @return List<StatsApiVO> 
	 * @throws Exception
	 */
	public List<StatsApiVO> selectStatsSqlDtls(int sqlId, Date startDate, Date endDate, int limit) throws Exception;
	
	
	public List<StatsApiVO> selectStatsApiCalls(Date startDate, Date endDate, List<Integer> instances, int limit) throws Exception;
	public List<StatsApiDtlVO> selectStatsApiCallDtls(int apiId, Date startDate, Date endDate, int limit) throws Exception;
	
	public List<StatsApiVO> selectStatsErrors(Date startDate, Date endDate, List<Integer> instances, int limit) throws Exception;
	public List<StatsApiDtlVO> selectStatsErrorDtls(int errorId, Date startDate, int limit) throws Exception;
	
	public long[] selectHourCallCnts(int apiId, Date startDate, Date endDate, long instances) throws Exception;
	public long[] selectTrends(String cpuType, String toDate, int articles, long instances, int language) throws Exception;
	public long[] selectTrendPars(String cpuType, String toDate, int articles, long instances, int language) throws Exception;
	
	public List<GraphExcelExportVO> selectHourCallCntXlss(int apiId, Date startDate, Date endDate, String language) throws Exception;
	public List<GraphExcelExportVO> selectTrendXlss(String cpuType, String toDate, int articles, String language) throws Exception;
	public List<GraphExcelExportVO> selectTrendParXlss(String cpuType, String toDate, int articles, String language) throws Exception;
	
	public List<SqlExecTableVO> selectTableNms(String databaseDownNm) throws Exception;
	public List<SqlExecColumnVO> selectColumnInfos(String databaseDownNm, String tableNm) throws Exception;
	public List<Map<String, Object>> execQuery(String sql, int startRow, int endRow) throws Exception;

	public List<StatsDtlExcelExportVO> selectStatsApiDtlXlss(int apiId, Date startDate, Date endDate, int limit, String language) throws Exception;
	
	public List<StatsDtlExcelExportVO> selectStatsSqlDtlXlss(int sqlId, Date startDate, Date endDate, int limit, String language) throws Exception;
	public List<StatsDtlExcelExportVO> selectStatsApiCallDtlXlss(int apiId, Date startDate, Date endDate, int limit, String language) throws Exception;
	public List<StatsDtlExcelExportVO> selectStatsErrorDtlXlss(int errorId, Date startDate, int limit, String language) throws Exception; 
	
	public long[] selectDisks(String cpuType, String toDate, int articles, long instances, int language) throws Exception;
	public List<GraphExcelExportVO> selectDiskUsedXlss(String cpuType, String toDate, int articles, String language) throws Exception;
}
