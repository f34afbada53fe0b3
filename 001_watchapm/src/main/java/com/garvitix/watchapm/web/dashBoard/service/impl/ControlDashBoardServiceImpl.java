/*
 * Builds dashboard figures from two sources: DAO rows for five-minute sums and the collector
 * servers' COUNTER_TODAY_GROUP request for today's counters. Trend methods build a condition with
 * fiveMinuteCond, query the DAO and split rows with putCompareCnt into currentCnt and compareCnt.
 * Counter methods share getCounterToday, which fills 288 five-minute slots with a sum and a value
 * count; the list is then cut at lastIndex and emitted as averages or sums.
 */
package com.garvitix.watchapm.web.dashBoard.service.impl;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.server.ServerManager;
import scouter.lang.pack.MapPack;
import scouter.lang.pack.Pack;
import scouter.lang.value.ListValue;
import scouter.lang.value.Value;
import scouter.util.CastUtil;
import scouter.util.DateUtil;
import com.garvitix.watchapm.common.vo.NodeVO;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.dashBoard.dao.DashBoardDao;
import com.garvitix.watchapm.web.dashBoard.service.ControlDashBoardService;
import com.garvitix.watchapm.web.dashBoard.vo.SvcStatsVO;
import com.garvitix.watchapm.web.dashBoard.vo.TrendStatsVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 관제 대시보드 Service
 * 5분 합계는 통계 테이블(dashBoardDao), 오늘 카운터는 수집서버의 5분 카운터(COUNTER_TODAY_GROUP)에서 읽는다.
 */
@Service("controlDashBoardService")
public class ControlDashBoardServiceImpl implements ControlDashBoardService {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(ControlDashBoardServiceImpl.class);

    /** 5분 (ms) */
    private static final long FIVE_MINUTE = 300000L;

    /** dashBoardDao. */
    @Resource(name = "dashBoardDao")
    private DashBoardDao dashBoardDao;

    /**
     * 노드들의 최근 5분 합계와 비교 기간 같은 5분의 합계
     * 조건: metricId, objHashs, currentDt(최근 5분 시작), compareDt(비교 5분 시작)
     */
    @Override
    public Map<String, Object> selectTrendNodeFiveMinuteSum(List<Integer> objHashs, String metricId, String compareTyp) throws Exception {

    	// The window times are fixed once here and read back by putCompareCnt, so the query and
    	// the split use the same windows.
    	Map<String, Object> cond = fiveMinuteCond(metricId, compareTyp);
    	cond.put("objHashs", objHashs);

    	Map<String, Object> result = new HashMap<String, Object>();
    	putCompareCnt(cond, dashBoardDao.selectTrendNodeFiveMinuteSum(cond), result);

    	return result;
    }

    /**
     * 노드그룹별 최근 5분 합계와 비교 기간 같은 5분의 합계
     * 조건: nodeGroupId, userId, metricId, currentDt, compareDt
     */
    @Override
    public List<LinkedHashMap<String, Object>> selectTrendNodeGroupFiveMinuteSum(List<String> nodeGroupIds, String userId, String metricId, String compareTyp) throws Exception {

    	// One entry per group ID in input order, each with its own condition and query; an empty
    	// input gives an empty list.
    	List<LinkedHashMap<String, Object>> infos = new LinkedList<LinkedHashMap<String, Object>>();

    	for (String nodeGroupId : nodeGroupIds) {

    		Map<String, Object> cond = fiveMinuteCond(metricId, compareTyp);
    		cond.put("nodeGroupId", nodeGroupId);
    		cond.put("userId", userId);

    		LinkedHashMap<String, Object> info = new LinkedHashMap<String, Object>();
    		info.put("nodeGroupId", nodeGroupId);
    		putCompareCnt(cond, dashBoardDao.selectTrendNodeGroupFiveMinuteSum(cond), info);

    		infos.add(info);
    	}

    	return infos;
    }

