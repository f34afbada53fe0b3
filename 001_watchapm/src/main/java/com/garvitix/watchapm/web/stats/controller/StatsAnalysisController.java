/*
 * Serves POST endpoints that turn a requested month, day or hour into a start and end Date window,
 * collect node ids from the request, and query StatsAnalysisService for statistics on APIs, SQLs,
 * API calls and errors. Each window is built by cutting a fixed-length prefix from the incoming
 * date text, appending a configured suffix and parsing the result with the pattern yyyy-MM-dd
 * HH:mm:ss, so every suffix property must complete that pattern. The select endpoints return their
 * lists as the response body, using limit 10 for the ranked lists, while the excelExport endpoints
 * pass limit 0 and hand the rows under the model key dataList to an injected Excel view bean. The
 * detail endpoints read a single nodeId and selectTid parameter instead of the node list.
 */
package com.garvitix.watchapm.web.stats.controller;

import com.garvitix.watchapm.common.vo.NodeVO;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.stats.service.ExcelDownViewApi;
import com.garvitix.watchapm.web.stats.service.ExcelDownViewApiCall;
import com.garvitix.watchapm.web.stats.service.ExcelDownViewApiDtls;
import com.garvitix.watchapm.web.stats.service.ExcelDownViewError;
import com.garvitix.watchapm.web.stats.service.ExcelDownViewSql;
import com.garvitix.watchapm.web.stats.service.StatsAnalysisService;
import com.garvitix.watchapm.web.stats.vo.StatsApiDtlVO;
import com.garvitix.watchapm.web.stats.vo.StatsApiVO;
import com.garvitix.watchapm.web.stats.vo.StatsDaysCntVO;
import com.garvitix.watchapm.web.stats.vo.StatsDtlExcelExportVO;
import com.garvitix.watchapm.web.stats.vo.StatsHoursCntVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Every handler inherits the /stats prefix and the POST-only restriction from this class-level
 * mapping, so GET requests to these paths are not matched.
 */
