package com.garvitix.watchapm.web.stats.controller;

import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.web.stats.service.ExcelDownViewExecQuery;
import com.garvitix.watchapm.web.stats.service.StatsAnalysisService;
import com.garvitix.watchapm.web.stats.vo.SqlExecColumnVO;
import com.garvitix.watchapm.web.stats.vo.SqlExecTableVO;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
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
 * The class-level mapping limits every handler here to POST. selectTableNms, execQuery and
 * excelExportExecQuery go on only when sqlExecAuthYn equals exactly "Y". StringUtils.equals treats
 * null as not equal, so a missing flag counts as no permission.
 */
@Controller
@RequestMapping(value={"/stats"}, method=RequestMethod.POST)
public class SqlExecController extends WebController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	private static final String YES_VALUE = "Y";
	private static final String NO_VALUE = "N";
	
	//스키마 명
	@Value("#{appProp['schemaNm']}") 
	String schemaNm;
	
	@Autowired
	private StatsAnalysisService statsAnalysisService;
	
	//excel down
	@Autowired 
	private ExcelDownViewExecQuery execQueryExcelDownView;
	
	//문자 제거
	final Pattern SpecialChars = Pattern.compile("[?$^{}&~\\#@;]");

	
	/**
	 * 테이블 명
	* @Method Name : selectTableNms
	* @param req
	* @param authenticationInfo
	* @return
	* @throws Exception
	 */
	@RequestMapping(value="/selectTableNms")
	@ResponseBody
	public List<LinkedHashMap<String, Object>> selectTableNms(HttpServletRequest req, AuthenticationInfo authenticationInfo) throws Exception {
		// Returns one map per table (tableNm, colmInfos) in the order the service gives, followed
		// by one status map. Callers read the status from the last element. With zero tables the
		// list holds only the status map. Without permission it holds only a failure map with code
		// "0999".
		if (logger.isDebugEnabled()) { logger.debug("SqlExecController.selectTableNms"); }
		
		//전달할 정보
		List<LinkedHashMap<String, Object>> rtnInfos = new LinkedList<LinkedHashMap<String, Object>>();
		//테이블 정보
		List<SqlExecTableVO> tableInfos = new LinkedList<SqlExecTableVO>();		
		//에러 코드
		String errorCode = ""; 				
		
		//sql 실행 권한이 없으면... 권한없음 메세지 전달후 리턴
		if ( !StringUtils.equals(authenticationInfo.getSqlExecAuthYn(), YES_VALUE) ) {
			if (logger.isDebugEnabled()) { logger.debug(getMessage("0999")); }
			// A non-empty errorCode is what sends control to the failure branch below. "0999" is
			// also the key passed to getMessage for the text shown.
			errorCode = "0999";
		}		

		//권한 있으면 테이블 리스트 정보 전달
		if ( StringUtils.isEmpty(errorCode) ) {

			//테이블 정보 조회
			tableInfos = statsAnalysisService.selectTableNms(schemaNm);
			
			// One column lookup runs per table, so N tables cost N+1 service calls.
			for(int i=0 ; i < tableInfos.size() ; i++ ) {
				//컬럼 정보
				List<SqlExecColumnVO> colmInfos = new LinkedList<SqlExecColumnVO>();	 				
				//테이블 명
				String tableNm = tableInfos.get(i).getTableNm();
				//컬럼 정보 읽기
				colmInfos = statsAnalysisService.selectColumnInfos(schemaNm, tableNm);							
				
				LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
				nv.put("tableNm", tableNm);				
				nv.put("colmInfos", colmInfos);

				rtnInfos.add(nv);
			}
			
			//sql 실행 권한과 조회 결과 설정
			LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
			// The status map is appended after all table entries, so it is always the last
			// element.
			nv.put("sqlExecAuthYn", YES_VALUE);
			nv.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
			rtnInfos.add(nv);
			
			return rtnInfos;

		} else {
			
			//권한이 없거나 실패 사유 추가..
			LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();
			nv.put("sqlExecAuthYn", NO_VALUE);
			nv.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			nv.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			nv.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));

			rtnInfos.add(nv);
			
			return rtnInfos;
		
		}
		
	}
	
	/**
	 * 선택한 테이블의 컬럼 정보 
	* @Method Name : selectColumnInfos
	* @param req
	* @return
	* @throws Exception
	 */
	@RequestMapping(value="/selectColumnInfos")
	@ResponseBody
	public List<SqlExecColumnVO> selectColumnInfos(HttpServletRequest req) throws Exception {

		// A missing tableNm parameter becomes an empty string passed to the service. The service's
		// list is returned unchanged, and this handler does not check sqlExecAuthYn.
		if (logger.isDebugEnabled()) { logger.debug("SqlExecController.selectColumnInfos"); }
		//테이블 명
		String tableNm = req.getParameter("tableNm") == null ? "" : req.getParameter("tableNm").toString();			
		//전달할 정보
		List<SqlExecColumnVO> infos = statsAnalysisService.selectColumnInfos(schemaNm, tableNm);
		
		return infos;
	}

	/**
	 * 조회 project 정보
	* @Method Name : execQuery
	* @param req
	* @param authenticationInfo
	* @return
	* @throws Exception
	 */
	@RequestMapping(value="/execQuery")
	@ResponseBody
	public List<Map<String, Object>> execQuery(HttpServletRequest req, AuthenticationInfo authenticationInfo) throws Exception {
		
		// Failures are not thrown to the client. They come back as a one-element list holding a
		// single message map, in the same list-of-maps shape as result rows, so the client tells
		// them apart only by the map keys.
		if (logger.isDebugEnabled()) { logger.debug("SqlExecController.execQuery"); }
		
		//전달할 정보
		List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();	 
		//전달할 Explain 실행 정보
		List<Map<String, Object>> explainInfos = new ArrayList<Map<String, Object>>();	 
		//조회 시 필요한 시작인덱스, 출력 개수	
		int limit = 0; 				
		//에러 코드
		String errorCode = ""; 				
		
		//sql 실행 권한이 없으면... 권한없음 메세지 전달후 리턴
		if ( !StringUtils.equals(authenticationInfo.getSqlExecAuthYn(), YES_VALUE) ) {
			if (logger.isDebugEnabled()) { logger.debug(getMessage("0999")); }
			errorCode = "0999";
		}
		
		//권한 있으면
		if ( StringUtils.isEmpty(errorCode) ) {
			
			// A missing qry parameter becomes an empty string and goes through the same steps.
			String strQuery = req.getParameter("qry") == null ? "" : req.getParameter("qry").toString();
			
			//sql문에 특수문자 제거하기
			strQuery = SpecialChars.matcher(strQuery).replaceAll("");
			// Square brackets are also stripped and every single quote becomes a double quote. For
			// example, name = 'a[1]' is sent as name = "a1". Semicolons are removed by
			// SpecialChars, so "select 1; select 2" becomes one string, "select 1 select 2".
			strQuery = strQuery.replaceAll("\\[", "");
			strQuery = strQuery.replaceAll("\\]", "");
			strQuery = strQuery.replaceAll("'", "\"");
			//delete, update, insert, create, alter, drop문 필터 패턴
		    String regex = "\\b(delete|update|insert|create|alter|drop)\\b";
	        // The match is case-insensitive and needs word boundaries. where memo = 'drop' is
	        // rejected, while update_dt passes because "_" is a word character and leaves no
	        // boundary.
	        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		    Matcher matcher = pattern.matcher(strQuery);
		    
		    //입력받은 query문에 위의 regex 패턴이 있는지서 체크
		    if( !matcher.find() ){  
		        
		    	// The same text is sent twice: mode 1 runs EXPLAIN to estimate rows, then mode 2
		    	// runs the query. limit stays 0 in both calls. If EXPLAIN fails, the method
		    	// returns before the query runs.
		    	try{
		    		//explain 실행(세번째 인자 1: explain 실행, 2: 요청 쿼리 실행)
		    		explainInfos =  statsAnalysisService.execQuery(strQuery, limit,1);
		    	} catch(Exception e){
		    		//Explain 실행시 예외오류 발생 시 예외오류 발생했다는 안내 문구와 함께 조회 종료
		    		LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();	 						
					nv.put("예외오류", "EXPLAIN 실행중 예외오류 발생!! SQL문을 확인하세요!");
					infos.add(nv);
					
		    		return infos;
		    	}
		    	
		    	//EXPLAIN 실행 결과에서 rows 컬럼의 각 value 모두 더하기
		    	long rowCnt = 0;
		        for (Map<String, Object> e : explainInfos){
					// A null rows value counts as 0. Any non-null value must be a BigInteger, or
					// the cast throws outside the try blocks. The sum covers every plan row, so
					// 300 and 400 give 700.
					long row = e.get("rows") == null ? 0 : ((java.math.BigInteger) e.get("rows")).longValue(); //쿼리를 실행했을 때 조회되는 row 개수 
					rowCnt += row;
		        }
		        
		        //조회 시 레코드 10만건을 초과하여 조회되는 경우 조회 중단하고 종료
		        if ( rowCnt > 100000 ) {
		        	LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();	 						
					nv.put("예외오류", "EXPLAIN 실행중 조회건수가 10만건을 초과하였습니다. SQL문을 확인하세요!");
		    		infos.add(nv);
		        	
		        	return infos;
		        }
		        
		        // On failure the list holds only the error map, never partial rows.
		        try{
		        	//요청받은 쿼리를 실행!!
		            infos = statsAnalysisService.execQuery(strQuery, limit,2);
		        } catch(Exception e){
		    		//쿼리  오류 발생 시 올바른 쿼리문을 입력하라는 메시지 전달
		    		LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();	 						
					nv.put("예외오류", "실행중 예외오류 발생!! SQL문을 확인하세요!");
					infos.add(nv);
		    	}
		    
		    //쿼리문에 select 외에 특수 쿼리문이 존재 시 에러 메세지 전달 후 리턴
		    }else {
		    	
		    	//select문 체크에서 에러 발생 시 에러메세지 전달 및 리턴 설정
				LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();	 						
				nv.put("select문체크", "select문만 사용 가능합니다.");
				infos.add(nv);
		    }
													
		} else {
			
			//권한이 없거나 실패 사유 추가..
			LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();	 						
			// Unlike selectTableNms, this failure map carries no sqlExecAuthYn entry.
			nv.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			nv.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			nv.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		
			infos.add(nv);			
		}
				
		return infos;
	}
	
	/**
	 * 조회 project 정보 엑셀 down
	* @Method Name : excelExportExecQuery
	* @param req
	* @param authenticationInfo
	* @return
	* @throws Exception
	 */
	@RequestMapping(value="/excelExportExecQuery")
	public ModelAndView excelExportExecQuery(HttpServletRequest req, AuthenticationInfo authenticationInfo) throws Exception {
		// Runs the same permission, filter, EXPLAIN and row-limit steps as execQuery. Every
		// outcome, including denial and errors, is rendered by the Excel view, with the message
		// map passed as dataList.
		if (logger.isDebugEnabled()) { logger.debug("SqlExecController.excelExportExecQuery"); }
		
		//전달할 정보
		List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();	 	
		//전달할 Explain 실행 정보
		List<Map<String, Object>> explainInfos = new ArrayList<Map<String, Object>>();	 
		//조회 시 필요한 시작인덱스, 출력 개수	
		int limit = 0; 				
		//에러 코드
		String errorCode = ""; 				
		
		//sql 실행 권한이 없으면... 권한없음 메세지 전달후 리턴
		if ( !StringUtils.equals(authenticationInfo.getSqlExecAuthYn(), YES_VALUE) ) {
			if (logger.isDebugEnabled()) { logger.debug(getMessage("0999")); }
			errorCode = "0999";
		}
		
		//권한 있으면
		if ( StringUtils.isEmpty(errorCode) ) {
			
			String strQuery = req.getParameter("qry") == null ? "" : req.getParameter("qry").toString();
			
			//sql문에 특수문자 제거하기
			strQuery = SpecialChars.matcher(strQuery).replaceAll("");
			strQuery = strQuery.replaceAll("\\[", "");
			strQuery = strQuery.replaceAll("\\]", "");
			strQuery = strQuery.replaceAll("'", "\"");
			//delete, update, insert, create, alter, drop문 필터 패턴
		    String regex = "\\b(delete|update|insert|create|alter|drop)\\b";
	        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		    Matcher matcher = pattern.matcher(strQuery);
		    
		    //입력받은 query문에 위의 regex 패턴이 있는지서 체크
		    if( !matcher.find() ){ 
		        
		    	try{
		    		//explain 실행(세번째 인자 1: explain 실행, 2: 요청 쿼리 실행)
		    		explainInfos =  statsAnalysisService.execQuery(strQuery, limit,1);
		    	} catch(Exception e){
		    		//explain 실행시 예외오류 발생 시 예외오류 발생했다는 안내 문구와 함께 조회 종료
		    		LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();	 						
					nv.put("예외오류", "explain 실행중 예외오류 발생!! SQL문을 확인하세요!");
					infos.add(nv);
										
					ModelAndView mav = new ModelAndView(execQueryExcelDownView);
					
					// infos always holds the error map at this point, so dataList is always set
					// here.
					if ( infos.size() > 0 ) {
						mav.addObject("dataList", infos);
					}
					
					return mav;
		    	}
		    	
		    	//EXPLAIN 실행 결과에서 rows 컬럼의 각 value 모두 더하기
		    	long rowCnt = 0;
		        for (Map<String, Object> e : explainInfos){
					long row = e.get("rows") == null ? 0 : ((java.math.BigInteger) e.get("rows")).longValue(); //쿼리를 실행했을 때 조회되는 row 개수 
					rowCnt += row;
		        }
		        
		        //조회 시 레코드 10만건을 초과하여 조회되는 경우 조회 중단
		        if ( rowCnt > 100000 ) {
		        	
		        	LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();	 						
					// The key here is "EXPLAIN 예외오류", not the "예외오류" used by execQuery, so a sheet
					// reader must accept both keys.
					nv.put("EXPLAIN 예외오류", "EXPLAIN 실행중 조회건수가 10만건을 초과하였습니다. SQL문을 확인하세요!");
		    		infos.add(nv);
		        	
		        } else {
		        	
			    	try{
			        	//요청받은 쿼리를 실행!!
			            infos = statsAnalysisService.execQuery(strQuery, limit,2);
			        } catch(Exception e){
			    		//쿼리 오류 발생 시 올바른 쿼리문을 입력하라는 메시지 전달
			    		LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();	 						
						nv.put("예외오류", "실행중 예외오류 발생!! SQL문을 확인하세요!");
						infos.add(nv);
			    	}
		        }
		    
		    //쿼리문에 select 외에 특수 쿼리문이 존재 시 에러 메세지 전달 후 리턴
		    }else {
		    	
		    	//select문 체크에서 에러 발생 시 에러메세지 전달 및 리턴 설정
				LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();	 						
				nv.put("select문체크", "select문만 사용 가능합니다.");
				infos.add(nv);
		    }
													
		} else {

			//권한이 없거나 실패 사유 추가..
			LinkedHashMap<String, Object> nv = new LinkedHashMap<String, Object>();	 						
			nv.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			nv.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			nv.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		
			infos.add(nv);
		}
		
		ModelAndView mav = new ModelAndView(execQueryExcelDownView);
		
		// A query that returns no rows leaves infos empty, and then dataList is not added to the
		// model at all.
		if ( infos.size() > 0 ) {
			mav.addObject("dataList", infos);
		}
		
		return mav;	
		
	}
}
