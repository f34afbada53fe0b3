package com.garvitix.watchapm.web.confMng.dao;

import com.garvitix.watchapm.web.confMng.vo.NoticeVO;

import java.util.List;
import java.util.Map;

/**
 * Notices. Lookup, list and count all take a condition map.
 */
public interface NoticeDao {

	/*
	 * 공지사항 리스트 조회
	 */
	List<NoticeVO> listNotice(Map<String, Object> cond) throws Exception;

	/**
	 * A single notice is found by a condition map rather than by an id.
	 */
	NoticeVO selectNotice(Map<String, Object> cond) throws Exception;

	/*
	 * 공지사항 추가
	 */
	int addNotice(NoticeVO notice) throws Exception;

	/**
	 * 공지사항 수정
	 *
	 * @param noticeId
	 * @param vmap
	 * @return int
	 */
	int updateNotice(String noticeId, Map<String, Object> vmap) throws Exception;


	/**공지사항 리스트 총 개수
	 *
	 * @param cond
	 * @return  공지사항 리스트 총 개수
	 * @throws Exception
	 */
	int selectCountNotice(Map<String, Object> cond) throws Exception;
}
