/*
 * Serves POST /confMng/listCode by wrapping the posted code in a one-entry parameter map under
 * cdGroupId. That map goes to ComCdService.selectCode, and the returned list of row maps becomes
 * the response body.
 */
package com.garvitix.watchapm.web.confMng.controller;

import com.garvitix.watchapm.context.mvc.WebController;
import com.garvitix.watchapm.web.confMng.service.ComCdService;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping( value = "/confMng", method = RequestMethod.POST )
public class ComCdController extends WebController {

	Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	private ComCdService comCdService;
	
	@RequestMapping(value="/listCode")
	public @ResponseBody List<HashMap<String, Object>> selectCode(String code) throws Exception {
		
		if( logger.isDebugEnabled() ) {
			logger.debug("ComCdController.listCode");
		}
		
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The request value goes in as is, so a missing code parameter puts null under cdGroupId
		// rather than leaving the key out.
		param.put("cdGroupId", code);
		return comCdService.selectCode(param);
	}
	
	
}
