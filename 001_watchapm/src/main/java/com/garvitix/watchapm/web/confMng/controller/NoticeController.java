/*
 * Exposes POST endpoints under /notice that list, read, add and update notices through
 * NoticeService. Reads return the service result under the list or notice key. Writes return a
 * status map built by result() from the count the service reports: a count of zero or less is a
 * failure, carrying code 0901 and the message looked up through the inherited getMessage. Adding a
 * notice stamps the author's id, name and the current time from the authentication info before the
 * insert.
 */
package com.garvitix.watchapm.web.confMng.controller;

import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.web.confMng.service.NoticeService;
import com.garvitix.watchapm.web.confMng.vo.NoticeVO;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/notice", method = RequestMethod.POST)
public class NoticeController extends WebController {
    private static Logger logger = LoggerFactory.getLogger(NoticeController.class);
    
    /*
     * Services
     */
    @Autowired
    private NoticeService noticeService;

    /*
     * 게시글리스트조회
     */
    @RequestMapping("/listNotice")
    @ResponseBody
    public Map<String, Object> listNotice(HttpServletRequest req, AuthenticationInfo authenticationInfo) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("noticeController.listNotice");
		
        // The service gets an empty condition map; no request parameters are read here.
        Map<String, Object> cond = new HashMap<String, Object>();
        
        Map<String,Object> resultMap = new HashMap<>();

        List<NoticeVO> list = noticeService.listNotice(cond);
        
        resultMap.put("list",list);

        return resultMap;
    }
    
    /*
     * 게시글 조회
     */
    @RequestMapping("/selectNotice")
    @ResponseBody
    public Map<String,Object> selectNotice(HttpServletRequest req, AuthenticationInfo authenticationInfo) throws Exception {
    	if (logger.isDebugEnabled()) 
    		logger.debug("noticeController.selectNotice");
    	
    	// seq is passed on as a raw string and is null when the parameter is absent.
    	String seq = req.getParameter("seq");
    	
    	Map<String,Object> cond = new HashMap<String,Object>();
    	cond.put("seq", seq);
    	
    	NoticeVO noticeVO = noticeService.selectNotice(cond);
    	
        Map<String,Object> resultMap = new HashMap<>();
        
        resultMap.put("notice", noticeVO);
        
    	return resultMap;
    }
    
    /*
     * 게시글등록
     */
    @RequestMapping("/addNotice")
    @ResponseBody
    public Map<String,String> addNotice(HttpServletRequest req, @ModelAttribute("notice") NoticeVO notice,
    		BindingResult bindingResul, AuthenticationInfo authenticationInfo) throws Exception{
		if (logger.isDebugEnabled())
			logger.debug("UserController.addUser");
		
        Map<String,String> resultMap = new HashMap<>();

        // SET INPUT INFO
        notice.setInptUid(authenticationInfo.getUserId());
        notice.setInptUnm(authenticationInfo.getUserNm());
        // The input date is the server's time when the request is handled, and it replaces any
        // bound value.
        notice.setInptDt(new Date());

        // The int the service returns is used as the affected-row count that decides success or
        // failure.
        return result(resultMap, noticeService.addNotice(notice));
    }
    
    /*
     * 게시글 수정
     */
	@RequestMapping(value = "/updateNotice", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, String> updateNotice(HttpServletRequest req, @ModelAttribute("notice") NoticeVO notice,
			BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {

		if (logger.isDebugEnabled())
			logger.debug("noticeController.updateNotice");

		Map<String,String> resultMap = new HashMap<>();
		
		// Only title, contents and noticeYn are sent as new values; other bound fields are not
		// used for the update.
		Map<String, Object> vmap = new HashMap<String, Object>();
		vmap.put("title", notice.getTitle());
		vmap.put("contents", notice.getContents());
		vmap.put("noticeYn", notice.getNoticeYn());

		// The notice's seq is passed in its String.valueOf form as the key of the row to update.
		return result(resultMap, noticeService.updateNotice(String.valueOf(notice.getSeq()), vmap));
	}

	/** 처리 건수가 없으면 실패(0901) */
	private Map<String, String> result(Map<String, String> resultMap, int cnt) {
		// For example, a count of 1 gives only the SUCCESS result, while a count of 0 gives FAIL
		// plus code 0901 and its message.
		if (cnt > 0) {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), "0901");
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage("0901"));
		}
		return resultMap;
	}
}
