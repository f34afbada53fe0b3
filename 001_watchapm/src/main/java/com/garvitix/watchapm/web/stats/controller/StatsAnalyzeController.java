/*
 * Serves the statistics-analysis screens over HTTP. It answers with JSON maps for list, detail,
 * detail-text and error-count lookups, and it builds Excel download views. Every handler follows
 * the same path: it reads dates and a selectCode from request parameters and validates them,
 * parses the dates with the pattern "yyyy-MM-dd HH:mm:ss", and collects node ids through
 * CmmUtil.parseOidList. It then calls one of four StatsAnalyzeService queries chosen by selectCode
 * ("1" APIs, "2" SQLs, "3" calls, "4" errors). The controller keeps no per-request state in
 * fields. The only fields are the injected service and eight Excel view beans, which the two
 * export handlers choose between.
 */
package com.garvitix.watchapm.web.stats.controller;

import com.garvitix.watchapm.common.vo.NodeVO;
import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.stats.service.ExcelDownViewStatsApi;
import com.garvitix.watchapm.web.stats.service.ExcelDownViewStatsApiCalls;
import com.garvitix.watchapm.web.stats.service.ExcelDownViewStatsApiCallsDtls;
import com.garvitix.watchapm.web.stats.service.ExcelDownViewStatsApiDtls;
import com.garvitix.watchapm.web.stats.service.ExcelDownViewStatsErrors;
import com.garvitix.watchapm.web.stats.service.ExcelDownViewStatsErrorsDtls;
import com.garvitix.watchapm.web.stats.service.ExcelDownViewStatsSqls;
import com.garvitix.watchapm.web.stats.service.ExcelDownViewStatsSqlsDtls;
import com.garvitix.watchapm.web.stats.service.StatsAnalyzeService;
import com.garvitix.watchapm.web.stats.vo.StatsApiVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/stats", method = RequestMethod.POST)
public class StatsAnalyzeController extends WebController {

	/** Logger for this class. */
	private final Logger logger = LoggerFactory.getLogger(getClass());

	/** StatsAnalyze Service */
	@Autowired
	private StatsAnalyzeService statsAnalyzeService;
	
	/** Excel Down View StatsApi */
	@Autowired
	private ExcelDownViewStatsApi excelDownViewStatsApi;
	
	/** Excel Down View StatsApiDtls */
	@Autowired
	private ExcelDownViewStatsApiDtls excelDownViewStatsApiDtls;
	
	/** Excel Down View StatsSqls */
	@Autowired
	private ExcelDownViewStatsSqls excelDownViewStatsSqls;
	
	/** Excel Down View StatsSqlsDtls */
	@Autowired
	private ExcelDownViewStatsSqlsDtls excelDownViewStatsSqlsDtls;
	
	/** Excel Down View StatsApiCalls */
	@Autowired
	private ExcelDownViewStatsApiCalls excelDownViewStatsApiCalls;
	
	/** Excel Down View StatsApiCallsDtls */
	@Autowired
	private ExcelDownViewStatsApiCallsDtls excelDownViewStatsApiCallsDtls;
	
	/** Excel Down View StatsErrors */
	@Autowired
	private ExcelDownViewStatsErrors excelDownViewStatsErrors;
	
	/** Excel Down View StatsErrorsDtls */
	@Autowired
	private ExcelDownViewStatsErrorsDtls excelDownViewStatsErrorsDtls;
	
