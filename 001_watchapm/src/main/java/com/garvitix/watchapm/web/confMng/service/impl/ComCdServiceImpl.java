/*
 * Looks up common codes by forwarding the caller's parameter map to the injected ComCdDao and
 * returning its list of row maps as it is.
 */
package com.garvitix.watchapm.web.confMng.service.impl;

import com.garvitix.watchapm.web.confMng.dao.ComCdDao;
import com.garvitix.watchapm.web.confMng.service.ComCdService;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository( "comCdService" )
public class ComCdServiceImpl implements ComCdService {
    @Resource( name = "comCdDao" )
    private ComCdDao comCdDao;

	
	@Override
	public List<HashMap<String, Object>> selectCode(
			HashMap<String, Object> map) throws Exception {
		return comCdDao.selectCode(map);
	}

}