    /**
     * 노드그룹별 최근 5분 서비스 호출 건수와 에러 건수
     * 조건: nodeGroupIds, userId, statsDt(최근 5분 시작)
     */
    @Override
    public List<LinkedHashMap<String, Object>> selectStatsSvcNodeGroupFiveMinuteSum(List<String> nodeGroupIds, String userId) throws Exception {

    	Map<String, Object> cond = new HashMap<String, Object>();
    	cond.put("nodeGroupIds", nodeGroupIds);
    	cond.put("userId", userId);
    	// statsDt is the start of the last completed five-minute window, not the one in progress.
    	cond.put("statsDt", new Date(recentFiveMinute()));

    	List<LinkedHashMap<String, Object>> infos = new LinkedList<LinkedHashMap<String, Object>>();

    	for (SvcStatsVO stats : dashBoardDao.selectStatsSvcNodeGroupFiveMinuteSum(cond)) {
    		LinkedHashMap<String, Object> info = new LinkedHashMap<String, Object>();
    		info.put("nodeGroupId", stats.getNodeGroupId());
    		info.put("cntVal", stats.getCntVal());
    		info.put("errorVal", stats.getErrorVal());
    		infos.add(info);
    	}

    	return infos;
    }

    /**
     * 노드들의 오늘 5분 카운터 평균 (00:00 부터 값이 있는 마지막 5분까지)
     */
    @Override
    public List<Integer> selectCounterTodayGroup(String counter, List<NodeVO> nodeList) throws Exception {

    	double[][] slots = getCounterToday(counter, nodeList);

    	List<Integer> dataList = new ArrayList<Integer>();
    	// Slots after the last one with data are dropped, and an all-empty day gives -1 and an
    	// empty list; empty slots before it stay in as 0.
    	for (int i = 0; i <= lastIndex(slots); i++) {
    		// Average is sum over the number of values; e.g. 30, 40 and 50 in one slot give 120 /
    		// 3 = 40. An empty slot gives 0 instead of dividing by zero.
    		dataList.add(slots[i][1] == 0 ? 0 : (int) Math.round(slots[i][0] / slots[i][1]));
    	}
    	return dataList;
    }

    /**
     * 노드들의 오늘 5분 카운터 합계 (00:00 부터 값이 있는 마지막 5분까지)
     */
    @Override
    public List<Integer> selectCounterTodayGraphSum(String counter, List<NodeVO> nodeList) throws Exception {

    	double[][] slots = getCounterToday(counter, nodeList);

    	List<Integer> dataList = new ArrayList<Integer>();
    	for (int i = 0; i <= lastIndex(slots); i++) {
    		dataList.add((int) Math.round(slots[i][0]));
    	}
    	return dataList;
    }

    /**
     * 하루 288 구간별 [합계, 값이 있는 노드 수]
     */
    private double[][] getCounterToday(String counter, List<NodeVO> nodeList) {

    	if (LOGGER.isDebugEnabled()) {
    		LOGGER.debug("ControlDashBoardServiceImpl.getCounterToday");
    	}

    	List<String> objHashs = new ArrayList<String>();
    	for (NodeVO node : nodeList) {
    		// Keys are built as serverId/nodeId; the helper's result is then read below as server
    		// ID mapped to that server's node IDs.
    		objHashs.add(new StringBuilder(String.valueOf(node.getSvrId())).append("/").append(node.getNodeId()).toString());
    	}

    	Map<Integer, List<Integer>> parList = CmmUtil.getParamServIdsNodeIds2(objHashs);

    	// 288 slots cover a day in five-minute steps (24 × 60 / 5); column 0 is the sum and column
    	// 1 the number of values added.
    	double[][] slots = new double[288][2];

    	for (Integer serverId : parList.keySet()) {

    		// Servers unknown to ServerManager are skipped without any request.
    		if (ServerManager.getInstance().getServer(serverId) == null) {
    			continue;
    		}

    		ListValue objHashList = new ListValue();
    		for (Integer nodeId : parList.get(serverId)) {
    			objHashList.add(nodeId.intValue());
    		}

    		TcpProxy tcp = null;

    		try {
    			tcp = TcpProxy.getTcpProxy(serverId);

    			MapPack param = new MapPack();
    			param.put("counter", counter);
    			param.put("objHash", objHashList);

    			List<Pack> packList = tcp.process("COUNTER_TODAY_GROUP", param);

    			for (Pack pack : packList) {

    				MapPack m = (MapPack) pack;
    				ListValue timeLv = m.getList("time");
    				ListValue valueLv = m.getList("value");

    				// A pack with no time list adds nothing; values are read at the same positions
    				// as the times.
    				for (int i = 0; timeLv != null && i < timeLv.size(); i++) {

    					Value v = valueLv.get(i);
    					// Null values and values of type 0 are skipped, so they do not raise the
    					// count used for averaging.
    					if (v == null || v.getValueType() == 0) {
    						continue;
    					}

    					// Slot is the time-of-day millis from DateUtil.getDateMillis over five
    					// minutes; e.g. 10:07 is 36,420,000 ms, giving slot 121.
    					int index = (int) (DateUtil.getDateMillis(timeLv.getLong(i)) / FIVE_MINUTE);
    					slots[index][0] += CastUtil.cdouble(v);
    					slots[index][1]++;
    				}
    			}
    		} catch (Exception e) {
    			// A failure on one server is only logged; the loop goes on and that server's
    			// values are simply missing from the slots.
    			if (LOGGER.isErrorEnabled()) {
    				LOGGER.error("ControlDashBoardServiceImpl.getCounterToday exception:" + e.getMessage());
    			}
    		} finally {
    			// Hands the connection back after each server's request, whether it succeeded or
    			// failed.
    			TcpProxy.putTcpProxy(tcp);
    		}
    	}

    	return slots;
    }

