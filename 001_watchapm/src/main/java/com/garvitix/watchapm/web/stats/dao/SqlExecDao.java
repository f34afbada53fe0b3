/*
 * Declares lookups of table names and column details within a schema, and a raw SQL runner that
 * either explains or executes the given text.
 */
package com.garvitix.watchapm.web.stats.dao;

import com.garvitix.watchapm.web.stats.vo.SqlExecColumnVO;
import com.garvitix.watchapm.web.stats.vo.SqlExecTableVO;

import java.util.List;
import java.util.Map;

public interface SqlExecDao {

	public List<SqlExecTableVO> selectTableNms(String schemaNm) throws Exception;
	public List<SqlExecColumnVO> selectColumnInfos(String schemaNm, String tableNm) throws Exception;

	/**
	 * div 1: EXPLAIN 실행, 2: 요청 쿼리 실행 (limit > 0 이면 limit 건까지)
	 */
	public List<Map<String, Object>> execQuery(String sql, int limit, int div) throws Exception;
}
