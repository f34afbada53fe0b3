/*
 * Serves the statistics screens by passing list, Top-N, Excel-export, schema and free-query
 * requests to two injected DAOs, and turns one day's time-series rows into chart arrays.
 * selectHourCallCnts, selectTrends, selectTrendPars and selectDisks share one pattern. Each builds
 * a condition map and fetches rows, then keys each value by its timestamp in query order. Each
 * value is added into the slot given by its within-day offset divided by interval, and only the
 * slots up to the last one filled are copied out. Those four methods and selectHourCallCntXlss
 * catch any exception, log it and return null. The other methods hand results and exceptions
 * straight through.
 */
package com.garvitix.watchapm.web.stats.service.impl;

import scouter.util.DateUtil;
import com.garvitix.watchapm.web.stats.dao.SqlExecDao;
import com.garvitix.watchapm.web.stats.dao.StatsAnalysisDao;
import com.garvitix.watchapm.web.stats.service.StatsAnalysisService;
import com.garvitix.watchapm.web.stats.vo.GraphExcelExportVO;
import com.garvitix.watchapm.web.stats.vo.SqlExecColumnVO;
import com.garvitix.watchapm.web.stats.vo.SqlExecTableVO;
import com.garvitix.watchapm.web.stats.vo.StatsApiDtlVO;
import com.garvitix.watchapm.web.stats.vo.StatsApiVO;
import com.garvitix.watchapm.web.stats.vo.StatsDaysCntVO;
import com.garvitix.watchapm.web.stats.vo.StatsDiskVO;
import com.garvitix.watchapm.web.stats.vo.StatsDtlExcelExportVO;
import com.garvitix.watchapm.web.stats.vo.StatsHoursCntVO;
import com.garvitix.watchapm.web.stats.vo.StatsTrendVO;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 5분 단위 자료를 date, hour로 집계한다.
 */
@Service("statsAnalysisService")
public class StatsAnalysisServiceImpl implements StatsAnalysisService {

	/**
	 * Both DAOs are injected by bean name; the statistics, Top-N and chart methods read through
	 * statsAnalysisDao, while the table, column and free-query calls go to sqlExecDao.
	 */
	@Resource(name = "statsAnalysisDao")
	private StatsAnalysisDao statsAnalysisDao;
	
	@Resource(name = "sqlExecDao")
	private SqlExecDao sqlExecDao;
	
    /**
     * Per-instance logger used only by the catch blocks of the four chart methods and
     * selectHourCallCntXlss.
     */
    Logger logger = LoggerFactory.getLogger(this.getClass());
    
    /** 
     * 접속자 분석 월단위 리스트 조회
     */
    @Override
    public List<StatsDaysCntVO> selectStatsAnalysisMonths(String partitionNm, Date startDt, Date endDt, List<Integer> nodeIds) throws Exception {
    	// Only this monthly query takes a partition name, which reaches the DAO unchanged along
    	// with the range and node list.
    	return statsAnalysisDao.selectStatsAnalysisMonths(partitionNm, startDt, endDt, nodeIds); 
    }
    
    /** 
     * 접속자 분석 월단위 리스트 엑셀 추출
     */
    @Override
    public List<StatsDtlExcelExportVO> selectStatsAnalysisMonthXlss(Date startDt, Date endDt, List<Integer> nodeIds, String exportId) throws Exception {
    	// Export variants add an exportId that is forwarded unchanged as the DAO's last argument.
    	return statsAnalysisDao.selectStatsAnalysisMonthXlss(startDt, endDt, nodeIds, exportId);
    }
    
    /** 
     * 접속자 분석 시간대별 리스트 조회
     */
    @Override
    public List<StatsHoursCntVO> selectStatsAnalysisHours(Date startDt, Date endDt, List<Integer> nodeIds) throws Exception {
    	return statsAnalysisDao.selectStatsAnalysisHours(startDt, endDt, nodeIds);
    }
    
    /** 
     * 접속자 분석 시간대별 리스트 엑셀 추출
     */
    @Override
    public List<StatsDtlExcelExportVO> selectStatsAnalysisHourXlss(Date startDt, Date endDt, List<Integer> nodeIds, String exportId) throws Exception {
    	return statsAnalysisDao.selectStatsAnalysisHourXlss(startDt, endDt, nodeIds, exportId);
    }
    
