/*
 * Serves the POST endpoints under /confMng that list, export, read, create, update and delete user
 * groups, turning request parameters into condition or value maps for UserGroupService. The list
 * handler builds paging and search conditions and returns a JSON map with the total count and one
 * page of rows. The export handler reuses it by marking the request for Excel output and handing
 * the result to a view. The add, update and delete handlers check the caller's user type first,
 * then pass the group and any groupMbr values to the service.
 */
package com.garvitix.watchapm.web.confMng.controller;

import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.confMng.service.UserGroupService;
import com.garvitix.watchapm.web.confMng.vo.UserGroupVO;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value="/confMng", method=RequestMethod.POST)
public class UserGroupController {

	Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired private UserGroupService userGroupService;

	@RequestMapping("/listUserGroup")
	public @ResponseBody Map<String, Object> listUserGroup(HttpServletRequest req, AuthenticationInfo authenticationInfo) throws Exception {

		if(logger.isDebugEnabled()) logger.debug("UserGroupController.listUserGroup");

		Map<String, Object> m = new HashMap<> ();

		// Missing or non-numeric values fall back to page 1 and 15 rows per page, because
		// NumberUtils.toInt returns the default when parsing fails.
		int pageNo = NumberUtils.toInt(req.getParameter("pageNo"), 1),
				countPerPage = NumberUtils.toInt(req.getParameter("countPerPage"), 15);

		// Excel output, requested by excel=1 or by the mode attribute that exportUserGroup sets,
		// ignores the requested page and fetches the first 1000 rows.
		boolean isExcel = "1".equals(req.getParameter("excel")) || "excel".equals(req.getAttribute("mode"));
		if(isExcel) {
			pageNo = 1;
			countPerPage = 1000;
		}

		// Rows to skip before the page starts, e.g. pageNo 3 with 15 per page gives (3-1)*15 = 30.
		int skipCnt = (pageNo - 1) * countPerPage;

		Map<String, Object> cond = new HashMap<> ();
		// A filter is added only when its parameter is present, so an empty string is still passed
		// as a condition while an absent parameter is not.
		if(req.getParameter("sch_userGroupNm") != null) cond.put("userGroupNm", req.getParameter("sch_userGroupNm"));
		if(req.getParameter("sch_seq") != null) cond.put("seq", req.getParameter("sch_seq"));
		if(req.getParameter("sch_inptUid") != null) cond.put("inptUid", req.getParameter("sch_inptUid"));
		if(req.getParameter("sch_inptUnm") != null) cond.put("inptUnm", req.getParameter("sch_inptUnm"));
		if(req.getParameter("sch_inptDt") != null) cond.put("inptDt", req.getParameter("sch_inptDt"));
		cond.put("skipCnt", skipCnt);
		cond.put("countPerPage", countPerPage);

		// The count query and the list query receive the same filters and paging keys.
		long totalCount = userGroupService.selectCountUserGroup(cond);
		m.put("totalCount", totalCount);

		List<Map<String, Object>> userGroups = userGroupService.selectUserGroups(cond);
		m.put("userGroups", userGroups);

		m.put("result", "ok");
		return m;
	}

	@RequestMapping("/exportUserGroup")
	public ModelAndView exportUserGroup(HttpServletRequest req, HttpServletResponse response, AuthenticationInfo authenticationInfo) throws Exception {
		if(logger.isDebugEnabled()) logger.debug("UserGroupController.exportUserGroup");

		ModelAndView model = new ModelAndView("org/UserGroupExport");

		// Must be set before calling listUserGroup, which reads this attribute to switch to Excel
		// paging; its result map becomes the view's model.
		req.setAttribute("mode", "excel");
		model.addAllObjects(listUserGroup(req, authenticationInfo));

		return model;
	}

	@RequestMapping(value={"/getUserGroup"})
	public @ResponseBody UserGroupVO getUserGroup(HttpServletRequest req, @ModelAttribute("userGroupId") String userGroupId,
			BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {

		if(logger.isDebugEnabled()) logger.debug("UserGroupController.getUserGroup");

		UserGroupVO userGroup = userGroupService.selectUserGroup(userGroupId);
		return userGroup;
	}

	@RequestMapping(value={"/addUserGroup"})
	public @ResponseBody Map<String, String> addUserGroup(HttpServletRequest req,
	        @ModelAttribute("userGroup") UserGroupVO userGroup, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {

		if(logger.isDebugEnabled()) logger.debug("UserGroupController.addUserGroup");

		Map<String, String> m = new HashMap<> ();

		// Any caller whose user type is not admin gets a plain Exception before anything is
		// changed.
		if(!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
				&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			throw new Exception();
		}

		// The identifier, author and creation time are set on the server, replacing whatever the
		// request bound into these fields.
		userGroup.setUserGroupId(CmmUtil.getId());
		userGroup.setInptUid(authenticationInfo.getUserId());
		userGroup.setInptUnm(authenticationInfo.getUserNm());
		userGroup.setInptDt(new Date());

		// Every groupMbr value from the request is passed on; the servlet API returns null when
		// the parameter is absent.
		String[] groupMbr = req.getParameterValues("groupMbr");

		userGroupService.insertUserGroup(userGroup, groupMbr);
		m.put("result", "ok");

		return m;
	}


	@RequestMapping(value={"/updateUserGroup"})
	public @ResponseBody Map<String, String> updateUserGroup(HttpServletRequest req,
			@ModelAttribute("userGroup") UserGroupVO userGroup, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {

		if(logger.isDebugEnabled()) logger.debug("UserGroupController.updateUserGroup");

		Map<String, String> m = new HashMap<> ();

		if(!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
				&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			throw new Exception();
		}

		String userGroupId = userGroup.getUserGroupId();

		// Only the name and seq are sent as changed columns; other bound fields of userGroup are
		// not used for the update.
		Map<String, Object> vmap = new HashMap<> ();
		vmap.put("userGroupNm", userGroup.getUserGroupNm());
		vmap.put("seq", userGroup.getSeq());

		String[] groupMbr = req.getParameterValues("groupMbr");

		userGroupService.updateUserGroupByPk(userGroupId, vmap, groupMbr);
		m.put("result", "ok");

		return m;
	}

	@RequestMapping(value={"/deleteUserGroup"})
	public @ResponseBody Map<String, String> deleteUserGroup(HttpServletRequest req,
			@ModelAttribute("userGroupId") String userGroupId, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {

		if(logger.isDebugEnabled()) logger.debug("UserGroupController.deleteUserGroup");

		Map<String, String> m = new HashMap<> ();

		if(!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")
				&& !StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			throw new Exception();
		}

		userGroupService.deleteUserGroupByPk(userGroupId);
		m.put("result", "ok");

		return m;
	}
}