@Controller
@RequestMapping(value = "/stats", method = RequestMethod.POST)
public class StatsAnalysisController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	 
	/**
	 * Suffixes read from the appProp bean and appended to a cut date prefix; prefix plus suffix
	 * must parse as yyyy-MM-dd HH:mm:ss. This one follows a yyyy-MM prefix to give the first
	 * moment of the month.
	 */
	@Value("#{appProp['startMonthPostString']}") String startMonthPostString;
	@Value("#{appProp['startDayPostString']}") String startDayPostString;
	/**
	 * Follows a yyyy-MM-dd prefix for day windows, and is also appended after the computed last
	 * day when month windows are built.
	 */
	@Value("#{appProp['endDayPostString']}") String endDayPostString;
	/**
	 * The two hour suffixes follow a 13-character yyyy-MM-dd HH prefix, so together they must
	 * supply the :mm:ss part.
	 */
	@Value("#{appProp['startHourPostString']}") String startHourPostString;
	@Value("#{appProp['endHourPostString']}") String endHourPostString;
	
	/**
	 * Single query entry point shared by every handler; the controller only builds its arguments.
	 */
	@Autowired 
	private StatsAnalysisService statsAnalysisService;	
	/**
	 * Excel view instances; each export endpoint wraps one in a ModelAndView, and excelExportDtls
	 * and excelExportElses both use excelDownViewApiDtls.
	 */
	@Autowired 
	private ExcelDownViewApi excelDownViewApi;	
	@Autowired 
	private ExcelDownViewSql excelDownViewSql;	
	@Autowired 
	private ExcelDownViewApiCall excelDownViewApiCall;	
	@Autowired 
	private ExcelDownViewError excelDownViewError;	
	@Autowired 
	private ExcelDownViewApiDtls excelDownViewApiDtls;	
		
	/**
	 * Counts for one whole month: startYm supplies a yyyy-MM prefix, from which a table partition
	 * name and a first-to-last-day window are derived.
	 */
	@RequestMapping("/selectStatsAnalysisMonths")
	@ResponseBody
	public List<StatsDaysCntVO> selectStatsAnalysisMonths(HttpServletRequest req,
						@ModelAttribute("startYm") String startMonth) throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.selectStatsAnalysisMonths");	
		}
		// Created per request because SimpleDateFormat is not thread-safe, so no instance is
		// shared between concurrent calls.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Throws StringIndexOutOfBoundsException when startYm is shorter than 7 characters; inDt
		// and inDt2 hold the same yyyy-MM prefix.
		String inDt = startMonth.substring(0,7);		
		String inDt2 = startMonth.substring(0,7);
        String[] ym = inDt2.split("-");
        // A non-numeric year or month throws NumberFormatException here, before the length check
        // below is reached.
        int year = Integer.parseInt(ym[0]);
        int month = Integer.parseInt(ym[1]);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month-1);
        // Day is set to 1 so a lenient Calendar, which starts from today's date, cannot roll into
        // the next month when today's day exceeds the target month's length (for example day 31
        // into a 30-day month); otherwise getActualMaximum would report the wrong month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
		// Removing the dashes from a well-formed yyyy-MM leaves exactly six digits; any other
		// length returns null without querying.
		String partitionNm = StringUtils.replace(inDt, "-", "");
		if(partitionNm.length() != 6) {
			return null;
		}
		// The partition name is "p" followed by the six yyyyMM digits.
		partitionNm = new StringBuffer().append("p").append(partitionNm).toString();
        // Ranges from 28 to 31: month 04 gives 30, month 02 gives 28 or 29 depending on the year.
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);    
		String instDt = new StringBuffer().append(inDt).append(startMonthPostString).toString();
		// End text is prefix + "-" + lastDay + endDayPostString; for month 04 that is yyyy-04-30
		// followed by the day-end suffix. lastDay always has two digits, so no padding is needed.
		String inendDt = new StringBuffer().append(inDt2)
								.append(new StringBuilder("-").append(Integer.toString(lastDay)).append(endDayPostString).toString()).toString();
		
		Date startDt = formatter.parse(instDt);
		Date endDt 	 = formatter.parse(inendDt);		
		//OID 리스트로 nodeInfo를 가져온다.
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		// One id per parsed node in list order; an empty node list passes an empty id list to the
		// service.
		List<Integer> nodeIds = new LinkedList<Integer>();
		for(NodeVO node : nodeList) nodeIds.add(Integer.valueOf(node.getNodeId()));
		
		return statsAnalysisService.selectStatsAnalysisMonths(partitionNm, startDt, endDt, nodeIds);		
	}
	
	/**
	 * Counts for one day, taken from the targetDt parameter and split by hour in the service's
	 * result type.
	 */
	@RequestMapping("/selectStatsAnalysisHours")
	@ResponseBody
	public List<StatsHoursCntVO> selectStatsAnalysisHours(HttpServletRequest req)  throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.selectStatsAnalysisHours");	
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String inputDt = req.getParameter("targetDt");
		// Keeps the yyyy-MM-dd part; a missing targetDt throws NullPointerException and a shorter
		// value throws StringIndexOutOfBoundsException.
		String inDt = inputDt.substring(0,10);
		String instDt = new StringBuffer().append(inDt).append(startDayPostString).toString();
		String inendDt = new StringBuffer().append(inDt).append(endDayPostString).toString();
	
		Date startDt = formatter.parse(instDt);
		Date endDt = formatter.parse(inendDt);		
		//OID 리스트로 nodeInfo를 가져온다.
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		List<Integer> nodeIds = new LinkedList<Integer>();
		for(NodeVO node : nodeList) nodeIds.add(Integer.valueOf(node.getNodeId()));

		List<StatsHoursCntVO> infos = statsAnalysisService.selectStatsAnalysisHours(startDt, endDt, nodeIds);
		
		return infos;	
	}
	
	/**
	 * Ranked API statistics for the one-hour window named by targetDt across the requested nodes.
	 */
	@RequestMapping("/selectStatsApis")
	@ResponseBody
	public List<StatsApiVO> selectStatsApis(HttpServletRequest req) throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.selectStatsApis");	
		}		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		String inputDt = req.getParameter("targetDt");
		// The first 13 characters are yyyy-MM-dd HH, so the window spans a single hour once the
		// hour suffixes are appended.
		String inDt = inputDt.substring(0,13);
		String instDt = new StringBuffer().append(inDt).append(startHourPostString).toString();
		String inendDt = new StringBuffer().append(inDt).append(endHourPostString).toString();
		
		Date startDt = formatter.parse(instDt);
		Date endDt   = formatter.parse(inendDt);
		//OID 리스트로 nodeInfo를 가져온다.
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		List<Integer> nodeIds = new LinkedList<Integer>();
		for(NodeVO node : nodeList) nodeIds.add(Integer.valueOf(node.getNodeId()));	
		// Caps the ranked list at ten rows; the export endpoint for the same data passes 0
		// instead.
		int limit = 10;
		List<StatsApiVO> infos = statsAnalysisService.selectStatsApis(startDt, endDt, nodeIds, limit);
		
		return infos;
	}
	
	//TOP10 초과시 export용
	@RequestMapping("/excelExportApis")
	public ModelAndView excelExportApis(HttpServletRequest req) throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.excelExportApis");	
		}
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		String inputDt = req.getParameter("targetDt");
		String inDt = inputDt.substring(0,13);
		String instDt = new StringBuffer().append(inDt).append(startHourPostString).toString();
		String inendDt = new StringBuffer().append(inDt).append(endHourPostString).toString();
		Date startDt = formatter.parse(instDt);
		Date endDt   = formatter.parse(inendDt);
		//OID 리스트로 nodeInfo를 가져온다.
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		List<Integer> nodeIds = new LinkedList<Integer>();
		for(NodeVO node : nodeList) nodeIds.add(Integer.valueOf(node.getNodeId()));	
		// Passes 0 where selectStatsApis passes 10; the service receives this value unchanged.
		int limit = 0;
		List<StatsApiVO> infos = statsAnalysisService.selectStatsApis(startDt, endDt, nodeIds, limit);
		
		ModelAndView mav = new ModelAndView(excelDownViewApi);		// excel (xsl 파일)
		// The view reads its rows from this model key, so the name must match the one the view
		// expects.
		mav.addObject("dataList", infos);						// DB에서 불러온 데이터 리스트를 넘겨받음
		return mav;
	}
	
	/**
	 * Detail rows for one selected API in one hour on one node.
	 */
	@RequestMapping("/selectStatsApiDtls")
	@ResponseBody
	public List<StatsApiDtlVO> selectStatsApiDtls(HttpServletRequest req)  throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.selectStatsApiDtls");	
		}
		// NumberUtils.toInt returns 0 for a missing or non-numeric selectTid rather than throwing.
		int svcTid = NumberUtils.toInt(req.getParameter("selectTid"));
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		// Detail endpoints read the hour from statsDt, not targetDt.
		String inputDt = req.getParameter("statsDt");
		String inDt = inputDt.substring(0,13);
		String instDt = new StringBuffer().append(inDt).append(startHourPostString).toString();
		String inendDt = new StringBuffer().append(inDt).append(endHourPostString).toString();
		Date startDt = formatter.parse(instDt);
		Date endDt   = formatter.parse(inendDt);
		// A single nodeId replaces the node list used by the ranked endpoints; missing or invalid
		// input becomes 0.
		int nodeId   = NumberUtils.toInt(req.getParameter("nodeId"));
		List<StatsApiDtlVO> infos = statsAnalysisService.selectStatsApiDtls(svcTid, startDt, endDt, nodeId);
		return infos;	
	}	
	
	/**
	 * Ranked SQL statistics for one hour, with the same window and limit rules as selectStatsApis.
	 */
	@RequestMapping("/selectStatsSqls")
	@ResponseBody
	public List<StatsApiVO> selectStatsSqls(HttpServletRequest req) throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.selectStatsSqls");	
		}	
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		String inputDt = req.getParameter("targetDt");
		String inDt = inputDt.substring(0,13);
		String instDt = new StringBuffer().append(inDt).append(startHourPostString).toString();
		String inendDt = new StringBuffer().append(inDt).append(endHourPostString).toString();
		Date startDt = formatter.parse(instDt);
		Date endDt   = formatter.parse(inendDt);

		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		List<Integer> nodeIds = new LinkedList<Integer>();
		for(NodeVO node : nodeList) nodeIds.add(Integer.valueOf(node.getNodeId()));	
		int limit = 10;
		List<StatsApiVO> infos = statsAnalysisService.selectStatsSqls(startDt, endDt, nodeIds, limit);
		
		return infos;
	}
	
	/**
	 * Workbook form of selectStatsSqls, passing limit 0 and using the SQL Excel view.
	 */
	@RequestMapping("/excelExportSqls")
	public ModelAndView excelExportSqls(HttpServletRequest req) throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.excelExportSqls");	
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		String inputDt = req.getParameter("targetDt");
		String inDt = inputDt.substring(0,13);
		String instDt = new StringBuffer().append(inDt).append(startHourPostString).toString();
		String inendDt = new StringBuffer().append(inDt).append(endHourPostString).toString();
		Date startDt = formatter.parse(instDt);
		Date endDt   = formatter.parse(inendDt);

		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		List<Integer> nodeIds = new LinkedList<Integer>();
		for(NodeVO node : nodeList) nodeIds.add(Integer.valueOf(node.getNodeId()));	
		int limit = 0;
		List<StatsApiVO> infos = statsAnalysisService.selectStatsSqls(startDt, endDt, nodeIds, limit);
		
		ModelAndView mav = new ModelAndView(excelDownViewSql);		// excel (xsl 파일)
		mav.addObject("dataList", infos);						// DB에서 불러온 데이터 리스트를 넘겨받음
		return mav;
	}
	
	/**
	 * Detail rows for one selected SQL in one hour on one node; unlike the API detail endpoint, it
	 * returns StatsApiVO rows.
	 */
	@RequestMapping("/selectStatsSqlDtls")
	@ResponseBody
	public List<StatsApiVO> selectStatsSqlDtls(HttpServletRequest req) throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.selectStatsSqlDtls");	
		}
		int svcTid = NumberUtils.toInt(req.getParameter("selectTid"));		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		String inputDt = req.getParameter("statsDt");
		String inDt = inputDt.substring(0,13);
		String instDt = new StringBuffer().append(inDt).append(startHourPostString).toString();
		String inendDt = new StringBuffer().append(inDt).append(endHourPostString).toString();
		Date startDt = formatter.parse(instDt);
		Date endDt   = formatter.parse(inendDt);
		
		int nodeId = NumberUtils.toInt(req.getParameter("nodeId"));
		List<StatsApiVO> infos = statsAnalysisService.selectStatsSqlDtls(svcTid, startDt, endDt, nodeId);
		
		return infos;
	}
	
	/**
	 * Ranked API-call statistics for one hour, with the same window and limit rules as
	 * selectStatsApis.
	 */
	@RequestMapping("/selectStatsApiCalls")
	@ResponseBody
	public List<StatsApiVO> selectStatsApiCalls(HttpServletRequest req) throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.selectStatsApiCalls");	
		}			
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		String inputDt = req.getParameter("targetDt");
		String inDt = inputDt.substring(0,13);
		String instDt = new StringBuffer().append(inDt).append(startHourPostString).toString();
		String inendDt = new StringBuffer().append(inDt).append(endHourPostString).toString();
		Date startDt = formatter.parse(instDt);
		Date endDt   = formatter.parse(inendDt);

		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		List<Integer> nodeIds = new LinkedList<Integer>();
		for(NodeVO node : nodeList) nodeIds.add(Integer.valueOf(node.getNodeId()));	
		int limit = 10;
		List<StatsApiVO> infos = statsAnalysisService.selectStatsApiCalls(startDt, endDt, nodeIds, limit);
		
		return infos;
	}
	
	/**
	 * Workbook form of selectStatsApiCalls, passing limit 0 and using the API-call Excel view.
	 */
	@RequestMapping("/excelExportApiCalls")
	public ModelAndView excelExportApiCalls(HttpServletRequest req) throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.excelExportApiCalls");	
		}		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		String inputDt = req.getParameter("targetDt");
		String inDt = inputDt.substring(0,13);
		String instDt = new StringBuffer().append(inDt).append(startHourPostString).toString();
		String inendDt = new StringBuffer().append(inDt).append(endHourPostString).toString();
		Date startDt = formatter.parse(instDt);
		Date endDt   = formatter.parse(inendDt);
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		List<Integer> nodeIds = new LinkedList<Integer>();
		for(NodeVO node : nodeList) nodeIds.add(Integer.valueOf(node.getNodeId()));	
		int limit = 0;
		List<StatsApiVO> infos = statsAnalysisService.selectStatsApiCalls(startDt, endDt, nodeIds, limit);
		
		ModelAndView mav = new ModelAndView(excelDownViewApiCall);		// excel (xsl 파일)
		mav.addObject("dataList", infos);						// DB에서 불러온 데이터 리스트를 넘겨받음
		return mav;
	}
	
	/**
	 * Detail rows for one selected API call in one hour on one node.
	 */
	@RequestMapping("/selectStatsApiCallDtls")
	@ResponseBody
	public List<StatsApiDtlVO> selectStatsApiCallDtls(HttpServletRequest req) throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.selectStatsApiCallDtls");	
		}		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		int svcTid = NumberUtils.toInt(req.getParameter("selectTid"));
		String inputDt = req.getParameter("statsDt");
		String inDt = inputDt.substring(0,13);
		String instDt = new StringBuffer().append(inDt).append(startHourPostString).toString();
		String inendDt = new StringBuffer().append(inDt).append(endHourPostString).toString();
		Date startDt = formatter.parse(instDt);
		Date endDt   = formatter.parse(inendDt);
		
		int nodeId   = NumberUtils.toInt(req.getParameter("nodeId"));
		
		List<StatsApiDtlVO> infos = statsAnalysisService.selectStatsApiCallDtls(svcTid, startDt, endDt, nodeId);
		
		return infos;
	}
	
	/**
	 * Ranked error statistics for one hour, with the same window and limit rules as
	 * selectStatsApis.
	 */
	@RequestMapping("/selectStatsErrors")
	@ResponseBody
	public List<StatsApiVO> selectStatsErrors(HttpServletRequest req) throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.selectStatsErrors");	
		}			
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		String inputDt = req.getParameter("targetDt");
		String inDt = inputDt.substring(0,13);

		String instDt = new StringBuffer().append(inDt).append(startHourPostString).toString();
		String inendDt = new StringBuffer().append(inDt).append(endHourPostString).toString();
		
		Date startDt = formatter.parse(instDt);
		Date endDt   = formatter.parse(inendDt);

		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		List<Integer> nodeIds = new LinkedList<Integer>();
		for(NodeVO node : nodeList) nodeIds.add(Integer.valueOf(node.getNodeId()));	
		int limit = 10;
		List<StatsApiVO> infos = statsAnalysisService.selectStatsErrors(startDt, endDt, nodeIds, limit);
	
		return infos;
	}
	
	/**
	 * Workbook form of selectStatsErrors, passing limit 0 and using the error Excel view.
	 */
	@RequestMapping("/excelExportErrors")
	public ModelAndView excelExportErrors(HttpServletRequest req) throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.excelExportErrors");	
		}			
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		String inputDt = req.getParameter("targetDt");
		String inDt = inputDt.substring(0,13);
		String instDt = new StringBuffer().append(inDt).append(startHourPostString).toString();
		String inendDt = new StringBuffer().append(inDt).append(endHourPostString).toString();
		Date startDt = formatter.parse(instDt);
		Date endDt   = formatter.parse(inendDt);

		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		List<Integer> nodeIds = new LinkedList<Integer>();
		for(NodeVO node : nodeList) nodeIds.add(Integer.valueOf(node.getNodeId()));	
		int limit = 0;
		List<StatsApiVO> infos = statsAnalysisService.selectStatsErrors(startDt, endDt, nodeIds, limit);
		ModelAndView mav = new ModelAndView(excelDownViewError);		// excel (xsl 파일)
		mav.addObject("dataList", infos);								// DB에서 불러온 데이터 리스트를 넘겨받음
		return mav;
	}
	
	/**
	 * Error details are keyed by a single instant rather than an hour window.
	 */
	@RequestMapping("/selectStatsErrorDtls")
	@ResponseBody
	public List<StatsApiDtlVO> selectStatsErrorDtls(HttpServletRequest req) throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.selectStatsErrorDtls");	
		}			
		int errorTid = NumberUtils.toInt(req.getParameter("selectTid"));
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		String inputDt = req.getParameter("statsDt");

		// The whole statsDt is parsed as yyyy-MM-dd HH:mm:ss; text that cannot be parsed from its
		// start throws ParseException, and trailing characters after a valid match are ignored.
		Date statsDt = formatter.parse(inputDt);
		int nodeId   = NumberUtils.toInt(req.getParameter("nodeId"));
		List<StatsApiDtlVO> infos = statsAnalysisService.selectStatsErrorDtls(errorTid, statsDt, nodeId);
		
		return infos;
	}
	
	/**
	 * Detail workbook whose query is chosen by the exid parameter; each branch repeats the
	 * matching detail endpoint's argument building and also passes exid to the service.
	 */
	@RequestMapping("/excelExportDtls")
	public ModelAndView excelExportDtls(HttpServletRequest req) throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.excelExportDtls");	
		}			
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A missing exid becomes an empty string so the equals checks below fall through instead
		// of throwing.
		String exid = (req.getParameter("exid") == null) ? "" : req.getParameter("exid").toString();		
		
		// The view is built before branching, so an unrecognised exid still returns the workbook
		// view, only without a dataList entry.
		ModelAndView mav = new ModelAndView(excelDownViewApiDtls);						// excel (xsl 파일)		
		
		// "1-2" selects API detail rows over the one-hour window from statsDt.
		if ("1-2".equals(exid)) {
			int    svcTid = NumberUtils.toInt(req.getParameter("selectTid"));
			String inputDt = req.getParameter("statsDt");
			String inDt = inputDt.substring(0,13);
			String instDt = new StringBuffer().append(inDt).append(startHourPostString).toString();
			String inendDt = new StringBuffer().append(inDt).append(endHourPostString).toString();
			Date startDt = formatter.parse(instDt);
			Date endDt   = formatter.parse(inendDt);
			int nodeId   = NumberUtils.toInt(req.getParameter("nodeId"));
			List<StatsDtlExcelExportVO> infos = statsAnalysisService.selectStatsApiDtlXlss(svcTid, startDt, endDt, nodeId, exid);
			mav.addObject("dataList", infos);						// DB에서 불러온 데이터 리스트를 넘겨받음
		} else if ("2-2".equals(exid)) {
			int    svcTid = NumberUtils.toInt(req.getParameter("selectTid"));
			String inputDt = req.getParameter("statsDt");
			String inDt = inputDt.substring(0,13);
			String instDt = new StringBuffer().append(inDt).append(startHourPostString).toString();
			String inendDt = new StringBuffer().append(inDt).append(endHourPostString).toString();
			Date startDt = formatter.parse(instDt);
			Date endDt   = formatter.parse(inendDt);
			int nodeId   = NumberUtils.toInt(req.getParameter("nodeId"));
			List<StatsDtlExcelExportVO> infos = statsAnalysisService.selectStatsSqlDtlXlss(svcTid, startDt, endDt, nodeId, exid);
			mav.addObject("dataList", infos);						// DB에서 불러온 데이터 리스트를 넘겨받음
		} else if ("3-2".equals(exid)) {
			int    svcTid = NumberUtils.toInt(req.getParameter("selectTid"));
			String inputDt = req.getParameter("statsDt");
			String inDt = inputDt.substring(0,13);
			String instDt = new StringBuffer().append(inDt).append(startHourPostString).toString();
			String inendDt = new StringBuffer().append(inDt).append(endHourPostString).toString();
			Date startDt = formatter.parse(instDt);
			Date endDt   = formatter.parse(inendDt);
			int nodeId   = NumberUtils.toInt(req.getParameter("nodeId"));
			List<StatsDtlExcelExportVO> infos = statsAnalysisService.selectStatsApiCallDtlXlss(svcTid, startDt, endDt, nodeId, exid);
			mav.addObject("dataList", infos);												// DB에서 불러온 데이터 리스트를 넘겨받음
		} else if ("4-2".equals(exid)) {
			int    errorTid = NumberUtils.toInt(req.getParameter("selectTid"));		
			String inputDt  = req.getParameter("statsDt");
			Date   statsDt  = formatter.parse(inputDt);
			int    nodeId   = NumberUtils.toInt(req.getParameter("nodeId"));
			List<StatsDtlExcelExportVO> infos = statsAnalysisService.selectStatsErrorDtlXlss(errorTid, statsDt, nodeId, exid);
			mav.addObject("dataList", infos);												// DB에서 불러온 데이터 리스트를 넘겨받음
		}
		
		return mav;
	}
	
	/**
	 * Summary workbooks: exid "0-0" exports a month from startYm, "0-1" exports a day from
	 * currentDay, and both render through excelDownViewApiDtls.
	 */
	@RequestMapping("/excelExportElses")
	public ModelAndView excelExportElses(HttpServletRequest req,
				@ModelAttribute("startYm") String startMonth) throws Exception{
		if (logger.isDebugEnabled()) {
			logger.debug("StatsAnalysisController.excelExportElses");	
		}			
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String exid = (req.getParameter("exid") == null) ? "" : req.getParameter("exid").toString();		
		
		ModelAndView mav = new ModelAndView(excelDownViewApiDtls);						// excel (xsl 파일)		
		
		// Builds the same month window as selectStatsAnalysisMonths but derives no partition name
		// and skips the six-digit check.
		if ("0-0".equals(exid)) {
			
			String inDt = startMonth.substring(0,7);		
			String inDt2 = startMonth.substring(0,7);
	        String[] ym = inDt2.split("-");
	        int year = Integer.parseInt(ym[0]);
	        int month = Integer.parseInt(ym[1]);
	        
	        Calendar cal = Calendar.getInstance();
	        cal.set(Calendar.YEAR, year);
	        cal.set(Calendar.MONTH, month-1);
	        // Setting day 1 keeps the lenient Calendar from rolling over into the next month
	        // before the last day is read.
	        cal.set(Calendar.DAY_OF_MONTH, 1);
	        
	        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);        
			
			String instDt = new StringBuffer().append(inDt).append(startMonthPostString).toString();
			String inendDt = new StringBuffer().append(inDt2)
									.append(new StringBuilder("-").append(Integer.toString(lastDay)).append(endDayPostString).toString()).toString();
	
			Date startDt = formatter.parse(instDt);
			Date endDt = formatter.parse(inendDt);		

			List<NodeVO> nodeList = CmmUtil.parseOidList(req);
			List<Integer> nodeIds = new LinkedList<Integer>();
			for(NodeVO node : nodeList) nodeIds.add(Integer.valueOf(node.getNodeId()));			
			List<StatsDtlExcelExportVO> infos = statsAnalysisService.selectStatsAnalysisMonthXlss(startDt, endDt, nodeIds, exid);
			mav.addObject("dataList", infos);						// DB에서 불러온 데이터 리스트를 넘겨받음			 
			return mav;
		} else if ("0-1".equals(exid)) {
		
			// The day comes from currentDay, not targetDt; it must hold at least a yyyy-MM-dd
			// prefix or the substring throws.
			String inputDt = req.getParameter("currentDay");
			String inDt = inputDt.substring(0,10);		
			String instDt = new StringBuffer().append(inDt).append(startDayPostString).toString();
			String inendDt = new StringBuffer().append(inDt).append(endDayPostString).toString();
			Date startDt = formatter.parse(instDt);
			Date endDt   = formatter.parse(inendDt);
			
			List<NodeVO> nodeList = CmmUtil.parseOidList(req);
			List<Integer> nodeIds = new LinkedList<Integer>();
			for(NodeVO node : nodeList) nodeIds.add(Integer.valueOf(node.getNodeId()));			
			// exid is passed through so the service receives the branch key along with the one-day
			// window.
			List<StatsDtlExcelExportVO> infos = statsAnalysisService.selectStatsAnalysisHourXlss(startDt, endDt, nodeIds, exid);
			mav.addObject("dataList", infos);						// DB에서 불러온 데이터 리스트를 넘겨받음			 			
			return mav;
		} 
		// Reached only when exid is neither "0-0" nor "0-1"; the view is returned without a
		// dataList entry.
		return mav;
	}
}