    /** 
     * Top API 조회
     */
    @Override
    public List<StatsApiVO> selectStatsApis(Date startDt, Date endDt, List<Integer> nodeIds, int limit) throws Exception {
    	// limit is forwarded as given; this service applies no bound or default to it.
    	return statsAnalysisDao.selectStatsApis(startDt, endDt, nodeIds, limit);
    }
    
    /** 
     * Top API Line 조회
     */
    @Override
    public List<StatsApiDtlVO> selectStatsApiDtls(int svcTid, Date startDt, Date endDt, int nodeId) throws Exception {
    	// Detail lookups narrow to one nodeId and one service id instead of a node list.
    	return statsAnalysisDao.selectStatsApiDtls(svcTid, startDt, endDt, nodeId);
    }
    
    /** 
     * Top SQL 조회
     */
    @Override
    public List<StatsApiVO> selectStatsSqls(Date startDt, Date endDt, List<Integer> nodeIds, int limit) throws Exception {
    	return statsAnalysisDao.selectStatsSqls(startDt, endDt, nodeIds, limit);
    }
    
    /** 
     * Top SQL Line 조회
     */
    @Override
    public List<StatsApiVO> selectStatsSqlDtls(int svcTid, Date startDt, Date endDt, int nodeId) throws Exception {
    	return statsAnalysisDao.selectStatsSqlDtls(svcTid, startDt, endDt, nodeId);
    }
    
    /** 
     * Top API Call 조회
     */
    @Override
    public List<StatsApiVO> selectStatsApiCalls(Date startDt, Date endDt, List<Integer> nodeIds, int limit) throws Exception {
    	return statsAnalysisDao.selectStatsApiCalls(startDt, endDt, nodeIds, limit);
    }
    
    /** 
     * Top API Call Line 조회
     */
    @Override
    public List<StatsApiDtlVO> selectStatsApiCallDtls(int svcTid, Date startDt, Date endDt, int nodeId) throws Exception {
    	return statsAnalysisDao.selectStatsApiCallDtls(svcTid, startDt, endDt, nodeId);
    }
    
    /** 
     * Top Error 조회
     */
    @Override
    public List<StatsApiVO> selectStatsErrors(Date startDt, Date endDt, List<Integer> nodeIds, int limit) throws Exception {
    	return statsAnalysisDao.selectStatsErrors(startDt, endDt, nodeIds, limit);
    }
    
    /** 
     * Top Error Line 조회
     */
    @Override
    public List<StatsApiDtlVO> selectStatsErrorDtls(int errorTid, Date statsDt, int nodeId ) throws Exception {
    	// Error detail takes a single statsDt instead of a start/end range.
    	return statsAnalysisDao.selectStatsErrorDtls(errorTid, statsDt, nodeId);
    }
    
