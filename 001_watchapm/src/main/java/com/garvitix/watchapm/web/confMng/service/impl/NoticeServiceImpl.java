/*
 * Thin service over NoticeDao: each method passes its arguments to the DAO method of the same name
 * and returns the result unchanged, so any filtering, paging or validation lives in the DAO or its
 * mapping.
 */
package com.garvitix.watchapm.web.confMng.service.impl;

import com.garvitix.watchapm.web.confMng.dao.NoticeDao;
import com.garvitix.watchapm.web.confMng.service.NoticeService;
import com.garvitix.watchapm.web.confMng.vo.NoticeVO;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("noticeService")
public class NoticeServiceImpl implements NoticeService {

	@Resource(name = "noticeDao")
	private NoticeDao noticeDao;

	@Override
	public List<NoticeVO> listNotice(Map<String, Object> cond) throws Exception {
		return noticeDao.listNotice(cond);
	}
	
	@Override
	public NoticeVO selectNotice(Map<String, Object> cond) throws Exception {
		return noticeDao.selectNotice(cond);
	}
	
	@Override
	public int addNotice(NoticeVO noticeVO) throws Exception {
		return noticeDao.addNotice(noticeVO);
	}

	@Override
	public int updateNotice(String noticeId, Map<String, Object> vmap) throws Exception {
		// The returned int is the DAO's count for the update of the notice identified by noticeId,
		// using the column values in vmap.
		return noticeDao.updateNotice(noticeId, vmap);
	}
	
	@Override
	public int selectCountNotice(Map<String, Object> cond) throws Exception {
		return noticeDao.selectCountNotice(cond);
	}
}
