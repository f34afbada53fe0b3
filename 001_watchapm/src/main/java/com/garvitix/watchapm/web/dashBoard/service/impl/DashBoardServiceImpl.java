/*
 * Builds the data behind an APM monitoring dashboard: headline counters, realtime and five-minute
 * graphs, a speed bar, per-group event status, transaction scatter points and lists,
 * single-transaction profiles and daily trend series. Most methods turn the given NodeVO list into
 * "svrId/nodeId" strings and let CmmUtil.getParamServIdsNodeIds2 group the node ids per collector
 * server. They keep the nodes whose AgentObject reports alive, borrow that server's TcpProxy, send
 * one named command with a MapPack of parameters, and hand the proxy back with putTcpProxy in a
 * finally block. Several of them also skip servers whose LicenseVO from watchSvrService is missing
 * or inactive. Historical and event figures come from DashBoardDao rather than the network. Apart
 * from the injected beans, the only state carried between calls is the XLog window end time that
 * selectXLogData keeps in the HTTP session.
 */
package com.garvitix.watchapm.web.dashBoard.service.impl;

import com.garvitix.watchapm.common.scouterCommon.client.model.AgentModelThread;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentObject;
import com.garvitix.watchapm.common.scouterCommon.client.model.TextProxy;
import com.garvitix.watchapm.common.scouterCommon.client.model.XLogCntInfo;
import com.garvitix.watchapm.common.scouterCommon.client.model.XLogData;
import com.garvitix.watchapm.common.scouterCommon.client.model.XLogProxy;
import com.garvitix.watchapm.common.scouterCommon.client.net.INetReader;
import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.server.Server;
import com.garvitix.watchapm.common.scouterCommon.client.server.ServerManager;
import com.garvitix.watchapm.common.scouterCommon.client.xlog.XLogUtil;
import scouter.io.DataInputX;
import scouter.lang.CountryCode;
import com.garvitix.watchapm.common.scouterCommon.lang.counters.XLogCntMerge;
import scouter.lang.pack.MapPack;
import scouter.lang.pack.Pack;
import scouter.lang.pack.XLogPack;
import scouter.lang.step.ApiCallStep;
import scouter.lang.step.ApiCallSum;
import scouter.lang.step.DumpStep;
import scouter.lang.step.HashedMessageStep;
import scouter.lang.step.MessageStep;
import scouter.lang.step.MethodStep;
import scouter.lang.step.MethodStep2;
import scouter.lang.step.SocketStep;
import scouter.lang.step.SqlStep;
import scouter.lang.step.SqlSum;
import scouter.lang.step.Step;
import scouter.lang.step.StepSingle;
import scouter.lang.step.ThreadSubmitStep;
import scouter.lang.value.DecimalValue;
import scouter.lang.value.ListValue;
import scouter.lang.value.Value;
import scouter.util.CastUtil;
import scouter.util.DateUtil;
import scouter.util.FormatUtil;
import scouter.util.HashUtil;
import scouter.util.Hexa32;
import scouter.util.IPUtil;
import scouter.util.LinkedMap;
import scouter.util.SortUtil;
import scouter.util.StringUtil;
import com.garvitix.watchapm.common.server.service.ApmService;
import com.garvitix.watchapm.common.server.service.WatchSvrService;
import com.garvitix.watchapm.common.server.vo.LicenseVO;
import com.garvitix.watchapm.common.vo.NodeVO;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.common.util.ProfileText;
import com.garvitix.watchapm.web.common.util.XLogServiceUtil;
import com.garvitix.watchapm.web.confMng.vo.UserSvcGroupMbrVO;
import com.garvitix.watchapm.web.dashBoard.dao.DashBoardDao;
import com.garvitix.watchapm.web.dashBoard.service.ControlDashBoardService;
import com.garvitix.watchapm.web.dashBoard.service.DashBoardService;
import com.garvitix.watchapm.web.dashBoard.vo.ActiveThreadVO;
import com.garvitix.watchapm.web.dashBoard.vo.EventHistCounterVO;
import com.garvitix.watchapm.web.dashBoard.vo.EventHistInfoVO;
import com.garvitix.watchapm.web.dashBoard.vo.NodeGroupEventCounterVO;
import com.garvitix.watchapm.web.dashBoard.vo.NodeInfoVO;
import com.garvitix.watchapm.web.dashBoard.vo.SQLSumDataVO;
import com.garvitix.watchapm.web.dashBoard.vo.TrendStatsVO;
import com.garvitix.watchapm.web.dashBoard.vo.XLogFlowVo;
import com.garvitix.watchapm.web.dashBoard.vo.XLogProfileVo;
import com.garvitix.watchapm.web.dashBoard.vo.XLogStepVo;
import com.garvitix.watchapm.web.dashBoard.vo.XLogVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 대시보드 Service
 */
@Service("dashBoardService")
public class DashBoardServiceImpl implements DashBoardService {
    
    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(DashBoardServiceImpl.class);
    
    /** dashBoardDao. */
    @Resource(name = "dashBoardDao")
    private DashBoardDao dashBoardDao;
    
    /**
     * Only selectLoadRecentsStats uses this bean, to fetch the five-minute sums it compares
     * against a reference period.
     */
    @Autowired
    private ControlDashBoardService controlDashBoardService;  
    
    /**
     * Supplies the per-server LicenseVO map. Most network methods consult it before they open a
     * TcpProxy, and they skip any server whose license entry is missing or reports an inactive
     * state.
     */
    @Autowired
    private WatchSvrService watchSvrService;
    
	/**
     * 카운터 정보 조회 (top)
     * @param countKey 카운터 키
     * @param nodeList 노드 정보
     * @return
     * @throws Exception
     */
    @Override
    public List<LinkedHashMap<String, Object>> selectCounterRecent(String[] countKey, List<NodeVO> nodeList) throws Exception {
          		
    	// Holds one {key, value} map per requested counter key, in the order of countKey. A key
    	// that matches none of the branches below still gets an entry with value 0.
    	List<LinkedHashMap<String, Object>> infos = new LinkedList<LinkedHashMap<String, Object>>();    		
        	    	
    	List<Integer> objHashs = new ArrayList<Integer>();
    	for(NodeVO node : nodeList) {
        	objHashs.add(node.getNodeId());
        }
       
    	// Each key is computed on its own, so passing the same key twice repeats the remote query
    	// and adds two identical entries.
    	for (String key : countKey)	{
    		
    		int count = 0;
    		
    	      
    	    // Averages the per-node ElapsedTime values of live nodes with integer arithmetic.
    	    // CastUtil.cint truncates each double first. For example, rows of 300.7, 200 and 150
    	    // sum to 650 over 3 rows and give 216.
    	    if("TotalElapsedTime".equals(key)) {
    	    	
    	    	List<LinkedHashMap<String, Object>> dataList = getRealTimeGroup(nodeList, "ElapsedTime");
    	    	
    	    	int index = 0;
    	    	int sum = 0;    	    
    	    	
    	    	for(LinkedHashMap<String, Object> linkedHashMap : dataList) {  
    	    		sum += CastUtil.cint(linkedHashMap.get("value"));
    	    		index++;
    	    	}
    	    	
    	    	// index stays 0 when no live node returned a value, for example when every agent
    	    	// is down. In that case count keeps its initial 0 and no division by zero can
    	    	// happen.
    	    	if(index != 0) {
    	    		count = sum / index;
    	    	}    	    	    	    	  
    	    	
    	    } else if("TotalTpsTime".equals(key)) {   
    	    	
    	    	// TPS is a rate, so the per-node values are summed rather than averaged. Each
    	    	// value is truncated to int before it is added.
    	    	List<LinkedHashMap<String, Object>> dataList = getRealTimeGroup(nodeList, "TPS");
    	    	
    	    	int sum = 0; 
    	    	
    	    	for(LinkedHashMap<String, Object> linkedHashMap: dataList) {    	    		
    	    		sum += CastUtil.cint(linkedHashMap.get("value"));      	    	
    	    	}  
    	    	
    	    	count = sum;
    	    	
    	    } else if("TotalCurrentActive".equals(key)) { 
    	    	
    	    	List<LinkedHashMap<String, Object>> dataList = getRealTimeGroup(nodeList, "ActiveService");
	    	
    	    	for(LinkedHashMap<String, Object> linkedHashMap : dataList) {    	    		
    	    		count += CastUtil.cint(linkedHashMap.get("value"));   	    	
    	    	}  
    	    	
    	    } else if("TotalAgentCount".equals(key)) {     	    	
    	    	// Counts every node passed in, whether or not its agent is alive, unlike the
    	    	// branches that query live counters.
    	    	count = nodeList.size();    	    	
    	    } else if("TotalPrev5minUser".equals(key)) {            	    	
    	    	
    	    	List<LinkedHashMap<String, Object>> dataList = getRealTimeGroup(nodeList, "RecentUser");
    	    	    	    
    	    	for(LinkedHashMap<String, Object> linkedHashMap: dataList) {    	    		
    	    		count += CastUtil.cint(linkedHashMap.get("value"));     	    	
    	    	}
    	    	
    	    } else if("TotalTodayUser".equals(key)) {
    	    	
    	    	// Delegates to getTodayVisitorCnt, which sums the visitor totals that each
    	    	// collector server reports for its live nodes.
    	    	count = getTodayVisitorCnt(nodeList);	    	
    	    }
    	    
    	    LinkedHashMap<String, Object> info = new LinkedHashMap<String, Object>();
    	    info.put("key", key);
    	    info.put("value", count);
    	            	    
    	    infos.add(info);
    	}   	
    	
    	return infos;
    }    
    
    /**
     * Event 정보 조회 
     * @param userId
     * @return
     * @throws Exception
     */
    @Override
    public List<LinkedHashMap<String, Object>> selectCounterException(String userId) throws Exception {
          		
    	// Fixes the order of the three returned entries. Each entry takes its value from the
    	// matching count in the single EventHistCounterVO row.
    	String [] keys = {"ExceptionCritical", "ExceptionWarn", "ExceptionNormal"};
    	
    	List<LinkedHashMap<String, Object>> infos = new LinkedList<LinkedHashMap<String, Object>>();
    	
    	Map<String, Object> cond = new HashMap<String, Object>(); 
		cond.put("userId", userId);
		
		// One DAO call returns the critical, warn and normal counts for this user together, so the
		// loop below only picks fields out of that row.
		EventHistCounterVO eventHistCounterVO = dashBoardDao.selectCounterEventHist(cond);
    	    	
    	for(String key : keys) {   
    		
    		
    		int count = 0;    	    
    	      
    	    if("ExceptionCritical".equals(key)) {    	    	
    	    	count = eventHistCounterVO.getCriticalCnt();
    	    } else if("ExceptionWarn".equals(key)) {    	    	
    	    	count = eventHistCounterVO.getWarnCnt();
    	    } else if("ExceptionNormal".equals(key)) {    	    	
    	    	count = eventHistCounterVO.getNormalCnt();
    	    }
    	            	    
    	    LinkedHashMap<String, Object> info = new LinkedHashMap<String, Object>();
    	    info.put("key", key);
    	    info.put("value", count);
    	       
    	    infos.add(info);
    	}   	
    	
    	return infos;
    }
    