    /**
     * 시간대별 접속수 - 차트용 데이터 조회
     */
    @Override
    public long[] selectHourCallCnts(int nodeId, Date startDt, Date endDt, long interval) throws Exception {
    	// Stays null if anything below throws, and that null is what the caller gets after the
    	// catch block logs the failure.
    	long[] rtnTimeDatas = null;
    	try {
	    	// Filters reach the DAO as a map keyed by nodeId, startDt and endDt.
	    	Map<String, Object> cond = new HashMap<String, Object>();
	    	cond.put("nodeId", nodeId);
	    	cond.put("startDt", startDt);
	    	cond.put("endDt", endDt);
	
	    	List<StatsTrendVO> trends = statsAnalysisDao.selectHourCallCnts(cond);
	    	// 하루(ms)를 interval 단위로 나눈 구간 배열
	    	long[] timeDatas = new long[(int)(86400000L/interval)];
	    	// Ends as one past the highest slot written, so trailing empty slots are dropped; it
	    	// stays 0 when trends is null, which gives an empty array.
	    	int lastIndex = 0;
	    	if (trends!=null) {
		    	// Keying by timestamp means a later row with the same trendDt replaces an earlier
		    	// one instead of adding to it, and LinkedHashMap keeps query order for the loop
		    	// below.
		    	LinkedHashMap<Long, Double> valueMap = new LinkedHashMap<Long, Double>();
		    	for(int i=0; i<trends.size(); i++) {
		    		long time = trends.get(i).getTrendDt().getTime();
		    		valueMap.put(time, trends.get(i).getSumVal());
		    	}
		    	Iterator<Long> itr = valueMap.keySet().iterator();
		    	while (itr.hasNext()) {
		    		long time = itr.next();
		    		// Slot is the within-day offset from DateUtil.getDateMillis divided by
		    		// interval; with interval 300000 there are 288 slots and an offset of
		    		// 3,900,000 ms lands in slot 13, while an offset past the last slot throws and
		    		// the catch returns null.
		    		int index = (int)(DateUtil.getDateMillis(time)/interval);
		    		// Rows in the same slot accumulate; the sum is formed as a double and
		    		// truncated, so 4 + 2.7 stores 6.
		    		timeDatas[index] = (long) (timeDatas[index]+valueMap.get(time));
		    		if(lastIndex <= index) lastIndex = index + 1;
		    	}
		    	// A non-null but empty result still yields a one-element array holding 0, unlike
		    	// the empty array for a null result.
		    	if (lastIndex == 0) lastIndex = 1;
	    	}
	    	rtnTimeDatas = new long[lastIndex];
	    	System.arraycopy(timeDatas, 0, rtnTimeDatas, 0, lastIndex);
    	} catch(Exception e) {
    		if (logger.isInfoEnabled()) {
	            logger.info("StatsAnalysisServiceImpl.selectHourCallCnts.exception ", e);
	        }
	        if (logger.isErrorEnabled()) {
	            logger.error(new StringBuilder().append("StatsAnalysisServiceImpl.selectHourCallCnts.exception:").append(e.getMessage()).toString());
	        }
    	}
    	return rtnTimeDatas;
	}
	
    /** 
     * 일별 추이 리스트를 조회한다.
     * div가 1이면 합계, 아니면 평균 값을 사용한다.
     */
    @Override
    public long[] selectTrends(String metricId, String yyyymmdd, int nodeId, long interval, int div) throws Exception {
    	// Same bucketing as selectHourCallCnts, but rows are chosen by metricId and a yyyymmdd day
    	// string, and the value taken from each row depends on div.
    	long[] rtnTimeDatas = null;
    	try {
    		Map<String, Object> cond = new HashMap<String, Object>();
	    	cond.put("metricId", metricId);
	    	cond.put("yyyymmdd", yyyymmdd);
	    	cond.put("nodeId", nodeId);
	    	
	    	List<StatsTrendVO> trends = statsAnalysisDao.selectTrends(cond);
	    	// An interval of 0 throws ArithmeticException here, so the method logs and returns
	    	// null.
	    	long[] timeDatas = new long[(int)(86400000L/interval)];
	    	int lastIndex = 0;
	    	if (trends!=null) {
		    	LinkedHashMap<Long, Double> valueMap = new LinkedHashMap<Long, Double>();
		    	for(int i=0; i<trends.size(); i++) {
		    		long time = trends.get(i).getTrendDt().getTime();
		    		// Any div other than 1, including 0 or a negative value, selects the rounded
		    		// average.
		    		if (div == 1) {
		    			valueMap.put(time, trends.get(i).getSumRoundVal());
		    		} else {	//평균
		    			valueMap.put(time, trends.get(i).getAvgRoundVal());
		    		}
		    	}
		    	Iterator<Long> itr = valueMap.keySet().iterator();
		    	while (itr.hasNext()) {
		    		long time = itr.next();
		    		int index = (int)(DateUtil.getDateMillis(time)/interval);
		    		timeDatas[index] = (long) (timeDatas[index]+valueMap.get(time));
		    		if(lastIndex <= index) lastIndex = index + 1;
		    	}
		    	// Empty but non-null rows give [0]; null rows give an empty array.
		    	if (lastIndex == 0) lastIndex = 1;
	    	}
	    	rtnTimeDatas = new long[lastIndex];
	    	System.arraycopy(timeDatas, 0, rtnTimeDatas, 0, lastIndex);
    	} catch(Exception e) {
    		if (logger.isInfoEnabled()) {
	            logger.info("StatsAnalysisServiceImpl.selectTrends.exception ", e);
	        }
	        if (logger.isErrorEnabled()) {
	            logger.error(new StringBuilder().append("StatsAnalysisServiceImpl.selectTrends.exception:").append(e.getMessage()).toString());
	        }
    	}
    	return rtnTimeDatas;
    }
    