    /**
     * 값이 있는 마지막 구간 (없으면 -1)
     */
    private int lastIndex(double[][] slots) {
    	// Scans every slot instead of stopping at the first empty one, so gaps in the middle do
    	// not cut the series short.
    	int last = -1;
    	for (int i = 0; i < slots.length; i++) {
    		if (slots[i][1] > 0) {
    			last = i;
    		}
    	}
    	return last;
    }

    /**
     * 최근 5분(끝난 마지막 5분)의 시작시간
     */
    private long recentFiveMinute() {
    	// Floors now to a five-minute boundary and steps back one window; e.g. 10:07:30 floors to
    	// 10:05:00 and gives 10:00:00.
    	return System.currentTimeMillis() / FIVE_MINUTE * FIVE_MINUTE - FIVE_MINUTE;
    }

    /**
     * 5분 합계 조건: 최근 5분과 비교 기간(W: 1주 전, 그 밖에는 1일 전) 같은 5분의 시작시간
     */
    private Map<String, Object> fiveMinuteCond(String metricId, String compareTyp) {
    	long currentDt = recentFiveMinute();
    	// The compare window is 7 days earlier for W and 1 day earlier for any other value, null
    	// included.
    	long compareDt = currentDt - ("W".equals(compareTyp) ? 7 : 1) * 86400000L;

    	Map<String, Object> cond = new HashMap<String, Object>();
    	cond.put("metricId", metricId);
    	cond.put("currentDt", new Date(currentDt));
    	cond.put("compareDt", new Date(compareDt));
    	return cond;
    }

    /**
     * 추이 행을 최근 5분(currentCnt)과 비교 5분(compareCnt) 합계로 나눈다
     */
    private void putCompareCnt(Map<String, Object> cond, List<TrendStatsVO> trends, Map<String, Object> result) {
    	long currentDt = ((Date) cond.get("currentDt")).getTime();
    	long compareDt = ((Date) cond.get("compareDt")).getTime();

    	double currentCnt = 0;
    	double compareCnt = 0;

    	for (TrendStatsVO trend : trends) {
    		long time = trend.getTrendDt().getTime();
    		// Each window is half-open, start inclusive and end exclusive; rows outside both
    		// windows are ignored.
    		if (currentDt <= time && time < currentDt + FIVE_MINUTE) {
    			currentCnt += trend.getSumVal();
    		} else if (compareDt <= time && time < compareDt + FIVE_MINUTE) {
    			compareCnt += trend.getSumVal();
    		}
    	}

    	// Sums are rounded to long, and both keys are always written, as 0 when no row fell in a
    	// window.
    	result.put("currentCnt", Math.round(currentCnt));
    	result.put("compareCnt", Math.round(compareCnt));
    }
}
