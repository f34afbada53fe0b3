/*
 * Declares listing, lookup, count, insert and update operations on NoticeVO entries.
 */
package com.garvitix.watchapm.web.confMng.service;

import com.garvitix.watchapm.web.confMng.vo.NoticeVO;

import java.util.List;
import java.util.Map;

public interface NoticeService {
	
	public List<NoticeVO> listNotice(Map<String, Object> cond) throws Exception;
	/**
	 * Finds one notice by a condition map, while updateNotice takes a noticeId directly.
	 */
	public NoticeVO selectNotice(Map<String, Object> cond) throws Exception;
	public int addNotice(NoticeVO noticeVO) throws Exception;
	public int updateNotice(String noticeId, Map<String, Object> vmap) throws Exception;
	public int selectCountNotice(Map<String, Object> cond) throws Exception;
	
}