    /** 
     * 일별 추이 리스트를 조회한다.
     * div가 1이면 합계, 아니면 평균 값을 사용한다.
     */
    @Override
    public long[] selectTrendPars(String metricId, String yyyymmdd, int nodeId, long interval, int div) throws Exception {
    	// Same steps as selectTrends except the rows come from statsAnalysisDao.selectTrendPars,
    	// so a change to the bucketing has to be made in this copy too.
    	long[] rtnTimeDatas = null;
    	try {
    		Map<String, Object> cond = new HashMap<String, Object>();
	    	cond.put("metricId", metricId);
	    	cond.put("yyyymmdd", yyyymmdd);
	    	cond.put("nodeId", nodeId);
	    	
	    	List<StatsTrendVO> trends = statsAnalysisDao.selectTrendPars(cond);
	    	long[] timeDatas = new long[(int)(86400000L/interval)];
	    	int lastIndex = 0;
	    	if (trends!=null) {
		    	LinkedHashMap<Long, Double> valueMap = new LinkedHashMap<Long, Double>();
		    	for(int i=0; i<trends.size(); i++) {
		    		long time = trends.get(i).getTrendDt().getTime();
		    		if (div == 1) {
		    			valueMap.put(time, trends.get(i).getSumRoundVal());
		    		} else {	//평균
		    			valueMap.put(time, trends.get(i).getAvgRoundVal());
		    		}
		    	}
		    	Iterator<Long> itr = valueMap.keySet().iterator();
		    	while (itr.hasNext()) {
		    		long time = itr.next();
		    		int index = (int)(DateUtil.getDateMillis(time)/interval);
		    		// Values are truncated toward zero when added, so an average of 12.9 landing
		    		// in an empty slot is stored as 12.
		    		timeDatas[index] = (long) (timeDatas[index]+valueMap.get(time));
		    		if(lastIndex <= index) lastIndex = index + 1;
		    	}
		    	if (lastIndex == 0) lastIndex = 1;
	    	}

	    	rtnTimeDatas = new long[lastIndex];
	    	System.arraycopy(timeDatas, 0, rtnTimeDatas, 0, lastIndex);
    	} catch(Exception e) {
    		if (logger.isInfoEnabled()) {
	            logger.info("StatsAnalysisServiceImpl.selectTrendPars.exception ", e);
	        }
	        if (logger.isErrorEnabled()) {
	            logger.error(new StringBuilder().append("StatsAnalysisServiceImpl.selectTrendPars.exception:").append(e.getMessage()).toString());
	        }
    	}
    	return rtnTimeDatas;
    }
    
    /** 
     * 시간대별 접속수 - 엑셀용 데이터 조회
     */
    @Override
    public List<GraphExcelExportVO> selectHourCallCntXlss(int nodeId, Date startDt, Date endDt, String exportId) throws Exception {
    	// Unlike selectTrendXlss and the other export methods, a failure here is logged and
    	// returned as null instead of thrown.
    	List<GraphExcelExportVO> trends = null;
    	try {
	    	Map<String, Object> cond = new HashMap<String, Object>();
	    	cond.put("nodeId", nodeId);
	    	cond.put("startDt", startDt);
	    	cond.put("endDt", endDt);
	    	cond.put("exportId", exportId);
	
	    	trends = statsAnalysisDao.selectHourCallCntXlss(cond);
    	} catch(Exception e) {
    		if (logger.isInfoEnabled()) {
	            logger.info("StatsAnalysisServiceImpl.selectHourCallCntXlss.exception ", e);
	        }
	        if (logger.isErrorEnabled()) {
	            logger.error(new StringBuilder().append("StatsAnalysisServiceImpl.selectHourCallCntXlss.exception:").append(e.getMessage()).toString());
	        }
    	}
    	return trends;
	}
    