    /**
     * 그래프 정보 조회 
     * @param nodeInfoList 전체 노드 정보 
     * @param bPast 과거 체크 ( false 실시간 , true 과거)
     * @return
     * @throws Exception
     */
    @Override
    public List<LinkedHashMap<String, Object>> selectRealtimeGraph(List<NodeInfoVO> nodeInfoList, List<NodeVO> nodeList, boolean bPast) throws Exception {

    	List<LinkedHashMap<String, Object>> infos = new LinkedList<LinkedHashMap<String, Object>>();

    	// Each key becomes one {key, values} entry in this order. The content of values depends on
    	// the key: a series object for chart keys, per-node maps for active-service and CPU keys,
    	// and ActiveThreadVO rows for the thread list.
    	String[] keys = {"ActiveService", "RealActiveService", "ProcCpu", "HeapUsed", "CompCpu", "ConDBConnect","ActiveThreadList"};

    	// Translates dashboard keys into collector counter names, for example HeapUsed is
    	// requested as HeapPct. The DB connection branch below passes its own counter name instead
    	// of reading this map.
    	Map<String, String> counterKeys = new HashMap<String, String>();
    	counterKeys.put("ActiveService", "ActiveService");
    	counterKeys.put("ProcCpu", "ProcCpu");
    	counterKeys.put("HeapUsed", "HeapPct");
    	counterKeys.put("ConDBConnect", "ConnRunning");

    	for (String key : keys) {

    		List<Object> values = new LinkedList<Object>();
    		LinkedHashMap<String, Object> info = new LinkedHashMap<String, Object>();


    		// These three charts share one shape: data is a list of time slots, each slot mapping
    		// an object name to a value. ymax is the largest truncated value seen, and objNms is
    		// the ordered set of names that appear.
    		if("ActiveService".equals(key) || "ProcCpu".equals(key) || "HeapUsed".equals(key) ) {

    			List<Map<String, Object>> nvs = new LinkedList<Map<String, Object>>();
    			int ymax = 0;

    			Set<String> objNms  =  new LinkedHashSet<String>();

    			// Past mode fills a five-minute window ending now with one-second slots: (etime -
    			// stime) / 1000 = 300000 / 1000 = 300 empty maps. A slot that never receives a
    			// sample stays an empty map.
    			if(bPast) {
    				long etime = System.currentTimeMillis();
    				long stime = etime - 300000L;
    				long len = (etime - stime) / 1000;

    				for (int n = 0; n < len; n++) {
    					nvs.add(new HashMap<String, Object>());
    				}

    				// Returns the raw packs from every server of the node list. The instanceof
    				// check below skips anything that is not a MapPack.
    				List<Pack> result = getCounterPastTime(nodeList, counterKeys.get(key), stime, etime);

    				for (Pack pack : result)
    				{
    					if (pack instanceof MapPack == false ){
    						continue;
    					}

    					MapPack m = (MapPack)pack;

    					int serverId = m.getInt("serverId");
    					int objHash = m.getInt("objHash");

    					ListValue time = m.getList("time");
    					ListValue value = m.getList("value");

    					// A pack without a time list has nothing to place, so it is skipped before
    					// any value is read.
    					if (time == null || time.size() < 1) {
    						continue;
    					}

    					try{

    						for (int i1 = 0; time != null && i1 < time.size(); i1++)
    						{
    							long x = time.getLong(i1);
    							double y = value.getDouble(i1);

    							// Maps a sample timestamp to its one-second slot. For example, a
    							// sample taken 12,345 ms after stime gives (12345) / 1000 = 12.
    							// The range check below drops samples before stime or at or after
    							// the 300th second.
    							long idx = (x - stime) / 1000;

    							// The object text is looked up with the window start date.
    							// simpleName then keeps only the part after the last '/', so that
    							// part names the series.
    							String objName = simpleName( TextProxy.object.getLoadText(DateUtil.yyyymmdd(stime), objHash, serverId) );

    							if (idx >= 0 && nvs.size() > idx)
    							{
    								Map<String, Object> nv = nvs.get((int)idx);
    								// Rounds to one decimal place: 12.345 becomes
    								// Math.round(123.45) / 10.0 = 12.3. If two packs give the same
    								// simple name, they write into the same key of the slot, and
    								// the later one wins.
    								nv.put(objName, Math.round(y * 10.0) / 10.0);
    								ymax = Math.max(ymax, (int)y);
    								objNms.add(objName);
    							}
    						}
    					}catch(Exception e){
    						LOGGER.error(e.getMessage());
    					}

    				}

    			}else{
    				
	    			// Realtime mode produces a single slot holding the current value of each node,
	    			// keyed by the node's configured name rather than the collector's object text.
	    			LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();

	    			List<LinkedHashMap<String, Object>> dataList = getRealTimeGroup(nodeList, counterKeys.get(key));
	    						
	    			for (NodeVO node : nodeList) {
	    						
		    			for (LinkedHashMap<String, Object> map : dataList) {		    					
			    					
		    				// getRealTimeGroup returns the ids as strings, so they are converted
		    				// back to int before they are compared with the NodeVO ids. Both the
		    				// server id and the node id must match.
		    				if( node.getSvrId() == CastUtil.cint(map.get("serverId")) &&
		    					node.getNodeId() == CastUtil.cint(map.get("nodeId")) ) {
		    							    					
		    					String objName = node.getNodeNm();	    							    		
			    							
			    				double y = CastUtil.cdouble(map.get("value"));
			    					
			    				// A zero reading is stored as 0.0. Other readings are rounded to
			    				// one decimal the same way as in past mode.
			    				nv.put(objName, (y == 0) ? 0.0 : Math.round(y * 10.0) / 10.0);
			    				ymax = Math.max(ymax, (int)y);
			    				objNms.add(objName);		    					
		    				}    					
		    			}    			    			
	    			}    			
	    			// nvs ends up with exactly one element here, against 300 in past mode. The
	    			// client can tell the two modes apart by the length of data.
	    			nvs.add(nv);
    			}

				Map<String, Object> v1 = new HashMap<String, Object>();
				v1.put("data", nvs);
				v1.put("ymax", ymax);
				v1.put("objNms", objNms);
				values.add(v1);
    		}
    		else if ( "ConDBConnect".equals(key)) {

    			List<Map<String, Object>> nvs = new LinkedList<Map<String, Object>>();
    			int ymax = 0;

    			Set<String> objNms  =  new LinkedHashSet<String>();

    			List<NodeVO> nodeVoList = new ArrayList<NodeVO>();
    			AgentObject agentObject = null;

    			// 노드별 datasource 중 살아있는 것만 목록화
    			for(NodeVO node : nodeList){
    				// Links each dashboard node to its NodeInfoVO by node id to reach the
    				// datasources configured under it. Each datasource is itself a NodeVO whose
    				// node id is used as an agent object hash.
    				for (NodeInfoVO nodeinfo : nodeInfoList) {
    					if(node.getNodeId() == nodeinfo.getNodeId()) {
    	    					
    						List<NodeVO> datasourceList = nodeinfo.getDatasource();
    						
    						if(datasourceList != null) {
    							for (NodeVO datasource : datasourceList) {
    								
    								// A datasource with no AgentObject is neither listed nor
    								// logged. One whose agent reports not alive is left out and
    								// only noted at debug level.
    								agentObject =  AgentModelThread.getInstance().getAgentObject(datasource.getNodeId());
    								
    								if(agentObject != null) {
    									
    									if(agentObject.isAlive()) {
    										nodeVoList.add(datasource);    		
    									} else {
    										if ( LOGGER.isDebugEnabled() ) {
    											LOGGER.debug("datasource isAlive False");
    										}    									
    									}
    									
    		 						}    									
    							}
    						}    					
    					}
    				}
    			}

    			if(bPast) {
    				long etime = System.currentTimeMillis();
    				long stime = etime - 300000L;
    				long len = (etime - stime) / 1000;

    				for (int n = 0; n < len; n++) {
    					nvs.add(new HashMap<String, Object>());
    				}
    				// Queries ConnActive for the live datasources collected above, not for the
    				// dashboard nodes themselves.
    				List<Pack> result = getCounterPastTime(nodeVoList, "ConnActive", stime, etime);

    				for (Pack pack : result)
    				{
    					if (pack instanceof MapPack == false ){
    						continue;
    					}

    					MapPack m = (MapPack)pack;

    					int serverId = m.getInt("serverId");
    					int objHash = m.getInt("objHash");

    					ListValue time = m.getList("time");
    					ListValue value = m.getList("value");

    					if (time == null || time.size() < 1) {
    						continue;
    					}

    					try{

    						for (int i1 = 0; time != null && i1 < time.size(); i1++)
    						{
    							long x = time.getLong(i1);
    							double y = value.getDouble(i1);

    							long idx = (x - stime) / 1000;

    							String curName = TextProxy.object.getLoadText(DateUtil.yyyymmdd(stime), objHash, serverId) ;
    							// simpleName2 joins the last two path segments with a dot. For
    							// example, a name ending "/was1/jdbc" is shown as "was1.jdbc", so
    							// datasources from different parents stay distinct.
    							String objName = simpleName2(curName);
    							if (idx >= 0 && nvs.size() > idx)
    							{
    								Map<String, Object> nv = nvs.get((int)idx);
    								nv.put(objName, Math.round(y * 10.0) / 10.0);
    								ymax = Math.max(ymax, (int)y);
    								objNms.add(objName);
    							}
    						}
    					}catch(Exception e){
    						LOGGER.error(e.getMessage());
    					}
    				}

    			}else{
    				// In realtime mode stime only supplies today's date for the object-text
    				// lookup. No time window is involved.
    				long stime = System.currentTimeMillis();
    				LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();

    				List<LinkedHashMap<String, Object>> dataList = getRealTimeGroup(nodeVoList, "ConnActive");
    				
    				for (NodeVO node : nodeVoList) {
    					
    					for (LinkedHashMap<String, Object> map : dataList) {		    					
			    					
		    				if( node.getSvrId() == CastUtil.cint(map.get("serverId")) &&
		    					node.getNodeId() == CastUtil.cint(map.get("nodeId")) ) {
		    				
		    					// The series name comes from the collector's object text for the
		    					// datasource rather than from NodeVO, so past and realtime modes
		    					// label datasources the same way.
		    					String curName = TextProxy.object.getLoadText(DateUtil.yyyymmdd(stime), node.getNodeId(), node.getSvrId()) ;
		    					String objName = simpleName2(curName);
		    							    						    							    		
			    							
		    					double y = CastUtil.cdouble(map.get("value"));
			    					
		    					nv.put(objName, (y == 0) ? 0.0 : Math.round(y * 10.0) / 10.0);
		    					ymax = Math.max(ymax, (int)y);
		    					objNms.add(objName);		    					
		    				}    					
		    			}    			    			
					}
					
    				nvs.add(nv);
    			}

    			Map<String, Object> v1 = new HashMap<String, Object>();
    			v1.put("data", nvs);
    			v1.put("ymax", ymax);
    			v1.put("objNms", objNms);
    			values.add(v1);
    		}    		
    		else if ( "RealActiveService".equals(key)) {
    				
    			// Fetches act1..act3 rows for every node. Dead nodes already come back with zero
    			// rows, and live nodes carry the counts the server sent.
    			List<LinkedHashMap<String, Object>> dataList = getActiveService(nodeList);
    			
    			AgentObject agentModel = null; 
		    	
		    	for (NodeVO node : nodeList) {
		    		
		    		LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
		    		
		    		// A node with no AgentObject at all is reported as not alive, the same as a
		    		// node whose agent reports not alive.
		    		agentModel = AgentModelThread.getInstance().getAgentObject(node.getNodeId());    
		    		
		    		if(agentModel == null) {
		    			nv.put("nodeAlive",  false);
		    		} else {		    			
		    			nv.put("nodeAlive",  agentModel.isAlive());	
		    		}
		    		
					// The id has the form "svrId_nodeId", for example server 3 and node 1024 give
					// "3_1024". The client uses it to match nodes across polls.
					nv.put("id", new StringBuilder(String.valueOf(node.getSvrId())).append("_").append(node.getNodeId()).toString());	
					nv.put("name", node.getNodeNm());
					
					LinkedHashMap<String, Object> value = new LinkedHashMap<String, Object>();
					
					// value stays an empty map when no row matches, for example when the node's
					// server was skipped for licensing. If several rows match, the last one's
					// counts win.
					for (LinkedHashMap<String, Object> map : dataList) {		    					

	    				if( node.getSvrId() == CastUtil.cint(map.get("serverId")) &&
	    					node.getNodeId() == CastUtil.cint(map.get("nodeId")) ) {	    					
	    					
		    				value.put("act1", CastUtil.cint(map.get("act1")));
		    				value.put("act2", CastUtil.cint(map.get("act2")));
		    				value.put("act3", CastUtil.cint(map.get("act3")));
		    				value.put("nodeId", new StringBuilder(String.valueOf(node.getSvrId())).append("_").append(node.getNodeId()).toString());
	    				}    					
	    			}   				
		    		
		    		nv.put("value", value);
		    		
		    		values.add(nv);
		    	}
    		}
    		else if("CompCpu".equals(key)) {
    
    			// Keyed by parent id, so several nodes under one parent collapse into a single CPU
    			// entry. The svrId and parNm of the last node seen for that parent are kept.
    			Map<String , Map<String , Object>> serverMap = new HashMap<String , Map<String , Object>>();
    			
    			for(NodeVO node : nodeList) {
    				Map<String , Object> tempMap = new HashMap<String, Object>();
    				tempMap.put("svrId", node.getSvrId());
    				tempMap.put("nodeId", node.getNodeId());
    				tempMap.put("parId", node.getParId());
    				tempMap.put("parNm", node.getParNm());
    				
    				serverMap.put(CastUtil.cString(node.getParId()), tempMap);    							
    			}
    			
    			Iterator<String> parIds = serverMap.keySet().iterator();
    			
    			AgentObject agent = null;
    			while(parIds.hasNext()) {    	
    				
    				
	    			String parId = parIds.next();
	    			
	    			Map<String , Object> map = serverMap.get(parId);
	    			LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();	    					    			
	    			nv.put("id", map.get("svrId") + "_" + map.get("parId"));
	    			nv.put("name", map.get("parNm"));
	    							
					// The parent id serves as the object hash both for the liveness check and for
					// the counter request.
					int objHash = CastUtil.cint(map.get("parId"));
					double result = 0;
					
					boolean isAlive = false;
					
					agent = AgentModelThread.getInstance().getAgentObject(objHash);
					
			        if(agent == null) {
			        	isAlive = false;
		        	} else {
		        		isAlive = agent.isAlive();		        			
		        	}
					
					// A dead or unknown parent leaves result at 0, so all four CPU parts below
					// come out as 0 and nodeAlive is false.
					if(isAlive) {
		    			result = ApmService.getCounter(CastUtil.cint(map.get("svrId")), objHash, key);
					}

					// 한 값에 user/sys/nice/wait 를 바이트 단위로 담고 있음
					Map<String, Object> m2 = new HashMap<String, Object>();
					// The counter is cast to int and split into bytes from high to low. For
					// example, 0x1E0A0205 gives user 30, sys 10, nice 2 and wait 5.
					m2.put("user", (((int)result & 0xff000000) >> 24));
					m2.put("sys", (((int)result & 0xff0000 ) >> 16));
					m2.put("nice", (((int)result & 0xff00  ) >> 8));
					m2.put("wait", (int)result & 0xff);	    					
					nv.put("value", m2);
					nv.put("nodeAlive", isAlive);	    					
					values.add(nv);
    			}
    		} else if("ActiveThreadList".equals(key)) {
    			
    			// An empty node list yields an empty values list without any network call.
    			if(nodeList.size() > 0 ) {
    			
    				List<ActiveThreadVO> dataList = getActiveThreadList(nodeList);
    				
    				// Sorts descending by elapsed time. getActiveThreadList has already cut the
    				// list to its first 30 entries, so this orders only those entries.
    				Collections.sort(dataList, new ElapsedDescCompare());
    				
    				for(ActiveThreadVO activeThreadVO : dataList)
    				{
    					values.add(activeThreadVO);
    				}
    			}
    		}
    		
    		// Every key gets an entry, even when its values list stays empty.
    		info.put("key", key);
    		info.put("values", values);
    		infos.add(info);
    	}

    	return infos;
    }

    @Override
    public List<LinkedHashMap<String, Object>> selectLoadtimeGraph(List<NodeVO> nodeList,
    															   String parmCurrentUserLoadDate,
    															   String parmServiceCallLoadDate,
    															   String parmVisitorLoadDate) throws Exception {
		
    	// A missing or empty comparison date falls back to yesterday, computed as now minus
    	// 86,400,000 ms (24 hours) and formatted as yyyymmdd.
    	String currentUserLoadDate = parmCurrentUserLoadDate;
    	String serviceCallLoadDate = parmServiceCallLoadDate;
    	String visitorLoadDate = parmVisitorLoadDate;
    	
    	if(StringUtil.isEmpty(currentUserLoadDate)) {
    		currentUserLoadDate = DateUtil.yyyymmdd(System.currentTimeMillis() - 86400000L);    		
    	}
    	
    	if(StringUtil.isEmpty(serviceCallLoadDate)) {
    		serviceCallLoadDate = DateUtil.yyyymmdd(System.currentTimeMillis() - 86400000L);
    	}
    	
    	if(StringUtil.isEmpty(visitorLoadDate)) {
    		visitorLoadDate = DateUtil.yyyymmdd(System.currentTimeMillis() - 86400000L);    		
    	}
    	
    	String realDate = DateUtil.yyyymmdd(System.currentTimeMillis());
    	
		String [] keys = {"CurrentUser24" , "ServiceCount24" , "VisitorCount24"};
		    	
    	List<LinkedHashMap<String, Object>> infos = new LinkedList<LinkedHashMap<String, Object>>();    	
    	
    	// With no nodes the method returns an empty list, so callers receive no keys at all rather
    	// than empty series.
    	if(nodeList.size() > 0 ) {
    	    	    	    	
    		for (String key :keys) {    			
    			
    			LinkedHashMap<String, Object> value = new LinkedHashMap<String, Object>();    			    			   			
    			    			    			
    			LinkedHashMap<String, Object> realTimeValue = new LinkedHashMap<String, Object>();     			
    			LinkedHashMap<String, Object> loadTimeValue = new LinkedHashMap<String, Object>();    			    			
    			
    			// Five-minute buckets give 86400000 / 300000 = 288 slots per day. The visitor
    			// chart below switches to hourly buckets, giving 24 slots.
    			long interval = 300000;    					
    			
    			if ("CurrentUser24".equals(key)) {

    				String metricId = "RecentUser";
    				
    				// Today's series is cut at its last filled slot, while the comparison day's
    				// series always has the full slot count. The two arrays can therefore differ
    				// in length.
    				realTimeValue = selectTrendList(metricId, nodeList, interval);
    				 loadTimeValue = selectLoadTrendList(metricId, currentUserLoadDate, nodeList, interval);
				    				
				    value.put("realDate", realDate);
				    value.put("realTimeValue", realTimeValue);
				    value.put("loadDate", currentUserLoadDate);
				    value.put("loadTimeValue", loadTimeValue);
									    				
    			} else if ("ServiceCount24".equals(key)) {

    				String metricId = "ServiceCall";
    				
    				realTimeValue = selectTrendList(metricId, nodeList, interval);
    				loadTimeValue = selectLoadTrendList(metricId, serviceCallLoadDate, nodeList, interval);
	  			    					
	  			    value.put("realDate", realDate);
    			    value.put("realTimeValue", realTimeValue);
    			    value.put("loadDate", serviceCallLoadDate);
    			    value.put("loadTimeValue", loadTimeValue);
				    				
    			} else if ("VisitorCount24".equals(key)) {

    				String metricId = "Visitor";
    				
    				// Visitor trends use one-hour buckets, so both series for this key have at
    				// most 24 slots.
    				interval = 3600000;
    				    				
    				realTimeValue = selectTrendList(metricId, nodeList, interval);
    				loadTimeValue = selectLoadTrendList(metricId, visitorLoadDate, nodeList, interval);
	  			    					    					
	  			    value.put("realDate", realDate);
    			    value.put("realTimeValue", realTimeValue);
    			    value.put("loadDate", visitorLoadDate);
    			    value.put("loadTimeValue", loadTimeValue);
				    					
    			}
    			    			
    			LinkedHashMap<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("key", key);
				info.put("values", value);
				
				infos.add(info);    			
    		}
    	
    	} else {
    		return infos;
    	}    	
    	
    	return infos;
    }
    
