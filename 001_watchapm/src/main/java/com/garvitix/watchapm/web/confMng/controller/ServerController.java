/*
 * Serves the POST endpoints under /confMng that list, export, read, add, update and delete
 * monitored server records, passing storage work to ServerService. Each handler checks the
 * caller's user type from AuthenticationInfo. Most handlers report their outcome in a map keyed by
 * ModelKeyCd codes, holding SUCCESS or FAIL plus an error code and message. Passwords are
 * AES256-encrypted with aes256Key before addSvr and updateSvr store them, and decrypted again when
 * listSvr and getSvr read them. listSvr also merges license details from WatchSvrService into each
 * server by numeric id, and exportSvr reuses listSvr to build its view model.
 */
package com.garvitix.watchapm.web.confMng.controller;

import scouter.util.HashUtil;
import scouter.util.LinkedMap;
import com.garvitix.watchapm.common.exception.BaseException;
import com.garvitix.watchapm.common.exception.TYPE;
import com.garvitix.watchapm.common.server.service.WatchSvrService;
import com.garvitix.watchapm.common.server.vo.LicenseVO;
import com.garvitix.watchapm.common.vo.ServerInfoVO;
import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.common.util.crypto.AES256Cipher;
import com.garvitix.watchapm.web.confMng.service.ServerService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value="/confMng", method=RequestMethod.POST)
public class ServerController extends WebController {

	private static Logger logger = LoggerFactory.getLogger(ServerController.class);
	
	/**
	 * Key for every AES256Cipher built here; stored passwords decode only while the same key is
	 * configured as when they were written.
	 */
	@Value("#{appProp['aes256.key']}")
	String aes256Key;
	
	@Autowired
	private ServerService svrService;
	
	@Autowired
	private WatchSvrService watchSvrService;
	