    /** 
     * 일별 추이 리스트 엑셀 추출
     */
    @Override
    public List<GraphExcelExportVO> selectTrendXlss(String metricId, String yyyymmdd, int nodeId, String exportId) throws Exception {
    	// There is no catch here, so DAO exceptions reach the caller.
    	Map<String, Object> cond = new HashMap<String, Object>();
    	cond.put("metricId", metricId);
    	cond.put("yyyymmdd", yyyymmdd);
    	cond.put("nodeId", nodeId);
    	cond.put("exportId", exportId);
    	
    	return statsAnalysisDao.selectTrendXlss(cond);
    }
    
    /** 
     * 일별 추이 리스트 엑셀 추출
     */
    @Override
    public List<GraphExcelExportVO> selectTrendParXlss(String metricId, String yyyymmdd, int nodeId, String exportId) throws Exception {
    	Map<String, Object> cond = new HashMap<String, Object>();
    	cond.put("metricId", metricId);
    	cond.put("yyyymmdd", yyyymmdd);
    	cond.put("nodeId", nodeId);
    	cond.put("exportId", exportId);
    	
    	return statsAnalysisDao.selectTrendParXlss(cond);
    }
    
    /**
     * Table명을 조회한다
     * @param schemaNm
     */
    @Override
    public List<SqlExecTableVO> selectTableNms(String schemaNm) throws Exception {
    	// Schema-browsing calls go to sqlExecDao, not statsAnalysisDao.
    	return sqlExecDao.selectTableNms(schemaNm);
    }
    
    /**
     * column 명을 조회한다.
     * @param schemaNm
     * @param tableNm
     */
    @Override
    public List<SqlExecColumnVO> selectColumnInfos(String schemaNm, String tableNm) throws Exception {
    	return sqlExecDao.selectColumnInfos(schemaNm, tableNm);
    }
    
    /**
     * 쿼리를 실행한다.
     * @param strQuery
     * @param limit
     * @param div
     */
    @Override
    public List<Map<String, Object>> execQuery(String strQuery, int limit, int div) throws Exception {
    	// strQuery, limit and div are passed to sqlExecDao unchanged.
    	return sqlExecDao.execQuery(strQuery, limit, div);
    }
    
    /** 
     * Top API 상세 리스트 엑셀 추출
     */
    @Override
    public List<StatsDtlExcelExportVO> selectStatsApiDtlXlss(int svcTid, Date startDt, Date endDt, int nodeId, String exid) throws Exception {
    	// exid is forwarded unchanged as the DAO's last argument.
    	return statsAnalysisDao.selectStatsApiDtlXlss(svcTid, startDt, endDt, nodeId, exid);
    }

    /** 
     * Top SQL 상세 리스트 엑셀 추출
     */
	@Override
	public List<StatsDtlExcelExportVO> selectStatsSqlDtlXlss(int svcTid, Date startDt, Date endDt, int nodeId, String exid) throws Exception {
		return statsAnalysisDao.selectStatsSqlDtlXlss(svcTid, startDt, endDt, nodeId, exid);
	}

    /** 
     * Top API Call 상세 리스트 엑셀 추출
     */
	@Override
	public List<StatsDtlExcelExportVO> selectStatsApiCallDtlXlss(int svcTid, Date startDt, Date endDt, int nodeId, String exid) throws Exception {
		return statsAnalysisDao.selectStatsApiCallDtlXlss(svcTid, startDt, endDt, nodeId, exid);
	}
	
    /** 
     * Top Error 상세 리스트 엑셀 추출
     */
	@Override
	public List<StatsDtlExcelExportVO> selectStatsErrorDtlXlss(int errorTid, Date statsDt, int nodeId, String exid) throws Exception {
		return statsAnalysisDao.selectStatsErrorDtlXlss(errorTid, statsDt, nodeId, exid);
	}
    
