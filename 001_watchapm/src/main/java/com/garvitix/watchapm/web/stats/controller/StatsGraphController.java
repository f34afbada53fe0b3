/*
 * Serves the statistics-analysis graph screens by turning a collection date and a node selection
 * from the request into per-node time series. The series are returned as JSON for charts or handed
 * as rows to an Excel download view. Each handler parses loadDate and resolves the node list
 * through CmmUtil: explicit IDs for POST, otherwise a selection expanded with the node and group
 * services. It then loops over the nodes and calls StatsAnalysisService once per node, or once per
 * host for disk. Short request codes pick the metric, and the same codes drive both the chart
 * handler and the export handler.
 */
package com.garvitix.watchapm.web.stats.controller;

import com.garvitix.watchapm.common.vo.NodeVO;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.confMng.service.NodeGroupService;
import com.garvitix.watchapm.web.confMng.service.NodeService;
import com.garvitix.watchapm.web.stats.service.ExcelDownViewStatsGraphs;
import com.garvitix.watchapm.web.stats.service.StatsAnalysisService;
import com.garvitix.watchapm.web.stats.vo.GraphExcelExportVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 4-3. 데이터 분석 - 그래프 analysis
 * 4-4. 데이터 분석 - 그래프 dayhourcallcnt
 * 4-5. 데이터 분석 - 그래프 분석 엑셀 내보내기
 *
 */
@Controller
@RequestMapping(value="/stats", method = {RequestMethod.POST} )
public class StatsGraphController {
	// Debug messages below are guarded by isDebugEnabled, so the message string is only passed
	// when debug logging is on.
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Value("#{appProp['startMonthPostString']}")
	String startMonthPostString;
	// startDayPostString and endDayPostString are appended to a ten-character yyyy-MM-dd date to
	// form a day's bounds. Each combined string must match yyyy-MM-dd HH:mm:ss, so each suffix has
	// to supply the space and the time part, or SimpleDateFormat.parse throws a ParseException.
	@Value("#{appProp['startDayPostString']}")
	String startDayPostString;
	@Value("#{appProp['endDayPostString']}")
	String endDayPostString;
	@Value("#{appProp['startHourPostString']}")
	String startHourPostString;
	@Value("#{appProp['endHourPostString']}")
	String endHourPostString;

	// nodeService and nodeGroupService feed CmmUtil.parseSelList for non-POST requests.
	// nodeService also supplies parent names through selectNode for the host-level metrics.
	@Autowired
	private NodeService					nodeService;
	@Autowired
	private NodeGroupService			nodeGroupService;
	@Autowired
	private StatsAnalysisService		statsAnalysisService;
	// Excel view rendered by ExcelExportGraph; it receives the dataList and exportId model
	// entries.
	@Autowired
	private ExcelDownViewStatsGraphs excelDownViewStatsGraphs;

	// dayhourcallcnt
	private static final String DAYHOURCALLCNT = "dhcc";
	// analytic trend list
	private static final String SERVICECALL = "sc";
	// These codes are matched against each comma-separated sid entry in selectTrendInfos and
	// against exid in ExcelExportGraph. An unmatched code yields no chart group and an empty
	// export.
	private static final String TPS = "ts";
	private static final String ELAPSEDTIME = "et";
	private static final String VISITOR = "vs";
	private static final String RECENTUSER = "ru";
	private static final String CPU = "cp";
	private static final String PROCCPU = "pc";
	private static final String HEAPPCT = "hpct";
	private static final String HEAPUSED = "hud";
	private static final String PROCMEM = "pm";
	private static final String MEM = "mm";
	private static final String DISK = "du";


	/**
	 * 4-3. 데이터 분석 - 그래프 dayhourcallcnt
	 *
	 * @param req
	 *            요청 (loadDate: 수집일자)
	 * @return 노드별 시간대 호출 건수
	 * @throws Exception
	 */