    /**
     * 5분 ~ 1기간 합산 정보 조회 
     * @param nodeList 전체 노드 정보 
     * @return
     * @throws Exception
     */
    @Override
    public List<LinkedHashMap<String, Object>> selectLoadRecentsStats(List<NodeVO> nodeList) throws Exception {
          		
    	List<LinkedHashMap<String, Object>> infos = new LinkedList<LinkedHashMap<String, Object>>();
      	    	
    	String [] keys = {"TotalElapsedTime", "TotalTpsTime", "TotalPrev5minUser"};
    	
    	List<Integer> objHashs = new ArrayList<Integer>();
    	
    	for(NodeVO node : nodeList) {
        	objHashs.add(node.getNodeId());
        }
    	    	
    	// Each key maps to one five-minute-sum query over all node ids with compare type "W". The
    	// returned currentCnt and compareCnt are renamed below.
    	for (String key : keys)	{
    		
    		// Starts as an empty map so that an unknown key would still produce an entry, with
    		// null totals.
    		Map<String, Object> resultMap = new HashMap<String, Object>();
    		    	      
    	    if("TotalElapsedTime".equals(key)) {
    	    	
    	    	resultMap = controlDashBoardService.selectTrendNodeFiveMinuteSum(objHashs, "ElapsedTime", "W");
    	    	
    	    } else if("TotalTpsTime".equals(key)) {    	    	
    	    	
    	    	resultMap = controlDashBoardService.selectTrendNodeFiveMinuteSum(objHashs, "TPS", "W");
    	    } else if("TotalPrev5minUser".equals(key)) {
    	    	resultMap = controlDashBoardService.selectTrendNodeFiveMinuteSum(objHashs, "RecentUser", "W");
    	    }
    	            	    
    	    LinkedHashMap<String, Object> info = new LinkedHashMap<String, Object>();
    	    info.put("key", key);
    	    // prev5Total and week5Total are copied straight from the map that
    	    // controlDashBoardService returns. If that map lacks a key, the value is null.
    	    info.put("prev5Total", resultMap.get("currentCnt"));
    	    info.put("week5Total", resultMap.get("compareCnt"));
    	    
    	    infos.add(info);
    	}   	
    	
    	return infos;
    }
    
    /**
     * XLog 건수 정보 조회 
     * @param nodeList 전체 노드 정보 
     * @return
     * @throws Exception
     */
    @Override
    public List<XLogCntInfo> selectXLogData(List<NodeVO> nodeList, String type, long parmUxid, boolean normalFilter, boolean errorFilter) throws Exception {
          		
    	String serviceNm = "";
    	String clientIp = "";
    	String guid = "";
    	    	
    	// Only the last four decimal digits of the caller's id enter the session key. For example,
    	// 1234567 gives 4567, so ids that end in the same four digits share one time cursor for a
    	// counter.
    	long uxid = parmUxid % 10000;
    	
    	// This requires a current servlet request bound to the thread, because the window cursor
    	// is kept in that request's HTTP session.
    	HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
    	
    	List<String> objHashList = new ArrayList<String>();
    	for(NodeVO node : nodeList) {
    		objHashList.add(new StringBuffer().append(node.getSvrId()).append("/").append(node.getNodeId()).toString());
    	}
    	
    	String counter = "";
    	
    	// Any type other than "cpu" or "sql" falls back to service elapsed time. The chosen
    	// counter also decides which XLog metric getXLog plots.
    	if(StringUtils.equals("cpu", type)) {
    		counter = "XSumCpu";
    	}
    	else if(StringUtils.equals("sql", type)) {
    		counter = "XSumSql";
    	}
    	else {
    		counter = "XSumSvc";
    	} 
    	    	
    	/**
    	 * 세션에서 stime 를 어떤 키에 저장할 것인가. 이 주소의 고유키를 결정한다.
    	 */
    	String xLogETimeKey = new StringBuffer().append(uxid).append("_").append(counter).append(".xLogETime").toString();

        // The window end trails the clock by five seconds.
        long ctime = System.currentTimeMillis() - 5000;
    	Long stime = (Long) request.getSession().getAttribute(xLogETimeKey);

    	//stime이 없다면 약 5분전까지 조회
    	if ( stime == null) {
    	    // On the first call for this key, the window covers 290 seconds ending at ctime. After
    	    // that, each call starts where the previous call ended, so successive polls return
    	    // adjacent, non-overlapping windows.
    	    stime = ctime - 290000L;
    	}
    	
    	Long etime = ctime;
    	//구한값을 다시 저장한다.
    	request.getSession().setAttribute(xLogETimeKey, etime);    	    	
    	
    	// The service name and client IP are passed empty, so getXLog takes its aggregated count
    	// path rather than fetching individual transactions.
    	List<XLogCntInfo> datas = getXLog(objHashList, stime, etime, counter, normalFilter, errorFilter, serviceNm, clientIp, guid);
    	    
    	return datas;
    }
    
    /**
     * 스피드바 정보 조회 
     * @param nodeList 전체 노드 정보 
     * @return
     * @throws Exception
     */
    @Override
    public List<LinkedHashMap<String, Object>> selectSpeedBar(List<NodeVO> nodeList) throws Exception {
          		    	
    	List<String> objHashs = new ArrayList<String>();
    	    	
    	for(NodeVO node : nodeList) {
    		objHashs.add(new StringBuilder(String.valueOf(node.getSvrId())).append("/").append(node.getNodeId()).toString());
    	}   	
    	
    	List<Integer> serverIdsList = new ArrayList<Integer>();
    	List<List<Integer>> objHashIdsList = new ArrayList<List<Integer>>();    	
    	
    	LinkedMap<Integer, LicenseVO> svrLicenseKeyMap = watchSvrService.getSvrLicenseKeyMap();

    	// Groups node ids by server id. The two parallel lists below keep the server at position i
    	// paired with its node ids at position i.
    	Map<Integer, List<Integer>> result = CmmUtil.getParamServIdsNodeIds2(objHashs); 
    	
		for(Integer key : result.keySet()) {
			serverIdsList.add(key);
			objHashIdsList.add(result.get(key));
		}
		
		int act1 = 0;
		int act2 = 0;
		int act3 = 0;
		int tps = 0;
		int rps = 0;
		
		AgentObject agent = null;
					
		for(int i = 0; i < serverIdsList.size(); i++ ) {
					
			ListValue objHashList = new ListValue();
			
			Iterator<Integer> itr = objHashIdsList.get(i).iterator();
							
			while (itr.hasNext())
			{
				Integer nodeId = itr.next();
				
				// Only live nodes are sent to the server. If every node of a server is dead, an
				// empty list is still sent.
				agent = AgentModelThread.getInstance().getAgentObject(nodeId);
				
		        boolean isAlive = false;
		        
		        if(agent == null) {
		        	isAlive = false;
		    	} else {
		    		isAlive = agent.isAlive();		        			
		    	}
		        
		        if(isAlive) {
		        	objHashList.add(nodeId.intValue());
		        }				
			}						
			
			int serverId = serverIdsList.get(i).intValue();
			
			TcpProxy tcp = null;
    		
			try {
				
				Server server = ServerManager.getInstance().getServer(serverId);
				
				LicenseVO licenseVO = svrLicenseKeyMap.get(serverId);
				
	    		// A `continue` inside the try still runs the finally block, so putTcpProxy is
	    		// called even when tcp is still null.
	    		if (server == null || licenseVO == null ) {
	    			continue;
	    		}
	    		
	    		if(!licenseVO.isLicenseStat()) {
	    			continue;
	    		}

				tcp = TcpProxy.getTcpProxy(serverId);
						
				if(tcp == null) continue;
						
				MapPack param = new MapPack();
				param.put("objHash", objHashList);
						
				// A single request returns one MapPack of totals for all listed nodes on that
				// server. The totals from each server are added together below.
				MapPack p = (MapPack) tcp.getSingle("ACTIVESPEED_GROUP_REAL_TIME_GROUP", param);
						
				if(p == null) continue;
						
				if (p != null) {
											
					act1 += CastUtil.cint(p.get("act1"));
					act2 += CastUtil.cint(p.get("act2"));
					act3 += CastUtil.cint(p.get("act3"));
					tps += CastUtil.cint(p.get("tps"));
					rps += CastUtil.cint(p.get("rps"));	
				}

    		} catch (Exception e) {
    			if(LOGGER.isErrorEnabled()) {
    				LOGGER.error("DashBoardServiceImpl.speedBar exception: {}", e.getMessage());
    			}
    		} finally {
    			
    			TcpProxy.putTcpProxy(tcp);
    		}			
		}
		
		// act0 is always 0. act1..act3, tps and rps are the sums over every server that answered.
		LinkedHashMap<String, Object> value = new LinkedHashMap<String, Object>();
		value.put("act0", 0);
		value.put("act1", act1);
		value.put("act2", act2);
		value.put("act3", act3);
		value.put("tps", tps);
		value.put("rps", rps);
				    	
    	List<LinkedHashMap<String, Object>> infos = new LinkedList<LinkedHashMap<String, Object>>();
    	
    	LinkedHashMap<String, Object> info1 = new LinkedHashMap<String, Object>();    	    		    		
		// The incoming gauge takes rps alone, while the outgoing gauge takes the whole map of
		// active counts and rates.
		info1.put("key", "SpeedbarIn");
		info1.put("value", rps);    		    		
		infos.add(info1);
    	
    	LinkedHashMap<String, Object> info2 = new LinkedHashMap<String, Object>();    	    		    		
		info2.put("key", "SpeedbarOut");
		info2.put("value", value);    		    		
		infos.add(info2);
    	
    	return infos;
    }
    
    /**
     * 그룹별 이벤트 카운터 조회
     * @param userId
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, Object> selectGroupExceptionCounter(String userId, List<UserSvcGroupMbrVO> userSvcGroupMbr) throws Exception {    	
    	
    	Map<String, Object> results = new HashMap<String, Object>();
    	List<Map<String, Object>> groupResults = new ArrayList<Map<String, Object>>();
    	
    	Map<String, Object> paramMap = new HashMap<String, Object>(); 
		paramMap.put("userId", userId);
		// One query returns the event counts of every group the user can see. Each member group is
		// then matched against that list in memory.
		List<NodeGroupEventCounterVO> nodeGroupEventCounterVO = dashBoardDao.selectNodeGroupEventCounter(paramMap);
    	    	
    	for(UserSvcGroupMbrVO groupMbr : userSvcGroupMbr){
    		
    		Map<String, Object> result = new HashMap<String, Object>();
    		
    		result.put("nodeGroupId", groupMbr.getNodeGroupId()); 
    		result.put("nodeGroupNm", groupMbr.getNodeGroupNm());    		
    		    		
    		boolean isEventCnt = false;
    		
    		for(NodeGroupEventCounterVO nodeGroupEvent : nodeGroupEventCounterVO){
    			
    			// The first row with the same group id wins, and the search stops there.
    			if(StringUtils.equals(nodeGroupEvent.getNodeGroupId(), groupMbr.getNodeGroupId())) {
    				
        			result.put("critical", nodeGroupEvent.getCriticalCnt()); 
        			result.put("warn", nodeGroupEvent.getWarnCnt());     			
    				result.put("metricNm", nodeGroupEvent.getMetricNm());    				
    				
    				// Critical outranks warning. A matched row with both counts at zero sets
    				// critical, warn and metricNm but no nodeStatus.
    				if(nodeGroupEvent.getCriticalCnt() > 0) {
    					result.put("nodeStatus","critical");	
    				} else if(nodeGroupEvent.getWarnCnt() > 0) {
    					result.put("nodeStatus", "warning");    					
    				}
    				isEventCnt = true;
    				break;
    			}    			
			}
    		
    		// A group with no event row at all is reported as normal, with no counts.
    		if(!isEventCnt) {
    			result.put("nodeStatus","normal");
    		}
    		
    		groupResults.add(result);
    	}
    	
		results.put("groupResults", groupResults);

    	return results;
    }
    
	/**
	 * Queries one node at a time with COUNTER_REAL_TIME and turns each returned value into
	 * {serverId, nodeId, value} rows. A ListValue reply expands into one row per element, all with
	 * the same ids.
	 */
	@Override
	public List<LinkedHashMap<String, Object>> getRealTime(List<NodeVO> nodeList, String counter) throws Exception {

    	if(LOGGER.isDebugEnabled()) {
    		LOGGER.debug("getRealTime Start"); 
    	}  
		
		List<LinkedHashMap<String, Object>> dataList = new LinkedList<LinkedHashMap<String, Object>>();
		// The network reader runs inside tcp.process and can only pass data out through a final
		// variable. This stack collects the values it reads.
		final Stack<Value> value = new Stack<Value>();
		TcpProxy tcp = null;			
		
		AgentObject agent = null;
		
		for(NodeVO node : nodeList) {
			
			agent = AgentModelThread.getInstance().getAgentObject(node.getNodeId());
			
	        boolean isAlive = false;
	        
	        if(agent == null) {
	        	isAlive = false;
	    	} else {
    			isAlive = agent.isAlive();		        			
		    }
				    			    	
	    	// Dead or unknown agents are skipped before any connection is borrowed.
	    	if(!isAlive) {
	    		continue;	    			
	    	}
	    	
			try {							
				tcp = TcpProxy.getTcpProxy( node.getSvrId());
								
				if(tcp == null) {
					continue;
				}
					
				MapPack param = new MapPack();
				param.put("objHash", node.getNodeId());		
				param.put("counter", counter);
				// timetype 1 is sent along with the counter name and object hash as the request
				// parameters.
				param.put("timetype", (long) 1);		
					
				tcp.process("COUNTER_REAL_TIME", param, new INetReader() {
					public void process(DataInputX in) throws IOException {
						Value v = in.readValue();
						// Null replies and values whose type code is 0 are not pushed, so a node
						// with no data adds no row.
						if ((v != null) && (v.getValueType() != 0)) {
							value.push(v);
						}
					}
				});
										
			} catch (Exception t) {				
				if(LOGGER.isErrorEnabled()) {
					LOGGER.error("getRealTime : {}", t.getMessage());
				}				
			} finally {
				TcpProxy.putTcpProxy(tcp);					
			}
			
			if(value.size() > 0) {
	    		
	    		// Only the most recently pushed value is used for this node.
	    		Value v = value.pop();
	    			    		
	    		if(v instanceof ListValue) {
	    			ListValue list = (ListValue) v;
	    		
	    			int max = list.size();
					for (int j = 0; j < max; j++) {					    		
						LinkedHashMap<String, Object> v1 = new LinkedHashMap<String, Object>();
						v1.put("serverId", String.valueOf(node.getSvrId()));
						v1.put("nodeId", CastUtil.cString(node.getNodeId()));    					
						v1.put("value", list.getDouble(j));
						dataList.add(v1);
					}    			
	    		} else {
	    			
	    			if (v.getValueType() != 0) {
	    				LinkedHashMap<String, Object> v1 = new LinkedHashMap<String, Object>();
	    				v1.put("serverId", String.valueOf(node.getSvrId()));
	    				v1.put("nodeId", CastUtil.cString(node.getNodeId()));
	    				v1.put("value", CastUtil.cdouble(v));
	    				dataList.add(v1);
	    			}
	    		}	    		
			}						
		}
		return dataList;
	}
	