    /** 
 		* Disk, CPU, Mem Usage 를 조회한다
 		* 사용량이 없는 구간은 직전 사용률(%)을 사용한다.
 		*/
 	@Override
 	public long[] selectDisks(String metricId, String yyyymmdd, int nodeId, long interval, int div) throws Exception {
 		// Unlike the trend methods, this stays null when disks is null, because the result array
 		// is only built inside that branch.
 		long[] rtnTimeDatas = null;
 	 	try {
 		 	Map<String, Object> cond = new HashMap<String, Object>();
 		 	cond.put("metricId", metricId);
 		 	cond.put("yyyymmdd", yyyymmdd);
 		 	cond.put("nodeId", nodeId);
 		
 		 	List<StatsDiskVO> disks = statsAnalysisDao.selectDisks(cond);
 		 	int lastIndex = 0;
 		 	if (disks!=null) {
 		 		LinkedHashMap<Long, Double> valueMap = new LinkedHashMap<Long, Double>();
 		 		long[] timeDatas = new long[(int)(86400000L/interval)];
 		 		// Starts at 0.0, so rows before the first valid one chart as 0%.
 		 		double diskValue = 0.0;
 		 		double prevDiskValue = 0.0;
 		 		for(int i=0; i<disks.size(); i++) {
 		 			// A row counts only when used and total are both positive; used 30 of total
 		 			// 120 gives 25.0, and a later row with used 0 repeats 25.0 instead of dropping
 		 			// to zero.
 		 			if (disks.get(i).getUsed() > 0 && disks.get(i).getTotal() > 0) {
 		 				diskValue = (double)disks.get(i).getUsed()/(double)disks.get(i).getTotal()*100;
 		 				prevDiskValue = diskValue;
 		 			} else {
 		 				diskValue = prevDiskValue;
 		 			}
 		 			long time = disks.get(i).getStatsDt().getTime();
 		    			// Both branches store the same percentage, so div does not change this
 		    			// method's result.
 		    			if (div == 1) {
 		    				valueMap.put(time, diskValue);
 		    			} else {	//평균
 		    				valueMap.put(time, diskValue);
 		    			}
 		    		}
 		 		Iterator<Long> itr = valueMap.keySet().iterator();
 		    		while (itr.hasNext()) {
 		    			long time = itr.next();
 		    			int index = (int)(DateUtil.getDateMillis(time)/interval);
 		    			// Percentages are truncated when stored, so 33.3 becomes 33, and two rows
 		    			// in one slot add together, which can exceed 100.
 		    			timeDatas[index] = (long) (timeDatas[index]+valueMap.get(time));
 		    			if(lastIndex <= index) lastIndex = index + 1;
 		    		}
 		    		// Non-null but empty disks still give a single 0 slot.
 		    		if (lastIndex == 0) lastIndex = 1;
 		    		rtnTimeDatas = new long[lastIndex];
 		    		System.arraycopy(timeDatas, 0, rtnTimeDatas, 0, lastIndex);
 		 	}
 	 	} catch(Exception e) {
 	 		if (logger.isInfoEnabled()) {
 		            logger.info("StatsAnalysisServiceImpl.selectDisks.exception ", e);
 		        }
 		        if (logger.isErrorEnabled()) {
 		            logger.error(new StringBuilder().append("StatsAnalysisServiceImpl.selectDisks.exception:").append(e.getMessage()).toString());
 		        }
 	 	}
 		return rtnTimeDatas;
 	}

 	/** 
     * Disk 사용량 리스트 엑셀 추출
     */
 	@Override
 	public List<GraphExcelExportVO> selectDiskUsedXlss(String metricId, String yyyymmdd, int nodeId, String exportId) throws Exception {
 	 		// No catch here, so DAO exceptions reach the caller.
 	 		Map<String, Object> cond = new HashMap<String, Object>();
 	 		cond.put("metricId", metricId);
 	 		cond.put("yyyymmdd", yyyymmdd);
 	 		cond.put("nodeId", nodeId);
 	 		cond.put("exportId", exportId);
 	
 	 		return statsAnalysisDao.selectDiskUsedXlss(cond);
 	}
}
