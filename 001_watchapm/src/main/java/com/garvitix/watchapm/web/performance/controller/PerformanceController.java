/*
 * Serves POST endpoints that look up a monitored agent by node id in the AgentModelThread
 * singleton and then pull live data from it through static view and action helpers. Each handler
 * returns a map whose result key holds a success or fail code, plus data under keys the page
 * reads. Tab-driven handlers pick what to load from the tabName string. Raw agent data is
 * reformatted into display strings (memory sizes, clock times, percents), then sorted and
 * sometimes filtered, counted or paged. Dump and thread-control handlers also need the caller's
 * thread-action flag to be "Y". Handlers keep no state of their own; the agent registry and the
 * injected trend service are the shared pieces.
 */
package com.garvitix.watchapm.web.performance.controller;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.garvitix.watchapm.common.scouterCommon.client.context.actions.OpenCxtmenuDumpActiveServiceListAction;
import com.garvitix.watchapm.common.scouterCommon.client.context.actions.OpenCxtmenuDumpHeapHistoAction;
import com.garvitix.watchapm.common.scouterCommon.client.context.actions.OpenCxtmenuDumpThreadDumpAction;
import com.garvitix.watchapm.common.scouterCommon.client.context.actions.OpenCxtmenuDumpThreadListAction;
import com.garvitix.watchapm.common.scouterCommon.client.heapdump.actions.HeapDumpAction;
import com.garvitix.watchapm.common.scouterCommon.client.heapdump.views.HeapDumpListView;
import com.garvitix.watchapm.common.scouterCommon.client.host.views.DiskUsageView;
import com.garvitix.watchapm.common.scouterCommon.client.host.views.NetStatView;
import com.garvitix.watchapm.common.scouterCommon.client.host.views.TopView;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentDataProxy;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentModelThread;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentObject;
import com.garvitix.watchapm.common.scouterCommon.client.model.XLogProxy;
import com.garvitix.watchapm.common.scouterCommon.client.views.HeapHistoView;
import com.garvitix.watchapm.common.scouterCommon.client.views.ObjectClassListView;
import com.garvitix.watchapm.common.scouterCommon.client.views.ObjectDumpFileDetailView;
import com.garvitix.watchapm.common.scouterCommon.client.views.ObjectDumpFileListView;
import com.garvitix.watchapm.common.scouterCommon.client.views.ObjectFileOpenView;
import com.garvitix.watchapm.common.scouterCommon.client.views.ObjectFileSocketView;
import com.garvitix.watchapm.common.scouterCommon.client.views.ObjectThreadDetailView;
import com.garvitix.watchapm.common.scouterCommon.client.views.ObjectThreadListView;
import com.garvitix.watchapm.common.scouterCommon.client.vo.ClassData;
import com.garvitix.watchapm.common.scouterCommon.client.vo.DiskData;
import com.garvitix.watchapm.common.scouterCommon.client.vo.FileData;
import com.garvitix.watchapm.common.scouterCommon.client.vo.FileOpenObject;
import com.garvitix.watchapm.common.scouterCommon.client.vo.HeapHistoData;
import com.garvitix.watchapm.common.scouterCommon.client.vo.NetStatData;
import com.garvitix.watchapm.common.scouterCommon.client.vo.ProcessVO;
import com.garvitix.watchapm.common.scouterCommon.client.vo.SocketObject;
import com.garvitix.watchapm.common.scouterCommon.client.vo.ThreadObject;
import com.garvitix.watchapm.common.scouterCommon.client.vo.VariableDataVO;
import scouter.lang.pack.MapPack;
import scouter.util.DateUtil;
import scouter.util.FormatUtil;
import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.web.performance.service.PerformanceTrendService;
import com.garvitix.watchapm.web.performance.vo.DiskFormatVO;
import com.garvitix.watchapm.web.performance.vo.FileDataFormatVO;
import com.garvitix.watchapm.web.performance.vo.NetStatSumVO;
import com.garvitix.watchapm.web.performance.vo.ProcessFormatVO;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The class-level mapping makes every handler below answer only POST requests under /performance.
 */
@Controller
@RequestMapping(value = "/performance", method = RequestMethod.POST)
public class PerformanceController<K, V> extends WebController {

	private final Logger logger = LoggerFactory.getLogger(PerformanceController.class);

	/**
	 * Supplies the monitoring-tab and disk event maps and the past counter series for the heap
	 * trend chart.
	 */
	@Autowired
	private PerformanceTrendService performanceTrendService;


