/*
 * Forwards trend analysis queries to statsAnalyzeDao. Each method passes its arguments in the same
 * order and returns the DAO's list unchanged, with no checks, defaults or exception handling.
 * Methods fall into API, SQL, call and error families. Each family has a range search filtered by
 * selectCode and searchText over a node list. Each also has a detail query for one svcTid over the
 * same range, and follow-ups keyed by svcTid and a single statsDt.
 */
package com.garvitix.watchapm.web.stats.service.impl;

import com.garvitix.watchapm.web.stats.dao.StatsAnalyzeDao;
import com.garvitix.watchapm.web.stats.service.StatsAnalyzeService;
import com.garvitix.watchapm.web.stats.vo.StatsApiVO;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("statsAnalyzeService")
public class StatsAnalyzeServiceImpl implements StatsAnalyzeService {

	/**
	 * Injected by bean name; it is the only collaborator, so every query in this class runs
	 * through it.
	 */
	@Resource(name = "statsAnalyzeDao")
	private StatsAnalyzeDao statsAnalyzeDao;
	
    Logger logger = LoggerFactory.getLogger(this.getClass());
    /** 
     * Domain-URI별 호출수 트랜드를 조회한다
     */
    @Override
    public List<StatsApiVO> selectStatsAnalyzeApis(Date startDt, Date endDt, String selectCode, String searchText, List<Integer> nodeIds) throws Exception {
    	// Only the four top-level searches take searchText, while selectCode and nodeIds recur in
    	// every method below.
    	return statsAnalyzeDao.selectStatsAnalyzeApis(startDt, endDt, selectCode, searchText, nodeIds);
    }
    
    /** 
     * Domain-Call Uri별 호출수 트랜드를 조회한다
     */
    @Override
    public List<StatsApiVO> selectStatsAnalyzeSqls(Date startDt, Date endDt, String selectCode, String searchText, List<Integer> nodeIds) throws Exception {
    	// Same arguments as selectStatsAnalyzeApis; only the DAO query it calls differs.
    	return statsAnalyzeDao.selectStatsAnalyzeSqls(startDt, endDt, selectCode, searchText, nodeIds); 
    }
    
    /** 
     * Call URI별 호출 트랜드
     */
    @Override
    public List<StatsApiVO> selectStatsAnalyzeCalls(Date startDt, Date endDt, String selectCode, String searchText, List<Integer> nodeIds) throws Exception {
    	return statsAnalyzeDao.selectStatsAnalyzeCalls(startDt, endDt, selectCode, searchText, nodeIds);
    }
    
    /** 
     * Error별 호출 트랜드
     */
    @Override
    public List<StatsApiVO> selectStatsAnalyzeErrors(Date startDt, Date endDt, String selectCode, String searchText, List<Integer> nodeIds) throws Exception {
    	return statsAnalyzeDao.selectStatsAnalyzeErrors(startDt, endDt, selectCode, searchText, nodeIds);
    }
    
    /** 
     * Domain-URI별 호출수 트랜드 선택한 도메인의 상세
     */
    @Override
    public List<StatsApiVO> selectStatsAnalyzeApisDtls(int svcTid, Date startDt, Date endDt, String selectCode, List<Integer> nodeIds) throws Exception {
    	// Detail queries swap searchText for the svcTid of one entry while keeping the same range,
    	// selectCode and node list.
    	return statsAnalyzeDao.selectStatsAnalyzeApisDtls(svcTid, startDt, endDt, selectCode, nodeIds);
    }
    
