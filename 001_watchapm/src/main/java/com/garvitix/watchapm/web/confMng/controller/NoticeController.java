package com.garvitix.watchapm.web.confMng.controller;

import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.confMng.service.NoticeService;
import com.garvitix.watchapm.web.confMng.vo.NoticeVO;
import com.garvitix.watchapm.web.confMng.vo.UserVO;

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
    public Map<String,String> addNotice(HttpServletRequest req, @ModelAttribute("user") UserVO user,
    		BindingResult bindingResul, AuthenticationInfo authenticationInfo) throws Exception{
		if (logger.isDebugEnabled())
			logger.debug("UserController.addUser");
		
        Map<String,String> resultMap = new HashMap<>();

        return resultMap;
    }
    
    /*
     * 게시글 수정
     */
	@RequestMapping(value = "/updateNotice", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, String> updateNotice(HttpServletRequest req, @ModelAttribute("user") UserVO user,
			BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {

		if (logger.isDebugEnabled())
			logger.debug("noticeController.updateNotice");

		Map<String,String> resultMap = new HashMap<>();
		
		return resultMap;
	}
}