	/**
	 * Dispatches on tabName. Names containing MonitoringTab or ConfigInfoTab are matched by
	 * substring; the rest must match exactly. A name that matches no branch still returns success
	 * with no data. A missing agent fails the request, except for monitoring tabs.
	 */
	@RequestMapping("/performance")
	@ResponseBody
	public Map<String, Object> performance(HttpServletRequest req, HttpServletResponse res,
										   @ModelAttribute("tabName") String tabName,
										   @ModelAttribute("nodeId") int nodeId) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("tabName : {}, nodeId : {}", tabName, nodeId);
		}

		// Returns null when no agent is registered for this node id; each branch except the
		// monitoring one dereferences it.
		AgentObject agentModel = AgentModelThread.getInstance().getAgentObject(nodeId);

		Map<String, Object> resultMap = new HashMap<>();

		// Monitoring tabs are exempt because their branch queries the trend service with nodeId
		// alone and never touches agentModel.
		if (agentModel == null && !StringUtils.contains(tabName, "MonitoringTab")) {

			if (logger.isErrorEnabled()) {
				logger.error("Node Info isEmpty : {}", nodeId);
			}

			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());

			return resultMap;
		}

		// The service's map replaces resultMap, so the success code added at the end goes into
		// that returned map.
		if (StringUtils.contains(tabName, "MonitoringTab")) {
			resultMap = performanceTrendService.selectEventMonitorings(nodeId, tabName);
		} else if (StringUtils.contains(tabName, "ConfigInfoTab")) {
			ArrayList<VariableDataVO> configInfo = AgentDataProxy.getEnv(agentModel.getObjHash(), agentModel.getServerId());
			resultMap.put("configInfo", configInfo);
		} else if (StringUtils.equals(tabName, "hostProcessTab")) {

			// Process rows come from the agent's host, addressed by its server id and object hash.
			ArrayList<ProcessVO> processData = TopView.load(agentModel.getServerId(), agentModel.getObjHash());

			ArrayList<ProcessFormatVO> processFormatList = new ArrayList<>();

			// Orders by CPU descending, then memory descending, then pid descending. For example,
			// CPU 5.0 sorts above 2.0; at equal CPU, memory 300 sorts above 100.
			Collections.sort(processData, new Comparator<ProcessVO>() {

				@Override
				public int compare(ProcessVO o1, ProcessVO o2) {

					if (o1.cpu != o2.cpu) {
						return (o1.cpu > o2.cpu) ? -1 : 1;
					}
					if (o1.mem != o2.mem) {
						return (o1.mem > o2.mem) ? -1 : 1;
					}
					// Final tie-breaker: the larger pid comes first.
					return (o1.pid > o2.pid) ? -1 : 1;
				}
			});

			for (ProcessVO processVO : processData) {
				ProcessFormatVO processFormatVo = new ProcessFormatVO();
				processFormatVo.setsPid(String.valueOf(processVO.pid));
				processFormatVo.setsUser(processVO.user);
				// One decimal with thousands grouping, so 1234.56 prints as "1,234.6".
				processFormatVo.setsCpu(FormatUtil.print(processVO.cpu, "#,##0.0"));
				processFormatVo.setsMem(FormatUtil.printMem(processVO.mem));
				// Only the clock part of the process time is kept.
				processFormatVo.setsTime(DateUtil.format(processVO.time, "HH:mm:ss"));
				processFormatVo.setsName(processVO.name);
				processFormatList.add(processFormatVo);
			}

			resultMap.put("processInfo", processFormatList);

		} else if (StringUtils.equals(tabName, "hostDiskInfoTab")) {

			// The disk event map replaces resultMap first, and diskInfo is then added into that
			// same map.
			resultMap = performanceTrendService.selectEventDisks(nodeId, tabName);

			ArrayList<DiskData> diskDataList = DiskUsageView.load(agentModel.getServerId(), agentModel.getObjHash());

			ArrayList<DiskFormatVO> diskFormatList = new ArrayList<>();
			for (DiskData diskData : diskDataList) {
				DiskFormatVO diskFormatVO = new DiskFormatVO();
				diskFormatVO.setsDevice(diskData.device);
				diskFormatVO.setsTotal(FormatUtil.printMem(diskData.total));
				diskFormatVO.setsUsed(FormatUtil.printMem(diskData.used));
				diskFormatVO.setsFree(FormatUtil.printMem(diskData.free));
				// Percent text has at least one integer digit, one decimal and a trailing "%",
				// e.g. 7.5 becomes "7.5%". The raw pct is also copied beside the text on the next
				// line.
				diskFormatVO.setsPct(FormatUtil.print(Float.valueOf(diskData.pct), "#0.0") + "%");
				diskFormatVO.pct = diskData.pct;
				diskFormatVO.setsType(diskData.type);
				diskFormatVO.setsMount(diskData.mount);
				diskFormatList.add(diskFormatVO);
			}

			resultMap.put("diskInfo", diskFormatList);

		} else if (StringUtils.equals(tabName, "agentFileOpenTab")) {

			ArrayList<FileOpenObject> fileOpenData = ObjectFileOpenView.load(agentModel.getServerId(), agentModel.getObjHash(), 0L);
			resultMap.put("fileOpenData", fileOpenData);

		} else if (StringUtils.equals(tabName, "agentSocketOpenTab")) {

			ArrayList<SocketObject> socketOpenData = ObjectFileSocketView.load(agentModel.getServerId(), agentModel.getObjHash(), 0L);
			resultMap.put("socketOpenData", socketOpenData);

		} else if (StringUtils.equals(tabName, "agentThreadListTab")) {

			// The thread list is reloaded from the agent on every request.
			ArrayList<ThreadObject> activeThreadData = ObjectThreadListView.reload(agentModel.getServerId(), agentModel.getObjHash());

				// Hide the monitoring agent's own threads
				activeThreadData = Lists.newArrayList(
						Iterables.filter(activeThreadData, new Predicate<ThreadObject>() {
							@Override
							public boolean apply(ThreadObject threadObject) {
								// The name is upper-cased before matching, so "scouter" in any
								// letter case is removed. A null name gives null from upperCase,
								// contains returns false, and the thread is kept.
								return !StringUtils.contains(StringUtils.upperCase(threadObject.getName()), "SCOUTER");
							}
						}));
			resultMap.put("activeThreadData", activeThreadData);

		} else if (StringUtils.equals(tabName, "hostNetStatTab")) {

			ArrayList<NetStatData> netStatData = NetStatView.load(agentModel.getServerId(), agentModel.getObjHash());

			ArrayList<NetStatData> netStatFilterData = new ArrayList<>();

			// Keeps only entries with a non-empty status whose local address has no "FFFF" in any
			// case. Among those, it drops any entry whose remote address equals some entry's local
			// address in the same list, meaning both ends of that connection appear locally.
			for (NetStatData netstat : netStatData) {

				boolean isduplication = false;

				if (StringUtils.isNotEmpty(netstat.getStatus())
						&& !StringUtils.contains(StringUtils.upperCase(netstat.getLocalAddr()), "FFFF")) {
					// The scan runs over the full unfiltered list, the entry itself included, so
					// the cost grows with the square of the list size.
					for (NetStatData remort : netStatData) {
						if (StringUtils.equals(netstat.getRemoteAddr(), remort.getLocalAddr())) {
							isduplication = true;
							break;
						}
					}

					if (!isduplication)
						netStatFilterData.add(netstat);
				}
			}

			// Counts connections per proto:port:status key, keeping first-seen order until the
			// sort below. For example, two tcp entries on 8080 with status ESTABLISHED give key
			// "tcp:8080:ESTABLISHED" with count 2.
			LinkedHashMap<String, Integer> netstatMap = new LinkedHashMap<String, Integer>();
			for (NetStatData netstat : netStatFilterData) {
				StringBuffer sbf = new StringBuffer();

				sbf = sbf.append(netstat.getProto()).append(":").append(netstat.getLocalPort()).append(":").append(netstat.getStatus());

				if (netstatMap.get(sbf.toString()) == null) {
					netstatMap.put(sbf.toString(), 1);
				} else {
					netstatMap.put(sbf.toString(), netstatMap.get(sbf.toString()) + 1);
				}
			}

			ArrayList<NetStatSumVO> netStatSumVO = new ArrayList<>();
			for (String key : netstatMap.keySet()) {

				NetStatSumVO netstat = new NetStatSumVO();

				// StringUtils.split collapses adjacent separators, so the three parts come back in
				// place only when proto, port and status are each non-empty.
				String[] keyarr = StringUtils.split(key, ":");

				netstat.setProto(keyarr[0]);
				// NumberUtils.toInt yields 0 instead of throwing when the port text is not
				// numeric.
				netstat.setPort(NumberUtils.toInt(keyarr[1]));
				netstat.setPortCount(netstatMap.get(key));
				netstat.setStatus(keyarr[2]);

				netStatSumVO.add(netstat);
			}

			// Sorts by port descending. Collections.sort is stable, so entries sharing a port keep
			// their first-seen order.
			Collections.sort(netStatSumVO, new Comparator<NetStatSumVO>() {
				@Override
				public int compare(NetStatSumVO o1, NetStatSumVO o2) {
					return o2.getPort().compareTo(o1.getPort());
				}
			});

			resultMap.put("hostNetStatData", netStatSumVO);
		}

		// Added to whichever map the chosen branch left in resultMap, including the replaced
		// monitoring and disk maps.
		resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());

		return resultMap;
	}

	/**
	 * Fetches the detail rows for one thread and flattens them into one map keyed by each row's
	 * key, trimmed and with all spaces removed, so " Thread Name " becomes "ThreadName". On a
	 * missing agent the fail result still carries an empty threadDtlData map.
	 */
	@RequestMapping("/threadDtl")
	@ResponseBody
	public Map<String, Object> threadDtl(HttpServletRequest req, HttpServletResponse res,
										 @ModelAttribute("nodeId") int nodeId,
										 @ModelAttribute("threadId") int threadId) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("nodeId : {}, threadId : {}", nodeId, threadId);
		}

		Map<String, Object> resultMap = new HashMap<>();
		ArrayList<Map<String, Object>> threadDtlData = new ArrayList<>();
		Map<String, Object> threadDtl = new HashMap<>();

		AgentObject agentModel = AgentModelThread.getInstance().getAgentObject(nodeId);

		if (agentModel != null) {
			threadDtlData = ObjectThreadDetailView.reload(agentModel.getObjHash(), threadId, agentModel.getServerId());
			for (Map<String, Object> thread : threadDtlData) {
				// Each row is expected to hold a String under "key"; a later row with the same
				// flattened key overwrites an earlier one.
				threadDtl.put(StringUtils.trim((String) thread.get("key")).replaceAll(" ", ""), thread.get("value"));
			}
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
		}

		resultMap.put("threadDtlData", threadDtl);

		return resultMap;
	}

	/**
	 * Codes 1 to 5 trigger a heap dump, active-service list dump, thread dump, thread list dump or
	 * heap histogram dump on the agent. Any other code leaves resultStat false, so the result is
	 * fail. The agent must exist and the caller's thread-action flag must be "Y".
	 */
	@RequestMapping("/dumpAction")
	@ResponseBody
	public Map<String, Object> dumpAction(HttpServletRequest req, HttpServletResponse res,
										  @ModelAttribute("nodeId") int nodeId,
										  @ModelAttribute("dumpAction") int dumpAction,
										  AuthenticationInfo authenticationInfo) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("nodeId : {}, dumpAction : {}", nodeId, dumpAction);
		}

		AgentObject agentModel = AgentModelThread.getInstance().getAgentObject(nodeId);

		Map<String, Object> resultMap = new HashMap<>();

		if (agentModel != null && StringUtils.equals(authenticationInfo.getThreadActAuthYn(), "Y")) {

			boolean resultStat = false;
			switch (dumpAction) {
				case 1:
					// The dump name suffix is "_" followed by the agent object name, so object
					// name "app1" gives "_app1".
					resultStat = HeapDumpAction.load(agentModel.getServerId(), agentModel.getObjHash(), new StringBuffer().append("_").append(agentModel.getObjName()).toString());
					break;
				case 2:
					resultStat = OpenCxtmenuDumpActiveServiceListAction.run(agentModel.getServerId(), agentModel.getObjHash());
					break;
				case 3:
					resultStat = OpenCxtmenuDumpThreadDumpAction.load(agentModel.getServerId(), agentModel.getObjHash());
					break;
				case 4:
					resultStat = OpenCxtmenuDumpThreadListAction.run(agentModel.getServerId(), agentModel.getObjHash());
					break;
				case 5:
					resultStat = OpenCxtmenuDumpHeapHistoAction.run(agentModel.getServerId(), agentModel.getObjHash());
					break;
			}

			if (resultStat) {
				resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
			} else {
				resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			}
		}else{
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
		}
		return resultMap;
	}

	/**
	 * Loads two file lists for the agent. Thread dump files are sorted newest first and get name,
	 * size and timestamp. Heap dump files get only name and size, in load order. On a missing
	 * agent both lists come back empty with a fail code.
	 */
	@RequestMapping("/threadDumpList")
	@ResponseBody
	public Map<String, Object> threadDumpList(HttpServletRequest req, HttpServletResponse res,
											  @ModelAttribute("nodeId") int nodeId
	) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("nodeId : {}", nodeId);
		}

		Map<String, Object> resultMap = new HashMap<>();
		ArrayList<FileData> dumpFileData = new ArrayList<>();
		ArrayList<FileData> heapDumpFileData = new ArrayList<>();
		ArrayList<FileDataFormatVO> dumpFileDataList = new ArrayList<>();
		ArrayList<FileDataFormatVO> heapDumpFileDataList = new ArrayList<>();

		AgentObject agentModel = AgentModelThread.getInstance().getAgentObject(nodeId);

		if (agentModel != null) {
			dumpFileData = ObjectDumpFileListView.load(agentModel.getServerId(), agentModel.getObjHash());
			heapDumpFileData = HeapDumpListView.load(agentModel.getServerId(), agentModel.getObjHash(),agentModel.getObjName());
			Collections.sort(dumpFileData, new Comparator<FileData>() {

				@Override
				public int compare(FileData o1, FileData o2) {
					// Three-way comparison on last-modified time, descending, returning 0 for
					// equal times.
					return (o1.getLastModifed() > o2.getLastModifed() ? -1 : (o1.getLastModifed() < o2.getLastModifed() ? 1 : 0));
				}
			});

			for (FileData fileDataVO : dumpFileData) {
				FileDataFormatVO fileVO = new FileDataFormatVO();
				fileVO.setsName(fileDataVO.getName());
				fileVO.setsSize(FormatUtil.printMem(fileDataVO.getSize()));
				// Pattern gives year, month and day without separators, then clock time.
				fileVO.setsLastModifed(DateUtil.format(fileDataVO.getLastModifed(), "yyyyMMdd HH:mm:ss"));
				dumpFileDataList.add(fileVO);
			}

			for (FileData fileDataVO : heapDumpFileData) {
				FileDataFormatVO fileVO = new FileDataFormatVO();
				fileVO.setsName(fileDataVO.getName());
				fileVO.setsSize(FormatUtil.printMem(fileDataVO.getSize()));
				heapDumpFileDataList.add(fileVO);
			}

			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
		}

		resultMap.put("dumpFileData", dumpFileDataList);
		resultMap.put("heapDumpFileData", heapDumpFileDataList);

		return resultMap;
	}

	/**
	 * Streams a heap dump file fetched from the agent as an attachment. Names containing "~" or a
	 * backslash throw IllegalArgumentException before the agent is checked. A missing agent or an
	 * empty byte array returns with nothing written to the response.
	 */
	@RequestMapping("/dumpFileDownLoad")
	public void dumpFileDownLoad(HttpServletRequest req, HttpServletResponse res,
								 @ModelAttribute("nodeId") int nodeId,
								 @ModelAttribute("fileName") String fileName) throws Exception {

		String fileNm = fileName;
		InputStream input = null;
		OutputStream output = null;

		AgentObject agentModel = AgentModelThread.getInstance().getAgentObject(nodeId);

		if (StringUtils.contains(fileNm, "~") || StringUtils.contains(fileNm, "\\")) {

			if (logger.isErrorEnabled()) {
				logger.error("fileName Invalid. fileName : {}", fileNm);
			}

			throw new IllegalArgumentException("fileName Invalid");
		}

		if (agentModel == null) {

			return;
		}

		// The whole file is held in memory as one byte array before any of it is written.
		byte[] outbuff = XLogProxy.getHeapdumpByteArray(agentModel.getServerId(), agentModel.getObjHash(), fileNm);

		if (outbuff.length < 1) {

			return;
		}

		// A user-agent containing MSIE or Trident gets a percent-encoded name with "+" turned into
		// "%20", so "my dump.hprof" becomes "my%20dump.hprof". Other clients get the name's UTF-8
		// bytes re-read as ISO-8859-1, so the header carries the raw UTF-8 bytes.
		boolean msie = req.getHeader("user-agent").indexOf("MSIE") != -1
				|| req.getHeader("user-agent").indexOf("Trident") != -1;

		if (msie) {

			fileNm = URLEncoder.encode(fileName, "UTF-8").replaceAll("\\+", "%20");
		} else {

			fileNm = new String(fileName.getBytes("UTF-8"), "8859_1");
		}

		res.setContentType("application/octet-stream");
		res.setHeader("Content-Disposition", new StringBuilder("attachment; filename=\"").append(fileNm).append("\"").toString());
		res.setHeader("Content-Transfer-Encoding", "binary");
		res.setHeader("Cache-Control", "no-cache");
		res.addHeader("Cache-Control", "no-store");
		res.setHeader("Pragma", "no-cache");
		res.setHeader("X-Frame-Options", "SAMEORIGIN");
		res.setDateHeader("Expires", 0L);

		if (msie) {

			res.setHeader("Cache-Control", "must-revalidate, post-ckeck=0, pre-check=0");
			res.setHeader("Pragma", "public");
		} else {

			res.setHeader("Pragma", "no-cache");
		}

		res.setHeader("Expires", "-1;");

		try {

			// The array length already fits an int; the Long round trip yields the same value.
			res.setContentLength(Integer.parseInt(Long.toString(outbuff.length)));
			input = new ByteArrayInputStream(outbuff);
			output = res.getOutputStream();

			// Copies the whole buffer to the response. A failure while writing is only logged by
			// message, and the method returns normally; the finally block still closes both
			// streams.
			IOUtils.copyLarge(input, output);
			output.flush();

		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(e.getMessage());
			}

			return;

		} finally {

			if (input != null) {
				input.close();
			}

			if (output != null){
				output.close();
			}
		}

	}

	/**
	 * Codes 1 to 4 send interrupt, stop, suspend or resume for threadId and return the agent's
	 * reply rows. Other codes send nothing but still report success with an empty list. The agent
	 * must exist and the thread-action flag must be "Y".
	 */
	@RequestMapping("/threadControlAction")
	@ResponseBody
	public Map<String, Object> threadControlAction(HttpServletRequest req, HttpServletResponse res,
												   @ModelAttribute("nodeId") int nodeId,
												   @ModelAttribute("threadId") int threadId,
												   @ModelAttribute("action") int action,
												   AuthenticationInfo authenticationInfo) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("nodeId : {}, threadId : {}, action : {}", nodeId, threadId, action);
		}

		Map<String, Object> resultMap = new HashMap<>();
		AgentObject agentModel = AgentModelThread.getInstance().getAgentObject(nodeId);

		ArrayList<Map<String, Object>> resultDatas = new ArrayList<>();

		if (agentModel == null || !StringUtils.equals(authenticationInfo.getThreadActAuthYn(), "Y")) {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
		} else {

			switch (action) {
				case 1:
					resultDatas = ObjectThreadDetailView.controlThread(agentModel.getServerId(), agentModel.getObjHash(), threadId, "interrupt");
					break;
				case 2:
					resultDatas = ObjectThreadDetailView.controlThread(agentModel.getServerId(), agentModel.getObjHash(), threadId, "stop");
					break;
				case 3:
					resultDatas = ObjectThreadDetailView.controlThread(agentModel.getServerId(), agentModel.getObjHash(), threadId, "suspend");
					break;
				case 4:
					resultDatas = ObjectThreadDetailView.controlThread(agentModel.getServerId(), agentModel.getObjHash(), threadId, "resume");
					break;
			}

			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		}

		resultMap.put("threadActionData", resultDatas);

		return resultMap;
	}

	/**
	 * Returns the text of one named dump file; a missing agent or an empty name gives fail with an
	 * empty string.
	 */
	@RequestMapping("/threadDumpFileView")
	@ResponseBody
	public Map<String, Object> threadDumpFileView(HttpServletRequest req, HttpServletResponse res,
												  @ModelAttribute("nodeId") int nodeId,
												  @ModelAttribute("fileName") String fileName) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("nodeId : {}, fileName : {}", nodeId, fileName);
		}

		Map<String, Object> resultMap = new HashMap<>();
		String dumpFileViewData = "";

		AgentObject agentModel = AgentModelThread.getInstance().getAgentObject(nodeId);

		if (agentModel != null && !StringUtils.isEmpty(fileName)) {
			dumpFileViewData = ObjectDumpFileDetailView.load(agentModel.getServerId(), agentModel.getObjHash(), fileName);
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
		}

		resultMap.put("dumpFileViewData", dumpFileViewData);

		return resultMap;
	}

	/**
	 * Handles two tabs. The heap histogram is filtered, sorted, summed and paged in this method,
	 * 100 rows per page. The loaded class list leaves search and paging to ObjectClassListView.
	 * Any other tab returns success with no data.
	 */
	@RequestMapping("/classInfo")
	@ResponseBody
	public Map<String, Object> clssInfo(HttpServletRequest req, HttpServletResponse res,
										@ModelAttribute("tabName") String tabName,
										@ModelAttribute("nodeId") int nodeId,
										@ModelAttribute("currentPage") int currentPage,
										@ModelAttribute("classSearchValue") String searchValue) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("tabName : {}, nodeId : {}", tabName, nodeId);
		}

		Map<String, Object> resultMap = new HashMap<>();

		AgentObject agentModel = AgentModelThread.getInstance().getAgentObject(nodeId);

		if (StringUtils.equals(tabName, "heapHistogramTab")) {
			ArrayList<HeapHistoData> heapHistogram = HeapHistoView.load(agentModel.getServerId(), agentModel.getObjHash());

			// defaultString turns a null search into an empty string; the filter runs only when
			// the search is non-empty, and the match is a case-sensitive substring of the class
			// name.
			final String searchName = StringUtils.defaultString(searchValue, "");

			if (StringUtils.isNotEmpty(searchValue)) {
				heapHistogram = Lists.newArrayList(
						Iterables.filter(heapHistogram, new Predicate<HeapHistoData>() {
							@Override
							public boolean apply(HeapHistoData heapHistoData) {
								return StringUtils.contains(heapHistoData.getName(), searchName);
							}
						}));
			}

			// Largest instance count first; equal counts compare as 0.
			Collections.sort(heapHistogram, new Comparator<HeapHistoData>() {

				@Override
				public int compare(HeapHistoData o1, HeapHistoData o2) {
					return (o1.getCount() > o2.getCount() ? -1 : (o1.getCount() < o2.getCount() ? 1 : 0));
				}
			});

			// Totals cover the whole filtered histogram, not just the returned page.
			long totalClassSize = 0;
			long totalClassCount = 0;

			for (HeapHistoData heapHistoData : heapHistogram) {
				totalClassSize += heapHistoData.getSize();
				totalClassCount += heapHistoData.getCount();
			}

			int totalCount = heapHistogram.size();

			int countVal = 100;

			// Ceiling division: 250 entries give 2 full pages, and the 50 left over make 3.
			int totalPage = totalCount / countVal;

			if (totalCount % countVal > 0)
				totalPage++;

			ArrayList<HeapHistoData> heapHistogramList = new ArrayList<>();

			int endNo = 1;
			int startNo = 1;

			// With 250 entries and page 3, endNo is 300, clamped to 250, and startNo is 3*100-99 =
			// 201. The loop then copies indexes 200 to 249. Page 1 keeps startNo at 1, so copying
			// starts at index 0.
			endNo = (currentPage * countVal);

			if (endNo > totalCount)
				endNo = totalCount;

			if (currentPage > 1)
				startNo = (currentPage * countVal - (countVal - 1));

			// startNo is 1-based, list indexes are 0-based
			for (int i = startNo - 1; i < endNo; i++) {
				heapHistogramList.add(heapHistogram.get(i));
			}

			resultMap.put("totalPage", totalPage);
			resultMap.put("heapHistogramData", heapHistogramList);
			resultMap.put("heapHistogramSize", totalClassSize);
			resultMap.put("heapHistogramCount", totalClassCount);

		} else if (StringUtils.equals(tabName, "loadedClassListTab")) {

			int totalPage = 1;
			// An empty returned map leaves the list empty and totalPage at 1. Otherwise the list
			// and page count are read from its "ClassData" and "totalPage" entries.
			Map<String, Object> resultClass = ObjectClassListView.load(agentModel.getServerId(), agentModel.getObjHash(), searchValue, currentPage);
			ArrayList<ClassData> classListData = new ArrayList<>();

			if (resultClass.size() > 0) {
				classListData = (ArrayList<ClassData>) resultClass.get("ClassData");
				totalPage = (Integer) resultClass.get("totalPage");
			}
			resultMap.put("classListData", classListData);
			resultMap.put("currentPage", currentPage);
			resultMap.put("totalPage", totalPage);

		}

		resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());

		return resultMap;
	}

	/**
	 * Returns the description text for one named class from the agent; a missing agent or an empty
	 * name gives fail with an empty string.
	 */
	@RequestMapping("/classFileView")
	@ResponseBody
	public Map<String, Object> classFileView(HttpServletRequest req, HttpServletResponse res,
											 @ModelAttribute("nodeId") int nodeId,
											 @ModelAttribute("fileName") String fileName) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("nodeId : {}, fileName : {}", nodeId, fileName);
		}

		Map<String, Object> resultMap = new HashMap<>();
		String classFileViewData = "";

		AgentObject agentModel = AgentModelThread.getInstance().getAgentObject(nodeId);

		if (agentModel != null && !StringUtils.isEmpty(fileName)) {
			classFileViewData = ObjectClassListView.openDescription(agentModel.getServerId(), agentModel.getObjHash(), fileName);
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
		}

		resultMap.put("classFileViewData", classFileViewData);

		return resultMap;

	}

	/**
	 * JAVA HEAP Trend
	 *
	 * @param req
	 */
	@SuppressWarnings("unused")
	@RequestMapping("/selectJavaHeapMems")
	@ResponseBody
	public List<LinkedHashMap<String, Object>> selectJavaHeapMems(HttpServletRequest req, HttpServletResponse res,
																  @ModelAttribute("nodeId") int nodeId,
																  BindingResult bindingResult) throws Exception {

		// Returns one series per requested counter, covering the five minutes before the call, for
		// the chart to draw.
		if (logger.isDebugEnabled()) {
			logger.debug("PerformanceController.selectJavaHeapMems");
			logger.debug("nodeId : {}", nodeId);
		}

		long etime = System.currentTimeMillis();
		// 5 * 60 * 1000 = 300000 ms, so the window starts five minutes before now.
		long stime = etime - (5 * 60 * 1000);

		AgentObject agentModel = AgentModelThread.getInstance().getAgentObject(nodeId);

		// Every counter query below goes to this agent's server.
		int serverId = agentModel.getServerId();

		List<LinkedHashMap<String, Object>> infos = new LinkedList<LinkedHashMap<String, Object>>();

		// sid is a comma-separated list of counter names. "HeapPct,GcCount" yields two entries in
		// that order. A name outside the seven handled ones is skipped, and an empty sid returns
		// an empty list.
		String svcid = req.getParameter("sid");

		if (!"".equals(svcid)) {
			String[] svcids = svcid.split(",");
			for (String svckey : svcids) {
				LinkedHashMap<String, Object> info = new LinkedHashMap<String, Object>();
				List<Object> values = new LinkedList<Object>();
				String counterId = "";
				// The object type is fixed to "javaee" for every counter.
				String objType = "javaee";

				// A fresh MapPack per counter keeps one counter's key from carrying into the next
				// query.
				MapPack param = new MapPack();
				param.put("objHash", nodeId);
				param.put("objType", objType);
				param.put("stime", stime);
				param.put("etime", etime);

				// Each branch differs only in its counter name, which equals svckey; the series
				// goes under "values" and the name under "key".
				if ("HeapTotUsage".equals(svckey)) {
					counterId = "HeapTotUsage";

					param.put("counter", counterId);
					values = performanceTrendService.selectPastTimes(param, serverId, counterId);

					info.put("key", counterId);
					info.put("values", values);
				} else if ("PermUsed".equals(svckey)) {
					counterId = "PermUsed";

					param.put("counter", counterId);
					values = performanceTrendService.selectPastTimes(param, serverId, counterId);

					info.put("key", counterId);
					info.put("values", values);
				} else if ("HeapPct".equals(svckey)) {
					counterId = "HeapPct";

					param.put("counter", counterId);
					values = performanceTrendService.selectPastTimes(param, serverId, counterId);

					info.put("key", counterId);
					info.put("values", values);
				} else if ("PermPercent".equals(svckey)) {
					counterId = "PermPercent";

					param.put("counter", counterId);
					values = performanceTrendService.selectPastTimes(param, serverId, counterId);

					info.put("key", counterId);
					info.put("values", values);
				} else if ("GcCount".equals(svckey)) {
					counterId = "GcCount";

					param.put("counter", counterId);
					values = performanceTrendService.selectPastTimes(param, serverId, counterId);

					info.put("key", counterId);
					info.put("values", values);
				} else if ("JAVA_MEM_CMPT".equals(svckey)) {
					counterId = "JAVA_MEM_CMPT";

					param.put("counter", counterId);
					values = performanceTrendService.selectPastTimes(param, serverId, counterId);

					info.put("key", counterId);
					info.put("values", values);
				} else if ("GcTime".equals(svckey)) {
					counterId = "GcTime";

					param.put("counter", counterId);
					values = performanceTrendService.selectPastTimes(param, serverId, counterId);

					info.put("key", counterId);
					info.put("values", values);
				} else {
					continue;
				}

				// Entries are appended in the order given in sid.
				infos.add(info);
			}

			return infos;
		} else {
			return infos;
		}

	}

}
