/*
 * Declares count, lookup, listing and write operations on ServerInfoVO records keyed by a String
 * serverId.
 */
package com.garvitix.watchapm.web.confMng.service;

import com.garvitix.watchapm.common.vo.ServerInfoVO;

import java.util.List;
import java.util.Map;

public interface ServerService
{

 public int countSvr(Map<String, Object> cond) throws Exception;

 public ServerInfoVO getSvr(String serverId) throws Exception;

 public List<ServerInfoVO> listSvr(Map<String, Object> cond) throws Exception;

 public int insertSvr(ServerInfoVO serverInfo) throws Exception;

 public int updateSvrByPk(String serverId, Map<String, Object> vmap) throws Exception;

 /**
  * Takes a condition map that selects the rows plus vmap of new values, where updateSvrByPk
  * targets one serverId.
  */
 public int updateSvrByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception;

 public int deleteSvrByPk(String serverId) throws Exception;
}
