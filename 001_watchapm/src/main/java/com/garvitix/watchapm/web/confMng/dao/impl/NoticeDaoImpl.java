/*
 * Lists, counts, loads, adds and updates notices through statements in the notice namespace. The
 * lookup and the list both take a caller-built condition map, and the update pairs the notice key
 * with the new values.
 */
package com.garvitix.watchapm.web.confMng.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.confMng.dao.NoticeDao;
import com.garvitix.watchapm.web.confMng.vo.NoticeVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("noticeDao")
public class NoticeDaoImpl extends BaseSqlSessionDaoSupport implements NoticeDao {

	@Override
	public List<NoticeVO> listNotice(Map<String, Object> cond) throws Exception {
		return getSqlSession().selectList("notice.listNotice", cond);
	}
	@Override
	public NoticeVO selectNotice(Map<String, Object> cond) throws Exception {
		// The condition map alone selects the notice, so it must narrow the result to a single
		// row, because selectOne returns one object.
		return (NoticeVO) getSqlSession().selectOne("notice.selectNotice", cond);
	}
	@Override
	public int addNotice(NoticeVO noticeVO) throws Exception {
		return getSqlSession().insert("notice.insertNotice", noticeVO);
	}

	@Override
	public int updateNotice(String noticeId, Map<String, Object> vmap) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		// The key is stored under seq, not noticeId, so the updateNoticeByPk statement must read
		// it by that name.
		cond.put("seq", noticeId);
		cond.put("vmap", vmap);
		return getSqlSession().update("notice.updateNoticeByPk", cond);
	}
	
	@Override
	public int selectCountNotice(Map<String, Object> cond) throws Exception {

		return (Integer) getSqlSession().selectOne("notice.selectCountNotice", cond);
	}
}
