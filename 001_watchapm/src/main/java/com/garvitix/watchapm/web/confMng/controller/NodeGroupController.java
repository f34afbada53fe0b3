/*
 * Serves the node group configuration screens as POST endpoints under /confMng: listing and
 * export, detail lookup, create, rename/update, reordering, member addition, single and bulk
 * delete, and member host lookup. Each handler collects an error code string through a series of
 * checks (input, "admin" user type, duplicate name or existing members) and touches
 * NodeGroupService only when the code is still empty. Checks run in sequence and each failing
 * check overwrites the code, so the last one that fails decides the response. Most handlers answer
 * with a map holding a success or fail flag and, on failure, the error code and its text from the
 * inherited getMessage.
 */
package com.garvitix.watchapm.web.confMng.controller;

import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.confMng.service.NodeGroupService;
import com.garvitix.watchapm.web.confMng.vo.NodeGroupVO;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Every handler in the class inherits the /confMng prefix and POST method from this mapping.
 */
@Controller
@RequestMapping(value="/confMng", method=RequestMethod.POST)
public class NodeGroupController extends WebController {
	
	/**
	 * Every debug message below is wrapped in isDebugEnabled so the message lookup and string
	 * building are skipped when debug logging is off.
	 */
	Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * All reads and writes of node groups, their members and hosts go through this service; the
	 * controller only builds the condition and value maps it receives.
	 */
	@Autowired
	private NodeGroupService nodeGroupService;

