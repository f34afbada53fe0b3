package com.garvitix.watchapm.web.dashBoard.service;

import com.garvitix.watchapm.common.vo.NodeVO;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 관제 대시보드 Service 인터페이스
 */
public interface ControlDashBoardService {

	/** 노드들의 최근 5분 합계(currentCnt)와 비교 기간(compareTyp, W:1주 전) 같은 5분의 합계(compareCnt) */
	Map<String, Object> selectTrendNodeFiveMinuteSum(List<Integer> objHashs, String metricId, String compareTyp) throws Exception;

	/** 노드그룹별(nodeGroupId) 최근 5분 합계(currentCnt)와 비교 기간의 합계(compareCnt) */
	List<LinkedHashMap<String, Object>> selectTrendNodeGroupFiveMinuteSum(List<String> nodeGroupIds, String userId, String metricId, String compareTyp) throws Exception;

	/** 노드그룹별(nodeGroupId) 최근 5분 서비스 호출 건수(cntVal)와 에러 건수(errorVal) */
	List<LinkedHashMap<String, Object>> selectStatsSvcNodeGroupFiveMinuteSum(List<String> nodeGroupIds, String userId) throws Exception;

	/** 노드들의 오늘 카운터 값 목록 (마지막 값이 현재 값) */
	List<Integer> selectCounterTodayGroup(String counter, List<NodeVO> nodeList) throws Exception;

	/** 노드들의 오늘 카운터 5분당 합계 (하루 288 구간) */
	List<Integer> selectCounterTodayGraphSum(String counter, List<NodeVO> nodeList) throws Exception;
}
