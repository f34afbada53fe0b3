/*
 * Serves the query runner. The two schema lookups run through the session that the base DAO class
 * supplies, while execQuery runs the caller's SQL on a session opened from a separately injected
 * factory. Each method packs its arguments into a HashMap whose keys are the parameter names the
 * mapped sqlExec statements read.
 */
package com.garvitix.watchapm.web.stats.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.stats.dao.SqlExecDao;
import com.garvitix.watchapm.web.stats.vo.SqlExecColumnVO;
import com.garvitix.watchapm.web.stats.vo.SqlExecTableVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.stereotype.Repository;

/**
 * 쿼리 수행기 DAO: 스키마의 테이블/컬럼 정보(information_schema)와 사용자 SELECT문 실행 (조회 전용 계정으로)
 */
@Repository("sqlExecDao")
public class SqlExecDaoImpl extends BaseSqlSessionDaoSupport implements SqlExecDao {

	/**
	 * Injected by bean name, so no other SqlSessionFactory in the context can take its place.
	 */
	@Resource(name = "sqlExecSqlSessionFactory")
	private SqlSessionFactory sqlExecSqlSessionFactory;

	@Override
	public List<SqlExecTableVO> selectTableNms(String schemaNm) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("schemaNm", schemaNm);
		return getSqlSession().selectList("sqlExec.selectTableNms", cond);
	}

	@Override
	public List<SqlExecColumnVO> selectColumnInfos(String schemaNm, String tableNm) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("schemaNm", schemaNm);
		cond.put("tableNm", tableNm);
		return getSqlSession().selectList("sqlExec.selectColumnInfos", cond);
	}

	@Override
	public List<Map<String, Object>> execQuery(String sql, int limit, int div) throws Exception {
		HashMap<String, Object> cond = new HashMap<String, Object>();
		cond.put("sql", sql);
		cond.put("limit", limit);
		cond.put("div", div);
		// A new session is opened for each call and closed by try-with-resources, whether the list
		// is returned or a query exception propagates.
		try (SqlSession session = sqlExecSqlSessionFactory.openSession()) {
			return session.selectList("sqlExec.execQuery", cond);
		}
	}
}
