/*
 * Implements the statistics queries by packing arguments into a condition map and handing it to
 * the SQL session's selectList under the statsAnalysis namespace, returning the mapped rows
 * unchanged. The fixed-argument methods each build a fresh HashMap, so no condition is shared
 * between calls; the map-argument methods pass the caller's map through as is. The key strings put
 * into each map are what the named statement binds against, so renaming a key or a statement id
 * here without changing the statement definition breaks the query at run time rather than at
 * compile time. The class is registered as a Spring repository bean named statsAnalysisDao.
 */
package com.garvitix.watchapm.web.stats.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.stats.dao.StatsAnalysisDao;
import com.garvitix.watchapm.web.stats.vo.GraphExcelExportVO;
import com.garvitix.watchapm.web.stats.vo.StatsApiDtlVO;
import com.garvitix.watchapm.web.stats.vo.StatsApiVO;
import com.garvitix.watchapm.web.stats.vo.StatsDaysCntVO;
import com.garvitix.watchapm.web.stats.vo.StatsDiskVO;
import com.garvitix.watchapm.web.stats.vo.StatsDtlExcelExportVO;
import com.garvitix.watchapm.web.stats.vo.StatsHoursCntVO;
import com.garvitix.watchapm.web.stats.vo.StatsTrendVO;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 통계 분석 DAO (tb_stats_*). 통계 테이블은 파티션이 없으므로 기간(startDt ~ endDt)으로 조회한다.
 */
@Repository("statsAnalysisDao")
public class StatsAnalysisDaoImpl extends BaseSqlSessionDaoSupport implements StatsAnalysisDao {

	/**
	 * Passes partitionNm along with the range and nodes; it is the only method here that sends a
	 * partition name to its statement.
	 */
	@Override
	public List<StatsDaysCntVO> selectStatsAnalysisMonths(String partitionNm, Date startDt, Date endDt, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("partitionNm", partitionNm);
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		// nodeIds goes in as the same list object; a null or empty list reaches the statement
		// unchanged, and how it treats that is up to the statement.
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalysis.selectStatsAnalysisMonths", cond);
	}

