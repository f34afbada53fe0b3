package com.garvitix.watchapm.web.confMng.dao;

import com.garvitix.watchapm.web.confMng.vo.NodeGroupVO;

import java.util.List;
import java.util.Map;

/**
 * Access to node groups, keyed by a String id. Group details come back as a list, and a host list
 * is also served from here.
 */
public interface NodeGroupDao {

	/** 노드 그룹 리스트 개수 */
	int selectCountNodeGroup(Map<String, Object> cond) throws Exception;
	/**
	 * 노드 그룹 리스트
	 * @param cond
	 * @return List<Map<String, Object> >
	 */
	List<Map<String, Object>> selectNodeGroups(Map<String, Object> cond) throws Exception;

	/**
	 * 노드 그룹 조회
	 * @param nodeGroupId
	 * @return NodeGroupVO
	 */
	NodeGroupVO selectNodeGroup(String nodeGroupId) throws Exception;

	/**
	 * 노드 그룹 상세 조회
	 * @param cond
	 * @return List<NodeGroupVO>
	 */
	List<NodeGroupVO> selectNodeGroupDtls(Map<String, Object> cond) throws Exception;

	/**
	 * 노드 그룹 등록
	 * @param nodeGroup
	 * @return int
	 */
	int insertNodeGroup(NodeGroupVO nodeGroup) throws Exception;

	/**
	 * 노드 그룹 수정
	 * @param nodeGroupId
	 * @param vmap
	 * @return int
	 */
	int updateNodeGroupByPk(String nodeGroupId, Map<String, Object> vmap) throws Exception;
	/**
	 * 노드 그룹 수정
	 * @param cond
	 * @param vmap
	 * @return int
	 */
	int updateNodeGroupByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception;

	/**
	 * 노드 그룹 삭제
	 * @param nodeGroupId
	 * @throws Exception
	 */
	int deleteNodeGroupByPk(String nodeGroupId) throws Exception;

	/**
	 * 호스트 리스트
	 * @param cond
	 * @return List<Map<String, Object> >
	 */
	List<Map<String, Object> > selectHosts(Map<String, Object> cond) throws Exception;

}
