/*
 * Declares persistence operations on server records: a count, a filtered list, a fetch by id, an
 * insert, updates by key or by condition map, a delete by key, and a node count. Each int result
 * is a count or a number of affected rows.
 */
package com.garvitix.watchapm.common.server.dao;

import com.garvitix.watchapm.common.vo.ServerInfoVO;

import java.util.List;
import java.util.Map;

public interface ServerDao {

	int selectCountServer(Map<String, Object> cond) throws Exception;
	
	List<ServerInfoVO> selectScouterServers(Map<String, Object> cond) throws Exception;
	
	ServerInfoVO selectScouterServer(String svrId) throws Exception;
	
	int insertScouterServer(ServerInfoVO svr) throws Exception;

	int updateScouterServerByPk(String svrId, Map<String, Object> vmap) throws Exception;
	
	int updateScouterServerByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception;
	
	int deleteScouterServerByPk(String svrId) throws Exception;
	
	int selectScouterNodeCount(Map<String, Object> cond) throws Exception;
}