	/**
	 * Returns totalCount and svrs along with the result code; a caller who fails the admin check
	 * gets FAIL with code 0999 and no server data.
	 */
	@RequestMapping(value="/listSvr", method=RequestMethod.POST)
	public @ResponseBody Map<String, Object> listSvr(HttpServletRequest req, AuthenticationInfo authenticationInfo) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("SvrController.listSvr");
		}

		Map<String, Object> resultMap = new HashMap<>();
		String errorCode = "";
		// Only a user type exactly equal to admin passes; a null user type fails, because
		// StringUtils.equals treats null as unequal to a non-null string.
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin") &&
				!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if (logger.isDebugEnabled()) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}

		Map<String, Object> cond = new HashMap<>();
		
		// Only parameters actually sent are put in cond, so an absent filter leaves its key
		// missing rather than mapped to null.
		if (req.getParameter("gubun") != null) {
			cond.put("gubun", req.getParameter("gubun"));
		}
		if (req.getParameter("searchText") != null) {
			cond.put("searchText", req.getParameter("searchText"));
		}
		if (StringUtils.isEmpty(errorCode)) {
			// The count and the list use the same cond map, so totalCount matches the filter
			// applied to svrs.
			long totalCount = svrService.countSvr(cond);
			resultMap.put("totalCount", totalCount);

			List<ServerInfoVO> svrs = svrService.listSvr(cond);
			LinkedMap<Integer, LicenseVO> svrLicenseKeyMap = watchSvrService.getSvrLicenseKeyMap();
			
			for (ServerInfoVO svr : svrs) {
				String encPwd = svr.getPwd();
				// svrId must be a decimal integer string, for example "12345" becomes 12345 for
				// the license lookup; any other text makes Integer.parseInt throw and ends the
				// whole request.
				int sverId = Integer.parseInt(svr.getSvrId());
				// A server with no entry in the license map keeps its license fields unset.
				if (svrLicenseKeyMap.size()>0) {
					LicenseVO licenseVO = svrLicenseKeyMap.get(sverId);
					if (licenseVO!=null) {
						svr.setLicenseCompany(licenseVO.getCompany());
						svr.setLicenseNodeName(licenseVO.getNodeName());
						svr.setLicenseIpAddress(licenseVO.getIpAddress());
						svr.setLicenseExpireDay(licenseVO.getExpireDay());
						svr.setLicenseNodeCount(licenseVO.getNodeCount());
						svr.setLicenseCpuCore(licenseVO.getCpuCore());
						svr.setLicenseStat(licenseVO.isLicenseStat());
						svr.setNetworkStat(licenseVO.isNetworkStat());
						svr.setLicenseErrorMsg(licenseVO.getLicenseErrorMsg());
					}
				}
				// When decryption throws, the error is logged, the record keeps the value read
				// from storage, and the loop goes on with the next server.
				if (encPwd !=null) {
					try {
						AES256Cipher aes256 = new AES256Cipher(aes256Key);
						String decPwd =aes256.aesDecode(encPwd);
						svr.setPwd(decPwd);
					}catch(Exception e) {
						if(logger.isErrorEnabled()) {
							logger.error(e.getMessage());
						}
					}
				}
			}
			resultMap.put("svrs", svrs);
			
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
			return resultMap;
		
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
			return resultMap;
		}
	}

	// 서버 Export
	@RequestMapping(value="/exportSvr", method=RequestMethod.POST)
	public ModelAndView exportSvr(HttpServletRequest req, HttpServletResponse response, AuthenticationInfo authenticationInfo) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("SvrController.exportSvr");
		}
	
		// The view gets every entry of listSvr's map, so the export uses the same gubun and
		// searchText filter; for a non-admin caller the model holds the FAIL entries instead of
		// svrs.
		ModelAndView model = new ModelAndView("org/SvrExport");
		req.setAttribute("mode", "excel");
		model.addAllObjects(listSvr(req, authenticationInfo));
	
		return model;
	}

	/**
	 * Unlike the map-returning handlers, a non-admin caller here causes a BaseException of type
	 * WARN with code 0999 rather than a FAIL map.
	 */
	@RequestMapping(value="/getSvr", method=RequestMethod.POST)
	public @ResponseBody ServerInfoVO getSvr(HttpServletRequest req, @ModelAttribute("svrId") String svrId, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("SvrController.getSvr");
		}

			if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
				throw new BaseException(TYPE.WARN, "0999");
			}
			ServerInfoVO svr = svrService.getSvr(svrId);
			// A decryption failure is only logged, so the returned record then carries the stored
			// password value.
			if(svr.getPwd()!=null) {
				
				try {
						AES256Cipher aes256 = new AES256Cipher(aes256Key);
						String pwd = aes256.aesDecode(svr.getPwd());
						svr.setPwd(pwd);
				} catch(Exception e) {
					if(logger.isErrorEnabled()) {
						logger.error(e.getMessage());
					}
				}
			}
			return svr;
	}

	@RequestMapping(value="/addSvr", method=RequestMethod.POST)
	public @ResponseBody Map<String, Object> addSvr(HttpServletRequest req, @ModelAttribute("svr") ServerInfoVO svr, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("SvrController.addSvr");
		}
	
		Map<String, Object> resultMap = new HashMap<>();

		String errorCode = "";
		// All four required-field checks set the same code 0101, and each later check overwrites
		// errorCode, so a failed admin check leaves 0999.
		if (StringUtils.isEmpty(svr.getAddr())) {
			if (logger.isDebugEnabled()) {
				logger.debug(getMessage("0101"));
			}
			errorCode = "0101";
		}
		if (StringUtils.isEmpty(svr.getPort())) {
			if (logger.isDebugEnabled()) {
				logger.debug(getMessage("0101"));
			}
			errorCode = "0101";
		}

		if (StringUtils.isEmpty(svr.getUser())) {
			if (logger.isDebugEnabled()) {
				logger.debug(getMessage("0101"));
			}
			errorCode = "0101";
		}
		if (StringUtils.isEmpty(svr.getPwd())) {
			if (logger.isDebugEnabled()) {
				logger.debug(getMessage("0101"));
			}
			errorCode = "0101";
		}
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin") &&
				!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if (logger.isDebugEnabled()) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}
		
		// 추가시 등록 URL과 PORT ID가 중복이 되면 막자
		String sId = Integer.toString(HashUtil.hash(svr.getAddr() + svr.getPort()));
		Map<String, Object> cond = new HashMap<>();
		cond.put("svrId", sId);
		// The first count catches an existing row that already has the derived id; the second
		// catches an existing row with the same address and port.
		long serverCount = svrService.countSvr(cond);
		
		cond = new HashMap<>();
		cond.put("addr", svr.getAddr());
		cond.put("port", svr.getPort());
		long addPortCount = svrService.countSvr(cond);
		
		// Both duplicate checks run and return before errorCode is looked at, so a duplicate
		// reports 0153 even when a field check or the admin check also failed.
		if (serverCount!=0) {
			errorCode = "0153";	
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			// Duplicate failures use the code followed by " : " and a fixed message instead of
			// getMessage.
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode + " : ");
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), "서버 아이디가 중복입니다.");
			return resultMap;
		}
		
		if (addPortCount!=0) {
			errorCode = "0153";	
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode + " : ");
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), "IP와PORT가 중복입니다");
			return resultMap;
		}
		
		// These success values are put first; the FAIL branch below overwrites both keys with the
		// error code and its message.
		resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), "");
		resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), "등록성공");
		if (StringUtils.isEmpty(errorCode)) {
			svr.setSvrId(sId);
			svr.setInptUid(authenticationInfo.getUserId());
			svr.setInptUnm(authenticationInfo.getUserNm());
			svr.setInptDt(new Date());
			
			// An encryption failure is rethrown, so insertSvr is never reached and nothing is
			// stored.
			if(svr.getPwd()!=null) {
				try {
					AES256Cipher aes256 = new AES256Cipher(aes256Key);
					String pwd = aes256.aesEncode(svr.getPwd());
					svr.setPwd(pwd);
				}catch(Exception e) {
					if(logger.isErrorEnabled()) {
						logger.error(e.getMessage());
					}
					throw e;
				}
			}
			
			svrService.insertSvr(svr);
		
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
			
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
					
		}
		return resultMap;
	}

	/**
	 * Field and admin checks match addSvr, but the id comes from the submitted record and is not
	 * recomputed from address and port, so a record keeps its id when its address changes.
	 */
	@RequestMapping(value="/updateSvr", method=RequestMethod.POST)
	public @ResponseBody Map<String, Object> updateSvr(HttpServletRequest req, @ModelAttribute("svr") ServerInfoVO svr, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("SvrController.updateSvr");
		}

		Map<String, Object> resultMap = new HashMap<>();

		String errorCode = "";
		if (StringUtils.isEmpty(svr.getAddr())) {
			if (logger.isDebugEnabled()) {
				logger.debug(getMessage("0101"));
			}
			errorCode = "0101";
		}
		if (StringUtils.isEmpty(svr.getPort())) {
			if (logger.isDebugEnabled()) {
				logger.debug(getMessage("0101"));
			}
			errorCode = "0101";
		}
		
		if (StringUtils.isEmpty(svr.getUser())) {
			if (logger.isDebugEnabled()) {
				logger.debug(getMessage("0101"));
			}
			errorCode = "0101";
		}
		if (StringUtils.isEmpty(svr.getPwd())) {
			if (logger.isDebugEnabled()) {
				logger.debug(getMessage("0101"));
			}
			errorCode = "0101";
		}
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin") &&
				!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if (logger.isDebugEnabled()) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}
		if (StringUtils.isEmpty(errorCode)) {
			String svrId = svr.getSvrId();
			
			// 변경시 등록 URL과 PORT ID가 중복이 되면 막자
			Map<String, Object> cond = new HashMap<>();
			// Rows with the new address and port are fetched, and any row whose id differs from
			// svrId counts as a conflict; the record being updated is ignored, so saving it with
			// unchanged address and port passes.
			cond.put("gubun", "WHERE");
			cond.put("addr", svr.getAddr());
			cond.put("port", svr.getPort());
			List<ServerInfoVO> svrs = svrService.listSvr(cond);
			boolean serverdup = false;
			for(ServerInfoVO serverInfo : svrs) {
				if(!StringUtils.equals(svrId, serverInfo.getSvrId())) {
					serverdup = true;
					break;
				}
			}
			
			if(serverdup) {
				errorCode = "0153";	
				resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
				resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode + " : ");
				resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), "IP와PORT가 중복입니다");
				return resultMap;
			}
			
			// Only the columns put into vmap are sent to updateSvrByPk.
			Map<String, Object> vmap = new HashMap<>();
			vmap.put("svrNm", svr.getSvrNm());
			vmap.put("addr", svr.getAddr());
			vmap.put("port", svr.getPort());
			vmap.put("ver", svr.getVer());
			vmap.put("user", svr.getUser());
			vmap.put("inptDt", svr.getInptDt());
			vmap.put("useYn", svr.getUseYn());
			vmap.put("inptUnm", authenticationInfo.getUserNm());
			vmap.put("inptUid", authenticationInfo.getUserId());
			// Replaces the inptDt put above, because HashMap keeps the last value for a key, so
			// the stored date is always the time of this request.
			vmap.put("inptDt", new Date());
			
			// The pwd key is added only when a password was given, and an encryption failure is
			// rethrown before any update runs.
			if(svr.getPwd()!=null) {
				try {
					AES256Cipher aes256 = new AES256Cipher(aes256Key);
					String pwd = aes256.aesEncode(svr.getPwd());
					vmap.put("pwd", pwd);
				}catch(Exception e) {
					if(logger.isErrorEnabled()) {
						logger.error(e.getMessage());
					}
					throw e;
				}
			}
			svrService.updateSvrByPk(svrId,vmap);
			
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());

			
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
						
		}
		return resultMap;
	}

	/**
	 * The bound svrId goes straight to deleteSvrByPk after the admin check, with no check that the
	 * record exists.
	 */
	@RequestMapping(value="/deleteSvr", method=RequestMethod.POST)
	public @ResponseBody Map<String, Object> deleteSvr(HttpServletRequest req, @ModelAttribute("svrId") String svrId, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("SvrController.deleteSvr");
		}

		Map<String, Object> resultMap = new HashMap<>();

		String errorCode = "";
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin") &&
				!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if (logger.isDebugEnabled()) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}
		if (StringUtils.isEmpty(errorCode)) {
			svrService.deleteSvrByPk(svrId);
		
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());

			
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
					
		}
		return resultMap;
	}

	/**
	 * Returns a map of strings; on success only the RESULT key is set.
	 */
	@RequestMapping(value="/deleteSvrList", method=RequestMethod.POST)
	public @ResponseBody Map<String, String> deleteSvrList(HttpServletRequest req, @ModelAttribute("ids") String[] ids, BindingResult bindingResult, AuthenticationInfo authenticationInfo) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("SvrController.deleteSvrList");
		}
	
		Map<String, String> resultMap = new HashMap<>();
	
		String errorCode = "";
		if (!StringUtils.equals(authenticationInfo.getUserTyp(), "admin") &&
				!StringUtils.equals(authenticationInfo.getUserTyp(), "admin")) {
			if (logger.isDebugEnabled()) {
				logger.debug(getMessage("0999"));
			}
			errorCode = "0999";
		}
		if (StringUtils.isEmpty(errorCode)) {
			// Each id gets its own deleteSvrByPk call in array order; an exception from one call
			// stops the loop, and the remaining ids are not deleted.
			for (int i = 0; i < ids.length; i++) {
				String svrId = ids[i];
				svrService.deleteSvrByPk(svrId);
			}
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.SUCCESS.getCode());
			return resultMap;
			
		} else {
			resultMap.put(ModelKeyCd.RESULT.getCode(), SuccessFailCd.FAIL.getCode());
			resultMap.put(ModelKeyCd.RESULT_CODE.getCode(), errorCode);
			resultMap.put(ModelKeyCd.RESULT_MSG.getCode(), getMessage(errorCode));
					
			return resultMap;
		}	
	}



}
