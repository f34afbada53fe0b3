/*
 * Declares the dashboard's read and update operations; implementations are not part of this
 * interface, so each contract here is its signature alone. Most methods (17 of 27) take the nodes
 * to read as a List<NodeVO>. The XLog query and list methods take object hashes as strings, while
 * the profile and flow methods address one transaction by serverId and txId. Results are mostly
 * rows of LinkedHashMap, whose keys keep their insertion order, with typed lists for XLog points,
 * threads, flows and event history.
 */
package com.garvitix.watchapm.web.dashBoard.service;

import com.garvitix.watchapm.common.scouterCommon.client.model.XLogCntInfo;
import scouter.lang.pack.Pack;
import com.garvitix.watchapm.common.vo.NodeVO;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.confMng.vo.UserSvcGroupMbrVO;
import com.garvitix.watchapm.web.dashBoard.vo.ActiveThreadVO;
import com.garvitix.watchapm.web.dashBoard.vo.EventHistInfoVO;
import com.garvitix.watchapm.web.dashBoard.vo.NodeInfoVO;
import com.garvitix.watchapm.web.dashBoard.vo.XLogFlowVo;
import com.garvitix.watchapm.web.dashBoard.vo.XLogVo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 대시보드 Service 인터페이스
 */
public interface DashBoardService {

	List<LinkedHashMap<String, Object>> selectCounterRecent(String[] countKey, List<NodeVO> nodeList) throws Exception;

	List<LinkedHashMap<String, Object>> selectCounterException(String userId) throws Exception;

	List<LinkedHashMap<String, Object>> selectRealtimeGraph(List<NodeInfoVO> nodeInfoList, List<NodeVO> nodeList, boolean bPast) throws Exception;

	List<LinkedHashMap<String, Object>> selectLoadtimeGraph(List<NodeVO> nodeList, String parmCurrentUserLoadDate, String parmServiceCallLoadDate, String parmVisitorLoadDate) throws Exception;

	List<LinkedHashMap<String, Object>> selectLoadRecentsStats(List<NodeVO> nodeList) throws Exception;

	List<XLogCntInfo> selectXLogData(List<NodeVO> nodeList, String type, long parmUxid, boolean normalFilter, boolean errorFilter) throws Exception;

	List<LinkedHashMap<String, Object>> selectSpeedBar(List<NodeVO> nodeList) throws Exception;

	Map<String, Object> selectGroupExceptionCounter(String userId, List<UserSvcGroupMbrVO> userSvcGroupMbr) throws Exception;

	List<LinkedHashMap<String, Object>> getRealTime(List<NodeVO> nodeList, String counter) throws Exception;

	List<LinkedHashMap<String, Object>> getRealTimeGroup(List<NodeVO> nodeList, String counter) throws Exception;

	/**
	 * Returns raw scouter Pack objects for the stime to etime range instead of converted map rows,
	 * so any conversion to map rows falls to the caller.
	 */
	List<Pack> getCounterPastTime(List<NodeVO> nodeList, String counter, long stime, long etime) throws Exception;

	List<LinkedHashMap<String, Object>> getActiveService(List<NodeVO> nodeList) throws Exception;

	int getTodayVisitorCnt(List<NodeVO> nodeList) throws Exception;

	List<ActiveThreadVO> getActiveThreadList(List<NodeVO> nodeList) throws Exception;

	/**
	 * Every filter here is boxed (Long, Boolean), so null is a legal argument at the type level,
	 * unlike the primitive long and boolean of selectXLogData; how null is treated is left to the
	 * implementation.
	 */
	List<XLogCntInfo> getXLog(List<String> objHashs, Long stime, Long etime, String counter, Boolean normalFilter, Boolean errorFilter, String serviceNm, String clientIp, String guid) throws Exception;

	List<XLogVo> getXLogList(List<String> objHashs, long sTime, long eTime, String type, int minValue, int maxValue, boolean normalFilter, boolean errorFilter, String serviceNm, String clientIp) throws Exception;

	/**
	 * eTime is a String here and in getXLogProfileText and getProfileText, but a long in
	 * getXLogFlow, so callers convert it per method.
	 */
	LinkedHashMap<String, Object> getXLogProfile(int serverId, long txId, String xTyp, String eTime, AuthenticationInfo authenticationInfo) throws Exception;

	String getXLogProfileText(int serverId, long txId, String xTyp, String eTime) throws Exception;

	List<XLogFlowVo> getXLogFlow(int serverId, long txId, String xTyp, long eTime) throws Exception;

	LinkedHashMap<String, Object> selectTrendList(String metricId, List<NodeVO> nodeList, long interval) throws Exception;

	LinkedHashMap<String, Object> selectLoadTrendList(String metricId, String yyyymmdd, List<NodeVO> nodeList, long interval) throws Exception;

	List<LinkedHashMap<String, Object>> getLoadCounter(List<NodeVO> nodeList, String yyyymmdd, String counter) throws Exception;

	/**
	 * This and getXLogLoadData are the only methods that declare no checked exception, so callers
	 * need no throws clause or catch for them.
	 */
	LinkedHashMap<String, Object> getXLogData(List<NodeVO> nodeList, String index, String loop, String counter, Boolean errorFilter);

	List<LinkedHashMap<String, Object>> getXLogLoadData(List<NodeVO> nodeList, long sTime, long eTime, String counter, Boolean errorFilter);

	List<EventHistInfoVO> selectExceptionList(Map<String, Object> paramMap) throws Exception;

	int updateHistException(String eventId, Map<String, Object> vmap) throws Exception;

	String getProfileText(int serverId, long txId, String eTime, long elapsed) throws Exception;
}
