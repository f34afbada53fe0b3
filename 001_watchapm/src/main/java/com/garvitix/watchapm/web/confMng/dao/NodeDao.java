package com.garvitix.watchapm.web.confMng.dao;

import com.garvitix.watchapm.common.vo.NodeVO;

import java.util.List;
import java.util.Map;

/**
 * Access to nodes. Unlike most ids in these DAOs, node keys are int values. It also counts license
 * keys matching a condition.
 */
public interface NodeDao {

	/** 노드 리스트 개수 */
	int selectCountNode(Map<String, Object> cond) throws Exception;
	/**
	 * 노드 리스트
	 *
	 * @param cond
	 * @return List<NodeVO>
	 */
	List<NodeVO> selectNodes(Map<String, Object> cond) throws Exception;

	/**
	 * 노드 조회
	 *
	 * @param nodeId
	 * @return NodeVO
	 */
	NodeVO selectNode(int nodeId) throws Exception;

	/**
	 * 노드 등록
	 *
	 * @param node
	 * @return int
	 */
	int insertNode(NodeVO node) throws Exception;

	/**
	 * 노드 수정
	 *
	 * @param nodeId
	 * @param vmap
	 * @return int
	 */
	int updateNodeByPk(int nodeId, Map<String, Object> vmap) throws Exception;
	/**
	 * 노드 수정
	 *
	 * @param cond
	 * @param vmap
	 * @return int
	 */
	int updateNodeByCond(Map<String, Object> cond, Map<String, Object> vmap) throws Exception;

	/**
	 * 노드 삭제
	 *
	 * @param nodeId
	 * @throws Exception
	 */
	int deleteNodeByPk(int nodeId) throws Exception;

	/**
	 * 노드 라이센스 존재 확인
	 *
	 * @param cond
	 * @throws Exception
	 */
	int selectCountNodeLicenseKey(Map<String, Object> cond) throws Exception;

}
