/*
 * Implements the server DAO on a MyBatis session obtained from BaseSqlSessionDaoSupport. Each
 * method forwards to one mapped statement in the server namespace, except the node count, which
 * uses the node namespace. A mapped statement takes a single parameter object, so methods with two
 * arguments wrap them into one HashMap, and the mapper reads them by the keys put here. Exceptions
 * from the session propagate to callers unchanged.
 */
package com.garvitix.watchapm.common.server.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.common.server.dao.ServerDao;
import com.garvitix.watchapm.common.vo.ServerInfoVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Registered as the Spring bean serverDao, so injection by that name resolves to this class.
 */
@Repository("serverDao")
public class ServerDaoImpl extends BaseSqlSessionDaoSupport implements ServerDao {

	/* (non-Javadoc)
	 * @see com.garvitix.watchapm.common.server.dao.ServerDao#selectCountServer(java.util.Map)
	 */
	@Override
	public int selectCountServer(Map<String, Object> cond) throws Exception{
		// Statement ids are namespace-qualified strings; renaming one here requires the matching
		// id in the mapper definition.
		return getSqlSession().selectOne("server.selectCountServer", cond);
	}

	/* (non-Javadoc)
	 * @see com.garvitix.watchapm.common.server.dao.ServerDao#selectScouterServers(java.util.Map)
	 */
	@Override
	public List<ServerInfoVO> selectScouterServers(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("server.selectScouterServers", cond);
	}

	/* (non-Javadoc)
	 * @see com.garvitix.watchapm.common.server.dao.ServerDao#selectScouterServer(java.lang.String)
	 */
	@Override
	public ServerInfoVO selectScouterServer(String svrId) throws Exception {
		return getSqlSession().selectOne("server.selectScouterServer", svrId);
	}

	/* (non-Javadoc)
	 * @see com.garvitix.watchapm.common.server.dao.ServerDao#insertScouterServer(com.garvitix.watchapm.common.vo.ServerInfoVO)
	 */
	@Override
	public int insertScouterServer(ServerInfoVO svr) throws Exception {
		return getSqlSession().insert("server.insertScouterServer", svr);
	}

	/* (non-Javadoc)
	 * @see com.garvitix.watchapm.common.server.dao.ServerDao#updateScouterServerByPk(java.lang.String, java.util.Map)
	 */
	@Override
	public int updateScouterServerByPk(String svrId, Map<String, Object> vmap) throws Exception {
			// The statement sees svrId and vmap as named properties of this map, so these key
			// strings must match the mapper's references.
			Map<String, Object> cond = new HashMap<String,Object>();
			cond.put("svrId", svrId);
			cond.put("vmap", vmap);
			return getSqlSession().update("server.updateScouterServerByPk", cond);
	}

	/* (non-Javadoc)
	 * @see com.garvitix.watchapm.common.server.dao.ServerDao#updateScouterServerByCond(java.util.Map, java.util.Map)
	 */
	@Override
	public int updateScouterServerByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception {
		// The filter map is nested under cond and the value map under vmap, keeping the two apart
		// inside the single parameter.
		Map<String, Object> map = new HashMap<String,Object>();
		map.put("cond", cond);
		map.put("vmap", vmap);
		return getSqlSession().update("server.updateScouterServerByCond", map);
	}

	/* (non-Javadoc)
	 * @see com.garvitix.watchapm.common.server.dao.ServerDao#deleteScouterServerByPk(java.lang.String)
	 */
	@Override
	public int deleteScouterServerByPk(String svrId) throws Exception {
		// MyBatis returns the number of rows deleted, which is zero when no record has this id.
		return getSqlSession().delete("server.deleteScouterServerByPk", svrId);
	}

	@Override
	public int selectScouterNodeCount(Map<String, Object> cond) throws Exception {
		// Unlike the other methods, this reads from the node namespace and counts nodes rather
		// than servers.
		return getSqlSession().selectOne("node.selectCountNode", cond);
	}


}