	/**
	 * Asks each server once with COUNTER_REAL_TIME_GROUP for all of its live nodes, rather than
	 * once per node as getRealTime does. It returns {serverId, nodeId, value} rows, with both ids
	 * held as strings.
	 */
	@Override
	public List<LinkedHashMap<String, Object>> getRealTimeGroup(List<NodeVO> nodeList, String counter) throws Exception {

    	if(LOGGER.isDebugEnabled()) {
    			
    		LOGGER.debug("getRealTimeGroup Start");
    	}
    	
    	List<String> objHashs = new ArrayList<String>();

    	for(NodeVO node : nodeList) {
			String svrId = String.valueOf(node.getSvrId());
			String nodeId = String.valueOf(node.getNodeId());
			objHashs.add(new StringBuilder(String.valueOf(svrId)).append("/").append(nodeId).toString());
    	}   	
    	
    	List<Integer> serverIdsList = new ArrayList<Integer>();
    	List<List<Integer>> objHashIdsList = new ArrayList<List<Integer>>();    	
    	
    	Map<Integer, List<Integer>> parList = CmmUtil.getParamServIdsNodeIds2(objHashs);

		for(Integer key : parList.keySet()) {
			serverIdsList.add(key);
			objHashIdsList.add(parList.get(key));
		}
		
		List<LinkedHashMap<String, Object>> dataList = new LinkedList<LinkedHashMap<String, Object>>();
			
		AgentObject agent = null;
		
		LinkedMap<Integer, LicenseVO> svrLicenseKeyMap = watchSvrService.getSvrLicenseKeyMap();
		
		for(int k=0; k < serverIdsList.size(); k++) {
					
			int serverId = serverIdsList.get(k).intValue();
					
			ListValue objHashList = new ListValue();
							
			Iterator<Integer> itr = objHashIdsList.get(k).iterator();
							
			// Drops dead agents from the request list. A server left with no live nodes is still
			// queried, with an empty list.
			while (itr.hasNext()) {

				int nodeId = itr.next().intValue();
				
				agent = AgentModelThread.getInstance().getAgentObject(nodeId);
								
		        boolean isAlive = false;
		        
		        if(agent == null) {
		        	isAlive = false;
		    	} else {
    				isAlive = agent.isAlive();		        			
			    }
	
		    	if(!isAlive) {
		    		continue;	    			
		    	}				    			    			
					
				objHashList.add(nodeId);				
			}
							
			TcpProxy tcp = null;
					
			List<Pack> result = new ArrayList<Pack>();				
					
			try {
				
				Server server = ServerManager.getInstance().getServer(serverId);				
				
				LicenseVO licenseVO = svrLicenseKeyMap.get(serverId);
	    		
	    		// Servers unknown to ServerManager, or without an active license, contribute no
	    		// rows.
	    		if (server == null || licenseVO == null ) {
	    			continue;
	    		}
	    		
	    		if(!licenseVO.isLicenseStat()) {
	    			continue;
	    		}
						
				tcp = TcpProxy.getTcpProxy(serverId);
						
				if(tcp == null) {	
					continue;
				}
						
				MapPack param = new MapPack();
						
				param.put("counter", counter);
				param.put("objHash", objHashList);
						
				Pack p = tcp.getSingle("COUNTER_REAL_TIME_GROUP", param);
						
				if (p != null) {
					result.add(p);
				}
							
				for (Pack pack : result) {
			
					MapPack m = (MapPack) pack;
					ListValue objHashLv = m.getList("objHash");
					ListValue valueLv = m.getList("value");
						
					// objHash and value are parallel lists aligned by position. For example,
					// objHash [11, 22] with value [3.5, null] yields a single row, for node 11
					// with 3.5.
					for (int j = 0; j < objHashLv.size(); j++) {

						int objHash = (int) objHashLv.getLong(j);
						Value value2 = valueLv.get(j);

						if ((value2 != null) && (value2.getValueType() != 0)) {
					    	double v = CastUtil.cdouble(value2);
					    	LinkedHashMap<String, Object> v1 = new LinkedHashMap<String, Object>();
					    	v1.put("serverId", String.valueOf(serverId));
					    	v1.put("nodeId", CastUtil.cString(objHash));
					    	v1.put("value", v);
					    			    
					    	dataList.add(v1);
						}
					}
				}
			} catch (Exception e) {					    				
				// A failure on one server is logged and only that server's rows are lost; the loop
				// moves on to the next server.
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("DashBoardServiceImpl.getTcpRealTimeSingle exception ", e);
				}					 
					
				if(LOGGER.isErrorEnabled()) {
					LOGGER.error("DashBoardServiceImpl.getTcpRealTimeSingle exception:" + e.getMessage());
				}									
			} finally {
						
				TcpProxy.putTcpProxy(tcp);					
			}
		}
    	