	/**
	 * APIs, SQLs, Calls, Errors 통계정보를 조회하여 return한다.
	 * 
	 * @param req
	 *            request 객체
	 * @return API, SQL, Call Statistics
	 * @throws Exception
	 */
	@RequestMapping(value = "/selectStatsAnalyze")
	@ResponseBody
	public Map<String, Object> selectStatsAnalyze(HttpServletRequest req)
			throws Exception {
		if( logger.isDebugEnabled() ){
			logger.debug("StatsAnalyzeController.selectStatsAnalyze");
		}
		
		// defaultString turns an absent parameter into "", so the isEmpty checks that follow catch
		// both a missing and an empty value. A value made only of spaces is not empty, so it
		// passes the check and reaches the date parse.
		String inputsDt = StringUtils.defaultString(req.getParameter("startDt"), "");
		String inputeDt = StringUtils.defaultString(req.getParameter("endDt"), "");
		String selectCode = StringUtils.defaultString(req.getParameter("selectCode"), "");  
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		// The two result-message puts work together to pick one message. If startDt is empty, the
		// first put leaves "startDt isEmpty" and the guarded second put is skipped. If only endDt
		// is empty, the second put replaces it with "endDt isEmpty".
		if (StringUtils.isEmpty(inputsDt) || StringUtils.isEmpty(inputeDt)){
			if( StringUtils.isEmpty(inputsDt) ){
				logger.error("startDt is Empty");
			} else if( logger.isErrorEnabled() ){
				logger.error("endDt is Empty");
			}
			
			// 결과 코드
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), SuccessFailCd.ERROR);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), "startDt isEmpty");
			
			// 결과 코드
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), SuccessFailCd.ERROR);
			if (StringUtils.isNotEmpty(inputsDt)) resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), "endDt isEmpty");
			return resultMap;
		} else {
			// selectCode is validated only after both dates have passed, so a request missing a
			// date and the code reports only the date.
			if (StringUtils.isEmpty(selectCode)){
				if( logger.isErrorEnabled() ){
					logger.error("selectCode is Empty");
				}
				// 결과 코드
				resultMap.put(ModelKeyCd.RESULT_CODE.getCode(),
						SuccessFailCd.ERROR);
				resultMap.put(ModelKeyCd.RESULT_MSG.getCode(),
						"selectCode isEmpty");
				return resultMap;
			} else {
				// A new SimpleDateFormat is created on each call, so no formatter instance is
				// shared between request threads. The pattern requires seconds. Input that cannot
				// be parsed throws ParseException out of the handler instead of producing an error
				// map. The parser is lenient by default, so a minute of 61 rolls over into the
				// next hour.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				
				Date startDt = formatter.parse(inputsDt);
				Date endDt = formatter.parse(inputeDt);

				// An absent searchText becomes "", so the list queries always receive a non-null
				// filter string.
				String searchText = req.getParameter("searchText") == null ? "" : req.getParameter("searchText").toString();
				
				// The node list comes from CmmUtil.parseOidList. Each node id is boxed into an
				// Integer list that is passed unchanged to the service.
				List<NodeVO> nodeList = CmmUtil.parseOidList(req);
				List<Integer> nodeIds = new LinkedList<>();
				for( NodeVO node : nodeList ){
					nodeIds.add(Integer.valueOf(node.getNodeId()));
				}
				
				// If selectCode is not "1" to "4", none of the branches runs. The list stays null,
				// yet the success code is still stored and a null "statsAnalyzeList" is returned.
				List<StatsApiVO> statsAnalyzeList = null;
				if (StringUtils.equals(selectCode, "1")){
					statsAnalyzeList =  statsAnalyzeService.selectStatsAnalyzeApis(startDt ,endDt, selectCode, searchText, nodeIds);
				} else if (StringUtils.equals(selectCode, "2")){
					statsAnalyzeList =  statsAnalyzeService.selectStatsAnalyzeSqls(startDt ,endDt, selectCode, searchText, nodeIds);
				} else if (StringUtils.equals(selectCode, "3")){
					statsAnalyzeList =  statsAnalyzeService.selectStatsAnalyzeCalls(startDt ,endDt, selectCode, searchText, nodeIds);
				} else if (StringUtils.equals(selectCode, "4")){
					statsAnalyzeList =  statsAnalyzeService.selectStatsAnalyzeErrors(startDt ,endDt, selectCode, searchText, nodeIds);
				}
	
				// 결과 코드
				resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), SuccessFailCd.SUCCESS.getCode());
				resultMap.put("statsAnalyzeList", statsAnalyzeList);
	
				return resultMap;
			}
		}
	}

	/**
	 * APIs, SQLs, Calls, Errors 통계정보 상세화면을 조회하여 return한다.
	 * 
	 * @param req
	 *            request 객체
	 * @return API, SQL, Call Statistics
	 * @throws Exception
	 */
	@RequestMapping(value = "/selectStatsAnalyzeDtls")
	@ResponseBody
	public Map<String, Object> selectStatsAnalyzeDtls(HttpServletRequest req)
			throws Exception {
		if( logger.isDebugEnabled() ){
			logger.debug("StatsAnalyzeController.selectStatsAnalyzeDtls");
		}
		
		// In this handler the formatter is built before validation, so it is also created for
		// requests that are rejected.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The id stays 0 when selectCode matches no branch, and that 0 is what the detail query
		// receives.
		int svcTid = 0;
		               
		String inputsDt = StringUtils.defaultString(req.getParameter("startDt"), "");
		String inputeDt = StringUtils.defaultString(req.getParameter("endDt"), "");
		String selectCode = StringUtils.defaultString(req.getParameter("selectCode"), "");  
		Map<String, Object> resultMap = new HashMap<String, Object>();

		if (StringUtils.isEmpty(inputsDt) || StringUtils.isEmpty(inputeDt)) { 
			if( StringUtils.isEmpty(inputsDt) ){
				logger.error("startDt isEmpty");
			} else if( logger.isErrorEnabled() ){
				logger.error("endDt isEmpty");
			}
			
			// 결과 코드
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), SuccessFailCd.ERROR);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), "startDt isEmpty");
			
			// 결과 코드
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), SuccessFailCd.ERROR);
			if (StringUtils.isNotEmpty(inputsDt)) resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), "endDt isEmpty");
			return resultMap;
		} else { 
			// Each code reads its id from a different parameter: "1" reads svcTid, "2" reads
			// sqlTid, "3" reads apiTid and "4" reads errorTid. NumberUtils.toInt returns 0 for an
			// absent or non-numeric value, so "12a" becomes 0 while "42" becomes 42. This handler
			// has no empty-selectCode check, so an empty code falls through to a null list with a
			// success code.
			if (StringUtils.equals(selectCode, "1"))
				svcTid = NumberUtils.toInt(req.getParameter("svcTid"));
			else if (StringUtils.equals(selectCode, "2"))
				svcTid = NumberUtils.toInt(req.getParameter("sqlTid"));
			else if (StringUtils.equals(selectCode, "3"))
				svcTid = NumberUtils.toInt(req.getParameter("apiTid"));
			else if (StringUtils.equals(selectCode, "4"))
				svcTid = NumberUtils.toInt(req.getParameter("errorTid"));

			Date startDt = formatter.parse(inputsDt);
			Date endDt = formatter.parse(inputeDt);
			
			List<NodeVO> nodeList = CmmUtil.parseOidList(req);
			List<Integer> nodeIds = new LinkedList<>();
			for( NodeVO node : nodeList ){
				nodeIds.add(Integer.valueOf(node.getNodeId()));
			}
			
			// The detail queries take the chosen id and the date range but no searchText. Only the
			// list queries filter by text.
			List<StatsApiVO> statsAnalyzeList = null;
			if (StringUtils.equals(selectCode, "1")){
				statsAnalyzeList =  statsAnalyzeService.selectStatsAnalyzeApisDtls(svcTid, startDt, endDt, selectCode, nodeIds);
			} else if (StringUtils.equals(selectCode, "2")){
				statsAnalyzeList =  statsAnalyzeService.selectStatsAnalyzeSqlsDtls(svcTid, startDt, endDt, selectCode, nodeIds);
			} else if (StringUtils.equals(selectCode, "3")){
				statsAnalyzeList =  statsAnalyzeService.selectStatsAnalyzeCallsDtls(svcTid, startDt, endDt, selectCode, nodeIds);
			} else if (StringUtils.equals(selectCode, "4")){
				statsAnalyzeList =  statsAnalyzeService.selectStatsAnalyzeErrorsDtls(svcTid, startDt, endDt, selectCode, nodeIds);
			}

			// 결과 코드
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), SuccessFailCd.SUCCESS.getCode());
			resultMap.put("statsAnalyzeList", statsAnalyzeList);

			return resultMap;
		}
	}
	
	/**
	 * APIs, SQLs, Calls, Errors 통계정보 Text 상세화면을 조회하여 return한다.
	 * 
	 * @param req
	 *            request 객체
	 * @return API, SQL, Call Statistics
	 * @throws Exception
	 */
	@RequestMapping(value = "/selectStatsAnalyzeDtlsText")
	@ResponseBody
	public Map<String, Object> selectStatsAnalyzeDtlsText(HttpServletRequest req)
			throws Exception {
		if( logger.isDebugEnabled() ){
			logger.debug("StatsAnalyzeController.selectStatsAnalyzeDtlsText");
		}
		
		int svcTid = 0;
		
		// The text detail uses a single timestamp, statsDt, instead of a start and end range. No
		// endDt is read here.
		String inputsDt = StringUtils.defaultString(req.getParameter("statsDt"), "");
		String selectCode = StringUtils.defaultString(req.getParameter("selectCode"), "");
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		// statsDt is checked before selectCode, and each failure returns its own message without
		// falling through to the other check.
		if (StringUtils.isEmpty(inputsDt)){
			if( logger.isErrorEnabled() ){
				logger.error("statsDt is Empty");
			}
			
			// 결과 코드
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), SuccessFailCd.ERROR);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), "statsDt isEmpty");
			return resultMap;
		} else if (StringUtils.isEmpty(selectCode)){
			if( logger.isErrorEnabled() ){
				logger.error("selectCode is Empty");
			}
			// 결과 코드
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(),
					SuccessFailCd.ERROR);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(),
					"selectCode isEmpty");
			return resultMap;
		} else {
			// Codes "1" and "2" both read their id from the svcTid parameter here. Code "3" reads
			// apiTid and code "4" reads errorTid. A missing or non-numeric value gives 0.
			if (StringUtils.equals(selectCode, "1"))
				svcTid = NumberUtils.toInt(req.getParameter("svcTid"));
			else if (StringUtils.equals(selectCode, "2"))
				svcTid = NumberUtils.toInt(req.getParameter("svcTid"));
			else if (StringUtils.equals(selectCode, "3"))
				svcTid = NumberUtils.toInt(req.getParameter("apiTid"));
			else if (StringUtils.equals(selectCode, "4"))
				svcTid = NumberUtils.toInt(req.getParameter("errorTid"));
			
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
	
			Date statsDt = formatter.parse(inputsDt);
			
			List<NodeVO> nodeList = CmmUtil.parseOidList(req);
			List<Integer> nodeIds = new LinkedList<>();
			for( NodeVO node : nodeList ){
				nodeIds.add(Integer.valueOf(node.getNodeId()));
			}
			
			// Each code maps to a cross-lookup for one id at one timestamp. Code "1" lists SQLs
			// for an API, code "2" lists APIs for a SQL, code "3" lists SQLs for a call and code
			// "4" lists error texts.
			List<StatsApiVO> statsAnalyzeList = null;
			if (StringUtils.equals(selectCode, "1")){
				statsAnalyzeList =  statsAnalyzeService.selectStatsAnalyzeApisDtlsSqls(svcTid, statsDt, selectCode, nodeIds);
			} else if (StringUtils.equals(selectCode, "2")){
				statsAnalyzeList =  statsAnalyzeService.selectStatsAnalyzeSqlsDtlsApis(svcTid, statsDt, selectCode, nodeIds);
			} else if (StringUtils.equals(selectCode, "3")){
				statsAnalyzeList =  statsAnalyzeService.selectStatsAnalyzeCallsDtlsSqls(svcTid, statsDt, selectCode, nodeIds);
			} else if (StringUtils.equals(selectCode, "4")){
				statsAnalyzeList =  statsAnalyzeService.selectStatsAnalyzeErrorsDtlsTxts(svcTid, statsDt, selectCode, nodeIds);
			}

			// 결과 코드
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), SuccessFailCd.SUCCESS.getCode());
			resultMap.put("statsAnalyzeList", statsAnalyzeList);

			return resultMap;
		}
	}
	
	/**
	 * APIs, SQLs, Calls 통계정보 오류회수 정보를 조회하여 return한다.
	 * 
	 * @param req
	 *            request 객체
	 * @return API, SQL, Call Statistics
	 * @throws Exception
	 */
	@RequestMapping(value = "/selectStatsAnalyzeErrorCnt")
	@ResponseBody
	public Map<String, Object> selectStatsAnalyzeErrorCnt(HttpServletRequest req)
			throws Exception {
		if( logger.isDebugEnabled() ){
			logger.debug("StatsAnalyzeController.selectStatsAnalyzeErrorCnt");
		}
		
		int svcTid = 0;
		
		// Unlike the other JSON handlers, this one validates only statsDt. An empty or unknown
		// selectCode passes and ends in a success map whose list is null.
		String inputDt = StringUtils.defaultString(req.getParameter("statsDt"), "");
		String selectCode = StringUtils.defaultString(req.getParameter("selectCode"), "");
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		if (StringUtils.isEmpty(inputDt)){
			if( logger.isErrorEnabled() ){
				logger.error("statsDt is Empty");
			}
			
			// 결과 코드
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), SuccessFailCd.ERROR);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), "statsDt isEmpty");
			return resultMap;
		} else {
			// Only three codes are handled here. "1" and "2" read svcTid, "3" reads apiTid, and
			// any other code leaves the id at 0.
			if (StringUtils.equals(selectCode, "1") || StringUtils.equals(selectCode, "2"))
				svcTid = NumberUtils.toInt(req.getParameter("svcTid"));
			else if (StringUtils.equals(selectCode, "3"))
				svcTid = NumberUtils.toInt(req.getParameter("apiTid"));
			
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
	
			Date statsDt = formatter.parse(inputDt);
			
			List<NodeVO> nodeList = CmmUtil.parseOidList(req);
			List<Integer> nodeIds = new LinkedList<>();
			for( NodeVO node : nodeList ){
				nodeIds.add(Integer.valueOf(node.getNodeId()));
			}
			
			// Code "4" has no error-count query, so it returns a success code with a null list.
			List<StatsApiVO> statsAnalyzeList = null;
			if (StringUtils.equals(selectCode, "1")){
				statsAnalyzeList =  statsAnalyzeService.selectStatsAnalyzeApisErrorCnt(svcTid, statsDt, selectCode, nodeIds);
			} else if (StringUtils.equals(selectCode, "2")){
				statsAnalyzeList =  statsAnalyzeService.selectStatsAnalyzeSqlsErrorCnt(svcTid, statsDt, selectCode, nodeIds);
			} else if (StringUtils.equals(selectCode, "3")){
				statsAnalyzeList =  statsAnalyzeService.selectStatsAnalyzeCallsErrorCnt(svcTid, statsDt, selectCode, nodeIds);
			}

			// 결과 코드
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), SuccessFailCd.SUCCESS.getCode());
			resultMap.put("statsAnalyzeList", statsAnalyzeList);

			return resultMap;
		}
	}
	
	/**
	 * Excel Export StatsAnalyze
	 * 
	 * @param req
	 *            request 객체
	 * @throws Exception
	 */
	@RequestMapping(value = "/excelExportStatsAnalyze")
	public ModelAndView excelExportStatsAnalyze(HttpServletRequest req)
			throws Exception {
		if( logger.isDebugEnabled() ){
			logger.debug("StatsAnalyzeController.excelExportStatsAnalyze");
		}
		// Unlike the JSON handlers, the exports check startDt, endDt and selectCode in that order.
		// Each check logs and returns null, so no Excel view is built and no error map is sent.
		String inputsDt = StringUtils.defaultString(req.getParameter("startDt"), "");
        String inputeDt = StringUtils.defaultString(req.getParameter("endDt"), "");
		String selectCode = StringUtils.defaultString(req.getParameter("selectCode"), "");  
		
		if(StringUtils.isEmpty(inputsDt)){
			if( logger.isErrorEnabled() ){
				logger.error("startDt is Empty");
			}
			return null;
		} else if(StringUtils.isEmpty(inputeDt)){
			if( logger.isErrorEnabled() ){
				logger.error("endDt is Empty");
			}
			return null;
		} else if(StringUtils.isEmpty(selectCode)){
			if( logger.isErrorEnabled() ){
				logger.error("selectCode is Empty");
			}
			return null;
		}
		
		// An absent searchText becomes "" here as well, so the export filters rows the same way as
		// the matching list query.
		String searchText = req.getParameter("searchText") == null ? "" : req.getParameter("searchText").toString();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Date startDt = formatter.parse(inputsDt);
		Date endDt = formatter.parse(inputeDt);
		
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		List<Integer> nodeIds = new LinkedList<>();
		for( NodeVO node : nodeList ){
			nodeIds.add(Integer.valueOf(node.getNodeId()));
		}
		// Each branch runs the same service query as selectStatsAnalyze for that code, so a
		// download holds the rows the list screen showed. The rows are handed to the chosen Excel
		// view under the key "dataList".
		List<StatsApiVO> infos = null;
		
		if (StringUtils.equals(selectCode, "1")) {
			infos =  statsAnalyzeService.selectStatsAnalyzeApis(startDt, endDt, selectCode, searchText, nodeIds);
			
			ModelAndView mav = new ModelAndView(excelDownViewStatsApi);
			mav.addObject("dataList", infos);
			
			return mav;
		} else if (StringUtils.equals(selectCode, "2")) {
			infos =  statsAnalyzeService.selectStatsAnalyzeSqls(startDt, endDt, selectCode, searchText, nodeIds);
			
			ModelAndView mav = new ModelAndView(excelDownViewStatsSqls);
			mav.addObject("dataList", infos);
			
			return mav;
		} else if (StringUtils.equals(selectCode, "3")) {
			infos =  statsAnalyzeService.selectStatsAnalyzeCalls(startDt, endDt, selectCode, searchText, nodeIds);
			
			ModelAndView mav = new ModelAndView(excelDownViewStatsApiCalls);
			mav.addObject("dataList", infos);
			
			return mav;
		} else if (StringUtils.equals(selectCode, "4")) {
			infos =  statsAnalyzeService.selectStatsAnalyzeErrors(startDt, endDt, selectCode, searchText, nodeIds);
			
			ModelAndView mav = new ModelAndView(excelDownViewStatsErrors);
			mav.addObject("dataList", infos);
			
			return mav;
		}
		
		// A selectCode outside "1" to "4" passes validation but matches no branch, and so returns
		// null.
		return null;
	}
	
	/**
	 * Excel Export StatsAnalyzeDtls
	 * 
	 * @param req
	 *            request 객체
	 * @throws Exception
	 */
	@RequestMapping(value = "/excelExportStatsAnalyzeDtls")
	public ModelAndView excelExportStatsAnalyzeDtls(HttpServletRequest req)
			throws Exception {
		if( logger.isDebugEnabled() ){
			logger.debug("StatsAnalyzeController.excelExportStatsAnalyzeDtls");
		}
		
		// The id starts at 0 and keeps that value if selectCode matches none of the parameter
		// branches below.
		int svcTid = 0;
		
		String inputsDt = StringUtils.defaultString(req.getParameter("startDt"), "");
        String inputeDt = StringUtils.defaultString(req.getParameter("endDt"), "");
		String selectCode = StringUtils.defaultString(req.getParameter("selectCode"), "");  
		
		if(StringUtils.isEmpty(inputsDt)){
			if( logger.isErrorEnabled() ){
				logger.error("startDt is Empty");
			}
			return null;
		} else if(StringUtils.isEmpty(inputeDt)){
			if( logger.isErrorEnabled() ){
				logger.error("endDt is Empty");
			}
			return null;
		} else if(StringUtils.isEmpty(selectCode)){
			if( logger.isErrorEnabled() ){
				logger.error("selectCode is Empty");
			}
			return null;
		}

		// The id is read from the same per-code parameters as in selectStatsAnalyzeDtls: svcTid,
		// sqlTid, apiTid or errorTid. This keeps a detail export aligned with the detail screen
		// that used the same request.
		if (StringUtils.equals(selectCode, "1"))
			svcTid = NumberUtils.toInt(req.getParameter("svcTid"));
		else if (StringUtils.equals(selectCode, "2"))
			svcTid = NumberUtils.toInt(req.getParameter("sqlTid"));
		else if (StringUtils.equals(selectCode, "3"))
			svcTid = NumberUtils.toInt(req.getParameter("apiTid"));
		else if (StringUtils.equals(selectCode, "4"))
			svcTid = NumberUtils.toInt(req.getParameter("errorTid"));

		// A date that fails to parse throws ParseException, which propagates out of the handler.
		// Empty dates were already turned into null returns above.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Date startDt = formatter.parse(inputsDt);
		Date endDt = formatter.parse(inputeDt);
		
		List<NodeVO> nodeList = CmmUtil.parseOidList(req);
		List<Integer> nodeIds = new LinkedList<>();
		for( NodeVO node : nodeList ){
			nodeIds.add(Integer.valueOf(node.getNodeId()));
		}
		
		// Each branch pairs a detail query with its own detail Excel view and passes the rows
		// under "dataList". The view bean differs per code, so the columns follow the selected
		// statistic type.
		List<StatsApiVO> infos = null;
		
		if (StringUtils.equals(selectCode, "1")) {
			infos =  statsAnalyzeService.selectStatsAnalyzeApisDtls(svcTid, startDt, endDt, selectCode, nodeIds);
			
			ModelAndView mav = new ModelAndView(excelDownViewStatsApiDtls);
			mav.addObject("dataList", infos);
			
			return mav;
		} else if (StringUtils.equals(selectCode, "2")) {
			infos =  statsAnalyzeService.selectStatsAnalyzeSqlsDtls(svcTid, startDt, endDt, selectCode, nodeIds);
			
			ModelAndView mav = new ModelAndView(excelDownViewStatsSqlsDtls);
			mav.addObject("dataList", infos);
			
			return mav;
		} else if (StringUtils.equals(selectCode, "3")) {
			infos =  statsAnalyzeService.selectStatsAnalyzeCallsDtls(svcTid, startDt, endDt, selectCode, nodeIds);
			
			ModelAndView mav = new ModelAndView(excelDownViewStatsApiCallsDtls);
			mav.addObject("dataList", infos);
			
			return mav;
		} else if (StringUtils.equals(selectCode, "4")) {
			infos =  statsAnalyzeService.selectStatsAnalyzeErrorsDtls(svcTid, startDt, endDt, selectCode, nodeIds);
			
			ModelAndView mav = new ModelAndView(excelDownViewStatsErrorsDtls);
			mav.addObject("dataList", infos);
			
			return mav;
		}
		
		// Reached only when selectCode is non-empty but is not "1" to "4", in which case no view
		// is returned.
		return null;
	}
}
