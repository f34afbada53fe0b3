/*
 * Spring repository bean named commonDao that sends each call to a mapped SQL statement in the
 * common namespace, using the session inherited from BaseSqlSessionDaoSupport.
 */
package com.garvitix.watchapm.web.common.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.common.dao.CommonDao;
import com.garvitix.watchapm.web.common.vo.HdayVO;
import com.garvitix.watchapm.web.common.vo.LogHistVO;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("commonDao")
public class CommonDaoImpl extends BaseSqlSessionDaoSupport implements CommonDao {

	/*
	 * <p>
	 * 사용자, 로그인 IP 히스토리 생성
	 * </p>
	 */
	@Override
	public int insertLogHist(LogHistVO logHistVO) throws Exception {
		return getSqlSession().insert("common.insertLogHist", logHistVO);
	}

	
	/*
	 * <p>
	 * 현재 적용중인 휴일 정보 조회
	 * </p>
	 */
	@Override
	public HdayVO selectHday(Map<String,Object> param) throws Exception {
		// selectOne yields null when no row matches, and the cast assumes the statement maps its
		// row to HdayVO.
		return (HdayVO)getSqlSession().selectOne("common.selectHday", param);
	}



}
