package com.garvitix.watchapm.web.confMng.service.impl;

import com.garvitix.watchapm.web.confMng.dao.UserGroupDao;
import com.garvitix.watchapm.web.confMng.dao.UserGroupMbrDao;
import com.garvitix.watchapm.web.confMng.service.UserGroupService;
import com.garvitix.watchapm.web.confMng.vo.UserGroupMbrVO;
import com.garvitix.watchapm.web.confMng.vo.UserGroupVO;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("userGroupService")
public class UserGroupServiceImpl implements UserGroupService {

	@Resource(name = "userGroupDao")
	private UserGroupDao userGroupDao;

	@Resource(name = "userGroupMbrDao")
	private UserGroupMbrDao userGroupMbrDao;
	
	@Override
	public int selectCountUserGroup(Map<String, Object> cond) throws Exception {
		return userGroupDao.selectCountUserGroup(cond);
	}
	
	/**
	 * Members are fetched even when no group exists, but they are attached only to a found group.
	 * A missing group returns null.
	 */
	@Override
	public UserGroupVO selectUserGroup(String userGroupId) throws Exception {
		
		UserGroupVO userGroup = userGroupDao.selectUserGroup(userGroupId);
		List<UserGroupVO> mbrs = userGroupMbrDao.selectUserGroupMbrByGroupId(userGroupId);
		if (userGroup != null) userGroup.setMbrs(mbrs);
		return userGroup;
	}
	
	@Override
	public List<Map<String, Object>> selectUserGroups(Map<String, Object> cond) throws Exception {
		return userGroupDao.selectUserGroups(cond);
	}
	
	/**
	 * Members are inserted before the group row, with seq taken from the array index starting at
	 * 0, so their order is kept. An empty array adds a group with no members. The count returned
	 * is for the group row only.
	 */
	@Override
	public int insertUserGroup(UserGroupVO userGroup, String[] groupMbr) throws Exception {
		
		for(int i=0; i<groupMbr.length; i++) { //그룹 멤버
			UserGroupMbrVO userGroupMbr = new UserGroupMbrVO();
			userGroupMbr.setUserGroupId(userGroup.getUserGroupId());
			userGroupMbr.setUserId(groupMbr[i]);
			userGroupMbr.setSeq(i);
			userGroupMbrDao.insertUserGroupMbr(userGroupMbr);
		}
		
		return userGroupDao.insertUserGroup(userGroup);
	}
	
	/**
	 * Membership is replaced, not merged. All existing members are deleted, then the array is
	 * inserted again, so anyone left out is removed.
	 */
	@Override
	public int updateUserGroupByPk(String userGroupId, Map<String, Object> vmap, 
			String[] groupMbr) throws Exception {
		userGroupMbrDao.deleteUserGroupMbrByGroupId(userGroupId);
		
		for(int i=0; i<groupMbr.length; i++) { //그룹 멤버
			
			UserGroupMbrVO userGroupMbr = new UserGroupMbrVO(); 
			
			userGroupMbr.setUserGroupId(userGroupId);
			userGroupMbr.setUserId(groupMbr[i]);
			userGroupMbr.setSeq(i);
			userGroupMbrDao.insertUserGroupMbr(userGroupMbr);
		}
		
		return userGroupDao.updateUserGroupByPk(userGroupId, vmap);
	}
	
	@Override
	public int updateUserGroupByCond(Map<String, String> cond, Map<String, String> vmap) throws Exception {
		return userGroupDao.updateUserGroupByCond(cond, vmap);
	}
	
	/**
	 * Members go first, then the group row.
	 */
	@Override
	public int deleteUserGroupByPk(String userGroupId) throws Exception {
		userGroupMbrDao.deleteUserGroupMbrByGroupId(userGroupId);
		return userGroupDao.deleteUserGroupByPk(userGroupId);
	}
}