	/**
	 * Month export sends the range, nodes and exportId but no partition name, unlike the month
	 * display query.
	 */
	@Override
	public List<StatsDtlExcelExportVO> selectStatsAnalysisMonthXlss(Date startDt, Date endDt, List<Integer> nodeIds, String exportId) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("nodeIds", nodeIds);
		cond.put("exportId", exportId);
		return getSqlSession().selectList("statsAnalysis.selectStatsAnalysisMonthXlss", cond);
	}

	@Override
	public List<StatsHoursCntVO> selectStatsAnalysisHours(Date startDt, Date endDt, List<Integer> nodeIds) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("nodeIds", nodeIds);
		return getSqlSession().selectList("statsAnalysis.selectStatsAnalysisHours", cond);
	}

	/**
	 * Hour export adds exportId to the hour display keys; no partition name is sent for hours.
	 */
	@Override
	public List<StatsDtlExcelExportVO> selectStatsAnalysisHourXlss(Date startDt, Date endDt, List<Integer> nodeIds, String exportId) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("nodeIds", nodeIds);
		cond.put("exportId", exportId);
		return getSqlSession().selectList("statsAnalysis.selectStatsAnalysisHourXlss", cond);
	}

	/**
	 * limit is boxed to an Integer in the map; the four top-list methods, for services, SQL, API
	 * calls and errors, build the same four keys and differ only in the statement id.
	 */
	@Override
	public List<StatsApiVO> selectStatsApis(Date startDt, Date endDt, List<Integer> nodeIds, int limit) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("nodeIds", nodeIds);
		cond.put("limit", limit);
		return getSqlSession().selectList("statsAnalysis.selectStatsApis", cond);
	}

	/**
	 * Drill-down sends a single nodeId, not the nodeIds list, together with the selected service's
	 * id as svcTid.
	 */
	@Override
	public List<StatsApiDtlVO> selectStatsApiDtls(int svcTid, Date startDt, Date endDt, int nodeId) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("svcTid", svcTid);
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("nodeId", nodeId);
		return getSqlSession().selectList("statsAnalysis.selectStatsApiDtls", cond);
	}

	/**
	 * Export variants repeat the detail keys and add exportId, so a detail query and its export
	 * see the same filters.
	 */
	@Override
	public List<StatsDtlExcelExportVO> selectStatsApiDtlXlss(int svcTid, Date startDt, Date endDt, int nodeId, String exportId) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("svcTid", svcTid);
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("nodeId", nodeId);
		cond.put("exportId", exportId);
		return getSqlSession().selectList("statsAnalysis.selectStatsApiDtlXlss", cond);
	}

	@Override
	public List<StatsApiVO> selectStatsSqls(Date startDt, Date endDt, List<Integer> nodeIds, int limit) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("nodeIds", nodeIds);
		cond.put("limit", limit);
		return getSqlSession().selectList("statsAnalysis.selectStatsSqls", cond);
	}

	/**
	 * Returns StatsApiVO rows, unlike the service and API-call detail methods, which return
	 * StatsApiDtlVO.
	 */
	@Override
	public List<StatsApiVO> selectStatsSqlDtls(int sqlTid, Date startDt, Date endDt, int nodeId) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("sqlTid", sqlTid);
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("nodeId", nodeId);
		return getSqlSession().selectList("statsAnalysis.selectStatsSqlDtls", cond);
	}

	@Override
	public List<StatsDtlExcelExportVO> selectStatsSqlDtlXlss(int sqlTid, Date startDt, Date endDt, int nodeId, String exportId) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("sqlTid", sqlTid);
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("nodeId", nodeId);
		cond.put("exportId", exportId);
		return getSqlSession().selectList("statsAnalysis.selectStatsSqlDtlXlss", cond);
	}

	@Override
	public List<StatsApiVO> selectStatsApiCalls(Date startDt, Date endDt, List<Integer> nodeIds, int limit) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("nodeIds", nodeIds);
		cond.put("limit", limit);
		return getSqlSession().selectList("statsAnalysis.selectStatsApiCalls", cond);
	}

	/**
	 * The id key name changes per group, svcTid, sqlTid, apiTid or errorTid, and must match the
	 * one the statement reads.
	 */
	@Override
	public List<StatsApiDtlVO> selectStatsApiCallDtls(int apiTid, Date startDt, Date endDt, int nodeId) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("apiTid", apiTid);
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("nodeId", nodeId);
		return getSqlSession().selectList("statsAnalysis.selectStatsApiCallDtls", cond);
	}

	@Override
	public List<StatsDtlExcelExportVO> selectStatsApiCallDtlXlss(int apiTid, Date startDt, Date endDt, int nodeId, String exportId) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("apiTid", apiTid);
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("nodeId", nodeId);
		cond.put("exportId", exportId);
		return getSqlSession().selectList("statsAnalysis.selectStatsApiCallDtlXlss", cond);
	}

	/**
	 * Error top list uses the same range, nodes and limit keys as the other top lists.
	 */
	@Override
	public List<StatsApiVO> selectStatsErrors(Date startDt, Date endDt, List<Integer> nodeIds, int limit) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("startDt", startDt);
		cond.put("endDt", endDt);
		cond.put("nodeIds", nodeIds);
		cond.put("limit", limit);
		return getSqlSession().selectList("statsAnalysis.selectStatsErrors", cond);
	}

	/**
	 * Sends statsDt in place of startDt and endDt, so the statement receives no range keys for
	 * error details.
	 */
	@Override
	public List<StatsApiDtlVO> selectStatsErrorDtls(int errorTid, Date statsDt, int nodeId) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("errorTid", errorTid);
		cond.put("statsDt", statsDt);
		cond.put("nodeId", nodeId);
		return getSqlSession().selectList("statsAnalysis.selectStatsErrorDtls", cond);
	}

	@Override
	public List<StatsDtlExcelExportVO> selectStatsErrorDtlXlss(int errorTid, Date statsDt, int nodeId, String exportId) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("errorTid", errorTid);
		cond.put("statsDt", statsDt);
		cond.put("nodeId", nodeId);
		cond.put("exportId", exportId);
		return getSqlSession().selectList("statsAnalysis.selectStatsErrorDtlXlss", cond);
	}

	/**
	 * The caller's map is passed directly, so every key the statement needs must already be in it;
	 * nothing is added or checked here.
	 */
	@Override
	public List<StatsTrendVO> selectHourCallCnts(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("statsAnalysis.selectHourCallCnts", cond);
	}

	@Override
	public List<GraphExcelExportVO> selectHourCallCntXlss(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("statsAnalysis.selectHourCallCntXlss", cond);
	}

	/**
	 * Trend display and export differ only in statement id and result type, StatsTrendVO against
	 * GraphExcelExportVO.
	 */
	@Override
	public List<StatsTrendVO> selectTrends(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("statsAnalysis.selectTrends", cond);
	}

	@Override
	public List<GraphExcelExportVO> selectTrendXlss(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("statsAnalysis.selectTrendXlss", cond);
	}

	@Override
	public List<StatsTrendVO> selectTrendPars(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("statsAnalysis.selectTrendPars", cond);
	}

	@Override
	public List<GraphExcelExportVO> selectTrendParXlss(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("statsAnalysis.selectTrendParXlss", cond);
	}

	@Override
	public List<StatsDiskVO> selectDisks(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("statsAnalysis.selectDisks", cond);
	}

	/**
	 * Disk usage display returns StatsDiskVO while this export returns GraphExcelExportVO, both
	 * taking the same kind of condition map.
	 */
	@Override
	public List<GraphExcelExportVO> selectDiskUsedXlss(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("statsAnalysis.selectDiskUsedXlss", cond);
	}
}