    /** 
     * Domain-URI별 호출수 트랜드 선택한 도메인의 SQL 로그
     */
    @Override
    public List<StatsApiVO> selectStatsAnalyzeApisDtlsSqls(int svcTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception {
    	// Follow-ups take a single statsDt in place of the start/end range.
    	return statsAnalyzeDao.selectStatsAnalyzeApisDtlsSqls(svcTid, statsDt, selectCode, nodeIds);
    }
    
    /** 
     * Domain-Call Uri별 호출수 트랜드 선택한 도메인의 상세
     */
    @Override
    public List<StatsApiVO> selectStatsAnalyzeSqlsDtls(int svcTid, Date startDt, Date endDt, String selectCode, List<Integer> nodeIds) throws Exception {
    	return statsAnalyzeDao.selectStatsAnalyzeSqlsDtls(svcTid, startDt, endDt, selectCode, nodeIds);
    }
    
    /** 
     * Domain-Call Uri별 호출수 트랜드 선택한 도메인의 API 목록
     */
    @Override
    public List<StatsApiVO> selectStatsAnalyzeSqlsDtlsApis(int svcTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception {
    	return statsAnalyzeDao.selectStatsAnalyzeSqlsDtlsApis(svcTid, statsDt, selectCode, nodeIds);
    }
    
    /** 
     * Call URI별 호출 트랜드 선택한 도메인의 상세
     */
    @Override
    public List<StatsApiVO> selectStatsAnalyzeCallsDtls(int svcTid, Date startDt, Date endDt, String selectCode, List<Integer> nodeIds) throws Exception {
    	return statsAnalyzeDao.selectStatsAnalyzeCallsDtls(svcTid, startDt, endDt, selectCode, nodeIds);
    }
    
    /** 
     * Call URI별 호출 트랜드 선택한 도메인의 SQL 로그
     */
    @Override
    public List<StatsApiVO> selectStatsAnalyzeCallsDtlsSqls(int svcTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception {
    	return statsAnalyzeDao.selectStatsAnalyzeCallsDtlsSqls(svcTid, statsDt, selectCode, nodeIds);
    }
    
    /** 
     * Error별 호출 트랜드 선택한 도메인의 상세
     */
    @Override
    public List<StatsApiVO> selectStatsAnalyzeErrorsDtls(int svcTid, Date startDt, Date endDt, String selectCode, List<Integer> nodeIds) throws Exception {
    	return statsAnalyzeDao.selectStatsAnalyzeErrorsDtls(svcTid, startDt, endDt, selectCode, nodeIds);
    }
    
    /** 
     * Error별 호출 트랜드 선택한 도메인의 상세 Error Text
     */
    @Override
    public List<StatsApiVO> selectStatsAnalyzeErrorsDtlsTxts(int svcTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception {
    	// The error family has this text follow-up but, unlike the other three families, no
    	// error-count method in this class.
    	return statsAnalyzeDao.selectStatsAnalyzeErrorsDtlsTxts(svcTid, statsDt, selectCode, nodeIds);
    }
    
    /** 
     * Domain-URI별 호출수 트랜드 Error Count
     */
    @Override
    public List<StatsApiVO> selectStatsAnalyzeApisErrorCnt(int svcTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception {
    	// Error-count lookups use the same svcTid, statsDt, selectCode and node list signature as
    	// the other follow-ups and return the same StatsApiVO list type.
    	return statsAnalyzeDao.selectStatsAnalyzeApisErrorCnt(svcTid, statsDt, selectCode, nodeIds);
    }
    
    /** 
     * Domain-Call Uri별 호출수 트랜드 Error Count
     */
    @Override
    public List<StatsApiVO> selectStatsAnalyzeSqlsErrorCnt(int svcTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception {
    	return statsAnalyzeDao.selectStatsAnalyzeSqlsErrorCnt(svcTid, statsDt, selectCode, nodeIds);
    }
    
    /** 
     * Call URI별 호출 트랜드 Error Count
     */
    @Override
    public List<StatsApiVO> selectStatsAnalyzeCallsErrorCnt(int svcTid, Date statsDt, String selectCode, List<Integer> nodeIds) throws Exception {
    	return statsAnalyzeDao.selectStatsAnalyzeCallsErrorCnt(svcTid, statsDt, selectCode, nodeIds);
    }
}