	@RequestMapping(value = "/selectHourCallCntAlls")
	@ResponseBody
	public List<LinkedHashMap<String, Object>> selectHourCallCntAlls(HttpServletRequest req) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("StatsGraphController.selectHourCallCntAlls");
		}
		// A new formatter per request keeps the non-thread-safe SimpleDateFormat out of shared
		// controller state.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String inputDt = req.getParameter("loadDate");
		// Only the first ten characters are used, so loadDate must start with yyyy-MM-dd. An
		// absent parameter throws NullPointerException here, and a value shorter than ten
		// characters throws StringIndexOutOfBoundsException.
		String inDt = inputDt.substring(0, 10);
		String instDt = new StringBuffer().append(inDt).append(startDayPostString).toString();
		String inendDt = new StringBuffer().append(inDt).append(endDayPostString).toString();
		// Both bounds come from the same date and differ only by the configured suffixes, so the
		// query window never spans more than that one day's text range.
		Date startDt = formatter.parse(instDt);
		Date endDt = formatter.parse(inendDt);

		List<NodeVO> nodeList = null;
		// POST requests carry explicit node IDs; any other method resolves the selection through
		// the node and group services.
		if ("POST".equals(req.getMethod().toUpperCase())) {
			nodeList = CmmUtil.parseOidList(req);
		} else {
			nodeList = CmmUtil.parseSelList(req, this.nodeService, this.nodeGroupService);
		}
		List<Integer> nodeIds = new LinkedList<Integer>();
		for (NodeVO node : nodeList) {
			nodeIds.add(node.getNodeId());
		}
		List<LinkedHashMap<String, Object>> infos = new LinkedList<LinkedHashMap<String, Object>>();
		// Dashes are removed for the response tag, so yyyy-MM-dd becomes an eight-digit yyyyMMdd
		// string.
		String loadDate =inDt.replaceAll("-", "");
		// All nodes go into one group keyed HourCallCnts. The response therefore always holds
		// exactly one element, even when nodeList is empty and values stays empty.
		LinkedHashMap<String, Object> info = new LinkedHashMap<String, Object>();
		List<Object> values = new LinkedList<Object>();
		// 5 * 60 * 1000 = 300000 ms buckets, passed to the service together with the day bounds.
		long interval = 5 * 60 * 1000; // 5minute to msec
		for (NodeVO node : nodeList) {
			// One service call per node; the returned array is placed under value without change,
			// labelled with the node's own ID and name.
			long[] dataList = this.statsAnalysisService.selectHourCallCnts(node.getNodeId(), startDt, endDt, interval);
			LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
			nv.put("loadDate", loadDate);
			nv.put("nodeId", node.getNodeId());
			nv.put("nodeNm", node.getNodeNm());
			nv.put("value", dataList);
			values.add(nv);
		}
		info.put("key", "HourCallCnts");
		info.put("values", values);
		infos.add(info);
		return infos;
	}

	/**
	 * 4-3. 데이터 분석 - 그래프 분석
	 *
	 * @param req
	 *            요청 (loadDate: 수집일자, sid: 조회 항목 목록)
	 * @return 항목별 노드 추이 데이터
	 * @throws Exception
	 */

	@RequestMapping(value = "/selectTrendInfos")
	@ResponseBody
	public List<LinkedHashMap<String, Object>> selectTrendInfos(HttpServletRequest req) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("StatsGraphController.selectTrendInfos");
		}

		List<NodeVO> nodeList = null;
		if ("POST".equals(req.getMethod().toUpperCase())) {
			nodeList = CmmUtil.parseOidList(req);
		} else {
			nodeList = CmmUtil.parseSelList(req, this.nodeService, this.nodeGroupService);
		}
		List<Integer> nodeIds = new ArrayList<Integer>();
		for (NodeVO node : nodeList) {
			nodeIds.add(node.getNodeId());
		}
		// An absent loadDate becomes an empty string, but substring(0, 10) still needs at least
		// ten characters. The chart data is keyed by the compact yyyyMMdd form built next, not by
		// Date bounds.
		String loadDate = (req.getParameter("loadDate") == null) ? "" : req.getParameter("loadDate").toString();
		String inDt = loadDate.substring(0, 10);
		loadDate = inDt.replaceAll("-", "");

		List<LinkedHashMap<String, Object>> infos = new LinkedList<LinkedHashMap<String, Object>>();
		// With an empty sid, svcids stays empty and the method returns an empty list.
		String[] svcids = new String[0];

		String svcid = req.getParameter("sid");
		if (!"".equals(svcid)) {
			svcids = svcid.split(",");
		}
		long[] dataList;
		// div is set in every matched branch before use, 1 or 2 depending on the metric, and is
		// passed through to the service along with the interval.
		int div=0;
		// Produces one output group per recognised code, in the order the codes appear in sid; a
		// repeated code produces a repeated group.
		for (String svckey : svcids) {
			// Reset on each iteration so the hourly interval set for Visitor does not carry over
			// into codes that follow it.
			long interval = 5 * 60 * 1000; // 5minute to msec
			LinkedHashMap<String, Object> info = new LinkedHashMap<String, Object>();
			List<Object> values = new LinkedList<Object>();
			if (SERVICECALL.equals(svckey)) { // ServiceCall
				String metricId = "ServiceCall";
				div = 1;	
				for (NodeVO node : nodeList) {
					dataList = this.statsAnalysisService.selectTrends(metricId, loadDate, node.getNodeId(), interval,div);
					LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
					nv.put("loadDate", loadDate);
					nv.put("nodeId", node.getNodeId());
					nv.put("nodeNm", node.getNodeNm());
					nv.put("value", dataList);
					values.add(nv);
				}
				info.put("key", metricId);
				info.put("values", values);
			} else if (TPS.equals(svckey)) { // TPS
				String metricId = "TPS";
			    div = 2;	
				for (NodeVO node : nodeList) {
					dataList = this.statsAnalysisService.selectTrends(metricId, loadDate, node.getNodeId(), interval,div);
					LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
					nv.put("loadDate", loadDate);
					nv.put("nodeId", node.getNodeId());
					nv.put("nodeNm", node.getNodeNm());
					nv.put("value", dataList);
					values.add(nv);
				}
				info.put("key", metricId);
				info.put("values", values);
			} else if (ELAPSEDTIME.equals(svckey)) { // elapsedTime
				String metricId = "ElapsedTime";
				div = 1;	
				for (NodeVO node : nodeList) {
					dataList = this.statsAnalysisService.selectTrends(metricId, loadDate, node.getNodeId(), interval,div);
					LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
					nv.put("loadDate", loadDate);
					nv.put("nodeId", node.getNodeId());
					nv.put("nodeNm", node.getNodeNm());
					nv.put("value", dataList);
					values.add(nv);
				}
				info.put("key", metricId);
				info.put("values", values);
			} else if (VISITOR.equals(svckey)) { // visitor
				// Visitor is bucketed hourly: 60 * 60 * 1000 = 3600000 ms instead of the 300000 ms
				// default.
				interval = 60 * 60 * 1000; //1hour to msec			
				String metricId = "Visitor";
				div = 1;
				for (NodeVO node : nodeList) {
					dataList = this.statsAnalysisService.selectTrends(metricId, loadDate, node.getNodeId(), interval,div);
					LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
					nv.put("loadDate", loadDate);
					nv.put("nodeId", node.getNodeId());
					nv.put("nodeNm", node.getNodeNm());
					nv.put("value", dataList);
					values.add(nv);
				}
				info.put("key", metricId);
				info.put("values", values);
			} else if (RECENTUSER.equals(svckey)) { // recent user
				String metricId = "RecentUser";
				div = 1;
				for (NodeVO node : nodeList) {
					dataList = this.statsAnalysisService.selectTrends(metricId, loadDate, node.getNodeId(), interval,div);
					LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
					nv.put("loadDate", loadDate);
					nv.put("nodeId", node.getNodeId());
					nv.put("nodeNm", node.getNodeNm());
					nv.put("value", dataList);
					values.add(nv);
				}
				info.put("key", metricId);
				info.put("values", values);
			} else if (CPU.equals(svckey)) { // cpu
				String metricId = "Cpu";
				div =2;		
				for (NodeVO node : nodeList) {
					// Cpu is read through selectTrendPars. Each entry is labelled with the parent
					// name from selectNode instead of the node's own name, while nodeId stays the
					// node's ID.
					NodeVO nodeInfo = nodeService.selectNode(node.getNodeId());
					String parNm = nodeInfo.getParNm();
					dataList = this.statsAnalysisService.selectTrendPars(metricId, loadDate, node.getNodeId(), interval,div);
					LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
					nv.put("loadDate", loadDate);
					nv.put("nodeId", node.getNodeId());
					nv.put("nodeNm", parNm);
					nv.put("value", dataList);
					values.add(nv);
				}
				info.put("key", metricId);
				info.put("values", values);
			} else if (PROCCPU.equals(svckey)) { // process cpu
				String metricId = "ProcCpu";
				div =2;				
				for (NodeVO node : nodeList) {
					// ProcCpu uses the per-node selectTrends path, unlike Cpu, and keeps the
					// node's own name.
					dataList = this.statsAnalysisService.selectTrends(metricId, loadDate, node.getNodeId(), interval,div);
					LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
					nv.put("loadDate", loadDate);
					nv.put("nodeId", node.getNodeId());
					nv.put("nodeNm", node.getNodeNm());
					nv.put("value", dataList);
					values.add(nv);
				}
				info.put("key", metricId);
				info.put("values", values);
			} else if (HEAPPCT.equals(svckey)) { // heap percent
				String metricId ="HeapPct";
				div =2;					
				for (NodeVO node : nodeList) {
					dataList =  this.statsAnalysisService.selectTrends(metricId, loadDate, node.getNodeId(), interval,div);
					LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
					nv.put("loadDate", loadDate);
					nv.put("nodeId", node.getNodeId());
					nv.put("nodeNm", node.getNodeNm());
					nv.put("value", dataList);
					values.add(nv);
				}
				info.put("key", metricId);
				info.put("values", values);
			} else if (HEAPUSED.equals(svckey)) { // heap used
				String metricId ="HeapUsed";
				div =1;				
				for (NodeVO node : nodeList) {
					dataList = this.statsAnalysisService.selectTrends(metricId, loadDate, node.getNodeId(), interval,div);
					LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
					nv.put("loadDate", loadDate);
					nv.put("nodeId", node.getNodeId());
					nv.put("nodeNm", node.getNodeNm());
					nv.put("value", dataList);
					values.add(nv);
				}
				info.put("key", metricId);
				info.put("values", values);
			} else if (PROCMEM.equals(svckey)) { // process memory, converted to MB
				String metricId = "ProcMem";
				div=1;
				for (NodeVO node : nodeList) {
					dataList =	 this.statsAnalysisService.selectTrends(metricId, loadDate, node.getNodeId(), interval,div);
					// dataListMb refers to the same array, so the loop converts the service result
					// in place. Integer division truncates: 3145728 bytes gives 3 and 1572864
					// gives 1.
					long[] dataListMb = dataList;
					for(int j=0; j<dataList.length; j++) {
						dataListMb[j] = dataList[j]/1024/1024;
					}
					LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
					nv.put("loadDate", loadDate);
					nv.put("nodeId", node.getNodeId());
					nv.put("nodeNm", node.getNodeNm());
					nv.put("value", dataListMb);
					values.add(nv);
				}
				info.put("key", metricId);
				info.put("values", values);
			} else if (MEM.equals(svckey)) { // memory
				String metricId = "Mem";
				div=1;
				for (NodeVO node : nodeList) {
					// Like Cpu, Mem goes through selectTrendPars and is labelled by the parent
					// name, but with div 1 instead of 2.
					NodeVO nodeInfo = nodeService.selectNode(node.getNodeId());
					String parNm = nodeInfo.getParNm();
					dataList =	 this.statsAnalysisService.selectTrendPars(metricId, loadDate, node.getNodeId(), interval,div);
					LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
					nv.put("loadDate", loadDate);
					nv.put("nodeId", node.getNodeId());
					nv.put("nodeNm", parNm);
					nv.put("value", dataList);
					values.add(nv);
				}
				info.put("key", metricId);
				info.put("values", values);
			} else if (DISK.equals(svckey)) { // disk
				String metricId ="Disk";
				div=2;
				// query once per host
				int prevHostId =0; 
				// Nodes are collapsed by parent id only against the previously queried host, so a
				// host is queried once per run of adjacent nodes. A first node whose parent id is
				// 0 is skipped because prevHostId starts at 0. selectNode still runs for nodes
				// that are then skipped.
				for (NodeVO node : nodeList) {
					NodeVO nodeInfo = nodeService.selectNode(node.getNodeId());
					String parNm = nodeInfo.getParNm();
					if (prevHostId == node.getParId()) {
						continue;
					}else {
						prevHostId = node.getParId();
					}				
					// Disk is queried with the parent id, and the entry's nodeId is that parent id
					// rather than the node's ID.
					dataList = this.statsAnalysisService.selectDisks(metricId, loadDate, node.getParId(), interval,div);
					LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
					nv.put("loadDate", loadDate);
					nv.put("nodeId", node.getParId());
					nv.put("nodeNm", parNm);
					nv.put("value", dataList);
					values.add(nv);
				}

				info.put("key", metricId);
				info.put("values", values);
			} else {
				// An unrecognised code adds nothing and moves on to the next code.
				continue;
			}
			infos.add(info);
		}
		return infos;
	}

	/**
	 * 4-5. 데이터 분석 - 그래프 분석 엑셀 내보내기
	 * @param req
	 *            요청 (loadDate: 수집일자, exid: 내보내기 항목)
	 * @return 엑셀 다운로드 뷰
	 * @throws Exception
	 */

	@RequestMapping(value = "/ExcelExportGraph")
	public ModelAndView ExcelExportGraph(HttpServletRequest req) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("StatsGraphController.ExcelExportGraph");
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// An absent loadDate becomes an empty string, and the ten-character substring below still
		// requires a full yyyy-MM-dd prefix.
		String inputDt = (req.getParameter("loadDate") == null) ? "" : req.getParameter("loadDate").toString();
		String inDt = inputDt.substring(0, 10);
		String instDt = new StringBuffer().append(inDt).append(startDayPostString).toString();
		String inendDt = new StringBuffer().append(inDt).append(endDayPostString).toString();
		// The Date bounds are used only by the DAYHOURCALLCNT export; the other exports pass the
		// compact yyyyMMdd loadDate.
		Date startDt = formatter.parse(instDt);
		Date endDt = formatter.parse(inendDt);
		String loadDate = inDt.replaceAll("-", "");
		List<NodeVO> nodeList = null;
		// The node selection is resolved the same way as in the chart handlers: explicit IDs for
		// POST, the service-based selection otherwise.
		if ("POST".equals(req.getMethod().toUpperCase())) {
			nodeList = CmmUtil.parseOidList(req);
		} else {
			nodeList = CmmUtil.parseSelList(req, this.nodeService, this.nodeGroupService);
		}
		List<Integer> nodeIds = new LinkedList<Integer>();
		for (NodeVO node : nodeList) {
			nodeIds.add(node.getNodeId());
		}
		List<GraphExcelExportVO> infos = new LinkedList<GraphExcelExportVO>();
		// A missing or unmatched exid leaves both infos and exportId empty, and the view is still
		// returned with those values.
		String exid =(req.getParameter("exid")==null)?"":req.getParameter("exid").toString();
		String exportId="";
		String metricId="";
		// exportId is handed to both the service call and the view, so the rows and the sheet are
		// tagged with the same name.
		if (DAYHOURCALLCNT.equals(exid)) { // dayhourcallcount
			exportId = "DAYHOURCALLCNT";
			// Rows from every node are concatenated in nodeList order into one flat list; nothing
			// separates one node's rows from the next.
			for (NodeVO node : nodeList) {
				List<GraphExcelExportVO> dataList = this.statsAnalysisService.selectHourCallCntXlss(node.getNodeId(), startDt, endDt, exportId);
				infos.addAll(dataList);			
			}
		}else if (SERVICECALL.equals(exid)) { // ServiceCall
			metricId = "ServiceCall";
			exportId = "ServiceCall";
			for (NodeVO node : nodeList) {
				// For the trend exports metricId and exportId are the same string, and the service
				// receives the node ID with the compact date.
				List<GraphExcelExportVO> dataList = this.statsAnalysisService.selectTrendXlss(metricId, loadDate, node.getNodeId(),exportId);
				infos.addAll(dataList);
			}
		}else if (TPS.equals(exid)) { // TPS
			metricId = "TPS";
			exportId = "TPS";
			for (NodeVO node : nodeList) {
				List<GraphExcelExportVO> dataList =this.statsAnalysisService.selectTrendXlss(metricId, loadDate, node.getNodeId(),exportId);
				infos.addAll(dataList);
			}
		} else if (ELAPSEDTIME.equals(exid)) { // elapsedTime
			metricId = "ElapsedTime";
			exportId = "ElapsedTime";
			for (NodeVO node : nodeList) {
				List<GraphExcelExportVO> dataList = this.statsAnalysisService.selectTrendXlss(metricId, loadDate, node.getNodeId(),exportId);
				infos.addAll(dataList);
			}
		} else if (VISITOR.equals(exid)) { // visitor		
			metricId = "Visitor";
			exportId = "Visitor";
			for (NodeVO node : nodeList) {
				List<GraphExcelExportVO> dataList =this.statsAnalysisService.selectTrendXlss(metricId, loadDate, node.getNodeId(),exportId);
				infos.addAll(dataList);
			}
		} else if (RECENTUSER.equals(exid)) { // recent user
			metricId = "RecentUser";
			exportId = "RecentUser";
			for (NodeVO node : nodeList) {			
				List<GraphExcelExportVO> dataList =  this.statsAnalysisService.selectTrendXlss(metricId, loadDate, node.getNodeId(),exportId);
				infos.addAll(dataList);
			}	
		} else if (CPU.equals(exid)) {		
			metricId = "Cpu";
			exportId = "Cpu";
			for (NodeVO node : nodeList) {
				// Cpu, like Mem below, exports through selectTrendParXlss with the node ID,
				// matching the host-level chart query.
				List<GraphExcelExportVO> dataList = this.statsAnalysisService.selectTrendParXlss(metricId, loadDate, node.getNodeId(),exportId);
				infos.addAll(dataList);
			}
		} else if (PROCCPU.equals(exid)) {		
			metricId ="ProcCpu";
			exportId = "ProcCpu";
			for (NodeVO node : nodeList) {
				List<GraphExcelExportVO> dataList =  this.statsAnalysisService.selectTrendXlss(metricId, loadDate, node.getNodeId(),exportId);
				infos.addAll(dataList);
			}
		} else if (HEAPPCT.equals(exid)) {	
			metricId = "HeapPct";
			exportId = "HeapPct";
			for (NodeVO node : nodeList) {
				List<GraphExcelExportVO> dataList =this.statsAnalysisService.selectTrendXlss(metricId, loadDate, node.getNodeId(),exportId);
				infos.addAll(dataList);
			}
		} else if (HEAPUSED.equals(exid)) {	
			metricId = "HeapUsed";
			exportId = "HeapUsed";
			for (NodeVO node : nodeList) {
				List<GraphExcelExportVO> dataList = this.statsAnalysisService.selectTrendXlss(metricId, loadDate, node.getNodeId(),exportId);
				infos.addAll(dataList);
			}
		} else if (PROCMEM.equals(exid)) {
			metricId =  "ProcMem";
			exportId = "ProcMem";
			for (NodeVO node : nodeList) {
				List<GraphExcelExportVO> dataList =this.statsAnalysisService.selectTrendXlss(metricId, loadDate, node.getNodeId(),exportId);
				infos.addAll(dataList);
			}
		}else if (MEM.equals(exid)) {
			metricId ="Mem";
			exportId = "Mem";
			for (NodeVO node : nodeList) {
				// Mem uses the same parent-level export call as Cpu.
				List<GraphExcelExportVO> dataList = this.statsAnalysisService.selectTrendParXlss(metricId, loadDate, node.getNodeId(),exportId);
				infos.addAll(dataList);
			}
		}else if (DISK.equals(exid)) {
			metricId ="Disk";
			exportId = "Disk";
			int prevHostId =0; 
			for (NodeVO node : nodeList) {
				// The same adjacency rule as the chart handler applies: consecutive nodes sharing
				// a parent id produce one host export, and a first parent id of 0 is skipped.
				if (prevHostId == node.getParId()) {
					continue;
				}else {
					prevHostId = node.getParId();
				}		
				//Disk는 Disk별 노드가 있지만 ExportXles는 Host 기준 Disk를 모두 Export한다.
				List<GraphExcelExportVO> dataList = this.statsAnalysisService.selectDiskUsedXlss(metricId, loadDate, node.getParId(),exportId);
				infos.addAll(dataList);
			}
		}
		// The model holds the flat row list and exportId; the view reads both under these two
		// keys.
		ModelAndView mav = new ModelAndView(this.excelDownViewStatsGraphs);
		mav.addObject("dataList",infos);
		mav.addObject("exportId", exportId);
		return mav;
	}
}
