/*
 * Manages node groups and their member nodes through two DAOs, one for groups and one for members.
 * Three methods coordinate both: fetching a group attaches its members, deleting a group removes
 * its members first, and adding members clears existing rows and then inserts one row per parsed
 * member string.
 */
package com.garvitix.watchapm.web.confMng.service.impl;

import com.garvitix.watchapm.web.confMng.dao.NodeGroupDao;
import com.garvitix.watchapm.web.confMng.dao.NodeGroupMbrDao;
import com.garvitix.watchapm.web.confMng.service.NodeGroupService;
import com.garvitix.watchapm.web.confMng.vo.NodeGroupMbrVO;
import com.garvitix.watchapm.web.confMng.vo.NodeGroupVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.math.NumberUtils;
import org.springframework.stereotype.Service;

/**
 * Node그룹서비스구현
 *
 */
@Service( "nodeGroupService" )
public class NodeGroupServiceImpl implements NodeGroupService {

	@Resource( name = "nodeGroupDao" )
	private NodeGroupDao nodeGroupDao;

	@Resource( name = "nodeGroupMbrDao" )
	private NodeGroupMbrDao nodeGroupMbrDao;
	
	@Override
	public int selectCountNodeGroup(Map<String, Object> cond)
			throws Exception {
		return nodeGroupDao.selectCountNodeGroup( cond );
	}

	@Override
	public int selectCountNodeGroupMbr(Map<String, Object> cond)
			throws Exception {
		return nodeGroupMbrDao.selectCountNodeGroupMbr( cond );
	}
	
	@Override
	public List<Map<String, Object>> selectNodeGroups(Map<String, Object> cond)
			throws Exception {
		return nodeGroupDao.selectNodeGroups( cond );
	}

	@Override
	public NodeGroupVO selectNodeGroup(String nodeGroupId) throws Exception {
		// Members are read by the same id even when no group is found, but they are attached only
		// to a non-null group, so a missing group yields null.
		NodeGroupVO nodeGroup = nodeGroupDao.selectNodeGroup( nodeGroupId );
		List<NodeGroupMbrVO> mbrs = nodeGroupMbrDao.selectNodeGroupMbrByGroupId( nodeGroupId );
		if (nodeGroup != null) nodeGroup.setMbrs( mbrs );
		return nodeGroup;
	}

	@Override
	public List<NodeGroupVO> selectNodeGroupDtls(Map<String, Object> cond)
			throws Exception {
		return nodeGroupDao.selectNodeGroupDtls( cond );
	}

	public List<NodeGroupMbrVO> listNodeGroupMbrByGroupId(String nodeGroupId)
			throws Exception {
		return nodeGroupMbrDao.selectNodeGroupMbrByGroupId ( nodeGroupId);
	}
	@Override
	public int addNodeGroupMbr(NodeGroupVO nodeGroupVO, String[] groupMbr) throws Exception {
		// A node id of 0 clears every member of the group; any other value removes only the member
		// rows the DAO matches for this value object.
		if(nodeGroupVO.getNodeId() == 0){
		 nodeGroupMbrDao.deleteNodeGroupMbrByGroupId(nodeGroupVO.getNodeGroupId());
		}else{
		 nodeGroupMbrDao.deleteNodeGroupMbrByPk(nodeGroupVO);	
		}
		
		int cnt = 0;
		for(int k=0;k<groupMbr.length;k++){
			NodeGroupMbrVO noderGroupMbr = new NodeGroupMbrVO();
			// each entry is "svrId=====nodeId=====nodeNm"
			String[] ids = groupMbr[k].split("=====");			
			// Entries that do not split into exactly three parts are skipped and not counted. For
			// example, "3=====17=====web01" gives svrId 3, nodeId 17, name web01, and its array
			// index as seq.
			if(ids.length==3){
				// Unparseable numbers become -1 instead of throwing, so "abc=====17=====web" gives
				// svrId -1.
				int svrId = NumberUtils.toInt(ids[0],-1);
				int nodeId = NumberUtils.toInt(ids[1],-1);
				noderGroupMbr.setNodeGroupId(nodeGroupVO.getNodeGroupId());
				noderGroupMbr.setSvrId(svrId);
				noderGroupMbr.setNodeId(nodeId);
				noderGroupMbr.setNodeNm(ids[2]);
				noderGroupMbr.setSeq(k);
				Map<String, Object> cond = new HashMap<String, Object>();
				// When the group id is null, the duplicate check matches the node id in any group.
				if (nodeGroupVO.getNodeGroupId() != null) {
					cond.put("nodeGroupId", nodeGroupVO.getNodeGroupId());
				}
				cond.put("nodeId",nodeId);
				int resultCnt = nodeGroupMbrDao.selectCountNodeGroupMbr(cond);
				if(resultCnt==0){
					nodeGroupMbrDao.insertNodeGroupMbr(noderGroupMbr);
				}
				// Counted even when a matching row already existed and nothing was inserted, so
				// the result is the number of well-formed entries, not the number of inserts.
				cnt++;
			}

		}
		return cnt;
	}
	
	

	
	@Override
	public int insertNodeGroup(NodeGroupVO nodeGroupVO, String[] groupMbr)
			throws Exception {
		return nodeGroupDao.insertNodeGroup( nodeGroupVO);
	}

	@Override
	public int updateNodeGroupByPk(String nodeGroupId, Map<String, Object> vmap, String[] groupMbr) throws Exception {
		 return nodeGroupDao.updateNodeGroupByPk( nodeGroupId, vmap );
	}

	@Override
	public int updateNodeGroupByCond(Map<String, Object> cond,
			Map<String, Object> vmap) throws Exception {
		 return nodeGroupDao.updateNodeGroupByCond( cond, vmap );
	}

	@Override
	public int deleteNodeGroupByPk(String nodeGroupId) throws Exception {
		// Members are deleted before the group, and the returned count covers only the group row.
		nodeGroupMbrDao.deleteNodeGroupMbrByGroupId(nodeGroupId);
		return nodeGroupDao.deleteNodeGroupByPk( nodeGroupId );
	}

	@Override
	public int deleteNodeGroupMbrByNodeId(int nodeId) throws Exception {
		return nodeGroupMbrDao.deleteNodeGroupMbrByNodeId( nodeId );
	}

	@Override
	public List<Map<String, Object>> selectHosts(Map<String, Object> cond)
			throws Exception {
		return nodeGroupDao.selectHosts( cond );
	}
}