		return dataList;
	}		
	
	/**
	 * Collects the raw reply packs of COUNTER_PAST_TIME_GROUP from every licensed server for its
	 * live nodes. Callers read serverId, objHash, time and value from each pack.
	 */
	@Override
	public List<Pack> getCounterPastTime(List<NodeVO> nodeList, String counter, long stime, long etime) throws Exception {
    
    	if(LOGGER.isDebugEnabled()) {
    		LOGGER.debug("DashBoardServiceImpl.getCounterPastTime");
    	}
    	
    	final List<Pack> result = new ArrayList<Pack>();
		
		List<String> objHashs = new ArrayList<String>();
    	
    	for(NodeVO node : nodeList) {
			String svrId = String.valueOf(node.getSvrId());
			String nodeId = String.valueOf(node.getNodeId());
			objHashs.add(new StringBuilder(String.valueOf(svrId)).append("/").append(nodeId).toString());
    	}   	
    	
    	List<Integer> serverIdsList = new ArrayList<Integer>();
    	List<List<Integer>> objHashIdsList = new ArrayList<List<Integer>>();
    	
     	LinkedMap<Integer, LicenseVO> svrLicenseKeyMap = watchSvrService.getSvrLicenseKeyMap();
     	
		AgentObject agent = null;
		
    	Map<Integer, List<Integer>> parList = CmmUtil.getParamServIdsNodeIds2(objHashs);		
    	
		for(Integer key : parList.keySet()) {
			serverIdsList.add(key);
			objHashIdsList.add(parList.get(key));
		}

		for (int k = 0; k < serverIdsList.size(); k++) {

			int serverId = serverIdsList.get(k).intValue();
			
			ListValue objHashList = new ListValue();

			Iterator<Integer> itr = objHashIdsList.get(k).iterator();
			
			while (itr.hasNext()) {
				
				int nodeId = itr.next().intValue();

				agent = AgentModelThread.getInstance().getAgentObject(nodeId);
								
		        boolean isAlive = false;
	        
		        if(agent == null) {
		        	isAlive = false;
		    	} else {
    				isAlive = agent.isAlive();		        			
			    }

		    	if(!isAlive) {
		    		continue;	    			
		    	}							
				
				objHashList.add(nodeId);				
			}
							
			TcpProxy tcp = null;
							
			try {
				
				Server server = ServerManager.getInstance().getServer(serverId);
				
				LicenseVO licenseVO = svrLicenseKeyMap.get(serverId);
				
	    		if (server == null || licenseVO == null ) {
	    			continue;
	    		}
	    		
	    		if(!licenseVO.isLicenseStat()) {
	    			continue;
	    		}
						
				tcp = TcpProxy.getTcpProxy(serverId);
															
				if(tcp == null) continue;
			
				MapPack param = new MapPack();
				// Both bounds are moved by the Server's delta before they are sent, so the window
				// is expressed in that server's time.
				param.put("stime", stime + server.getDelta());
				param.put("etime", etime + server.getDelta());
				param.put("counter",counter);
				param.put("objHash", objHashList);
	
				// Every pack the reader sees is appended as is. Callers must check the type, as
				// selectRealtimeGraph does with its MapPack test.
				tcp.process("COUNTER_PAST_TIME_GROUP", param, new INetReader() {
					public void process(DataInputX in) throws IOException {						
						Pack p = in.readPack();						
						result.add(p);
					}
				});								
			} catch (Exception e) {					    			
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("DashBoardServiceImpl.getCounterPastTime exception ", e);
				}				 
				
				if(LOGGER.isErrorEnabled()) {
					LOGGER.error("DashBoardServiceImpl.getCounterPastTime exception:" + e.getMessage());
				}									
			} finally {
				
				TcpProxy.putTcpProxy(tcp);					
			}
		}				
    	return result;
    }
	
	/**
	 * Returns act1..act3 rows per node. Dead nodes get zero rows immediately; live nodes get the
	 * counts the server returns through ACTIVESPEED_GROUP_REAL_TIME, one pack per node.
	 */
	@Override
	public List<LinkedHashMap<String, Object>> getActiveService(List<NodeVO> nodeList) throws Exception {
	    	if(LOGGER.isDebugEnabled()) {
	    		LOGGER.debug("DashBoardServiceImpl.getActiveService");
	    	}
	    	
			List<String> objHashs = new ArrayList<String>();
	    	
	    	for(NodeVO node : nodeList) {
				String svrId = String.valueOf(node.getSvrId());
				String nodeId = String.valueOf(node.getNodeId());
				objHashs.add(new StringBuilder(String.valueOf(svrId)).append("/").append(nodeId).toString());
	    	}   	
	    	
	    	List<Integer> serverIdsList = new ArrayList<Integer>();
	    	List<List<Integer>> objHashIdsList = new ArrayList<List<Integer>>();
	    	
	    	LinkedMap<Integer, LicenseVO> svrLicenseKeyMap = watchSvrService.getSvrLicenseKeyMap();
	    	
			Map<Integer, List<Integer>> parList = CmmUtil.getParamServIdsNodeIds2(objHashs);		
	    	
    		for(Integer key : parList.keySet()) {
    			serverIdsList.add(key);
    			objHashIdsList.add(parList.get(key));
    		}	    		
			
	    	List<LinkedHashMap<String, Object>> dataList = new LinkedList<LinkedHashMap<String, Object>>();
	  
	    	AgentObject agent = null;
	    	
		    for (int i = 0; i < serverIdsList.size(); ++i) {
						
				Iterator<Integer> x = (objHashIdsList.get(i)).iterator();

				ListValue objHashList = new ListValue();

				while (x.hasNext()) {

					int nodeId = x.next().intValue();
					
					agent = AgentModelThread.getInstance().getAgentObject(nodeId);
					
			        boolean isAlive = false;
			        
			        if(agent == null) {
			        	isAlive = false;
			    	} else {
			    		isAlive = agent.isAlive();		        			
			    	}
					
			        if(isAlive) {
			        	objHashList.add(nodeId);
			        } else {
						// Zero rows for dead nodes are added before any licensing check, so they
						// appear even for servers that are skipped below.
						LinkedHashMap<String, Object> v1 = new LinkedHashMap<String, Object>();
						v1.put("serverId", String.valueOf(serverIdsList.get(i)));
						v1.put("nodeId", CastUtil.cString(nodeId));
						v1.put("act1", 0);
						v1.put("act2", 0);
						v1.put("act3", 0);
						
						dataList.add(v1);
			        }
				}
				
				// Declared final so the anonymous reader can stamp each row with this server's id.
				final int serverId = serverIdsList.get(i).intValue();
				TcpProxy tcp = null;
			
				try {
					
					Server server = ServerManager.getInstance().getServer(serverId);
					
					LicenseVO licenseVO = svrLicenseKeyMap.get(serverId);
		    		
		    		if (server == null || licenseVO == null ) {
		    			continue;
		    		}
		    		
		    		if(!licenseVO.isLicenseStat()) {
		    			continue;
		    		}
					
					tcp = TcpProxy.getTcpProxy(serverId);
				
					if (tcp == null) continue;
					
					
					MapPack param = new MapPack();
					param.put("objHash", objHashList);
					
					tcp.process("ACTIVESPEED_GROUP_REAL_TIME", param, new INetReader()
					{
						public void process(DataInputX in) throws IOException {
							
							MapPack m = (MapPack)in.readPack();

							int objHash = CastUtil.cint(m.get("objHash"));

							LinkedHashMap<String, Object> v1 = new LinkedHashMap<String, Object>();
							v1.put("serverId", String.valueOf(serverId));
							v1.put("nodeId", CastUtil.cString(objHash));
							v1.put("act1", CastUtil.cint(m.get("act1")));
							v1.put("act2", CastUtil.cint(m.get("act2")));
							v1.put("act3", CastUtil.cint(m.get("act3")));

							dataList.add(v1);
						}
					});
				} catch (Exception e) {					    			
					if(LOGGER.isInfoEnabled()) {
						LOGGER.info("DashBoardServiceImpl.getActiveService exception ", e);
					}				 
					
					if(LOGGER.isErrorEnabled()) {
						LOGGER.error("DashBoardServiceImpl.getActiveService exception:" + e.getMessage());
					}									
				} finally {
					
					TcpProxy.putTcpProxy(tcp);					
				}				
				
		    }
			
		    return dataList;	    		    
	 }
		
	/**
	 * Sums the visitor counts that VISITOR_REALTIME_GROUP returns per server for its live nodes.
	 * Servers that fail or are unknown add nothing.
	 */
	@Override
	public int getTodayVisitorCnt(List<NodeVO> nodeList) throws Exception {
	   	if(LOGGER.isDebugEnabled()) {
	    		LOGGER.debug("DashBoardServiceImpl.getTodayVisitorCnt");
	    	}
	    	
			List<String> objHashs = new ArrayList<String>();
	    	
	    	for(NodeVO node : nodeList) {
				String svrId = String.valueOf(node.getSvrId());
				String nodeId = String.valueOf(node.getNodeId());
				objHashs.add(new StringBuilder(String.valueOf(svrId)).append("/").append(nodeId).toString());
	    	}   	
	    	
	    	List<Integer> serverIdsList = new ArrayList<Integer>();
	    	List<List<Integer>> objHashIdsList = new ArrayList<List<Integer>>();

			Map<Integer, List<Integer>> parList = CmmUtil.getParamServIdsNodeIds2(objHashs);		
	    	
    		for(Integer key : parList.keySet()) {
    			serverIdsList.add(key);
    			objHashIdsList.add(parList.get(key));
    		}
	    		    			    	
	    	int visitorTotal = 0;
	    	
	    	AgentObject agent = null;
			
	    	for(int k=0; k < serverIdsList.size(); k++) {
	    				
	    		int serverId = serverIdsList.get(k).intValue();	
			
	    		ListValue objHashList = new ListValue();
				
	    		Iterator<Integer> itr = objHashIdsList.get(k).iterator();
	    		
	    		while (itr.hasNext()) {
	    			
	    			int nodeId = itr.next().intValue();

	    			agent = AgentModelThread.getInstance().getAgentObject(nodeId);
	    							
	    	        boolean isAlive = false;
	    	        
	    	        if(agent == null) {
	    	        	isAlive = false;
	    	    	} else {
	        			isAlive = agent.isAlive();		        			
	    		    }
		
	    	    	if(!isAlive) {
	    	    		continue;	    			
	    	    	}						
					
					objHashList.add(nodeId);					
				}
				
				TcpProxy tcp = null;
				
				try {
					
					// Unlike the other group queries, this one checks only that the server exists,
					// not its license.
					Server server = ServerManager.getInstance().getServer(serverId);
					
					if (server == null) continue;
					
					tcp = TcpProxy.getTcpProxy(serverId);
				
					if (tcp == null) continue;
					
					MapPack param = new MapPack();
					param.put("objHash", objHashList);
					
					final Value p = tcp.getSingleValue("VISITOR_REALTIME_GROUP", param);
					
					if (p != null) {	
						// The single reply value is cast to DecimalValue. A reply of any other
						// type throws, is logged, and that server adds nothing.
						DecimalValue dv = (DecimalValue)p;
						visitorTotal += dv.intValue();
					}				
				} catch (Exception e) {					    			
					if(LOGGER.isInfoEnabled()) {
						LOGGER.info("DashBoardServiceImpl.getTcpRealTimeSingle exception ", e);
					}				 
					
					if(LOGGER.isErrorEnabled()) {
						LOGGER.error("DashBoardServiceImpl.getTcpRealTimeSingle exception:" + e.getMessage());
					}									
				} finally {
					
					TcpProxy.putTcpProxy(tcp);					
				}
			}				
	    	return visitorTotal;
	 }
	
	/**
	 * Lists the currently running transactions of live nodes from every licensed server via
	 * OBJECT_ACTIVE_SERVICE_LIST_GROUP. It returns at most 30 entries.
	 */
	@Override
	public List<ActiveThreadVO> getActiveThreadList(List<NodeVO> nodeList) throws Exception {
	   	if(LOGGER.isDebugEnabled()) {
	    		LOGGER.debug("DashBoardServiceImpl.getActiveThreadList");
	    	}
	    	
			List<String> objHashs = new ArrayList<String>();
	    	
	    	for(NodeVO node : nodeList) {
				String svrId = String.valueOf(node.getSvrId());
				String nodeId = String.valueOf(node.getNodeId());
				objHashs.add(new StringBuilder(String.valueOf(svrId)).append("/").append(nodeId).toString());
	    	}   	
	    	
	    	List<Integer> serverIdsList = new ArrayList<Integer>();
	    	List<List<Integer>> objHashIdsList = new ArrayList<List<Integer>>();
	    	
	    	LinkedMap<Integer, LicenseVO> svrLicenseKeyMap = watchSvrService.getSvrLicenseKeyMap();
	    	
			Map<Integer, List<Integer>> parList = CmmUtil.getParamServIdsNodeIds2(objHashs);		
	    	
    		for(Integer key : parList.keySet()) {
    			serverIdsList.add(key);
    			objHashIdsList.add(parList.get(key));
    		}	    		
			
    		List<ActiveThreadVO> dataList = new LinkedList<ActiveThreadVO>();

    		AgentObject agent = null;
		
    		for(int i=0; i < serverIdsList.size(); i++) {
					
        		Iterator<Integer> x = (objHashIdsList.get(i)).iterator();

        		ListValue objHashList = new ListValue();

        		while (x.hasNext()) {

        			int nodeId = x.next().intValue();
					
        			agent = AgentModelThread.getInstance().getAgentObject(nodeId);
					
        	        boolean isAlive = false;
        	        
        	        if(agent == null) {
        	        	isAlive = false;
        	    	} else {
        	    		isAlive = agent.isAlive();		        			
        	    	}
					
        	        if(isAlive) {
        	        	objHashList.add(nodeId);
        	        }
				}
				
				int serverId = serverIdsList.get(i).intValue();
				TcpProxy tcp = null;
			
				try {
					Server server = ServerManager.getInstance().getServer(serverId);
					
					LicenseVO licenseVO = svrLicenseKeyMap.get(serverId);
		    		
		    		if (server == null || licenseVO == null ) {
		    			continue;
		    		}
		    		
		    		if(!licenseVO.isLicenseStat()) {
		    			continue;
		    		}
					
					tcp = TcpProxy.getTcpProxy(serverId);
				
					if (tcp == null) continue;
					
					MapPack param = new MapPack();        		
					param.put("objHash", objHashList);
					
					List<Pack> packList = tcp.process("OBJECT_ACTIVE_SERVICE_LIST_GROUP", param);

					final DecimalValue count = new DecimalValue();
					
					for (Pack pack : packList) {
						
						MapPack mpack = (MapPack) pack;
						int objHash = mpack.getInt("objHash");

						// The id, txid, elapsed and service lists are parallel, so index j
						// describes one running transaction. A pack without an id list is skipped.
						final ListValue idLv = mpack.getList("id");
						final ListValue txidLv = mpack.getList("txid");
						final ListValue elapsedLv = mpack.getList("elapsed");
						final ListValue serviceLv = mpack.getList("service");
						
						if (idLv == null)
							continue;

						int size = idLv.size();
						
						count.value += size;
						
						for (int j = 0; j < size; j++) {
							
							long currentTimeMillis = System.currentTimeMillis();
							
							ActiveThreadVO vo = new ActiveThreadVO();
							vo.setId(idLv.getLong(j));
							vo.setObjHash(objHash);
							// Object names are looked up with today's date, because these
							// transactions are running now.
							vo.setObjName(TextProxy.object.getLoadText(DateUtil.yyyymmdd(currentTimeMillis), objHash, serverId));
							vo.setTxid(txidLv.getString(j));
							vo.setElapsed(elapsedLv.getLong(j));
							vo.setServiceName(serviceLv.getString(j));
							
							dataList.add(vo);
						}
					}					
				} catch (Exception e) {					    			
					if(LOGGER.isInfoEnabled()) {
						LOGGER.info("DashBoardServiceImpl.getActiveThreadList exception ", e);
					}				 
					
					if(LOGGER.isErrorEnabled()) {
						LOGGER.error("DashBoardServiceImpl.getActiveThreadList exception:" + e.getMessage());
					}									
				} finally {
					
					TcpProxy.putTcpProxy(tcp);					
				}				
			}

    		// Keeps the first 30 rows in arrival order, that is server order and then pack order.
    		// The limit is applied before any sorting, and the result is a subList view of
    		// dataList.
    		if(30 < dataList.size()) {
    			return  dataList.subList(0, 30); 
    		} else {
    			return dataList;
    		}
	 }
		
	/**
	 * Produces XLog scatter points for a window. With a service name or client IP it fetches each
	 * transaction and dedupes them into points; otherwise it merges the per-server count series.
	 * The normal/error filters apply at the end.
	 */
	@Override
	public List<XLogCntInfo> getXLog(List<String> objHashs, Long stime, Long etime, final String counter, final Boolean normalFilter, final Boolean errorFilter, final String serviceNm, final String clientIp, final String guid) throws Exception {
	    
	  	if(LOGGER.isDebugEnabled()) {
	  		
	    		LOGGER.debug("DashBoardServiceImpl.getXLog");
	    	}
    	
    	final List<XLogCntInfo> datas = new ArrayList<XLogCntInfo>();
		//중복제거용
		final Set<Long> xLogPos = new HashSet<Long>();
		// Search mode is on when either a service name or a client IP is given. It switches from
		// the aggregated count command to fetching individual transactions.
		final boolean schMode = StringUtils.isNotEmpty(serviceNm) || StringUtils.isNotEmpty(clientIp);							
						    	 
    	List<Integer> serverIdsList = new ArrayList<Integer>();
    	List<List<Integer>> objHashIdsList = new ArrayList<List<Integer>>();
    	
    	LinkedMap<Integer, LicenseVO> svrLicenseKeyMap = watchSvrService.getSvrLicenseKeyMap();
    	
    	Map<Integer, List<Integer>> result = CmmUtil.getParamServIdsNodeIds2(objHashs);
    	
    	for(Integer key : result.keySet()) {
			serverIdsList.add(key);
			objHashIdsList.add(result.get(key));
		}    	    	
    	
    	List<Pack> packs = new ArrayList<Pack>();
    	
		for(int i = 0; i < serverIdsList.size(); i++ ) {

			// Unlike the counter methods, no liveness filter applies here, so transactions from
			// currently dead agents can still be shown.
			final ListValue objHashList = new ListValue();
			
			Iterator<Integer> x = objHashIdsList.get(i).iterator();
							
			while (x.hasNext()) {				
				int nodeId = x.next().intValue();
				objHashList.add(nodeId);
			}
			
			final int serverId = serverIdsList.get(i).intValue();			
			Server server = ServerManager.getInstance().getServer(serverId);
			
			if (server != null) {
								
				MapPack param = new MapPack();
				param.put("counter", counter);
				// The storage date comes from stime. Both window bounds are moved by the server
				// delta, and date, window, counter and node list together form the request.
				param.put("date", DateUtil.yyyymmdd(stime));
				param.put("stime", stime + server.getDelta());
				param.put("etime", etime + server.getDelta());
				param.put("objHash", objHashList);

				TcpProxy tcp = null;
					    				    						
				try {
					
					LicenseVO licenseVO = svrLicenseKeyMap.get(serverId);
					
					tcp = TcpProxy.getTcpProxy(serverId);
											
					// Requires a proxy and an active license. There is no catch block, so a
					// failure here propagates to the caller after the proxy is returned.
					if (tcp != null && licenseVO != null && licenseVO.isLicenseStat() ) {										
					
						if (schMode) {
														
							long service = 0;
							// A hash of 0 is sent when only a client IP is given.
							if (StringUtils.isNotEmpty(serviceNm))
								service = HashUtil.hash(serviceNm);
														
							param.put("service", service);
														
							if (StringUtils.isNotEmpty(clientIp)) {
								param.put("ipaddr", clientIp);
							}						
							
							tcp.process("TRANX_LOAD_TIME_GROUP", param, new INetReader()
							{
								public void process(DataInputX in) throws IOException {
									
									Pack p = in.readPack();
														
									XLogPack xLog = XLogUtil.toXLogPack(p);
																	
									long tk;
														
									if ("XSumCpu".equals(counter)) {
										tk = xLog.cpu;
									}
									else if ("XSumSql".equals(counter)) {
										tk = xLog.sqlTime;
									}
									else {
										tk = xLog.elapsed;
									}
																	
									// Rounds endTime plus the plotted metric down to 10 ms and
									// adds 2 for errors. For example, endTime 1000005 with tk 123
									// gives 1000120, or 1000122 if in error. Points that land in
									// the same 10 ms bucket with the same error flag appear once.
									long pos = (xLog.endTime + tk) / 10 * 10 + (xLog.error != 0 ? 2 : 0);
									
									if(xLogPos.contains(pos)) {
										return ;
									}
									
									xLogPos.add(pos);
																		
									// The error flag is 2 for failed transactions and 0 otherwise,
									// which is the flag the filter at the end tests.
									XLogCntInfo log = new XLogCntInfo(xLog.endTime, tk, xLog.error != 0 ? 2 : 0);
									datas.add(log);								
								}
							});
							
						} else {							
							
							Pack p = tcp.getSingle("COUNTER_PAST_TIME_XLOG_CNT", param);
												
							if (p != null) {
								packs.add(p);
							}					
						}
					}
				} finally {
					
					TcpProxy.putTcpProxy(tcp);	
				}
			}
		}							
			
		if(!schMode) {		
		
			// XLogCntMerge combines the time series of all servers within stime..etime, so points
			// from different servers that share a timestamp end up in one entry.
			XLogCntMerge xlogCnt = new XLogCntMerge(stime, etime);
							
			for (Pack p : packs)
			{
				MapPack m = (MapPack)p;
				
				ListValue timeLv = m.getList("time");
				ListValue valueLv = m.getList("value");
				
				for (int k = 0; k < timeLv.size(); k++)
				{
					long time = timeLv.getLong(k);
					// Each timestamp carries a list of encoded longs. XLogServiceUtil.parse
					// expands each long into XLogCntInfo points.
					ListValue value = (ListValue)valueLv.get(k);
					
					xlogCnt.putData(time, value);
				}				
			}	
			
			MapPack pack1 = xlogCnt.getMapPack();
			
			ListValue timeLv = pack1.getList("time");
			ListValue valueLv = pack1.getList("value");
	
			for (int i = 0; i < timeLv.size(); i++) {
				long time = timeLv.getLong(i);
				ListValue value = (ListValue)valueLv.get(i);
				
				for (int k = 0; k < value.size(); k++) {	
					long v1 = value.getLong(k);					
					List<XLogCntInfo> elapseds = XLogServiceUtil.parse(time, v1);					
					datas.addAll(elapseds);
				}
			}								
		}
		    	
		List<XLogCntInfo> resultDatas = new ArrayList<XLogCntInfo>();

		// When both filters are on, the full list is returned unfiltered. Otherwise error points
		// (flag 2) are kept only with errorFilter and the rest only with normalFilter, so both off
		// yields an empty list.
		if(!(normalFilter && errorFilter)) {
			
			for(XLogCntInfo data : datas){			
				
				int error = CastUtil.cint(data.error);				
				
				if( 2 == error && errorFilter ) {
					resultDatas.add(data);
					continue;
				}
				
				if( 2 != error && normalFilter ) {
					resultDatas.add(data);
					continue;
				}
			}	
			
			return resultDatas;
		}
				    	
    	return datas;
	}
	
	/**
	 * Fetches the individual transactions of a window from every known server via
	 * TRANX_LOAD_TIME_GROUP. It keeps those whose chosen metric lies within minValue..maxValue and
	 * passes the normal/error filters, returning display-ready XLogVo rows.
	 */
	@Override
	public List<XLogVo> getXLogList(List<String> objHashs, long sTime, long eTime, String type, int minValue, int maxValue, boolean normalFilter, boolean errorFilter, String serviceNm, String clientIp) throws Exception {

		if(LOGGER.isDebugEnabled()) {

			LOGGER.debug("DashBoardServiceImpl.getXLogList");
		}		

    	List<Integer> serverIdsList = new ArrayList<Integer>();
    	List<List<Integer>> objHashIdsList = new ArrayList<List<Integer>>();
    	
    	Map<Integer, List<Integer>> result = CmmUtil.getParamServIdsNodeIds2(objHashs);
    	
    	for(Integer key : result.keySet()) {
			serverIdsList.add(key);
			objHashIdsList.add(result.get(key));
		}    	    	

  		List<XLogVo> dataList = new ArrayList<XLogVo>();

		for(int i = 0; i < serverIdsList.size(); i++ ) {
	
			final ListValue objHashList = new ListValue();
			
			Iterator<Integer> itr = objHashIdsList.get(i).iterator();	
			 							
			while (itr.hasNext())
			{
				int nodeId = itr.next().intValue();				
				objHashList.add(nodeId);
			}				
			
			final int serverId = serverIdsList.get(i).intValue();
			
			TcpProxy tcp = null;
	 		
			try {
							
				Server server = ServerManager.getInstance().getServer(serverId);
						
				// This method checks neither license nor agent liveness; an unknown server or a
				// missing proxy simply skips that server.
				if (server == null) continue;
							
				tcp = TcpProxy.getTcpProxy(serverId);
						
				if (tcp == null) continue;
						
				//request parameter
				MapPack param = new MapPack();
				param.put("date", DateUtil.yyyymmdd(sTime));
				param.put("objHash", objHashList);
				param.put("stime", sTime);
				param.put("etime", eTime);		
				
				// 서비스명, 클라이언트 IP 조건 추가
				if(StringUtils.isNotEmpty(serviceNm)) {
					param.put("service", HashUtil.hash(serviceNm));
				}				
				
				if(StringUtils.isNotEmpty(clientIp)) {
					param.put("ipaddr", clientIp);
				}
				
				List<Pack> pList = tcp.process("TRANX_LOAD_TIME_GROUP", param);
						
				for (Pack p : pList) {
				
					XLogVo vo = new XLogVo();
					XLogPack x = XLogUtil.toXLogPack(p);
					
					int xValue = 0;
				
					// type picks the metric that is range-checked: "cpu" for CPU time, "sql" for
					// SQL time, and anything else for elapsed time.
					if ("svc".equals(type)) {
						xValue = CastUtil.cint(x.elapsed);
					} else if ("cpu".equals(type)) {
						xValue = CastUtil.cint(x.cpu);					
					} else if ("sql".equals(type)) {
						xValue = CastUtil.cint(x.sqlTime);					
					} else {
						xValue = CastUtil.cint(x.elapsed);							
					}
							
					boolean  filter = false;
							
					// Both bounds are inclusive. For example, with min 0 and max 3000, a
					// transaction of exactly 3000 ms is kept.
					if(minValue <= xValue && xValue <= maxValue) {							
						filter = true;	
					}
							
					if(filter) {
						vo.setTxid(Hexa32.toString32(x.txid));
						vo.setGxid(Hexa32.toString32(x.gxid));
						vo.setObjHash(x.objHash);
						vo.setObjName(TextProxy.object.getLoadText(DateUtil.yyyymmdd(System.currentTimeMillis()), x.objHash, serverId));
						vo.setServerId(serverId);
						vo.setServiceName(TextProxy.service.getLoadText(DateUtil.yyyymmdd(System.currentTimeMillis()), x.service, serverId));
						vo.setElapsed(x.elapsed);
						vo.setCpu(x.cpu);
						vo.setSqlTime(x.sqlTime);
						// The start time is derived as endTime minus elapsed, since the pack
						// stores only the end time.
						vo.setStartTimeFmt(FormatUtil.print(new Date(x.endTime - x.elapsed), "HH:mm:ss.SSS"));
						vo.setEndTimeFmt(FormatUtil.print(new Date(x.endTime), "HH:mm:ss.SSS"));
						vo.setEndTime(x.endTime);
						vo.setIpaddr(IPUtil.toString(x.ipaddr));
						vo.setError(CastUtil.cString(x.error));
						vo.setErrorMsg(x.error == 0? "": TextProxy.error.getLoadText(DateUtil.yyyymmdd(System.currentTimeMillis()), x.error, serverId));
							
						if(!StringUtils.isEmpty(vo.getErrorMsg())) {
							LOGGER.debug("");
						}
							
						// Both filters on keeps everything; otherwise error != 0 rows are kept
						// only with errorFilter and error == 0 rows only with normalFilter.
						if(errorFilter && normalFilter) {
							dataList.add(vo);		
						} else if(errorFilter && CastUtil.cint(x.error) != 0) {
							dataList.add(vo);	
						} else if (normalFilter && CastUtil.cint(x.error) == 0) {    
							dataList.add(vo);	
						}
					}
				}				
			
			} catch (Exception e) {					    			
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("DashBoardServiceImpl.getXLogList exception ", e);
				}				 
				
				if(LOGGER.isErrorEnabled()) {
					LOGGER.error("DashBoardServiceImpl.getXLogList exception:" + e.getMessage());
				}									
			} finally {
				
				TcpProxy.putTcpProxy(tcp);					
			}										
		}
		return dataList;
	}
	
	/**
	 * Builds the profile view of one transaction. It reads the XLog header by txid or gxid, loads
	 * and sorts its steps, renders each step as an indented text row, and adds synthetic start,
	 * error and end rows.
	 */
	@Override	
	public LinkedHashMap<String, Object> getXLogProfile(int serverId, long txId, String xTyp, String eTime, AuthenticationInfo authenticationInfo) throws Exception {				
		
		if ( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("DashBoardServiceImpl.getXLogProfile");
		}		
		
		/**
		 * xLogProfile Data key define
		 */
		LinkedHashMap<String, Object> dataMap = new LinkedHashMap<String, Object>();
		
		/**
		 * Header area
		 */
				
		XLogProfileVo vo = new XLogProfileVo();
		XLogData d = null;											 	
		TcpProxy tcp = null;
	    try 
	    {	      
	    	tcp = TcpProxy.getTcpProxy(serverId);
	    	MapPack param = new MapPack();
	    	// eTime is used as the storage date key for this request and for the text lookups on d
	    	// below.
	    	param.put("date", eTime);
	      		      
	    	String reqCmd;	      
	    	// "gx" looks the transaction up by its global id; any other value looks it up by
	    	// transaction id.
	    	if ("gx".equals(xTyp)) {
	    		param.put("gxid", txId);
	    		reqCmd = "XLOG_READ_BY_GXID";
	    	} else {
	    		param.put("txid", txId);
	    		reqCmd = "XLOG_READ_BY_TXID";
	    	}
	      		      
	    	final Pack p = tcp.getSingle(reqCmd, param);
	      		     
	    	if (p != null)
	    	{
	    		final XLogPack xp = XLogUtil.toXLogPack(p);
	    		d = new XLogData(xp, serverId);
	          
	    		d.objName = TextProxy.object.getLoadText(eTime, CastUtil.cint(xp.objHash), serverId);
	    		d.serviceName = TextProxy.service.getLoadText(eTime, CastUtil.cint(xp.service), serverId);	    		
	            
	    		vo.setTxid(Hexa32.toString32(d.p.txid));
	    		vo.setGxid(Hexa32.toString32(d.p.gxid));
	    		vo.setObjHash(d.p.objHash);
	    		// The display names on vo are looked up with today's date, while the names on d
	    		// use eTime.
	    		vo.setObjName(TextProxy.object.getLoadText(DateUtil.yyyymmdd(System.currentTimeMillis()), d.p.objHash, serverId));
	    		vo.setServerId(serverId);
	    		vo.setServiceName(TextProxy.service.getLoadText(DateUtil.yyyymmdd(System.currentTimeMillis()), d.p.service, serverId));
	    		vo.setElapsed(d.p.elapsed);
	    		vo.setCpu(d.p.cpu);
	    		vo.setSqlCount(d.p.sqlCount);
	    		vo.setSqlTime(d.p.sqlTime);	            
	    		vo.setApicallCount(d.p.apicallCount);
	    		vo.setApicallTime(d.p.apicallTime);
	    		vo.setKbytes(d.p.kbytes);	    		
	    		vo.setIpaddr(IPUtil.toString(d.p.ipaddr));
	    		vo.setStartTimeFmt(FormatUtil.print(new Date(d.p.endTime - d.p.elapsed), "HH:mm:ss.SSS"));
	    		vo.setEndTimeFmt(FormatUtil.print(new Date(d.p.endTime), "HH:mm:ss.SSS"));
	    		vo.setEndTime(d.p.endTime);
	    		vo.setError(CastUtil.cString(d.p.error));
	    		vo.setErrorMsg(d.p.error == 0? "": TextProxy.error.getLoadText(DateUtil.yyyymmdd(System.currentTimeMillis()), d.p.error, serverId));
	    		vo.setLogin(d.p.login == 0? "": TextProxy.login.getLoadText(DateUtil.yyyymmdd(System.currentTimeMillis()), d.p.login, serverId));
	    		vo.setDesc(d.p.desc == 0? "": TextProxy.desc.getLoadText(DateUtil.yyyymmdd(System.currentTimeMillis()), d.p.desc, serverId));	    		
	    	}	      
	    }  
	    catch (Throwable th)
	    {
	    	LOGGER.error(th.getMessage());
	    } finally {
	    	
	    	TcpProxy.putTcpProxy(tcp);
	    }	  	    
      
	    /**
	     * Step area
	     */
	    boolean bindSqlParam = false;
	    boolean truncated = false;
	    
	    List<XLogStepVo> xLogStepList = new ArrayList<XLogStepVo>();
	    
	    Step[] steps = XLogProxy.getProfile(eTime, txId, serverId);
	    if (steps == null) {
	    	steps = new Step[0];
	    }
	      
	    // The result has no txId, value or logSteps keys when the header or the profile is
	    // missing.
	    if (steps.length == 0 || d == null) {
	    	
	    	return dataMap;
	    }
	    
	    steps = SortUtil.sort(steps);
	    
	    // Loads the texts the steps refer to by hash before any row is rendered, so the formatting
	    // calls below can resolve them.
	    XLogUtil.loadStepText(serverId, eTime, steps);
	      
	    long tm = d.p.endTime;
	    long cpu = d.p.cpu;
	    
	    HashMap<Integer, Integer> indent = new HashMap<Integer, Integer>();
	    
	    // Step start times are offsets from the transaction start, which is endTime minus elapsed.
	    long stime = d.p.endTime - d.p.elapsed;
	    long prevTm = stime;
	    long prevCpu = 0;
	      
	    // Row "0" with an empty parent id marks the start of the transaction.
	    XLogStepVo startLogStep = new XLogStepVo();
	    startLogStep.setNumber("0");
	    startLogStep.setpId("");    
	    startLogStep.setTime(FormatUtil.print(new Date(stime), "HH:mm:ss.SSS"));	    
	    startLogStep.settGap(0);	    
	    startLogStep.setCpu(0);	    
	    startLogStep.setContents("start transaction");
	    xLogStepList.add(startLogStep);	 
	    
	    ThreadSubmitStep tsStep;
	    
	    MethodStep2 methodStep2;
	    	    
	    for (int i = 0; i < steps.length; i++) {
	    	
	    	StringBuffer sb = new StringBuffer();
	    	XLogStepVo logStep = new XLogStepVo();
	    	 	
	    	if (truncated) break;
	    		      
	    	StepSingle stepSingle = (StepSingle)steps[i];
	    	
	    	// tm becomes the absolute start of this step. tGap below is the time since the
	    	// previous step started; for the first step it is measured from the transaction start.
	    	tm = stepSingle.start_time + stime;
	    	cpu = stepSingle.start_cpu;
	    	
	    	logStep.setStepType(stepSingle.getStepType());
	    	
	    	int p1 = sb.length();
	    	String pid = CastUtil.cString(stepSingle.parent);
	    	logStep.setIndex(stepSingle.index);
	    	logStep.setParent(stepSingle.parent);
	    	logStep.setNumber(CastUtil.cString(stepSingle.index));
	    	logStep.setpId(stepSingle.parent == -1  ? "0" : pid);
	    	logStep.setTime(FormatUtil.print(new Date(tm), "HH:mm:ss.SSS"));	    	
	    	logStep.settGap(tm - prevTm);
	    	logStep.setCpu(XLogUtil.getCpuTime(stepSingle));	    	
	    	
	    	// sb is empty at this point, so lineHead is always 0 here.
	    	int lineHead = sb.length() - p1;
	    	int space = 0;
	    	// The indent depth is the parent's depth plus one, and 0 when the parent was not seen.
	    	// For example, steps 0, 1 and 2 chained as parents get depths 0, 1 and 2, and step 2
	    	// gets two leading spaces.
	    	if (indent.containsKey(stepSingle.parent)) {
	    		space = indent.get(stepSingle.parent) + 1;
	    	}
	    	
	    	indent.put(stepSingle.index, space);
	    	for (; space > 0; space--) {
	    		sb.append(" ");
	    	}
	    	
	    	String bindParam = "";
	    	SQLSumDataVO sqlSumData;
	    		    	
	    	if ( LOGGER.isDebugEnabled() ) {	    	
	    		LOGGER.debug("DashBoardServiceImpl.getXLogProfile > stepSingle.getStepType() : {}", stepSingle.getStepType());
	    	}
	    		     
	    	// Dispatches on the step type code, with the kind noted on each case. Unlisted types
	    	// leave contents holding only the indent.
	    	switch (stepSingle.getStepType())
	    	{            
	    		case 1: // METHOD
	    			XLogServiceUtil.toString(sb, (MethodStep)stepSingle);
	    		break;
	    		
	    		case 8: // SQL2
	    		case 16: // SQL3
	    		case 2: // SQL
		    		
	    			SqlStep sql = (SqlStep)stepSingle;
		    		// Bind values are rendered inline only if the user's SQL-parameter permission
		    		// is "Y". Once set, the flag stays on for the remaining steps.
		    		if ("Y".equals(authenticationInfo.getSqlParmAuthYn())) {
		    			bindSqlParam = true;
		    		}
	    			XLogServiceUtil.toString(sb, (SqlStep)stepSingle, serverId, lineHead, bindSqlParam);
	    		    		  
	    			if (sql.error != 0) {
	    				sb.append(" ").append(TextProxy.error.getText(sql.error));
	    		    }
	    			
	    			// Each SQL step gets its own summary with execs and binds of 1 and its own
	    			// elapsed time. Repeated statements are not merged here.
	    			sqlSumData = new SQLSumDataVO();
	    			sqlSumData.hash = sql.hash;
	    			sqlSumData.sqlText = TextProxy.sql.getText(sql.hash);
	    			sqlSumData.execs++;
	    			sqlSumData.execTime += sql.elapsed;
	    			sqlSumData.binds++;	    			
	    			
	    			// A step without bind parameters shows "[No Value]" in place of a null.
	    			if(sql.param == null) {
	    				bindParam = "[No Value]";
	    			} else {		    				
	    				bindParam = sql.param;
	    			}	    			
	    			sqlSumData.bindParam = bindParam;
	    			logStep.setSqlSumData(sqlSumData);	    				    		
	    			
	    			if ( LOGGER.isDebugEnabled() ) {
	    		    	LOGGER.debug("DashBoardServiceImpl.getXLogProfile > bindParam : {}", bindParam);
	    		    }   			
	    		break;
	    		
	    		case 3: // MESSAGE
	    			XLogServiceUtil.toString(sb, (MessageStep)stepSingle);

	    		break;
	    		
	    		case 5: // SOCKET
	    		      
	    			SocketStep socket = (SocketStep)stepSingle;
	    			XLogServiceUtil.toString(sb, socket);
	    		    		      
	    			if (socket.error != 0) {
	    				sb.append(TextProxy.error.getText(socket.error));	    			
	    		    }
	    		break;
	    		
	    		case 6: // APICALL
		    		      
	    			ApiCallStep apicall = (ApiCallStep)stepSingle;
	    			XLogServiceUtil.toString(sb, apicall);
		    		      
	    			if (apicall.error != 0) {
	    				sb.append(TextProxy.error.getText(apicall.error));	    		        
	    		    }
		    		      
	    			// The callee's transaction id is kept so the client can open the profile of
	    			// the called transaction.
	    			logStep.setTxid(Hexa32.toString32(apicall.txid));
	    		break;
	          		          		          		          		          
	    		case 7: // THREAD_SUBMIT
	  	    		
	    			tsStep = (ThreadSubmitStep)stepSingle;
	    			XLogServiceUtil.toString(sb, tsStep);
	    			
	    			if (tsStep.error != 0) {
	    				sb.append(TextProxy.error.getText(tsStep.error));
	    		    }
	    		break;
	    		
	    		case 9: // HASHED_MESSAGE
	    			XLogServiceUtil.toString(sb, (HashedMessageStep)stepSingle);
		    		      
	    		break;
	    		
	    		case 10: // METHOD2
	    			XLogServiceUtil.toString(sb, (MethodStep)stepSingle);
	    			methodStep2 = (MethodStep2)stepSingle;
		    		      
	    			if (methodStep2.error != 0) {
	    				sb.append(" ").append(TextProxy.error.getText(methodStep2.error));
	    		    }
	    		break;
	    		
	    		case 12: // DUMP
	    			XLogServiceUtil.toString(sb, (DumpStep)stepSingle, lineHead);
	    		break;
	    			
	    		default:
	    		    
	    		break;		    		    
	    	}	    		   
	    	
	    	// These are kept so that the end row can report the gap and CPU time since the last
	    	// step.
	    	prevCpu = cpu;
	    	prevTm = tm;
	    	
	    	logStep.setContents(sb.toString());	    	
	    	xLogStepList.add(logStep);
	    }
	      
	    if (CastUtil.cint(vo.getError()) != 0) {
	    	
	    	XLogStepVo errorLogStep = new XLogStepVo();	    	
	    	// The 'X' step type marks this as the synthetic error row, whose text is the error
	    	// message resolved for the header.
	    	byte t = (byte)'X';
	    	
	    	if (!truncated) {
	            tm = d.p.endTime;
	            cpu = d.p.cpu;
	  
	            errorLogStep.setNumber("0");
	            errorLogStep.setpId("");	           
	            errorLogStep.setTime("");	            
	            errorLogStep.setStepType(t);
	            errorLogStep.setContents(vo.getErrorMsg());
	            xLogStepList.add(errorLogStep);	           
	      	}
	    } 
	          
	    // The end row's gap runs from the last step's start to the transaction end. Its CPU is
	    // total CPU minus the last step's start CPU, or the whole CPU when there were no steps.
	    XLogStepVo endLogStep = new XLogStepVo();
	    
	    if (!truncated) {
	    	
            tm = d.p.endTime;
            cpu = d.p.cpu;
            
            endLogStep.setNumber("0");
            endLogStep.setpId("");                                    
            endLogStep.setTime(FormatUtil.print(new Date(tm), "HH:mm:ss.SSS"));            
            endLogStep.settGap(tm - prevTm);
            endLogStep.setCpu(cpu - prevCpu);
            endLogStep.setContents("  end of transaction");
            
            xLogStepList.add(endLogStep);                  
    	}
		      
		dataMap.put("txId", Hexa32.toString32(txId));
		dataMap.put("value", vo);
		dataMap.put("logSteps", xLogStepList);
				
		return dataMap;
	}
	
	
	/**
	 * Returns the full profile text of one transaction, as rendered by ProfileText.getFullProfile.
	 * On any failure, or when the header is not found, the result is an empty string.
	 */
	@Override	
	public String getXLogProfileText(int serverId, long txId, String xTyp, String eTime) throws Exception {
		
		if ( LOGGER.isDebugEnabled() ) {			
			LOGGER.debug("DashBoardServiceImpl.getXLogProfileText");
		}
		
		/**
		 * Header area
		 */
		XLogData d = null;											 	
		TcpProxy tcp = null;
		
		String rtnVal = ""; 
		
	    try 
	    {	      
	    	tcp = TcpProxy.getTcpProxy(serverId);
	    	MapPack param = new MapPack();
	    	param.put("date", eTime);
	      		      
	    	String reqCmd;	      
	    	if ("gx".equals(xTyp)) {
	    		param.put("gxid", txId);
	    		reqCmd = "XLOG_READ_BY_GXID";
	    	} else {
	    		param.put("txid", txId);
	    		reqCmd = "XLOG_READ_BY_TXID";
	    	}
	      		      
	    	final Pack p = tcp.getSingle(reqCmd, param);
	      		     
	    	if (p != null) {
	    		
	    		final XLogPack xp = XLogUtil.toXLogPack(p);
	    		
	    		// Steps are read with txId even when the header was looked up by gxid.
	    		Step[] steps = XLogProxy.getProfile(eTime, txId, serverId);
	    		
	    		d = new XLogData(xp, serverId);
	          
	    		if(d !=null) {
	            
	    			//profileText 구하기
	    			rtnVal = ProfileText.getFullProfile(eTime, d, steps, serverId, true);
	    		}
	    		
	    	}  
	    }
	    catch (Throwable th)
	    {
	    	LOGGER.error(th.getMessage());
	    } finally {
	    	
	    	TcpProxy.putTcpProxy(tcp);
	    }
	    
	    return rtnVal;
	    
	}
	  
	/**
	 * Returns one XLogFlowVo per transaction found by txid or gxid. Each one carries its SQL, API
	 * call, thread-submit and summary steps as maps, for drawing the call flow between services.
	 */
	@Override
	public List<XLogFlowVo> getXLogFlow(int serverId, long txId, String xTyp, long eTime) throws Exception {

		if ( LOGGER.isDebugEnabled() ) {		
			LOGGER.debug("DashBoardServiceImpl.getXLogFlow");		
		}
		
		List<XLogFlowVo> dataList = new LinkedList<XLogFlowVo>();     
	    
	    TcpProxy tcp = null;
	    		   
	    try {		    	
	    	tcp = TcpProxy.getTcpProxy(serverId);		    		    
	    	MapPack param = new MapPack();		    	
	    	param.put("date", DateUtil.yyyymmdd(eTime));		    	
	    	String reqCmd;     	
	    	if ("gx".equals(xTyp)) {		    		
	    		param.put("gxid", txId);		    		
	    		reqCmd = "XLOG_READ_BY_GXID";		    		
	    	} else {		    		
	    		param.put("txid", txId);		    		
	    		reqCmd = "XLOG_READ_BY_TXID";		    		
	    	}		    		      		     
	    	// A gxid lookup can return several transactions, one pack each, and all of them are
	    	// turned into rows.
	    	List<Pack> packList = tcp.process(reqCmd, param);		    	
	    	for(int i=0; i<packList.size(); i++) {		    		
	    		
	    		XLogFlowVo vo = new XLogFlowVo();
	  
	    		Pack p = packList.get(i);				
	    		final XLogPack xp = XLogUtil.toXLogPack(p);
	      		      
	    		String objName = TextProxy.object.getLoadText(DateUtil.yyyymmdd(eTime), xp.objHash, serverId);
	    		String serviceName = TextProxy.service.getLoadText(DateUtil.yyyymmdd(eTime), xp.service, serverId);
	      		      
	    		vo.setObjName(objName);		    		
	    		vo.setServiceName(serviceName);		    		
	    		vo.setElapsed(xp.elapsed);		    		
	    		vo.setTxid(Hexa32.toString32(xp.txid));		    		
	    		vo.setGxid(Hexa32.toString32(xp.gxid));		    		
	    		vo.setEndTime(xp.endTime);		    		
	    		vo.setIpaddr(IPUtil.toString(xp.ipaddr));		    		
	    		vo.setServerId(serverId);		    
	    		// Country and city are filled in only when the pack carries a country code.
	    		if (StringUtil.isNotEmpty(xp.countryCode)) {		    			
	    			vo.setCountry(CountryCode.getCountryName(xp.countryCode));		    			
	    			vo.setCity(TextProxy.city.getLoadText(DateUtil.yyyymmdd(eTime), xp.city, serverId));		    			
	    		}		
	    		// Each transaction needs a second request on the same proxy to fetch its full
	    		// profile. The blob is decoded into steps, and steps for which stepToMap returns
	    		// null are dropped.
	    		MapPack param2 = new MapPack();		    		
	    		param2.put("date", DateUtil.yyyymmdd(eTime));		    		
	    		param2.put("txid", xp.txid);		    		
	    		final int serverIdF = serverId;		    		
	    		final long eTimeF = eTime;		    		
	    		final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();		    		
	    		tcp.process("TRANX_PROFILE_FULL", param2, new INetReader() {		    		    
	    			public void process(DataInputX in) throws IOException {		    				  
	    				byte[] buff = in.readBlob();		    				
	    				Step[] steps = Step.toObjects(buff);		    				  
	    				for (Step step : steps) {		    			    
	    					Map<String, Object> stepMap = stepToMap(step, serverIdF, eTimeF);		    			        
	    					if (stepMap != null) {		    			          
	    						list.add(stepMap);		    			        
	    					}		    			   
	    				}		    		  
	    			}		    		
	    		});		    		
	    		vo.setStep(list);	    		
	    		dataList.add(vo);	    		
	    	}	    	
	    } catch (Exception e) {		    
	    	if(LOGGER.isInfoEnabled()) {		    	
	    		LOGGER.info("DashBoardServiceImpl.getXLogFlow exception ", e);		    	
	    	}		    		    
	    	if(LOGGER.isErrorEnabled()) {		    	
	    		LOGGER.error("DashBoardServiceImpl.getXLogFlow exception:" + e.getMessage());		    	
	    	}		    		    									
	    } finally {		    	
	    	TcpProxy.putTcpProxy(tcp);		    				 				
	    }		
	    		return dataList;		 
	}
	
	 /**
	  * =============================================
	  *      Tranx Profile 전체
	  * =============================================
	  */
	public static void stepTextRead(Step step, int serverId, String eTime) {
		
		    final int serverIdF = serverId;
		    final String eTimeF = eTime;
		    
		    switch (step.getStepType())
		    {    
			      case 1: // METHOD

			    	  MethodStep methodstep = (MethodStep)step;          
			    	  TextProxy.method.getLoadText(eTime, methodstep.hash, serverId);
			      break;

			      case 2: // SQL
			      case 8: // SQL2
			      case 16: // SQL3
			    	  
			    	  SqlStep sqlstep = (SqlStep)step;
			    	  TextProxy.sql_tables.getLoadText(eTime, sqlstep.hash, serverIdF);
			    	  TextProxy.sql.getLoadText(eTime, sqlstep.hash, serverIdF);

			      break;
			      
			      case 7: // THREAD_SUBMIT

			    	  ThreadSubmitStep tsStep = (ThreadSubmitStep)step;       	    		    	    		    
			    	  TcpProxy tcp = null;
			    	  
			    	  try {
			    		  tcp = TcpProxy.getTcpProxy(serverIdF);
				    	  MapPack param = new MapPack();
				          param.put("date", eTime);
				          param.put("txid", tsStep.txid);
				    	    	    	  
			    		  tcp.process("TRANX_PROFILE_FULL", param, new INetReader()
					            {
					              public void process(DataInputX in) throws IOException {
					                byte[] buff = in.readBlob();
					                Step[] steps = Step.toObjects(buff);
					                
					                // A profile blob that decodes to no steps ends the recursion
					                // for that branch.
					                if (steps == null) return;
					                
					                for (Step step : steps) {
					                  DashBoardServiceImpl.stepTextRead(step, serverIdF, eTimeF);
					                }
					              }
					            });
			    		  
			    	  } catch(Exception e) {			    		  
			    		  if(LOGGER.isErrorEnabled()) {
			    			  LOGGER.error("DashBoardServiceImpl.stepTextRead : {}", e.getMessage());
			    		  }			    		  
			    	  } finally {			    		  
			    		  TcpProxy.putTcpProxy(tcp);			    		  
			    	  }			    	  			    	  

			      break;

			      case 21: // SQL_SUM
				    	  
			    	  SqlSum sqlsum = (SqlSum)step;
			    	  TextProxy.sql_tables.getLoadText(eTime, sqlsum.hash, serverIdF);
			    	  TextProxy.sql.getLoadText(eTime, sqlsum.hash, serverIdF);

			      break;

			      case 43: // APICALL_SUM

			    	  ApiCallSum apicallsum = (ApiCallSum)step;          
			    	  TextProxy.apicall.getLoadText(eTime, apicallsum.hash, serverIdF);     

			      break;
			      
			      case 6: // APICALL

			    	  ApiCallStep apicallstep = (ApiCallStep)step;          
			    	  TextProxy.apicall.getLoadText(eTime, apicallstep.hash, serverIdF);     

			      break;			      
			      
		    }
		    
	}


	
	/**
	 * Converts SQL, API call, thread-submit and summary steps into maps for the flow view and
	 * returns null for every other type. For thread-submit steps it fetches the child profile and
	 * converts its steps recursively.
	 */
	public static Map<String, Object> stepToMap(Step step, int serverId, long eTime) {
    
    	Map<String, Object> dataMap = null;
    	    	
		final int serverIdF = serverId;
		final long eTimeF = eTime;
		
		String table = "";
		String sql = "";
	  
		switch (step.getStepType())
		{	    
			case 8: // SQL2
			case 16: // SQL3
			case 2: // SQL
			    		
					SqlStep sqlstep = (SqlStep)step;
					table = TextProxy.sql_tables.getLoadText(DateUtil.yyyymmdd(eTime), sqlstep.hash, serverIdF);      
					// The SQL text is trimmed, so this step type throws if the lookup returns
					// null.
					sql = TextProxy.sql.getLoadText(DateUtil.yyyymmdd(eTime), sqlstep.hash, serverIdF).trim();	      
					dataMap = new HashMap<String, Object>();	      
					dataMap.put("index", sqlstep.index);	      
					dataMap.put("parent", sqlstep.parent);	      
					dataMap.put("hash", sqlstep.hash);	      
					dataMap.put("name", table);	      
					dataMap.put("elapsed", sqlstep.elapsed);	      
					dataMap.put("error", sqlstep.error);	      
					dataMap.put("sql", sql);	      
					dataMap.put("param", sqlstep.param);      
					dataMap.put("stepType", step.getStepType());	
			
			break;


			case 6: // APICALL
				      
					ApiCallStep apicallstep = (ApiCallStep)step;	      
					dataMap = new HashMap<String, Object>();	      
					
					dataMap.put("txid", Hexa32.toString32(apicallstep.txid));
					dataMap.put("index", apicallstep.index);	      
					dataMap.put("parent", apicallstep.parent);	      
					dataMap.put("hash", apicallstep.hash);	      
					dataMap.put("name", TextProxy.apicall.getLoadText(DateUtil.yyyymmdd(eTime), apicallstep.hash, serverIdF));     
					dataMap.put("elapsed", apicallstep.elapsed);	      
					dataMap.put("error", apicallstep.error);
					dataMap.put("stepType", step.getStepType());	      
				
			break;
					
			case 7: // THREAD_SUBMIT
				
					ThreadSubmitStep tsStep = (ThreadSubmitStep)step;
					
					// The proxy is borrowed outside the try, but the finally block still returns
					// it after the child profile is read.
					TcpProxy tcp = TcpProxy.getTcpProxy(serverIdF);
											
					dataMap = new HashMap<String, Object>();					    	    
					
					try {
						
						MapPack param = new MapPack();
						param.put("date", DateUtil.yyyymmdd(eTime));
						param.put("txid", tsStep.txid);
						
						final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
											
						tcp.process("TRANX_PROFILE_FULL", param, new INetReader()
				        {
				          public void process(DataInputX in) throws IOException {
				            byte[] buff = in.readBlob();
				            Step[] steps = Step.toObjects(buff);
				            
				            if (steps == null) return;
				            
				            for (Step step : steps) {
				              // Child steps of unsupported types are added as null entries here,
				              // unlike in getXLogFlow, which drops them.
				              dataList.add(DashBoardServiceImpl.stepToMap(step, serverIdF, eTimeF));
				            }
				          }
				        });
						
						dataMap.put("txid", Hexa32.toString32(tsStep.txid));
						dataMap.put("elapsed", tsStep.elapsed);
						dataMap.put("step", dataList);				
						dataMap.put("stepType", step.getStepType());
						
					} catch(Exception e) {			    		  
			    		  // After a failure the map may hold none of the keys set below, and the
			    		  // empty map is still returned.
			    		  e.printStackTrace();			    		  
					} finally {
						TcpProxy.putTcpProxy(tcp);
					}					
					
			break;
					
			case 21: // SQL_SUM

					SqlSum sqlsum = (SqlSum)step;
					table = TextProxy.sql_tables.getLoadText(DateUtil.yyyymmdd(eTime), sqlsum.hash, serverIdF);      
					sql = TextProxy.sql.getLoadText(DateUtil.yyyymmdd(eTime), sqlsum.hash, serverIdF).trim();   
					dataMap = new HashMap<String, Object>();		  
					dataMap.put("hash", sqlsum.hash);	
					dataMap.put("name", table);		  
					dataMap.put("count", sqlsum.count);		  
					dataMap.put("elapsed", sqlsum.elapsed);		  
					dataMap.put("error", sqlsum.error);		  
					dataMap.put("sql", sql);
					dataMap.put("stepType", step.getStepType());
		
			break;
					
			case 43: // APICALL_SUM
					
					ApiCallSum apicallsum = (ApiCallSum)step;
					
					dataMap = new HashMap<String, Object>();		  
					dataMap.put("hash", apicallsum.hash);		  
					dataMap.put("name", TextProxy.apicall.getLoadText(DateUtil.yyyymmdd(eTime), apicallsum.hash, serverIdF));     
					dataMap.put("count", apicallsum.count);		  
					dataMap.put("elapsed", apicallsum.elapsed);		  
					dataMap.put("error", apicallsum.error);
					dataMap.put("stepType", step.getStepType());

			break;				
			
		}
	    	return dataMap;
	    }
	
	/**
	 * Builds today's per-slot totals for a metric from the trend table, summed into buckets of the
	 * given interval. The array is cut at the last filled slot.
	 */
	@Override
	public LinkedHashMap<String,Object> selectTrendList(String metricId, List<NodeVO> nodeList, long interval) throws Exception {

		if ( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("DashBoardServiceImpl.selectTrendList");
		}

		LinkedHashMap<String,Object> dataMap = new LinkedHashMap<String, Object>();

		List<Integer> objHashs = new ArrayList<Integer>();

		for (NodeVO node : nodeList) {
			objHashs.add(node.getNodeId());
		}

		try {

			Map<String, Object> cond = new HashMap<String, Object>();
			cond.put("metricId", metricId);
			cond.put("yyyymmdd", DateUtil.yyyymmdd(System.currentTimeMillis()));
			cond.put("objHashs", objHashs);

			List<TrendStatsVO> trends = dashBoardDao.selectTrendList(cond);

			// One slot per interval in a day: 288 for five minutes, 24 for one hour.
			long[] timeDatas = new long[(int) (86400000L / interval)];

			int lastIndex = 0;
			
			if (trends != null) {
				
				int index = 0;
				long time = 0;			
				// Rows with the same timestamp collapse into one entry, and the later row's
				// average replaces the earlier one.
				LinkedHashMap<Long, Double> valueMap = new LinkedHashMap<Long, Double>();

				for (int i = 0; i < trends.size(); i++) {
					time = trends.get(i).getTrendDt().getTime();						
					valueMap.put(time, trends.get(i).getAvgVal());	
				}

				Iterator<Long> itr = valueMap.keySet().iterator();				

				while (itr.hasNext()) {

					time = itr.next();
					// Converts the timestamp to its time-of-day offset and divides by the
					// interval. For example, 10:07 is 36,420,000 ms, which with 300,000 ms buckets
					// falls into slot 121.
					index = (int) (DateUtil.getDateMillis(time) / interval);
					// The compound add into a long array truncates the double: 2.7 added to an
					// empty slot stores 2.
					timeDatas[index] += valueMap.get(time);

					if (lastIndex < index) {
						lastIndex = index;
					}
				}

				// With data present the array has at least one slot. With null trends lastIndex
				// stays 0, and the result is an empty array.
				if (lastIndex == 0) {
					lastIndex = 1;
				}
			}

			// The copy takes slots 0 to lastIndex - 1. For example, lastIndex 121 yields 121
			// values, and the bucket at index 121 itself is not copied.
			long[] realTimeDatas = new long[lastIndex];

			System.arraycopy(timeDatas, 0, realTimeDatas, 0, lastIndex);

			dataMap.put("value", realTimeDatas);

		} catch (Exception e) {

			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("DashBoardServiceImpl.selectTrendList.exception ", e);
			}

			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("DashBoardServiceImpl.selectTrendList.exception:" + e.getMessage());
			}
		}
		return dataMap;
	}
	
	/**
	 * Same bucketing as selectTrendList, but for a given date and from selectLoadTrendList. The
	 * array always keeps its full length, so an empty day still returns 288 or 24 zeros.
	 */
	@Override
	public LinkedHashMap<String,Object> selectLoadTrendList(String metricId, String yyyymmdd, List<NodeVO> nodeList, long interval) throws Exception {

		if ( LOGGER.isDebugEnabled() ) {
			LOGGER.debug("DashBoardServiceImpl.selectTrendList");
		}

		LinkedHashMap<String,Object> dataMap = new LinkedHashMap<String, Object>();

		List<Integer> objHashs = new ArrayList<Integer>();

		for (NodeVO node : nodeList) {
			objHashs.add(node.getNodeId());
		}

		try {

			Map<String, Object> cond = new HashMap<String, Object>();
			cond.put("metricId", metricId);
			cond.put("yyyymmdd", yyyymmdd);
			cond.put("objHashs", objHashs);

			List<TrendStatsVO> trends = dashBoardDao.selectLoadTrendList(cond);

			long[] realTimeDatas = new long[(int) (86400000L / interval)];

			if (trends != null) {
				
				int index = 0;
				long time = 0;			
				LinkedHashMap<Long, Double> valueMap = new LinkedHashMap<Long, Double>();

				for (int i = 0; i < trends.size(); i++) {
					time = trends.get(i).getTrendDt().getTime();						
					valueMap.put(time, trends.get(i).getAvgVal());	
				}

				Iterator<Long> itr = valueMap.keySet().iterator();

				while (itr.hasNext()) {
					time = itr.next();
					index = (int) (DateUtil.getDateMillis(time) / interval);
					realTimeDatas[index] += valueMap.get(time);
				}
			}
			
			dataMap.put("value", realTimeDatas);

		} catch (Exception e) {

			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("DashBoardServiceImpl.selectLoadTrendList.exception ", e);
			}

			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("DashBoardServiceImpl.selectLoadTrendList.exception:" + e.getMessage());
			}
		}
		return dataMap;
	}
		
	/**
	 * Returns one daily five-minute series per node, summed from the trend table's sumVal for the
	 * given date. Each series is cut at its last filled slot and labelled with the node's id and
	 * name.
	 */
	@Override
    public List<LinkedHashMap<String, Object>> getLoadCounter(final List<NodeVO> nodeList, final String yyyymmdd, final String counter) throws Exception {
		    	
    	if(LOGGER.isDebugEnabled()) {
    		LOGGER.debug("DashBoardServiceImpl.getLoadCounter");   		
    	}
    	
    	// Maps the node id string to its name so each series can be labelled after the node ids
    	// come back from grouping.
    	Map<String, Object> objHashInfo = new HashMap<String, Object>(); 
    	
    	List<String> objHashs = new ArrayList<String>(); 
    	
    	for(NodeVO node : nodeList) {
			String svrId = String.valueOf(node.getSvrId());
			String nodeId = String.valueOf(node.getNodeId());
			String nodeNm = String.valueOf(node.getNodeNm());
			objHashs.add(new StringBuilder(String.valueOf(svrId)).append("/").append(nodeId).toString());
			objHashInfo.put(nodeId, nodeNm);
    	}   	
    	
    	List<Integer> serverIdsList = new ArrayList<Integer>();
    	List<List<Integer>> objHashIdsList = new ArrayList<List<Integer>>();    	
    	
    	Map<Integer, List<Integer>> parList = CmmUtil.getParamServIdsNodeIds2(objHashs);

		for(Integer key : parList.keySet()) {
			serverIdsList.add(key);
			objHashIdsList.add(parList.get(key));
		}
		
		List<LinkedHashMap<String, Object>> dataList = new ArrayList<LinkedHashMap<String, Object>>();
    	  	
		for(int i = 0; i < serverIdsList.size(); i++ ) {
						
			ListValue objHashList = new ListValue();
							
			Iterator<Integer> x = objHashIdsList.get(i).iterator();
							
			while (x.hasNext())
			{
				objHashList.add(x.next().intValue());
			}
			
			try {								
				for (int j = 0; j < objHashList.size() ; j++) {
					
					Map<String, Object> cond = new HashMap<String, Object>(); 
					cond.put("metricId", counter);
					cond.put("yyyymmdd", yyyymmdd);
					// Unlike selectTrendList, this queries one node at a time, passing the node id
					// as the single objHash.
					cond.put("objHash", CastUtil.cString(objHashList.get(j)));
					
					List<TrendStatsVO> trends = dashBoardDao.selectTrendList(cond);					
					
					LinkedHashMap<Long, Integer> valueMap = new LinkedHashMap<Long, Integer>();
				
					for (int k = 0; k < trends.size(); k++) {								
						Date trendDt  = trends.get(k).getTrendDt();
						valueMap.put(CastUtil.cLong(trendDt.getTime()), CastUtil.cInteger(trends.get(k).getSumVal())); //valueMap에 키, 밸류 순서대로 쌓음
											
					}
					
					int lastIndex = 0;				
					Iterator<Long> itr = valueMap.keySet().iterator();
					// 하루를 5분 단위로 나눈 구간
					long[] timeDatas = new long[288];
					
					while (itr.hasNext()) { 
						long time = itr.next();
						
						int index = (int) (DateUtil.getDateMillis(time) / 300000L);
						timeDatas[index] += valueMap.get(time);
						
						if (lastIndex < index) {
							lastIndex = index;
						}
						
						if (lastIndex == 0) {
							lastIndex = 1;
						}
					}					
					
					// The same cut as in selectTrendList applies: a node without rows yields an
					// empty array, and the bucket at lastIndex is left out.
					long[] realTimeDatas = new long[lastIndex];
					
					System.arraycopy(timeDatas, 0, realTimeDatas, 0, lastIndex);				
					
	        		LinkedHashMap<String, Object> info = new LinkedHashMap<String, Object>();
	        		info.put("nodeId", objHashList.get(j) );
	        		info.put("nodeNm", objHashInfo.get(CastUtil.cString(objHashList.get(j))));
	        		info.put("list", realTimeDatas);
	        			        			        
	        		dataList.add(info);					
				}
			} catch (Throwable t) {   
				
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("DashBoardServiceImpl.getLoadCounter exception ", t);
				}				 
				
				if(LOGGER.isErrorEnabled()) {
					LOGGER.error("DashBoardServiceImpl.getLoadCounter exception:" + t.getMessage());
				}									

			}
	            			
		}
		
    	return dataList;
    }
	
    /**
     * Polls the realtime transaction stream of each server with TRANX_REAL_TIME_GROUP. It returns
     * {endTime, elapsed, error} points plus the loop/index cursor that the caller sends back on
     * its next poll.
     */
    @Override
    public LinkedHashMap<String,Object> getXLogData(List<NodeVO> nodeList , String index, String loop, String counter, Boolean errorFilter) {

    	if(LOGGER.isDebugEnabled()) {
    		LOGGER.debug("DashBoardService.getXLogData");    		
    	}

    	List<String> objHashs = new ArrayList<String>();
    	for(NodeVO node : nodeList) {
    		objHashs.add(new StringBuffer().append(String.valueOf(node.getSvrId())).append("/").append(String.valueOf(node.getNodeId())).toString());
    	}  	    	    
    	
    	List<Integer> serverIdsList = new ArrayList<Integer>();
    	List<ListValue> objHashIdsList = new ArrayList<ListValue>();

    	Map<Integer, List<Integer>> parList = CmmUtil.getParamServIdsNodeIds2(objHashs);

		for(Integer key : parList.keySet()) {
			serverIdsList.add(key);
			ListValue tempList = new ListValue();
			
			for(int i = 0; i< parList.get(key).size(); i++ ) {
				tempList.add(parList.get(key).get(i));
			}
			
			objHashIdsList.add(tempList);
		}
                		    		    	
		List<LinkedHashMap<String,Object>> dataList = new LinkedList<LinkedHashMap<String,Object>>();
		LinkedHashMap<String,Object> dataMap = new LinkedHashMap<String,Object>();
		Map<Integer,MapPack> paramMap = new HashMap<Integer, MapPack>();
		
		dataMap.put("loop", "");
		dataMap.put("index", "");
		dataMap.put("list", dataList);
		
		for(int i = 0; i < serverIdsList.size(); i++ ) {
			
			int serverId = serverIdsList.get(i);
			
			TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
			
			try {
				
        		MapPack param = paramMap.get(serverId);
    	        	    	        	
        		if(param == null) {
        			param = new MapPack();
        		}
        		
				// An empty loop or index is not sent. A non-empty value is parsed with
				// CastUtil.cint and resumes the stream from that cursor.
				if(!("").equals(loop)) {
					param.put("loop", CastUtil.cint(loop));
				}
			
				if(!("").equals(index)) {
					param.put("index", CastUtil.cint(index));	
				}	
	
				param.put("objHash", objHashIdsList.get(i));
				// limit 0 is sent with every request.
				param.put("limit", 0L);
	
    	        dataMap.put("list", dataList);
    	        
    	        List<Pack> packList = tcp.process("TRANX_REAL_TIME_GROUP", param);
    	        			
    			for (Pack p : packList)
        	    {
    				LinkedHashMap<String,Object> value2 = new LinkedHashMap<String,Object>() ;
    				
    				// 10 : 다음 조회 위치(loop, index)를 담은 MapPack
        			if (p.getPackType() == 10)
        			{
        				// With several servers, each server's cursor overwrites the previous one,
        				// so the returned loop and index belong to the last server that sent one.
        				MapPack mp = (MapPack) p;
        				dataMap.put("loop", mp.get("loop"));
        				dataMap.put("index", mp.get("index"));
        			}
        			else
        			{
        				XLogPack x = XLogUtil
        				.toXLogPack(p);

        				value2.put("endTime", x.endTime);

        				if("svc".equals(counter)) {        				
        					value2.put("elapsed", x.elapsed);        					
        				} else if("cpu".equals(counter)) {        				
        					value2.put("elapsed", x.cpu);        					
        				} else if("sql".equals(counter)) {        				
        					value2.put("elapsed", x.sqlTime);        					
        				} else {       					
        					value2.put("elapsed", x.elapsed);        					
        				}

        				// Error is reduced to a 0/1 flag for the client.
        				value2.put("error", x.error == 0 ? 0 : 1);

        				dataList.add(value2);
        			}
        		}
			} catch(Exception e){
				if(LOGGER.isErrorEnabled()) {
					LOGGER.error(e.getMessage());
				}
			} finally {
				TcpProxy.putTcpProxy(tcp);
			}	
			
			List<LinkedHashMap<String,Object>> resultDatas = new ArrayList<LinkedHashMap<String,Object>>();
			
			// The error filter keeps rows with a flag above 0. It is re-run over all rows gathered
			// so far after each server, so the final list covers every server.
			if(errorFilter) {
						
				for(LinkedHashMap<String,Object> data : dataList){			
				
					int error = CastUtil.cint(data.get("error"));	
					
					if( error > 0 ) {
						resultDatas.add(data);
					}			
				} 
			} else {
				resultDatas = dataList;			
			}		
			
			dataMap.put("list", resultDatas);		
		}

		return dataMap;
    }
    
    /**
     * 부하 X-LOG LOAD 모아보기 조회
     */
	@Override
	public List<LinkedHashMap<String,Object>> getXLogLoadData(List<NodeVO> nodeList , long sTime , long eTime , String counter, Boolean errorFilter ) {

    	if(LOGGER.isDebugEnabled()) {
    		LOGGER.debug("DashBoardService.getXLogLoadData");
    	}

    	List<String> objHashs = new ArrayList<String>();
    	for(NodeVO node : nodeList) {
    		objHashs.add(new StringBuffer().append(String.valueOf(node.getSvrId())).append("/").append(String.valueOf(node.getNodeId())).toString());
    	}

    	List<Integer> serverIdsList = new ArrayList<Integer>();
    	List<ListValue> objHashIdsList = new ArrayList<ListValue>();
    	
    	Map<Integer, List<Integer>> parList = CmmUtil.getParamServIdsNodeIds2(objHashs);

		for(Integer key : parList.keySet()) {
			serverIdsList.add(key);
			ListValue tempList = new ListValue();
			
			for(int i = 0; i< parList.get(key).size(); i++ ) {
				tempList.add(parList.get(key).get(i));
			}
			
			objHashIdsList.add(tempList);
		}
    	
		List<LinkedHashMap<String,Object>> dataList = new LinkedList<LinkedHashMap<String,Object>>();
		List<LinkedHashMap<String,Object>> resultDatas = new ArrayList<LinkedHashMap<String,Object>>();
		
		for(int i = 0; i < serverIdsList.size(); i++ ) {
			
			int serverId = serverIdsList.get(i);
			TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
			
			try {
				
        		MapPack param = new MapPack();
				
	    		// The storage date comes from sTime, so the request names the day on which the
	    		// window starts.
	    		String date = DateUtil.yyyymmdd(sTime);
	    		
	    		param.put("date", date);
	    		param.put("stime", sTime);	
	    		param.put("etime", eTime);
	    		param.put("objHash", objHashIdsList.get(i));
	    		
	    		List<Pack> packList = tcp.process("TRANX_LOAD_TIME_GROUP", param);

	    		for (Pack p : packList) {
	    			
	    			
					LinkedHashMap<String,Object> value4 = new LinkedHashMap<String,Object>();

	    			XLogPack x = XLogUtil.toXLogPack(p);
					
					value4.put("endTime", x.endTime);
					
					if("svc".equals(counter)) {        				
						value4.put("elapsed", x.elapsed);        					
					} else if("cpu".equals(counter)) {        				
						value4.put("elapsed", x.cpu);        					
					} else if("sql".equals(counter)) {        				
						value4.put("elapsed", x.sqlTime);        					
					} else {       					
						value4.put("elapsed", x.elapsed);        					
					}		    				    			
					
					value4.put("error", x.error == 0 ? 0 : 1);
					
					dataList.add(value4);
	    			
	    		}
    		} catch(Exception e){
    			
    			if(LOGGER.isErrorEnabled()) {
    				LOGGER.error(e.getMessage());
    			}
    						
    		} finally {
    			
    			TcpProxy.putTcpProxy(tcp);
    		}
			
			if(errorFilter) {
				
				// dataList 는 누적되므로 매번 새로 걸러낸다
				resultDatas = new ArrayList<LinkedHashMap<String,Object>>();
			
				for(LinkedHashMap<String,Object> data : dataList){			
				
					int error = CastUtil.cint(data.get("error"));	
					
					if( error != 0 ) {
						resultDatas.add(data);
					}			
				} 
			} else {
				resultDatas = dataList;
			}
		} 

		return resultDatas;
    }    
        
    
    @Override
    public List<EventHistInfoVO> selectExceptionList( Map<String, Object> paramMap ) throws Exception{
    	return dashBoardDao.selectExceptionList(paramMap);
    }

    /**
     * Keeps the text after the last '/': "/host/tomcat1" becomes "tomcat1", and a name without a
     * slash is returned unchanged.
     */
    String simpleName(String name) {
    	int pos = name.lastIndexOf('/');
    	return pos == -1 ? name : name.substring(pos + 1);
    }
    
    /**
     * Needs at least three segments, counting the empty one before a leading '/'. For example,
     * "/host/app/ds1" splits into four parts and becomes "app.ds1", while "app/ds1" has only two
     * and is returned as is.
     */
    String simpleName2(String name) {
    	
    	String[] parts = name.split("/");
    	
    	int size = parts.length;
    	
    	if ( size > 2 ) {
    		
    		return new StringBuilder(String.valueOf(parts[size-2])).append(".").append(parts[size-1]).toString();
    	}
    	return name;
    }
    
	@Override
    public int updateHistException(String eventId, Map<String, Object> vmap) throws Exception {
    	return dashBoardDao.updateHistException(eventId, vmap);   
    }
    
    /**
	 *	transaction id 로 스텝정보 조회
	 */
	@Override
	public String getProfileText (int serverId, long txId , String eTime , long elapsed) throws Exception {
		
    	if ( LOGGER.isDebugEnabled() ) {
    		LOGGER.debug("DashBoardServiceImpl.getXLogProfileText");    		
    	}

    	TcpProxy tcp = null;
    	
	    // Final copy so that the anonymous reader can pass the date to stepTextRead.
	    final String endTime = eTime;

    	final Map<String, Object> map = new HashMap<String, Object>();
	    
	    try 
	    {	      
	    	tcp = TcpProxy.getTcpProxy(serverId);
	    	MapPack param = new MapPack();
	    	param.put("date", eTime);
      	    param.put("txid", txId);       
	      		      
	    	tcp.process("TRANX_PROFILE_FULL", param, new INetReader() {
		          public void process(DataInputX in) throws IOException {
		            byte[] buff = in.readBlob();
		            Step[] steps = Step.toObjects(buff);
		                  
		            // Every step's texts are loaded first, so that getProfileText can resolve the
		            // hashes it prints.
		            for (Step step : steps) {
		            	stepTextRead(step, serverId, endTime);
		            }
		            
		            java.util.Date date = new java.util.Date(System.currentTimeMillis());
		            Calendar cal = Calendar.getInstance();
		            cal.setTime(date);
		            // The start time handed to the renderer is now minus elapsed, applied as
		            // seconds. For example, elapsed 5 places the start five seconds before the
		            // moment of reading.
		            cal.add(Calendar.SECOND, (int)-elapsed);
		            
		            String profileText = ProfileText.getProfileText(serverId, steps, "", cal.getTimeInMillis(), elapsed, 0, false, false, false);
		            map.put("profileText", profileText);
		            
		          }
		        });
	    }  catch (Throwable th) {
	    	LOGGER.error(th.getMessage());
	    } finally {	    	
	    	TcpProxy.putTcpProxy(tcp);
	    }	 
	    
	    return (String)map.get("profileText");		
	}
    
	/**
	 * 경과시간 내림차순 정렬을 위한 class
	 */
	class ElapsedDescCompare implements  Comparator<ActiveThreadVO> {    
		@Override
	    public int compare(ActiveThreadVO o1, ActiveThreadVO o2) {
	        // Returns -1 when o1 ran longer, so longer-running threads sort first. For example,
	        // 5000 ms sorts before 1200 ms, and equal times compare as 0.
	        return o1.getElapsed() > o2.getElapsed() ? -1 : (o1.getElapsed() < o2.getElapsed()) ? 1 : 0;
	    }
	}	 
    
}
