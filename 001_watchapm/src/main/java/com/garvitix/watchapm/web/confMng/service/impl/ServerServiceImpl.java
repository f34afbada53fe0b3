/*
 * Maps the service's Svr operations onto ServerDao's Scouter server methods, one call each, and
 * returns the DAO's result unchanged; the bean is registered under the name "ServerService".
 */
package com.garvitix.watchapm.web.confMng.service.impl;

import com.garvitix.watchapm.common.server.dao.ServerDao;
import com.garvitix.watchapm.common.vo.ServerInfoVO;
import com.garvitix.watchapm.web.confMng.service.ServerService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("ServerService")
public class ServerServiceImpl implements ServerService {

	Logger logger = LoggerFactory.getLogger(getClass());

	@Resource(name = "serverDao")
	private ServerDao serverDao;

	@Override
	public int countSvr(Map<String, Object> cond) throws Exception {
		return serverDao.selectCountServer(cond);
	}

	@Override
	public int insertSvr(ServerInfoVO svr) throws Exception {
		// insertSvr writes through insertScouterServer; the int returned is whatever that DAO call
		// reports.
		return serverDao.insertScouterServer(svr);
		
	}

	@Override
	public List<ServerInfoVO> listSvr(Map<String, Object> cond) throws Exception {
		return serverDao.selectScouterServers(cond);
	}

	@Override
	public ServerInfoVO getSvr(String svrId) throws Exception {
		return serverDao.selectScouterServer(svrId);
		
	}

	@Override
	public int updateSvrByPk(String svrId, Map<String, Object> vmap) throws Exception {
		return serverDao.updateScouterServerByPk(svrId, vmap);
	}

	@Override
	public int updateSvrByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception {
		// cond selects the rows and vmap holds the new values; the by-key variant above does the
		// same for a single svrId.
		return serverDao.updateScouterServerByCond(cond, vmap);
	}

	@Override
	public int deleteSvrByPk(String svrId) throws Exception {
		return serverDao.deleteScouterServerByPk(svrId);
	}

}