	/**
	 * 노드그룹 조회
	 * @param req
	 * @param authenticationInfo
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(value="/listNodeGroup", method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listNodeGroup(
			HttpServletRequest req,
			AuthenticationInfo authenticationInfo
		) throws Exception {
		if (logger.isDebugEnabled()) { logger.debug("NodeGroupController.listNodeGroup"); }

		Map<String, Object> resultMap = new HashMap<String, Object>();
		// An empty errorCode means every check so far has passed; a non-empty value is a message
		// key later passed to getMessage for the response text.
		String errorCode = "";

		// 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
				// A caller whose user type is not exactly "admin" gets "0999"; StringUtils.equals
				// treats a null user type as unequal, so a missing type fails as well.
				if (logger.isDebugEnabled()) { logger.debug(getMessage("0999")); }
				errorCode = "0999";
			}
		}

		// The condition map is built even after a failed check but is read only on the success
		// path. Each sch_ request parameter is renamed to the key the service expects; an absent
		// parameter leaves its key out, while one sent empty is stored as "".
		Map<String, Object> cond = new HashMap<String, Object>();
		
		//검색 조건 정리
		if (req.getParameter("sch_nodeGroupNm") != null) cond.put("nodeGroupNm", req.getParameter("sch_nodeGroupNm"));
		// sch_groupTyp is passed through under "groupTyp" as sent, with no check of its value.
		if (req.getParameter("sch_groupTyp") != null) cond.put("groupTyp", req.getParameter("sch_groupTyp"));

		// The date range bounds are stored as the raw request strings under startDt and endDt;
		// nothing here parses or orders them.
		if (req.getParameter("sch_inptDt1") != null) cond.put("startDt", req.getParameter("sch_inptDt1"));
		if (req.getParameter("sch_inptDt2") != null) cond.put("endDt", req.getParameter("sch_inptDt2"));
		
		if (StringUtils.isEmpty(errorCode)) {
			//데이터 조회
			long totalCount = nodeGroupService.selectCountNodeGroup(cond);
			// The count and the list come from two separate service calls with the same condition
			// map, so totalCount reflects the whole filter rather than the size of the returned
			// list.
			resultMap.put("totalCount", totalCount);
			List<Map<String, Object>> nodeGroups = nodeGroupService.selectNodeGroups(cond);
			// On success the response carries totalCount, nodeGroups and the RESULT flag, with no
			// code or message keys.
			resultMap.put("nodeGroups", nodeGroups);
			
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		} else {
			// On failure no data keys are written, only the fail flag, the error code and its
			// message text.
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}

		return resultMap;
	}

	/**
	 * 노드그룹 내보내기
	 * @param req
	 * @param response
	 * @param authenticationInfo
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/exportNodeGroup", method=RequestMethod.POST)
	public ModelAndView exportNodeGroup(
			HttpServletRequest req, HttpServletResponse response, 
			AuthenticationInfo authenticationInfo
		) throws Exception {
		if (logger.isDebugEnabled()) { logger.debug("NodeGroupController.exportNodeGroup"); }
		// The view name selects the export renderer, and the model receives every entry of the map
		// built by listNodeGroup.
		ModelAndView model = new ModelAndView("org/NodeGroupExport");
	
		// The "mode" attribute is set on the same request whose search parameters listNodeGroup
		// reads next.
		req.setAttribute("mode", "excel");
		// Delegating to listNodeGroup gives export the same filters and the same "admin" check;
		// after a failed check the model holds only the fail flag, code and message.
		model.addAllObjects(listNodeGroup(req, authenticationInfo));
	  
		return model;
	}
	
	/**
	 * 노드그룹 상세
	 * @param req
	 * @param nodeGroupId
	 * @param bindingResult
	 * @param authenticationInfo
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(value="/getNodeGroup", method=RequestMethod.POST)
	@ResponseBody
	public NodeGroupVO getNodeGroup(
			HttpServletRequest req,
			@ModelAttribute("nodeGroupId") String nodeGroupId,
			BindingResult bindingResult,
			AuthenticationInfo authenticationInfo
		) throws Exception {
		if (logger.isDebugEnabled()) { logger.debug("NodeGroupController.getNodeGroup"); }

		// Unlike most handlers here, the VO from the service is returned directly as the response
		// body instead of a result map, and the user type is not checked.
		NodeGroupVO nodeGroup = nodeGroupService.selectNodeGroup(nodeGroupId);
		return nodeGroup;
	}

	/**
	 * 노드그룹 맴버 추가
	 * @param req
	 * @param nodeGroup
	 * @param bindingResult
	 * @param nodeGroupId
	 * @param authenticationInfo
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/addNodeGroupMbr", method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> addNodeGroupMbr(
			HttpServletRequest req,
			@ModelAttribute("nodeGroup") NodeGroupVO nodeGroup,
			BindingResult bindingResult,
			@RequestParam(value="nodeGroupId", required=false, defaultValue="") String nodeGroupId,
			AuthenticationInfo authenticationInfo
		) throws Exception {
		if (logger.isDebugEnabled()) { logger.debug("NodeGroupController.addNodeGroupMbr"); }
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String errorCode = "";

		// 입력값 체크
		if (StringUtils.isEmpty(nodeGroupId)) {
			if (logger.isDebugEnabled()) { logger.debug(getMessage("0101")); }
			// An empty nodeGroupId gives "0101"; the "admin" check below still runs and replaces
			// it with "0999" for a non-admin caller.
			errorCode = "0101";
		}

		// 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
				if (logger.isDebugEnabled()) { logger.debug(getMessage("0999")); }
				errorCode = "0999";
			}
		}

		if (StringUtils.isEmpty(errorCode)) {
			if (StringUtils.isEmpty(nodeGroupId)) {
				nodeGroup.setNodeGroupId(nodeGroupId);
			}
			// The audit fields record the logged-in user's id and name and the current server time
			// before the VO goes to the service.
			nodeGroup.setInptUid(authenticationInfo.getUserId());
			nodeGroup.setInptUnm(authenticationInfo.getUserNm());
			nodeGroup.setInptDt(new Date());
			// Member ids arrive in "oid" as one comma-joined string: "h1,h2" becomes {"h1","h2"},
			// and because String.split drops trailing empty strings "h1,h2," also gives two ids.
			String groupMbr = req.getParameter("oid");
			String[] groupMbrs = groupMbr.split(",");
			// The service receives the bound VO together with the split member ids.
			nodeGroupService.addNodeGroupMbr(nodeGroup, groupMbrs);

			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}

		return resultMap;
	}
	
	/**
	 * 노드그룹 추가
	 * @param req
	 * @param nodeGroup
	 * @param bindingResult
	 * @param nodeGroupNm
	 * @param orderSeq
	 * @param nodeGroupCode
	 * @param nodeGroupDomain
	 * @param authenticationInfo
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/insertNodeGroup", method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> insertNodeGroup(
			HttpServletRequest req,
			@ModelAttribute("nodeGroup") NodeGroupVO nodeGroup,
			BindingResult bindingResult,
			@RequestParam(value="nodeGroupNm", required=false, defaultValue="") String nodeGroupNm,
			@RequestParam(value="orderSeq", required=false, defaultValue="") String orderSeq,
			@RequestParam(value="nodeGroupCode", required=false, defaultValue="") String nodeGroupCode,
			@RequestParam(value="nodeGroupDomain", required=false, defaultValue="") String nodeGroupDomain,
			AuthenticationInfo authenticationInfo
		) throws Exception {
		if (logger.isDebugEnabled()) { logger.debug("NodeGroupController.insertNodeGroup"); }
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String errorCode = "";

		// 입력값 체크
		if (StringUtils.isEmpty(nodeGroupNm)) {
			if (logger.isDebugEnabled()) { logger.debug(getMessage("0101")); }
			// A missing or empty nodeGroupNm gives "0101"; with the defaultValue of "" an absent
			// parameter is treated the same as an empty one.
			errorCode = "0101";
		}

		// 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
				if (logger.isDebugEnabled()) { logger.debug(getMessage("0999")); }
				errorCode = "0999";
			}
		}

		// 이미 등록된 노드그룹명인지 검사
		if (StringUtils.isEmpty(errorCode)) {
			// The duplicate-name query runs only when both earlier checks have passed; it counts
			// groups matching the name under the "nodeGroupNmOne" key.
			Map<String, Object> cond = new HashMap<String, Object>();
			if (nodeGroupNm != null && nodeGroupNm != "") cond.put("nodeGroupNmOne", req.getParameter("nodeGroupNm"));
			long totalCount = nodeGroupService.selectCountNodeGroup(cond);
			// totalCount is put in the response whether or not the name turns out to be taken.
			resultMap.put("totalCount", totalCount);

			if (totalCount > 0) {
				if (logger.isDebugEnabled()) { logger.debug(getMessage("0105")); }
				// Any count above zero means the name is already in use and gives "0105".
				errorCode = "0105";
			}
		}

		if (StringUtils.isEmpty(errorCode)) {
			if (StringUtils.isEmpty(nodeGroup.getNodeGroupId())) {
				// A new id comes from CmmUtil.getId only when the bound VO carries none, and only
				// then is orderSeq forced to 99999; a VO that already has an id keeps its bound
				// orderSeq.
				nodeGroup.setNodeGroupId(CmmUtil.getId());
				nodeGroup.setOrderSeq(99999);
			}
			nodeGroup.setInptUid(authenticationInfo.getUserId());
			nodeGroup.setInptUnm(authenticationInfo.getUserNm());
			nodeGroup.setInptDt(new Date());
			// This handler passes null for the member ids, so it never sends members to the
			// service when creating a group.
			String[] groupMbr = null;
			nodeGroupService.insertNodeGroup(nodeGroup, groupMbr);
	
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}

		return resultMap;
	}
	
	/**
	 * 노드그룹 변경
	 * @param req
	 * @param nodeGroup
	 * @param bindingResult
	 * @param nodeGroupId
	 * @param nodeGroupNm
	 * @param nodeGroupCode
	 * @param nodeGroupDomain
	 * @param orderSeq
	 * @param authenticationInfo
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/updateNodeGroup", method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateNodeGroup(
			HttpServletRequest req,
			@ModelAttribute("nodeGroup") NodeGroupVO nodeGroup,
			BindingResult bindingResult,
			@RequestParam(value="nodeGroupId", required=false, defaultValue="") String nodeGroupId,
			@RequestParam(value="nodeGroupNm", required=false, defaultValue="") String nodeGroupNm,
			@RequestParam(value="nodeGroupCode", required=false, defaultValue="") String nodeGroupCode,
			@RequestParam(value="nodeGroupDomain", required=false, defaultValue="") String nodeGroupDomain,
			@RequestParam(value="orderSeq", required=false, defaultValue="") String orderSeq,
			AuthenticationInfo authenticationInfo
		) throws Exception {
		if (logger.isDebugEnabled()) { logger.debug("NodeGroupController.updateNodeGroup"); }
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String errorCode = "";

		// 입력값 체크
		if (StringUtils.isEmpty(nodeGroup.getNodeGroupNm())) {
			if (logger.isDebugEnabled()) { logger.debug(getMessage("0101")); }
			errorCode = "0101";
		}

		// 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
				if (logger.isDebugEnabled()) { logger.debug(getMessage("0999")); }
				errorCode = "0999";
			}
		}

		// 이미 등록된 노드그룹명인지 검사
		if (StringUtils.isEmpty(errorCode)) {
			if(nodeGroupNm!=null) {
				Map<String, Object> cond = new HashMap<String, Object>();
				// The condition pairs this group's own id under "nodeGroupWithoutId" with the
				// requested name under "nodeGroupNmOne"; any count above zero fails with "0105".
				cond.put("nodeGroupWithoutId", nodeGroupId);
				cond.put("nodeGroupNmOne", nodeGroupNm);
				long totalCount = nodeGroupService.selectCountNodeGroup(cond);
				resultMap.put("totalCount", totalCount);

				if (totalCount > 0) {
					if (logger.isDebugEnabled()) { logger.debug(getMessage("0105")); }
					errorCode = "0105";
				}
			}
		}

		if (StringUtils.isEmpty(errorCode)) {
			// The update map takes name, code, domain and orderSeq from request parameters as
			// strings (an omitted orderSeq arrives as "") and the type, seq and audit fields from
			// the bound VO.
			Map<String, Object> vmap = new HashMap<String, Object>();
			vmap.put("nodeGroupNm", nodeGroupNm);
			vmap.put("nodeGroupCode", nodeGroupCode);
			vmap.put("nodeGroupDomain", nodeGroupDomain);
			vmap.put("orderSeq", orderSeq);
			vmap.put("groupTyp", nodeGroup.getGroupTyp());
			vmap.put("seq", nodeGroup.getSeq());
			vmap.put("inptDt", nodeGroup.getInptDt());
			vmap.put("inptUid", nodeGroup.getInptUid());
			vmap.put("inptUnm", nodeGroup.getInptUnm());
			// getParameterValues returns every value of a repeated groupMbr parameter, or null
			// when none was sent, and the array is passed through unchanged.
			String[] groupMbr = req.getParameterValues("groupMbr");
			nodeGroupService.updateNodeGroupByPk(nodeGroupId, vmap, groupMbr);
	
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}

		return resultMap;
	}
	
	/**
	 * 노드그룹 순서 변경
	 * @param req
	 * @param nodeGroup
	 * @param bindingResult
	 * @param nodeGroupId
	 * @param orderSeq
	 * @param oid
	 * @param authenticationInfo
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/updateNodeGroupOrderBy", method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateNodeGroupOrderBy(
			HttpServletRequest req,
			@ModelAttribute("nodeGroup") NodeGroupVO nodeGroup,
			BindingResult bindingResult,
			@RequestParam(value="nodeGroupId", required=false, defaultValue="") String nodeGroupId,
			@RequestParam(value="orderSeq", required=false, defaultValue="") String orderSeq,
			@RequestParam(value="oid", required=false, defaultValue="") String [] oid,
			AuthenticationInfo authenticationInfo
		) throws Exception {
		if (logger.isDebugEnabled()) { logger.debug("NodeGroupController.updateNodeGroupOrderBy"); }
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String errorCode = "";

		// 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
				if (logger.isDebugEnabled()) { logger.debug(getMessage("0999")); }
				errorCode = "0999";
			}
		}

		if (StringUtils.isEmpty(errorCode)) {

			Map<String, Object> vmap = new HashMap<String, Object>();
			
			// The groupMbr values are read once, and the same array goes to every per-group update
			// in the loop below.
			String[] groupMbr = req.getParameterValues("groupMbr");
			
			// Spring binds oid as an array; an absent or empty oid falls to the else branch and
			// its "0901" error.
			if(oid != null && oid.length > 0) {
				
				// 각 항목은 "노드그룹ID=====순서" 형식
				String nodeGroupMbr = req.getParameter("oid");
				// The raw "oid" string is re-read and split on commas instead of using the bound
				// array. For example "g1=====1,g2=====2" yields two updates, giving g1 orderSeq 1
				// and g2 orderSeq 2.
				String[] nodegroupMbrs = nodeGroupMbr.split(",");
				
				for(int i = 0; i < nodegroupMbrs.length; i++) {
					String[] ids = nodegroupMbrs[i].split("=====");
					String settingNodeGroupId = ids[0];
					// NumberUtils.toInt returns -1 when the order part is not a number, so
					// "g3=====x" stores orderSeq -1.
					int settingOrderSeq = NumberUtils.toInt(ids[1], -1);
					
					// One map is reused across iterations; both of its keys are overwritten on
					// every pass, so no value from a previous entry carries over.
					vmap.put("nodeGroupId", settingNodeGroupId);
					vmap.put("orderSeq", settingOrderSeq);
					
					// Each entry is a separate service call; an exception from one call propagates
					// out of the loop and later entries are not processed.
					nodeGroupService.updateNodeGroupByPk(settingNodeGroupId, vmap, groupMbr);
				}
				
			} else {
				
				// The failure keys are written here directly, and the non-empty code makes the
				// check at the end of the block skip the success flag.
				errorCode = "0901";

				resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
				resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
				resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
			}
			
			
			// The success flag is set only when the loop ran, that is when errorCode is still
			// empty after the oid check.
			if (StringUtils.isEmpty(errorCode)) resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}

		return resultMap;
	}


	/**
	 * 노드그룹 변경
	 * @param req
	 * @param nodeGroup
	 * @param bindingResult
	 * @param authenticationInfo
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/updateNodeGroupByPk", method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateNodeGroupByPk(
			HttpServletRequest req,
			@ModelAttribute("nodeGroup") NodeGroupVO nodeGroup,
			BindingResult bindingResult,
			AuthenticationInfo authenticationInfo
		) throws Exception {
		if (logger.isDebugEnabled()) { logger.debug("NodeGroupController.updateNodeGroupByPk"); }
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String errorCode = "";

		// 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
				if (logger.isDebugEnabled()) { logger.debug(getMessage("0999")); }
				// Here the "admin" check runs before the name check, so an empty name reports
				// "0101" even for a non-admin caller, the reverse of the order used in the other
				// update handlers.
				errorCode = "0999";
			}
		}

		// 입력값 체크
		if (StringUtils.isEmpty(nodeGroup.getNodeGroupNm())) {
			if (logger.isDebugEnabled()) { logger.debug(getMessage("0101")); }
			errorCode = "0101";
		}

		if (StringUtils.isEmpty(errorCode)) {
			// The id and every value come from the bound VO; unlike updateNodeGroup, this map
			// carries no code, domain or orderSeq keys.
			String nodeGroupId = nodeGroup.getNodeGroupId();
			Map<String, Object> vmap = new HashMap<String, Object>();
			vmap.put("nodeGroupNm", nodeGroup.getNodeGroupNm());
			vmap.put("groupTyp", nodeGroup.getGroupTyp());
			vmap.put("seq", nodeGroup.getSeq());
			vmap.put("inptDt", nodeGroup.getInptDt());
			vmap.put("inptUid", nodeGroup.getInptUid());
			vmap.put("inptUnm", nodeGroup.getInptUnm());
			// Any groupMbr values sent are passed on with the update, or null if the parameter is
			// absent.
			String[] groupMbr = req.getParameterValues("groupMbr");
			nodeGroupService.updateNodeGroupByPk(nodeGroupId, vmap, groupMbr);
	
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}

		return resultMap;
	}

	/**
	 * 노드그룹 삭제
	 * @param req
	 * @param nodeGroupId
	 * @param bindingResult
	 * @param authenticationInfo
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/deleteNodeGroup", method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteNodeGroup(
			HttpServletRequest req,
			@ModelAttribute("nodeGroupId") String nodeGroupId,
			BindingResult bindingResult,
			AuthenticationInfo authenticationInfo
		) throws Exception {
		if (logger.isDebugEnabled()) { logger.debug("NodeGroupController.deleteNodeGroup"); }
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String errorCode = "";

		// 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
				if (logger.isDebugEnabled()) { logger.debug(getMessage("0999")); }
				errorCode = "0999";
			}
		}

		// 맴버 존재 체크
		if (StringUtils.isEmpty(errorCode)) {
			Map<String, Object> cond = new HashMap<String, Object>();
			// Deletion is refused while the group still has members: selectCountNodeGroupMbr
			// counts them for this id and any count above zero gives "0108".
			if (nodeGroupId != null) cond.put("nodeGroupId", nodeGroupId);
			long totalCount = nodeGroupService.selectCountNodeGroupMbr(cond);
			// totalCount is returned alongside the result so the caller can see how many members
			// blocked deletion.
			resultMap.put("totalCount", totalCount);

			if (totalCount > 0) {
				if (logger.isDebugEnabled()) { logger.debug(getMessage("0108")); }
				errorCode = "0108";
			}
		}
		
		if (StringUtils.isEmpty(errorCode)) {
			// Delete runs only after both the "admin" and member checks have passed.
			nodeGroupService.deleteNodeGroupByPk(nodeGroupId);
	
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		}

		return resultMap;
	}

	/**
	 * 노드그룹 삭제
	 * @param req
	 * @param ids
	 * @param authenticationInfo
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/deleteNodeGroupList", method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteNodeGroupList(
			HttpServletRequest req,
			@ModelAttribute("ids") String[] ids,
			AuthenticationInfo authenticationInfo
		) throws Exception {
		if (logger.isDebugEnabled()) { logger.debug("NodeGroupController.deleteNodeGroupList"); }
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String errorCode = "";

		// 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
				if (logger.isDebugEnabled()) { logger.debug(getMessage("0999")); }
				errorCode = "0999";
			}
		}

		if (StringUtils.isEmpty(errorCode)) {
			// Each id is deleted with its own service call; unlike deleteNodeGroup, no member
			// count is checked first.
			for(int i = 0; i < ids.length; i++) {
				nodeGroupService.deleteNodeGroupByPk(ids[i]);
			}
	
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
			// The success path returns here, so the failure keys below are written only when a
			// check failed.
			return resultMap;
		}

		resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
		resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
		resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
		return resultMap;
	}


	/**
	 * 서비스 그룹 조회
	 * @param req
	 * @param authenticationInfo
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(value="/listSvcGrp", method=RequestMethod.POST)
	@ResponseBody
	public List<Map<String, Object>> listSvcGrp(
			HttpServletRequest req,
			AuthenticationInfo authenticationInfo
		) throws Exception {
		if (logger.isDebugEnabled()) { logger.debug("NodeGroupController.listSvcGrp"); }
		
		// An empty condition map requests the list with no filter; the bare list is returned
		// without a result flag and with no user type check.
		List<Map<String, Object>> nodeGroups = nodeGroupService.selectNodeGroups(new HashMap<String, Object>());
		
		return nodeGroups;
	}
	
	/**
	 * 노드그룹 맴버 조회
	 * @param req
	 * @param nodeGroupId
	 * @param bindingResult
	 * @param div
	 * @param authenticationInfo
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(value="/selectHosts", method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> selectHosts(
			HttpServletRequest req,
			@ModelAttribute("nodeGroupId") String nodeGroupId,
			BindingResult bindingResult,
			@RequestParam(value="div", required=false, defaultValue="") String div,
			AuthenticationInfo authenticationInfo
		) throws Exception {
		if (logger.isDebugEnabled()) { logger.debug("NodeGroupController.selectHosts"); }

		Map<String, Object> resultMap = new HashMap<String, Object>();
		String errorCode = "";
		
		// 권한 체크
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
				if (logger.isDebugEnabled()) { logger.debug(getMessage("0999")); }
				errorCode = "0999";
			}
		}
		 
		// The condition holds the group id and, when sent, the div parameter, under the keys the
		// service expects.
		Map<String, Object> cond = new HashMap<String, Object>();
		if (nodeGroupId != null) cond.put("nodeGroupId", nodeGroupId);
		if (div != "") cond.put("div", div);
		
		// Only the success path writes keys, so a non-admin caller receives an empty map with no
		// result flag.
		if (StringUtils.isEmpty(errorCode)) {
			//데이터 조회
			List<Map<String, Object>> hosts = nodeGroupService.selectHosts(cond);
			// The hosts come back under "hostList" together with the success flag.
			resultMap.put("hostList", hosts);
			
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
		}
		
		return resultMap;
	}

}
